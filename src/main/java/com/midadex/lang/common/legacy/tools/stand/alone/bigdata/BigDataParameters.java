/*
 * Supplies the default values for the parameters of the big-data document tool, keyed by the
 * constants of the nested enum. Each call to getDefaultValueKeyMap registers its defaults through
 * setDefault into one static map that every instance shares, then returns a copy of that map. Path
 * defaults embed the {$project-root} placeholder, and many use a "*" file pattern rather than a
 * single file name.
 */
package com.midadex.lang.common.legacy.tools.stand.alone.bigdata;

import com.midadex.framework.constants.StandAloneEnum;
import com.midadex.framework.standalone.IValidatingParameters;
import com.midadex.framework.standalone.StandAloneUtils;
import com.midadex.framework.utilities.bre.ParameterUtils;

import java.util.HashMap;
import java.util.Map;

public class BigDataParameters implements IValidatingParameters {

	/**
	 * Parameter keys of the tool; getName takes each key's external name from StandAloneUtils
	 * instead of using the constant's own name. Keys such as CLIENT_NAME, PROJECT_ROOT, ROOT,
	 * PARAMETER_RUN_SINGLE_STEP and PARAMETER_SOURCE_FILTER get no default in
	 * getDefaultValueKeyMap.
	 */
	public static enum BigDataEnum implements StandAloneEnum {
		CLIENT_NAME,
		PARAMETER_RUN_SINGLE_STEP,
		PARAMETER_SOURCE_FILTER,
		PROJECT_ROOT,
		ROOT,
		SOURCE_PATH,
		TARGET_TIKA_TXT,
		TARGET_TABLE_JSON,
		TARGET_MERGE_JSON,
		TARGET_BIT_MERGE_JSON,
		TARGET_REMOVE_UNWANTED_JSON,
		TARGET_REMOVE_UNWANTED_HTML,
		TARGET_TIKA_XML,
		TARGET_TIKA_XHTML,
		DOCUMENTATION_PATH,
		TARGET_PACKAGE_DESCRIPTION_JSON,
		TARGET_MODIFICATION_XML,
		TARGET_DOCUNENT_LINKS_JSON,
		TARGET_DOCUNENT_LINKS_GRAPHML,
		VERTEX_FIELD_CALLS_NAME,
		
		PARAMETER_MEMORY_DB,
		TARGET_DATA_DICTIONARY_XLSX,
		SOURCE_CORRECTIONS_DATA_DICTIONARY_XLSX,
		TARGET_CORRECTIONS_DATA_DICTIONARY_JSON,
		PARAMETER_EXCEL_LOAD_DATA_DICTIONARY_SHEET_NAME,
		PARAMETER_EXCEL_LOAD_DATA_DICTIONARY_TITLE_ROW,
		PARAMETER_EXCEL_LOAD_DATA_DICTIONARY_VARIABLE_NAME_COLUMN,
		PARAMETER_EXCEL_LOAD_DATA_DICTIONARY_BUSINESS_NAME_COLUMN,
		TARGET_DATA_DICTIONARY_TERMS_GRAPHML,
		TARGET_DATA_DICTIONARY_LONG_TERMS_GRAPHML,
		TARGET_DATA_DICTIONARY_STRUCTURE_XLSX,
		TARGET_KEEP_TOGETHER_DATA_DICTIONARY_TXT,
		TARGET_DATA_DICTIONARY_STRUCTURE_JSON
		;
		@Override
		public String getName() {
			return StandAloneUtils.getName(this);
		}
	}

	/**
	 * Static, so every instance and every call writes to the same map, and a second call registers
	 * the same keys again.
	 */
	static Map<StandAloneEnum, String> map = new HashMap<StandAloneEnum, String>();
	
