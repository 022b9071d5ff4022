/*
 * Two constants, PASSIVE and FILE_ECHO, with no behaviour of their own.
 */
package com.midadex.framework.enumeration;

public enum PrintStatus {
	PASSIVE,
	FILE_ECHO;
}
