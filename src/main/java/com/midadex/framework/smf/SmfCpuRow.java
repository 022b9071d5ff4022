/*
 * Stores CPU seconds per job name, where adding the same job again replaces its earlier value.
 */
package com.midadex.framework.smf;

import java.util.TreeMap;

public class SmfCpuRow {
	final TreeMap<String, Double> jobs = new TreeMap<>();
	public SmfCpuRow() {
	}

	public void addItem(String job, Double dTimeInSeconds) {
		jobs.put(job,dTimeInSeconds);
	}

	public Double getCpu(String job) {
		return jobs.get(job);
	}

}
