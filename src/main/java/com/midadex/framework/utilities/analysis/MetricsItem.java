/*
 * Holds five counters for one file, each zero until its setter runs. There are setters only and no
 * getters, and each setter replaces the earlier value.
 */
package com.midadex.framework.utilities.analysis;

/**
 * The metrics of one file.
 */
public class MetricsItem {
	private int activeLinesOfCode;
	private int variables;
	private int uniqueMethodCalls;
	private int methodCalls;
	private int conditionCount;

	public void setActiveLinesOfCode(int activeLinesOfCode) {
		this.activeLinesOfCode = activeLinesOfCode;
	}

	public void setVariables(int variables) {
		this.variables = variables;
	}

	public void setUniqueMethodCalls(int uniqueMethodCalls) {
		this.uniqueMethodCalls = uniqueMethodCalls;
	}

	public void setMethodCalls(int methodCalls) {
		this.methodCalls = methodCalls;
	}

	public void setConditionCount(int conditionCount) {
		this.conditionCount = conditionCount;
	}
}
