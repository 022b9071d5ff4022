/*
 * Three constants, MISSING, NONE and STARTED, declared without methods.
 */
package com.midadex.framework.enumeration;

public enum ProcessingStatus {
	MISSING,
	NONE,
	STARTED;
}
