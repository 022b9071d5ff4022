/*
 * Holds one job's log record: either job-level start, end and duration, or step-level step, proc
 * step, delta and time, depending on the constructor. The setters exist so that JclLogListx can
 * merge later records into the one it stores. Times are kept as text and turned into minutes only
 * on request, by splitting on the first colon.
 */
package com.midadex.lang.jcl.singleton;

import com.google.gson.annotations.Expose;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.IntegerUtilities;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

public class LogItem {
	@Expose
	private final String jobName;

	@Expose
	private String stepName;

	@Expose
	private String procStep;

	@Expose
	private String delta;

	@Expose
	private String time;

	@Expose
	private String endTime;


	/**
	 * A set, so duplicate program names collapse; getPgms returns its toString form rather than
	 * the set itself.
	 */
	@Expose
	private final Set<String> pgms = new HashSet<String>();

	/**
	 * Sorted by data set name; each name maps to every DSNInfo added for it.
	 */
	@Expose
	private final Map<String, Set<DSNInfo>> dsns = new TreeMap<String, Set<DSNInfo>>();

	/**
	 * CTOR
	 */
	public LogItem(String jobName, String startTime, String endTime, String duration) {
		this.jobName = jobName;
		this.stepName = null;
		this.procStep = null;
		// The job-level constructor stores the duration in delta and the start in time, so
		// getDurationInMinutes and getStartTimeInMinutes read them from those fields.
		this.delta = duration;
		this.time = startTime;
		this.endTime = endTime;
	}

	public LogItem(String jobName, String stepName, String procStep, String delta, String time) {
		super();
		this.jobName = jobName;
		this.stepName = stepName;
		this.procStep = procStep;
		this.delta = delta;
		this.time = time;
		this.endTime = null;
	}

	public LogItem(String jobName, String stepName, String procStep) {
		super();
		this.jobName = jobName;
		this.stepName = stepName;
		this.procStep = procStep;
		this.delta = null;
		this.time = null;
		this.endTime = null;
	}

	public String getJobName() {
		return jobName;
	}

	public String getStepName() {
		return stepName;
	}

	public String getProcStep() {
		return procStep;
	}

	public String getDelta() {
		return delta;
	}

	public String getTime() {
		return time;
	}

	public String getPgms() {
		return pgms.toString();
	}

	public void addPgms(Set<String> pgms) {
		this.pgms.addAll(pgms);
	}

	public void addPgm(String pgm) {
		this.pgms.add(pgm);
	}

	/**
	 * Returns the live map, so changes made through it change this record.
	 */
	public Map<String, Set<DSNInfo>> getDSN() {
		return dsns;
	}

	public void addDsn(String dsnName, DSNInfo dispInfo) {
		// Creates the set for a name on its first use, so getDSN never holds a name with a null
		// set.
		if (!dsns.containsKey(dsnName)) {
			dsns.put(dsnName, new HashSet<DSNInfo>());
		}
		dsns.get(dsnName).add(dispInfo);
	}

	public int getStartTimeInMinutes() {
		return timeAsMinutes(time);
	}

	public int getEndTimeInMinutes() {
		return timeAsMinutes(endTime);
	}

	public int getDurationInMinutes() {
		return timeAsMinutes(delta);
	}

	/**
	 * Converts "HH:MM" text to minutes, so "02:15" gives 2*60+15 = 135. Null or colon-free text is
	 * logged and gives 0, which reads the same as midnight.
	 */
	private int timeAsMinutes(String timeText) {
		if (timeText != null && timeText.contains(":")) {
			int hr = IntegerUtilities.getValue(StringUtils.substringBefore(timeText, ":"));
			int min = IntegerUtilities.getValue(StringUtils.substringAfter(timeText, ":"));
			return 60 * hr + min;
		} else {
			CoreLogger.warning("Invalid Time : " + timeText);
		}
		return 0;
	}

	public void setStepName(String stepName) {
		this.stepName = stepName;
	}

	public void setProcStep(String procStep) {
		this.procStep = procStep;
	}

	public void setDelta(String delta) {
		this.delta = delta;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getEndTime() {
		return endTime;
	}
}
