/*
 * Shared sorted set of op names, each kept once in alphabetical order, since duplicate adds are
 * ignored.
 */
package com.midadex.lang.tpf;

import com.google.gson.annotations.Expose;

import java.util.SortedSet;
import java.util.TreeSet;

public class TpfCollection {
	final static TpfCollection instance = new TpfCollection();

	@Expose
	private final SortedSet<String> opSet = new TreeSet<>();

	public static TpfCollection getInstance() {
		return instance;
	}

	public void addOp(String op) {
		opSet.add(op);
	}

}
