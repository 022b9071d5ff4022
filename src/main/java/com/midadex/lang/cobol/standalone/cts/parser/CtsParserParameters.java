/*
 * Declares the parameter keys that CtsParser looks up, one enum constant for each source or target
 * path of its steps plus ROOT, and supplies their default values. StandAloneUtils.getName derives
 * each key's name, and defaults come from a shared static map that this class never writes to.
 */
package com.midadex.lang.cobol.standalone.cts.parser;

import com.midadex.framework.constants.StandAloneEnum;
import com.midadex.framework.standalone.IValidatingParameters;
import com.midadex.framework.standalone.StandAloneUtils;

import java.util.HashMap;
import java.util.Map;

public class CtsParserParameters implements IValidatingParameters {

	public static enum CtsParserEnum implements StandAloneEnum {
		CTS_RULE_LITERAL_MAP_SOURCE,
		CTS_RULE_LITERAL_MAP_TARGET,
		CTS_ELEMENT_DESCRIPTION_MAP_SOURCE,
		CTS_ELEMENT_DESCRIPTION_MAP_TARGET,
		CTS_RULE_PARSER_SOURCE,
		CTS_RULE_PARSER_TARGET,
		CTS_RULE_PARSER_TEXT_TARGET,
		CTS_RULE_PARSER_CSV_TARGET_1,
		CTS_RULE_PARSER_CSV_TARGET_2,
		CTS_RULE_PARSER_CSV_TARGET_3,
		CTS_RULE_PARSER_JSON_TARGET,
		CTS_RULE_PARSER_CATALOG_JSON_TARGET,
		CTS_RULE_PARSER_HTML_TARGET,
		CTS_RULE_PARSER_GRAPHML_TARGET,
		CTS_LITERAL_PARSER_SOURCE,
		CTS_LITERAL_PARSER_TARGET,
		CTS_LITERAL_PARSER_TEXT_TARGET,
		CTS_LITERAL_PARSER_CSV_TARGET_1,
		CTS_LITERAL_PARSER_CSV_TARGET_2,
		CTS_LITERAL_PARSER_CSV_TARGET_3,
		CTS_LITERAL_PARSER_JSON_TARGET,
		CTS_LITERAL_PARSER_HTML_TARGET,
		CTS_LITERAL_PARSER_GRAPHML_TARGET,
		ROOT;

		@Override public String getName() {
			return StandAloneUtils.getName(this);
		}
	}
	
	/**
	 * A single static map is shared by all instances; it starts empty.
	 */
	static Map<StandAloneEnum, String> map = new HashMap<StandAloneEnum, String>();
	
	/**
	 * Returns a new HashMap copy, so callers can add or change defaults without altering the
	 * shared map; while map is empty, the copy is empty too.
	 */
	public Map<StandAloneEnum, String> getDefaultValueKeyMap() {
		return new HashMap<StandAloneEnum, String>(map);
	}
}
