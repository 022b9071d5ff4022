package com.midadex.framework.data;

import java.util.List;

import com.midadex.framework.enumeration.DataUsageType;

/**
 * How an operand of a condition is used: its kind, its literal values (if any), its program name
 * and its business name.
 */
public class DataUsageDetails {
	private final DataUsageType dataUsageType;
	private final List<String> values;
	private final String varName;
	private final String businessName;

	public DataUsageDetails(DataUsageType dataUsageType, List<String> values, String varName, String businessName) {
		this.dataUsageType = dataUsageType;
		this.values = values;
		this.varName = varName;
		this.businessName = businessName;
	}

	public boolean hasValues() {
		// Two or more values; a single value counts under hasSingleValue only.
		return values != null && values.size() > 1;
	}

	public boolean hasSingleValue() {
		return values != null && values.size() == 1;
	}

	/** The business name, else the literal value, else the values in parentheses. */
	public String getBreName() {
		if (businessName != null) {
			return businessName;
		}
		if (hasSingleValue()) {
			return values.get(0);
		}
		if (hasValues()) {
			// Example: values A and B give "(A, B)".
			return "(" + String.join(", ", values) + ")";
		}
		// No business name and no values (null or empty) gives the program name.
		return varName;
	}
}
