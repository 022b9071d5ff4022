package com.midadex.framework.utilities.bre;

import com.midadex.framework.constants.StandAloneEnum;

import java.util.Map;

/**
 * Helpers of the standalone parameter classes.
 */
public class ParameterUtils {

	private ParameterUtils() {
	}

	/** a key set again keeps the last value */
	public static void setDefault(StandAloneEnum key, String value, Map<StandAloneEnum, String> map) {
		// The caller's map is changed in place.
		map.put(key, value);
	}
}
