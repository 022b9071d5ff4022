/*
 * Holds one parsed macro statement and builds the nesting tree together with DirectiveModel, which
 * asks getLevel for each directive's depth in the grammar it was made with.
 */
package com.midadex.framework.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.google.gson.annotations.Expose;
import com.midadex.framework.utilities.StringUtilities;

/**
 * One macro directive (keyword and label) with its keyword parameters and the directives nested
 * under it.
 */
public class Directive {
	@Expose
	private final String directive;
	@Expose
	private final String name;
	/**
	 * Keys compare without regard to case, so "POS" and "pos" share one list of values.
	 */
	@Expose
	private final Map<String, List<String>> properties = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
	@Expose
	private final List<Directive> children = new ArrayList<Directive>();
	/**
	 * Marked transient so that it is not serialized; the level is looked up in the grammar again
	 * on every getLevel call.
	 */
	private final transient GrammarDefinition grammar;

	public Directive(String directive, String name, GrammarDefinition grammar) {
		this.directive = directive;
		this.name = name;
		this.grammar = grammar;
	}

	public String getDirective() {
		return directive;
	}

	public String getName() {
		return name;
	}

	public int getLevel() {
		return grammar.getLevel(directive);
	}

	/**
	 * Values build up under the key across calls, and each one passes through
	 * StringUtilities.internalDecode before it is stored.
	 */
	public void addProperty(String key, List<String> values) {
		if (!properties.containsKey(key)) {
			properties.put(key, new ArrayList<String>());
		}
		for (String value : values) {
			properties.get(key).add(StringUtilities.internalDecode(value));
		}
	}

	/** The values of the parameter, none when it is not given. */
	public List<String> getProperty(String key) {
		// Returns a copy, so a caller changing the list leaves the stored values as they are; a
		// missing key gives an empty list, never null.
		List<String> values = properties.get(key);
		return values == null ? new ArrayList<String>() : new ArrayList<String>(values);
	}

	public List<Directive> getChildren() {
		return children;
	}
}
