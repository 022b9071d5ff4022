/*
 * Parses a COBOL source into an AST, reshapes its tokens into sections, statements and nested
 * level entries, and turns each top-level data entry into a tree of DataDivisionModel objects.
 * structureDocument drives the whole path by calling processSections, processStatements,
 * processLevel88, processLegacyRules and processDD in that order. It then captures the models,
 * computes lengths bottom-up and offsets top-down, and moves each redefining entry to the offset
 * of the entry it redefines. Results go out as an HTML memory map, JSON, GraphML and RDF of the
 * containment and redefines graphs, an AST of embedded SQL and the set of SQL include names, with
 * mapModels linking names to models across these walks.
 */
package com.midadex.lang.cobol.core.ast;

import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.ast.StringMap;
import com.midadex.framework.ast.utils.ASTUtilities;
import com.midadex.framework.ast.utils.ConditionUtils;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.data.DataDivisionModel;
import com.midadex.framework.data.DataDivisionModelList;
import com.midadex.framework.data.FieldLength;
import com.midadex.framework.data.PartitionedDataModel;
import com.midadex.framework.enumeration.GraphBuilderStatus;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.html.HtmlBorderedTable;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlRow;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.utilities.IntegerUtilities;
import com.midadex.framework.utilities.TimingUtilities;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

public class AnalyzeDataDivision extends AnalyzeLegacyStructureBase {

	/*
	 * Determine Variable Structure and Names Build List of Declaration Types Defined
	 * in Working Storage
	 */

	private final SortedSet<String> setSqlIncludes = new TreeSet<String>();

	/**
	 * Element name of a file description entry; processLegacyRules makes it adopt the tokens that
	 * follow it, and structureDocument pairs the file name under it with the name of the record
	 * that follows it.
	 */
	private static final String FD = "fd";

	public AnalyzeDataDivision() throws Exception {
		// nothing to do
	}

