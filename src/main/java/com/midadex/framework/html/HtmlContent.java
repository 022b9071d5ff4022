/*
 * Elements form a tree: each add method appends a child to the content list and returns it, so the
 * caller fills it in place. toString walks the tree through write, and each element emits its
 * start tag, its attributes in insertion order, its content in order, then its end tag. Text
 * content is appended as given. getWriter returns null at this level, so a bordered table created
 * here has a writer only when a subclass overrides getWriter.
 */
package com.midadex.framework.html;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An HTML element: its tag, attributes and content (text written as given, or child elements),
 * in the order they were added.
 */
public abstract class HtmlContent {
	private final String _tag;
	private final Map<String, String> _attributes = new LinkedHashMap<>();
	private final List<Object> _content = new ArrayList<>();

	protected HtmlContent(String tag) {
		this._tag = tag;
	}

	public HtmlContent setAttribute(String name, Object value) {
		// A null value is stored as "null". Setting a name again replaces its value but keeps its
		// first position in the tag.
		_attributes.put(name, String.valueOf(value));
		return this;
	}

	/** Text or markup, written as it is. */
	public HtmlContent addContent(Object text) {
		// The text is converted when it is added, so later changes to the object are not seen.
		_content.add(String.valueOf(text));
		return this;
	}

	protected <T extends HtmlContent> T add(T child) {
		_content.add(child);
		// The child is returned, not this element, so a chain continues on the child.
		return child;
	}

	public HtmlBase addDiv() {
		return add(new HtmlBase("div"));
	}

	public HtmlBase addButton() {
		return add(new HtmlBase("button"));
	}

	public HtmlBase addParagraph() {
		return add(new HtmlBase("p"));
	}

	public HtmlBase addScript() {
		return add(new HtmlBase("script"));
	}

	public HtmlBase addImg() {
		return add(new HtmlBase("img"));
	}

	public HtmlBase addIframe() {
		return add(new HtmlBase("iframe"));
	}

	public HtmlPre addPre() {
		return add(new HtmlPre());
	}

	public HtmlSpan addSpan() {
		return add(new HtmlSpan());
	}

	public HtmlAnchor addAnchor() {
		return add(new HtmlAnchor());
	}

	public HtmlTable addTable() {
		return add(new HtmlTable());
	}

	/** A bordered table with the titles as its first row. */
	public HtmlBorderedTable addTable(String... titles) {
		return addTable(Arrays.asList(titles));
	}

	public HtmlBorderedTable addTable(List<String> titles) {
		// The table takes its writer from this element's getWriter.
		return add(new HtmlBorderedTable(getWriter(), titles));
	}

	/** The writer that print() writes to; only a page has one. */
	PrintWriter getWriter() {
		return null;
	}

	protected void write(StringBuilder sb) {
		sb.append('<').append(_tag);
		for (final Map.Entry<String, String> e : _attributes.entrySet()) {
			// Double quotes become &quot; so the value stays inside its quotes.
			sb.append(' ').append(e.getKey()).append("=\"").append(e.getValue().replace("\"", "&quot;")).append('"');
		}
		sb.append('>');
		for (final Object item : _content) {
			if (item instanceof HtmlContent) {
				((HtmlContent) item).write(sb);
			} else {
				sb.append(item);
			}
		}
		// Only img is left without an end tag; every other element gets one, even when empty.
		if (!"img".equals(_tag)) {
			sb.append("</").append(_tag).append('>');
		}
		// span and a stay inline without a trailing newline, so a div holding a span writes
		// "<div><span>x</span></div>" followed by one newline.
		if (!"span".equals(_tag) && !"a".equals(_tag)) {
			sb.append('\n');
		}
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		// The whole tree is rebuilt on each call.
		write(sb);
		return sb.toString();
	}
}
