package com.midadex.framework.html;

import java.io.PrintWriter;

/**
 * A whole HTML page: print() writes the head with the title, then the body built from the added
 * elements, and, unless suppressed, the version line.
 */
public class HtmlRoot extends HtmlBase {
	private final String _title;
	private final PrintWriter _out;
	/**
	 * Cleared by addVersionNumber or suppressVersionNumber; while it is set, print adds the
	 * version line last.
	 */
	private boolean _versionAtEnd = true;

	HtmlRoot(String title, PrintWriter out) {
		super("body");
		this._title = title;
		this._out = out;
	}

	public HtmlBase addHeader(String tag, String text) {
		return add(new HtmlBase(tag)).addContent(text);
	}

	public HtmlBase addDate() {
		return addParagraph().addContent(HtmlHelper.getDate());
	}

	public HtmlBase addDisclaimer() {
		return addParagraph().setAttribute("class", "disclaimer").addContent(HtmlHelper.DISCLAIMER);
	}

	/** Writes the version line here rather than at the end. */
	public HtmlBase addVersionNumber() {
		_versionAtEnd = false;
		return addParagraph().setAttribute("class", "version").addContent(HtmlHelper.getVersion());
	}

	public void suppressVersionNumber() {
		_versionAtEnd = false;
	}

	@Override
	PrintWriter getWriter() {
		return _out;
	}

	public void print() {
		if (_versionAtEnd) {
			// This clears the flag, so a second print adds no second version line.
			addVersionNumber();
		}
		_out.print(HtmlHelper.head(_title));
		// For example, "<body><p>x</p>\n</body>\n" prints as "<p>x</p>\n</body>\n"; attributes set
		// on the root are dropped along with its tag.
		final String body = toString();
		// the body tag is opened by head()
		_out.print(body.substring(body.indexOf('>') + 1));
		_out.println("</html>");
		_out.flush();
	}
}
