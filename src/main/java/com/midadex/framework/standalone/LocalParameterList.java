package com.midadex.framework.standalone;

/**
 * The parameters that one runTask hands to its task.
 */
public abstract class LocalParameterList {

	/**
	 * Adds this task's parameters to parms. A name already there takes the added value.
	 */
	public abstract void addLocalPrameters(LocalParameters parms);
}
