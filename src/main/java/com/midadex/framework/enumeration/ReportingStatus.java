/*
 * A single constant, REPORT_ALL; the enum declares no methods.
 */
package com.midadex.framework.enumeration;

public enum ReportingStatus {
	REPORT_ALL;
}
