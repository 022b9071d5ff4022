/*
 * Runs structural analysis of the source into the task's local call graph, but only when
 * support.processSource() returns true. The graph is reset first, so the analysis starts from an
 * empty state. The TaskErrorState passed to structureDocument is not read afterwards, and the
 * returned status is created before any work, so it is the same whether or not analysis ran.
 */
package com.midadex.lang.cobol.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.task.TaskErrorState;
import com.midadex.framework.vertex.Graph;
import com.midadex.lang.cobol.core.ast.tng.AnalyzeStructureTng;

import java.io.FileNotFoundException;
import java.io.IOException;

public class IsolateTokenStreamsImpl implements CoreConstants, IStandaloneTask {
 
	@Override
	public TaskStatus execute(ITaskSupport support) throws FileNotFoundException, Exception, IOException, ClassNotFoundException {
		TaskStatus result = new TaskStatus();

		if(support.processSource()) {
			// Get Graphs
			Graph graph = support.getGraphLocalCall();
			graph.reset();

			TaskErrorState tes = new TaskErrorState();
			// Let's Confirm Understanding Of The Structure 
			AnalyzeStructureTng structure = new AnalyzeStructureTng();
			structure.structureDocument(support, graph, tes);
		}

		return result;
	}

	public boolean isRunOnce() {
		return false;
	}

	public boolean isAlwaysExecute() {
		return false;
	}
}
