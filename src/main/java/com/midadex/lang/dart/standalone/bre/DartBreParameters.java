/*
 * Supplies the default parameter values for the Dart business-rule stand-alone run. DartBreEnum
 * names every parameter key, and getDefaultValueKeyMap registers a default string for 42 of those
 * keys in a static map, then hands back a copy of that map. Each registration goes through the
 * private setDefault, which passes the key, the value and the shared map to
 * ParameterUtils.setDefault. Most defaults are path patterns built on the {$project-root} token
 * with a *.extension wildcard. Two are plain vertex field names, and seven name a single fixed
 * file.
 */
package com.midadex.lang.dart.standalone.bre;

import com.midadex.framework.constants.StandAloneEnum;
import com.midadex.framework.standalone.IValidatingParameters;
import com.midadex.framework.standalone.StandAloneUtils;
import com.midadex.framework.utilities.bre.ParameterUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * parameters used by Dart business rules stand alone execution
 */
public class DartBreParameters implements IValidatingParameters {

	/**
	 * Constant value enumeration class <br>
	 * see IValidatingParameters
	 */
	@SuppressWarnings("javadoc")
	public static enum DartBreEnum implements StandAloneEnum {
		/**
		 * Of the 48 constants, PROJECT_ROOT, CLIENT_NAME, ROOT, the two PARAMETER_ keys and
		 * FILTER_METHODS get no default in getDefaultValueKeyMap.
		 */
		PROJECT_ROOT, CLIENT_NAME, ROOT,

		PARAMETER_RUN_SINGLE_STEP,
		PARAMETER_SOURCE_FILTER,

		TARGET_DART_PREPROCESS,
		TARGET_DART_STRUCTURE_CALLS_GRAPHML,
		TARGET_DART_STRUCTURE_CALLS_RDF,
		TARGET_DART_STRUCTURE_IDENTIFIERS_JSON,

		TARGET_DART_STRUCTURE, 
		TARGET_DART_TOKENIZE, 
		TARGET_DART, 
		TARGET_STRUCTURE_ERROR_PATH,
		SOURCE_DART, 
		TARGET_DART_SCRIPT, TARGET_DART_BINARY, TARGET_DART_COMMENTS, 
		TARGET_DART_TOKENIZE_NO_LINE_COUNT, TARGET_DART_EXTERNAL_CALLS_GRAPHML, TARGET_DART_EXTERNAL_CALLS_RDF, 
		VERTEX_FIELD_MAIN_NAME, TARGET_DART_PYTHON, TARGET_DART_METRICS_XLSX, 
		VERTEX_FIELD_CRUD_NAME, TARGET_DART_MODULE_CRUD_XLSX, TARGET_DART_TABLE_CRUD_XLSX, SOURCE_FILE_STRUCTURE_TEXT, TARGET_STRUCTURE_CALLS_GRAPHML,
		TARGET_STRUCTURE_LOGIC_GRAPHML, TARGET_STRUCTURE_CALLS_PSEUDO_CODE, SOURCE_CLASS_CATALOG_JSON,
		TARGET_STRUCTURE_LOUVAN_TEXT, TARGET_STRUCTURE_LOCAL_GRAPHML, TARGET_STRUCTURE_LOCAL_RDF,
		TARGET_TRACE_FUNCTION_DEPENDENCIES_AST, TARGET_TRACE_FUNCTION_DEPENDENCIES_RCG_AST, TARGET_TRACE_FUNCTION_DEPENDENCIES_MAP_JSON,
		TARGET_TRACE_FUNCTION_DEPENDENCIES_RCG_JSON, TARGET_TRACE_FUNCTION_DEPENDENCIES_GRAPHML, TARGET_TRACE_FUNCTION_DEPENDENCIES_RDF, TARGET_TRACE_FUNCTION_DEPENDENCIES_COLORED_GRAPHML, TARGET_TRACE_FUNCTION_DEPENDENCIES_COLORED_RDF, TARGET_GRAPH_COLOR_KEY_HTML,
		FILTER_METHODS, TARGET_TRACE_FUNCTION_DEPENDENCIES_RCG_GLOBAL_JSON,
		TARGET_STRUCTURE_SSA_AST, 
		TARGET_LOCAL_CLASS_CATALOG_JSON, 
		TARGET_LOCAL_INTEGRATED_RCG_JSON,

		;

		/**
		 * Passes the constant itself to StandAloneUtils.getName, so every key derives its name the
		 * same way.
		 */
		@Override
		public String getName() {
			return StandAloneUtils.getName(this);
		}
	}

