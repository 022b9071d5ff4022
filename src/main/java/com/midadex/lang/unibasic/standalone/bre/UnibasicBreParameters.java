/*
 * Supplies the default settings for a standalone UniBasic run: an enum of parameter keys, and a
 * method that writes default values for most of those keys into one static map and returns a copy
 * of it. The defaults are two vertex field names plus file paths and wildcard patterns that start
 * from a {$project-root} placeholder. How each key and value is stored is left to
 * ParameterUtils.setDefault. The map is static, so every instance shares the same entries. Callers
 * get a new HashMap, so changing the returned map leaves the shared one as it was.
 */
package com.midadex.lang.unibasic.standalone.bre;

import com.midadex.framework.constants.StandAloneEnum;
import com.midadex.framework.standalone.IValidatingParameters;
import com.midadex.framework.standalone.StandAloneUtils;
import com.midadex.framework.utilities.bre.ParameterUtils;

import java.util.HashMap;
import java.util.Map;

public class UnibasicBreParameters implements IValidatingParameters
{
	/**
	 * Keys a standalone UniBasic run can be configured with; getName hands the naming to
	 * StandAloneUtils. PROJECT_ROOT, CLIENT_NAME, ROOT, PARAMETER_RUN_SINGLE_STEP and
	 * PARAMETER_SOURCE_FILTER get no default in getDefaultValueKeyMap, so their values must come
	 * from somewhere else.
	 */
	public static enum UnibasicBreEnum implements StandAloneEnum
	{
		PROJECT_ROOT, CLIENT_NAME,

		ROOT,

		PARAMETER_RUN_SINGLE_STEP, PARAMETER_SOURCE_FILTER,

		TARGET_UNIBASIC_PREPROCESS,

		TARGET_UNIBASIC_STRUCTURE_CALLS_GRAPHML, TARGET_UNIBASIC_STRUCTURE_CALLS_RDF, TARGET_UNIBASIC_STRUCTURE_IDENTIFIERS_JSON, TARGET_UNIBASIC_STRUCTURE, TARGET_UNIBASIC_TOKENIZE, TARGET_UNIBASIC, TARGET_STRUCTURE_ERROR_PATH,

		SOURCE_UNIBASIC, TARGET_UNIBASIC_SCRIPT, TARGET_UNIBASIC_BINARY, TARGET_UNIBASIC_COMMENTS, TARGET_UNIBASIC_TOKENIZE_NO_LINE_COUNT,

		TARGET_UNIBASIC_EXTERNAL_CALLS_GRAPHML, TARGET_UNIBASIC_EXTERNAL_CALLS_RDF,

		VERTEX_FIELD_MAIN_NAME,

		TARGET_UNIBASIC_PYTHON,

		TARGET_UNIBASIC_METRICS_XLSX, VERTEX_FIELD_CRUD_NAME, TARGET_UNIBASIC_MODULE_CRUD_XLSX, TARGET_UNIBASIC_TABLE_CRUD_XLSX,

		SOURCE_FILE_STRUCTURE_TEXT;

		public String getName()
		{
			return StandAloneUtils.getName(this);
		}
	}

	/**
	 * Shared by all instances and never cleared here, so entries written by one call are still
	 * present on the next.
	 */
	static Map<StandAloneEnum, String> map = new HashMap<StandAloneEnum, String>();

