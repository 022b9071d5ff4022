/*
 * The return type is narrowed to HtmlCell for chaining; the package-private constructor means
 * cells are made only inside this package.
 */
package com.midadex.framework.html;

/**
 * A table cell.
 */
public class HtmlCell extends HtmlBase {
	HtmlCell() {
		super("td");
	}

	@Override
	public HtmlCell setAttribute(String name, Object value) {
		super.setAttribute(name, value);
		return this;
	}

	@Override
	public HtmlCell addContent(Object text) {
		super.addContent(text);
		return this;
	}
}
