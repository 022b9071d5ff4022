package com.ibm.quantumsafe.sca.reporting.qs;

/**
 * Where a function or call stands: the file, its line, its start and end positions and those of
 * its enclosing scope.
 */
public class QsLocation {

	private String file;
	private int line;
	private int start;
	private int end;
	/**
	 * Integer rather than int, so these two can stay null when not set; start and end always hold
	 * a number.
	 */
	private Integer startScoped;
	private Integer endScoped;

	public void setFile(String file) {
		this.file = file;
	}

	public void setLine(int line) {
		this.line = line;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public void setStartScoped(Integer startScoped) {
		this.startScoped = startScoped;
	}

	public void setEndScoped(Integer endScoped) {
		this.endScoped = endScoped;
	}
}
