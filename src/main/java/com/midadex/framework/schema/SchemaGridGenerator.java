package com.midadex.framework.schema;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.text.StringEscapeUtils;

import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.utilities.encoding.ReplicationWriterArray;

/**
 * Shows the layout of an isolated, expanded schema as a grid: one row per element with its
 * start column, length, type and format, nested elements indented. The fields (elements with no
 * elements below) go as flat entries into a db-content root and as rows into a CSV; the fields of
 * one choice selector are gathered into one choice entry.
 */
public class SchemaGridGenerator {
	private final ASTElement _xsRoot;
	private final DataReader _reader;
	private final ASTElement _viRules;
	private final ConversionStatus _status;
	/**
	 * Refilled by each showGridElementsOnly call and read by saveAsCsv, so a CSV lists the fields
	 * of the last grid shown; before any grid it lists none.
	 */
	private final List<ASTElement> _fields = new ArrayList<ASTElement>();

	public SchemaGridGenerator(ASTElement xsRoot, DataReader reader, ASTElement viRules, ConversionStatus status) {
		_xsRoot = xsRoot;
		_reader = reader;
		_viRules = viRules;
		_status = status;
	}

	/**
	 * The grid of the elements alone (no record data); with page set, wrapped in an HTML page of
	 * the encoding (UTF-8 when none is given).
	 */
	public void showGridElementsOnly(ReplicationWriterArray out, String encoding, boolean page, ASTElement dbRoot,
			ASTElement viRules) {
		if (page) {
			out.println("<html><head><meta charset=\"" + (encoding == null || encoding.isEmpty() ? "UTF-8" : encoding)
					+ "\"/></head><body>");
		}
		out.println("<table border=\"1\">");
		out.println("<tr><th>Name</th><th>Start</th><th>Length</th><th>Type</th><th>Format</th><th>Occurs</th></tr>");
		// Local to one call, so the fields of a selector are gathered into one choice entry only
		// within a single grid.
		Map<String, ASTElement> choices = new LinkedHashMap<String, ASTElement>();
		_fields.clear();
		for (ASTElement xsElement : _xsRoot.getDescendants("element")) {
			// One level per enclosing element: a field inside a group inside a record gets two
			// levels, four non-breaking spaces.
			int depth = xsElement.getAncestors("element").size();
			// Text attributes are HTML-escaped; the start, the length and the occurs are written
			// as they stand.
			out.println("<tr><td>" + "&nbsp;&nbsp;".repeat(depth) + html(getName(xsElement)) + "</td><td>"
					+ xsElement.getAttribute("vi:alignment-col") + "</td><td>"
					+ xsElement.getAttribute("vi:physical-field-length") + "</td><td>"
					+ html(xsElement.getAttribute("vi:field-type")) + "</td><td>"
					+ html(xsElement.getAttribute("vi:original-format")) + "</td><td>"
					+ xsElement.getAttribute("vi:field-occurs") + "</td></tr>");
			// An element with no element anywhere below it is a field; a group only gets a grid
			// row.
			if (xsElement.getFirstDescendant("element") == null) {
				_fields.add(xsElement);
				// a field that the rules include is given by its include entry
				if (dbRoot != null && !isIncluded(viRules, getName(xsElement))) {
					addDbElement(dbRoot, xsElement, choices);
				}
			}
		}
		out.println("</table>");
		if (page) {
			out.println("</body></html>");
		}
	}

	/**
	 * Looks through the given rules and everything below them; with no rules nothing is included.
	 * The rules given to the constructor are not consulted.
	 */
	private boolean isIncluded(ASTElement viRules, String name) {
		if (viRules != null) {
			for (ASTElement viInclude : viRules.getDescendantsOrSelf("vi:include")) {
				if (viInclude.getAttribute("variable").equals(name)) {
					return true;
				}
			}
		}
		return false;
	}

