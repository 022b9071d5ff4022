/*
 * Records exec structures by step name, both in a sorted map and in a list of steps in the order
 * they were put. keySet gives the insertion order, not the sorted order.
 */
package com.midadex.lang.jcl;

import com.google.gson.annotations.Expose;
import com.midadex.common.file.ExecStructure;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class MapExecStructure {
	
	@Expose
	final List<String> procList = new ArrayList<String>();
	@Expose
	final SortedMap<String, ExecStructure> mapExecStructure = new TreeMap<String, ExecStructure>();

	public boolean containsKey(String nameStep) {
		return mapExecStructure.containsKey(nameStep);
	}

	public void put(String nameStep, ExecStructure execStructure) {
		procList.add(nameStep);
		mapExecStructure.put(nameStep, execStructure);
	}
	
	public List<String> keySet() {
		return procList;
	}

	public ExecStructure get(String step) {
		return mapExecStructure.get(step);
	}

	/**
	 * Each entry becomes "step-target", and the set removes repeated combinations.
	 */
	public Set<String> getProcNames() {
		Set<String> results = new HashSet<String>();
		for (String key : mapExecStructure.keySet()) {
			ExecStructure ec = mapExecStructure.get(key);
			results.add(key + "-" + ec.getNameTarget());
		}
		return results;
	}
}
