/*
 * Holds one job-timing row as persisted, Gson-exposed columns, mostly kept as text, and derives
 * job-level values from them. The private getSeconds pair turns "HH:MM:SS(.fff)" strings into
 * seconds. getTotalCpuTimeSeconds uses the gap between TME and RST as a cap on each CPU component
 * and caches the sum in totalCpuTime, so CPU setters called after its first call no longer change
 * the result. Start and end dates come from SmfTimeDateUtils and the system name from SmfLparMap,
 * while isValid screens the job name.
 */
package com.midadex.lang.smf;

import com.google.gson.annotations.Expose;
import com.midadex.framework.jpa.DbBase;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.smf.SmfLparMap;
import com.midadex.framework.smf.SmfTimeDateUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;
import javax.persistence.Column;
import javax.persistence.Id;

import org.apache.commons.lang3.StringUtils;

public class Smf30Base extends DbBase {


	/**
	 * Supplies no key columns: each call hands back a new, empty list.
	 */
	@Override
	protected List<String>getKeys(){
		return new ArrayList<String>();
	}

	/**
	 * Primary key, mapped to column PK; every other field is a plain column with a matching getter
	 * and setter.
	 */
	@Expose
	@Id
	@Column(name = "PK")
	private Integer id;

	@Expose
	@Column(name = "SMF30WID")
	private String SMF30WID;

	@Expose
	@Column(name = "SMF30SID")
	private String SMF30SID;

	@Expose
	@Column(name = "SMF30JBN")
	private String SMF30JBN;

	@Expose
	@Column(name = "SMF30STD")
	private String SMF30STD;

	@Expose
	@Column(name = "SMF30RST")
	private String SMF30RST;

	@Expose
	@Column(name = "SMF30DTE")
	private String SMF30DTE;

	@Expose
	@Column(name = "SMF30TME")
	private String SMF30TME;

	@Expose
	@Column(name = "SMF30STM")
	private String SMF30STM;

	@Expose
	@Column(name = "SMF30RET")
	private String SMF30RET;

	@Expose
	@Column(name = "SMF30TEP")
	private String SMF30TEP;

	@Expose
	@Column(name = "SMF30CPT")
	private String SMF30CPT;

	@Expose
	@Column(name = "SMF30CPS")
	private String SMF30CPS;

	@Expose
	@Column(name = "SMF30ICU")
	private String SMF30ICU;

	@Expose
	@Column(name = "SMF30ISB")
	private String SMF30ISB;

	@Expose
	@Column(name = "SMF30IIP")
	private String SMF30IIP;

	@Expose
	@Column(name = "SMF30RCT")
	private String SMF30RCT;

	@Expose
	@Column(name = "SMF30HPT")
	private String SMF30HPT;

	@Expose
	@Column(name = "SMF30SRV")
	private String SMF30SRV;

	@Expose
	@Column(name = "SMF30ET1")
	private String SMF30ET1;

	@Expose
	@Column(name = "SMF30CPU")
	private String SMF30CPU;

	/**
	 * From here on the columns are held as Integer rather than text.
	 */
	@Expose
	@Column(name = "SMF30URB")
	private Integer SMF30URB;

	@Expose
	@Column(name = "SMF30EAR")
	private Integer SMF30EAR;


	@Expose
	@Column(name = "SMF30ARB")
	private Integer SMF30ARB;

	@Expose
	@Column(name = "SMF30EUR")
	private Integer SMF30EUR;

	@Expose
	@Column(name = "SMF30RGN")
	private Integer SMF30RGN;

	
	public Smf30Base(){
		
	}

	
	public String getSMF30WID() {
		return SMF30WID;
	}



	public void setSMF30WID(String sMF30WID) {
		SMF30WID = sMF30WID;
	}



	public String getSMF30SID() {
		return SMF30SID;
	}



	public void setSMF30SID(String sMF30SID) {
		SMF30SID = sMF30SID;
	}




	public Integer getId() {
		return id;
	}



	public void setId(Integer id) {
		this.id = id;
	}



	public String getSMF30JBN() {
		return SMF30JBN;
	}



	public void setSMF30JBN(String sMF30JBN) {
		SMF30JBN = sMF30JBN;
	}



	public String getSMF30STD() {
		return SMF30STD;
	}



	public void setSMF30STD(String sMF30STD) {
		SMF30STD = sMF30STD;
	}



	@Nullable
	public String getSMF30RST() {
		return SMF30RST;
	}



	public void setSMF30RST(String sMF30RST) {
		SMF30RST = sMF30RST;
	}



	public String getSMF30DTE() {
		return SMF30DTE;
	}



	public void setSMF30DTE(String sMF30DTE) {
		SMF30DTE = sMF30DTE;
	}



	public String getSMF30TME() {
		return SMF30TME;
	}



	public void setSMF30TME(String sMF30TME) {
		SMF30TME = sMF30TME;
	}



	public String getSMF30STM() {
		return SMF30STM;
	}



	public void setSMF30STM(String sMF30STM) {
		SMF30STM = sMF30STM;
	}



	public String getSMF30RET() {
		return SMF30RET;
	}



