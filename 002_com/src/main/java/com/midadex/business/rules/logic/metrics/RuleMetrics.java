package com.midadex.business.rules.logic.metrics;

import java.util.SortedMap;
import java.util.TreeMap;

import com.midadex.framework.rules.RuleComposite;

/**
 * Totals of the rules written, overall and by outcome.
 */
public class RuleMetrics {

	private int ruleCount;

	private final SortedMap<String, Integer> outcomeCount = new TreeMap<>();

	public void addRule(RuleComposite rule) {
		ruleCount++;
		outcomeCount.merge(rule.getOutcome(), 1, Integer::sum);
	}

	public int getRuleCount() {
		return ruleCount;
	}

	public SortedMap<String, Integer> getOutcomeCount() {
		return outcomeCount;
	}
}
