package com.midadex.framework.elasticsearch;

import com.google.gson.annotations.Expose;
import com.midadex.lang.smf.Smf42Base;

import java.util.Date;

/**
 * 
 * SMF42 implementation for {@link ElasticSearchBody}
 *
 */
public class ElasticSearchBodySmf42 extends ElasticSearchBodyImpl {

	@Expose
	private final String job_name;

	@Expose
	private final String dsn_name;

	@Expose
	private final String job_start_time;

	@Expose
	private final String job_end_time;
	
	@Expose
	private final String lpar;

	/**
	 * These counts are not final, unlike the fields above, yet only the constructor sets them.
	 */
	@Expose
	private Boolean isVsam;
	@Expose
	private Integer dsn_total_io;
	@Expose
	private Integer dsn_sequential_read;
	@Expose
	private Integer dsn_sequential_write;
	@Expose
	private Integer dsn_direct_read;
	@Expose
	private Integer dsn_direct_write;

	/**
	 * Standard constructor for {@link ElasticSearchBodySmf42} object
	 * @param smf
	 */
	public ElasticSearchBodySmf42(Smf42Base smf) {
		job_name = smf.getSMF42JDJNM();
		dsn_name = smf.getSMF42DSNAM();
		job_start_time = getFormattedDate(smf.getJobStartDateTime());
		job_end_time = getFormattedDate(smf.getJobEndDateTime());
		// The flag is true only when the type text starts with "VSAM"; a null type throws here.
		isVsam = smf.getSMF42DSTYP().startsWith("VSAM");
		dsn_total_io = smf.getSMF42DSION();
		dsn_sequential_read = smf.getSMF42AMSRR();
		dsn_sequential_write = smf.getSMF42AMSWB();
		dsn_direct_read = smf.getSMF42AMDRR();
		dsn_direct_write = smf.getSMF42AMDWB();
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
