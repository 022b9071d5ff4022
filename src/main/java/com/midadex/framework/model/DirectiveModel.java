package com.midadex.framework.model;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import com.google.gson.annotations.Expose;

/**
 * The directives of a source in their order, nested by the levels of the grammar.
 */
public class DirectiveModel {
	@Expose
	private final List<Directive> directives = new ArrayList<Directive>();
	private final transient GrammarDefinition grammar;
	/**
	 * This holds the chain of directives still open, from the top level down to the latest one.
	 */
	private final transient LinkedList<Directive> open = new LinkedList<Directive>();

	public DirectiveModel(GrammarDefinition grammar) {
		this.grammar = grammar;
	}

	/** Adds the directive under the last one of a lower level, or at the top. */
	public Directive addDirective(String directive, String name) {
		Directive item = new Directive(directive, name, grammar);
		// Open directives at the same or a higher level are closed first. After DFHMSD, DFHMDI,
		// DFHMDF, a second DFHMDF closes the first field and goes under the map.
		while (!open.isEmpty() && open.getLast().getLevel() >= item.getLevel()) {
			open.removeLast();
		}
		// A directive with nothing open below its level (an unknown one is level 0) starts a new
		// top entry.
		if (open.isEmpty()) {
			directives.add(item);
		} else {
			open.getLast().getChildren().add(item);
		}
		open.add(item);
		return item;
	}

	public List<Directive> getDirectives() {
		return directives;
	}
}
