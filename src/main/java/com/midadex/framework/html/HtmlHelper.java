package com.midadex.framework.html;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Writes HTML reports: a page opened and closed around tables written row by row, or an HtmlRoot
 * that is built and then printed.
 */
public class HtmlHelper {
	/**
	 * Package-visible so HtmlRoot writes the same text.
	 */
	static final String DISCLAIMER = "These results are produced automatically; they are preliminary and unvalidated.";

	/**
	 * vertical-text is the class that openTable can put on its titles.
	 */
	private static final String STYLE = "<style>\n"
			+ "body { font-family: Arial, Helvetica, sans-serif; font-size: 12px; }\n"
			+ "table { border-collapse: collapse; }\n"
			+ "th { background-color: #dddddd; }\n"
			+ "th, td { border: 1px solid #999999; padding: 2px 4px; vertical-align: top; }\n"
			+ "th.vertical-text { writing-mode: vertical-rl; transform: rotate(180deg); }\n"
			+ ".disclaimer, .version { color: #777777; font-style: italic; }\n"
			+ "</style>\n";

	private HtmlHelper() {
	}

	public static HtmlRoot getRoot(String title, PrintWriter out) {
		return new HtmlRoot(title, out);
	}

	static String head(String title) {
		// The title goes in without escaping, here and in the h1 or h3.
		return "<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"UTF-8\">\n<title>" + title + "</title>\n" + STYLE + "</head>\n<body>\n";
	}

	static String getDate() {
		// A new formatter is made on each call, since SimpleDateFormat is not thread-safe; the
		// time is in the JVM's default zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String getVersion() {
		// Read from the jar manifest; null when the classes are not run from a packaged jar.
		final String version = HtmlHelper.class.getPackage().getImplementationVersion();
		return "Version " + (version == null ? "development" : version);
	}

	/** Opens the page with the title as its first heading. */
	public static void openHtml1(String title, PrintWriter out) {
		out.print(head(title));
		out.println("<h1>" + title + "</h1>");
	}

	/** Opens the page with the title as a third-level heading. */
	public static void openHtml3(String title, PrintWriter out) {
		out.print(head(title));
		out.println("<h3>" + title + "</h3>");
	}

	public static void openHtmlWithDateAndDisclaimer(String title, PrintWriter out) {
		openHtml1(title, out);
		out.println("<p>" + getDate() + "</p>");
		out.println("<p class=\"disclaimer\">" + DISCLAIMER + "</p>");
	}

	public static void closeHtml(PrintWriter out) {
		out.println("</body>\n</html>");
		// The page ends here; the writer is flushed but not closed.
		out.flush();
	}

	/** Opens a bordered table and writes its title row, which it returns; the caller writes the rows. */
	public static String openTable(List<String> titles, PrintWriter out) {
		return openTable(titles, out, null);
	}

	/** As openTable, with the titles in the given style class (such as "vertical-text"). */
	public static String openTable(List<String> titles, PrintWriter out, String titleClass) {
		// The row is returned as well as written, so the caller can write it again.
		final StringBuilder row = new StringBuilder("<tr>");
		for (final String title : titles) {
			row.append(titleClass == null ? "<th>" : "<th class=\"" + titleClass + "\">").append(title).append("</th>");
		}
		row.append("</tr>");
		// The table is left open; closeTable must follow the caller's rows.
		out.print("<table border=\"1\">");
		out.println(row);
		return row.toString();
	}

	public static void closeTable(PrintWriter out) {
		out.println("</table>");
	}

	/** A table with the titles as its first row, written to out when it is printed. */
	public static HtmlBorderedTable addBorderedAndTitledTable(List<String> titles, PrintWriter out) {
		// Nothing is written until print().
		return new HtmlBorderedTable(out, titles);
	}
}
