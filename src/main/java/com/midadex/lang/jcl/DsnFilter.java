/*
 * A test on a data set name that the DSN filter classes use to accept or reject it.
 */
package com.midadex.lang.jcl;

public interface DsnFilter {

	/**
	 * Implementations return true when the name is accepted.
	 */
	boolean filter(String dsnName);
	
}
