/*
 * Merges four RDF inputs into one graph. "source-rdf" is the base; "source-rdf-1" is loaded under
 * "calls", and "source-rdf-2" and "source-rdf-3" under "main". The last three are imported into
 * the base in that order. Cluster vertices are then deactivated, and the merged graph is written
 * as GraphML by base name to "target-graphml" and as RDF to "target-rdf". It runs once per run.
 */
package com.midadex.lang.java.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Graph;

import java.io.PrintWriter;

public class StructsMergeImpl implements IStandaloneTask, CoreConstants {


	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		Graph   graph = support.getSource().loadAsGraph("main",support.getSupplementalFileInputStream("source-rdf"));
		Graph graphModel1 = support.getSource().loadAsGraph("calls",support.getSupplementalFileInputStream("source-rdf-1"));
		Graph graphModel2 = support.getSource().loadAsGraph("main",support.getSupplementalFileInputStream("source-rdf-2"));
		Graph graphModel3 = support.getSource().loadAsGraph("main",support.getSupplementalFileInputStream("source-rdf-3"));
		
		graph.importGraph(graphModel1);
		graph.importGraph(graphModel2);
		graph.importGraph(graphModel3);
		// Deactivation comes after all imports, so clusters brought in by any of the three models
		// are covered too.
		graph.deactivateAllVerteces(OntClass.CLUSTER);
		PrintWriter out = support.getSupplementalPrintWriter("target-graphml");
		PrintWriter outRdf = support.getSupplementalPrintWriter("target-rdf");
		GraphFilter filter = new GraphFilterDefault();
		filter.setViewMode(ViewMode.BASE_NAME);
		GraphmlUtils.buildGraphmlForwardFromGraph(graph,out,filter);
		// The RDF is written from the same merged graph after deactivation, so both outputs
		// reflect one state.
		graph.toRDF(outRdf);

		return new TaskStatus();
	}
	
	
	@Override
	public boolean isRunOnce() {
		// Running once means the merge happens a single time rather than per source file.
		return true;
	}

	@Override
	public boolean isAlwaysExecute() {
		return false;
	}

}
