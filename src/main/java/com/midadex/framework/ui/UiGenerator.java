package com.midadex.framework.ui;

import java.io.PrintWriter;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.model.Directive;
import com.midadex.framework.model.DirectiveModel;
import com.midadex.framework.utilities.StringUtilities;

/**
 * Draws the screens of a map model as HTML: each map (a directive holding positioned fields) as a
 * character grid of its SIZE, with each field's INITIAL text at its POS, or underscores over its
 * LENGTH for an unprotected field. The values are read as the tokenizer wrote them (encoded).
 */
public class UiGenerator {

	/**
	 * Used when SIZE is missing or not a number, giving a 24 by 80 grid.
	 */
	private static final int LINES = 24;
	private static final int COLUMNS = 80;

	private UiGenerator() {
	}

	public static void buildUI(PrintWriter out, DirectiveModel model, String name, String title) {
		HtmlHelper.openHtml1(StringEscapeUtils.escapeHtml4(title), out);
		for (Directive directive : model.getDirectives()) {
			buildScreens(out, directive);
		}
		HtmlHelper.closeHtml(out);
	}

	/** A scraped screen display: the text of each of its elements that holds text, one line each. */
	public static void buildUI(PrintWriter out, ASTElement screen, String name, String title) {
		HtmlHelper.openHtml1(StringEscapeUtils.escapeHtml4(title), out);
		out.println("<h3>" + StringEscapeUtils.escapeHtml4(name) + "</h3>");
		out.println("<pre style=\"border: 1px solid #000000; display: inline-block;\">");
		// The element itself and every descendant that holds text each give one line, so a parent
		// and its children may both print.
		for (ASTElement elem : screen.getDescendantsOrSelf()) {
			if (!elem.getTextValue().trim().isEmpty()) {
				out.println(StringEscapeUtils.escapeHtml4(StringUtils.stripEnd(elem.getTextValue(), " ")));
			}
		}
		out.println("</pre>");
		HtmlHelper.closeHtml(out);
	}

	private static void buildScreens(PrintWriter out, Directive directive) {
		boolean isScreen = false;
		for (Directive child : directive.getChildren()) {
			// A child with no children but with a POS is a field, which makes this directive a
			// screen. Every other child is searched for screens of its own.
			if (child.getChildren().isEmpty() && !child.getProperty("pos").isEmpty()) {
				isScreen = true;
			} else {
				buildScreens(out, child);
			}
		}
		// Drawn after its nested maps, so inner screens come first on the page.
		if (isScreen) {
			buildScreen(out, directive);
		}
	}

	private static void buildScreen(PrintWriter out, Directive map) {
		List<String> size = map.getProperty("size");
		int lines = getNumber(size, 0, LINES);
		int columns = getNumber(size, 1, COLUMNS);
		char[][] screen = new char[lines][columns];
		for (char[] line : screen) {
			Arrays.fill(line, ' ');
		}
		for (Directive field : map.getChildren()) {
			List<String> pos = field.getProperty("pos");
			if (pos.isEmpty()) {
				continue;
			}
			// the attribute byte stands at POS, the data after it
			int line = getNumber(pos, 0, 1) - 1;
			// The line is counted from 1 and the column is taken as it is, so the data starts one
			// past the attribute byte. For example, POS (3, 10) writes into row index 2 from
			// column index 10.
			int column = getNumber(pos, pos.size() - 1, 1);
			String text = getInitial(field);
			// Text past the right edge, and fields on a row outside the grid, are dropped. A field
			// never wraps onto the next line.
			for (int p = 0; p < text.length() && line >= 0 && line < lines && column + p < columns; p++) {
				screen[line][column + p] = text.charAt(p);
			}
		}
		// The heading is the map's name, or its directive where it has no name.
		out.println("<h3>" + StringEscapeUtils.escapeHtml4(map.getName() == null ? map.getDirective() : map.getName()) + "</h3>");
		out.println("<pre style=\"border: 1px solid #000000; display: inline-block;\">");
		for (char[] line : screen) {
			// Trailing blanks are cut from each row. The row is escaped because decoded INITIAL
			// text may hold <, & or quotes.
			out.println(StringEscapeUtils.escapeHtml4(StringUtils.stripEnd(new String(line), " ")));
		}
		out.println("</pre>");
	}

	private static String getInitial(Directive field) {
		List<String> initial = field.getProperty("initial");
		// A missing or non-numeric LENGTH gives 0, so an unprotected field without one draws
		// nothing.
		int length = getNumber(field.getProperty("length"), 0, 0);
		if (!initial.isEmpty()) {
			// INITIAL wins over the attributes. It is decoded from the $name$ form and loses one
			// pair of enclosing single quotes.
			return StringUtilities.removeSingleQuotes(StringUtilities.internalDecode(initial.get(0)));
		}
		for (String attribute : field.getProperty("attrb")) {
			// Only UNPROT, in any case, draws an input line. A protected field without INITIAL
			// stays blank.
			if ("unprot".equalsIgnoreCase(attribute)) {
				return StringUtils.repeat('_', length);
			}
		}
		return "";
	}

	private static int getNumber(List<String> values, int index, int defaultValue) {
		// An index outside the list, as for an empty SIZE, gives the default.
		if (index < 0 || index >= values.size()) {
			return defaultValue;
		}
		try {
			// Surrounding spaces are allowed. Anything else that is not a whole int gives the
			// default.
			return Integer.parseInt(values.get(index).trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
