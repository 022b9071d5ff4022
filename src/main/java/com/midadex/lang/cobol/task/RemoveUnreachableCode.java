/*
 * Removes unreachable code from the input stream using a graph loaded from a file that belongs to
 * that source file. The vertex-field parameter is a path template whose '?' is replaced by the
 * source file name and resolved under the input root. The file is loaded into a new memory-based
 * graph, UnusableCodeRemoval uses that graph to filter the source stream, and the returned stream
 * replaces the target stream.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.utilities.FileUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.factory.VertexFactory;
import com.midadex.framework.vertex.factory.VertexPersistence;
import com.midadex.framework.vertex.persistence.rdf.VertexLoader;
import com.midadex.framework.vertex.support.VertexTask;
import com.midadex.lang.cobol.core.ast.UnusableCodeRemoval;

import java.io.File;
import java.io.InputStream;

/**
 * RemoveUnreachableCode removes code that is unreachable according to the graph loaded from the vertex field.
 */
public class RemoveUnreachableCode extends VertexTask implements IFrameworkGraphene {

	/**
	 * @see com.midadex.framework.core.IFrameworkGraphene#execute(com.midadex.framework.core.IAdapterInput, com.midadex.framework.core.IAdapterOutput, com.midadex.framework.adapter.IEnvironment)
	 */
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		TaskStatus result = new TaskStatus();
		InputStream isSource = source.getStream();
		InputStream isTarget = null;
		String fileName = source.getFileName();
		// String.replace swaps every '?', so a template 'graphs/?.rdf' for PROG.cbl becomes
		// '<root>/graphs/PROG.cbl.rdf'.
		File file = new File(source.getRoot() + "/" + source.getParameterValue("vertex-field").replace("?", fileName));
		// The graph name is LOOP followed by the file's path string, which gives each input file a
		// graph of its own name.
		Graph importField = VertexFactory.getInstance().createGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX, "LOOP" + file);
		VertexLoader loader = new VertexLoader(importField);
		loader.loadContent(FileUtilities.getByteArrayInputStream(file));
		UnusableCodeRemoval structure = new UnusableCodeRemoval(importField);
		// testParameters is inherited from VertexTask and is given the test-name and test-value
		// parameter names; its result is the third argument to the removal.
		isTarget = structure.removeUnreachableCode(isSource, fileName, testParameters(source, "test-name", "test-value"));
		target.setStream(isTarget);
		return result;
	}
}
