package com.midadex.lang.tpf;

import com.google.gson.annotations.Expose;

import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Consolidated <B>variable</B> definitions, sorted by name.
 */
public class TpfVariableDefinition {
	/**
	 * The TreeMap keeps variable names in natural string order, so iteration and serialized output
	 * are always sorted by name.
	 */
	@Expose
	final SortedMap<String, TdfVariable> map = new TreeMap<String, TdfVariable>();

	/**
	 * Returns the <I>variable</I> map.
	 * 
	 * @return map of <I>variables</I>
	 */
	public SortedMap<String, TdfVariable> getVariableMap() {
		// The live map is returned, so callers that change it change this definition.
		return map;
	}

	/**
	 * Returns the <I>variable</I> names.
	 * 
	 * @return set of <I>variable</I> names
	 */
	public Set<String> getVariables() {
		return map.keySet();
	}
}
