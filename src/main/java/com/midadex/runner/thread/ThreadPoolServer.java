/*
 * Runs workflow groups on a fixed-size pool, one RunnableGroup per submitted file, and labels each
 * with a number that cycles from 1 to the pool size. shutdown stops new submissions and blocks
 * until every queued group has finished.
 */
package com.midadex.runner.thread;

import com.midadex.runner.workflow.WorkflowGroup2;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;

public class ThreadPoolServer {

	////////////////////////////////////////////////////////////////////////////
	// private members
	////////////////////////////////////////////////////////////////////////////

	private final int _maxThreadCount;
	/**
	 * Static and so shared by all instances; each constructor resets it before setting the naming
	 * pattern.
	 */
	private static final BasicThreadFactory.Builder _builderFactory =  new BasicThreadFactory.Builder();
	private ExecutorService _executorService;
	private int _currentThreadCount = 1;

	////////////////////////////////////////////////////////////////////////////
	// public interface
	////////////////////////////////////////////////////////////////////////////

	public ThreadPoolServer(int maxThreadCount) {
		_maxThreadCount = maxThreadCount;
		_builderFactory.reset();
		_executorService = Executors.newFixedThreadPool(_maxThreadCount, _builderFactory.namingPattern("thread-%d").build());
	}

	public void addGroupThread(WorkflowGroup2 workflowGroup, File groupFile, int currentFileNumber) throws Exception {
	    _executorService.execute(new RunnableGroup(workflowGroup, getThreadNumber(), groupFile, currentFileNumber));
	}

	public void shutdown() {
	    _executorService.shutdown();
	    // wait until all submitted groups have finished
	    while (true) {
	        // Polls with no pause until every queued group has completed.
	        if (_executorService.isTerminated()) {
	            break;
	        }
	    }
	}

	////////////////////////////////////////////////////////////////////////////
	// private interface
	////////////////////////////////////////////////////////////////////////////

	private int getThreadNumber() {
	    // Wraps back to 1 after the pool size, so with a maximum of 3 the labels run 1, 2, 3, 1,
	    // 2. A label is not tied to the pool thread that actually runs the group.
	    if (_currentThreadCount == (_maxThreadCount + 1)) {
	        _currentThreadCount = 1;
	    }
	    return _currentThreadCount++;
	}
}
