package com.midadex.framework.utilities;

import com.midadex.framework.schema.NameValuePair;

/**
 * Name/value pairs from delimited text.
 */
public class NameValuePairUtils {
	private NameValuePairUtils() {
	}

	/**
	 * "A=1:B=2" with the delimiter ":" gives the pairs A/1 and B/2; an item without '=' is a name
	 * with an empty value. Empty text gives none.
	 */
	@SuppressWarnings("unchecked")
	public static NameValuePair<String, String>[] getDelimittedNameValuePairs(String text, String delimiter) {
		final String[] items = StringUtilities.getDelimittedValues(text, delimiter);
		final NameValuePair<String, String>[] result = new NameValuePair[items.length];
		for (int p = 0; p < items.length; p++) {
			// Only the first '=' splits, so "A=B=C" gives A and "B=C". The parts are not trimmed
			// again, so "A = 1" gives "A " and " 1".
			final int pos = items[p].indexOf('=');
			result[p] = pos < 0 ? new NameValuePair<String, String>(items[p], "")
					: new NameValuePair<String, String>(items[p].substring(0, pos), items[p].substring(pos + 1));
		}
		return result;
	}
}