	/**
	 * Shared by every instance and kept for the life of the class: each getDefaultValueKeyMap call
	 * writes into this same map again rather than into a fresh one, so entries persist across
	 * calls and instances.
	 */
	static Map<StandAloneEnum, String> map = new HashMap<>();

	/**
	 * Runs all 42 setDefault calls before copying, so the copy reflects the map after every one of
	 * them; each call uses a different key, so no call here competes with another.
	 */
	@Override
	public Map<StandAloneEnum, String> getDefaultValueKeyMap() {

		// Target patterns put output under {$project-root}/Dart/ in folders whose numeric prefixes
		// (00_, 01_, 02_, 03_, 04_, 10_, 20_, 99_) list in that order; the script and binary
		// targets sit beside Dart/ in Dart-script/ and Dart-binary/ instead.
		setDefault(DartBreEnum.TARGET_LOCAL_CLASS_CATALOG_JSON, 
				"{$project-root}/Dart/class-catalog/json/*.json");

		setDefault(DartBreEnum.TARGET_LOCAL_INTEGRATED_RCG_JSON, 
				"{$project-root}/Dart/20_rcg/json/*.json");

		setDefault(DartBreEnum.TARGET_GRAPH_COLOR_KEY_HTML, 
				"{$project-root}/Dart/20_rcg/target-color/*.html");

		setDefault(DartBreEnum.TARGET_TRACE_FUNCTION_DEPENDENCIES_AST, 
				"{$project-root}/Dart/20_rcg/ast/*.ast");

		setDefault(DartBreEnum.TARGET_TRACE_FUNCTION_DEPENDENCIES_RCG_AST, 
				"{$project-root}/Dart/20_rcg/rcg-ast/*.ast");
		
		setDefault(DartBreEnum.TARGET_TRACE_FUNCTION_DEPENDENCIES_MAP_JSON, 
				"{$project-root}/Dart/20_rcg/dependency-map/json/*.json");

		setDefault(DartBreEnum.TARGET_TRACE_FUNCTION_DEPENDENCIES_RCG_JSON, 
				"{$project-root}/Dart/20_rcg/dependency/json/*.json");

		setDefault(DartBreEnum.TARGET_TRACE_FUNCTION_DEPENDENCIES_GRAPHML, 
				"{$project-root}/Dart/20_rcg/dependency-map/graphml/*.graph");

		setDefault(DartBreEnum.TARGET_TRACE_FUNCTION_DEPENDENCIES_RDF, 
				"{$project-root}/Dart/20_rcg/dependency-map/graphml/*.rdf");

		setDefault(DartBreEnum.TARGET_TRACE_FUNCTION_DEPENDENCIES_COLORED_GRAPHML, 
				"{$project-root}/Dart/20_rcg/dependency-map-colored/graphml/*.graphml");

		setDefault(DartBreEnum.TARGET_TRACE_FUNCTION_DEPENDENCIES_COLORED_RDF, 
				"{$project-root}/Dart/20_rcg/dependency-map-colored/rdf/*.rdf");

		setDefault(DartBreEnum.TARGET_TRACE_FUNCTION_DEPENDENCIES_RCG_GLOBAL_JSON, 
				"{$project-root}/Dart/20_rcg/dependency-map-global/json/*.json");

		// These two are field names, not paths: UPS_MAIN and UPS_CRUD are stored as given, with no
		// {$project-root} token.
		setDefault(DartBreEnum.VERTEX_FIELD_MAIN_NAME, "UPS_MAIN");

		setDefault(DartBreEnum.VERTEX_FIELD_CRUD_NAME, "UPS_CRUD");

		setDefault(DartBreEnum.SOURCE_DART, 
				"source/{$project-root}/*.dart");

		setDefault(DartBreEnum.SOURCE_CLASS_CATALOG_JSON, 
				"source/{$project-root}/class-catalog/class-catalog.json");

		setDefault(DartBreEnum.SOURCE_FILE_STRUCTURE_TEXT, 
				"source/{$project-root}/file-structure/file-structure.txt");

		// The crud and metrics workbooks, the two global call graph files and the two source files
		// above each name one file rather than a wildcard pattern.
		setDefault(DartBreEnum.TARGET_DART_MODULE_CRUD_XLSX, 
				"{$project-root}/Dart/99_crud/module-crud.xlsx");

		setDefault(DartBreEnum.TARGET_DART_TABLE_CRUD_XLSX, 
				"{$project-root}/Dart/99_crud/table-crud.xlsx");

		setDefault(DartBreEnum.TARGET_DART_METRICS_XLSX, 
				"{$project-root}/Dart/99_metrics/metrics.xlsx");

		setDefault(DartBreEnum.TARGET_DART, 
				"{$project-root}/Dart/00_main/*.dart");

		setDefault(DartBreEnum.TARGET_DART_COMMENTS, 
				"{$project-root}/Dart/00_comments/*.dart-comments");

		setDefault(DartBreEnum.TARGET_DART_PYTHON,
				"{$project-root}/Dart/10_python/*.py");

		setDefault(DartBreEnum.TARGET_DART_SCRIPT, 
				"{$project-root}/Dart-script/*.dart-script");

		setDefault(DartBreEnum.TARGET_DART_BINARY, 
				"{$project-root}/Dart-binary/*.dart-binary");

		setDefault(DartBreEnum.TARGET_DART_PREPROCESS, 
				"{$project-root}/Dart/01_preprocess/*.dart-preprocess-txt");

		setDefault(DartBreEnum.TARGET_DART_TOKENIZE_NO_LINE_COUNT, 
				"{$project-root}/Dart/02_tokenize-no-line-count/*.dart-token-xml");

		setDefault(DartBreEnum.TARGET_DART_TOKENIZE, 
				"{$project-root}/Dart/02_tokenize/*.dart-token-xml");

		// The error output shares the .dart-ast-xml extension with the ast and ast-ssa targets and
		// is kept apart from them only by its folder under 03_structure.
		setDefault(DartBreEnum.TARGET_STRUCTURE_ERROR_PATH, 
				"{$project-root}/Dart/03_structure/as-errors/*.dart-ast-xml");

		setDefault(DartBreEnum.TARGET_DART_STRUCTURE, 
				"{$project-root}/Dart/03_structure/ast/*.dart-ast-xml");

		setDefault(DartBreEnum.TARGET_STRUCTURE_SSA_AST, 
				"{$project-root}/Dart/03_structure/ast-ssa/*.dart-ast-xml");

		setDefault(DartBreEnum.TARGET_STRUCTURE_LOCAL_GRAPHML, 
				"{$project-root}/Dart/03_structure/local-graph/graphml/*.graphml");

		setDefault(DartBreEnum.TARGET_STRUCTURE_LOCAL_RDF, 
				"{$project-root}/Dart/03_structure/local-graph/rdf/*.rdf");

		setDefault(DartBreEnum.TARGET_DART_STRUCTURE_CALLS_GRAPHML, 
				"{$project-root}/Dart/03_structure/call-graph/graphml/*.graphml");

		setDefault(DartBreEnum.TARGET_DART_STRUCTURE_CALLS_RDF, 
				"{$project-root}/Dart/03_structure/call-graph/rdf/*.rdf");

		setDefault(DartBreEnum.TARGET_DART_STRUCTURE_IDENTIFIERS_JSON, 
				"{$project-root}/Dart/03_structure/identifiers/json/*.json");

		setDefault(DartBreEnum.TARGET_STRUCTURE_CALLS_GRAPHML, 
				"{$project-root}/Dart/03_structure/calls/graphml/*.graphml");

		setDefault(DartBreEnum.TARGET_STRUCTURE_LOGIC_GRAPHML, 
				"{$project-root}/Dart/03_structure/logic/graphml/*.graphml");

		setDefault(DartBreEnum.TARGET_STRUCTURE_CALLS_PSEUDO_CODE, 
				"{$project-root}/Dart/03_structure/pseudocode/txt/*.txts");
 
		setDefault(DartBreEnum.TARGET_DART_EXTERNAL_CALLS_GRAPHML,
				"{$project-root}/Dart/04_call-graph/graphml/global-call-graph.graphml");

		setDefault(DartBreEnum.TARGET_DART_EXTERNAL_CALLS_RDF, 
				"{$project-root}/Dart/04_call-graph/rdf/global-call-graph.rdf");

		setDefault(DartBreEnum.TARGET_STRUCTURE_LOUVAN_TEXT,
				"{$project-root}/Dart/04_call-graph/louvan/*.txt");

		// Returns a copy, so a caller that adds or removes entries in the result leaves the shared
		// static map unchanged.
		return new HashMap<>(map);
	}

	/**
	 * Keeps every call pointed at the one static map, so the steps above need only a key and a
	 * value.
	 */
	private void setDefault(StandAloneEnum key, String value) {
		ParameterUtils.setDefault(key, value, map);
	}

}
