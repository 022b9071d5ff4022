/*
 * Holds the timing summary of one job: its name, trigger count and the earliest, start and end
 * times as strings. The constructor clamps times that are out of order. Instances sort by end
 * time.
 */
package com.midadex.lang.jcl;

import com.midadex.framework.log.CoreLogger;

public class JobCharacteristics implements Comparable<JobCharacteristics> {
	
	private final String jobName;
	private final String earliestTime;
	private final String startTime;
	private final String endTime;
	private final int triggerCount;

	/**
	 * The times are compared as strings, so the clamping works only where string order matches
	 * time order.
	 */
	public JobCharacteristics(String jobName, int triggerCount, String earliestTime, String startTime, String endTime) {
		this.jobName = jobName;
		this.triggerCount = triggerCount;
		// If either time is null, the start time is kept as given.
		if (endTime == null)
			this.startTime = startTime;
		else if (startTime == null)
			this.startTime = startTime;
		else if (startTime.compareTo(endTime) > 0) {
			// A start later than the end is replaced by the end, and a warning is logged.
			this.startTime = endTime;
			CoreLogger.warning("Start time later that end time " + startTime + " vs " + endTime);
		} else
			this.startTime = startTime;
		// The earliest time is checked against the startTime argument before the clamp above, so
		// with earliest "10:30", start "11:00" and end "10:00", the start becomes "10:00" and the
		// earliest stays "10:30".
		if (earliestTime == null)
			this.earliestTime = earliestTime;
		else if (startTime == null)
			this.earliestTime = earliestTime;
		else if (earliestTime.compareTo(startTime) > 0) {
			this.earliestTime = startTime;
			CoreLogger.warning("Earlist time later than start time " + earliestTime + " vs " + startTime);
		} else
			this.earliestTime = earliestTime;
		this.endTime = endTime;
	}

	public String getJobName() {
		return jobName;
	}

	public int getTriggerCount() {
		return triggerCount;
	}

	/**
	 * Unlike the start and end getters, this can return null.
	 */
	public String getEarliestTime() {
		return earliestTime;
	}

	/**
	 * A null start time is shown as the "[Dummy Job]" placeholder.
	 */
	public String getStartTime() {
		if (startTime != null)
			return startTime;
		return "[Dummy Job]";
	}

	public String getEndTime() {
		if (endTime != null)
			return endTime;
		return "[Dummy Job]";
	}

	@Override
	public int compareTo(JobCharacteristics o) {
		// A null end sorts before any non-null end; two null ends count as equal.
		if (endTime == null)
			return o.endTime == null ? 0 : -1;
		if (o.endTime == null)
			return 1;
		// Both end times are present, so they are ordered as plain strings.
		return endTime.compareTo(o.endTime);
	}
	
}
