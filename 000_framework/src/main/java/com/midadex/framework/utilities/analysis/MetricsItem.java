package com.midadex.framework.utilities.analysis;

/**
 * The metrics of one file.
 */
public class MetricsItem {
	private int activeLinesOfCode;
	private int variables;
	private int uniqueMethodCalls;

	public void setActiveLinesOfCode(int activeLinesOfCode) {
		this.activeLinesOfCode = activeLinesOfCode;
	}

	public void setVariables(int variables) {
		this.variables = variables;
	}

	public void setUniqueMethodCalls(int uniqueMethodCalls) {
		this.uniqueMethodCalls = uniqueMethodCalls;
	}
}