	public void setSMF30RET(String sMF30RET) {
		SMF30RET = sMF30RET;
	}



	public String getSMF30TEP() {
		return SMF30TEP;
	}



	public void setSMF30TEP(String sMF30TEP) {
		SMF30TEP = sMF30TEP;
	}



	public String getSMF30CPT() {
		return SMF30CPT;
	}



	public void setSMF30CPT(String sMF30CPT) {
		SMF30CPT = sMF30CPT;
	}



	public String getSMF30CPS() {
		return SMF30CPS;
	}



	public void setSMF30CPS(String sMF30CPS) {
		SMF30CPS = sMF30CPS;
	}



	public String getSMF30ICU() {
		return SMF30ICU;
	}



	public void setSMF30ICU(String sMF30ICU) {
		SMF30ICU = sMF30ICU;
	}



	public String getSMF30ISB() {
		return SMF30ISB;
	}



	public void setSMF30ISB(String sMF30ISB) {
		SMF30ISB = sMF30ISB;
	}



	public String getSMF30IIP() {
		return SMF30IIP;
	}



	public void setSMF30IIP(String sMF30IIP) {
		SMF30IIP = sMF30IIP;
	}



	public String getSMF30RCT() {
		return SMF30RCT;
	}



	public void setSMF30RCT(String sMF30RCT) {
		SMF30RCT = sMF30RCT;
	}



	public String getSMF30HPT() {
		return SMF30HPT;
	}



	public void setSMF30HPT(String sMF30HPT) {
		SMF30HPT = sMF30HPT;
	}



	public String getSMF30SRV() {
		return SMF30SRV;
	}



	public void setSMF30SRV(String sMF30SRV) {
		SMF30SRV = sMF30SRV;
	}



	public String getSMF30ET1() {
		return SMF30ET1;
	}



	public void setSMF30ET1(String sMF30ET1) {
		SMF30ET1 = sMF30ET1;
	}



	public String getSMF30CPU() {
		return SMF30CPU;
	}



	public void setSMF30CPU(String sMF30CPU) {
		SMF30CPU = sMF30CPU;
	}



	public Integer getSMF30URB() {
		return SMF30URB;
	}



	public void setSMF30URB(Integer sMF30URB) {
		SMF30URB = sMF30URB;
	}



	public Integer getSMF30EAR() {
		return SMF30EAR;
	}



	public void setSMF30EAR(Integer sMF30EAR) {
		SMF30EAR = sMF30EAR;
	}



	public Integer getSMF30ARB() {
		return SMF30ARB;
	}



	public void setSMF30ARB(Integer sMF30ARB) {
		SMF30ARB = sMF30ARB;
	}



	public Integer getSMF30EUR() {
		return SMF30EUR;
	}



	public void setSMF30EUR(Integer sMF30EUR) {
		SMF30EUR = sMF30EUR;
	}



	public Integer getSMF30RGN() {
		return SMF30RGN;
	}



	public void setSMF30RGN(Integer sMF30rgn) {
		SMF30RGN = sMF30rgn;
	}



	// Values above maxTime are treated as bogus and count as zero.
	private Double getSeconds(final String value,final double maxTime) {

		Double val = getSeconds(value);
		// The one-argument form returns null only for null input, and mapping that to zero lets
		// callers add results without null checks.
		if (val==null) return 0d;
		// Example: with maxTime 3600, "01:30:00" parses to 5400, is logged and contributes 0.
		if (val>maxTime) {
			CoreLogger.info("Max Time Exceeded : " + val + " / " + maxTime);
			return 0d;
		}
		return val;
	}
	// Parses "HH:MM:SS(.fff)" into seconds; other formats yield 0.
	private Double getSeconds(final String value) {
		Double result = 0.0d;
		// Null is passed back as null before split runs, so the caller can tell a missing value
		// from an unparsable one, which yields 0.
		if (value==null) return null;
		String[] split = value.split(":");
		// A parse failure keeps whatever was already added before it: "01:xx:00" yields 3600, and
		// "xx:02:03" yields 0.
		try {
			// Only three-part values count: "12:30" or "1:2:3:4" give 0.
			if (split.length==3) {
				result = result +  (Double.parseDouble(split[0]) * 3600d);
				result = result +  (Double.parseDouble(split[1]) * 60d);
				// The seconds part may carry a fraction: "01:02:03.5" gives 3600 + 120 + 3.5 =
				// 3723.5.
				result = result +  Double.parseDouble(split[2]);
			}
		}catch (Exception ee) {
			
		}
		return result;
	}
	/**
	 * Cached CPU total, filled on the first getTotalCpuTimeSeconds call and never reset in this
	 * class.
	 */
	private Double totalCpuTime = null;

	public Date getJobStartDateTime() {
		return SmfTimeDateUtils.buildDateTime(getSMF30STD(),getSMF30RST());
	}

	/**
	 * Any parse failure, including a null or blank TEP value, gives null instead of throwing.
	 */
	public Long getJobExcp() {
		try {
			return Long.parseLong(getSMF30TEP());
		} catch (Exception e){
			return null;
		}
	}

