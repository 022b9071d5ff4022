/*
 * Holds the fields of one parsed record as strings and integers, each bound to a same-named
 * column, with an integer primary key in PK. getKeys names SMF42DSNAM and SMF42JDJNM as the DbBase
 * key columns, and isValid rejects a record whose SMF42JDJNM is null, blank or contains a space.
 * getTimeStamp parses the SMF42DTE and SMF42TME strings once and caches the epoch milliseconds in
 * a field. getJobStartDateTime, getJobEndDateTime and getLpar hand field pairs or the system ID to
 * the shared SmfTimeDateUtils and SmfLparMap helpers. Subclasses such as Smf42Dsn bind these
 * fields to a concrete table.
 */
package com.midadex.lang.smf;

import com.midadex.framework.jpa.DbBase;
import com.midadex.framework.smf.SmfLparMap;
import com.midadex.framework.smf.SmfTimeDateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Id;

import org.apache.commons.lang3.StringUtils;

public class Smf42Base extends DbBase {

	/**
	 * Cache for getTimeStamp: null until the first call, then the parsed epoch milliseconds, or 0
	 * when the date or time did not split into three parts.
	 */
	private Long timeStamp = null;

	/**
	 * Primary key, kept in the PK column; getKeys is a separate list of column names and does not
	 * include it.
	 */
	@Id
	@Column(name="PK")
	private Integer id;

	@Column(name="SMF42SSI")
	private String SMF42SSI;
	@Column(name="SMF42SID")
	private String SMF42SID;
	@Column(name="SMF42DSNAM")
	private String SMF42DSNAM;
	@Column(name="SMF42JDJNM")
	private String SMF42JDJNM;
	@Column(name="SMF42JDRSD")
	private String SMF42JDRSD;
	@Column(name="SMF42JDRST")
	private String SMF42JDRST;
	@Column(name="SMF42DTE")
	private String SMF42DTE;
	@Column(name="SMF42TME")
	private String SMF42TME;
	@Column(name="SMF42DSFL1")
	private String SMF42DSFL1;
	@Column(name="SMF42DSTYP")
	private String SMF42DSTYP;
	@Column(name="SMF42DSION")
	private Integer SMF42DSION;
	@Column(name="SMF42PNN")
	private String SMF42PNN;
	@Column(name="SMF42VOL")
	private String SMF42VOL;
	@Column(name="SMF42DEV")
	private String SMF42DEV;
	@Column(name="SMF42VTSER")
	private String SMF42VTSER;
	@Column(name="SMF42VTADR")
	private String SMF42VTADR;
	@Column(name="SMF42VTFL1")
	private String SMF42VTFL1;
	@Column(name="SMF42DSIOR")
	private Integer SMF42DSIOR;
	@Column(name="SMF42DSIOC")
	private Integer SMF42DSIOC;
	@Column(name="SMF42DSIOP")
	private Integer SMF42DSIOP;
	@Column(name="SMF42DSIOD")
	private Integer SMF42DSIOD;
	@Column(name="SMF42DSBSZ")
	private Integer SMF42DSBSZ;
	@Column(name="SMF42AMSRB")
	private Integer SMF42AMSRB;
	@Column(name="SMF42AMSRR")
	private Integer SMF42AMSRR;
	@Column(name="SMF42AMSWB")
	private Integer SMF42AMSWB;
	@Column(name="SMF42AMSWR")
	private Integer SMF42AMSWR;
	@Column(name="SMF42AMDRB")
	private Integer SMF42AMDRB;
	@Column(name="SMF42AMDRR")
	private Integer SMF42AMDRR;
	@Column(name="SMF42AMDWB")
	private Integer SMF42AMDWB;
	@Column(name="SMF42AMDWR")
	private Integer SMF42AMDWR;
	@Column(name="SMF42STY")
	private Integer SMF42STY;
	@Column(name="SMF42DSSC")
	private String SMF42DSSC;
	@Column(name="SMF42DSVOL")
	private String SMF42DSVOL;
	@Column(name="SMF42DSDEV")
	private String SMF42DSDEV;
	@Column(name="SMF42DSSEQ")
	private Integer SMF42DSSEQ;

