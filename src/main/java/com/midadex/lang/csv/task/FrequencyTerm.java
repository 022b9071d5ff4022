/*
 * Wraps a value so that terms sort by the number before their first hyphen, with the text as
 * tie-breaker; equality and hashing use the exact text.
 */
package com.midadex.lang.csv.task;

import com.midadex.framework.utilities.StringUtilities;

public class FrequencyTerm implements Comparable<FrequencyTerm> {

	private String value;

	public String getValue() {
		return value;
	}

	public FrequencyTerm(String value) {

		super();

		this.value = value;
	}

	@Override
	public int compareTo(FrequencyTerm o) {

		// Orders numerically ascending by the leading number, so "5" sorts before "10-20".
		Double s1 = toNumber(o.value);

		Double s2 = toNumber(value);

		if (s1 != null && s2 != null) {

			int result = s2.compareTo(s1);

			// Equal numbers fall back to text, so "10" and "10-20" remain distinct keys in a
			// sorted map.
			return result != 0 ? result : value.compareTo(o.value);

		} else if (s1 == null && s2 == null) {

			// Unparsable values are ordered by their text, after all numeric values.
			return value.compareTo(o.value);

		}

		return s2 == null ? 1 : -1;

	}

	private Double toNumber(final String value) {

		try {

			return Double.parseDouble(getFirstNumber(value));

		} catch (final Exception e) {

			return null;

		}

	}

	@Override
	public int hashCode() {

		return value.hashCode();

	}

	@Override
	public boolean equals(Object obj) {

		if (obj instanceof FrequencyTerm) {

			FrequencyTerm ft = (FrequencyTerm) obj;

			return value.equals(ft.value);

		} else {

			return super.equals(obj);
		}

	}

	/**
	 * A leading hyphen keeps the whole value, so "-5" parses as a negative number while "-5-10"
	 * fails and is treated as text; "10-20" gives "10".
	 */
	private String getFirstNumber(final String value) {

		if (value.contains("-")) {

			if (value.startsWith("-")) {

				return value;

			} else {

				return StringUtilities.substringBefore(value, "-");

			}

		} else {

			return value;

		}

	}
}
