package com.midadex.framework.elasticsearch;

import com.google.gson.annotations.Expose;
import com.midadex.lang.smf.Smf30Base;

import java.util.Date;

/**
 * 
 * SMF30 implementation for {@link ElasticSearchBody}
 *
 */
public class ElasticSearchBodySmf30 extends ElasticSearchBodyImpl {
	
	@Expose
	private final String job_start_hms;
	
	@Expose
	private final String job_end_hms;
	
	@Expose
	private final String job_name;
	
	@Expose
	private final String job_start_time;
	
	@Expose
	private final String job_end_time;
	
	@Expose
	private final Double job_total_cpu_mins;
	
	@Expose
	private final Long job_total_excp;
	
	@Expose
	private final String lpar;
	
	
	/**
	 * Standard constructor for {@link ElasticSearchBodySmf30} object
	 * @param smf
	 */
	public ElasticSearchBodySmf30(Smf30Base smf) {
		job_name = smf.getJobName();
		// A null date becomes an empty string, so the JSON always carries the field.
		job_start_time = getFormattedDate(smf.getJobStartDateTime());
		job_end_time = getFormattedDate(smf.getJobEndDateTime());
		job_start_hms = smf.getJobStartTime();
		job_end_hms = smf.getJobEndTime();
		// Seconds are converted to minutes as a double, so 90 seconds gives 1.5 rather than a
		// truncated 1.
		job_total_cpu_mins = ((double) smf.getTotalCpuTimeSeconds()) / 60d;
		job_total_excp = smf.getJobExcp();
		lpar = smf.getLpar();
	}

	
	/**
	 * Returns a formatted date
	 * 
	 * @param dateTime
	 * @return the formatted date, or an empty string when <code>dateTime</code> is null
	 */
	public String getFormattedDate(Date dateTime) {
		if (dateTime != null) {
			return formatterDateTime.format(dateTime);
		}
		return "";
	}
	
	
	
}
