package com.midadex.framework.core;

/**
 * How a task uses its target.
 */
public enum TaskUsage {
	/**
	 * The only constant, so a switch on this enum has no other case.
	 */
	DEFAULT
}
