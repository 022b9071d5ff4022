package com.midadex.lang.cobol.core.ast;

/**
 * A value range "low THRU high".
 */
public class Range<T> {
	private final T low;
	private final T high;

	/**
	 * Neither bound is checked, so low may exceed high and either may be null.
	 */
	public Range(T low, T high) {
		this.low = low;
		this.high = high;
	}
}
