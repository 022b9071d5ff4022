/*
 * Six grades: SIMPLE, MEDIUM, COMPLEX, two out-of-scope kinds, and UNKNOWN.
 */
package com.midadex.framework.enumeration;

public enum Complexity {
	SIMPLE,
	MEDIUM,
	COMPLEX,
	OUT_OF_SCOPE,
	ASSUMED_OUT_OF_SCOPE,
	UNKNOWN;
}
