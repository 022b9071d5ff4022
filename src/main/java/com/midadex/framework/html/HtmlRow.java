/*
 * Builds a tr element; addCell appends a new cell and returns it for filling.
 */
package com.midadex.framework.html;

/**
 * A table row.
 */
public class HtmlRow extends HtmlBase {
	HtmlRow() {
		super("tr");
	}

	public HtmlCell addCell() {
		return add(new HtmlCell());
	}

	@Override
	public HtmlRow setAttribute(String name, Object value) {
		super.setAttribute(name, value);
		return this;
	}
}
