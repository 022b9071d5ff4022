/*
 * Logs batch output to the console through CoreLogger and, when the echo writer could be opened,
 * repeats each print, line, warning and stack trace into it until close.
 */
package com.midadex.framework.batch;

import com.midadex.framework.enumeration.PrintStatus;
import com.midadex.framework.log.CoreLogger;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Console logger of the batch programs; with FILE_ECHO every line is also written to batch.log in
 * the working directory.
 */
public class LocalLogger {
	public static final String LOG_FILE_NAME = "batch.log";
	private static final int _DOT_EVERY_ = 1000;
	private static final int _COUNT_EVERY_ = 100000;

	private PrintWriter echo;

	public LocalLogger(PrintStatus printStatus) {
		if (printStatus == PrintStatus.FILE_ECHO) {
			try {
				// The writer opens in append mode with autoflush, so each println reaches the file
				// at once, but print alone is not flushed.
				this.echo = new PrintWriter(new FileWriter(LOG_FILE_NAME, true), true);
			} catch (IOException e) {
				// On failure echo stays null and logging goes to the console only.
				CoreLogger.captureException(e);
			}
		}
	}

	public void print(String text) {
		CoreLogger.print(text);
		if (echo != null) {
			echo.print(text);
		}
	}

	public void println(Object text) {
		CoreLogger.println(text);
		if (echo != null) {
			echo.println(text);
		}
	}

	public void println() {
		println("");
	}

	public void batchInfo(String message) {
		println("[" + message + "]");
	}

	public void warning(String message) {
		CoreLogger.warning(message);
		if (echo != null) {
			echo.println("WARNING " + message);
		}
	}

	public void reportException(Exception e) {
		CoreLogger.captureException(e);
		if (echo != null) {
			e.printStackTrace(echo);
		}
	}

	/**
	 * A dot every 1000 counts, the count itself on a new line every 100000.
	 */
	public void showProgress(int count) {
		// Count 5000 prints only a dot; count 200000 prints a dot, then the count on its own line;
		// count 0 does both.
		if (count % _DOT_EVERY_ == 0) {
			print(".");
		}
		if (count % _COUNT_EVERY_ == 0) {
			println();
			println(count);
		}
	}

	public void showProgress(int count, long position) {
		if (count % _DOT_EVERY_ == 0) {
			print(".");
		}
		if (count % _COUNT_EVERY_ == 0) {
			println();
			println(count + " at " + position);
		}
	}

	public void close() {
		if (echo != null) {
			// Nulling the writer makes later calls console only and makes a second close do
			// nothing.
			echo.close();
			echo = null;
		}
	}
}
