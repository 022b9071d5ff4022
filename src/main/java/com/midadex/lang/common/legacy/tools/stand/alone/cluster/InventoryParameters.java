/*
 * Supplies default values for the inventory tool's parameters, keyed by the nested enum.
 * getDefaultValueKeyMap writes each default through setDefault into a static map shared by every
 * instance, then returns a copy of it. The paths use the {$project-root} placeholder.
 */
package com.midadex.lang.common.legacy.tools.stand.alone.cluster;

import com.midadex.framework.constants.StandAloneEnum;
import com.midadex.framework.standalone.IValidatingParameters;
import com.midadex.framework.standalone.StandAloneUtils;
import com.midadex.framework.utilities.bre.ParameterUtils;

import java.util.HashMap;
import java.util.Map;

public class InventoryParameters implements IValidatingParameters {

	/**
	 * Keys such as CLIENT_NAME, PROJECT_ROOT, SOURCE_EGL and ROOT have no default here; only the
	 * four set in getDefaultValueKeyMap do.
	 */
	public static enum InventoryEnum implements StandAloneEnum {
		CLIENT_NAME,
		PARAMETER_RUN_SINGLE_STEP,
		PARAMETER_SOURCE_FILTER,
		PROJECT_ROOT,
		SOURCE_EGL,
		ROOT,
		SOURCE_ROOT,
		TARGET_INVENTORY,
		SOURCE_REGEX_COMMENT_SEARCH_TXT,
		TARGET_REGEX_SEARCH_RESULT_HTML,
		;
		@Override
		public String getName() {
			return StandAloneUtils.getName(this);
		}
	}	
	
	/**
	 * Static, so all instances and repeated calls share and rewrite the same entries.
	 */
	static Map<StandAloneEnum, String> map = new HashMap<StandAloneEnum, String>();

	public Map<StandAloneEnum, String> getDefaultValueKeyMap() 
	{
		setDefault( InventoryEnum.SOURCE_ROOT
				, "source/{$project-root}/*.*");

		setDefault( InventoryEnum.SOURCE_REGEX_COMMENT_SEARCH_TXT
				, "source/{$project-root}/inventory-search/system-context-regex.txt");

		setDefault( InventoryEnum.TARGET_INVENTORY
				, "{$project-root}/inventory/inventory.html");

		setDefault( InventoryEnum.TARGET_REGEX_SEARCH_RESULT_HTML
				, "{$project-root}/inventory/inventory-search.html");
		
		// Returns a copy, so callers cannot change the shared map through the result.
		return new HashMap<StandAloneEnum, String>(map);
	}

	private void setDefault(StandAloneEnum key, String value) {
		ParameterUtils.setDefault(key, value, map);
	}

}
