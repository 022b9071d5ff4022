package com.midadex.framework.html;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import org.junit.jupiter.api.Test;

class HtmlHelperTest
{
	@Test
	void rootPrintsAPageWithItsTitledTableAndRows()
	{
		StringWriter sw = new StringWriter();
		HtmlRoot html = HtmlHelper.getRoot("Glossary", new PrintWriter(sw));
		html.suppressVersionNumber();
		HtmlBorderedTable table = html.addTable("Name", "Business Name");
		HtmlRow row = table.addRow();
		row.addCell().addContent("CUST-NO");
		row.addCell().setAttribute("colspan", 2).addContent(42);
		html.print();
		String page = sw.toString();
		assertTrue(page.startsWith("<!DOCTYPE html>"));
		assertTrue(page.contains("<title>Glossary</title>"));
		assertTrue(page.contains("<tr><th>Name</th>\n<th>Business Name</th>\n</tr>"));
		assertTrue(page.contains("<tr><td>CUST-NO</td>\n<td colspan=\"2\">42</td>\n</tr>"));
		assertTrue(page.trim().endsWith("</body>\n</html>"));
		assertEquals(-1, page.indexOf("Version"));
	}

	@Test
	void openTableWritesTheTitleRowInTheGivenClass()
	{
		StringWriter sw = new StringWriter();
		PrintWriter out = new PrintWriter(sw);
		String titleRow = HtmlHelper.openTable(List.of("A", "B"), out, "vertical-text");
		assertEquals("<tr><th class=\"vertical-text\">A</th><th class=\"vertical-text\">B</th></tr>", titleRow);
		HtmlHelper.closeTable(out);
		out.flush();
		assertEquals("<table border=\"1\"><tr><th class=\"vertical-text\">A</th><th class=\"vertical-text\">B</th></tr>\n</table>\n",
				sw.toString().replace("\r\n", "\n"));
	}
}
