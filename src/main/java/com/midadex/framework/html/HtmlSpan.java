/*
 * Builds a span element whose setAttribute and addContent return the HtmlSpan itself, so calls
 * chain without casts.
 */
package com.midadex.framework.html;

/**
 * A span.
 */
public class HtmlSpan extends HtmlBase {
	HtmlSpan() {
		super("span");
	}

	@Override
	public HtmlSpan setAttribute(String name, Object value) {
		super.setAttribute(name, value);
		return this;
	}

	@Override
	public HtmlSpan addContent(Object text) {
		super.addContent(text);
		return this;
	}
}
