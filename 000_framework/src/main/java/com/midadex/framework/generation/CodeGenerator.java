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
import com.midadex.framework.utilities.BinaryTreeResolver;

/**
 * Writes code for the methods (labels, transfer targets) of an AST in the wording of a generator,
 * and names each method by its title. A language gives its titles and its translation of texts.
 */
public abstract class CodeGenerator {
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
				_generator.walk(child, "", lines, this::text);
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
		final String text = new BinaryTreeResolver().resolve(elem);
		final CodeItem item = translateText(text, EncodingType.HTML_ENCODING);
		return item == null || item.isEmpty() ? text : item.toString();
	}

}
