/*
 * Defines a single ROOT parameter key and returns a fresh copy of a shared static default map, to
 * which this class adds no entries.
 */
package com.midadex.lang.cobol.standalone.as.is.to.be;

import com.midadex.framework.constants.StandAloneEnum;
import com.midadex.framework.standalone.IValidatingParameters;

import java.util.HashMap;
import java.util.Map;

public class AsIs2ToBeParameters implements IValidatingParameters {

	public enum AsIs2ToBeEnum implements StandAloneEnum {
		ROOT;
		@Override
		public String getName() {
			// Returns null instead of delegating to StandAloneUtils as the other parameter enums
			// do.
			return null;
		}
	}

	static Map<StandAloneEnum, String> map = new HashMap<>();

	@Override
	public Map<StandAloneEnum, String> getDefaultValueKeyMap() {
		return new HashMap<>(map);
	}

}