	/**
	 * Registers all defaults before returning, so the map is only complete once this method has
	 * run at least once.
	 */
	public Map<StandAloneEnum, String> getDefaultValueKeyMap() {
		
		setDefault( BigDataEnum.TARGET_KEEP_TOGETHER_DATA_DICTIONARY_TXT
				, "source/{$project-root}/keep-together-names/keep-together.txt");


		setDefault( BigDataEnum.SOURCE_CORRECTIONS_DATA_DICTIONARY_XLSX
				, "source/{$project-root}/excel/data-dictionary-corrections/corrections.xlsx");


		setDefault( BigDataEnum.TARGET_CORRECTIONS_DATA_DICTIONARY_JSON
				, "{$project-root}/data-dictionary-corrections/corrections.json");


		setDefault( BigDataEnum.TARGET_DATA_DICTIONARY_LONG_TERMS_GRAPHML
				, "{$project-root}/data-dictionary-terms/long-terms.graphml");

		setDefault( BigDataEnum.TARGET_DATA_DICTIONARY_TERMS_GRAPHML
				, "{$project-root}/data-dictionary-terms/term-breakdown.graphml");

		// Taken from the public constant at the end of the class, so other code can refer to the
		// same path.
		setDefault( BigDataEnum.TARGET_DATA_DICTIONARY_STRUCTURE_JSON
				, BigDataParameters._$PROJECT_ROOT_DATA_DICTIONARY_TERMS_JSON_TERM_BREAKDOWN_JSON);


		setDefault( BigDataEnum.VERTEX_FIELD_CALLS_NAME
				, "call-graph");
		
		setDefault( BigDataEnum.PARAMETER_EXCEL_LOAD_DATA_DICTIONARY_SHEET_NAME
				, "Sheet1");

		// Row and column numbers are kept as strings like every other default. The title row and
		// the variable-name column are both "0", and the business-name column is "1".
		setDefault( BigDataEnum.PARAMETER_EXCEL_LOAD_DATA_DICTIONARY_TITLE_ROW
				, "0");

		setDefault( BigDataEnum.PARAMETER_EXCEL_LOAD_DATA_DICTIONARY_BUSINESS_NAME_COLUMN
				, "1");

		setDefault( BigDataEnum.PARAMETER_EXCEL_LOAD_DATA_DICTIONARY_VARIABLE_NAME_COLUMN
				, "0");

		// Booleans are stored as text too, so the value here is the string "true".
		setDefault( BigDataEnum.PARAMETER_MEMORY_DB
				, "true");
		
		setDefault( BigDataEnum.DOCUMENTATION_PATH
				, "source/{$project-root}/*.pdf");
		
		setDefault( BigDataEnum.SOURCE_PATH
				, "source/{$project-root}/*.doc");
		setDefault( BigDataEnum.TARGET_TIKA_TXT
				, "{$project-root}/tika/text/*.txt");
		setDefault( BigDataEnum.TARGET_TIKA_XML
				, "{$project-root}/tika/xml/*.xml");
		setDefault( BigDataEnum.TARGET_MODIFICATION_XML
				, "{$project-root}/tika/xml-modifications/*.xml");
		
		setDefault( BigDataEnum.TARGET_DATA_DICTIONARY_XLSX
				, "{$project-root}/tika/excel/data-dictionary/*-base.xlsx");

		setDefault( BigDataEnum.TARGET_DATA_DICTIONARY_STRUCTURE_XLSX
				, "{$project-root}/tika/excel/data-dictionary-structured/*.xlsx");
		
		setDefault( BigDataEnum.TARGET_DOCUNENT_LINKS_JSON
				, "{$project-root}/tika/document-links/document-links.json");

		setDefault( BigDataEnum.TARGET_DOCUNENT_LINKS_GRAPHML
				, "{$project-root}/tika/document-links/ocument-links.graphml");
		
		setDefault( BigDataEnum.TARGET_TIKA_XHTML
				, "{$project-root}/tika/docs/html/*.html");

		setDefault( BigDataEnum.TARGET_PACKAGE_DESCRIPTION_JSON
				, "{$project-root}/tika/package-description/json/descriptions.json");


		// The folder prefixes 01 to 04 on these four stage outputs keep the folders listed in
		// order: extracted, merged, BIT-merged, then unwanted content removed.
		setDefault( BigDataEnum.TARGET_TABLE_JSON
				, "{$project-root}/tika/01_extracted-contents/*.json");

		

		setDefault( BigDataEnum.TARGET_MERGE_JSON
				, "{$project-root}/tika/02_merged-contents/*.json");


		setDefault( BigDataEnum.TARGET_BIT_MERGE_JSON
				, "{$project-root}/tika/03_BIT-merged-contents/*.json");

		setDefault( BigDataEnum.TARGET_REMOVE_UNWANTED_JSON
				, "{$project-root}/tika/04_remove-unwanted-contents/json/*.json");
		setDefault( BigDataEnum.TARGET_REMOVE_UNWANTED_HTML
				, "{$project-root}/tika/04_remove-unwanted-contents/html/*.html");
		
		// A copy is returned, so callers can change their map without altering the shared static
		// one.
		return new HashMap<StandAloneEnum, String>(map);
	}

	/**
	 * Passes the shared static map to ParameterUtils, which decides how the key and value are
	 * stored.
	 */
	private void setDefault(StandAloneEnum key, String value) {
		ParameterUtils.setDefault(key, value, map);
	}
	
	
	public static final String _$PROJECT_ROOT_DATA_DICTIONARY_TERMS_JSON_TERM_BREAKDOWN_JSON = "{$project-root}/data-dictionary-terms/json/term-breakdown.json";
}
