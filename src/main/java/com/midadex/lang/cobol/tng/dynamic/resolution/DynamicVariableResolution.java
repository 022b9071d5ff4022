/*
 * Pairs an UninitializedVariableMap with a map from string keys to sets of candidate strings; both
 * fields carry @Expose so Gson serialization includes them.
 */
package com.midadex.lang.cobol.tng.dynamic.resolution;

import com.google.gson.annotations.Expose;
import com.midadex.lang.cobol.tng.task.impl.UninitializedVariableMap;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DynamicVariableResolution {

	// fields
	@Expose
	private final UninitializedVariableMap uvm;

	@Expose
	final Map<String, Set<String>> candidateList = new HashMap<>();

	// constructor
	/**
	 * Constructor
	 * 
	 * @param uvm
	 */
	public DynamicVariableResolution(final UninitializedVariableMap uvm) {
		this.uvm = uvm;
	}

	// =============
	// Getters Below
	// =============

	public UninitializedVariableMap getUvm() {
		return this.uvm;
	}

	/**
	 * Returns the live map, not a copy, so callers fill candidates in place; it starts empty.
	 */
	public Map<String, Set<String>> getCandidateList() {
		return this.candidateList;
	}

}
