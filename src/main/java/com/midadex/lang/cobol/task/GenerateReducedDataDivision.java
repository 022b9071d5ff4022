/*
 * Produces a reduced Data Division source for one input file and hands it on as the output stream.
 * The graph named by vertex-field supplies the MODULEFRAGMENT vertex whose name equals the input's
 * file name. ReducedDataDivisionGenerator.reduce combines that vertex with the source stream, the
 * custom-naming definition and the test parameters.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.helper.NamingFrameworkDef;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.support.VertexTask;
import com.midadex.lang.cobol.core.ast.ReducedDataDivisionGenerator;

import java.io.InputStream;

/**
 * Generates a reduced Data Division source using the module fragment from the vertex graph.
 *
 */
public class GenerateReducedDataDivision extends VertexTask implements IFrameworkGraphene{

	public TaskStatus execute(IAdapterInput source, IAdapterOutput target,
			IEnvironment parm) throws Exception {
		TaskStatus result = new TaskStatus();
		InputStream isSource = source.getStream();
		InputStream isTarget = null;
		String fileName =  source.getFileName();
		Graph localField = getGraph(source.getParameterValue("vertex-field"));
		NamingFrameworkDef naming = getCustomNaming(source.getParameterValue("custom-naming"));
		ReducedDataDivisionGenerator structure = new ReducedDataDivisionGenerator();
		// The fragment is found by the bare file name, so the graph must hold it under the same
		// name as the input file.
		isTarget = structure.reduce(isSource,fileName,testParameters(source,"test-name", "test-value"),localField.findVertex(OntClass.MODULEFRAGMENT, fileName),naming);
		target.setStream(isTarget);

		return result;
	}


}
