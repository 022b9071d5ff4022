/*
 * Declares the parameter keys of the standalone run and their defaults. getDefaultValueKeyMap
 * fills a static map through ParameterUtils and hands back a copy. ROOT, CLIENT_NAME, PROJECT_ROOT
 * and SOURCE_MAIN get no default here.
 */
package com.midadex.lang.jsf.standalone.bre;

import com.midadex.framework.constants.StandAloneEnum;
import com.midadex.framework.standalone.IValidatingParameters;
import com.midadex.framework.standalone.StandAloneUtils;
import com.midadex.framework.utilities.bre.ParameterUtils;

import java.util.HashMap;
import java.util.Map;

public class JsfBreParameters implements IValidatingParameters
{
	public static enum JsfBreEnum implements StandAloneEnum {
		ROOT,
		CLIENT_NAME,
		PARAMETER_RUN_SINGLE_STEP,
		PARAMETER_SOURCE_FILTER,
		PROJECT_ROOT,
		SOURCE_MAIN,
		SOURCE_JARS,
		TARGET_EXPANDED_JARS,;
				
		@Override
		public String getName() {
			return StandAloneUtils.getName(this);
		}
	}
	
	/**
	 * Static, so it is shared by every instance, and each call to getDefaultValueKeyMap writes the
	 * four defaults into it again.
	 */
	static Map<StandAloneEnum, String> map = new HashMap<>();

	@Override
	public Map<StandAloneEnum, String> getDefaultValueKeyMap()
	{
		setDefault(JsfBreEnum.PARAMETER_SOURCE_FILTER, "");
		setDefault(JsfBreEnum.PARAMETER_RUN_SINGLE_STEP, "");
		setDefault(JsfBreEnum.SOURCE_JARS, "source/{$project-root}/lib/*.jar");
		setDefault(JsfBreEnum.TARGET_EXPANDED_JARS, "{$project-root}/lib/*.class");
		
		// A fresh copy is returned, so callers that change the result leave the shared map as it
		// is.
		return new HashMap<StandAloneEnum, String>(map);
	}
	
	private void setDefault(StandAloneEnum key, String value) {
		ParameterUtils.setDefault(key, value, map);
	}	
}
