/*
 * Builds an HTML report that checks a manual analysis XML document against the module graph.
 * validate first lists modules without a cluster assignment. It then takes each distinct program
 * named in the document's fd elements, looks up the matching module vertex and renders one section
 * per kind of data, such as calling batches, descriptors, file paths and system names. Each
 * section gathers values from every fd with that program through getUsages, cleans them with
 * getValidationArray and shows them beside repository names taken from the vertex's edges in
 * validateArray. The parsed document is kept in dom, so getUsages works only after validate has
 * set it.
 */
package com.midadex.lang.cobol.core.validation;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.utilities.IntegerUtilities;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.exception.TaskException;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang3.StringUtils;
import org.xml.sax.SAXException;

public class ModuleValidationAndDocumentation implements CoreConstants {

	private static final String WIDTH = "width";

	private static final String BORDER = "border";

	private static final String AR_REPOSITIORY = "Repositiory";

	private static final String MANUAL_ANALYSIS = "Manual Analysis";

	private static final String COLOR = "color";

	private static final String RED = "red";

	private static final String FONT = "font";

	private static final String PRE = "pre";

	private static final String SYS_NAME = "sysName";

	private static final String IO = "IO";

	private static final String SYSTEM_COMMENT = "system-comment";

	private static final String RECORD_SPEC = "record-spec";

	private static final String PROGRAM_COMMENT = "program-comment";

	private static final String COBOL_DESCRIPTOR = "cobolDescriptor";

	private static final String CALLING_BATCH = "callingBatch";

	private static final String TABLE = "table";

	private static final String TD = "td";

	private static final String TR = "tr";

	private static final String PROCESSING_PROGRAM = "Processing Program : ";

	/** Graph data model. */
	private Graph _graph = null;

	/**
	 * Holds the html root element until validate switches it to the main report table appended
	 * under that root.
	 */
	private ASTElement _rootTable = null;

	/**
	 * Parsed input document; getUsages reads its fd elements, so it must be set before any section
	 * is processed.
	 */
	ASTDocument dom = null;

	/**
	 * Constructor.
	 * 
	 * @param graph
	 *            Graph to operate on
	 */
	public ModuleValidationAndDocumentation(final Graph graph) {
		this._graph = graph;
	}

	public void validate(final InputStream stream, final PrintWriter out) throws ParserConfigurationException, SAXException, IOException {

		if (out == null) {
			// A missing writer fails before the graph or the input stream is read.
			throw new TaskException("PrintWriter must be spectified for output");
		}

		this._rootTable = new ASTDocument("html").getDocumentElement();
		// This runs while _rootTable is still the html root, so the missing-modules table comes
		// first in the page, ahead of the main table created next.
		addMissingSourceModules();

		this._rootTable = this._rootTable.createAndAppend(TABLE);
		this.dom = new ASTDocument(stream);

		final ArrayList<String> list = new ArrayList<String>();

		// When the input has no document element, nothing is written to out, not even the
		// missing-modules table.
		if (this.dom.getDocumentElement() != null) {

			for (final ASTElement elem : this.dom.getDocumentElement().getChildren(new String[] { "fd" })) {
				// Program names are upper-cased, and list keeps each name once, so several fd
				// elements for the same program give a single section.
				String program = processProgram(elem.getFirstChild(new String[] { "program" }));
				if (program != null) {
					program = program.toUpperCase();
				}
				if (program != null && !list.contains(program)) {
					list.add(program);
					addInformationRow(this._rootTable, " "); //$NON-NLS-1$
					addInformationRow(this._rootTable, PROCESSING_PROGRAM + program);
					final ASTElement tr = this._rootTable.createAndAppend(TR);
					final ASTElement td = tr.createAndAppend(TD);
					final ASTElement table = td.createAndAppend(TABLE);
					table.setAttribute(BORDER, "1");
					// The lookup uses the upper-cased name, while getUsages below compares program
					// text without regard to case.
					Vertex graphProgram = this._graph.findVertex(OntClass.MODULE, program);

					// getUsages never returns null, so every section below is rendered even when
					// nothing matched. Only the program comment writes to the graph: it sets the
					// module's description from this first fd alone.
					if (graphProgram != null) {
						processCallingBatch(getUsages(CALLING_BATCH, "program", program), graphProgram, table);
						processCobolDescriptor(getUsages(COBOL_DESCRIPTOR, "program", program), graphProgram, table);
						processPath(getUsages("path", "program", program), graphProgram, table);
						processSysName(getUsages(SYS_NAME, "program", program), graphProgram, table);
						processProgramComment(elem.getFirstChild(new String[] { PROGRAM_COMMENT }), graphProgram);
						processRecordSpec(getUsages(RECORD_SPEC, "program", program), graphProgram, table);
						processSystemComment(getUsages(SYSTEM_COMMENT, "program", program), graphProgram, table);
						processIO(getUsages(IO, "program", program), graphProgram, table);
					} else {
						addErrorRow(table, "Not Found in Repository : " + program);
					}
				}

			}
			this._rootTable.getOwnerDocument().saveFormattedDom(out);
		}
	}