	/**
	 * Returns the restructured COBOL AST as a stream; every supplemental writer opened here is
	 * flushed and closed, and both local graphs are removed from support, before it returns.
	 */
	@Override
	public InputStream structureDocument(final ITaskSupport support) throws Exception {
		// Both inputs fall back to empty objects on failure, so the memory map is still written,
		// only without data paths or red markings.
		final PartitionedDataModel pdm = getPartitionedDataModel(support);
		final StringMap variableMap = getVariableList(support);
		final FileDescription fd = new FileDescription();

		preserveVituralFormats();

		final TimingUtilities tu = new TimingUtilities(true);

		tu.printElapsedTime("build vertex");

		// The whole source stream is parsed once here; every later step rewrites this same element
		// list in place.
		final ASTCobol ast = new ASTCobol(support.getSource().getStream());
		final ASTList initialList = ast.getElementList();

		tu.printElapsedTime("load AST");

		/*
		 * Build Set of SQL Include Files
		 */
		initialList.combineToSingleToken("sql-include", "sql", "include");
		// The tokens "sql processed" and "cics processed" become "remove-token" elements, which
		// the processor below deletes together with their exec wrapper.
		initialList.combineToSingleToken("remove-token", "sql", "processed").combineToSingleToken("remove-token",
				"cics", "processed");
		// Balancing exec with end-exec makes each exec element hold its embedded statement as
		// children, which the hasParent("exec") test below and the SQL extraction near the end
		// rely on.
		initialList.retain("exec").balanceWith("end-exec");
		initialList.retain("remove-token").process(new ASTCustomProcessor() {
			@Override
			public void process(final ASTElement elem) {
				// Inside an exec block the exec node is dissolved but its other children are kept;
				// when the marker instead directly follows an exec token, both the marker and that
				// token are removed.
				if (elem.hasParent("exec")) {
					elem.getParent("exec").removeElementPreserveChildren();
					elem.detachFromParent();
				} else if (elem.hasPrevious() && elem.getPrevious().testName("exec")) {
					elem.getPrevious().detachFromParent();
					elem.detachFromParent();
				}
			}
		});
		// The rename lets captureDataStructures find index names under "indexed", and lets
		// processDD make "indexed" adopt the identifiers after it.
		initialList.retain("indexed-by").renameElement("indexed");
		// Balancing parentheses puts a picture repeat count such as the 3 in 9(3) under a
		// left-parens element, which processDD later turns into a "repeat" element.
		initialList.balanceInstruction("left-parens", "right-parens");

		/*
		 * Process Sections
		 */
		processSections(tu, initialList);

		/*
		 * Process Statements
		 */
		processStatements(tu, initialList);

		/*
		 * Process 88 Level
		 */
		processLevel88(support, tu, initialList);

		/*
		 * Structure Instruction Blocks
		 */
		ASTUtilities.structureLogic(initialList);

		// Holds the statement elements built by processStatements; it is taken now because
		// processLegacyRules dissolves those wrappers once it has used them.
		final ASTList statements = initialList.retain("statement");

		// The returned list holds the level-number elements renamed "level"; processDD nests them
		// by level number before captureDataStructures reads them.
		final ASTList levels = processLegacyRules(tu, initialList, statements);

		// Must run before captureDataStructures, because it nests the levels and stores
		// data-length, byte-length and field-compression on each picture, which the models copy.
		processDD(support, tu, ast, initialList);

		/*
		 * Build Data Structure Elements
		 */

		final PrintWriter outJsonDataStructure = support.getSupplementalPrintWriter("target-json-2");

		final PrintWriter outHtml = support.getSupplementalPrintWriter("target-html");

		// Keyed by the unique name each model receives (a repeated name gets a "%n" suffix), so
		// lookups of parents and redefine targets find a single model.
		final Map<String, DataDivisionModel> mapModels = new HashMap<String, DataDivisionModel>();

		final DataDivisionModelList listModels = captureDataStructures(levels, mapModels);

		// Both graph names include the file name, and reset clears anything left in them from
		// earlier use.
		final Graph graphRedefines = support.getLocalGraph("redefines" + support.getFileName());
		graphRedefines.reset();

		final Graph graphStructure = support.getLocalGraph("structure" + support.getFileName());
		graphStructure.reset();

		// Builds the containment edges and the OVERWRITES edges for each record tree.
		for (final DataDivisionModel ddm : listModels) {
			walkAndCaptureRedefinesGraph(ddm, graphRedefines, graphStructure);
		}

		// Lengths must exist before offsets, since each sibling's offset is the previous sibling's
		// offset plus its byte length.
		for (final DataDivisionModel ddm : listModels) {
			walkAndMapMemoryLengths(ddm, graphRedefines);
		}

		// This pass places only entries that redefine nothing; redefining entries are placed by
		// the redefines walk below.
		for (final DataDivisionModel ddm : listModels) {
			walkAndMapMemoryOffsetsIgnoreRedefines(ddm, graphRedefines);
		}

		// The walk starts at entries that redefine nothing and follows inverse edges to the
		// entries that redefine them, so a target already has its offset when its redefiner copies
		// it. Example: B REDEFINES A and C REDEFINES B; the walk from A reaches B, then C.
		for (final Vertex v : graphRedefines.getVertexList(OntClass.COMPOUNDTYPE)) {
			if (!v.hasForwardEdge()) {
				walkAndResolveRedefines(v, mapModels, new HashSet<Edge>(), graphRedefines);
			}
		}

		// Any model still without an offset is reported; this happens when a preceding sibling had
		// no offset or no byte length.
		for (final String name : mapModels.keySet()) {
			final DataDivisionModel ddm = mapModels.get(name);
			if (ddm.getByteOffset() == null) {
				CoreLogger.showWarning("Data Offset Undefined", name);
			}
		}

		// Record name to byte offset to the models starting there; TreeMaps make the HTML list
		// records by name and fields by ascending offset.
		final SortedMap<String, SortedMap<Integer, List<DataDivisionModel>>> mapMemory = new TreeMap<String, SortedMap<Integer, List<DataDivisionModel>>>();

		for (final DataDivisionModel ddmTop : listModels) {
			final String nameTop = ddmTop.getName();
			if (!mapMemory.containsKey(nameTop)) {
				mapMemory.put(nameTop, new TreeMap<Integer, List<DataDivisionModel>>());
			}
			final SortedMap<Integer, List<DataDivisionModel>> mapDdm = mapMemory.get(nameTop);
			// The record itself and every descendant is bucketed, so a level 88 entry, which
			// copies its parent's offset, lands in the same bucket as its parent.
			for (final DataDivisionModel ddm : getDescendantOrSelfDataDivisionModels(ddmTop)) {
				final Integer byteOffset = ddm.getByteOffset();
				if (byteOffset != null) {
					if (!mapDdm.containsKey(byteOffset)) {
						mapDdm.put(byteOffset, new ArrayList<DataDivisionModel>());
					}
					mapDdm.get(byteOffset).add(ddm);
				} else {
					CoreLogger.showWarning("Byte Offset is NULL", ddm.getName());
				}
			}

		}

		final HtmlRoot htmlroot = HtmlHelper.getRoot("Memory Map - " + support.getFileName() + " - " + new Date(),
				outHtml);

		for (final String nameTop : mapMemory.keySet()) {
			final SortedMap<Integer, List<DataDivisionModel>> mapBypeOffset = mapMemory.get(nameTop);
			final Set<Integer> keySet = mapBypeOffset.keySet();

			htmlroot.addHeader("h3", "Memory Map Of " + nameTop);
			final HtmlBorderedTable htmlTable = htmlroot.addTable(
					new String[] { "Offset", "Name", "Data Model", "Length(Bytes)" });

			for (final Integer offset : keySet) {
				final List<DataDivisionModel> ddmList = mapBypeOffset.get(offset);
				// The offset cell is written once per offset, on the first row, with a rowspan
				// over all fields there; three fields at offset 10 give one cell spanning three
				// rows.
				boolean open = false;
				for (final DataDivisionModel field : ddmList) {
					final HtmlRow htmlRow = htmlTable.addRow();
					if (!open) {
						open = true;
						htmlRow.addCell().setAttribute("rowspan", "" + ddmList.size()).addContent(offset);
					}
					final String nameField = field.getName();
					String name;
					// Drops the "%n" suffix added for duplicate names and turns hyphens into
					// underscores so the name matches the dictionary's key form.
					if (nameField.contains("%")) {
						name = StringUtils.substringBefore(nameField, "%").replace("-", "_");
					} else {
						name = nameField.replace("-", "_");
					}
					final List<String> pathList = pdm.getEntry(name);
					String dataPath;
					if (pathList != null) {
						// The dictionary path is joined with "-->"; a path of ["A", "B"] shows as
						// "A-->B", and a missing path shows as a non-breaking space.
						final StringBuffer sb = new StringBuffer();
						for (final String item : pathList) {
							if (sb.length() != 0) {
								sb.append("-->");
							}
							sb.append(item);
						}
						dataPath = sb.toString();
					} else {
						dataPath = "&nbsp;";
					}
					final String fieldDescriptor = getFieldDescriptor(field);
					// A field listed in the variable list but lacking a dictionary path is shown
					// in red with an asterisk.
					if (variableMap.containsEntry(nameField) && (pathList == null)) {
						htmlRow.addCell().addContent("<p style='color:red'>" + fieldDescriptor + "*</p>");
					} else {
						htmlRow.addCell().addContent(fieldDescriptor);
					}
					htmlRow.addCell().addContent(dataPath.replace(".", "_"));
					htmlRow.addCell().addContent(field.getByteLength());
				}
			}
		}

		htmlroot.print();

		outJsonDataStructure.print(GsonHelper.toJsonFormatted(listModels));

		final PrintWriter outGraphmlStructure = support.getSupplementalPrintWriter("target-graphml-1");
		final PrintWriter outGraphmlRedefines = support.getSupplementalPrintWriter("target-graphml-2");

		final PrintWriter outRdfStructure = support.getSupplementalPrintWriter("target-rdf-1");
		final PrintWriter outRdfRedefines = support.getSupplementalPrintWriter("target-rdf-2");

		// File Definition map
		final PrintWriter outJsonFileDefinition = support.getSupplementalPrintWriter("target-json-3");

		// For each level element that follows an fd, the previous sibling is that fd; its first
		// identifier is the file name and the level's first defined identifier is the record name,
		// and pairs missing either are skipped.
		initialList.retain(FD).getNext().retain("level").process(new ASTCustomProcessor() {
			@Override
			public void process(final ASTElement elem) {
				final ASTElement levelNameElem = elem.asList().getFirstChild("definition").getFirstChild("identifier")
						.getFirstElement();
				final ASTElement fdNameElem = elem.getPrevious().getFirstChild("identifier");
				if ((fdNameElem != null) && (levelNameElem != null)) {
					final String fdName = fdNameElem.getAttribute("text");
					final String levelName = levelNameElem.getAttribute("text");
					fd.addEntry(fdName, levelName);
				}
			}
		});
		outJsonFileDefinition.print(GsonHelper.toJsonFormatted(fd));

		// The filter labels vertices by base name in both GraphML outputs.
		final GraphFilter filter = new GraphFilterDefault();
		filter.setViewMode(ViewMode.BASE_NAME);

		graphRedefines.toRDF(outRdfRedefines);
		graphStructure.toRDF(outRdfStructure);

		GraphmlUtils.buildGraphmlForwardFromGraph(graphStructure, outGraphmlStructure, filter);
		GraphmlUtils.buildGraphmlForwardFromGraph(graphRedefines, outGraphmlRedefines, filter);

		support.flushAndClose(outGraphmlRedefines);
		support.flushAndClose(outGraphmlStructure);
		support.flushAndClose(outHtml);
		support.flushAndClose(outJsonDataStructure);
		support.flushAndClose(outJsonFileDefinition);
		support.flushAndClose(outRdfRedefines);
		support.flushAndClose(outRdfStructure);

		// ------------------------------------------

		final ASTDocument astSql = new ASTDocument("result");

		// Each exec element that has a sql child is deep-copied under the result document's root,
		// giving an AST of only the embedded SQL.
		initialList.retain("exec").getFirstChild("sql").getParent().process(new ASTCustomProcessor() {
			@Override
			public void process(final ASTElement elem) {
				astSql.getDocumentElement().appendChild(astSql.importElement(elem, true));
			}
		});

		// The token after each sql-include marker is the include name; the set is an instance
		// field, so it keeps names from earlier calls on the same instance, sorted and without
		// duplicates.
		setSqlIncludes.addAll(initialList.retain("sql-include").getNext().getAttribute("text"));

		final PrintWriter outSqlIncludes = support.getSupplementalPrintWriter("target-json-4");
		outSqlIncludes.print(GsonHelper.toJsonFormatted(setSqlIncludes));
		support.flushAndClose(outSqlIncludes);

		final PrintWriter outSql = support.getSupplementalPrintWriter("target-ast");
		outSql.print(astSql.serialize(true));
		support.flushAndClose(outSql);

		support.removeGraph(graphStructure);
		support.removeGraph(graphRedefines);

		// The returned stream reflects every rewrite above, including the nested levels and the
		// SQL restructuring.
		return ast.toInputStream();
	}