	/**
	 * The end timestamp pairs the same STD date with the TME time.
	 */
	public Date getJobEndDateTime() {
		return SmfTimeDateUtils.buildDateTime(getSMF30STD(),getSMF30TME());
	}
	public String getJobName() {
		return getSMF30JBN();
	}
	/**
	 * Null when either timestamp can't be built. Example: start 10:00:00 and end 10:01:30 give
	 * 90000 ms / 1000 = 90.0.
	 */
	public Double getTotalRunTimeSeconds() {
		Date dEnd = getJobEndDateTime();
		Date dStart = getJobStartDateTime();
		if (dEnd==null) return null;
		if (dStart==null) return null;
        return (dEnd.getTime() - dStart.getTime()) / 1000d;
	}

	public Double getTotalCpuTimeSeconds(){
		if (totalCpuTime == null) {
			// Wall time in seconds from start to end. The MAX_VALUE cap means no time is rejected
			// here, and a missing time counts as 0.
			Double elapsedTimeBase = getSeconds(getSMF30TME(),Double.MAX_VALUE) - getSeconds(getSMF30RST(),Double.MAX_VALUE);
			Double elapsedTime;
			// Job ran past midnight
			if (elapsedTimeBase < 0.0d) {
				// Example: RST 23:50:00 and TME 00:10:00 give -85800, plus 86400 = 1200 seconds.
				elapsedTime = elapsedTimeBase + 86400d;
			} else {
				elapsedTime = elapsedTimeBase;
			}
			totalCpuTime = 0d;
			// Each of the seven components is capped separately: one above elapsedTime counts as
			// 0, not as elapsedTime, and the others still add.
			totalCpuTime = totalCpuTime + getSeconds(getSMF30CPT(),elapsedTime);
			totalCpuTime = totalCpuTime + getSeconds(getSMF30CPS(),elapsedTime);
			totalCpuTime = totalCpuTime + getSeconds(getSMF30ICU(),elapsedTime);
			totalCpuTime = totalCpuTime + getSeconds(getSMF30ISB(),elapsedTime);
			totalCpuTime = totalCpuTime + getSeconds(getSMF30IIP(),elapsedTime);
			totalCpuTime = totalCpuTime + getSeconds(getSMF30RCT(),elapsedTime);
			totalCpuTime = totalCpuTime + getSeconds(getSMF30HPT(),elapsedTime);
		}
		// Rounds to two decimals, for example 12.3456 becomes 1234.56, then 1235, then 12.35.
		return ((double) Math.round(totalCpuTime.doubleValue() * 100.0) / 100.0);
	}
	@Override
	public boolean isValid() {
		// Rejects null or blank names.
		if (getSMF30JBN() == null) return false;
		if (getSMF30JBN().trim().isEmpty()) return false;
		// The name is trimmed first, so trailing spaces pass but inner ones fail: "JOB1  " is
		// accepted and "MY JOB" is not.
		if (getSMF30JBN().trim().contains(" ")) return false;
		if (getSMF30JBN().replaceAll("A-Z0-9_","").trim().length() == 0) return false;
		return true;
	}
	/**
	 * The raw system id is passed through SmfLparMap for a display name.
	 */
	public String getLpar() {
		return SmfLparMap.translateLpar(getSMF30SID());
	}
	public String getJobStartTime() {
		return trimHms(getSMF30RST());
	}

	public String getJobEndTime() {
		return trimHms(getSMF30TME());
	}
	/**
	 * Drops fractional seconds: "10:15:30.25" becomes "10:15:30". Null stays null, and text
	 * without a dot is returned as is.
	 */
	public String trimHms(final String hms){
		if (hms==null) return null;
		if (hms.contains(".")) return StringUtils.substringBefore(hms,".");
		return hms;
	}
	// Date plus end time as hours rounded to the nearest quarter hour
	public String getDelimitedStartDateTime() {
		String time = getSMF30TME();
		// Nothing is caught here, so a null or non-numeric TME throws instead of returning null.
		double hh = Double.parseDouble(StringUtils.substringBefore(time,":"));
		String rest = StringUtils.substringAfter(time,":");
		double mm = Double.parseDouble(StringUtils.substringBefore(rest,":"));
		double sss = Double.parseDouble(StringUtils.substringAfter(rest,":"));
		double hours = hh + (mm/60.0) + (sss/3600.0);
		// Example: "13:22:40" gives 13 + 0.3667 + 0.0111 = 13.3778, times 4 is 53.51, rounded to
		// 54, divided by 4 is 13.5.
		double hours2 = ((double)Math.round(4.0*hours))/4.0  ;
		// The US locale fixes the dot as decimal separator whatever the default locale, and
		// "00.00" pads 9.25 to "09.25".
		DecimalFormat formatter = (DecimalFormat)NumberFormat.getNumberInstance(Locale.US);
		formatter.applyPattern("00.00");
		String text1 = formatter.format(hours2);
		// Only the part of DTE after its first space is kept; with no space, StringUtils returns
		// an empty string, leaving just ",13.50".
		return StringUtils.substringAfter(getSMF30DTE()," ") + "," + text1;
	}
}
