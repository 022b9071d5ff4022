package com.midadex.framework.html;

import java.io.PrintWriter;
import java.util.List;

/**
 * A bordered table whose first row holds the column titles. One made by HtmlHelper writes itself
 * to its writer on print().
 */
public class HtmlBorderedTable extends HtmlTable {
	private final PrintWriter _out;

	/**
	 * The title row is added first, so rows from addRow always follow it.
	 */
	HtmlBorderedTable(PrintWriter out, List<String> titles) {
		this._out = out;
		setAttribute("border", "1");
		setAttribute("style", "border-collapse: collapse;");
		final HtmlRow row = addRow();
		for (final String title : titles) {
			row.add(new HtmlBase("th")).addContent(title);
		}
	}

	/**
	 * Writes the table as it stands now; a second call writes it again.
	 */
	public void print() {
		_out.print(toString());
		_out.flush();
	}
}
