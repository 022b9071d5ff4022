package com.midadex.lang.smf.batch;

import com.google.gson.Gson;
import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.constants.SmfConstants;
import com.midadex.framework.enumeration.PrintStatus;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.smf.SmfContent;
import com.midadex.framework.smf.SmfContentScanParameters;
import com.midadex.framework.smf.SmfCpuRow;
import com.midadex.framework.smf.SmfRdbContent;
import com.midadex.framework.utilities.TimingUtilities;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * 
 * Utility used to develop a comma delimited format of
 * CPU utilization by CICS region at various instants
 * in time.  It first retrieves the CPU utilization by
 * region and puts the results into a map.  The map
 * is then output in a comma delimited format. 
 *
 */
public class BatchCicsType30 implements SmfConstants {

	public static void main(String[] args) throws Exception {
		LocalLogger loggerLocal = new LocalLogger(PrintStatus.PASSIVE);

		loggerLocal.batchInfo("BatchReductType30");
		TimingUtilities tu = new TimingUtilities(true);

		// The first argument must name the JSON configuration file; with none, an index exception
		// is thrown.
		String configFile = args[0];

		String jsonString = new String(Files.readAllBytes(Paths.get(configFile)));

		Gson g = new Gson();
		SmfContentScanParameters parms = g.fromJson(jsonString, SmfContentScanParameters.class);

		SortedMap<String, SmfCpuRow> mapResult = new TreeMap<>();
		SortedSet<String> jobs = new TreeSet<>();
		SortedSet<String> times = new TreeSet<>();

		SmfContent smfContent = new SmfRdbContent(loggerLocal, parms);

		smfContent.getCicsContent(mapResult, jobs, times);

		StringBuffer sb = new StringBuffer();

		// The header row has Date,Time followed by one column per job, in sorted job order.
		sb.append("Date,Time");

		for (String job : jobs) {
			sb.append(",");
			sb.append(job);
		}
		
		CoreLogger.println(sb.toString());

		for (String dateTime : times) {
			StringBuffer sb1 = new StringBuffer();

			sb1.append(dateTime);
			sb1.append(",");

			// Each time is expected to have a row in the result map; a time with no row throws
			// NullPointerException on the next lookup.
			SmfCpuRow row = mapResult.get(dateTime);
			for (String job : jobs) {
				Double cpu = row.getCpu(job);
				// A job with no CPU figure at this time leaves an empty cell, but the comma is
				// still written so columns stay aligned.
				if (cpu!=null) {
					sb1.append(cpu);
				}
				
				sb1.append(",");
			}

			CoreLogger.println(sb1.toString());
		}

		tu.printElapsedTime("Processing Complete");
	}
}
