package com.midadex.framework.utilities;

/**
 * Measures elapsed time; when switched on, printElapsedTime writes the time taken since the last
 * print (and since the start) under a label.
 */
public class TimingUtilities {
	private final boolean _enabled;
	private final long _start;
	private long _last;

	public TimingUtilities(boolean enabled) {
		this._enabled = enabled;
		this._start = System.currentTimeMillis();
		this._last = this._start;
	}

	public void printElapsedTime(String label) {
		printElapsedTime(0, label);
	}

	/** The level indents the line, so nested steps show under their caller. */
	public void printElapsedTime(int level, String label) {
		final long now = System.currentTimeMillis();
		// _last moves even when printing is off, so getElapsedTimeAndReset measures from the last
		// print call either way.
		if (this._enabled) {
			System.out.println("  ".repeat(Math.max(0, level)) + label + " : " + format(now - this._last) + " (total "
					+ format(now - this._start) + ")");
		}
		this._last = now;
	}

	/** Time since the start, as h:mm:ss.SSS. */
	public String getFormattedElapsedTime() {
		return format(System.currentTimeMillis() - this._start);
	}

	/** Time since the last reset (or print), as h:mm:ss.SSS, and starts a new interval. */
	public String getElapsedTimeAndReset() {
		final long now = System.currentTimeMillis();
		final long elapsed = now - this._last;
		this._last = now;
		return format(elapsed);
	}

	private static String format(long millis) {
		// Hours are not wrapped: 3723004 ms gives 1:02:03.004.
		return String.format("%d:%02d:%02d.%03d", millis / 3600000, (millis / 60000) % 60, (millis / 1000) % 60, millis % 1000);
	}
}
