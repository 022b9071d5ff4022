/*
 * Declares the parameter keys for the XRT-to-standalone generator and returns a copy of their
 * default map, so callers' changes never reach the shared map.
 */
package com.midadex.common.vertex.task.standalone.generator;

import com.midadex.framework.constants.StandAloneEnum;
import com.midadex.framework.standalone.IValidatingParameters;
import com.midadex.framework.standalone.StandAloneUtils;

import java.util.HashMap;
import java.util.Map;

public class XrtToStandAloneParameters implements IValidatingParameters {

	public enum XrtToStandAloneEnum implements StandAloneEnum {
		XRT_SOURCE_PATH, XRT_JAVA_MAIN_TARGET_PATH, XRT_JAVA_PARAMETERS_TARGET_PATH, XRT_JAVA_CONSTANTS_TARGET_PATH, ROOT;
		@Override
		public String getName() {
			return StandAloneUtils.getName(this);
		} 
	}

	/**
	 * Static and package-visible, so every instance shares this one map. This class adds no
	 * entries to it.
	 */
	static Map<StandAloneEnum, String> map = new HashMap<>();

	@Override
	public Map<StandAloneEnum, String> getDefaultValueKeyMap() {
		return new HashMap<>(map);
	}

}
