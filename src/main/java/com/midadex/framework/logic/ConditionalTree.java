package com.midadex.framework.logic;

import java.util.ArrayList;
import java.util.List;

import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.gson.GsonHelper;

/**
 * The tree of a condition: each node its element name and text, operators with their operands
 * below them; kept on a logic vertex as JSON.
 */
public class ConditionalTree {
	private final String name;
	private final String text;
	private final List<ConditionalTree> children = new ArrayList<>();

	/**
	 * Builds the whole subtree at once, one node per element, as deep as the condition nests; a
	 * leaf keeps an empty child list.
	 */
	public ConditionalTree(ASTElement condition) {
		this.name = condition.getName();
		this.text = condition.getAttribute("text");
		for (final ASTElement child : condition.getChildren()) {
			children.add(new ConditionalTree(child));
		}
	}

	/**
	 * The fields are what is serialised, so renaming one changes the JSON kept on the vertex.
	 */
	public String getJson() {
		return GsonHelper.toJsonFormatted(this);
	}
}
