/*
 * Builds the default values for a large set of named parameters, keyed by the nested JavaBreEnum.
 * The constructor fills one private HashMap by handing each key/value pair through setDefault to
 * ParameterUtils.setDefault. Most values are path templates that begin with the literal
 * {$project-root} placeholder, and input locations usually add a source/ prefix. The rest are
 * flags, sheet names, row and column indexes and database settings, all stored as strings.
 * getDefaultValueKeyMap hands out a fresh copy of that map through the IValidatingParameters
 * interface. Once the constructor returns the defaults are complete, since setDefault is private
 * and called nowhere else.
 */
package com.midadex.lang.java.standalone.bre;

import static com.midadex.lang.java.standalone.bre.JavaBreParameters.JavaBreEnum.*;

import com.midadex.framework.constants.StandAloneEnum;
import com.midadex.framework.standalone.IValidatingParameters;
import com.midadex.framework.standalone.StandAloneUtils;
import com.midadex.framework.utilities.bre.ParameterUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A caller creates an instance and reads its defaults only through getDefaultValueKeyMap; nothing
 * in this class expands {$project-root} or checks that any path exists.
 */
public class JavaBreParameters implements
		IValidatingParameters
{
	/**
	 * The constructor passes this string as the default for TARGET_STRUCTURE_AST, so changing it
	 * moves where that key points. The trailing *.java-ast-xml makes it a file pattern rather than
	 * a single file.
	 */
	public static final String _$PROJECT_ROOT_JAVA_02_STRUCTURE_AST_JAVA_AST_XML = "{$project-root}/java/02_structure/01-ast/*.java-ast-xml";
	/**
	 * The constructor uses this as the default for TARGET_DATABASE_STRUCTURE_RDF; unlike most
	 * defaults it names one fixed file, database-structure.rdf, not a wildcard pattern.
	 */
	public static final String $PROJECT_ROOT_JAVA_DATABASE_STRUCTURE_RDF_DATABASE_STRUCTURE_RDF = "{$project-root}/java/database-structure/rdf/database-structure.rdf";
	public static final String $PROJECT_ROOT_JAVA_FILTERED_DATABASE_STRUCTURE_RDF_DATABASE_STRUCTURE_RDF = "{$project-root}/java/filtered-database-structure/rdf/database-structure.rdf";
	/**
	 * The constructor uses this as the default for TARGET_JSP_TO_HTML_JSON.
	 * TARGET_JSP_TO_HTML_XLSX points at the same directory and file name with an .xlsx extension
	 * instead, so renaming one without the other splits the pair.
	 */
	public static final String $PROJECT_ROOT_JAVA_JSP_HTML_UI_UI_GLOSSARY_JSON = "{$project-root}/java-jsp/html-ui/ui-glossary.json";

	/**
	 * Each constant is a parameter key. Because the map is typed by the StandAloneEnum interface,
	 * these constants go into it directly. A new parameter needs a constant here and, if it should
	 * have a default, a matching setDefault call in the constructor.
	 */
	public enum JavaBreEnum implements
			StandAloneEnum
	{
		/**
		 * Given the default "default" in the constructor, the same literal used for
		 * PARAMETER_RUN_SINGLE_STEP.
		 */
		GRAPH_TYPE,
		DUMMY,
		JAVA_SOURCE,
		CLIENT_NAME,
		/**
		 * No setDefault call in the constructor names PROJECT_ROOT, CLIENT_NAME, ROOT or
		 * PARAMETER_SOURCE_FILTER, so the map built here has no entry for them.
		 */
		PROJECT_ROOT,
		TARGET_TOKENIZE_AST,
		TARGET_TOKENIZE_NO_LINE_NUMBERS_AST,
		TARGET_STRUCTURE_AST,
		STRUCTURE_IDENTIFIERS_JSON_TARGET,
		TARGET_STRUCTURE_LOCAL_DATA_DEPENDENCIES_GRAPHML,
		TARGET_STRUCTURE_GLOBAL_CALLS_GRAPHML,
		TARGET_STRUCTURE_LOCAL_DATA_DEPENDENCIES_RDF,
		TARGET_STRUCTURE_GLOBAL_CALLS_RDF,
		STRUCTURE_CALLS_PSEUDO_CODE_TARGET,
		ROOT,
		/**
		 * Its default is the string "default", set in the constructor.
		 */
		PARAMETER_RUN_SINGLE_STEP,
		PARAMETER_SOURCE_FILTER,
		/**
		 * Defaults to the string "true", not a boolean, because every value in the map is a
		 * String.
		 */
		PARAMETER_MEMORY_DB,
		/**
		 * Paired with VERTEX_FIELD_CRUD_NAME and VERTEX_FIELD_CALLS_NAME; the three default to
		 * JavaCore, JavaCrud and JavaCalls respectively.
		 */
		VERTEX_FIELD_MAIN_NAME,
		TARGET_JAVA_RESULTS_TABLE_CRUD_HTML,
		TARGET_JAVA_RESULTS_MODULE_CRUD_HTML,
		TARGET_JAVA_RESULTS_CODE_RDF,
		TARGET_JAVA_RESULTS_CODE_GRAPHML,
		TARGET_PACKAGE_GRAPH_RDF,
		PARAMETER_SOURCE_START,
		VERTEX_FIELD_CALLS_NAME,
		/**
		 * Its default points at a louvan-parameters directory of *.txt files under 02_structure.
		 */
		STRUCTURE_LOUVAN_TEXT,
		SOURCE_STRUTS,
		TARGET_STRUTS_GRAPHML,
		TARGET_STRUTS_RDF,
		TARGET_SQL_TEXT,
		TARGET_SQL_TEXT_FORMATTED,
		TARGET_PREPROCESSED_SQL,
		TARGET_TOKENIZE_SQL,
		/**
		 * The STRUCTUTRE spelling is the real identifier; code that refers to these four keys has
		 * to use it exactly as written here.
		 */
		TARGET_STRUCTUTRE_SQL_AST,
		TARGET_STRUCTUTRE_CRUD_GRAPHML,
		TARGET_STRUCTUTRE_CRUD_RDF,
		TARGET_STRUCTUTRE_SQL_BRE_TEXT,
		SOURCE_EXCEL_LOAD_DATA_DICTIONARY_PATH,
		TARGET_EXCEL_LOAD_DATA_DICTIONARY_JSON,
		/**
		 * The sheet-name, title-row and column keys for this Excel input default to Sheet1, 0, 0
		 * and 1, each as a string.
		 */
		PARAMETER_EXCEL_LOAD_DATA_DICTIONARY_SHEET_NAME,
		PARAMETER_EXCEL_LOAD_DATA_DICTIONARY_TITLE_ROW,
		PARAMETER_EXCEL_LOAD_DATA_DICTIONARY_VARIABLE_NAME_COLUMN,
		PARAMETER_EXCEL_LOAD_DATA_DICTIONARY_BUSINESS_NAME_COLUMN,
		TARGET_EXCEL_LOAD_DATA_DICTIONARY_CONSOLADATED_GLOSSARY_JSON,
		TARGET_EXCEL_LOAD_DATA_DICTIONARY_CONSOLADATED_GLOSSARY_HTML,
		TARGET_EXCEL_LOAD_DATA_DICTIONARY_NGRAM_HTML,
		TARGET_EXCEL_LOAD_DATA_DICTIONARY_NGRAM_SELECTION_HTML,
		TARGET_EXCEL_LOAD_DATA_DICTIONARY_NGRAM_STATS_SELECTION_HTML,
		TARGET_EXCEL_LOAD_DATA_DICTIONARY_NGRAM_SELECTION_JSON,
		TARGET_STRUCTUTRE_SQL_BRE_TEXT_BUSINESS_NAME,
		SOURCE_EXCEL_BUSINESS_MEANING,
		TARGET_EXCEL_BUSINESS_MEANING_JSON,
		PARAMETER_EXCEL_BUSINESS_MEANING_SHEET_NAME,
		PARAMETER_EXCEL_BUSINESS_MEANING_TITLE_ROW,
		PARAMETER_EXCEL_BUSINESS_MEANING_NAME_COLUMN,
		PARAMETER_EXCEL_BUSINESS_MEANING_VALUE_COLUMN,
		TARGET_BUSINESS_GLOSSARY_JSON,
		TARGET_BUSINESS_GLOSSARY_HTML,
		SOURCE_XMI,
		TARGET_DATA_MODEL_RDF,
		TARGET_SQL_CRUD_XLSX,
		JAVASCRIPT_CALL_GRAPH_RDF,
		TARGET_STRUTS_MERGE_RDF,
		TARGET_STRUTS_MERGE_GRAPHML,
		SOURCE_JSP,
		TARGET_JSP_RDF,
		TARGET_JSP_GRAPHML,
		TARGET_SQL_CRUD_RDF,
		TARGET_MISSING_JAVA_FILES_TXT,
		TARGET_VALIDATION_RULES_XLSX,
		TARGET_VALIDATION_GLOSSARY_XLSX,
		TARGET_EXCEL_VALIDATION_RULES_GLOSSARY_PATH,
		PARAMETER_EXCEL_VALIDATION_RULES_GLOSSARY_SHEET_NAME,
		PARAMETER_EXCEL_VALIDATION_RULES_GLOSSARY_TITLE_ROW,
		PARAMETER_EXCEL_VALIDATION_RULES_GLOSSARY_VARIABLE_NAME_COLUMN,
		PARAMETER_EXCEL_VALIDATION_RULES_GLOSSARY_BUSINESS_NAME_COLUMN,
		TARGET_EXCEL_VALIDATION_RULES_GLOSSARY_CONSOLADATED_GLOSSARY_JSON,
		TARGET_EXCEL_VALIDATION_RULES_GLOSSARY_CONSOLADATED_GLOSSARY_HTML,
		TARGET_EXCEL_VALIDATION_RULES_GLOSSARY_NGRAM_HTML,
		TARGET_EXCEL_VALIDATION_RULES_GLOSSARY_NGRAM_SELECTION_HTML,
		TARGET_EXCEL_VALIDATION_RULES_GLOSSARY_NGRAM_STATS_SELECTION_HTML,
		TARGET_EXCEL_VALIDATION_RULES_GLOSSARY_NGRAM_SELECTION_JSON,
		TARGET_JSP_TO_HTML,
		TARGET_JSP_TO_HTML_JSON,
		TARGET_JSP_TO_HTML_XLSX,
		TARGET_DATABASE_STRUCTURE_RDF,
		VERTEX_FIELD_CRUD_NAME,
		/**
		 * DB_USER, DB_PASSWORD and DB_URL form the database connection defaults set together in
		 * the constructor.
		 */
		DB_USER,
		DB_PASSWORD,
		DB_URL,
		SOURCE_XOM_JSON,
		TARGET_XOM_JAVA,
		TARGET_CONVERTED_HTML,
		TARGET_JSP_TEXT,
		SOURCE_SUPPLIMENTAL_METADATA_XLSX,
		TARGET_SUPPLIMENTAL_METADATA_JSON,
		PARAMETER_EXCEL_METADATA_COLUMN_DATA_SHEET_NAME,
		PARAMETER_EXCEL_METADATA_COLUMN_DATA_TITLE_ROW,
		TARGET_JAVA_PROGRAM_DESCRIPTION,
		JAVA_PROPERTIES_SOURCE,
		TARGET_JAVA_PROPERTIES_JSON,
		TARGET_CLASS_PROPERTIES_MAP_JSON,
		TARGET_VIEW_DEPENDENCIES_JSON,
		TARGET_VIEW_DEPENDENCIES_RDF,
		TARGET_VIEW_DEPENDENCIES_AST,
		TARGET_VIEW_DEPENDENCIES_XLSX,
		TARGET_VIEW_DEPENDENCIES_GRAPHML,
		TARGET_RCP_SOURCE,
		SOURCE_EXCEL_COMPOSITE_XLSX,
		TARGET_EXCEL_COMPOSITE_JSON,
		PARAMETER_EXCEL_COMPOSITE_SHEET_NAME,
		PARAMETER_EXCEL_COMPOSITE_TITLE_ROW,
		TARGET_EXCEL_WIDGETS_JSON,
		PARAMETER_EXCEL_WIDGETS_SHEET_NAME,
		PARAMETER_EXCEL_WIDGETS_TITLE_ROW,
		TARGET_LAYOUT_HTML,
		SOURCE_GLOSSARY_CONSTRAINT_TEXT,
		TARGET_EXTRACTED_OUTCOME_ID_TEXT,
		TARGET_PARTITIONED_DATA_DICTIONARY_STRUCTURE_JSON,
		TARGET_EXCEL_LOAD_BUSINESS_ABBREVIATIONS_JSON,
		TARGET_MERGED_RDF,
		TARGET_PROGRAM_LOGIC_BOOLEAN_LOGIC_TRACE_DETAILS_TEXT,
		TARGET_BUSINESS_LOGIC_BOOLEAN_LOGIC_TRACE_DETAILS_TEXT,
		TARGET_PROGRAM_LOGIC_BOOLEAN_LOGIC_TRACE_TEXT,
		TARGET_BUSINESS_LOGIC_BOOLEAN_LOGIC_TRACE_TEXT,
		TARGET_PROGRAM_RULES_TEXT,
		TARGET_LOGIC_PATHS_PROGRAM_GRAPH_GRAPHML,
		TARGET_LOGIC_PATHS_PROGRAM_GRAPH_NORMALIZED_GRAPHML,
		TARGET_LOGIC_PATHS_SINGLE_UNFILTERED_GRAPH_GRAPHML,
		TARGET_LOGIC_PATHS_SINGLE_GRAPH_GRAPHML,
		TARGET_LOGIC_PATHS_SINGLE_SYMBOLIC_GRAPH_GRAPHML,
		TARGET_PROCESS_FLOW_PROGRAM_GRAPH_GRAPHML,
		TARGET_PROCESS_SUMMARY_GRAPH_GRAPHML,
		TARGET_PROCESS_DEPENDENCY_GRAPHML,
		TARGET_PROCESS_REDUCED_DEPENDENCY_GRAPHML,
		TARGET_LOGIC_PATHS_PROGRAM_GRAPH_RDF,
		TARGET_LOGIC_PATHS_PROGRAM_NORMALIZED_GRAPH_RDF,
		TARGET_BUSINESS_RULE_PROGRAM_VARIABLES_JSON,
		TARGET_BUSINESS_RULE_BUSINESS_VARIABLES_JSON,
		TARGET_BUSINESS_RULE_PROGRAM_VARIABLES_XLSX,
		TARGET_BUSINESS_RULE_BUSINESS_VARIABLES_XLSX,
		TARGET_BUSINESS_RULE_PROGRAM_CONSOLIDATED_VARIABLES_XLSX,
		TARGET_BUSINESS_RULE_BUSINESS_CONSOLIDATED_VARIABLES_XLSX,
		TARGET_BUSINESS_RULE_METRICS_XLSX,
		PARAMETER_CUSTOM_NAMING,
		PARAMETER_EXECUTION_MODE,
		TARGET_PROGRAM_LOGIC_AST,
		TARGET_TASK_FLOW_GRAPHML,
		TARGET_TASK_FLOW_RDF,
		TARGET_TASK_FLOW_DEPENDENCY_GRAPHML,
		TARGET_TASK_FLOW_DEPENDENCY_RDF,
		TARGET_TASK_FLOW_DEPENDENCY_METHODS_GRAPHML,
		TARGET_TASK_FLOW_DEPENDENCY_METHODS_RDF,
		SOURCE_SELECTED_UIS_XLSX,
		TARGET_JSP,
		PARAMETER_UI_SELECTION_SHEET_NAME,
		PARAMETER_UI_SELECTION_TITLE_ROW,
		PARAMETER_UI_SELECTION_NAME_COLUMN,
		PARAMETER_UI_SELECTION_VALUE_COLUMN,
		TARGET_UI_SELECTED_JSON,
		TARGET_TRACE_EXAMPLE_GRAPHML,
		/**
		 * Its default is one comma-separated string of package prefixes; this class never splits
		 * it into a list.
		 */
		PARAMETER_SUPPRESS_PACKAGES,
		TARGET_TRACE_FUNCTION_DEPENDENCIES_GRAPHML,
		TARGET_TRACE_FUNCTION_DEPENDENCIES_RDF,
		TARGET_TRACE_FUNCTION_DEPENDENCIES_AST,
		FILTER_METHODS,
		TARGET_CLASS_AND_PACKAGE,
		PARAMETER_PACKAGE_REGEX,
		TARGET_GRAPH_COLOR_KEY_HTML,
		SOURCE_JSON,
		TARGET_JSON_TO_XML,
		TARGET_JSON_TO_XML_TO_JSON,
		TARGET_TRACE_FUNCTION_DEPENDENCIES_COLORED_GRAPHML,
		TARGET_TRACE_FUNCTION_DEPENDENCIES_COLORED_RDF,
		SOURCE_CRYPTO_CLASSES,
		TARGET_FLATTENED_JSON_TO_XML_TO_JSON,
		TARGET_UI_HTML,
		TARGET_TRACE_FUNCTION_DEPENDENCIES_MAP_JSON,
		TARGET_TRACE_FUNCTION_DEPENDENCIES_RCG_JSON,
		TARGET_TRACE_FUNCTION_DEPENDENCIES_RCG_AST,
		TARGET_TRACE_FUNCTION_DEPENDENCIES_RCG_GLOBAL_JSON,
		SOURCE_RESOLVED_CALL_GRAPH_JSON,
		TARGET_RESOLVED_CALL_GRAPH_JSON,
		TARGET_RESOLVED_CALL_GRAPH_LONG_ID_JSON,
		TARGET_RESOLVED_CALL_GRAPH_GRAPHML,
		TARGET_RESOLVED_CALL_GRAPH_LONG_ID_GRAPHML,
		TARGET_PREPROCESSED_JAVA,
		TARGET_METRICS_XLSX,
		TARGET_METRICS,
		TARGET_METRICS_CSV,
		SOURCE_SINGLE_CALL_GRAPHS,
		PARAMETER_DETAIL_RESULTS,
		SOURCE_CLASS_CATALOG_JSON,
		TARGET_CLASS_CATALOG_NORMALIZED_JSON,
		TARGET_CLASS_CATALOG_NORMALIZED_STATUS_JSON,
		TARGET_LOCAL_CLASS_CATALOG_JSON,
		TARGET_LOCAL_CLASS_CATALOG_STATUS_JSON,
		TARGET_CLASS_CATALOG_STATUS_JSON,
		SOURCE_JAR_FILES,
		TARGET_JAVA_CATALOG_JSON,
		TARGET_JAVA_CLASS,
		TARGET_BYTE_CODE_TXT,
		TARGET_BYTE_CODE_GRAPHML,
		TARGET_BYTE_CODE_JSON,
		TARGET_STRUCTURE_TRACED_CALLS_GRAPHML,
		TARGET_STRUCTURE_TRACED_CALLS_RDF,
		/**
		 * Defaults to an empty string, so the key is registered even though no pattern is
		 * supplied.
		 */
		PARAMETER_TRACE_VERTEX_REGEX,
		TARGET_NESTED_CALLS_RESOLVED_AST,
		SOURCE_GRAPHML,
		TARGET_CONVERTED_RDF,
		TARGET_CONVERTED_GRAPHML,
		TARGET_NAMED_COMMUNITIES_RDF,
		TARGET_NAMED_COMMUNITIES_GRAPHML,
		TARGET_NAMED_COMMUNITIES_XLSX,
		TARGET_STRUCTURE_LOCAL_COMBINED_GRAPHML,
		TARGET_STRUCTURE_LOCAL_COMBINED_RDF,
		TARGET_STRUCTURE_GLOBAL_INTEGRATED_COMPLETE_GRAPHML,
		TARGET_STRUCTURE_GLOBAL_INTEGRATED_COMPLETE_RDF,
		TARGET_STRUCTURE_SSA_AST,
		TARGET_PREPROCESSED_FILES_JSON,
		TARGET_STRUCTURE_GLOBAL_INTEGRATED_RDF,
		TARGET_STRUCTURE_GLOBAL_INTEGRATED_GRAPHML,
		PARAMETER_EXTERNAL_TARGET,
		TARGET_STRUCTURE_GLOBAL_INTEGRATED_ISOLATED_COMPLETE_RDF,
		TARGET_STRUCTURE_GLOBAL_INTEGRATED_ISOLATED_COMPLETE_GRAPHML,
		PARAMETER_CRYPTO_ROOT,
		TARGET_STRUCTURE_GLOBAL_ISOLATED_DATA_TRACE_RDF,
		TARGET_STRUCTURE_GLOBAL_ISOLATED_DATA_TRACE_GRAPHML,
		TARGET_STRUCTURE_GLOBAL_ISOLATED_DATA_TRACE_COLLAPSED_RDF,
		TARGET_STRUCTURE_GLOBAL_ISOLATED_DATA_TRACE_COLLAPSED_GRAPHML,
		TARGET_STRUCTURE_GLOBAL_INTEGRATED_CONSTANTS_ONLY_RDF,
		TARGET_STRUCTURE_GLOBAL_INTEGRATED_CONSTANTS_ONLY_GRAPHML,
		TARGET_STRUCTURE_GLOBAL_INTEGRATED_CONSTANTS_ONLY_FILTERED_RDF,
		TARGET_STRUCTURE_GLOBAL_INTEGRATED_CONSTANTS_ONLY_FILTERED_GRAPHML,
		TARGET_CLASS_CATALOG_MAVEN_JSON,
		TARGET_MAVEN_JAVA,
		TARGET_STRUCTURE_FROM_LIBRARIES_AST,
		PARAMETER_PROCESSING_MODE,
		SOURCE_QS_UI_MESSAGE_JSON,
		TARGET_QS_UI_MESSAGE_HTML,
		TARGET_CLASS_CATALOG_MISSING_METHODS_JSON,
		TARGET_METRICS_SUMMARY_JSON,
		TARGET_CBOM_JSON,
		TARGET_DASHBOARD_JSON,
		TARGET_CYCLONEDX_CBOM_JSON,
		/**
		 * The semicolon ends the constant list; adding a constant after it would be a compile
		 * error, so new keys go before it.
		 */
		PARAMETER_SCAN_TYPE;

		/**
		 * Delegates to StandAloneUtils.getName with the constant itself, so every constant's name
		 * is computed by that one shared routine rather than by per-constant code.
		 */
		public String getName()
		{
			return StandAloneUtils.getName(this);
		}
	}

	/**
	 * Holds the defaults registered by the constructor. As a HashMap, its iteration order does not
	 * follow the order of the setDefault calls.
	 */
	private Map<StandAloneEnum, String> map = new HashMap<>();

	/**
	 * Hands out the defaults as a new HashMap built from the field, so callers may add, remove or
	 * replace entries without changing this instance. The keys and String values are shared, but
	 * Strings are immutable.
	 */
	@Override
	public Map<StandAloneEnum, String> getDefaultValueKeyMap()
	{
		return new HashMap<>(map);
	}

	/**
	 * All defaults pass through this one helper, so every entry is placed by
	 * ParameterUtils.setDefault. What happens to a key given twice depends on that method.
	 */
	private void setDefault(StandAloneEnum variable, String defaultValue)
	{
		ParameterUtils.setDefault(variable, defaultValue, map);
	}

	/**
	 * Registers every default in a single pass. The calls are grouped by output area rather than
	 * by enum order, and since each call names its own key, their order does not change which
	 * value a key gets.
	 */
	public JavaBreParameters()
	{
		// The empty string still registers the key, so the map holds an entry for the scan type
		// even before any value is chosen.
		setDefault(PARAMETER_SCAN_TYPE, "");
		
		// These four outputs share one scan-results directory, and each names a single fixed JSON
		// file rather than a pattern. Only the dashboard and the CycloneDX variant differ by file
		// name alone.
		setDefault(TARGET_TRACE_FUNCTION_DEPENDENCIES_RCG_GLOBAL_JSON, "{$project-root}/scan-results/findings.json");
		setDefault(TARGET_CYCLONEDX_CBOM_JSON, "{$project-root}/scan-results/cbom-cyclonedx.json");
		setDefault(TARGET_CBOM_JSON, "{$project-root}/scan-results/cbom.json");		
		setDefault(TARGET_DASHBOARD_JSON, "{$project-root}/scan-results/dashboard.json");
		// metrics-summary.json shares the metrics directory with the CSV, HTML and XLSX metrics
		// set further down, but sits at its top level rather than in a format subfolder.
		setDefault(TARGET_METRICS_SUMMARY_JSON, "{$project-root}/metrics/metrics-summary.json");
		setDefault(TARGET_CLASS_CATALOG_MISSING_METHODS_JSON, "{$project-root}/class-catalog-analysis/classes-with-no-methods.json");
		// Uses the literal "default", the same value given to GRAPH_TYPE.
		setDefault(PARAMETER_RUN_SINGLE_STEP, "default");
		// An input pattern under the source/ prefix; its matching HTML output below drops that
		// prefix and keeps the qs-ui-message folder name.
		setDefault(SOURCE_QS_UI_MESSAGE_JSON, "source/{$project-root}/qs-ui-message/*.json");	
		setDefault(TARGET_QS_UI_MESSAGE_HTML, "{$project-root}/qs-ui-message/*.html");
		// A plain mode word rather than a path; any other mode has to be set by whoever overrides
		// this default.
		setDefault(PARAMETER_PROCESSING_MODE, "extended-lifecycle");		
		// The AST pattern here uses the *.java-ast-xml extension shared with the other AST
		// outputs, under a java-maven folder.
		setDefault(TARGET_STRUCTURE_FROM_LIBRARIES_AST , "{$project-root}/java-maven/*.java-ast-xml");
		// Although named as a target, its default sits under the source/ prefix like the input
		// patterns.
		setDefault(TARGET_MAVEN_JAVA , "source/{$project-root}/maven-source/*.java");	
		// A package name, javax.crypto, rather than a path.
		setDefault(PARAMETER_CRYPTO_ROOT, "javax.crypto");
		// A dotted name made of a TransferTarget prefix followed by the fully qualified
		// javax.crypto.spec.SecretKeySpec class and a final SecretKeySpec segment.
		setDefault(PARAMETER_EXTERNAL_TARGET, "TransferTarget.javax.crypto.spec.SecretKeySpec.SecretKeySpec");
		setDefault(PARAMETER_TRACE_VERTEX_REGEX, "");
		// Stored as the string "true", matching PARAMETER_MEMORY_DB.
		setDefault(PARAMETER_DETAIL_RESULTS, "true");
		// Unlike every other SOURCE_ key in this constructor, this input pattern has no source/
		// prefix.
		setDefault(SOURCE_GRAPHML, "{$project-root}/graphml/*.graphml");
		// The GraphML and RDF variants of the variable trace sit in sibling folders under one
		// variable-trace directory.
		setDefault(TARGET_STRUCTURE_TRACED_CALLS_GRAPHML, "{$project-root}/java/variable-trace/graphml/*.graphml");
		setDefault(TARGET_STRUCTURE_TRACED_CALLS_RDF, "{$project-root}/java/variable-trace/rdf/*.rdf");		
		// A single fixed file; the class-catalog folder also receives the normalized, Maven and
		// local catalogs set below.
		setDefault(TARGET_JAVA_CATALOG_JSON , "{$project-root}/class-catalog/class-catalog.json");
		// One *.class pattern, which is where TARGET_JAVA_CLASS points by default.
		setDefault(TARGET_JAVA_CLASS , "{$project-root}/jar-classes/*.class");
		setDefault(TARGET_CONVERTED_RDF, "{$project-root}/converted-rdf/*.rdf");
		// The Excel, RDF and GraphML outputs for named communities share one parent folder and
		// differ only by subfolder and extension.
		setDefault(TARGET_NAMED_COMMUNITIES_XLSX , "{$project-root}/named-communities/excel/*.xlsx");
	   
		setDefault(TARGET_NAMED_COMMUNITIES_RDF , "{$project-root}/named-communities/rdf/*.rdf");
		setDefault(TARGET_NAMED_COMMUNITIES_GRAPHML , "{$project-root}/named-communities/graphml/*.graphml");
		setDefault(TARGET_CONVERTED_GRAPHML, "{$project-root}/converted-graphml/*.graphml");
		// Byte-code outputs come in three formats, each in its own top-level folder rather than
		// under a shared parent.
		setDefault(TARGET_BYTE_CODE_JSON , "{$project-root}/byte-code-json/*.json");
		setDefault(TARGET_BYTE_CODE_GRAPHML , "{$project-root}/byte-code-graph/*.graphml");
		setDefault(TARGET_BYTE_CODE_TXT , "{$project-root}/byte-code-text/*.txt");
		// Input jar files are matched under source/, alongside the other source-side inputs.
		setDefault(SOURCE_JAR_FILES , "source/{$project-root}/jar-files/*.jar");
		setDefault(SOURCE_SINGLE_CALL_GRAPHS , "source/{$project-root}/json-single/*.json");
		
		// The source catalog and the generated catalogs all use a class-catalog folder, one under
		// the source/ prefix and the others without it. Status files go to a separate
		// class-catalog-status folder.
		setDefault(SOURCE_CLASS_CATALOG_JSON , "source/{$project-root}/class-catalog/class-catalog.json");
		setDefault(TARGET_CLASS_CATALOG_NORMALIZED_JSON , "{$project-root}/class-catalog/normalized-class-catalog.json");
		setDefault(TARGET_CLASS_CATALOG_MAVEN_JSON , "{$project-root}/class-catalog/maven-class-catalog.json");
		setDefault(TARGET_CLASS_CATALOG_NORMALIZED_STATUS_JSON , "{$project-root}/class-catalog-status/normalized-class-catalog-status.json");
		setDefault(TARGET_LOCAL_CLASS_CATALOG_JSON , "{$project-root}/class-catalog/class-catalog-local.json");
		setDefault(TARGET_LOCAL_CLASS_CATALOG_STATUS_JSON , "{$project-root}/class-catalog-status/class-catalog-local-status.json");
		setDefault(TARGET_CLASS_CATALOG_STATUS_JSON , "{$project-root}/class-catalog-status/class-catalog-status.json");
		// The three metrics formats each get their own subfolder: csv, html and excel.
		setDefault(TARGET_METRICS_CSV , "{$project-root}/metrics/csv/metrics.csv");
		setDefault(TARGET_METRICS , "{$project-root}/metrics/html/metrics.html");
		setDefault(TARGET_METRICS_XLSX , "{$project-root}/metrics/excel/metrics.xlsx");
		
		// The GraphML results nest inside the resolved-call-graph folder, while the JSON target
		// writes *.json directly into that folder. The long-id variants mirror this layout under
		// resolved-call-graph-long-id.
		setDefault(TARGET_RESOLVED_CALL_GRAPH_GRAPHML , "{$project-root}/resolved-call-graph/graphml/*.graphml");
		setDefault(TARGET_RESOLVED_CALL_GRAPH_LONG_ID_GRAPHML , "{$project-root}/resolved-call-graph-long-id/graphml/*.graphml");
		// The source and target JSON patterns differ only by the source/ prefix.
		setDefault(SOURCE_RESOLVED_CALL_GRAPH_JSON , "source/{$project-root}/resolved-call-graph/*.json");
		setDefault(TARGET_RESOLVED_CALL_GRAPH_JSON , "{$project-root}/resolved-call-graph/*.json");
		setDefault(TARGET_RESOLVED_CALL_GRAPH_LONG_ID_JSON , "{$project-root}/resolved-call-graph-long-id/*.json");
		// HTML output for the user-interface folder, one file per match of the pattern.
		setDefault(TARGET_UI_HTML , "{$project-root}/user-interface/*.html");		
		// The map output uses *.json, while the RCG outputs split into ast and json subfolders of
		// rcg.
		setDefault(TARGET_TRACE_FUNCTION_DEPENDENCIES_MAP_JSON, "{$project-root}/map-graph-ast/*.json");
		setDefault(TARGET_TRACE_FUNCTION_DEPENDENCIES_RCG_AST, "{$project-root}/rcg/ast/*.java-ast-xml");
		setDefault(TARGET_TRACE_FUNCTION_DEPENDENCIES_RCG_JSON, "{$project-root}/rcg/json/*.json");
		// Names one fixed text file rather than a pattern.
		setDefault(SOURCE_CRYPTO_CLASSES , "source/{$project-root}/crypto-classes/crypto-relevant.txt");
		// The three JSON/XML outputs share an xml parent folder, and each variant has its own
		// subfolder.
		setDefault(TARGET_JSON_TO_XML_TO_JSON, "{$project-root}/xml/json-to-xml-json-xml/*.json");
		setDefault(TARGET_FLATTENED_JSON_TO_XML_TO_JSON, "{$project-root}/xml/json-to-xml-json-xml-flattened/*.json");
		setDefault(TARGET_JSON_TO_XML, "{$project-root}/xml/json-to-xml/*.xml");
		setDefault(GRAPH_TYPE, "default");

		// DUMMY gets an empty string, like PARAMETER_PACKAGE_REGEX below.
		setDefault(DUMMY, "");
		setDefault(PARAMETER_PACKAGE_REGEX, "");
		// A plain word, function-list, rather than a path.
		setDefault(FILTER_METHODS, "function-list");
		
		
		// Three prefixes in one string, "java.", "javax." and "org.", separated by commas; each
		// keeps its trailing dot.
		setDefault(PARAMETER_SUPPRESS_PACKAGES, "java.,javax.,org.");

		
		// Trace-example GraphML files sit in a graphml subfolder of their own folder.
		setDefault(TARGET_TRACE_EXAMPLE_GRAPHML, "{$project-root}/trace-example/graphml/*.graphml");
		
		// Class
		setDefault(TARGET_CLASS_AND_PACKAGE, "{$project-root}/50_class-and-package/ast/*.xml-java-ast");
		
		// Method
		setDefault(TARGET_TRACE_FUNCTION_DEPENDENCIES_AST, "{$project-root}/70_trace-functions/ast/*.java-ast-xml");
		// The color key is a single fixed HTML file inside the 70_trace-functions folder, next to
		// the ast, graphml and rdf subfolders.
		setDefault(TARGET_GRAPH_COLOR_KEY_HTML, "{$project-root}/70_trace-functions/html-key/color-key.html");
		// The colored GraphML and RDF outputs use a separate 70_trace-functions-colored folder, so
		// they do not mix with the uncolored files of the same names.
		setDefault(TARGET_TRACE_FUNCTION_DEPENDENCIES_GRAPHML, "{$project-root}/70_trace-functions/graphml/*.graphml");
		setDefault(TARGET_TRACE_FUNCTION_DEPENDENCIES_COLORED_GRAPHML, "{$project-root}/70_trace-functions-colored/graphml/*.graphml");
		setDefault(TARGET_TRACE_FUNCTION_DEPENDENCIES_COLORED_RDF, "{$project-root}/70_trace-functions-colored/rdf/*.rdf");
		setDefault(TARGET_TRACE_FUNCTION_DEPENDENCIES_RDF, "{$project-root}/70_trace-functions/rdf/*.rdf");
		
		// Method
		setDefault(TARGET_TASK_FLOW_GRAPHML, "{$project-root}/trace-route/overview/graphml/*.graphml");
		// The overview, dependencies-only and dependencies-methods-only variants each get a
		// graphml and an rdf subfolder under trace-route.
		setDefault(TARGET_TASK_FLOW_RDF, "{$project-root}/trace-route/overview/rdf/*.rdf");
		setDefault(TARGET_TASK_FLOW_DEPENDENCY_GRAPHML, "{$project-root}/trace-route/dependencies-only/graphml/*.graphml");
		setDefault(TARGET_TASK_FLOW_DEPENDENCY_RDF, "{$project-root}/trace-route/dependencies-only/rdf/*.rdf");
		setDefault(TARGET_TASK_FLOW_DEPENDENCY_METHODS_GRAPHML, "{$project-root}/trace-route/dependencies-methods-only/graphml/*.graphml");
		setDefault(TARGET_TASK_FLOW_DEPENDENCY_METHODS_RDF, "{$project-root}/trace-route/dependencies-methods-only/rdf/*.rdf");
		

		// Constraint text files are read from under the source/ prefix.
		setDefault(SOURCE_GLOSSARY_CONSTRAINT_TEXT, "source/{$project-root}/glossary-constraint/*.txt");
		// This and the following outputs gather under java/65-business-rules, each in its own
		// subfolder.
		setDefault(TARGET_EXTRACTED_OUTCOME_ID_TEXT, "{$project-root}/java/65-business-rules/extracted-outcome-id/*.txt");
		// The folder name partioned-data-dictionary is used as written; anything locating these
		// files must match that spelling.
		setDefault(TARGET_PARTITIONED_DATA_DICTIONARY_STRUCTURE_JSON, "{$project-root}/java/excel/partioned-data-dictionary/*.json");
		setDefault(TARGET_EXCEL_LOAD_BUSINESS_ABBREVIATIONS_JSON, "{$project-root}/java/excel/business-abbrivations/*.json");
		setDefault(TARGET_MERGED_RDF, "{$project-root}/java/65-business-rules/merged/rdf/*.rdf");

		// Program-logic ASTs share the *.java-ast-xml extension used by the other AST outputs.
		setDefault(TARGET_PROGRAM_LOGIC_AST, "{$project-root}/java/65-business-rules/ast/*.java-ast-xml");
		setDefault(TARGET_PROGRAM_LOGIC_BOOLEAN_LOGIC_TRACE_DETAILS_TEXT, "{$project-root}/java/65-business-rules/boolean-logic-trace-details/*.txt");
		// The program trace folder, boolean-logic-trace/program, sits inside the folder that
		// TARGET_BUSINESS_LOGIC_BOOLEAN_LOGIC_TRACE_TEXT uses below.
		setDefault(TARGET_PROGRAM_LOGIC_BOOLEAN_LOGIC_TRACE_TEXT, "{$project-root}/java/65-business-rules/boolean-logic-trace/program/*.txt");
		setDefault(TARGET_PROGRAM_RULES_TEXT, "{$project-root}/java/65-business-rules/program-rules/*.txt");

		
		// The program and normalized GraphML paths are sibling subfolders of logic-paths.
		setDefault(TARGET_LOGIC_PATHS_PROGRAM_GRAPH_GRAPHML, "{$project-root}/java/65-business-rules/logic-paths/program/graphml/*.graphml");
		setDefault(TARGET_LOGIC_PATHS_PROGRAM_GRAPH_NORMALIZED_GRAPHML, "{$project-root}/java/65-business-rules/logic-paths/normalized/graphml/*.graphml");
		
		// The unfiltered, single and symbolic variants each have their own subfolder under
		// logic-single-paths.
		setDefault(TARGET_LOGIC_PATHS_SINGLE_UNFILTERED_GRAPH_GRAPHML, "{$project-root}/java/65-business-rules/logic-single-paths/unfiltered/graphml/*.graphml");
		setDefault(TARGET_LOGIC_PATHS_SINGLE_GRAPH_GRAPHML, "{$project-root}/java/65-business-rules/logic-single-paths/single/graphml/*.graphml");
		setDefault(TARGET_LOGIC_PATHS_SINGLE_SYMBOLIC_GRAPH_GRAPHML, "{$project-root}/java/65-business-rules/logic-single-paths/symbolic/graphml/*.graphml");
		
		// Each process graph output, flow, summary, dependencies and reduced dependencies, has its
		// own folder with a graphml subfolder.
		setDefault(TARGET_PROCESS_FLOW_PROGRAM_GRAPH_GRAPHML, "{$project-root}/java/65-business-rules/process-flow/program/graphml/*.graphml");
		setDefault(TARGET_PROCESS_SUMMARY_GRAPH_GRAPHML, "{$project-root}/java/65-business-rules/process-summary/graphml/*.graphml");
		setDefault(TARGET_PROCESS_DEPENDENCY_GRAPHML, "{$project-root}/java/65-business-rules/process-dependencies/graphml/*.graphml");
		setDefault(TARGET_PROCESS_REDUCED_DEPENDENCY_GRAPHML, "{$project-root}/java/65-business-rules/process-reduced-dependencies/graphml/*.graphml");
		
		
		
		
		// The normalized RDF output lives in a separate logic-paths-normalized folder, while the
		// normalized GraphML output above is a subfolder of logic-paths.
		setDefault(TARGET_LOGIC_PATHS_PROGRAM_GRAPH_RDF, "{$project-root}/java/65-business-rules/logic-paths/rdf/*.rdf");
		setDefault(TARGET_LOGIC_PATHS_PROGRAM_NORMALIZED_GRAPH_RDF, "{$project-root}/java/65-business-rules/logic-paths-normalized/rdf/*.rdf");
		// Writes *.txt directly into boolean-logic-trace, the parent of the program trace folder.
		setDefault(TARGET_BUSINESS_LOGIC_BOOLEAN_LOGIC_TRACE_TEXT, "{$project-root}/java/65-business-rules/boolean-logic-trace/*.txt");
		// Its folder, boolean-logic-trace-details-1, is distinct from boolean-logic-trace-details
		// used for the program details above.
		setDefault(TARGET_BUSINESS_LOGIC_BOOLEAN_LOGIC_TRACE_DETAILS_TEXT, "{$project-root}/java/65-business-rules/boolean-logic-trace-details-1/*.txt");

		// Variable outputs split twice, first into program and business, then into json and excel
		// subfolders.
		setDefault(TARGET_BUSINESS_RULE_PROGRAM_VARIABLES_JSON, "{$project-root}/java/65-business-rules/variables/program/json/*.json");
		setDefault(TARGET_BUSINESS_RULE_BUSINESS_VARIABLES_JSON, "{$project-root}/java/65-business-rules/variables/business/json/*.json");
		setDefault(TARGET_BUSINESS_RULE_PROGRAM_VARIABLES_XLSX, "{$project-root}/java/65-business-rules/variables/program/excel/*.xlsx");
		setDefault(TARGET_BUSINESS_RULE_BUSINESS_VARIABLES_XLSX, "{$project-root}/java/65-business-rules/variables/business/excel/*.xlsx");
		
		// The consolidated variable workbooks follow the same program/business split in their own
		// consolidated-variables folder.
		setDefault(TARGET_BUSINESS_RULE_PROGRAM_CONSOLIDATED_VARIABLES_XLSX, "{$project-root}/java/65-business-rules/consolidated-variables/program/excel/*.xlsx");
		setDefault(TARGET_BUSINESS_RULE_BUSINESS_CONSOLIDATED_VARIABLES_XLSX, "{$project-root}/java/65-business-rules/consolidated-variables/business/excel/*.xlsx");
		// The metrics workbook sits in its own metrics/excel folder under 65-business-rules.
		setDefault(TARGET_BUSINESS_RULE_METRICS_XLSX, "{$project-root}/java/65-business-rules/metrics/excel/*.xlsx");
		
		// Both keys default to empty strings, so each is present in the map without a value.
		setDefault(PARAMETER_CUSTOM_NAMING, "");
		setDefault(PARAMETER_EXECUTION_MODE, "");

		// The composite workbook is one fixed .xlsx file, read with sheet name Composites and
		// title row "0".
		setDefault(SOURCE_EXCEL_COMPOSITE_XLSX , "source/{$project-root}/composites/resource-tuning.xlsx");
		setDefault(PARAMETER_EXCEL_COMPOSITE_SHEET_NAME , "Composites");
		setDefault(PARAMETER_EXCEL_COMPOSITE_TITLE_ROW , "0");
		// The widgets sheet comes with its own name and title row. Its JSON output below reuses
		// the file name resource-tuning.json in a widgets folder.
		setDefault(PARAMETER_EXCEL_WIDGETS_SHEET_NAME , "Widgets");
		setDefault(PARAMETER_EXCEL_WIDGETS_TITLE_ROW , "0");
		
		// Java sources for this step are written under 00_rcp_source as *.java.
		setDefault(TARGET_RCP_SOURCE , "{$project-root}/java/00_rcp_source/*.java");
		setDefault(TARGET_VIEW_DEPENDENCIES_GRAPHML , "{$project-root}/java/view-dependencies/graphml/*.graphml");
		setDefault(TARGET_VIEW_DEPENDENCIES_AST , "{$project-root}/java/view-dependencies/ast/*.java-ast-xml");		
		setDefault(TARGET_VIEW_DEPENDENCIES_XLSX , "{$project-root}/java/view-dependencies/excel/*.xlsx");
		// View-dependency JSON goes to a view-parameters folder, while the other view-dependency
		// formats share view-dependencies.
		setDefault(TARGET_VIEW_DEPENDENCIES_JSON , "{$project-root}/java/view-parameters/*.json");
		setDefault(TARGET_EXCEL_COMPOSITE_JSON , "{$project-root}/java/composites/resource-tuning.json");
		setDefault(TARGET_EXCEL_WIDGETS_JSON , "{$project-root}/java/widgets/resource-tuning.json");		
		setDefault(TARGET_VIEW_DEPENDENCIES_RDF , "{$project-root}/java/view-dependencies/rdf/*.rdf");
		// The class-to-properties map is one summary file, while the single properties outputs are
		// one JSON file per pattern match.
		setDefault(TARGET_CLASS_PROPERTIES_MAP_JSON , "{$project-root}/java/properties-files/summary/class-properties-map.json");
		setDefault(TARGET_JAVA_PROPERTIES_JSON , "{$project-root}/java/properties-files/single/*.json");
		setDefault(TARGET_JAVA_PROGRAM_DESCRIPTION , "{$project-root}/java/program-documentation/program-descriptions.json");	
		// The supplemental metadata workbook is read from the Columns sheet with title row "0".
		setDefault(PARAMETER_EXCEL_METADATA_COLUMN_DATA_SHEET_NAME , "Columns");
		setDefault(PARAMETER_EXCEL_METADATA_COLUMN_DATA_TITLE_ROW , "0");
		// The SUPPLIMENTAL spelling in the keys and folder names is used as written.
		setDefault(SOURCE_SUPPLIMENTAL_METADATA_XLSX , "source/{$project-root}/supplimental-metadata/*.xlsx");
		setDefault(TARGET_SUPPLIMENTAL_METADATA_JSON , "{$project-root}/excel/supplimental-metadata/*.json");
		// XOM input JSON is read from under source/, and the generated Java goes to
		// generated-java/xom.
		setDefault(SOURCE_XOM_JSON , "source/{$project-root}/json/xom/*.json");		
		// Converted HTML and its layout variant are sibling subfolders of converted-html.
		setDefault(TARGET_CONVERTED_HTML , "{$project-root}/converted-html/html/*.html");
		setDefault(TARGET_LAYOUT_HTML , "{$project-root}/converted-html/html-layout/*.html");
		setDefault(TARGET_XOM_JAVA , "{$project-root}/generated-java/xom/*.java");
		
		// The database defaults are plain strings set side by side. Replacing one rarely works
		// without the others.
		setDefault(DB_USER, "root");
		setDefault(DB_PASSWORD, "");
		// A JDBC URL for a MySQL server on localhost port 3306, with EXAMPLE_RESULTS as the schema
		// name.
		setDefault(DB_URL, "jdbc:mysql://localhost:3306/EXAMPLE_RESULTS");

		// Although this key ends in PATH, its default names a JSON file.
		setDefault(TARGET_EXCEL_VALIDATION_RULES_GLOSSARY_PATH, "{$project-root}/java/error-validations/excel/data-dictionary.json");
		// The sheet name contains spaces and a hyphen, so it has to match the workbook's sheet
		// title exactly.
		setDefault(PARAMETER_EXCEL_VALIDATION_RULES_GLOSSARY_SHEET_NAME, "Validation Rules - Glossary");
		setDefault(PARAMETER_EXCEL_VALIDATION_RULES_GLOSSARY_TITLE_ROW, "0");
		// Column indexes as strings: the variable name in column "0" and the business name in
		// column "1".
		setDefault(PARAMETER_EXCEL_VALIDATION_RULES_GLOSSARY_VARIABLE_NAME_COLUMN, "0");
		setDefault(PARAMETER_EXCEL_VALIDATION_RULES_GLOSSARY_BUSINESS_NAME_COLUMN, "1");
		// HTML output lives under a java-script folder, while the JSP text, JSON and XLSX outputs
		// live under java-jsp.
		setDefault(TARGET_JSP_TO_HTML, "{$project-root}/java-script/html/*.html");
		// Uses the .text extension, like the SQL text outputs.
		setDefault(TARGET_JSP_TEXT
				, "{$project-root}/java-jsp/java-text/*.text");
		// Reuses the class constant instead of a literal, so both stay in step.
		setDefault(TARGET_JSP_TO_HTML_JSON,  $PROJECT_ROOT_JAVA_JSP_HTML_UI_UI_GLOSSARY_JSON);
		setDefault(TARGET_JSP_TO_HTML_XLSX, "{$project-root}/java-jsp/html-ui/ui-glossary.xlsx");
		// The consolidated glossary outputs use the same error-validations/excel folder as the
		// data-dictionary JSON above.
		setDefault(TARGET_EXCEL_VALIDATION_RULES_GLOSSARY_CONSOLADATED_GLOSSARY_JSON, "{$project-root}/java/error-validations/excel/business-consoladated-glossary.json");
		setDefault(TARGET_EXCEL_VALIDATION_RULES_GLOSSARY_CONSOLADATED_GLOSSARY_HTML, "{$project-root}/java/error-validations/excel/business-consoladated-glossary.html");
		setDefault(TARGET_EXCEL_VALIDATION_RULES_GLOSSARY_NGRAM_HTML, "{$project-root}/java/error-validations/excel/ngram-analysis/*.html");
		// The selection HTML and JSON share the ngram--selection-analysis folder and the file name
		// derived-glossary. The stats HTML goes to its own -stats folder.
		setDefault(TARGET_EXCEL_VALIDATION_RULES_GLOSSARY_NGRAM_SELECTION_HTML, "{$project-root}/java/error-validations/excel/ngram--selection-analysis/derived-glossary.html");
		setDefault(TARGET_EXCEL_VALIDATION_RULES_GLOSSARY_NGRAM_STATS_SELECTION_HTML, "{$project-root}/java/error-validations/excel/ngram--selection-analysis-stats/derived-glossary.html");		
		setDefault(TARGET_EXCEL_VALIDATION_RULES_GLOSSARY_NGRAM_SELECTION_JSON, "{$project-root}/java/error-validations/excel/ngram--selection-analysis/derived-glossary.json");

		// One fixed glossary workbook, separate from the per-match validation-rules workbooks
		// below.
		setDefault(TARGET_VALIDATION_GLOSSARY_XLSX, "{$project-root}/java/error-validations/validation-rules-glossary/glossary.xlsx");

		setDefault(TARGET_VALIDATION_RULES_XLSX, "{$project-root}/java/error-validations/validation-rules/*.xlsx");		
		// A single text file for the missing-source-files report.
		setDefault(TARGET_MISSING_JAVA_FILES_TXT, "{$project-root}/java/missing-source-files/missing-java-files.txt");
		// Reuses the class constant for the database-structure RDF file.
		setDefault(TARGET_DATABASE_STRUCTURE_RDF, $PROJECT_ROOT_JAVA_DATABASE_STRUCTURE_RDF_DATABASE_STRUCTURE_RDF);
		// JSP and Struts summaries each write one RDF and one GraphML file, named summary, into a
		// graph folder.
		setDefault(TARGET_JSP_RDF, "{$project-root}/java/jsp/graph/summary.rdf");
		setDefault(TARGET_JSP_GRAPHML, "{$project-root}/java/jsp/graph/summary.graphml");
		// Matches *.jsp under source/ with no extra subfolder, the same shape as SOURCE_JSON and
		// JAVA_SOURCE.
		setDefault(SOURCE_JSP, "source/{$project-root}/*.jsp");
		setDefault(SOURCE_JSON, "source/{$project-root}/*.json");
		
		setDefault(TARGET_STRUTS_MERGE_GRAPHML, "{$project-root}/java/struts/struts-merge/graph/summary.graphml");
		setDefault(TARGET_STRUTS_MERGE_RDF, "{$project-root}/java/struts/struts-merge/graph/summary.rdf");
		// Its output is written into java-script/99_results, not the java/99_results folder used
		// by the Java results.
		setDefault(JAVASCRIPT_CALL_GRAPH_RDF, "{$project-root}/java-script/99_results/call-graph.rdf");
		// The CRUD workbook and the CRUD RDF graph use sibling excel and graph folders.
		setDefault(TARGET_SQL_CRUD_XLSX, "{$project-root}/java/crud/excel/crud.xlsx");
		setDefault(TARGET_SQL_CRUD_RDF, "{$project-root}/java/crud/graph/crud.rdf");

		// The XMI input pattern matches the .dbm extension.
		setDefault(SOURCE_XMI, "source/{$project-root}/xmi/*.dbm");
		setDefault(TARGET_DATA_MODEL_RDF, "{$project-root}/java/data-model/rdf/data-model.rdf");
		setDefault(TARGET_BUSINESS_GLOSSARY_HTML, "{$project-root}/java/business-glossary/business-glossary.html");
		setDefault(TARGET_BUSINESS_GLOSSARY_JSON, "{$project-root}/java/business-glossary/business-glossary.json");
		// Business-meaning defaults: value in column "1", name in column "0", title row "0", sheet
		// Sheet1.
		setDefault(PARAMETER_EXCEL_BUSINESS_MEANING_VALUE_COLUMN, "1");
		setDefault(PARAMETER_EXCEL_BUSINESS_MEANING_NAME_COLUMN, "0");
		setDefault(PARAMETER_EXCEL_BUSINESS_MEANING_TITLE_ROW, "0");
		setDefault(PARAMETER_EXCEL_BUSINESS_MEANING_SHEET_NAME, "Sheet1");
		setDefault(TARGET_EXCEL_BUSINESS_MEANING_JSON, "{$project-root}/java/business-meaning/business-meaning.json");
		// The input workbooks are matched under source/excel/business-meaning.
		setDefault(SOURCE_EXCEL_BUSINESS_MEANING, "source/{$project-root}/excel/business-meaning/*.xlsx");
		
		// The data-dictionary n-gram outputs mirror the validation-rules set above, but under
		// java/excel instead of java/error-validations/excel.
		setDefault(TARGET_EXCEL_LOAD_DATA_DICTIONARY_NGRAM_SELECTION_JSON, "{$project-root}/java/excel/ngram--selection-analysis/derived-glossary.json");
		setDefault(TARGET_EXCEL_LOAD_DATA_DICTIONARY_NGRAM_STATS_SELECTION_HTML, "{$project-root}/java/excel/ngram--selection-analysis-stats/derived-glossary.html");
		setDefault(TARGET_EXCEL_LOAD_DATA_DICTIONARY_NGRAM_SELECTION_HTML, "{$project-root}/java/excel/ngram--selection-analysis/derived-glossary.html");
		setDefault(TARGET_EXCEL_LOAD_DATA_DICTIONARY_NGRAM_HTML, "{$project-root}/java/excel/ngram-analysis/*.html");
		setDefault(TARGET_EXCEL_LOAD_DATA_DICTIONARY_CONSOLADATED_GLOSSARY_HTML, "{$project-root}/java/excel/business-consoladated-glossary.html");
		setDefault(TARGET_EXCEL_LOAD_DATA_DICTIONARY_CONSOLADATED_GLOSSARY_JSON, "{$project-root}/java/excel/business-consoladated-glossary.json");
		// Same column layout as the validation-rules glossary: business name "1", variable name
		// "0".
		setDefault(PARAMETER_EXCEL_LOAD_DATA_DICTIONARY_BUSINESS_NAME_COLUMN, "1");
		setDefault(PARAMETER_EXCEL_LOAD_DATA_DICTIONARY_VARIABLE_NAME_COLUMN, "0");
		setDefault(PARAMETER_EXCEL_LOAD_DATA_DICTIONARY_TITLE_ROW, "0");
		setDefault(PARAMETER_EXCEL_LOAD_DATA_DICTIONARY_SHEET_NAME, "Sheet1");
		setDefault(TARGET_EXCEL_LOAD_DATA_DICTIONARY_JSON, "{$project-root}/java/excel/data-dictionary.json");
		// The data-dictionary workbooks are read from under source/.
		setDefault(SOURCE_EXCEL_LOAD_DATA_DICTIONARY_PATH, "source/{$project-root}/excel/data-dictionary/*.xlsx");

		// One fixed JSON file recording processed files, inside 01_preprocessed-files.
		setDefault(TARGET_PREPROCESSED_FILES_JSON, "{$project-root}/java/01_preprocessed-files/processed-files.json");
		// SQL outputs follow numbered stages: 01_preprocessed (*.sql-text), 02_tokenize and
		// 03_structure (*.sql-ast-xml).
		setDefault(TARGET_PREPROCESSED_SQL, "{$project-root}/java/sql/01_preprocessed/*.sql-text");
		setDefault(TARGET_TOKENIZE_SQL, "{$project-root}/java/sql/02_tokenize/*.sql-ast-xml");
		setDefault(TARGET_STRUCTUTRE_SQL_AST, "{$project-root}/java/sql/03_structure/ast/*.sql-ast-xml");
		// The SSA AST is stage 03-ast-ssa within 02_structure, after 01-ast (TARGET_STRUCTURE_AST)
		// and 02-expanded-ast (TARGET_NESTED_CALLS_RESOLVED_AST).
		setDefault(TARGET_STRUCTURE_SSA_AST, "{$project-root}/java/02_structure/03-ast-ssa/*.java-ast-xml");
		
		// The CRUD summaries are one GraphML and one RDF file, both named summary, in the crud
		// folder.
		setDefault(TARGET_STRUCTUTRE_CRUD_GRAPHML, "{$project-root}/java/sql/03_structure/crud/summary.graphml");
		setDefault(TARGET_STRUCTUTRE_CRUD_RDF, "{$project-root}/java/sql/03_structure/crud/summary.rdf");
		// The text-with-business-names variant sits beside the plain text folder under
		// 50_business-rules.
		setDefault(TARGET_STRUCTUTRE_SQL_BRE_TEXT, "{$project-root}/java/sql/50_business-rules/text/*.txt");
		setDefault(TARGET_STRUCTUTRE_SQL_BRE_TEXT_BUSINESS_NAME, "{$project-root}/java/sql/50_business-rules/text-with-business-names/*.txt");

		// Matches *.xml under source/.
		setDefault(SOURCE_STRUTS, "source/{$project-root}/*.xml");
		setDefault(TARGET_SQL_TEXT_FORMATTED, "{$project-root}/java/sql/text-formatted/*.text");
		setDefault(TARGET_SQL_TEXT, "{$project-root}/java/sql/text/*.text");
		setDefault(TARGET_STRUTS_GRAPHML, "{$project-root}/java/struts/graph/summary.graphml");
		setDefault(TARGET_STRUTS_RDF, "{$project-root}/java/struts/graph/summary.rdf");		
		// A folder name, "src", rather than a full path.
		setDefault(PARAMETER_SOURCE_START, "src");
		// Package-graph and code summaries go under java/99_results, each as one fixed summary
		// file.
		setDefault(TARGET_PACKAGE_GRAPH_RDF, "{$project-root}/java/99_results/package-graph/rdf/summary.rdf");

		setDefault(TARGET_JAVA_RESULTS_CODE_RDF, "{$project-root}/java/99_results/code/rdf/summary.rdf");			
		setDefault(TARGET_JAVA_RESULTS_CODE_GRAPHML, "{$project-root}/java/99_results/code/graphml/summary.graphml");

		// The table-level and module-level CRUD reports are two fixed HTML files in the same
		// folder.
		setDefault(TARGET_JAVA_RESULTS_TABLE_CRUD_HTML, "{$project-root}/java/99_results/crud/html/table-crud.html");
		setDefault(TARGET_JAVA_RESULTS_MODULE_CRUD_HTML, "{$project-root}/java/99_results/crud/html/module-crud.html");
		
		setDefault(VERTEX_FIELD_MAIN_NAME, "JavaCore");
		setDefault(VERTEX_FIELD_CRUD_NAME, "JavaCrud");
		setDefault(VERTEX_FIELD_CALLS_NAME, "JavaCalls");
		
		// Stored as the string "true".
		setDefault(PARAMETER_MEMORY_DB, "true");
			
		// The main Java input and the .properties input both match at the top of the source/ tree.
		setDefault(JAVA_SOURCE, "source/{$project-root}/*.java");
		setDefault(JAVA_PROPERTIES_SOURCE, "source/{$project-root}/*.properties");

		// The early stages are numbered 01: preprocessed sources with a .java-preprocessed
		// extension, then tokens as .java-token-xml.
		setDefault(TARGET_PREPROCESSED_JAVA, "{$project-root}/java/01_preprocessed/*.java-preprocessed");
		setDefault(TARGET_TOKENIZE_AST, "{$project-root}/java/01_tokenize/*.java-token-xml");

		// Has the same .java-token-xml extension as TARGET_TOKENIZE_AST, but a separate folder
		// keeps the two sets of files apart.
		setDefault(TARGET_TOKENIZE_NO_LINE_NUMBERS_AST, "{$project-root}/java/01_tokenize-no-linenumbers/*.java-token-xml");
		
		// Reuses the class constant, which places these ASTs in 02_structure/01-ast.
		setDefault(TARGET_STRUCTURE_AST, _$PROJECT_ROOT_JAVA_02_STRUCTURE_AST_JAVA_AST_XML);

		// The identifier JSON sits directly in 02_structure/json.
		setDefault(STRUCTURE_IDENTIFIERS_JSON_TARGET, "{$project-root}/java/02_structure/json/*.json");
		// The local graph stages are 01-data-dependencies and then 02-data-dependencies-and-logic,
		// each with graphml and rdf subfolders.
		setDefault(TARGET_STRUCTURE_LOCAL_DATA_DEPENDENCIES_GRAPHML, "{$project-root}/java/10-graph-model/01-local/01-data-dependencies/graphml/*.graphml");
		setDefault(TARGET_STRUCTURE_LOCAL_DATA_DEPENDENCIES_RDF, "{$project-root}/java/10-graph-model/01-local/01-data-dependencies/rdf/*.rdf");
		setDefault(TARGET_STRUCTURE_LOCAL_COMBINED_GRAPHML, "{$project-root}/java/10-graph-model/01-local/02-data-dependencies-and-logic/graphml/*.graphml");
		setDefault(TARGET_STRUCTURE_LOCAL_COMBINED_RDF, "{$project-root}/java/10-graph-model/01-local/02-data-dependencies-and-logic/rdf/*.rdf");
		// The global stages run 02-01 to 02-07 by folder and file prefix: integrated, complete,
		// isolated complete, data traced, collapsed, constants only, filtered. The calls here are
		// not in that order, which is harmless because each sets a different key.
		setDefault(TARGET_STRUCTURE_GLOBAL_INTEGRATED_ISOLATED_COMPLETE_RDF, "{$project-root}/java/10-graph-model/02-03-integrated-global/rdf/03-integrated-isolated-complete-calls.rdf");
		setDefault(TARGET_STRUCTURE_GLOBAL_INTEGRATED_ISOLATED_COMPLETE_GRAPHML, "{$project-root}/java/10-graph-model/02-03-integrated-global/graphml/03-integrated-isolated-complete-calls.graphml");
		setDefault(TARGET_STRUCTURE_GLOBAL_ISOLATED_DATA_TRACE_RDF, "{$project-root}/java/10-graph-model/02-04-integrated-global/rdf/04-integrated-isolated-data-traced-calls.rdf");
		setDefault(TARGET_STRUCTURE_GLOBAL_ISOLATED_DATA_TRACE_GRAPHML, "{$project-root}/java/10-graph-model/02-04-integrated-global/graphml/04-integrated-isolated-data-traced-calls.graphml");
		
		setDefault(TARGET_STRUCTURE_GLOBAL_ISOLATED_DATA_TRACE_COLLAPSED_RDF, "{$project-root}/java/10-graph-model/02-05-integrated-global/rdf/05-integrated-isolated-data-traced-collapsed-calls.rdf");
		setDefault(TARGET_STRUCTURE_GLOBAL_ISOLATED_DATA_TRACE_COLLAPSED_GRAPHML, "{$project-root}/java/10-graph-model/02-05-integrated-global/graphml/05-integrated-isolated-data-traced-collapsed-calls.graphml");
		
		setDefault(TARGET_STRUCTURE_GLOBAL_INTEGRATED_CONSTANTS_ONLY_RDF, "{$project-root}/java/10-graph-model/02-06-integrated-global/rdf/06-integrated-isolated-data-traced-collapsed-constants-only.rdf");
		setDefault(TARGET_STRUCTURE_GLOBAL_INTEGRATED_CONSTANTS_ONLY_GRAPHML, "{$project-root}/java/10-graph-model/02-06-integrated-global/graphml/06-integrated-isolated-data-traced-collapsed-constants-only.graphml");
		
		setDefault(TARGET_STRUCTURE_GLOBAL_INTEGRATED_CONSTANTS_ONLY_FILTERED_RDF, "{$project-root}/java/10-graph-model/02-07-integrated-global/rdf/07-integrated-isolated-data-traced-collapsed-constants-only-filtered.rdf");
		setDefault(TARGET_STRUCTURE_GLOBAL_INTEGRATED_CONSTANTS_ONLY_FILTERED_GRAPHML, "{$project-root}/java/10-graph-model/02-07-integrated-global/graphml/07-integrated-isolated-data-traced-collapsed-constants-only-filtered.graphml");
		
		// Stage 02-02 writes one fixed RDF file and one fixed GraphML file, like the other global
		// stages.
		setDefault(TARGET_STRUCTURE_GLOBAL_INTEGRATED_COMPLETE_RDF, "{$project-root}/java/10-graph-model/02-02-integrated-global/rdf/02-integrated-complete-calls.rdf");
		setDefault(TARGET_STRUCTURE_GLOBAL_INTEGRATED_COMPLETE_GRAPHML, "{$project-root}/java/10-graph-model/02-02-integrated-global/graphml/02-integrated-complete-calls.graphml");
		
		setDefault(TARGET_STRUCTURE_GLOBAL_INTEGRATED_RDF, "{$project-root}/java/10-graph-model/02-01-integrated-global/rdf/01-integrated-calls.rdf");
		setDefault(TARGET_STRUCTURE_GLOBAL_INTEGRATED_GRAPHML, "{$project-root}/java/10-graph-model/02-01-integrated-global/graphml/01-integrated-calls.graphml");
		
		// The expanded ASTs use a bare .ast extension, unlike the .java-ast-xml of the other AST
		// stages.
		setDefault(TARGET_NESTED_CALLS_RESOLVED_AST, "{$project-root}/java/02_structure/02-expanded-ast/*.ast");
		// Both class overview outputs are single summary files in
		// 02_structure/class/overview-graph.
		setDefault(TARGET_STRUCTURE_GLOBAL_CALLS_GRAPHML, "{$project-root}/java/02_structure/class/overview-graph/summary.graphml");
		setDefault(TARGET_STRUCTURE_GLOBAL_CALLS_RDF, "{$project-root}/java/02_structure/class/overview-graph/summary.rdf");
		// The pseudo-code output is *.txt in its own 02_structure subfolder.
		setDefault(STRUCTURE_CALLS_PSEUDO_CODE_TARGET, "{$project-root}/java/02_structure/pseudo-code/*.txt");
		
		setDefault(STRUCTURE_LOUVAN_TEXT, "{$project-root}/java/02_structure/louvan-parameters/*.txt");
		
		// The UI selection workbook is read with name column "0", value column "1", title row "0"
		// and sheet Sheet1.
		setDefault(SOURCE_SELECTED_UIS_XLSX, "source/{$project-root}/selected-uis/*.xlsx");
		// The selected JSP files are written under java-jsp/selected-source, keeping the .jsp
		// extension.
		setDefault(TARGET_JSP, "{$project-root}/java-jsp/selected-source/*.jsp");
		setDefault(PARAMETER_UI_SELECTION_NAME_COLUMN, "0");
		setDefault(PARAMETER_UI_SELECTION_VALUE_COLUMN, "1");
		setDefault(PARAMETER_UI_SELECTION_TITLE_ROW, "0");		
		setDefault(PARAMETER_UI_SELECTION_SHEET_NAME, "Sheet1");
		// A single fixed JSON file in selected-uis holds the selection output.
		setDefault(TARGET_UI_SELECTED_JSON, "{$project-root}/selected-uis/selected-uis.json");
	}
}
