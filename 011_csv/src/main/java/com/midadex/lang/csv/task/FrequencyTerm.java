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

		// Orders numerically descending by the leading number, so "10-20" sorts before "5".
		try {

			Double s1 = Double.parseDouble(getFirstNumber(o.value));

			Double s2 = Double.parseDouble(getFirstNumber(value));

			return s2.compareTo(s1);

		} catch (final Exception e) {

			// Unparsable values compare as equal, which makes the map ordering inconsistent with
			// equals.
			return 0;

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

	private String getFirstNumber(final String value) {

		if (value.contains("-")) {

			if (value.startsWith("-")) {

				// A leading minus keeps the whole string so negatives still parse.
				return value;

			} else {

				return StringUtilities.substringBefore(value, "-");

			}

		} else {

			return value;

		}

	}
}
