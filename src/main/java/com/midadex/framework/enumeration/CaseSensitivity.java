/*
 * Two constants, INSENSITIVE and SENSITIVE; no comparison logic lives here.
 */
package com.midadex.framework.enumeration;

public enum CaseSensitivity {
	INSENSITIVE,
	SENSITIVE;
}