	/**
	 * Adds a table listing modules that are not assigned to any cluster.
	 */
	private void addMissingSourceModules() {
		// A module counts as missing when it has no ASSIGNED_TO_CLUSTER vertex; each such module
		// gets one row holding its base name.
		ASTElement table = this._rootTable.createAndAppend(TABLE);
		table.setAttribute(BORDER, "1");
		final ASTElement th = table.createAndAppend("th");
		th.setText("Missing Modules");
		Iterator<Vertex> iter = this._graph.getIterator(OntClass.MODULE);
		while (iter.hasNext()) {
			final Vertex vertex = iter.next();
			if (vertex.getFirstVertex(OntProperty.ASSIGNED_TO_CLUSTER) == null) {
				ASTElement tr = table.createAndAppend(TR);
				ASTElement td = tr.createAndAppend(TD);
				td.setText(vertex.getBaseName());
			}
		}
	}

	/**
	 * 
	 * @param searchName
	 *            Name of element to be searched for
	 * @param elemName
	 *            Name of element holding value
	 * @param elemValue
	 *            Value to search for
	 * @return matching elements
	 */
	private ASTElement[] getUsages(final String searchName, final String elemName, final String elemValue) {

		final ArrayList<ASTElement> list = new ArrayList<ASTElement>();
		for (final ASTElement elem : this.dom.getDocumentElement().getChildren(new String[] { "fd" })) {
			final ASTElement child = elem.getFirstChild(new String[] { elemName });
			// The match ignores case on the text value. Only the first searchName
			// child of each matching fd is collected.
			if (child != null && child.getTextValue().equalsIgnoreCase(elemValue)) {
				final ASTElement data = elem.getFirstChild(new String[] { searchName });
				if (data != null) {
					list.add(data);
				}
			}
		}

		return list.toArray(new ASTElement[0]);

	}

	/**
	 * Red preformatted row; the text passes through StringUtilities.internalEncode before it is
	 * set.
	 */
	private void addPredefinedRow(final ASTElement table, final String text) {
		final ASTElement tr = table.createAndAppend(TR);
		final ASTElement td = tr.createAndAppend(TD);
		final ASTElement pre = td.createAndAppend(PRE);
		pre.setAttribute(COLOR, RED);
		pre.setText(StringUtilities.internalEncode(text));
	}

	private void addInformationRow(final ASTElement table, final String text) {
		final ASTElement tr = table.createAndAppend(TR);
		final ASTElement td = tr.createAndAppend(TD);
		td.setText(text);
	}

	private void addErrorRow(final ASTElement table, final String text) {
		final ASTElement tr = table.createAndAppend(TR);
		final ASTElement td = tr.createAndAppend(TD);
		final ASTElement font = td.createAndAppend(FONT);
		font.setAttribute(COLOR, RED);
		font.setText(text);
	}

	private void processSysName(final ASTElement[] elems, final Vertex vertexProgram, final ASTElement table) {
		if (elems != null) {
			// System names are compared with the targets of the program's ASSIGNMENT_OF edges.
			final Edge[] rels = vertexProgram.getEdgeList(new OntProperty[] { OntProperty.ASSIGNMENT_OF });
			final String[] validation = getValidationArray(elems, false);
			final String[] relNames = getArArray(rels);
			validateArray(validation, relNames, table, "System Name");
		}
	}

