package com.midadex.framework.log;

import java.io.PrintStream;

/**
 * The streams that CoreLogger writes to: messages to the standard output, warnings and errors to
 * the standard error.
 */
public class LogAppenderHelper {

	static PrintStream getOut() {
		return System.out;
	}

	static PrintStream getErr() {
		return System.err;
	}

	/**
	 * Writes out what the streams still hold; with close, the streams are closed as well.
	 */
	public static void flush(boolean close) {
		getOut().flush();
		getErr().flush();
		// After closing, later lines from CoreLogger are lost without an exception, as PrintStream
		// only sets its error flag.
		if (close) {
			getOut().close();
			getErr().close();
		}
	}
}
