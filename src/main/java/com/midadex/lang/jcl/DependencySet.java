/*
 * Collects, for Gson serialization, the names of jobs, programs and data sets that something
 * depends on. Each kind is kept sorted and without duplicates.
 */
package com.midadex.lang.jcl;

import com.google.gson.annotations.Expose;

import java.util.SortedSet;
import java.util.TreeSet;

public class DependencySet {

	/**
	 * TreeSet keeps names in natural string order, and adding a name twice has no effect.
	 */
	@Expose
	final SortedSet<String> jobs = new TreeSet<String>();
	
	@Expose
	final SortedSet<String> programs = new TreeSet<String>();
	
	@Expose
	final SortedSet<String> dsns = new TreeSet<String>();

	public void addJob(String name) {
		jobs.add(name);
	}

	public void addProgram(String name) {
		programs.add(name);
	}

	public void addDsn(String name) {
		dsns.add(name);
	}
	
	
}
