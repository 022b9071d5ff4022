/*
 * Builds a module-dependency graph for one COBOL source. The source is parsed into an AST, and
 * data-division names are mapped to their definitions. Each EXEC CICS LINK becomes an ACCESSES
 * edge and, unless disabled, each CALL becomes a CALLS edge, in both cases from the current module
 * to its target. A target given as a literal is used directly, while a target given through a
 * variable is resolved through the data-division map to the literal in that variable's VALUE
 * clause. Edges go into the main graph obtained from CobolSupport, which is then printed as RDF to
 * the target.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.enumeration.GraphBuilderStatus;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.exception.EscapeConstants;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.cobol.core.ast.ASTCobol;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DemoCICS implements IFrameworkGraphene, CoreConstants, EscapeConstants {
	private static final String CICS_IDENTIFIER = "cics-identifier";
	/**
	 * Input parameter name; a value of Y, in any case, limits the run to CICS links.
	 */
	private static final String CICS_ONLY = "_cics-only";
	/**
	 * Kept as a field so the missing-lookup log lines in both capture passes can name the input
	 * file.
	 */
	private String sourceFileName = null;
	private Boolean traceCicsOnly = false;

	/**
	 * Order matters here: the definition map is built and the file name stored before the capture
	 * passes run, and output is written last so it holds every edge added in this run.
	 */
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		TaskStatus result = new TaskStatus();

		TaskSupportImpl support = new CobolSupport(source, target);

		Graph graph = support.getGraphMain();

		ASTCobol ast = new ASTCobol(source.getStream());
		// Built once and shared by both capture passes.
		Map<String, ASTElement> map = buildDataDivisionMap(ast);
		sourceFileName = source.getFileName();
		if (sourceFileName.equals("")) {

		}

		// parameter Y traces CICS links only
		traceCicsOnly = ((source.getParameterValue(CICS_ONLY) != null) ? source.getParameterValue(CICS_ONLY).equalsIgnoreCase("Y") : false);

		captureCicsLinks(support, graph, ast, map);

		// A missing parameter gives false, so CALL statements are captured by default.
		if (!traceCicsOnly) {
			captureCalls(support, graph, ast, map);
		}

		dispalyResults(target, support, graph);

		return result;
	}

	/**
	 * Sets the GraphML view to base names with edge names hidden, passes output names to the
	 * main-graph parameters, then prints the graph as RDF to the target writer.
	 */
	private void dispalyResults(IAdapterOutput target, TaskSupportImpl support, Graph graph)
			throws ClassNotFoundException, IOException {
		GraphFilter filter = new GraphFilterDefault();
		filter.setViewMode(ViewMode.BASE_NAME);
		filter.addGraphBuilderStatus(GraphBuilderStatus.HIDE_EDGE_NAMES);
		support.getGraphMainParameters().saveRdf("target-rdf-1").saveGraphml("target-graphml-1")
				.setGraphFilter(filter);

		graph.toRDF(target.getPrintWriter());
	}

	/**
	 * Each LINK PROGRAM operand is handled one of two ways: a variable is resolved through the
	 * data-division map, and a quoted literal is used as it stands; an operand with neither is
	 * skipped without a log line.
	 */
	private void captureCicsLinks(TaskSupportImpl support, Graph graph, ASTCobol ast, Map<String, ASTElement> map) {

		for (ASTElement cicsPgm : ast.getDescendantsOrSelf("exec-cics-link").getFirstChild("cics-program")) {
			if (cicsPgm.getFirstDescendant(CICS_IDENTIFIER) != null) {
				ASTElement elem = cicsPgm.getFirstDescendant("cics-identifier");
				String name = elem.getAttribute("text");

				ASTElement definition = map.get(name);
				// Resolution succeeds only when the variable is in the map and its first VALUE
				// clause holds a single-quoted string; a definition with VALUE 'PGMB' gives target
				// PGMB, while one with no VALUE or a numeric VALUE is logged as a missing lookup.
				if ((definition != null) && !definition.getDescendants("value").isEmpty()
						&& definition.getDescendants("value").get(0).hasChild("single-quoted-string")) {
					// Strips the $apos$ markers and outer blanks, so the text $apos$PGMB $apos$
					// becomes PGMB.
					String targetName = definition.getDescendants("value").get(0).getFirstChild("single-quoted-string")
							.getAttribute("text").replace("$apos$", "").trim();
					// The source vertex is named by the upper-cased file name, while the target
					// keeps the case of the literal as written.
					Vertex vModule = graph.findOrCreateVertex(OntClass.MODULE, support.getFileName().toUpperCase());
					Vertex vTarget = graph.findOrCreateVertex(OntClass.MODULE, targetName);
					vModule.addEdge(OntProperty.ACCESSES, vTarget);
					CoreLogger.println(
							"RRK ACCESSES (Dynamic):" + support.getFileName().toUpperCase() + "->" + targetName);
				} else {
					CoreLogger.println(
							"RRK ACCESSES: Missing DD Lookup for variable " + name + "  in  " + sourceFileName);

				}
			} else if (cicsPgm.getFirstDescendant("cics-single-quoted-string") != null) {
				// A literal program name needs no lookup and is logged as a static access.
				ASTElement elem = cicsPgm.getFirstDescendant("cics-single-quoted-string");
				String name = elem.getAttribute("text");
				String targetName = name.replace("$apos$", "").trim();
				Vertex vModule = graph.findOrCreateVertex(OntClass.MODULE, support.getFileName().toUpperCase());
				Vertex vTarget = graph.findOrCreateVertex(OntClass.MODULE, targetName);
				vModule.addEdge(OntProperty.ACCESSES, vTarget);
				CoreLogger.println(
						"RRK ACCESSES (Static):" + support.getFileName().toUpperCase() + "->" + targetName);
			}
		}
	}

	/**
	 * Mirrors the LINK pass for CALL statements and adds CALLS edges; here the literal form is a
	 * double-quoted string marked with $quot$ rather than $apos$.
	 */
	private void captureCalls(TaskSupportImpl support, Graph graph, ASTCobol ast, Map<String, ASTElement> map) {

		for (ASTElement execElem : ast.getDescendantsOrSelf("executable-identifier")) {
			// The keyword test ignores case, so call, CALL and Call all match; other executable
			// identifiers are passed over.
			if (execElem.hasAttribute("text") && execElem.getAttribute("text").toLowerCase().equals("call")) {
				// An identifier anywhere below the CALL node is checked before a double-quoted
				// literal, so the variable form wins when both appear.
				if (execElem.getFirstDescendant("identifier") != null) {
					String name = execElem.getFirstDescendant("identifier").getAttribute("text");
					ASTElement definition = map.get(name);
					if ((definition != null) && !definition.getDescendants("value").isEmpty()
							&& definition.getDescendants("value").get(0).hasChild("single-quoted-string")) {
						String targetName = definition.getDescendants("value").get(0)
								.getFirstChild("single-quoted-string").getAttribute("text")
								.replace("$apos$", "").trim();
						Vertex vModule = graph.findOrCreateVertex(OntClass.MODULE,
								support.getFileName().toUpperCase());
						Vertex vTarget = graph.findOrCreateVertex(OntClass.MODULE, targetName);
						vModule.addEdge(OntProperty.CALLS, vTarget);
						CoreLogger.println(
								"RRK CALLS (Dynamic):" + support.getFileName().toUpperCase() + "->" + targetName);
					} else {
						CoreLogger.println(
								"RRK CALLS: Missing DD Lookup for variable " + name + "  in  " + sourceFileName);
					}
				} else if (execElem.getFirstDescendant("double-quoted-string") != null) {
					// The text $quot$SUBPGM$quot$ yields target SUBPGM.
					String targetName = execElem.getFirstDescendant("double-quoted-string")
							.getAttribute("text").replace("$quot$", "").trim();
					Vertex vModule = graph.findOrCreateVertex(OntClass.MODULE,
							support.getFileName().toUpperCase());
					Vertex vTarget = graph.findOrCreateVertex(OntClass.MODULE, targetName);
					vModule.addEdge(OntProperty.CALLS, vTarget);
					CoreLogger.println(
							"RRK CALLS (Static):" + support.getFileName().toUpperCase() + "->" + targetName);
				}
			}
		}
	}

	/**
	 * Maps each data-division item name to its enclosing definition node, keeping only items whose
	 * definition starts with an identifier; when a name is defined twice, the later definition
	 * overwrites the earlier one.
	 */
	private Map<String, ASTElement> buildDataDivisionMap(ASTCobol ast) {
		Map<String, ASTElement> map = new HashMap<String, ASTElement>();

		for (ASTElement elem : ast.getDescendantsOrSelf("data-division").getDescendants("level")
				.getFirstChild("definition").getFirstChild().retain("identifier")) {
			// Keyed by the identifier text exactly as written, so lookups from LINK and CALL
			// operands are case-sensitive.
			map.put(elem.getAttribute("text"), elem.getFirstAncestorOrSelf("definition"));
		}
		return map;
	}
}
