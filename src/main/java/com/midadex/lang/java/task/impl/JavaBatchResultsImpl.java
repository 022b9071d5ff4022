/*
 * Publishes the main graph twice: once in full and once narrowed to shared modules. A filter that
 * shows base names and hides edge names is attached to both output target pairs. Between the two,
 * retain narrows the MODULE vertex list to modules with more than one USED_BY edge, so the "-2"
 * RDF and GraphML targets describe only modules reached from several places.
 */
package com.midadex.lang.java.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.enumeration.GraphBuilderStatus;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.GraphPredicate;
import com.midadex.framework.vertex.Vertex;

public class JavaBatchResultsImpl implements IStandaloneTask, CoreConstants {

	public JavaBatchResultsImpl() {
		
	}

	@Override
	public TaskStatus execute(ITaskSupport support) {
		
		Graph graph = support.getGraphMain() ;		
		GraphFilter filter = new GraphFilterDefault();
		filter.setViewMode(ViewMode.BASE_NAME);
		filter.addGraphBuilderStatus(GraphBuilderStatus.HIDE_EDGE_NAMES);
		// The first target pair is set on the main graph parameters before the module list is
		// narrowed. The same filter object is reused for the second pair.
		support.getGraphMainParameters().saveRdf("target-rdf-1").saveGraphml("target-graphml-1").setGraphFilter(filter);
		
		graph.getVertexList(OntClass.MODULE).retain(new GraphPredicate() {			
			@Override
			public boolean apply(Vertex v) {
				// Returning true keeps the vertex. A module with zero or one USED_BY edge is
				// dropped, and one with two or more is kept.
				if (v.getEdgeList(OntProperty.USED_BY).length > 1) {
                    return true;
                }
				return false;
			}
		});
		
		support.getGraphMainParameters().saveRdf("target-rdf-2").saveGraphml("target-graphml-2").setGraphFilter(filter);
		return new TaskStatus();
	}

	// ======================================================================================================
	// CommandLineToolsMetaData
	// ======================================================================================================
	
	@Override
	public boolean isRunOnce() {
		return false;
	}

	@Override
	public boolean isAlwaysExecute() {
		return false;
	}
}
