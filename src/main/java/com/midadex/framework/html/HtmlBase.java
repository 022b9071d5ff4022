/*
 * setAttribute and addContent are declared again with HtmlBase return types so calls can be
 * chained; subclasses narrow them once more.
 */
package com.midadex.framework.html;

/**
 * A plain element (div, paragraph, script, button...).
 */
public class HtmlBase extends HtmlContent {
	protected HtmlBase(String tag) {
		super(tag);
	}

	@Override
	public HtmlBase setAttribute(String name, Object value) {
		super.setAttribute(name, value);
		return this;
	}

	@Override
	public HtmlBase addContent(Object text) {
		super.addContent(text);
		return this;
	}
}
