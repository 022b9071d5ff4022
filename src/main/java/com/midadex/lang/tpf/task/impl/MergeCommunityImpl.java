/*
 * Merges graphs from every file into one shared graph in SingletonGraph. The first file seeds the
 * shared graph with the local graph "community". Each call loads a graph from the "source-path"
 * stream, imports it, and writes the whole merged graph as RDF to the task writer.
 */
package com.midadex.lang.tpf.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.singleton.SingletonGraph;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Graph;

public class MergeCommunityImpl implements CoreConstants, IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {

		SingletonGraph singletonGraph = SingletonGraph.getInstance();
		// Only the first file sets the shared graph; later calls rely on that call having run
		// first.
		if (support.isFirstFile() == true) {
			Graph graph = support.getLocalGraph("community");
			singletonGraph.setGraph(graph);
		}

		Graph graph = singletonGraph.getGraph();
		Graph communityGraph = support.getSource().loadAsGraph("calls", support.getSupplementalFileInputStream("source-path"));

		graph.importGraph(communityGraph);
		// Written on every call, so each output holds everything merged so far.
		graph.toRDF(support.getPrintWriter());
		return new TaskStatus();
	}

	@Override
	public boolean isRunOnce() {
		return false;
	}

	@Override
	public boolean isAlwaysExecute() {
		return false;
	}

}
