/*
 * Three constants, NORMAL, TITLE_START and TITLE_CAPTURED, declared without methods.
 */
package com.midadex.framework.enumeration;

public enum ParserStatus {
	NORMAL,
	TITLE_START,
	TITLE_CAPTURED;
}
