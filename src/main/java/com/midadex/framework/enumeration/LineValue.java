package com.midadex.framework.enumeration;

/**
 * The text found between two columns of a fixed-column source line.
 */
public class LineValue {

	private final String content;
	private final int start;
	private final int end;

	/**
	 * start and end are kept as given; nothing checks them against content.
	 */
	public LineValue(String content, int start, int end) {
		this.content = content;
		this.start = start;
		this.end = end;
	}

	/**
	 * The text as it stands in the columns, blanks included.
	 */
	public String getContent() {
		return content;
	}

	/**
	 * The text without its surrounding blanks.
	 */
	public String getValue() {
		return content.trim();
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}
}
