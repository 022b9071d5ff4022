/*
 * A single constant, USE_GIVEN_NAME; the enum declares no methods.
 */
package com.midadex.framework.enumeration;

public enum CustomNamingBehaviour {
	USE_GIVEN_NAME;
}
