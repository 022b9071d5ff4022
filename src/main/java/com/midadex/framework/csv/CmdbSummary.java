/*
 * Accumulates system counts per action and complexity through score and holds a unit charge for
 * each pair set by setUnitCharge. Every figure is reported as a decimal string, and a total
 * multiplies a count by its unit charge. Any pair never scored or never priced reads as 0.
 */
package com.midadex.framework.csv;

import com.midadex.framework.enumeration.Action;
import com.midadex.framework.enumeration.Complexity;

import java.util.EnumMap;
import java.util.Map;

/**
 * The counts of the scored systems by action and complexity, and the charges they come to: the
 * unit charge of each action and complexity, and the monthly fixed fees.
 */
public class CmdbSummary {

	/**
	 * Only these complexities enter the grand total; counts scored under any other complexity are
	 * kept but never charged.
	 */
	private static final Complexity[] CHARGED = { Complexity.SIMPLE, Complexity.MEDIUM, Complexity.COMPLEX };

	private final Map<Action, Map<Complexity, Integer>> counts = new EnumMap<>(Action.class);
	private final Map<Action, Map<Complexity, Integer>> unitCharges = new EnumMap<>(Action.class);
	private int monthlyFees;

	public void setMonthlyFees(int monthlyFees) {
		this.monthlyFees = monthlyFees;
	}

	public void setUnitCharge(Action action, Complexity complexity, int charge) {
		unitCharges.computeIfAbsent(action, k -> new EnumMap<>(Complexity.class)).put(complexity, charge);
	}

	public void score(Action action, Complexity complexity, int count) {
		// Counts add up: scoring REFACTOR, SIMPLE with 2 and then with 3 leaves 5.
		counts.computeIfAbsent(action, k -> new EnumMap<>(Complexity.class)).merge(complexity, count, Integer::sum);
	}

	public Integer getCount(Action action, Complexity complexity) {
		return counts.getOrDefault(action, Map.of()).getOrDefault(complexity, 0);
	}

	public String getMonthlyFees() {
		return Integer.toString(monthlyFees);
	}

	public String getUnitCharge(Action action, Complexity complexity) {
		return Integer.toString(unitCharge(action, complexity));
	}

	public String getTotalUnitCharge(Action action, Complexity complexity) {
		return Integer.toString(getCount(action, complexity) * unitCharge(action, complexity));
	}

	public String getGrandTotalUnitCharge(Action action) {
		int total = 0;
		for (Complexity complexity : CHARGED) {
			// With SIMPLE 4 at 100, MEDIUM 1 at 150 and no COMPLEX count, the total is 400 + 150 +
			// 0 = 550.
			total += getCount(action, complexity) * unitCharge(action, complexity);
		}
		return Integer.toString(total);
	}

	private int unitCharge(Action action, Complexity complexity) {
		return unitCharges.getOrDefault(action, Map.of()).getOrDefault(complexity, 0);
	}
}
