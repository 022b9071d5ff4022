package com.midadex.framework.generation;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.enumeration.EncodingType;
import com.midadex.framework.generation.pseudocode.PseudoCodeGenerator;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.ssa.SingleStaticAssignmentTracer;
import com.midadex.framework.utilities.BinaryTreeResolver;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Vertex;

/**
 * Writes code for the methods (labels, transfer targets) of an AST in the wording of a generator,
 * and names each method by its title. A language gives its titles and its translation of texts.
 */
public abstract class CodeGenerator {
	private final ASTDocument _ast;
	private final PseudoCodeGenerator _generator;
	private final ITaskSupport _support;
	/**
	 * Kept in name order, with the upper-case method name as key.
	 */
	private final SortedMap<String, String> _descriptions = new TreeMap<>();

	protected CodeGenerator(ASTDocument ast, PseudoCodeGenerator generator, ITaskSupport support) {
		this._ast = ast;
		this._generator = generator;
		this._support = support;
	}

	/** Method titles by upper-case method name. */
	protected abstract Map<String, String> getMapTitles();

	/** The language's translation of a text; an empty item leaves the text as it is. */
	protected abstract CodeItem translateText(String text, EncodingType encoding);

	/**
	 * Sets the code of the program (the document element) and of each method as its "pseudo-code"
	 * attribute (one statement a line) and keeps a method's first statement as its description where
	 * it has no title.
	 */
	public void buildCode() {
		final List<ASTElement> methods = _ast.getDescendantsOrSelf("label", "transfer-target");
		// The document element comes first, so the program's code is built before its methods.
		methods.add(0, _ast.getDocumentElement());
		for (final ASTElement method : methods) {
			final List<String> lines = new ArrayList<>();
			for (final ASTElement child : method.getChildren()) {
				// The method's children are walked rather than the method itself, so its code has
				// no line naming the method.
				_generator.walk(child, "", lines, this::text);
			}
			method.setAttribute("pseudo-code", String.join("\n", lines));
			// Upper-cased to match the keys of getMapTitles.
			final String name = method.getAttribute("text").toUpperCase();
			if (!lines.isEmpty() && !name.isEmpty()) {
				// The first method of a name keeps its description. The trim drops the indentation
				// of nested statements.
				_descriptions.putIfAbsent(name, lines.get(0).trim());
			}
		}
	}

	/** The title of the method, else the description found by buildCode, else its name. */
	public String getFinalDescription(String name) {
		// Titles and descriptions are looked up in upper case, so "main-para" finds "MAIN-PARA".
		final String key = name.toUpperCase();
		final String title = getMapTitles().get(key);
		if (title != null) {
			return title;
		}
		// The fallback is the name as given, not upper-cased.
		return _descriptions.getOrDefault(key, name);
	}

	/**
	 * Writes a table row (code, source text) for each child of elem, a method's with its code
	 * alone, and traces each assignment ("eq-assign" with "lhs" and "rhs") into the tracer:
	 * mapDesignation takes its target and source text, fullList the new version of the target.
	 */
	public void walkAndBuildCode(ASTElement elem, PrintWriter out, String indent, SingleStaticAssignmentTracer tracer,
			Map<String, String> mapDesignation, List<Vertex> fullList, DisplayType type) {
		for (final ASTElement child : elem.getChildren()) {
			final List<String> lines = new ArrayList<>();
			_generator.walk(child, indent, lines, this::text);
			if (!lines.isEmpty()) {
				// A method's source column is left empty, since its code already holds its whole
				// body. Both cells are HTML-escaped.
				out.println("<tr><td><pre>" + org.apache.commons.lang3.StringEscapeUtils.escapeHtml4(String.join("\n", lines))
						+ "</pre></td><td>" + org.apache.commons.lang3.StringEscapeUtils.escapeHtml4(child.testName("label", "transfer-target") ? "" : StringUtilities.internalDecode(new BinaryTreeResolver().resolve(child))) + "</td></tr>");
			}
			for (final ASTElement assign : child.getDescendantsOrSelf("eq-assign")) {
				final ASTElement lhs = assign.getFirstChild("lhs");
				final ASTElement rhs = assign.getFirstChild("rhs");
				// An assignment lacking either side, or with an empty lhs, is neither traced nor
				// mapped.
				if (lhs == null || rhs == null || !lhs.hasChild()) {
					continue;
				}
				// The target is the text of the last child of lhs.
				final String target = new BinaryTreeResolver().resolve(lhs.getLastChild()).trim();
				final List<String> sources = new ArrayList<>();
				// Only items with a non-empty text count as sources, in document order.
				for (final ASTElement item : rhs.getDescendantsOrSelf("identifier", "string", "number", "numeric", "literal")) {
					if (!item.getAttribute("text").isEmpty()) {
						sources.add(item.getAttribute("text"));
					}
				}
				// A later assignment to the same target replaces the source text kept for it.
				mapDesignation.put(target, new BinaryTreeResolver().resolve(rhs).trim());
				fullList.add(tracer.assign(target, sources));
			}
		}
	}

	private String text(ASTElement elem) {
		final String text = StringUtilities.internalDecode(new BinaryTreeResolver().resolve(elem));
		final CodeItem item = translateText(text, EncodingType.HTML_ENCODING);
		// With no translation, or an empty one, the decoded text is used as it is.
		return item == null || item.isEmpty() ? text : item.toString();
	}

}
