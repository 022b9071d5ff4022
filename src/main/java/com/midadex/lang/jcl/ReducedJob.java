/*
 * Collects, under one assumed name, the set of job sources seen for each data set name, taken from
 * a map of DSN information.
 */
package com.midadex.lang.jcl;

import com.midadex.framework.enumeration.JobSource;
import com.midadex.lang.jcl.singleton.DSNInfo;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class ReducedJob {

	private final String assumedName;
	private final SortedMap<String, Set<JobSource>> mapDsnSources = new TreeMap<String, Set<JobSource>>();

	public ReducedJob(String assumedName) {
		this.assumedName = assumedName;
	}

	public Map<String, Set<JobSource>> getMapDSN() {
		return mapDsnSources;
	}

	/**
	 * The map must hold an entry for nameDsn, because the loop below reads it directly. Sources
	 * already recorded are merged into the set, which removes duplicates.
	 */
	public void addJobInfo(String nameDsn, Map<String, Set<DSNInfo>> map) {

		if (!mapDsnSources.containsKey(nameDsn))
			mapDsnSources.put(nameDsn, new HashSet<JobSource>());

		for (DSNInfo dsnInfo : map.get(nameDsn))
			mapDsnSources.get(nameDsn).add(dsnInfo.getJobSource());
	}

	public String getAssumedName() {
		return assumedName;
	}

}