	/**
	 * Reads the partitioned data model from "source-json-1"; a null result or any exception yields
	 * an empty model, the exception being logged first.
	 */
	private PartitionedDataModel getPartitionedDataModel(final ITaskSupport support) {
		try {
			final PartitionedDataModel pdm = support
					.getOrCreateSupplementalJsonSource("source-json-1", PartitionedDataModel.class);
			if (pdm != null) {
				return pdm;
			}
			return new PartitionedDataModel();
		} catch (final Exception e) {
			CoreLogger.showError("Unable to Read Data Dictionary", e.getMessage());
			return new PartitionedDataModel();
		}
	}

	/**
	 * Reads the variable list from "source-json-2" the same way, returning an empty map on null or
	 * on a logged exception.
	 */
	private StringMap getVariableList(final ITaskSupport support) {
		try {
			final StringMap map = support.getOrCreateSupplementalJsonSource("source-json-2",
					StringMap.class);
			if (map != null) {
				return map;
			}
			return new StringMap();
		} catch (final Exception e) {
			CoreLogger.showError("Unable to Read Variable List", e.getMessage());
			return new StringMap();
		}
	}

	/**
	 * Indents by four non-breaking spaces per depth step, pads the level to two digits and drops
	 * any "%n" suffix; depth 2, level 5 and name "AMT%3" give eight spaces, "05", a space and
	 * "AMT".
	 */
	public String getFieldDescriptor(final DataDivisionModel field) {

		final StringBuffer sb = new StringBuffer();
		for (int p = 0; p < field.getDepth(); p++) {
			sb.append("&nbsp;&nbsp;&nbsp;&nbsp;");
		}
		sb.append(StringUtils.leftPad(String.format("%d", field.getLevel()), 2, "0"));
		sb.append("&nbsp;");

		if (field.getName().contains("%")) {
			sb.append(StringUtils.substringBefore(field.getName(), "%"));
		} else {
			sb.append(field.getName());
		}

		return sb.toString();
	}