	private void processIO(final ASTElement[] elems, final Vertex vertexProgram, final ASTElement table) {
		if (elems != null) {
			final String[] validation = getValidationArray(elems, false);
			// IO, system comment and record spec have no repository counterpart, so the match
			// check is turned off and only the manual values are listed, with -- in the repository
			// column.
			final String[] relName = new String[0];
			validateArray(validation, relName, table, "IO", false);
		}
	}

	private void processSystemComment(final ASTElement[] elems, final Vertex vertexProgram, final ASTElement table) {
		if (elems != null) {
			final String[] validation = getValidationArray(elems, false);
			final String[] relName = new String[0];
			validateArray(validation, relName, table, "System Comment", false);
		}
	}

	private void processRecordSpec(final ASTElement[] elems, final Vertex vertexProgram, final ASTElement table) {
		if (elems != null) {
			final String[] validation = getValidationArray(elems, false);
			final String[] relName = new String[0];
			validateArray(validation, relName, table, "Record Spec", false);
		}
	}

	private void processProgramComment(final ASTElement elem, final Vertex vertexProgram) {
		if (elem != null) {
			vertexProgram.setDescription(elem.getTextValue());
		}
	}

	private String processProgram(final ASTElement elem) {
		String result = null;
		if (elem != null) {
			result = elem.getTextValue();
		}
		return result;
	}

	private void processPath(final ASTElement[] elems, final Vertex vertexProgram, final ASTElement table) {
		if (elems != null) {
			final String[] validation = getValidationArray(elems, false);
			// File paths are compared with the names of compound types that reference any variable
			// the program is assigned to, which lie two edge hops from the module.
			final String[] relName = getCompoundTypeArray(vertexProgram);
			validateArray(validation, relName, table, "File Paths");
		}
	}

	private String[] getCompoundTypeArray(final Vertex vertexProgram) {

		final ArrayList<String> result = new ArrayList<String>();

		for (final Edge edge : vertexProgram.getEdges(OntProperty.ASSIGNMENT_OF)) {

			final Vertex targetVar = edge.getTargetVertex();

			for (final Edge referenceEdge : targetVar.getEdges(OntProperty.REFERENCED_BY)) {
				final Vertex vertexCompoundType = referenceEdge.getTargetVertex();
				result.add(vertexCompoundType.getBaseName());
			}
		}

		return normalizeList(result.toArray(new String[0]));
	}

	private void processCobolDescriptor(final ASTElement[] elems, final Vertex vertexProgram, final ASTElement table) {
		if (elems != null) {
			// Descriptors are compared with the targets of create, read, update, delete and access
			// edges taken together.
			final Edge[] rels = vertexProgram.getEdgeList(new OntProperty[] { OntProperty.CREATE, OntProperty.READ, OntProperty.UPDATE, OntProperty.DELETE, OntProperty.ACCESSES });
			final String[] validation = getValidationArray(elems, false);
			final String[] relName = getArArray(rels);
			validateArray(validation, relName, table, "Cobol Descriptor");
		}
	}

	private void processCallingBatch(final ASTElement[] elems, final Vertex vertexProgram, final ASTElement table) {
		if (elems != null) {
			final Edge[] rels = vertexProgram.getEdges(OntProperty.EXECUTED_BY);
			// Calling batch values also lose their last extension, so jobs/RUN01.jcl becomes
			// RUN01.
			final String[] validation = getValidationArray(elems, true);
			final String[] relName = getArArray(rels);
			validateArray(validation, relName, table, "Calling Batch");
		}
	}

	private void validateArray(final String[] validation, final String[] relName, final ASTElement table, final String title) {
		validateArray(validation, relName, table, title, true);
	}