	/**
	 * Writes every default into the shared map on each call and then returns a copy, so a caller
	 * that edits the result does not change what later callers receive.
	 */
	public Map<StandAloneEnum, String> getDefaultValueKeyMap()
	{
		setDefault(UnibasicBreEnum.VERTEX_FIELD_MAIN_NAME, "UPS_MAIN");
		setDefault(UnibasicBreEnum.VERTEX_FIELD_CRUD_NAME, "UPS_CRUD");

		// Source patterns sit under source/, while targets sit directly under the project root;
		// numbered folder prefixes such as 00_, 01_ and 99_ set the order in which the output
		// directories sort.
		setDefault(UnibasicBreEnum.SOURCE_UNIBASIC, "source/{$project-root}/*");
		setDefault(UnibasicBreEnum.SOURCE_FILE_STRUCTURE_TEXT, "source/{$project-root}/file-structure/file-structure.txt");
		setDefault(UnibasicBreEnum.TARGET_UNIBASIC_MODULE_CRUD_XLSX, "{$project-root}/unibasic/99_crud/module-crud.xlsx");
		setDefault(UnibasicBreEnum.TARGET_UNIBASIC_TABLE_CRUD_XLSX, "{$project-root}/unibasic/99_crud/table-crud.xlsx");
		setDefault(UnibasicBreEnum.TARGET_UNIBASIC_METRICS_XLSX, "{$project-root}/unibasic/99_metrics/metrics.xlsx");

		// A "*" pattern stands for one output per source file, each with its own extension per
		// stage, for example .unibasic-token-xml for tokens and .unibasic-ast-xml for syntax
		// trees.
		setDefault(UnibasicBreEnum.TARGET_UNIBASIC, "{$project-root}/unibasic/00_main/*.unibasic");
		setDefault(UnibasicBreEnum.TARGET_UNIBASIC_COMMENTS, "{$project-root}/unibasic/00_comments/*.unibasic-comments");
		setDefault(UnibasicBreEnum.TARGET_UNIBASIC_PYTHON, "{$project-root}/unibasic/10_python/*.py");
		setDefault(UnibasicBreEnum.TARGET_UNIBASIC_SCRIPT, "{$project-root}/unibasic-script/*.unibasic-script");
		setDefault(UnibasicBreEnum.TARGET_UNIBASIC_BINARY, "{$project-root}/unibasic-binary/*.unibasic-binary");
		setDefault(UnibasicBreEnum.TARGET_UNIBASIC_PREPROCESS, "{$project-root}/unibasic/01_preprocess/*.unibasic-preprocess-txt");
		setDefault(UnibasicBreEnum.TARGET_UNIBASIC_TOKENIZE_NO_LINE_COUNT, "{$project-root}/unibasic/02_tokenize-no-line-count/*.unibasic-token-xml");
		setDefault(UnibasicBreEnum.TARGET_UNIBASIC_TOKENIZE, "{$project-root}/unibasic/02_tokenize/*.unibasic-token-xml");

		setDefault(UnibasicBreEnum.TARGET_STRUCTURE_ERROR_PATH, "{$project-root}/unibasic/03_structure/as-errors/*.unibasic-ast-xml");
		setDefault(UnibasicBreEnum.TARGET_UNIBASIC_STRUCTURE, "{$project-root}/unibasic/03_structure/ast/*.unibasic-ast-xml");
		setDefault(UnibasicBreEnum.TARGET_UNIBASIC_STRUCTURE_CALLS_GRAPHML, "{$project-root}/unibasic/03_structure/call-graph/graphml/*.graphml");
		setDefault(UnibasicBreEnum.TARGET_UNIBASIC_STRUCTURE_CALLS_RDF, "{$project-root}/unibasic/03_structure/call-graph/rdf/*.rdf");
		setDefault(UnibasicBreEnum.TARGET_UNIBASIC_STRUCTURE_IDENTIFIERS_JSON, "{$project-root}/unibasic/03_structure/identifiers/json/*.json");

		// Unlike the per-file patterns above, the global call graph is a single fixed file name in
		// each of the two formats.
		setDefault(UnibasicBreEnum.TARGET_UNIBASIC_EXTERNAL_CALLS_GRAPHML, "{$project-root}/unibasic/04_call-graph/graphml/global-call-graph.graphml");
		setDefault(UnibasicBreEnum.TARGET_UNIBASIC_EXTERNAL_CALLS_RDF, "{$project-root}/unibasic/04_call-graph/rdf/global-call-graph.rdf");
		return new HashMap<StandAloneEnum, String>(map);
	}

	/**
	 * Every default goes through this helper, so each one lands in the shared static map.
	 */
	private void setDefault(StandAloneEnum key, String value)
	{
		ParameterUtils.setDefault(key, value, map);
	}
}