	// ----------------------

	private List<DataDivisionModel> getDescendantOrSelfDataDivisionModels(final DataDivisionModel ddm) {
		// Collects the model and all its descendants in pre-order, parent before children.
		final List<DataDivisionModel> result = new ArrayList<DataDivisionModel>();
		walkAndCaptureDescendantsOrSelf(ddm, result);
		return result;
	}

	private void walkAndCaptureDescendantsOrSelf(final DataDivisionModel ddm, final List<DataDivisionModel> result) {
		result.add(ddm);
		for (final DataDivisionModel ddmChild : ddm.getChildren()) {
			walkAndCaptureDescendantsOrSelf(ddmChild, result);
		}
	}

	// ----------------

	private void walkAndResolveRedefines(final Vertex v, final Map<String, DataDivisionModel> mapModels,
			final HashSet<Edge> visited, final Graph graph) {
		// Vertices are created with model names, so the base name is the key into mapModels.
		final String key = v.getBaseName();

		final DataDivisionModel ddm = mapModels.get(key);

		if (ddm != null) {
			// Only a redefining entry changes here; it takes its target's record name and offset,
			// and walkAndMapMemoryOffsets then places its subtree, this time counting redefining
			// children too.
			if (ddm.hasRedefines()) {
				final String redefines = ddm.getRedefines();
				final DataDivisionModel ddmRefedined = mapModels.get(redefines);
				if (ddmRefedined != null) {
					ddm.setTopRoot(getTopRoot(ddmRefedined, mapModels));
					ddm.setByteOffset(ddmRefedined.getByteOffset());
					walkAndMapMemoryOffsets(ddm, graph);
				} else {
					CoreLogger.showError("AnalyzeDataDivision/DataDivisionModel is NULL", redefines);
				}
			}
		} else {
			CoreLogger.showError("AnalyzeDataDivision/DataDivisionModel is NULL", key);
		}

		// Tracking visited edges stops an edge from being followed twice when several paths reach
		// the same vertex.
		for (final Edge e : v.getInverseEdges()) {
			if (!visited.contains(e)) {
				visited.add(e);
				walkAndResolveRedefines(e.getTargetVertex(), mapModels, visited, graph);
			}
		}
	}

	/**
	 * Follows parent names through mapModels until a model has no parent, returning the name of
	 * the outermost record, or null for a null model.
	 */
	private String getTopRoot(final DataDivisionModel ddm, final Map<String, DataDivisionModel> mapModels) {
		if (ddm != null) {
			DataDivisionModel ddmTop = ddm;
			while (ddmTop.getParent() != null) {
				ddmTop = mapModels.get(ddmTop.getParent());
			}
			return ddmTop.getName();
		}
		return null;
	}

	/**
	 * Top-level roots that redefine nothing start at 0; a child that redefines nothing starts at
	 * its parent's offset if it is the first such child, else at the previous one's offset plus
	 * its byte length. Children of lengths 4 and 6 under a parent at 0 sit at 0 and 4, and a
	 * redefining child between them does not move the second.
	 */
	private void walkAndMapMemoryOffsetsIgnoreRedefines(final DataDivisionModel ddm, final Graph graph) {
		if (!ddm.hasParent() && !ddm.hasRedefines()) {
			ddm.setByteOffset(0);
		}
		DataDivisionModel prevChild = null;
		for (final DataDivisionModel child : ddm.getChildren()) {
			if (!child.hasRedefines()) {
				// if it does not have redefine, assign based off of
				// delta of non redefined child
				if (child.getLevel() == 88) {
					// special 88 handling inherits parent details
					child.setByteOffset(ddm.getByteOffset());
					child.setByteLength(ddm.getByteLength());
					child.setDataLength(ddm.getDataLength());
				} else {
					if (prevChild == null) {
						child.setByteOffset(ddm.getByteOffset());
					} else {
						// If the previous sibling lacks an offset or length, this child keeps a
						// null offset, which the later checks report.
						if ((prevChild.getByteOffset() != null) && (prevChild.getByteLength() != null)) {
							child.setByteOffset(prevChild.getByteOffset() + prevChild.getByteLength());
						}
					}
					// Level 88 children never become prevChild, since they occupy no storage of
					// their own.
					prevChild = child;
				}
			}
			walkAndMapMemoryOffsetsIgnoreRedefines(child, graph);
		}
	}

