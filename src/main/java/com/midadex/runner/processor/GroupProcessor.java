/*
 * Runs one workflow group on a thread pool. Each file from the group's file walker becomes a pool
 * task numbered from 1, with the group flagged on the first and last file; a group without a
 * walker gets one task with no file and number 0. The pool has the given thread count, reduced to
 * 1 for single-thread groups, and run ends by shutting it down.
 */
package com.midadex.runner.processor;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.utilities.TaskFileWalker;
import com.midadex.runner.thread.ThreadPoolServer;
import com.midadex.runner.workflow.WorkflowGroup2;

import java.io.File;

// This will execute a group
public class GroupProcessor {
	private final WorkflowGroup2 _group;
	private final int _groupCount;
	private final int _threadCount;

	public GroupProcessor(WorkflowGroup2 group, int groupCount, int threadCount) {
		_group = group;
		_groupCount = groupCount;
		_threadCount = threadCount;
	}

	public WorkflowGroup2 getWorkflowGroup() {
		return _group;
	}

	public int getGroupCount() {
		return _groupCount;
	}

	public void run() throws Exception {
		ThreadPoolServer poolServer = getThreadPoolServer();
		TaskFileWalker fileWalker = _group.getFileWalker();

		if (fileWalker != null) {
			int fileCounter = 1;

			while (fileWalker.hasNext()) {
				File file = fileWalker.next();

				if (fileCounter == 1) {
					_group.setIsFirstInput();
				}

				// Checked before handing the file to the pool, so a single-file group is flagged
				// as both first and last input.
				if (!fileWalker.hasNext()) {
					_group.setIsLastInput();
				}

				poolServer.addGroupThread(_group, file, fileCounter);

				fileCounter++;
			}
		} else {
			poolServer.addGroupThread(_group, null, 0);
		}

		poolServer.shutdown();
	}

	private ThreadPoolServer getThreadPoolServer() {
		int activeThreads = _threadCount;
		
		if (CoreConstants.ThreadModel.SINGLE_THREAD.equals(_group.getThreadModel())) {
			activeThreads = 1;
		}

		return new ThreadPoolServer(activeThreads);
	}
}
