package com.midadex.framework.analysis;

import com.google.gson.annotations.Expose;
/**
 * A count of matching items against a total, with the percentage.
 */
public class FrequencyAnalysisItem {
	@Expose
	private final int value;
	@Expose
	private final int total;

	public FrequencyAnalysisItem(int value, int total) {
		this.value = value;
		this.total = total;
	}

	public int getValue() {
		return value;
	}

	public int getTotal() {
		return total;
	}

	public String getPrecentage() {
		// A zero total gives "0.00" instead of dividing by zero; 3 of 8 gives "37.50". The default
		// locale decides the decimal separator.
		return total == 0 ? "0.00" : String.format("%.2f", value * 100.0 / total);
	}
}
