/*
 * Builds a table element; addRow appends a new row and returns it, and setAttribute returns the
 * table.
 */
package com.midadex.framework.html;

/**
 * A table of rows.
 */
public class HtmlTable extends HtmlBase {
	HtmlTable() {
		super("table");
	}

	public HtmlRow addRow() {
		return add(new HtmlRow());
	}

	@Override
	public HtmlTable setAttribute(String name, Object value) {
		super.setAttribute(name, value);
		return this;
	}
}
