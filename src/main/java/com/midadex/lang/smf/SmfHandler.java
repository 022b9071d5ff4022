/*
 * Contract: process from an offset, and report repeat count and size.
 */
package com.midadex.lang.smf;

public interface SmfHandler {	

	public SubSectionReturn process(int offset);
	public int getRepeatCount();
	public int getSize();
}
