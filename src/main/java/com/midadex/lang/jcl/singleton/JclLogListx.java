/*
 * Keeps one process-wide registry of job log entries keyed by job name, plus a map of batch time
 * triggers from which daily start times are derived. Each getLogItem overload that takes log
 * fields builds a fresh LogItem and passes it through addLogItem. The first item for a name is
 * stored, and later ones only overwrite the fields they carry, so repeated calls build up one
 * merged record per job. The maps are returned live, so whoever fills the trigger map must do so
 * before the trigger-time methods are called.
 */
package com.midadex.lang.jcl.singleton;

import com.google.gson.annotations.Expose;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.utilities.IntegerUtilities;
import com.midadex.lang.jcl.BatchTimeTrigger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class JclLogListx {

	/** Local Singleton */
	private static final JclLogListx _this = new JclLogListx();

	/**
	 * Exactly one LogItem per job name, because addLogItem merges into any entry already here.
	 */
	@Expose
	private final Map<String, LogItem> jobMap = new HashMap<String, LogItem>();

	/**
	 * A TreeMap, so both trigger-time methods walk the triggers in name order.
	 */
	@Expose
	private final Map<String, BatchTimeTrigger> timeTriggerMap = new TreeMap<String, BatchTimeTrigger>();

	/**
	 * CTOR
	 */
	private JclLogListx() {
	}

	public Map<String, BatchTimeTrigger> getTimeTriggerMap() {
		return timeTriggerMap;
	}

	/**
	 * Get Instance
	 */
	public static JclLogListx getInstance() {
		return _this;
	}

	/**
	 * These overloads create and store rather than just look up, and they return the stored item,
	 * which is the older merged one if the name was already known.
	 */
	public LogItem getLogItem(String jobName, String startTime, String endTime, String duration) {
		return addLogItem(new LogItem(jobName, startTime, endTime, duration));
	}

	public LogItem getLogItem(String jobName, String stepName, String procStep, String delta, String time) {
		return addLogItem(new LogItem(jobName, stepName, procStep, delta, time));
	}

	public LogItem getLogItem(String jobName, String stepName, String procStep) {
		return addLogItem(new LogItem(jobName, stepName, procStep));
	}

	/**
	 * Merges field by field: a null field in the new item never clears a value already held.
	 * Program names are not copied across.
	 */
	private LogItem addLogItem(LogItem item) {
		String jobName = item.getJobName();
		if (jobMap.containsKey(jobName)) {
			LogItem existingLog = jobMap.get(jobName);
			if (item.getStepName() != null) {
				existingLog.setStepName(item.getStepName());
			}
			if (item.getProcStep() != null) {
				existingLog.setProcStep(item.getProcStep());
			}
			if (item.getDelta() != null) {
				existingLog.setDelta(item.getDelta());
			}
			if (item.getTime() != null) {
				existingLog.setTime(item.getTime());
			}
			if (item.getEndTime() != null) {
				existingLog.setEndTime(item.getEndTime());
			}
			Map<String, Set<DSNInfo>> map = item.getDSN();
			for (String dsnName : map.keySet()) {
				for (DSNInfo dispInfo : map.get(dsnName)) {
					existingLog.addDsn(dsnName, dispInfo);
				}
			}
			return existingLog;
		} else {
			jobMap.put(jobName, item);
			return item;
		}
	}

	public LogItem getLogItem(String name) {
		return jobMap.get(name);
	}

	public boolean containsKey(String name) {
		return jobMap.containsKey(name);
	}

	public Set<String> keySetJobs() {
		return jobMap.keySet();
	}

	public String getJson() {
		return GsonHelper.toJsonFormatted(jobMap);
	}

	public List<Integer> getTriggerTimeList() {
		List<Integer> trigger = new ArrayList<Integer>();
		for (String name : timeTriggerMap.keySet()) {
			BatchTimeTrigger btt = timeTriggerMap.get(name);
			// Only triggers whose content mentions DAILY count, and only when STARTM is exactly
			// four characters.
			if (btt.getContent().contains("DAILY")) {
				String time = btt.getNvp().get("STARTM");
				if (time != null && time.length() == 4) {
					int hr = IntegerUtilities.getValue(time.substring(0, 2));
					int min = IntegerUtilities.getValue(time.substring(2, 4));
					// STARTM is read as HHMM: "0730" gives 7*60+30 = 450, and the increment then
					// makes it 451, one minute past the start.
					int timeTrigger = 60 * hr + min;
					timeTrigger++;
					trigger.add(timeTrigger);
				}
			}
		}
		return trigger;
	}


	/**
	 * Unlike the list form, this keeps the raw STARTM text without checking its length, and a
	 * DAILY trigger with no STARTM maps to null.
	 */
	public Map<String, String> getTriggerTimeMap() {
		Map<String, String> trigger = new HashMap<String, String>();
		for (String name : timeTriggerMap.keySet()) {
			BatchTimeTrigger btt = timeTriggerMap.get(name);
			if (btt.getContent().contains("DAILY")) {
				String time = btt.getNvp().get("STARTM");
				trigger.put(name, time);

			}
		}
		return trigger;
	}

}
