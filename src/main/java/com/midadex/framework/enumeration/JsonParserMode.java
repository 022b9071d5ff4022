/*
 * Two constants, DEFAULT and FLATTEN_STRING_LISTS, with no behaviour of their own.
 */
package com.midadex.framework.enumeration;

public enum JsonParserMode {
	DEFAULT,
	FLATTEN_STRING_LISTS;
}
