/*
 * Connects to an SMF database using the user, password, url and driver parameters, then passes
 * empty job, hourly CPU, hourly EXCP and date collections to getSchedulerJobs. It then writes the
 * two hourly maps as a CSV profile and the job names as formatted JSON on the main output.
 */
package com.midadex.lang.smf.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.enumeration.PrintStatus;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.smf.SmfContent;
import com.midadex.framework.smf.SmfContentScanParameters;
import com.midadex.framework.smf.SmfRdbContent;

import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public class BuildMipsMap implements IFrameworkGraphene, CoreConstants {

	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {

		PrintWriter out = target.getPrintWriter();

		SmfContentScanParameters parms = new SmfContentScanParameters();
		parms.setUserName(source.getParameterValue("user"));
		parms.setPassword(source.getParameterValue("password"));
		parms.setUrl(source.getParameterValue("url"));
		parms.setDriver(source.getParameterValue("driver"));

		LocalLogger logger = new LocalLogger(PrintStatus.PASSIVE);

		SmfContent smfContent = new SmfRdbContent(logger, parms);

		// A TreeSet, so the JSON lists job names sorted and without duplicates.
		SortedSet<String> jobs = new TreeSet<>();
		SortedMap<String, Double> cpuProfileMap = new TreeMap<>();
		SortedMap<String, Integer> excpProfileMap = new TreeMap<>();
		// Passed to getName, whose result prefixes the profile file name.
		Set<String> dates = new HashSet<>();
		
		// Seeds hours "00" to "23" with zeros so the CSV has 24 rows even for idle hours.
		// Zero-padding keeps TreeMap order numeric: "09" sorts before "10", whereas an unpadded
		// "9" would sort after it.
		for(int p = 0; p < 24; p++) {
			String key = String.format("%02d", p);
			cpuProfileMap.put(key, 0D);
			excpProfileMap.put(key, 0);
		}

		smfContent.getSchedulerJobs(target, smfContent, jobs, cpuProfileMap, excpProfileMap, dates);

		// The name part and "cpu-profile.csv" are joined with no separator, and the path is
		// relative to the target's output location.
		PrintWriter outProfile = target.getPrintWriter("../profile/" + smfContent.getName(dates) + "cpu-profile.csv");
		for (String key : cpuProfileMap.keySet()) {
			// Each row holds the hour, the CPU total and the EXCP total, e.g. "07,12.5,340".
			outProfile.println(key + "," + cpuProfileMap.get(key) + "," + excpProfileMap.get(key));
		}

		out.println(GsonHelper.toJsonFormatted(jobs));

		return new TaskStatus();
	}

}