	/**
	 * Same layout as the pass above, but redefining children also take a position; any entry
	 * without a parent is set to offset 0.
	 */
	private void walkAndMapMemoryOffsets(final DataDivisionModel ddm, final Graph graph) {
		if (!ddm.hasParent()) {
			ddm.setByteOffset(0);
		}
		DataDivisionModel prevChild = null;
		for (final DataDivisionModel child : ddm.getChildren()) {
			if (child.getLevel() == 88) {
				// special 88 handling inherits parent details
				child.setByteOffset(ddm.getByteOffset());
				child.setByteLength(ddm.getByteLength());
				child.setDataLength(ddm.getDataLength());
			} else {
				if (prevChild == null) {
					child.setByteOffset(ddm.getByteOffset());
				} else {
					if ((prevChild.getByteOffset() != null) && (prevChild.getByteLength() != null)) {
						child.setByteOffset(prevChild.getByteOffset() + prevChild.getByteLength());
					}
				}
				prevChild = child;
			}
			walkAndMapMemoryOffsets(child, graph);
		}
	}

	/**
	 * Post-order, so children have lengths before their group is summed; a group without its own
	 * data length gets the sum of its children, leaving out redefining children because they
	 * overlay storage.
	 */
	private void walkAndMapMemoryLengths(final DataDivisionModel ddm, final Graph graph) {

		for (final DataDivisionModel child : ddm.getChildren()) {
			walkAndMapMemoryLengths(child, graph);
		}
		if (!ddm.hasDataLength() && ddm.hasChildLength()) {
			FieldLength currentFieldLength = new FieldLength(0, 0);
			for (final DataDivisionModel ddmChild : ddm.getChildren()) {
				if (ddmChild.hasDataLength() && !ddmChild.hasRedefines()) {
					final FieldLength childFieldLength = ddmChild.getFieldLength();
					currentFieldLength.increment(childFieldLength);
				}
			}
			ddm.setFieldLength(currentFieldLength);
		}
		// Occurs keeps the single-item lengths and multiplies the totals; a group of 3 and 5 bytes
		// with OCCURS 4 keeps 8 as the single length and gets 32. If a length is null the warning
		// is logged and the remaining updates are skipped.
		if (ddm.hasOccurs()) {
			try {
				final int occursCount = ddm.getOccurs();
				ddm.setByteLengthSingle(ddm.getByteLength());
				ddm.setDataLengthSingle(ddm.getDataLength());
				ddm.setByteLength(ddm.getByteLength() * occursCount);
				ddm.setDataLength(ddm.getDataLength() * occursCount);
			} catch (final Exception e) {
				CoreLogger.showWarning("Error Procesing Occurs", ddm.getName());
			}
		}
	}

	/**
	 * Adds a CONTAINS edge from each entry to each named child and an OVERWRITES edge from each
	 * redefining entry to its target; a child with an empty name gets no edge but its subtree is
	 * still walked.
	 */
	private void walkAndCaptureRedefinesGraph(final DataDivisionModel ddm, final Graph graphRedefines,
			final Graph graphStructure) {
		final String name = ddm.getName();
		if (ddm.hasRedefines()) {
			final String redefines = ddm.getRedefines();
			final Vertex vSource = graphRedefines.findOrCreateVertex(OntClass.COMPOUNDTYPE, name);
			final Vertex vTarget = graphRedefines.findOrCreateVertex(OntClass.COMPOUNDTYPE, redefines);
			vSource.addEdge(OntProperty.OVERWRITES, vTarget);
		}
		for (final DataDivisionModel child : ddm.getChildren()) {
			final Vertex vSource = graphStructure.findOrCreateVertex(OntClass.COMPOUNDTYPE, name);
			final String varName = child.getName();
			if (!varName.isEmpty()) {
				final Vertex vTarget = graphStructure.findOrCreateVertex(OntClass.COMPOUNDTYPE, varName);
				vSource.addEdge(OntProperty.CONTAINS, vTarget);
			} else {
				CoreLogger.showWarning("AnalyzeDataDivision/REDEFINES Target must have name, contained by parent", name);
			}
			walkAndCaptureRedefinesGraph(child, graphRedefines, graphStructure);
		}
	}