	/**
	 * The validate flag decides whether a match or mismatch line appears above the side-by-side
	 * table. Both arrays arrive sorted and without duplicates from normalizeList, so their order
	 * in the source does not affect the result. The counts in the error text put the repository
	 * first: three repository names against two manual ones gives [3/2].
	 */
	private void validateArray(final String[] validation, final String[] relName, final ASTElement parentTable, final String title, final boolean validate) {

		final ASTElement titleRow = parentTable.createAndAppend(TR);
		final ASTElement titleCell = titleRow.createAndAppend(TD);
		final ASTElement contentCell = titleRow.createAndAppend(TD);

		final ASTElement table = contentCell.createAndAppend(TABLE);
		table.setAttribute(WIDTH, "100%");
		table.setAttribute(BORDER, "1");
		titleCell.setText(title);

		if (validate) {
			if (validation.length == relName.length) {
				if (StringUtilities.equals(validation, relName)) {
					addInformationRow(table, "Repository matches validation, both have " + relName.length + " element(s)");
				} else {
					addErrorRow(table, "Repository does not matches validation [" + relName.length + "/" + validation.length + "]");
				}
			} else {
				addErrorRow(table, "Repository does not matches validation [" + relName.length + "/" + validation.length + "]");
			}
		}

		// Add cell for table comparision
		final ASTElement analysisRow = table.createAndAppend(TR);
		final ASTElement analysisCell = analysisRow.createAndAppend(TD);
		final ASTElement analysisTable = analysisCell.createAndAppend(TABLE);
		analysisTable.setAttribute(BORDER, "1");
		analysisTable.setAttribute(WIDTH, "100%");

		final ASTElement manualHeader = analysisTable.createAndAppend("th");
		manualHeader.setText(MANUAL_ANALYSIS);

		final ASTElement repositoryHeader = analysisTable.createAndAppend("th");
		repositoryHeader.setText(AR_REPOSITIORY);

		// There is one row per index up to the longer array, and addTextCell fills the shorter
		// side with --.
		for (int p = 0; p < IntegerUtilities.max(new int[] { validation.length, relName.length }); p++) {

			final ASTElement dataRow = analysisTable.createAndAppend(TR);
			addTextCell(p, validation, dataRow);
			addTextCell(p, relName, dataRow);

		}

	}

	/**
	 * Keeps each target's base name after its last dot, so LIB.CUSTFILE becomes CUSTFILE, then
	 * sorts the names and drops duplicates.
	 */
	private String[] getArArray(final Edge[] rels) {

		String[] relName = new String[rels.length];

		for (int p = 0; p < rels.length; p++) {
			String result = rels[p].getTargetVertex().getBaseName();
			if (result.contains(".")) {
				result = StringUtilities.substringAfterLast(result, ".");
			}
			relName[p] = result.trim();
		}

		relName = normalizeList(relName);
		return relName;
	}

	/**
	 * Sorts the given array in place, so the caller's array is reordered too, then keeps the first
	 * of each run of equal strings, returning a sorted list without duplicates.
	 */
	private String[] normalizeList(final String[] array) {
		Arrays.sort(array);
		final ArrayList<String> result = new ArrayList<String>();
		for (final String item : array) {
			if (!result.contains(item)) {
				result.add(item);
			}
		}
		return result.toArray(new String[0]);
	}

	private String[] getValidationArray(final ASTElement[] elems, final boolean removeDot) {

		String[] validation = new String[elems.length];

		for (int p = 0; p < elems.length; p++) {

			// A value keeps only the part after its last slash, then loses the markers (I), $ and
			// single quotes, so /data/in/CUST$FILE(I) becomes CUSTFILE.
			String result = elems[p].getTextValue();
			if (result.contains("/")) {
				result = StringUtilities.substringAfterLast(result, "/");
			}
			if (removeDot && result.contains(".")) {
				result = StringUtils.substringBeforeLast(result, ".");
			}
			validation[p] = result.replace("(I)", "").replace("$", "").replace("'", "").trim();
		}

		validation = normalizeList(validation);
		return validation;

	}

	private void addTextCell(final int pos, final String[] texts, final ASTElement tr) {
		final ASTElement td = tr.createAndAppend(TD);
		if (pos < texts.length) {
			// Single quotes are removed from repository names as well as from manual values.
			td.setText(texts[pos].replace("'", ""));
		} else {
			td.setText("--");
		}
	}

}