	/**
	 * Returns a new two-element list on every call, SMF42DSNAM then SMF42JDJNM, so a caller can
	 * change it without affecting later calls.
	 */
	@Override
	protected List<String> getKeys() {
		ArrayList<String> list = new ArrayList<String>();
		list.add("SMF42DSNAM");
		list.add("SMF42JDJNM");
		return list;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getSMF42SSI() {
		return SMF42SSI;
	}

	public void setSMF42SSI(String sMF42SSI) {
		SMF42SSI = sMF42SSI;
	}

	public String getSMF42SID() {
		return SMF42SID;
	}

	public void setSMF42SID(String SMF42SID) {
		this.SMF42SID = SMF42SID;
	}

	public String getSMF42DSNAM() {
		return SMF42DSNAM;
	}

	public void setSMF42DSNAM(String SMF42DSNAM) {
		this.SMF42DSNAM = SMF42DSNAM;
	}

	public String getSMF42JDJNM() {
		return SMF42JDJNM;
	}

	public void setSMF42JDJNM(String SMF42JDJNM) {
		this.SMF42JDJNM = SMF42JDJNM;
	}

	public String getSMF42JDRSD() {
		return SMF42JDRSD;
	}

	public void setSMF42JDRSD(String SMF42JDRSD) {
		this.SMF42JDRSD = SMF42JDRSD;
	}

	public String getSMF42JDRST() {
		return SMF42JDRST;
	}

	public void setSMF42JDRST(String SMF42JDRST) {
		this.SMF42JDRST = SMF42JDRST;
	}

	public String getSMF42DTE() {
		return SMF42DTE;
	}

	public void setSMF42DTE(String SMF42DTE) {
		this.SMF42DTE = SMF42DTE;
	}

	public String getSMF42TME() {
		return SMF42TME;
	}

	public void setSMF42TME(String SMF42TME) {
		this.SMF42TME = SMF42TME;
	}

	public String getSMF42DSFL1() {
		return SMF42DSFL1;
	}

	public void setSMF42DSFL1(String SMF42DSFL1) {
		this.SMF42DSFL1 = SMF42DSFL1;
	}

	public String getSMF42DSTYP() {
		return SMF42DSTYP;
	}

	public void setSMF42DSTYP(String SMF42DSTYP) {
		this.SMF42DSTYP = SMF42DSTYP;
	}

	public Integer getSMF42DSION() {
		return SMF42DSION;
	}

	public void setSMF42DSION(Integer SMF42DSION) {
		this.SMF42DSION = SMF42DSION;
	}

	public String getSMF42PNN() {
		return SMF42PNN;
	}

	public void setSMF42PNN(String SMF42PNN) {
		this.SMF42PNN = SMF42PNN;
	}

	public String getSMF42VOL() {
		return SMF42VOL;
	}

	public void setSMF42VOL(String SMF42VOL) {
		this.SMF42VOL = SMF42VOL;
	}

	public String getSMF42DEV() {
		return SMF42DEV;
	}

	public void setSMF42DEV(String SMF42DEV) {
		this.SMF42DEV = SMF42DEV;
	}

	public String getSMF42VTSER() {
		return SMF42VTSER;
	}

	public void setSMF42VTSER(String SMF42VTSER) {
		this.SMF42VTSER = SMF42VTSER;
	}

	public String getSMF42VTADR() {
		return SMF42VTADR;
	}

	public void setSMF42VTADR(String SMF42VTADR) {
		this.SMF42VTADR = SMF42VTADR;
	}

	public String getSMF42VTFL1() {
		return SMF42VTFL1;
	}

	public void setSMF42VTFL1(String SMF42VTFL1) {
		this.SMF42VTFL1 = SMF42VTFL1;
	}

	public Integer getSMF42DSIOR() {
		return SMF42DSIOR;
	}

	public void setSMF42DSIOR(Integer SMF42DSIOR) {
		this.SMF42DSIOR = SMF42DSIOR;
	}

	public Integer getSMF42DSIOC() {
		return SMF42DSIOC;
	}

	public void setSMF42DSIOC(Integer SMF42DSIOC) {
		this.SMF42DSIOC = SMF42DSIOC;
	}

	public Integer getSMF42DSIOP() {
		return SMF42DSIOP;
	}

	public void setSMF42DSIOP(Integer SMF42DSIOP) {
		this.SMF42DSIOP = SMF42DSIOP;
	}

	public Integer getSMF42DSIOD() {
		return SMF42DSIOD;
	}

	public void setSMF42DSIOD(Integer SMF42DSIOD) {
		this.SMF42DSIOD = SMF42DSIOD;
	}

	public Integer getSMF42DSBSZ() {
		return SMF42DSBSZ;
	}

	public void setSMF42DSBSZ(Integer SMF42DSBSZ) {
		this.SMF42DSBSZ = SMF42DSBSZ;
	}

	public Integer getSMF42AMSRB() {
		return SMF42AMSRB;
	}

	public void setSMF42AMSRB(Integer SMF42AMSRB) {
		this.SMF42AMSRB = SMF42AMSRB;
	}

	public Integer getSMF42AMSRR() {
		return SMF42AMSRR;
	}

	public void setSMF42AMSRR(Integer SMF42AMSRR) {
		this.SMF42AMSRR = SMF42AMSRR;
	}

	public Integer getSMF42AMSWB() {
		return SMF42AMSWB;
	}

	public void setSMF42AMSWB(Integer SMF42AMSWB) {
		this.SMF42AMSWB = SMF42AMSWB;
	}

	public Integer getSMF42AMSWR() {
		return SMF42AMSWR;
	}

	public void setSMF42AMSWR(Integer SMF42AMSWR) {
		this.SMF42AMSWR = SMF42AMSWR;
	}

	public Integer getSMF42AMDRB() {
		return SMF42AMDRB;
	}

	public void setSMF42AMDRB(Integer SMF42AMDRB) {
		this.SMF42AMDRB = SMF42AMDRB;
	}

	public Integer getSMF42AMDRR() {
		return SMF42AMDRR;
	}

	public void setSMF42AMDRR(Integer SMF42AMDRR) {
		this.SMF42AMDRR = SMF42AMDRR;
	}

	public Integer getSMF42AMDWB() {
		return SMF42AMDWB;
	}

	public void setSMF42AMDWB(Integer SMF42AMDWB) {
		this.SMF42AMDWB = SMF42AMDWB;
	}

	public Integer getSMF42AMDWR() {
		return SMF42AMDWR;
	}

	public void setSMF42AMDWR(Integer SMF42AMDWR) {
		this.SMF42AMDWR = SMF42AMDWR;
	}

	public Integer getSMF42STY() {
		return SMF42STY;
	}

	public void setSMF42STY(Integer SMF42STY) {
		this.SMF42STY = SMF42STY;
	}

	public String getSMF42DSSC() {
		return SMF42DSSC;
	}

	public void setSMF42DSSC(String SMF42DSSC) {
		this.SMF42DSSC = SMF42DSSC;
	}

	public String getSMF42DSVOL() {
		return SMF42DSVOL;
	}

	public void setSMF42DSVOL(String SMF42DSVOL) {
		this.SMF42DSVOL = SMF42DSVOL;
	}

	public String getSMF42DSDEV() {
		return SMF42DSDEV;
	}

	public void setSMF42DSDEV(String SMF42DSDEV) {
		this.SMF42DSDEV = SMF42DSDEV;
	}

	public Integer getSMF42DSSEQ() {
		return SMF42DSSEQ;
	}

	public void setSMF42DSSEQ(Integer sMF42DSSEQ) {
		SMF42DSSEQ = sMF42DSSEQ;
	}

	/**
	 * Computes the value only once: later calls return the cached timeStamp even if the date or
	 * time setters have run since. A null SMF42DTE or SMF42TME makes the first call throw
	 * NullPointerException, and a non-numeric part throws NumberFormatException from parseInt.
	 */
	public Long getTimeStamp() {
		if(timeStamp==null){
			String smf42dte = getSMF42DTE();
			// A date with a leading word is cut to what follows its first space, e.g. "MON
			// 05.03.2021" becomes "05.03.2021".
			if(smf42dte.contains(" ")){
				smf42dte = StringUtils.substringAfter(smf42dte, " ");
			}
			// The date is read as day.month.year and the time as hours:minutes:seconds; the dot is
			// escaped because split takes a regular expression.
			String[] splitDate = smf42dte.split("\\.");
			String[] splitTime = getSMF42TME().split(":");
			// Only a three-part date together with a three-part time is parsed; anything else,
			// such as "05.03" or "10:15", caches 0.
			if(splitDate.length==3 && splitTime.length==3){
				// Starts from the current moment in the default time zone, then overwrites the
				// date and time fields below.
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.DATE,  Integer.parseInt(splitDate[0]));
				// Calendar months count from zero, so a month part of "03" is stored as 2, which
				// is March.
				cal.set(Calendar.MONTH, Integer.parseInt(splitDate[1]) - 1);
				cal.set(Calendar.YEAR, Integer.parseInt(splitDate[2]));
				
				// HOUR_OF_DAY takes the 24-hour value directly, so "14:05:09" sets 2 pm.
				cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(splitTime[0]));
				cal.set(Calendar.MINUTE, Integer.parseInt(splitTime[1]));
				cal.set(Calendar.SECOND, Integer.parseInt(splitTime[2]));
				timeStamp = cal.getTimeInMillis();
			}else{
				// Caching 0 means a malformed record is not re-parsed on later calls.
				timeStamp = 0l;
			}
		}
		return timeStamp;
	}

	/**
	 * Rejects the record when SMF42JDJNM is null, empty after trimming, or still contains a space
	 * after trimming, e.g. "AB CD"; leading or trailing blanks such as "ABC   " still pass.
	 */
	@Override
	public boolean isValid() {
		if(getSMF42JDJNM()==null){
			return false;
		}
		if(getSMF42JDJNM().trim().isEmpty()){
			return false;
		}
		if(getSMF42JDJNM().trim().contains(" ")){
			return false;
		}
		if(getSMF42JDJNM().replaceAll("A-Z0-9_", "").trim().length()==0){
			return false;
		}
		return true;
	}



	/**
	 * Combines SMF42JDRSD and SMF42JDRST through SmfTimeDateUtils.buildDateTime; how null or
	 * malformed text is handled is decided there.
	 */
	public Date getJobStartDateTime(){
		return SmfTimeDateUtils.buildDateTime(getSMF42JDRSD(), getSMF42JDRST());
	}
	
	/**
	 * Uses the same SMF42DTE and SMF42TME strings as getTimeStamp, but through buildDateTime, so
	 * it neither reads nor fills the cached timeStamp.
	 */
	public Date getJobEndDateTime(){
		return SmfTimeDateUtils.buildDateTime(getSMF42DTE(), getSMF42TME());
	}
	
	/**
	 * Maps the SMF42SID value through SmfLparMap.translateLpar and returns its result unchanged.
	 */
	public String getLpar(){
		return SmfLparMap.translateLpar(getSMF42SID());
		
	}
}