	/**
	 * Attaches the tokens after each fd, folds each section's name into the section element,
	 * renames level numbers to "level" with their clause tokens as children, then dissolves the
	 * statement wrappers.
	 */
	public ASTList processLegacyRules(final TimingUtilities tu, final ASTList initialList, final ASTList statements) {
		// Fix the FD
		statements.getFirstChild().retain(FD).adoptFollowingSiblings();

		// Move all sections to same level as statements
		statements.getFirstChild("section").adoptPreviousSibling().moveFirstChildNameToTextAttribute();

		// Fix the Level Structure
		final ASTList levels = statements.getFirstChild().retain("number").renameElement("level");
		// Each level adopts its clause tokens, and each value then adopts the literals after it,
		// which captureDataStructures reads as the entry's values.
		levels.adoptFollowingSiblings();
		levels.getChildren("value").adoptFollowingSiblings();

		// Eliminate Statements Level - Flatten
		statements.removeElementPreserveChildren();

		// ----------------
		// Turn section into Grouped
		initialList.retain("section").balanceByStopper("section");

		// Build Level Structure
		initialList.retain("level").groupChildrenByStopperOrInstruction("picture", "value", "justified", "usage", "comp",
				"comp-1", "comp-2", "comp-3", "comp-4", "occurs");
		// The list holds the level elements only; processDD nests them by number.
		tu.printElapsedTime("build lists");

		return levels;
	}

	/**
	 * For each level number 88, the identifier after it is the condition name and is recorded with
	 * the elements that follow it; the result is written to "target-json-1".
	 */
	public void processLevel88(final ITaskSupport support, final TimingUtilities tu, final ASTList initialList)
			throws IOException {
		final Level88 level88 = new Level88();

		initialList.retain("number").retainWithAttributes("text", "88").getNext().retain("identifier")
				.process(new ASTCustomProcessor() {
					@Override
					public void process(final ASTElement elem) {
						level88.addEntry(elem.getAttribute("text"), elem.getNextElements());
					}
				});

		final PrintWriter outJson = support.getSupplementalPrintWriter("target-json-1");
		outJson.print(GsonHelper.toJsonFormatted(level88));

		tu.printElapsedTime("level 88 capture");
		support.flushAndClose(outJson);
	}

	/**
	 * Each dot adopts every sibling up to the next dot and is renamed "statement", so a statement
	 * holds the tokens after the dot that ends the previous one.
	 */
	public void processStatements(final TimingUtilities tu, final ASTList initialList) {
		// Isolate Statements
		initialList.process(new ASTCustomProcessor() {
			@Override
			public void process(final ASTElement elem) {
				if (elem.testName("dot")) {
					ASTElement next = elem.getNext();
					while ((next != null) && !"dot".equals(next.getName())) {
						// The next sibling is read before appendChild moves the current element,
						// as the move changes what follows it.
						final ASTElement following = next.getNext();
						elem.appendChild(next);
						next = following;
					}
					elem.renameElement("statement");
				}
			}
		});

		tu.printElapsedTime("isolate statements");
	}

	/**
	 * When a section keyword has exactly one element before it in its parent, that element is its
	 * name: the name is copied to the text attribute, removed, and the parent wrapper dissolved.
	 * Each section then adopts siblings up to the next section.
	 */
	public void processSections(final TimingUtilities tu, final ASTList initialList) {
		// Process Sections
		initialList.retain("section").process(new ASTCustomProcessor() {
			@Override
			public void process(final ASTElement elem) {
				final ASTElement parent = elem.getParent();
				if (elem.getPreviousElements().size() == 1) {
					final ASTElement elemSection = elem.getPrevious();
					elem.setAttribute("text", elemSection.getAttribute("text"));
					elemSection.detachFromParent();
					parent.removeElementPreserveChildren();
				}
			}
		});
		initialList.retain("section").adoptFollowingSiblingsToStopperNoList("section");

		tu.printElapsedTime("structure sections");
	}

