/*
 * Loads the complexity metrics graph once and reads the module vertices of each source's call
 * graph. On the first file, the graph from "source-rdf" is stored in GraphSingleton under
 * "cyclomatic-complexity", where other tasks using that key can read it. Each call then loads its
 * source as a "calls" graph. It copies the module vertices into a list and sorts them by base name
 * before returning a new TaskStatus.
 */
package com.midadex.lang.tpf.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.singleton.GraphSingleton;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MetericsGenerationCommunityImpl implements CoreConstants, IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {

		GraphSingleton graphSingleton = GraphSingleton.getInstance();
		// Loading happens only on the first file; later calls find the graph already stored in
		// GraphSingleton.
		if (support.isFirstFile() == true) {
			Graph graphMetrics = support.getSource().loadAsGraph("cyclomatic-complexity",
			    support.getSupplementalFileInputStream("source-rdf"));
			graphSingleton.addGraph("cyclomatic-complexity", graphMetrics);
		}


		Graph graphCall = support.getSource().loadAsGraph("calls", support.getSource().getStream());

		List<Vertex> list = new ArrayList<>(graphCall.getVertexList(OntClass.MODULE));
		// String.compareTo is case-sensitive, so upper-case names sort before lower-case ones ("B"
		// before "a").
		Collections.sort(list, new Comparator<Vertex>() {

			@Override
			public int compare(Vertex o1, Vertex o2) {
				return o1.getBaseName().compareTo(o2.getBaseName());
			}

		});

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
