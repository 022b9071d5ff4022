package com.midadex.framework.rules;

import java.util.TreeMap;

/**
 * Rules found for one program, by rule name.
 */
public class SortedRuleMap extends TreeMap<String, RuleComposite> {

	private static final long serialVersionUID = 1L;

	/**
	 * A second rule with the same name replaces the first; a null name throws, as the TreeMap
	 * sorts by it.
	 */
	public void addRule(RuleComposite rule) {
		put(rule.getName(), rule);
	}
}