	/**
	 * Builds one model tree per outermost level element, filling mapModels on the way; an element
	 * without a definition child yields no model.
	 */
	public DataDivisionModelList captureDataStructures(final ASTList levels,
			final Map<String, DataDivisionModel> mapModels) {

		final DataDivisionModelList listModels = new DataDivisionModelList();

		// Holds every name issued during this call, across all trees, so duplicates are found
		// between records as well.
		final HashSet<String> ccCount = new HashSet<String>();

		levels.process(new ASTCustomProcessor() {
			@Override
			public void process(final ASTElement elem) {
				// Nested levels are built by recursion from their ancestor, so only outermost
				// levels start a tree.
				if (!elem.hasAncestor("level")) {
					final DataDivisionModel buildDataDefintition = buildDataDefintition(elem, null, mapModels);
					if (buildDataDefintition != null) {
						listModels.add(buildDataDefintition);
					}
				}
			}

			public DataDivisionModel buildDataDefintition(final ASTElement elem, final DataDivisionModel parent,
					final Map<String, DataDivisionModel> mapModels) {
				final ASTElement definition = elem.getFirstChild("definition");
				DataDivisionModel ddm;
				if (definition != null) {
					ddm = new DataDivisionModel();
					if (parent != null) {
						parent.addChild(ddm);
					}

					ddm.setLevel(elem.getIntegerAttribute("text"));
					// Depth counts level ancestors including itself, so an outermost entry has
					// depth 1.
					ddm.setDepth(elem.getAncestorsOrSelf("level").size());

					final ASTElement firstChild = definition.getFirstChild();
					// A definition that starts with a picture has no name, so a FILLER element is
					// inserted to name it.
					if ((firstChild != null) && firstChild.testName("picture")) {
						definition.createAndAppendAsFirstChild("filler").setAttribute("text", "filler".toUpperCase());
					}

					final String text = ensureUniqueName(definition.getFirstChildText(), ccCount);
					ddm.setName(text);
					mapModels.put(ddm.getName(), ddm);

					final List<String> listValues = new ArrayList<String>();
					// A quoted string adds its single text, while other value elements add their
					// whole text attribute list.
					if (definition.hasChild("value")) {
						definition.getFirstChild("value").getChildren().process(new ASTCustomProcessor() {
							@Override
							public void process(final ASTElement elem) {
								if (elem.testName("single-quoted-string")) {
									listValues.add(elem.getAttribute("text"));
								} else {
									listValues.addAll(elem.getAttributeList("text"));
								}
							}
						});
					}
					if (definition.hasChild("values")) {
						definition.getFirstChild("values").getChildren().process(new ASTCustomProcessor() {
							@Override
							public void process(final ASTElement elem) {
								listValues.add(elem.getAttribute("text"));
							}
						});
					}
					ddm.setValues(listValues);

					if (definition.hasChild("picture")) {
						final ASTElement picture = definition.getFirstChild("picture");
						ddm.setDataLength(picture.getIntegerAttribute("data-length"));
						ddm.setByteLength(picture.getIntegerAttribute("byte-length"));
						ddm.setFieldCompression(picture.getAttribute("field-compression"));

						// Only pictures containing a V get a decimal portion; otherwise it stays
						// unset.
						final ASTList listPicV = picture.getChildren().retainWithAttributes("text", "V");
						if (!listPicV.isEmpty()) {
							final ASTElement vElem = listPicV.getFirstElement();
							// The decimal portion counts the character elements after the 'V', plus
							// each repeat count after it minus one. Example: "S9V9(3)" gives
							// 1 + (3 - 1) = 3.
							int decimal = 0;
							boolean afterV = false;
							for (final ASTElement item : picture.getChildren()) {
								if (!afterV && vElem.getAttribute("text").equals(item.getAttribute("text"))) {
									afterV = true;
								} else if (afterV && item.testName("character")) {
									decimal++;
								} else if (afterV && item.testName("repeat")) {
									decimal += item.getIntegerAttribute("text") - 1;
								}
							}
							ddm.setDecimalNumberPortion(decimal);
						}
					}
					if (definition.hasChild("redefines")) {
						// The target name is the sibling that processDD made the redefines element
						// adopt.
						ddm.setRedefines(definition.getFirstChild("redefines").getFirstChildText());
					}

					if (definition.hasChild("occurs")) {
						final ASTElement occurs = definition.getFirstChild("occurs");
						if (occurs.hasChild("number")) {
							// The last number in the clause is used, so with two numbers the later
							// one becomes the count.
							final int occursCount = occurs.getLastChild("number").getIntegerAttribute("text");
							ddm.setOccurs(occursCount);
						}
						if (occurs.hasChild("indexed")) {
							for (final ASTElement item : occurs.getFirstChild("indexed").getChildren("identifier")) {
								ddm.addIndex(item.getAttribute("text"));
							}
						}
					}
					// Each nested level becomes a child model through addChild in the recursive
					// call.
					for (final ASTElement child : elem.getChildren("level")) {
						buildDataDefintition(child, ddm, mapModels);
					}
				} else {
					ddm = null;
				}
				return ddm;
			}

			// The first use keeps the name; a repeat gets "%" plus the current set size, and the
			// new name is stored too. With {A, B, FILLER} issued, a second FILLER becomes
			// "FILLER%3".
			private String ensureUniqueName(final String name, final Set<String> ccCount) {
				if (ccCount.contains(name)) {
					final String newName = name + "%" + ccCount.size();
					ccCount.add(newName);
					return newName;
				}
				ccCount.add(name);
				return name;
			}
		});

		return listModels;
	}

