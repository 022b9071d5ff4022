package com.midadex.framework.bre;

/**
 * Counters written as letters, for suffixes that tell copies apart: 0 is "a", 25 is "z", 26 is
 * "aa", 27 is "ab" and so on.
 */
public class SuffixCounter {

	private SuffixCounter() {
	}

	public static String toAlphabeticRadix(int count) {
		final StringBuilder sb = new StringBuilder();
		int value = count;
		// do-while so that 0 still yields "a"; SuffixGenerator gives the same letters for the same
		// count.
		do {
			sb.insert(0, (char) ('a' + value % 26));
			value = value / 26 - 1;
		} while (value >= 0);
		return sb.toString();
	}
}
