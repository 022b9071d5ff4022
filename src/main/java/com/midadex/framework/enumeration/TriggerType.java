/*
 * A single constant, SCHEDULER; the enum declares no methods.
 */
package com.midadex.framework.enumeration;

public enum TriggerType {
	SCHEDULER;
}