	public void processDD(final ITaskSupport support, final TimingUtilities tu, final ASTCobol ast,
			final ASTList initialList) throws IOException {

		// --------------- Build Levels

		final ASTList levels = initialList.retain("level");

		// Each level first wraps its own tokens in "definition", then takes following levels with
		// larger numbers as children until one with an equal or smaller number. For 01 A, 05 B, 10
		// C, 05 D the result is A holding B and D, with C moved under B when B is processed.
		for (final ASTElement elem : levels) {
			// wrap level section
			elem.wrapAllChildren("definition");

			ASTElement nextElement = elem.getNext("level");
			final Set<ASTElement> visited = new HashSet<ASTElement>();

			while (nextElement != null) {
				if (!visited.contains(nextElement)) {
					visited.add(nextElement);

					final int levelCurrent = IntegerUtilities.getValue(elem.getAttribute("text"));
					final int levelNext = IntegerUtilities.getValue(nextElement.getAttribute("text"));

					if (levelCurrent < levelNext) {
						elem.detachAndAppendAsChild(nextElement);
						nextElement = elem.getNext("level");
					} else {
						break;
					}
				} else {
					CoreLogger.showError("AnalyzeDataDivision/Emergerncy Break", "level");
				}
			}
		}
		tu.printElapsedTime("build levels");

		// ------------ Build Redefines
		levels.getDescendants("redefines").adoptFollowingSibling();

		// ------------ Remove single quotes
		levels.getDescendants("single-quoted-string").removeSingleQuotes();

		// ------------ Build Values
		levels.getDescendants("values").adoptFollowingSiblingsToInstruction();

		// ------------ Build Picture
		levels.getDescendantsOrSelf("picture").process(new ASTCustomProcessor() {
			@Override
			public void process(final ASTElement elemPicture) {
				elemPicture.getChildren().process(new ASTCustomProcessor() {
					@Override
					public void process(final ASTElement elem) {
						final String name = elem.getName();
						switch (name) {
						case "number":
						case "identifier":
							final String text = elem.getAttribute("text");
							if (text.length() > 1) {
								elem.setAttribute("original-text", text);
								final Character s = elem.getAttribute("text").charAt(0);
								elem.setAttribute("text", s.toString());
								for (int p = text.length() - 1; p != 0; p--) {
									final Character c = text.charAt(p);
									final ASTElement clone = elem.clone(false);
									clone.insertAfter(elem);
									clone.setAttribute("text", c.toString());
									clone.setAttribute("original-text", text);
									if (c.equals('V')) {
										clone.renameElement("decimal-point");
									} else if (c.equals('S')) {
										clone.renameElement("sign");
									} else {
										clone.renameElement("character");
									}
								}
								// The first character stays on the original element, so only it is
								// tested here, as the clones are above.
								if (s.equals('V')) {
									elem.renameElement("decimal-point");
								} else if (s.equals('S')) {
									elem.renameElement("sign");
								} else {
									elem.renameElement("character");
								}
							} else {
								elem.renameElement("character");
							}
							break;
						// A parenthesised count becomes a "repeat" element and the parentheses are
						// dissolved.
						case "left-parens":
							if (elem.hasChild()) {
								elem.getFirstChild().renameElement("repeat");
								elem.removeElementPreserveChildren();
							}
							break;
						}
					}
				});
				// Length is the characters plus each repeat minus one, since the repeated
				// character is already counted; "9(5)V99" gives 3 characters plus 4, so 7.
				final ContentContainer<Integer> ccLength = new ContentContainer<Integer>(0);
				ccLength.increment(elemPicture.getChildren("character").size());
				elemPicture.getChildren("repeat").process(new ASTCustomProcessor() {
					@Override
					public void process(final ASTElement elem) {
						ccLength.increment(elem.getIntegerAttribute("text") - 1);
					}
				});
				final Integer length = ccLength.getCount();
				elemPicture.setAttribute("data-length", length);

				// COMP-3 packs two digits per byte plus a sign nibble: length / 2 + 1 bytes
				// 1234 ......... 4 digits, plus sign, is 3 bytes
				// 12345 ........ 5 digits, plus sign, is 3 bytes
				// 123456 ....... 6 digits, plus sign, is 4 bytes
				// 1 ............ 1 digit, plus sign, is 1 byte
				// 12 ........... 2 digits, plus sign, is 2 bytes

				final ASTElement parent = elemPicture.getParent();
				// Binary fields take 2 bytes up to 4 digits, 4 bytes up to 9 and 8 bytes up to 17;
				// PIC 9(7) COMP gets 4 bytes, and 18 digits or more sets no byte length.
				if (parent.hasChild("computational")) {
					if (length < 5) {
						// truncated length to double byte
						elemPicture.setAttribute("byte-length", 2);
					} else if (length < 10) {
						elemPicture.setAttribute("byte-length", 4);
					} else if (length < 18) {
						elemPicture.setAttribute("byte-length", 8);
					}
					elemPicture.setAttribute("field-compression", "computational");
				} else if (parent.hasChild("computational-3")) {
					elemPicture.setAttribute("byte-length", (length / 2) + 1);
					elemPicture.setAttribute("field-compression", "computational-3");
				} else {
					// Without compression each digit takes one byte.
					elemPicture.setAttribute("byte-length", length);
				}
			}
		});

		// ----------------

		initialList.isolateByDelimiter("sql-comma", "item");
		tu.printElapsedTime("build picture");

		initialList.groupOperator("sql-dot");
		tu.printElapsedTime("build groupOperator");
		initialList.groupOperator("sql-eq", "sql-ne");
		tu.printElapsedTime("build groupOperator");

		ConditionUtils.verifyConditionStructure(initialList);
		tu.printElapsedTime("build verifyConditionStructure");

		ast.captureDataStructures(support);
		tu.printElapsedTime("build captureDataStructures");

		initialList.retain("item").getParent("item").removeElementPreserveChildren();
		tu.printElapsedTime("build removeElementPreserveChildren");

		initialList.retain("sql-for", "sql-cursor", "sql-update").adoptFollowingSiblings();
		tu.printElapsedTime("build adoptFollowingSiblings");

		initialList.retain("sql-count").adoptFollowingSibling("left-parens");
		tu.printElapsedTime("build adoptFollowingSiblings");

		// -------------- Remove Statements
		initialList.retain("statement").removeElementPreserveChildren();

		// ----------------

		initialList.retain("indexed").adoptFollowingSiblingsToInstruction();

		// ----------------

		final GraphFilter filter = new GraphFilterDefault();
		filter.setViewMode(ViewMode.BASE_NAME);
		filter.addGraphBuilderStatus(GraphBuilderStatus.HIDE_EDGE_NAMES);

		tu.printElapsedTime("build ssa");
	}

}
