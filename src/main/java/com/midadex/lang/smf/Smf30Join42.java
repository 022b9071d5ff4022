/*
 * Flattens one joined row into two owned records: each SMF30-named setter goes to an Smf30Timings
 * and each SMF42-named setter to an Smf42Dsn. Both records are created with the holder and never
 * replaced, so one instance gathers exactly one joined row. Only the job name and data set name
 * can be read back through this class, and same-package code can reach the full records through
 * the package-private fields.
 */
package com.midadex.lang.smf;

public class Smf30Join42 {

	/**
	 * Receives every SMF30 column, so its inherited derived values such as isValid and the CPU
	 * total reflect what was set through this holder.
	 */
	Smf30Timings smf30 = new Smf30Timings();
	/**
	 * Receives every SMF42 column set through this holder.
	 */
	Smf42Dsn smf42 = new Smf42Dsn();
	
	/**
	 * Setters forward values unchanged, with no conversion or validation of their own.
	 */
	public void setSMF42DSNAM(String sMF42DSNAM) {
		smf42.setSMF42DSNAM(sMF42DSNAM);
	}

	public void setSMF42JDJNM(String sMF42JDJNM) {
		smf42.setSMF42JDJNM(sMF42JDJNM);
	}

	public void setSMF42JDRSD(String sMF42JDRSD) {
		smf42.setSMF42JDRSD(sMF42JDRSD);
	}

	public void setSMF42JDRST(String sMF42JDRST) {
		smf42.setSMF42JDRST(sMF42JDRST);
	}

	public void setSMF42DTE(String sMF42DTE) {
		smf42.setSMF42DTE(sMF42DTE);
	}

	public void setSMF42TME(String sMF42TME) {
		smf42.setSMF42TME(sMF42TME);
	}

	public void setSMF42DSFL1(String sMF42DSFL1) {
		smf42.setSMF42DSFL1(sMF42DSFL1);
	}

	public void setSMF42DSTYP(String sMF42DSTYP) {
		smf42.setSMF42DSTYP(sMF42DSTYP);
	}

	public void setSMF42DSION(Integer sMF42DSION) {
		smf42.setSMF42DSION(sMF42DSION);
	}

	public void setSMF30JBN(String sMF30JBN) {
		smf30.setSMF30JBN(sMF30JBN);
	}

	public void setSMF30STD(String sMF30STD) {
		smf30.setSMF30STD(sMF30STD);
	}

	public void setSMF30DTE(String sMF30DTE) {
		smf30.setSMF30DTE(sMF30DTE);
	}

	public void setSMF30RST(String sMF30RST) {
		smf30.setSMF30RST(sMF30RST);
	}

	public void setSMF30TME(String sMF30TME) {
		smf30.setSMF30TME(sMF30TME);
	}

	public void setSMF30ET1(String sMF30ET1) {
		smf30.setSMF30ET1(sMF30ET1);
	}

	/**
	 * smf30 caches its CPU total on first read, so all CPU component setters must run before
	 * anything calls getTotalCpuTimeSeconds on it.
	 */
	public void setSMF30CPT(String sMF30CPT) {
		smf30.setSMF30CPT(sMF30CPT);
	}

	public void setSMF30CPS(String sMF30CPS) {
		smf30.setSMF30CPS(sMF30CPS);
	}

	public void setSMF30ICU(String sMF30ICU) {
		smf30.setSMF30ICU(sMF30ICU);
	}

	public void setSMF30ISB(String sMF30ISB) {
		smf30.setSMF30ISB(sMF30ISB);
	}

	public void setSMF30IIP(String sMF30IIP) {
		smf30.setSMF30IIP(sMF30IIP);
	}

	public void setSMF30RCT(String sMF30RCT) {
		smf30.setSMF30RCT(sMF30RCT);
	}

	public void setSMF30HPT(String sMF30HPT) {
		smf30.setSMF30HPT(sMF30HPT);
	}

	public void setSMF30CPU(String sMF30CPU) {
		smf30.setSMF30CPU(sMF30CPU);
	}

	public void setSMF30TEP(String sMF30TEP) {
		smf30.setSMF30TEP(sMF30TEP);
	}

	public void setSMF42DSSC(String sMF42DSSC) {
		smf42.setSMF42DSSC(sMF42DSSC);
	}

	public void setSMF42DSVOL(String sMF42DSVOL) {
		smf42.setSMF42DSVOL(sMF42DSVOL);
	}

	public void setSMF42AMDWB(Integer sMF42AMDWB) {
		smf42.setSMF42AMDWB(sMF42AMDWB);
	}

	public void setSMF42AMDRR(Integer sMF42AMDRR) {
		smf42.setSMF42AMDRR(sMF42AMDRR);
	}

	public void setSMF42AMDRB(Integer sMF42AMDRB) {
		smf42.setSMF42AMDRB(sMF42AMDRB);
	}

	public void setSMF42AMSWR(Integer sMF42AMSWR) {
		smf42.setSMF42AMSWR(sMF42AMSWR);
	}

	public void setSMF42AMSWB(Integer sMF42AMSWB) {
		smf42.setSMF42AMSWB(sMF42AMSWB);
	}

	public void setSMF42AMSRR(Integer sMF42AMSRR) {
		smf42.setSMF42AMSRR(sMF42AMSRR);
	}

	public void setSMF42AMSRB(Integer sMF42AMSRB) {
		smf42.setSMF42AMSRB(sMF42AMSRB);
	}

	public void setSMF42DSBSZ(Integer sMF42DSBSZ) {
		smf42.setSMF42DSBSZ(sMF42DSBSZ);
	}

	public void setSMF42DSIOD(Integer sMF42DSIOD) {
		smf42.setSMF42DSIOD(sMF42DSIOD);
	}

	public void setSMF42DSIOP(Integer sMF42DSIOP) {
		smf42.setSMF42DSIOP(sMF42DSIOP);
	}

	public void setSMF42DSIOC(Integer sMF42DSIOC) {
		smf42.setSMF42DSIOC(sMF42DSIOC);
	}

	public void setSMF42DSIOR(Integer sMF42DSIOR) {
		smf42.setSMF42DSIOR(sMF42DSIOR);
	}

	public void setSMF42DSDEV(String sMF42DSDEV) {
		smf42.setSMF42DSDEV(sMF42DSDEV);
	}

	/**
	 * Only these two values are readable back through the holder itself.
	 */
	public String getSMF30JBN() {
		return smf30.getSMF30JBN();
	}
	public String getSMF42DSNAM() {
		return smf42.getSMF42DSNAM();
	}

	/**
	 * The region-related columns forward as Integer, matching the Integer fields in the timings
	 * record.
	 */
	public void setSMF30ARB(Integer sMF30ARB) {
		smf30.setSMF30ARB(sMF30ARB);
	}

	public void setSMF30EAR(Integer sMF30EAR) {
		smf30.setSMF30EAR(sMF30EAR);
	}

	public void setSMF30URB(Integer sMF30URB) {
		smf30.setSMF30URB(sMF30URB);
	}

	public void setSMF30EUR(Integer sMF30EUR) {
		smf30.setSMF30EUR(sMF30EUR);
	}

	public void setSMF30RGN(Integer sMF30RGN) {
		smf30.setSMF30RGN(sMF30RGN);
	}
	
	
	  
	
}
