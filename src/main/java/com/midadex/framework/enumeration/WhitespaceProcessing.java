/*
 * Two constants, DEFAULT and IGNORE, with no behaviour of their own.
 */
package com.midadex.framework.enumeration;

public enum WhitespaceProcessing {
	DEFAULT,
	IGNORE;
}
