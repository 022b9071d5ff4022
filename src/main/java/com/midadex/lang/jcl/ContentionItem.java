/*
 * Pairs a contention length in milliseconds with the timing entry that caused it, as built by
 * TimingData.getMaxContention.
 */
package com.midadex.lang.jcl;

public class ContentionItem {
	
	private final long diff;
	/**
	 * This is null when the diff is 0, because no positive overlap was found.
	 */
	private final TimingData td;
	
	public ContentionItem(long diff, TimingData td) {
		this.diff = diff;
		this.td = td;
	}

	public long getDiff() {
		return diff;
	}

	public TimingData getTd() {
		return td;
	}
	
}
