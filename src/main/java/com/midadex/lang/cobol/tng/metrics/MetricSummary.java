package com.midadex.lang.cobol.tng.metrics;

import com.google.gson.annotations.Expose;

import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Size metrics of one application: its modules, the names it calls, imports and uses, and lines
 * of code by kind.
 */
public class MetricSummary {
	@Expose
	private final String appName;
	@Expose
	private int moduleCount;
	@Expose
	private int referenceImportCount;
	/**
	 * Sets hold each name once, in sorted order. The CSV therefore counts distinct names, and
	 * adding a name twice leaves its count unchanged.
	 */
	@Expose
	private final SortedSet<String> uiNameSet = new TreeSet<String>();
	@Expose
	private final SortedSet<String> callProgramNameSet = new TreeSet<String>();
	@Expose
	private final SortedSet<String> importSet = new TreeSet<String>();
	@Expose
	private final SortedSet<String> assemblyNameSet = new TreeSet<String>();
	@Expose
	private final SortedSet<String> db2NameUsedSet = new TreeSet<String>();
	@Expose
	private final SortedSet<String> imsNameUsedSet = new TreeSet<String>();
	@Expose
	private final SortedSet<String> fileNameUsedSet = new TreeSet<String>();
	@Expose
	private final SortedSet<String> db2NameOwnedSet = new TreeSet<String>();
	@Expose
	private final SortedSet<String> imsNameOwnedSet = new TreeSet<String>();
	@Expose
	private final SortedSet<String> fileNameOwnedSet = new TreeSet<String>();
	@Expose
	private int moduleFragmentLoc;
	@Expose
	private int assemblyLoc;
	@Expose
	private int uILoc;
	@Expose
	private int moduleComputations;
	@Expose
	private int moduleConditionals;
	@Expose
	private int moduleLoc;

	/**
	 * A null appName is written as "null" in the CSV line.
	 */
	public MetricSummary(String appName) {
		this.appName = appName;
	}

	public void incrementModuleCount() {
		moduleCount++;
	}

	public void incrementReferenceImportCount() {
		referenceImportCount++;
	}

	public void addUiNameSet(String name) {
		uiNameSet.add(name);
	}

	public void addCallProgramNameSet(String name) {
		callProgramNameSet.add(name);
	}

	public void addImportSet(String name) {
		importSet.add(name);
	}

	public void addAssemblyNameSet(String name) {
		assemblyNameSet.add(name);
	}

	public void addDb2NameUsedSet(String name) {
		db2NameUsedSet.add(name);
	}

	public void addImsNameUsedSet(String name) {
		imsNameUsedSet.add(name);
	}

	public void addFileNameUsedSet(String name) {
		fileNameUsedSet.add(name);
	}

	public void addDb2NameOwnedSet(String name) {
		db2NameOwnedSet.add(name);
	}

	public void addImsNameOwnedSet(String name) {
		imsNameOwnedSet.add(name);
	}

	public void addFileNameOwnedSet(String name) {
		fileNameOwnedSet.add(name);
	}

	/**
	 * Totals add up across calls. An int sum past Integer.MAX_VALUE wraps to a negative value.
	 */
	public void addModuleFragmentLoc(int count) {
		moduleFragmentLoc += count;
	}

	public void addAssemblyLoc(int count) {
		assemblyLoc += count;
	}

	public void addUILoc(int count) {
		uILoc += count;
	}

	public void addModuleComputations(int count) {
		moduleComputations += count;
	}

	public void addModuleConditionals(int count) {
		moduleConditionals += count;
	}

	public void addModuleLoc(int count) {
		moduleLoc += count;
	}

	/**
	 * Returns the live set rather than a copy. Changes made through it alter the counts written by
	 * getCsvLine.
	 */
	public SortedSet<String> getImportSet() {
		return importSet;
	}

	public SortedSet<String> getAssemblySet() {
		return assemblyNameSet;
	}

	public SortedSet<String> getUISet() {
		return uiNameSet;
	}

	/** One CSV line: the application name, the counts, the sizes of the name sets and the lines of code. */
	public String getCsvLine() {
		// There are nineteen columns: the name, two counts, the ten set sizes in field order, then
		// six totals. Adding a column in the middle shifts all later ones. A comma inside appName
		// adds an extra column.
		return appName + "," + moduleCount + "," + referenceImportCount + "," + uiNameSet.size() + "," + callProgramNameSet.size() + "," + importSet.size() + "," + assemblyNameSet.size() + "," + db2NameUsedSet.size() + "," + imsNameUsedSet.size() + "," + fileNameUsedSet.size() + "," + db2NameOwnedSet.size() + "," + imsNameOwnedSet.size() + "," + fileNameOwnedSet.size() + "," + moduleFragmentLoc + "," + assemblyLoc + "," + uILoc + "," + moduleComputations + "," + moduleConditionals + "," + moduleLoc;
	}
}
