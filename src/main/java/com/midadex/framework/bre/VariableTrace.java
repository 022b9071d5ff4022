/*
 * Holds a variable and the source it came from, ordered and compared by both, so sorted sets keep
 * one entry per pair.
 */
package com.midadex.framework.bre;

import com.google.gson.annotations.Expose;
/**
 * A variable name and the source file it was found in; sorted by name, then source.
 */
public class VariableTrace implements Comparable<VariableTrace> {
	@Expose
	private final String varName;
	@Expose
	private final String source;

	public VariableTrace(String varName, String source) {
		this.varName = varName;
		this.source = source;
	}

	public String getVarName() {
		return varName;
	}

	public String getSource() {
		return source;
	}

	@Override
	public int compareTo(VariableTrace other) {
		int result = varName.compareTo(other.varName);
		// The source decides only on a tie: ("A","x") sorts before ("A","y").
		return result != 0 ? result : source.compareTo(other.source);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof VariableTrace && compareTo((VariableTrace) other) == 0;
	}

	/**
	 * Built from the same two fields as equals, so equal traces hash alike.
	 */
	@Override
	public int hashCode() {
		return varName.hashCode() * 31 + source.hashCode();
	}
}
