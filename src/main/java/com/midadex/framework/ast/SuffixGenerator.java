package com.midadex.framework.ast;

/**
 * Suffixes a, b, ..., z, aa, ab, ... in turn.
 */
public class SuffixGenerator {

	private int count;

	public String getSuffix() {
		StringBuilder sb = new StringBuilder();
		// Letters run in bijective base 26, so count 26 gives "aa" and 27 gives "ab".
		for (int n = count++; n >= 0; n = n / 26 - 1)
			sb.insert(0, (char) ('a' + n % 26));
		return sb.toString();
	}
}
