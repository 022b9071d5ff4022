/*
 * Two flag constants, HIDE_EDGE_NAMES and INCLUDE_LOGIC, declared without methods.
 */
package com.midadex.framework.enumeration;

public enum GraphBuilderStatus {
	HIDE_EDGE_NAMES,
	INCLUDE_LOGIC;
}
