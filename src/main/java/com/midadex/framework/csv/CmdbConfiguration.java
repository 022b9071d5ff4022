package com.midadex.framework.csv;

import com.midadex.framework.enumeration.Action;
import com.midadex.framework.enumeration.Complexity;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings of the CMDB reports, shared by the tasks of a run: the scoring matrix of the
 * operating systems, the fee structure with the counts scored so far, and the row filter of the
 * model (column title to regular expression, none by default). reset sets them back to these
 * defaults and clears the counts. The fees are test figures, not prices.
 */
public class CmdbConfiguration {

	/**
	 * Built eagerly, so the constructor's reset has set the defaults before any getter can run.
	 */
	private static final CmdbConfiguration instance = new CmdbConfiguration();

	private ScoringMatrix scoringMatrix;
	private CmdbSummary cmdbSummary;
	private final Map<String, String> filterCMDB = new HashMap<>();

	private CmdbConfiguration() {
		reset();
	}

	public static CmdbConfiguration getInstance() {
		return instance;
	}

	public void reset() {
		scoringMatrix = new ScoringMatrix();
		// Keys are names as getC14nName returns them (upper case, the words before the first word
		// with a digit); UNDEFINED covers systems with no operating system.
		scoringMatrix.add("AIX", Action.REPLATFORM, Complexity.COMPLEX);
		scoringMatrix.add("HP-UX", Action.REPLATFORM, Complexity.COMPLEX);
		scoringMatrix.add("SOLARIS", Action.REPLATFORM, Complexity.MEDIUM);
		scoringMatrix.add("RED HAT ENTERPRISE LINUX", Action.REFACTOR, Complexity.SIMPLE);
		scoringMatrix.add("SUSE LINUX ENTERPRISE SERVER", Action.REFACTOR, Complexity.SIMPLE);
		scoringMatrix.add("LINUX", Action.REFACTOR, Complexity.SIMPLE);
		scoringMatrix.add("WINDOWS SERVER", Action.REFACTOR, Complexity.MEDIUM);
		scoringMatrix.add("WINDOWS", Action.REFACTOR, Complexity.MEDIUM);
		scoringMatrix.add("Z/OS", Action.REARCHITECT, Complexity.COMPLEX);
		scoringMatrix.add("DECOMMISSIONED", Action.OUT_OF_SCOPE, Complexity.OUT_OF_SCOPE);
		scoringMatrix.add(ModelCMDB.UNDEFINED, Action.ASSUMED_OUT_OF_SCOPE, Complexity.ASSUMED_OUT_OF_SCOPE);

		cmdbSummary = new CmdbSummary();
		cmdbSummary.setMonthlyFees(10000);
		// The charge rises by 50 over the twelve cells, simple to complex within each action:
		// REHOST 100, 150, 200; REFACTOR 250, 300, 350; up to REARCHITECT COMPLEX at 650.
		int charge = 100;
		for (Action action : new Action[] { Action.REHOST, Action.REFACTOR, Action.REPLATFORM, Action.REARCHITECT }) {
			for (Complexity complexity : new Complexity[] { Complexity.SIMPLE, Complexity.MEDIUM, Complexity.COMPLEX }) {
				cmdbSummary.setUnitCharge(action, complexity, charge);
				charge += 50;
			}
		}
		// The filter is cleared in place, so a map taken from getFilterCMDB stays current; matrix
		// and summary are new objects after each reset.
		filterCMDB.clear();
	}

	public ScoringMatrix getScoringMatrix() {
		return scoringMatrix;
	}

	public CmdbSummary getCmdbSummary() {
		return cmdbSummary;
	}

	public Map<String, String> getFilterCMDB() {
		return filterCMDB;
	}
}
