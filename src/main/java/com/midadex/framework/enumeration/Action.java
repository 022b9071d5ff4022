/*
 * Seven action constants, including two out-of-scope kinds and UNKNOWN.
 */
package com.midadex.framework.enumeration;

public enum Action {
	REHOST,
	REFACTOR,
	REPLATFORM,
	REARCHITECT,
	OUT_OF_SCOPE,
	ASSUMED_OUT_OF_SCOPE,
	UNKNOWN;
}
