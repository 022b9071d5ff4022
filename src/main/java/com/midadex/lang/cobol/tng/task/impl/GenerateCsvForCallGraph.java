/*
 * Loads the main input source as a graph of kind "import" and hands it, together with the task
 * support, to FindCallRootImpl.buildGlobalCsv. This task itself only loads and delegates, then
 * returns a new TaskStatus.
 */
package com.midadex.lang.cobol.tng.task.impl;

import com.midadex.common.task.impl.FindCallRootImpl;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Graph;

/**
 * Generate csv for Call graph.
 * 
 *
 */
public class GenerateCsvForCallGraph implements CoreConstants,IStandaloneTask {

	/*
	*
	* @see com.midadex.framework.standalone.IStandaloneTask#execute(com.midadex.framework.metrics.ITaskSupport)
	*/
	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		// The graph is read from the main source stream, not from a supplemental file.
		Graph graph=support.getSource().loadAsGraph("import", support.getSource().getStream());
		FindCallRootImpl fcri=new FindCallRootImpl();
		// The support object is passed on, so buildGlobalCsv works with the same task context as
		// this call.
		fcri.buildGlobalCsv(graph,support);
		return new TaskStatus();
	}

	/*
	 *
	 * @see com.midadex.framework.standalone.IStandaloneTask#isRunOnce()
	 */
	@Override
	public boolean isRunOnce() {
		return false;
	}

	/*
	 *
	 * @see com.midadex.framework.standalone.IStandaloneTask#isAlwaysExecute()
	 */
	@Override
	public boolean isAlwaysExecute() {
		return false;
	}

}
