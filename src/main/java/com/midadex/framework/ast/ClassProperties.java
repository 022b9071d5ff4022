package com.midadex.framework.ast;

/**
 * Properties of a class in the class catalog.
 */
public class ClassProperties {

	/**
	 * False until set.
	 */
	private boolean sourceAvailable;

	public void setSourceAvailable(boolean sourceAvailable) {
		this.sourceAvailable = sourceAvailable;
	}

}
