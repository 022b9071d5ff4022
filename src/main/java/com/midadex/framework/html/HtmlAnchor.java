/*
 * The overrides narrow the return type to HtmlAnchor, so chained setAttribute and addContent calls
 * keep the anchor type.
 */
package com.midadex.framework.html;

/**
 * A link.
 */
public class HtmlAnchor extends HtmlBase {
	HtmlAnchor() {
		super("a");
	}

	@Override
	public HtmlAnchor setAttribute(String name, Object value) {
		super.setAttribute(name, value);
		return this;
	}

	@Override
	public HtmlAnchor addContent(Object text) {
		super.addContent(text);
		return this;
	}
}
