/*
 * A single constant, VALIDATING; the enum declares no methods.
 */
package com.midadex.framework.enumeration;

public enum ValidationMode {
	VALIDATING;
}
