/*
 * Holds one extracted rule and orders, compares and prints it by outcome, condition text and
 * statement. Callers fill the conditions and dependent variables through their getters. The name
 * and tracing take no part in equality, so two rules that differ only in those compare equal.
 */
package com.midadex.framework.rules;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * One extracted rule: the outcome it sets, the statement that sets it and the conditions that lead to it.
 */
public class RuleComposite implements Comparable<RuleComposite> {

	private final String name;

	private final String outcome;

	private final String statement;

	private final String tracing;

	/**
	 * These conditions are joined into the condition text, which drives ordering, equality,
	 * hashing and printing.
	 */
	private final List<String> conditions = new ArrayList<>();

	private final SortedSet<String> dependentVariables = new TreeSet<>();

	private String symbolicLogic = "";

	public RuleComposite(String name, String outcome, String statement, String tracing) {
		this.name = name;
		this.outcome = outcome;
		this.statement = statement;
		this.tracing = tracing;
	}

	public String getName() {
		return name;
	}

	public String getOutcome() {
		return outcome;
	}

	public String getStatement() {
		return statement;
	}

	public String getTracing() {
		return tracing;
	}

	public List<String> getConditions() {
		return conditions;
	}

	public SortedSet<String> getDependentVariables() {
		return dependentVariables;
	}

	public String getSymbolicLogic() {
		return symbolicLogic;
	}

	public void setSymbolicLogic(String symbolicLogic) {
		this.symbolicLogic = symbolicLogic;
	}

	/**
	 * With no conditions a rule reads as ALWAYS; for example, conditions [A, B] give "A AND B".
	 */
	public String getConditionText() {
		return conditions.isEmpty() ? "ALWAYS" : String.join(" AND ", conditions);
	}

	@Override
	public int compareTo(RuleComposite o) {
		// Outcome decides first, then condition text, then statement.
		int c = outcome.compareTo(o.outcome);
		if (c == 0)
			c = getConditionText().compareTo(o.getConditionText());
		return c == 0 ? statement.compareTo(o.statement) : c;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof RuleComposite && compareTo((RuleComposite) o) == 0;
	}

	@Override
	public int hashCode() {
		// This hashes the same three parts compareTo uses, so equal rules get equal hashes.
		return (outcome + getConditionText() + statement).hashCode();
	}

	@Override
	public String toString() {
		return "IF " + getConditionText() + " THEN " + statement;
	}
}
