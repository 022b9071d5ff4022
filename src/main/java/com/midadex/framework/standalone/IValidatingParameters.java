package com.midadex.framework.standalone;

import com.midadex.framework.constants.StandAloneEnum;

import java.util.Map;

/**
 * The parameter class of a standalone program: the default value of each of its keys.
 */
public interface IValidatingParameters {

	/**
	 * Each key is mapped to the value it takes when no argument sets it.
	 */
	Map<StandAloneEnum, String> getDefaultValueKeyMap();
}
