/*
 * Runs the shared CRUD extraction from CRUDBase on one JCL source, passing a NullFilter, but only
 * when the main graph already holds an assembly vertex named after the file. It returns a new
 * TaskStatus whether or not anything was processed.
 */
package com.midadex.lang.jcl.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.jcl.NullFilter;

/**
 * CaptureFilteredCRUD - reads the CRUD edges right off the JCL source, for jobs
 * already present in the main graph.
 */
public class CaptureFilteredCRUD extends  CRUDBase implements IFrameworkGraphene {

	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {

		TaskSupportImpl support = new CobolSupport ( source, target );
		Graph graph = support.getGraphMain();

		// findVertex looks up without creating, so a file with no existing assembly vertex is left
		// out and adds nothing to the graph.
		Vertex vAssembly = graph.findVertex(OntClass.ASSEMBLY, support.getFileName());
		if (vAssembly != null) {
			processCrud(source, support, graph, new NullFilter());
		}

		return (new TaskStatus() );

	}

}
