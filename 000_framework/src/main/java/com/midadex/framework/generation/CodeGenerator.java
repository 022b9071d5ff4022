package com.midadex.framework.generation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.enumeration.EncodingType;
import com.midadex.framework.generation.pseudocode.PseudoCodeGenerator;
import com.midadex.framework.metrics.ITaskSupport;

/**
 * Writes code for the methods (labels, transfer targets) of an AST in the wording of a generator,
 * and names each method by its title. A language gives its titles and its translation of texts.
 */
public abstract class CodeGenerator {
	private static final String _INDENT_ = "    ";
	private final ASTDocument _ast;
	private final PseudoCodeGenerator _generator;
	private final ITaskSupport _support;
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

	protected ITaskSupport getSupport() {
		return _support;
	}

	/**
	 * Sets the code of each method as its "pseudo-code" attribute (one statement a line) and keeps
	 * its first statement as the method's description where it has no title.
	 */
	public void buildCode() {
		for (final ASTElement method : _ast.getDescendantsOrSelf("label", "transfer-target")) {
			final List<String> lines = new ArrayList<>();
			for (final ASTElement child : method.getChildren()) {
				walk(child, "", lines);
			}
			method.setAttribute("pseudo-code", String.join("\n", lines));
			final String name = method.getAttribute("text").toUpperCase();
			if (!lines.isEmpty() && !name.isEmpty()) {
				_descriptions.putIfAbsent(name, lines.get(0).trim());
			}
		}
	}

	/** The title of the method, else the description found by buildCode, else its name. */
	public String getFinalDescription(String name) {
		final String key = name.toUpperCase();
		final String title = getMapTitles().get(key);
		if (title != null) {
			return title;
		}
		return _descriptions.getOrDefault(key, name);
	}

	private String text(ASTElement elem) {
		final String text = elem.hasChild() ? elem.resolveBinaryTreeMethod() : elem.getAttribute("text");
		final CodeItem item = translateText(text, EncodingType.HTML_ENCODING);
		return item == null || item.isEmpty() ? text : item.toString();
	}

	private String condition(ASTElement elem) {
		final ASTElement condition = elem.getFirstChild("condition");
		return condition == null || !condition.hasChild() ? "" : text(condition.getFirstChild());
	}

	private void walkChildren(ASTElement elem, String indent, List<String> lines) {
		if (elem != null) {
			for (final ASTElement child : elem.getChildren()) {
				walk(child, indent, lines);
			}
		}
	}

	private void walk(ASTElement elem, String indent, List<String> lines) {
		final String inner = indent + _INDENT_;
		if (elem.testName("if")) {
			lines.add(indent + _generator.getIf(condition(elem)));
			walkChildren(elem.getFirstChild("then"), inner, lines);
			final ASTElement elseElem = elem.getFirstChild("else");
			if (elseElem != null) {
				lines.add(indent + _generator.getElse());
				walkChildren(elseElem, inner, lines);
			}
			lines.add(indent + _generator.getEndIf());
		} else if (elem.testName("while", "do", "until")) {
			lines.add(indent + (elem.testName("until") ? _generator.getUntil(condition(elem)) : _generator.getWhile(condition(elem))));
			for (final ASTElement child : elem.getChildren()) {
				if (!child.testName("condition")) {
					walk(child, inner, lines);
				}
			}
			lines.add(indent + _generator.getEndLoop());
		} else if (elem.testName("evaluate", "select")) {
			lines.add(indent + _generator.getSelect());
			for (final ASTElement branch : elem.getChildren("when", "otherwise")) {
				lines.add(inner + (branch.testName("when") ? _generator.getWhen(condition(branch)) : _generator.getOtherwise()));
				for (final ASTElement child : branch.getChildren()) {
					if (!child.testName("condition")) {
						walk(child, inner + _INDENT_, lines);
					}
				}
			}
			lines.add(indent + _generator.getEndSelect());
		} else if (elem.testName("eq-assign")) {
			final ASTElement lhs = elem.getFirstChild("lhs");
			final ASTElement rhs = elem.getFirstChild("rhs");
			lines.add(indent + _generator.getAssign(lhs == null ? "" : text(lhs), rhs == null ? "" : text(rhs)));
		} else if (elem.testName("executable-identifier")) {
			lines.add(indent + _generator.getCall(text(elem)));
		} else if (elem.testName("goto")) {
			lines.add(indent + _generator.getGoto(elem.hasChild() ? text(elem.getFirstChild()) : elem.getAttribute("text")));
		} else if (elem.testName("return")) {
			lines.add(indent + _generator.getReturn());
		} else if (elem.testName("statement")) {
			walkChildren(elem, indent, lines);
		}
	}
}
