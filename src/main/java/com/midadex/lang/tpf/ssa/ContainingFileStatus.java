/*
 * Records, per file name, which files read and which write, keeping each set sorted and free of
 * duplicates.
 */
package com.midadex.lang.tpf.ssa;

import java.util.SortedSet;
import java.util.TreeSet;

public class ContainingFileStatus {
	private final SortedSet<String> readAccess = new TreeSet<>();
	private final SortedSet<String> writeAccess = new TreeSet<>();
	
	public SortedSet<String> getReadAccess() {
		return readAccess;
	}

	/**
	 * Only the file name is stored; name and abv are ignored.
	 */
	public void addReference(String name, String abv, String fileName) {
		readAccess.add(fileName);
	}

	public SortedSet<String> getWriteAccess() {
		return writeAccess;
	}

	public void addWrite(String fileName) {
		writeAccess.add(fileName);
	}

}
