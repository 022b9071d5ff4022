/*
 * A single constant, STAND_ALONE; the enum declares no methods.
 */
package com.midadex.framework.enumeration;

public enum SemanticProcessorMode {
	STAND_ALONE;
}
