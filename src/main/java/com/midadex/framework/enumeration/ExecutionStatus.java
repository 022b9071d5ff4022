/*
 * A single constant, FATAL; the enum declares no methods.
 */
package com.midadex.framework.enumeration;

public enum ExecutionStatus {
	FATAL;
}
