/*
 * Builds a pre element whose setAttribute and addContent return the HtmlPre itself, so calls chain
 * without casts.
 */
package com.midadex.framework.html;

/**
 * Preformatted text.
 */
public class HtmlPre extends HtmlBase {
	HtmlPre() {
		super("pre");
	}

	@Override
	public HtmlPre setAttribute(String name, Object value) {
		super.setAttribute(name, value);
		return this;
	}

	@Override
	public HtmlPre addContent(Object text) {
		super.addContent(text);
		return this;
	}
}
