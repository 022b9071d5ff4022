/*
 * Rounds numeric text to a whole number ("2.5" gives "3"); other text returns unchanged.
 */
package com.midadex.lang.csv.task;

public class CpuFilter extends BaseFilter {

	@Override
	String applyFilter(String value) {

		try {

			long v = Math.round(Double.parseDouble(value));

			return Long.toString(v);

		} catch (final Exception e) {

			return value;

		}

	}

}
