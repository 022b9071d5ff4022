/*
 * Finds the conditions that mention chosen variable names and reports them in several forms.
 * execute builds the name set first, then walks every condition element; each match becomes a
 * BusinessRule and leaves an anchor-point attribute on the statement that holds it. That attribute
 * is all isolate reads, on a copy of the marked AST, so marking must finish before either AST is
 * written. The rule list then feeds the graph, JSON and text outputs.
 */
package com.midadex.business.rules.extraction;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Isolates the business rules of an (expanded) AST: the conditions that name an anchor variable
 * (the anchor list of source-json-4, the filters filter-1 to filter-10, or a name starting with
 * filter-prefix). Writes the AST with the rules marked (target-ast-1), the AST cut down to the
 * rules and, unless filter-direction is down, the path that leads to them (target-ast-2), the
 * rules as JSON (target-json-1), as text (target-text-1), the list of their conditions
 * (target-text-2) and the graph of the module, its labels and their rules (target-graphml-11,
 * target-rdf-11).
 */
public class IsolateBreImpl implements IStandaloneTask, CoreConstants {

	static class BusinessRule {
		@Expose
		String label;
		@Expose
		String statement;
		@Expose
		String condition;
		@Expose
		Set<String> anchors = new TreeSet<String>();
	}

	@Override
	public TaskStatus execute(final ITaskSupport support) throws Exception {
		final Set<String> anchors = getAnchors(support);
		// An empty prefix turns prefix matching off through the isEmpty test below; otherwise
		// startsWith("") would accept every identifier.
		final String prefix = support.hasParameter("filter-prefix") ? support.getParameterValue("filter-prefix").trim() : "";
		final ASTDocument ast = new ASTDocument(support.getSource());

		final List<BusinessRule> rules = new ArrayList<BusinessRule>();
		// A condition's identifiers include those of conditions nested in it, so one nested match
		// can give a rule for both the inner and the outer condition.
		for (final ASTElement condition : ast.getDescendantsOrSelf("condition")) {
			final BusinessRule rule = new BusinessRule();
			for (final ASTElement identifier : condition.getDescendantsOrSelf("identifier")) {
				final String name = identifier.getAttribute("text");
				if (anchors.contains(name) || (!prefix.isEmpty() && name.startsWith(prefix))) {
					rule.anchors.add(name);
				}
			}
			if (rule.anchors.isEmpty()) {
				continue;
			}
			// A root condition has no parent and is marked itself.
			final ASTElement statement = condition.getParent() == null ? condition : condition.getParent();
			statement.setAttribute("anchor-point", "true");
			// The nearest enclosing label wins; a statement outside any label gets an empty label.
			final ASTElement label = statement.getFirstAncestorOrSelf("label");
			rule.label = label == null ? "" : label.getAttribute("text");
			rule.statement = statement.getName();
			rule.condition = getText(condition);
			rules.add(rule);
		}

		writeAst(support, "target-ast-1", ast);
		// isolate cuts the tree it is given, so it gets a copy and the marked original written
		// above stays whole.
		writeAst(support, "target-ast-2", isolate(ast.copy(), support.getParameterValue("filter-direction")));

		// The single-id graph of the rules: the module holds its labels, each label its rules.
		final Graph graph = support.getLocalGraph("isolated-bre");
		final Vertex vModule = graph.findOrCreateVertex(OntClass.MODULE, support.getFileName());
		// When findOrCreateVertex hands back the same vertex for a repeated label or condition,
		// the repeated CONTAINS edge is not added twice, because Vertex.addEdge returns the
		// existing one.
		for (final BusinessRule rule : rules) {
			final Vertex vLabel = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, rule.label);
			vModule.addEdge(OntProperty.CONTAINS, vLabel);
			vLabel.addEdge(OntProperty.CONTAINS, graph.findOrCreateVertex(OntClass.COMPUTATIONALLOGIC, rule.condition));
		}
		final GraphFilter filter = new GraphFilterDefault();
		filter.setViewMode(ViewMode.BASE_NAME);
		final PrintWriter outGraphml = support.getSupplementalPrintWriter("target-graphml-11");
		GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml, filter);
		support.flushAndClose(outGraphml);
		final PrintWriter outRdf = support.getSupplementalPrintWriter("target-rdf-11");
		graph.toRDF(outRdf);
		support.flushAndClose(outRdf);

		final PrintWriter outJson = support.getSupplementalPrintWriter("target-json-1");
		outJson.print(GsonHelper.toJsonFormatted(rules));
		support.flushAndClose(outJson);

		final PrintWriter outText = support.getSupplementalPrintWriter("target-text-1");
		final PrintWriter outConditions = support.getSupplementalPrintWriter("target-text-2");
		// Sorted and deduplicated, unlike target-text-1, which has one line per rule in scan
		// order.
		final Set<String> conditions = new TreeSet<String>();
		for (final BusinessRule rule : rules) {
			// Example: label P100, statement if, condition EMP-RATE > 100 gives P100: IF EMP-RATE
			// > 100    [EMP-RATE].
			outText.println(rule.label + ": " + rule.statement.toUpperCase() + " " + rule.condition + "    " + rule.anchors);
			conditions.add(rule.condition);
		}
		for (final String condition : conditions) {
			outConditions.println(condition);
		}
		support.flushAndClose(outText);
		support.flushAndClose(outConditions);
		return new TaskStatus();
	}

	/**
	 * Keeps the anchor points with what they hold and, upwards, the elements that lead to them; with
	 * the direction down, the points alone, moved up to the document element that frames them.
	 */
	private ASTDocument isolate(final ASTDocument ast, final String direction) {
		final Set<ASTElement> keep = new HashSet<ASTElement>();
		for (final ASTElement point : ast.getDescendantsOrSelf()) {
			if (point.hasAttribute("anchor-point")) {
				keep.addAll(point.getDescendantsOrSelf());
				// Any value but down, in any letter case, also keeps the ancestors, so the path
				// from the root to each point survives.
				if (!"down".equalsIgnoreCase(direction)) {
					keep.addAll(point.getAncestors());
				} else if (point.getParent() != null && !keep.contains(point.getParent())) {
					keep.add(ast.getDocumentElement());
					ast.getDocumentElement().appendChild(point);
				}
			}
		}
		// Only the top of each unwanted branch has a kept parent, so detaching it drops the whole
		// branch at once.
		for (final ASTElement elem : ast.getDocumentElement().getDescendants()) {
			if (!keep.contains(elem) && elem.getParent() != null && keep.contains(elem.getParent())) {
				elem.detachFromParent();
			}
		}
		// With no anchor points the loop above finds no kept parent and cuts nothing, so the
		// document element is emptied here.
		if (keep.isEmpty()) {
			for (final ASTElement elem : ast.getDocumentElement().getChildren()) {
				elem.detachFromParent();
			}
		}
		return ast;
	}

	private Set<String> getAnchors(final ITaskSupport support) throws IOException {
		final Set<String> anchors = new TreeSet<String>();
		for (int i = 1; i <= 10; i++) {
			// Blank or missing filters add nothing; the others are trimmed.
			final String filter = support.hasParameter("filter-" + i) ? support.getParameterValue("filter-" + i).trim() : "";
			if (!filter.isEmpty()) {
				anchors.add(filter);
			}
		}
		if (support.supplimentantalFileExists("source-json-4")) {
			try (Reader reader = support.getSupplementalFileReader("source-json-4")) {
				final JsonElement json = JsonParser.parseReader(reader);
				// For {"values":{"COL":[" X "]}} the anchor X is added; a file without values adds
				// nothing.
				if (json.isJsonObject() && json.getAsJsonObject().has("values")) {
					for (final java.util.Map.Entry<String, JsonElement> column : json.getAsJsonObject().getAsJsonObject("values").entrySet()) {
						for (final JsonElement value : column.getValue().getAsJsonArray()) {
							anchors.add(value.getAsString().trim());
						}
					}
				}
			}
		}
		return anchors;
	}

	/** The element as text, an operator of two operands written between them: "EMP-RATE > 100". */
	private String getText(final ASTElement elem) {
		final ASTList children = elem.getChildren();
		final String text = elem.hasAttribute("text") ? StringUtilities.internalDecode(elem.getAttribute("text")) : "";
		// Only two children plus an own text give the infix form; otherwise the own text comes
		// first, then each non-empty child text, so text NOT with one child A = B gives NOT A = B.
		if (children.size() == 2 && !text.isEmpty()) {
			return getText(children.get(0)) + " " + text + " " + getText(children.get(1));
		}
		final StringBuilder sb = new StringBuilder(text);
		for (final ASTElement child : children) {
			final String childText = getText(child);
			if (!childText.isEmpty()) {
				sb.append(sb.length() == 0 ? "" : " ").append(childText);
			}
		}
		return sb.toString();
	}

	private void writeAst(final ITaskSupport support, final String name, final ASTDocument ast) throws IOException {
		final PrintWriter out = support.getSupplementalPrintWriter(name);
		ast.serialize(out);
		support.flushAndClose(out);
	}

	@Override
	public boolean isRunOnce() {
		return false;
	}

	@Override
	public boolean isAlwaysExecute() {
		return false;
	}
}
