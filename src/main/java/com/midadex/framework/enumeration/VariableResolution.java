/*
 * Keys of CodeItem's texts: ORIGINAL, and BUSINESS_TERM, which toString prefers.
 */
package com.midadex.framework.enumeration;

public enum VariableResolution {
	ORIGINAL,
	BUSINESS_TERM;
}
