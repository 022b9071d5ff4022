package com.midadex.framework.trace;

import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.log.LogAppenderHelper;
import com.midadex.framework.metrics.ITaskSupport;

import java.io.Closeable;
import java.io.Flushable;

/**
 * Traces the work of one task on one file into the log; each line starts with the task and the
 * file name.
 */
public class TraceLogger implements Closeable, Flushable {

	private final String prefix;

	public TraceLogger(Object task, ITaskSupport support) {
		// The prefix is fixed when the logger is made. A later change to the support's file name
		// does not show in it.
		this.prefix = "[" + task.getClass().getSimpleName() + "/" + support.getFileName() + "] ";
	}

	/**
	 * Traces the method that calls it.
	 */
	public void captureMethod() {
		// Frame 0 is getStackTrace and frame 1 is captureMethod, so frame 2 is the caller. Calling
		// this through another helper would log the helper instead.
		StackTraceElement caller = Thread.currentThread().getStackTrace()[2];
		CoreLogger.debug(prefix + caller.getMethodName() + ":" + caller.getLineNumber());
	}

	public void adMainTitleToLog(String title) {
		CoreLogger.showStatusHeading(prefix + title);
	}

	public void addTitleToLog(String title) {
		CoreLogger.info(prefix + title);
	}

	public void println(Object text) {
		CoreLogger.println(prefix + text);
	}

	public void showWarning(String label, Object value) {
		CoreLogger.showWarning(prefix + label, value);
	}

	public void showError(String label, Object value) {
		CoreLogger.showError(prefix + label, value);
	}

	@Override
	public void flush() {
		LogAppenderHelper.flush(false);
	}

	/**
	 * Flushes the trace; the log itself stays open for the tasks that follow.
	 */
	@Override
	public void close() {
		flush();
	}
}
