/*
 * Holds the program of one step, an optional intermediate program, its data sets keyed by DD name
 * and the exec structures of its procedure, all marked for Gson export. addEntry overwrites any
 * earlier definition under the same DD name, and the map keeps the names sorted.
 */
package com.midadex.framework.data;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import com.midadex.common.file.ExecStructure;

/**
 * One JCL step: the program it runs and its DD names with their data sets.
 */
public class DSNMap {
	@Expose
	private String program;
	@Expose
	private String intermediateProgram;
	@Expose
	private final TreeMap<String, DsnDefinition> dsnMap = new TreeMap<String, DsnDefinition>();
	/**
	 * Kept in the order addProcContent was called; the getter hands out this live list.
	 */
	@Expose
	private final List<ExecStructure> procContent = new ArrayList<ExecStructure>();

	public void addEntry(String nameDD, DsnDefinition dsnDefinition) {
		dsnMap.put(nameDD, dsnDefinition);
	}

	public TreeMap<String, DsnDefinition> getDsnMap() {
		return dsnMap;
	}

	public String getProgram() {
		return program;
	}

	public void setProgram(String program) {
		this.program = program;
	}

	public void setIntermediateProgram(String intermediateProgram) {
		this.intermediateProgram = intermediateProgram;
	}

	public void addProcContent(ExecStructure execStructure) {
		procContent.add(execStructure);
	}

	public List<ExecStructure> getProcContent() {
		return procContent;
	}
}
