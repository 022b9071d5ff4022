/*
 * Two constants, DETAIL and SILENT, with no behaviour of their own.
 */
package com.midadex.framework.enumeration;

public enum ReportingMode {
	DETAIL,
	SILENT;
}
