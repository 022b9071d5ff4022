/*
 * Stub whose isEmpty always reports that it is not empty.
 */
package com.midadex.lang.cobol.core.populate;

/**
 * Dummy Population
 */
public class Dummy {

	public boolean isEmpty() {
		return false;
	}

}
