/*
 * Accumulates per-hour I/O and read totals: a caller sets the hour and the SMF42DTE text, then
 * adds to the two totals with appendSMF42DSION and appendSMF42DSRDT and reads them back through
 * the getters.
 */
package com.midadex.lang.smf.task;

/**
 * Used to retain hourly I/O counts.
 * 
 */
public class HourlyIO {

/***************************************************************
 * Attributes
 ***************************************************************/

	private Integer hour;
	
	/**
	 * Running total; getIoCount and getSMF42DSION both return this same field.
	 */
	private Integer ioCount;

	private Integer readCount;
	
	private String SMF42DTE;
	
/***************************************************************
 * Constructor(s)
 ***************************************************************/

	public HourlyIO(){
		super();
		// Both totals start at zero so the append methods can add to them straight away; hour and
		// SMF42DTE stay null until set.
		ioCount = 0;
		readCount = 0;
	}
	
/***************************************************************
 * Service(s)
 ***************************************************************/

	public Integer getHour() {
		return hour;
	}

	public void setHour(Integer hour) {
		this.hour = hour;
	}

	public Integer getIoCount() {
		return ioCount;
	}

	public void setReadCount(Integer readCount) {
		this.readCount = readCount;
	}

	public String getSMF42DTE() {
		return SMF42DTE;
	}

	public void setSMF42DTE(String sMF42DTE) {
		SMF42DTE = sMF42DTE;
	}

	public Integer getSMF42DSION() {
		return ioCount;
	}

	public void appendSMF42DSION(Integer sMF42DSION) {
		this.ioCount = ioCount + sMF42DSION;
	}

	public Integer getReadCount() {
		return readCount;
	}

	public void appendSMF42DSRDT(Integer sMF42DSRDT) {
		this.readCount = readCount + sMF42DSRDT;
	}
	
}
