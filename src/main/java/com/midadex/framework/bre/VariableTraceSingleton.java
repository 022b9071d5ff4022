package com.midadex.framework.bre;

import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Variables found for each business abbreviation, gathered across all files of a run.
 */
public class VariableTraceSingleton extends TreeMap<String, TreeSet<VariableTrace>> {

	private static final long serialVersionUID = 1L;

	/**
	 * One map for the whole run, created when the class loads; TreeMap keeps the abbreviations
	 * sorted.
	 */
	private static final VariableTraceSingleton INSTANCE = new VariableTraceSingleton();

	public static VariableTraceSingleton getInstance() {
		return INSTANCE;
	}
}
