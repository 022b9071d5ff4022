/*
 * Records one overlap between two step timings and its length.
 */
package com.midadex.lang.jcl;

public class OverlapTiming {

	private final TimingData source;
	private final long diff;
	private final TimingData target;

	public OverlapTiming(TimingData source, long diff, TimingData target) {
		this.source = source;
		// The length in milliseconds from the target's start to the source's end, as computed in
		// TimingData.setOverlapping.
		this.diff = diff;
		this.target = target;
	}

	public long getContensionTime() {
		return diff;
	}

	public TimingData getSource() {
		return source;
	}

	public TimingData getTarget() {
		return target;
	}

}
