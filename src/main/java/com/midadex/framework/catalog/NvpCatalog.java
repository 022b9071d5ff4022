/*
 * Keeps one catalog for the whole run, created on first request, with names and their values held
 * sorted.
 */
package com.midadex.framework.catalog;

import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Run-wide catalog of the distinct values seen under each name.
 */
public class NvpCatalog {

	private static NvpCatalog instance = null;

	private final SortedMap<String, SortedSet<String>> map = new TreeMap<String, SortedSet<String>>();

	private NvpCatalog() {
	}

	/**
	 * Synchronized, so concurrent first calls create only one instance.
	 */
	public static synchronized NvpCatalog getInstance() {
		if (instance == null) {
			instance = new NvpCatalog();
		}
		return instance;
	}

	public void addToCatalog(String name, String value) {
		// The set for a name is created with its first value; a repeated value is stored once.
		map.computeIfAbsent(name, k -> new TreeSet<String>()).add(value);
	}

	public SortedMap<String, SortedSet<String>> getMap() {
		return map;
	}
}
