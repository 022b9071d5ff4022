/*
 * Holds sample routines over table fields: one reads an entry, appends it to parallel arrays while
 * under a limit and then calls itself again, and one remaps a status code into another range. The
 * helper methods are empty.
 */
package com.midadex.lang.cobol.core.populate;

public class test {


	private int K;
	private Object DGUNR_2;
	private Object[] TUNTRB;
	private Object[] TBERGN;
	private Dummy DGBERGNR;
	private Object DGORD_2;
	private Object HIGH_VALUE;
	private int TMAX;
	/**
	 * Recursion stands in for a loop: each call reads once and calls itself again while K stays
	 * below TMAX; once K reaches TMAX, STOP and terminate are called.
	 */
	private void EINLESEN_DG() {
		UPDGZUG();
		if (DGORD_2 != HIGH_VALUE) {
			if (!DGBERGNR.isEmpty()) {
				// K is incremented before storing, so slot 0 of the arrays is never written.
				K++;
				TUNTRB[K] = DGUNR_2;
				TBERGN[K] = DGBERGNR;
			}
			if (K > TMAX) {
				STOP("UEBERLAUF DSTNR A B B R U C H");
				terminate();
				return;
			}
			if (K < TMAX)
				EINLESEN_DG();
			else {
				STOP("UEBERLAUF DSTNR A B B R U C H");
				terminate();
				return;
			}
		}
	}
	private void UPDGZUG() {

	}
	private void terminate() {

	}
	private void STOP(String string) {

	}
	private Dummy[] WZU;
	private int I;
	private int[] WKAT_STA9;
	private int STKI;
	private void UPSTEIERMARK() {
		if (WZU[I].isEmpty()) {	
			EXSTEIERMARK();
		} else {
			STKI = WKAT_STA9[I];
			// Example: 3 or 4 becomes 10; 9 or 10 becomes 3 and calls ABFR_UNR_ST; 11 to 13 become
			// 9; 18 to 22 become 11; 23 or 24 become 12; any other value keeps the copied code.
			if ((STKI == 3)||(STKI == 4))
				STKI = 10;
			else
				if ((STKI == 9)||(STKI == 10)) {
					STKI = 3;
					ABFR_UNR_ST();
				} else 
					if ((STKI > 10)&&(STKI < 14))
						STKI = 9;
					else
						if((STKI > 17)&&(STKI < 23))
							STKI = 11;
						else
							if ((STKI == 23)||(STKI == 24))
								STKI = 12;
		}
	}
	private void ABFR_UNR_ST() {

	}
	private void EXSTEIERMARK() {

	}



}