	private void addDbElement(ASTElement dbRoot, ASTElement xsElement, Map<String, ASTElement> choices) {
		// Every field becomes a flat entry directly under dbRoot, whatever its nesting, with row
		// always 0.
		ASTElement dbElement = dbRoot.createAndAppend("element");
		dbElement.setAttribute("name", getName(xsElement));
		dbElement.setAttribute("vi:alignment-col", xsElement.getIntegerAttribute("vi:alignment-col"));
		dbElement.setAttribute("vi:alignment-row", "0");
		dbElement.setAttribute("vi:field-length", xsElement.getAttribute("vi:field-length"));
		dbElement.setAttribute("vi:field-type", xsElement.getAttribute("vi:field-type"));
		dbElement.setAttribute("vi:physical-field-length", xsElement.getAttribute("vi:physical-field-length"));
		dbElement.setAttribute("vi:physical-total-size", xsElement.getAttribute("vi:physical-total-size"));
		// fillers and excluded fields are kept for the layout but not as data
		if (xsElement.testAttribute("vi:field-type", "filler") || xsElement.hasAttribute("vi:exclude")) {
			dbElement.setAttribute("vi:supression", "true");
		}
		// A choice field also keeps its own element entry above. The choice is added at the first
		// field of its selector and gets one name=value entry per field, for example AMT=10 for a
		// field AMT at column 10.
		if (xsElement.hasAttribute("vi:choice-selector")) {
			String selector = xsElement.getAttribute("vi:choice-selector");
			ASTElement dbChoice = choices.get(selector);
			if (dbChoice == null) {
				dbChoice = dbRoot.createAndAppend("choice");
				dbChoice.setAttribute("name", selector);
				choices.put(selector, dbChoice);
			}
			String name = getName(xsElement);
			dbChoice.addAttribute("vi:alignment-col", name + "=" + xsElement.getIntegerAttribute("vi:alignment-col"));
			dbChoice.addAttribute("vi:physical-field-length", name + "=" + xsElement.getAttribute("vi:physical-field-length"));
			dbChoice.addAttribute("vi:choice-items", name + "=" + xsElement.getAttribute("vi:choice-items"));
		}
	}

	/**
	 * One row per field of the last grid: module, structure, the structure's create, read, update
	 * and delete access, the field name, start:length and format. Nothing without a writer.
	 */
	public void saveAsCsv(String fileName, String name, PrintWriter csvOut) {
		if (csvOut == null) {
			return;
		}
		// Only a direct child of the schema root is found; without one the four access columns
		// stay empty.
		ASTElement xsStructure = _xsRoot.getFirstNamedChild("element", "name", name);
		for (ASTElement xsField : _fields) {
			StringBuilder sb = new StringBuilder();
			sb.append(fileName).append(',').append(name);
			for (String crud : new String[] { "vi:database-create", "vi:database-read", "vi:database-update", "vi:database-delete" }) {
				sb.append(',').append(xsStructure == null ? "" : csv(xsStructure.getAttribute(crud)));
			}
			sb.append(',').append(csv(getName(xsField)));
			// Start and length are numbers and are written without comma replacement. With no
			// structure found, a row reads PGM,REC,,,,,AMT,10:5,9(5).
			sb.append(',').append(xsField.getIntegerAttribute("vi:alignment-col")).append(':')
					.append(xsField.getAttribute("vi:physical-field-length"));
			sb.append(',').append(csv(xsField.getAttribute("vi:original-format")));
			csvOut.println(sb);
		}
	}

	private String getName(ASTElement xsElement) {
		// When vi:field-name is present it wins over the schema name in the grid, the db entries,
		// the rules check and the CSV.
		return xsElement.hasAttribute("vi:field-name") ? xsElement.getAttribute("vi:field-name") : xsElement.getAttribute("name");
	}

	private static String csv(String text) {
		// Nothing is quoted: a comma becomes a period so the column count stays fixed.
		return text.replace(",", ".");
	}

	private static String html(String text) {
		return StringEscapeUtils.escapeHtml4(text);
	}
}
