package com.midadex.framework.log;

import java.io.PrintStream;
import java.util.Collection;

import org.apache.commons.lang3.StringUtils;

/**
 * The log of all parts. Each line starts with its level; the show methods write a label and a
 * value as "label : value", labels padded so that values line up.
 */
public class CoreLogger {

	private static final int LABEL_WIDTH = 40;
	private static final int DIVIDER_WIDTH = 80;

	private static void log(String level, String message) {
		// INFO and DEBUG go to the standard output; WARNING, ERROR, FATAL and any other level go
		// to the standard error.
		PrintStream stream = level.equals("INFO") || level.equals("DEBUG") ? LogAppenderHelper.getOut() : LogAppenderHelper.getErr();
		// The level is padded to 7, the length of "WARNING", so "INFO" gives "INFO    : text" and
		// messages line up.
		stream.println(StringUtils.rightPad(level, 7) + " : " + message);
	}

	private static String labelled(String label, Object value) {
		// A label longer than 40 is not cut, so its value moves right.
		return StringUtils.rightPad(label, LABEL_WIDTH) + " : " + value;
	}

	private static void logException(String level, String message, Throwable e) {
		// Without a message only the exception's text is logged; the stack trace always follows on
		// the standard error.
		log(level, message == null ? String.valueOf(e) : message + " " + e);
		e.printStackTrace(LogAppenderHelper.getErr());
	}

	public static void print(String text) {
		LogAppenderHelper.getOut().print(text);
	}

	public static void println() {
		LogAppenderHelper.getOut().println();
	}

	public static void println(Object text) {
		LogAppenderHelper.getOut().println(text);
	}

	public static void debug(String message) {
		log("DEBUG", message);
	}

	/**
	 * Each "{}" in the message is replaced by the next value.
	 */
	public static void debug(String message, Object... values) {
		// Surplus values are dropped and surplus "{}" stay as they are: debug("{} of {}", 3) gives
		// "3 of {}".
		StringBuilder text = new StringBuilder(message);
		for (Object value : values) {
			int index = text.indexOf("{}");
			if (index < 0) {
				break;
			}
			text.replace(index, index + 2, String.valueOf(value));
		}
		debug(text.toString());
	}

	public static void info(String message) {
		log("INFO", message);
	}

	public static void warning(String message) {
		log("WARNING", message);
	}

	public static void error(String message) {
		log("ERROR", message);
	}

	public static void error(Throwable e) {
		logException("ERROR", null, e);
	}

	public static void error(String message, Throwable e) {
		logException("ERROR", message, e);
	}

	/**
	 * Logs at the highest level; the caller decides whether to go on.
	 */
	public static void fatal(String message) {
		log("FATAL", message);
	}

	public static void fatal(String message, Throwable e) {
		logException("FATAL", message, e);
	}

	public static void captureException(Throwable e) {
		logException("ERROR", null, e);
	}

	/**
	 * Logs the message only the first time it is given for the same set of messages.
	 */
	public static void uniqueInfo(String message, Collection<String> messages) {
		// The caller's collection remembers what was logged and must accept add; a Set keeps the
		// check cheap.
		if (!messages.contains(message)) {
			messages.add(message);
			info(message);
		}
	}

	public static void uniqueWarning(String message, Collection<String> messages) {
		if (!messages.contains(message)) {
			messages.add(message);
			warning(message);
		}
	}

	public static void showStatus(String label, Object value) {
		log("INFO", labelled(label, value));
	}

	public static void showStatusHeading(String heading) {
		// The heading sits between two lines of 80 dashes.
		showDivider(DIVIDER_WIDTH);
		log("INFO", heading);
		showDivider(DIVIDER_WIDTH);
	}

	public static void showDivider(int width) {
		log("INFO", StringUtils.repeat('-', width));
	}

	public static void showDebug(String label, Object value) {
		log("DEBUG", labelled(label, value));
	}

	public static void showWarning(String label, Object value) {
		log("WARNING", labelled(label, value));
	}

	public static void showFixMe(String label, Object value) {
		log("WARNING", labelled("FIXME " + label, value));
	}

	public static void showError(String label, Object value) {
		log("ERROR", labelled(label, value));
	}

	public static void showError(String label, Throwable e) {
		logException("ERROR", labelled(label, ""), e);
	}

	public static void showError(String fileName, String label, Object value) {
		// The file name becomes part of the label, so it counts towards the padding.
		log("ERROR", labelled(fileName + " : " + label, value));
	}

	public static void showError(String fileName, String label, Throwable e) {
		logException("ERROR", labelled(fileName + " : " + label, ""), e);
	}

	/**
	 * Notes that a document has been changed by a processing step.
	 */
	public static void updateHistory(Object document) {
		// The document must not be null; only its simple class name is logged.
		debug("History updated : " + document.getClass().getSimpleName());
	}
}
