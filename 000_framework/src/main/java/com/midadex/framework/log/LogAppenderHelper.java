package com.midadex.framework.log;

import java.io.PrintStream;

/**
 * The streams that CoreLogger writes to: messages to the output stream, errors to the error
 * stream.
 */
public class LogAppenderHelper {

	private static PrintStream out = System.out;
	private static PrintStream err = System.err;

	static PrintStream getOut() {
		return out;
	}

	static PrintStream getErr() {
		return err;
	}

	/**
	 * Redirects the log, e.g. to a file or, in tests, to a buffer.
	 */
	static void setStreams(PrintStream outStream, PrintStream errStream) {
		out = outStream;
		err = errStream;
	}

	/**
	 * Writes out what the streams still hold; with close, the streams are closed as well.
	 */
	public static void flush(boolean close) {
		out.flush();
		err.flush();
		if (close) {
			out.close();
			err.close();
		}
	}
}
