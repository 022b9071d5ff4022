/*
 * Five processor modes, including DEFAULT; no text parsing is declared here.
 */
package com.midadex.framework.enumeration;

public enum ProcessorMode {
	FULL_OPTIMIZATION_OFF,
	FULL_OPTIMIZATION,
	DEFAULT,
	PROCESS_ENTRY_ONLY,
	PROCESS_ALL_PATHS;
}
