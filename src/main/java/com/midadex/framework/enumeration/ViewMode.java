/*
 * Three name forms, SHORT_NAME, BASE_NAME and FULL_NAME, declared without methods.
 */
package com.midadex.framework.enumeration;

public enum ViewMode {
	SHORT_NAME,
	BASE_NAME,
	FULL_NAME;
}
