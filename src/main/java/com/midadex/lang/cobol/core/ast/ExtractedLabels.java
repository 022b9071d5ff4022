/*
 * Holds one shared instance with four sorted maps from a string key to a sorted set of strings,
 * one map each for insert, select, update and delete. Callers get the instance through getInstance
 * and fill the maps through the getters, which return the live maps. With @Expose, Gson writes
 * these maps when it is set to skip fields that lack the annotation.
 */
package com.midadex.lang.cobol.core.ast;

import com.google.gson.annotations.Expose;

import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;

public class ExtractedLabels {

	/**
	 * Every caller gets this one object, and nothing here clears the maps, so entries from earlier
	 * uses in the same JVM stay.
	 */
	private static final ExtractedLabels _this = new ExtractedLabels();
	
	/**
	 * The constructor is private, so getInstance is the only way to get an object.
	 */
	private ExtractedLabels() {
	}

	final public static ExtractedLabels getInstance() {
		return _this;
	}

	@Expose
	final SortedMap<String, SortedSet<String>> mapTableInsert = new TreeMap<>();

	@Expose
	final SortedMap<String, SortedSet<String>> mapTableSelect = new TreeMap<>();

	@Expose
	final SortedMap<String, SortedSet<String>> mapTableUpdate = new TreeMap<>();

	@Expose
	final SortedMap<String, SortedSet<String>> mapTableDelete = new TreeMap<>();
	
	public SortedMap<String, SortedSet<String>> getMapTableInsert() {
		return mapTableInsert;
	}

	public SortedMap<String, SortedSet<String>> getMapTableSelect() {
		return mapTableSelect;
	}

	public SortedMap<String, SortedSet<String>> getMapTableUpdate() {
		return mapTableUpdate;
	}

	public SortedMap<String, SortedSet<String>> getMapTableDelete() {
		return mapTableDelete;
	}

}
