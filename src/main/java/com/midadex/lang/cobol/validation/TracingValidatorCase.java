/*
 * Records a tracing path as numbered steps and stores a snapshot of the current path per target
 * file. addStep and lockTarget both first trim steps numbered above the given count, so a shorter
 * path replaces the tail of a longer one. Results are sorted by file name and hold one snapshot
 * per lockTarget call; only the name and the results are marked for Gson output.
 */
package com.midadex.lang.cobol.validation;

import com.google.gson.annotations.Expose;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.EdgeData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class TracingValidatorCase {

	@Expose
	private final String name;
	@Expose
	private final SortedMap<String, List<SortedMap<Integer, EdgeData>>> results;
	private final SortedMap<Integer, EdgeData> currentSteps;

	public TracingValidatorCase(final String name) {
		this.name = name;
		results = new TreeMap<String, List<SortedMap<Integer, EdgeData>>>();
		currentSteps = new TreeMap<Integer, EdgeData>();
	}
	
	public String getName() {
		return name;
	}

	public void lockTarget(final String fileName, final Integer count) {
		
		clearUnusedEntries(count);
		
		if (results.containsKey(fileName) == false) {
		
			results.put(fileName, new ArrayList<SortedMap<Integer, EdgeData>>());
		}
		// The steps are copied so later addStep calls do not change paths already stored.
		results.get(fileName).add(new TreeMap<Integer, EdgeData>(currentSteps));
		
	}

	public void addStep(final Integer count, final Edge e) {
	
		clearUnusedEntries(count);
		currentSteps.put(count, new EdgeData(e));
	}

	private void clearUnusedEntries(final Integer count) {
		
		// Example: with steps 0 to 3 (size 4), count 1 removes 2 and 3; a key equal to count
		// stays, and addStep then overwrites it. Keys are copied first so removal does not disturb
		// the iteration.
		if (count < currentSteps.size()) {

			final Set<Integer> keySet = new HashSet<Integer>(currentSteps.keySet());
			
			for (final Integer key : keySet) {
				
				if (key > count) {
					
					currentSteps.remove(key);
					
				}
			}
		}
	}

}
