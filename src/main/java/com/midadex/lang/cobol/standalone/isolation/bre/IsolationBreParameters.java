/*
 * Builds a table of default settings, from setting key to default text, for a standalone run whose
 * keys are the constants of the nested enum. The first construction fills one static map through a
 * private helper that passes each key, value and that map to ParameterUtils.setDefault, and later
 * constructions find the map non-empty and skip the fill. getDefaultValueKeyMap is an instance
 * method, so the constructor has always run before it, and it returns a fresh copy of the shared
 * map. Path values keep tokens such as {$project-root} and {$client-name} as plain text, because
 * nothing here substitutes them.
 */
package com.midadex.lang.cobol.standalone.isolation.bre;

import com.midadex.framework.constants.StandAloneEnum;
import com.midadex.framework.standalone.IValidatingParameters;
import com.midadex.framework.standalone.StandAloneUtils;
import com.midadex.framework.utilities.bre.ParameterUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Exposes defaults to IValidatingParameters callers through getDefaultValueKeyMap. The class
 * declares no instance fields, only the static map, so every instance reports the same defaults no
 * matter which constructor call filled them.
 */
public class IsolationBreParameters implements IValidatingParameters {
	/**
	 * Each constant is a StandAloneEnum key into the default map, and its external name comes from
	 * StandAloneUtils rather than from the constant itself. Declaring a key does not give it a
	 * default: CLIENT_NAME, PROJECT_ROOT and ROOT, for instance, are never passed to setDefault,
	 * so they are absent from the copied map.
	 */
	public static enum IsolationBreEnum implements StandAloneEnum {
		/**
		 * Declared without a default, so it never appears in the map that getDefaultValueKeyMap
		 * returns.
		 */
		CLIENT_NAME,
		PARAMETER_CACHE_LAZYWRITE,
		PARAMETER_CACHE_THRESHOLD,
		PARAMETER_CLEAR_TARGETS,
		PARAMETER_COLLAPSE_CONTINUES,
		PARAMETER_COLLAPSE_EMPTY_IF,
		PARAMETER_COLLAPSE_EMPTY_SWITCH,
		PARAMETER_COLLAPSE_GROUP_MARKERS,
		PARAMETER_COLLAPSE_SINGLE_CALLS,
		PARAMETER_COLLAPSE_SINGLE_JUMPS,
		PARAMETER_DATABASE_BUSINESS_ABBREVIATIONS,
		PARAMETER_DATABASE_DATA_DICTIONARY,
		PARAMETER_DEBUG_LEVEL,
		PARAMETER_DEBUG_MODE,
		PARAMETER_DRIVER,
		PARAMETER_EXCEL_COLUMN_DATA_SHEET_NAME,
		PARAMETER_EXCEL_COLUMN_DATA_TITLE_ROW,
		PARAMETER_EXCEL_LOAD_TEMPLATES_NAME_COLUMN,
		PARAMETER_EXCEL_LOAD_TEMPLATES_SHEET_NAME,
		PARAMETER_EXCEL_LOAD_TEMPLATES_TITLE_ROW,
		PARAMETER_EXCEL_LOAD_TEMPLATES_VALUE_COLUMN,
		PARAMETER_EXTRACTLOGICFLOW_RESOLVER_TYPE,
		PARAMETER_FILTER_DIRECTION,
		/**
		 * The constants sort as text, which is why FILTER_10 sits between FILTER_1 and FILTER_2.
		 * Their ordinals follow this declaration order, not the numeric suffix, so ordinal 0 of
		 * the group is FILTER_1 and ordinal 1 is FILTER_10.
		 */
		PARAMETER_ISOLATION_FILTER_1,
		PARAMETER_ISOLATION_FILTER_10,
		PARAMETER_ISOLATION_FILTER_2,
		PARAMETER_ISOLATION_FILTER_3,
		PARAMETER_ISOLATION_FILTER_4,
		PARAMETER_ISOLATION_FILTER_5,
		PARAMETER_ISOLATION_FILTER_6,
		PARAMETER_ISOLATION_FILTER_7,
		PARAMETER_ISOLATION_FILTER_8,
		PARAMETER_ISOLATION_FILTER_9,
		PARAMETER_ISOLATION_FILTER_ON_GLOSSARY,
		PARAMETER_ISOLATION_FILTER_PREFIX,
		PARAMETER_MEMORY_DB,
		PARAMETER_NAME_DATABASE_CREDENTIALS,
		PARAMETER_NAME_SUPPRESSION,
		PARAMETER_OVERWRITE,
		PARAMETER_PASSWORD,
		PARAMETER_REMOVE_UNMAPPED_VARIABLES,
		PARAMETER_RUN_SINGLE_STEP,
		PARAMETER_SCOPE_OF_FILTER,
		PARAMETER_SHOW_ONLY_IDENTIFIERS_IN_LOGIC,
		PARAMETER_SOURCE_FILTER,
		PARAMETER_URL,
		PARAMETER_USE_AST_VARIABLES,
		PARAMETER_USER,
		/**
		 * Neither this key nor ROOT gets a default in the constructor, although many defaults
		 * contain the {$project-root} token as literal text.
		 */
		PROJECT_ROOT,
		ROOT,
		SOURCE_ANCHOR_LIST_XLSX,
		SOURCE_AST_PATH,
		SOURCE_BRE_TECHNICAL_VARIABLES_JSON,
		SOURCE_BRE_TRANSLATIONS_JSON,
		SOURCE_BUSINESS_RULE_TRAINING,
		SOURCE_EXCEL_LOAD_TEMPLATES,
		SOURCE_LINK_GRAPHS_CALL_SEQUENCE_JSON,
		SOURCE_LINK_GRAPHS_CALL_SEQUENCE_REFERENCE_JSON,
		SOURCE_LINK_GRAPHS_CALL_SEQUENCE_TEXT,
		TARGET_ANCHOR_LIST_JSON,
		TARGET_BUSINESS_RULE_TRAINING_JSON,
		TARGET_BUSINESS_RULE_TRAINING_TEXT,
		TARGET_BUSINESS_RULE_TRAININGL_CONDITION_LIST_TEXT,
		TARGET_EXCEL_LOAD_BUSINESS_ABBREVIATIONS_JSON,
		TARGET_EXCEL_LOAD_DATA_DICTIONARY_JSON,
		TARGET_EXCEL_LOAD_DATA_TEMPLATE_DICTIONARY_JSON,
		TARGET_EXCEL_LOAD_TEMPLATES_JSON,
		TARGET_EXCELLOADDATADICTIONARY_CONSOLADATED_GLOSSARY_JSON,
		TARGET_EXPAND_AST,
		TARGET_FREQUENCY_ANALYSIS_HTML,
		TARGET_FREQUENCY_ANALYSIS_INTEGRATED_GRAPHML,
		TARGET_FREQUENCY_ANALYSIS_LEVEL88_USAGE_HTML,
		TARGET_FREQUENCY_ANALYSIS_SUMMARY_HTML,
		TARGET_ISOLATED_CALL_GRAPH_BPMN_JSON,
		TARGET_ISOLATED_CALL_GRAPH_BPMN_RDF,
		TARGET_ISOLATED_CALL_GRAPH_BPMN,
		TARGET_ISOLATED_CALL_GRAPH_BRE_INTERNAL_CONDITION_LIST_TEXT,
		TARGET_ISOLATED_CALL_GRAPH_BRE_INTERNAL_JSON,
		TARGET_ISOLATED_CALL_GRAPH_BRE_INTERNAL_TEXT,
		TARGET_ISOLATED_CALL_GRAPH_BRE_PSEUDO_CODE_FILTERED_TEXT,
		TARGET_ISOLATED_CALL_GRAPH_BRE_PSEUDO_CODE_TEXT,
		TARGET_ISOLATED_CALL_GRAPH_BRE_READABLE_CONDITION_LIST_TEXT,
		TARGET_ISOLATED_CALL_GRAPH_BRE_READABLE_JSON,
		TARGET_ISOLATED_CALL_GRAPH_BRE_READABLE_TEXT,
		TARGET_ISOLATED_CALL_GRAPH_BRE_TEMPLATE_TEXT,
		TARGET_ISOLATED_CALL_GRAPH_BUSINESS_LOGIC_JSON,
		TARGET_ISOLATED_CALL_GRAPH_BUSINESS_RULE_READABLE_HTML,
		TARGET_ISOLATED_CALL_GRAPH_BUSINESS_RULES_PASS_1_HTML,
		TARGET_ISOLATED_CALL_GRAPH_BUSINESS_RULES_PASS_2_HTML,
		TARGET_ISOLATED_CALL_GRAPH_DEBUG,
		TARGET_ISOLATED_CALL_GRAPH_DEPTH_OF_EXPANSION,
		TARGET_ISOLATED_CALL_GRAPH_FULL_AST,
		TARGET_ISOLATED_CALL_GRAPH_FULL_GRAPHML,
		TARGET_ISOLATED_CALL_GRAPH_FULL_PSEUDO_CODE,
		TARGET_ISOLATED_CALL_GRAPH_FULL_RDF,
		TARGET_ISOLATED_CALL_GRAPH_GLOBAL_GLOSSARY_CSV,
		TARGET_ISOLATED_CALL_GRAPH_GLOBAL_GLOSSARY_JSON,
		TARGET_ISOLATED_CALL_GRAPH_GRAPHML,
		TARGET_ISOLATED_CALL_GRAPH_ISOLATED_PATH_AST,
		TARGET_ISOLATED_CALL_GRAPH_ISOLATED_PATH_PSEUDO_CODE,
		TARGET_ISOLATED_CALL_GRAPH_LOCAL_GLOSSARY_JSON,
		TARGET_ISOLATED_CALL_GRAPH_LOGIC_ONLY__AST,
		TARGET_ISOLATED_CALL_GRAPH_LOGIC_ONLY_GRAPHML,
		TARGET_ISOLATED_CALL_GRAPH_LOGIC_ONLY_PSEUDO_CODE,
		TARGET_ISOLATED_CALL_GRAPH_LOGIC_ONLY_RDF,
		TARGET_ISOLATED_CALL_GRAPH_LOGIC_ONLY_REDUCTION_1__RDF,
		TARGET_ISOLATED_CALL_GRAPH_LOGIC_ONLY_REDUCTION_1_GRAPHML,
		TARGET_ISOLATED_CALL_GRAPH_LOGIC_ONLY_REDUCTION_2__RDF,
		TARGET_ISOLATED_CALL_GRAPH_LOGIC_ONLY_REDUCTION_2_GRAPHML,
		TARGET_ISOLATED_CALL_GRAPH_MATCHED_ANCHOR_POINTS_HTML,
		TARGET_ISOLATED_CALL_GRAPH_ODM_JSON,
		TARGET_ISOLATED_CALL_GRAPH_RDF,
		TARGET_ISOLATED_CALL_GRAPH_REDUCTION_1_TRUE_FALSE_SAME_TARGET_GRAPHML,
		TARGET_ISOLATED_CALL_GRAPH_SINGLE_ANCHOR_POINT_DEAD_CODE_GRAPHML,
		TARGET_ISOLATED_CALL_GRAPH_SINGLE_ANCHOR_POINT_GRAPHML,
		TARGET_ISOLATED_CALL_GRAPH_SINGLE_ANCHOR_POINT_LOGIC_ONLY_GRAPHML,
		TARGET_ISOLATED_CALL_GRAPH_SINGLE_ANCHOR_POINT_SINGLE_ID_GRAPHML,
		TARGET_ISOLATED_CALL_GRAPH_SINGLE_ANCHOR_POINT_SINGLE_ID_RDF,
		TARGET_ISOLATED_CALL_GRAPH_SINGLE_ANCHOR_POINT_UNOPTIMIZED_GRAPHML,
		TARGET_ISOLATED_CALL_GRAPH_SINGLE_ANCHOR_POINT_UNOPTIMIZED_WITH_LOOPS_GRAPHML,
		TARGET_ISOLATED_CALL_GRAPH_SINGLE_ANCHOR_POINT_UNOPTIMIZED_WITH_LOOPS_RDF,
		TARGET_ISOLATED_CALL_GRAPH_STACK_TRACE,
		TARGET_ISOLATED_CALL_GRAPH_TEMPLATED_LOGIC_HTML,
		TARGET_ISOLATED_CALL_LEVEL_LEVEL_88_JSON,
		TARGET_LINK_GRAPHS_CALL_SEQUENCE_GRAPHML,
		TARGET_LINK_GRAPHS_CALL_SEQUENCE_RDF,
		TARGET_STRUCTURE_DATA_STRUCTURE_JSON,
		TARGET_STRUCTURE_INTERNAL_GRAPH_RDF,
		TARGET_TEMPLATED_RULES_TXT,
		TARGET_VARIABLE_TRACING_POSSIBLE_VALUES,
		VARIABLE_TRACING_GRAPHML_COMPLETE_TARGET_PATH,
		VARIABLE_TRACING_GRAPHML_NO_CONSTANTS_TARGET_PATH,
		VARIABLE_TRACING_HTML_MISSING_ABBREVIATIONS_TARGET_PATH,
		VARIABLE_TRACING_HTML_UNDEFINED_VARIABLES_TARGET_PATH,
		VARIABLE_TRACING_HTML_VARIABLE_FREQUENCY_TARGET_PATH,
		VARIABLE_TRACING_JSON_CONTAINING_STRUCTURES_TARGET_PATH,
		VARIABLE_TRACING_JSON_MISSING_ABBREVIATIONS_TARGET_PATH,
		VARIABLE_TRACING_JSON_POSSIBLE_VALUES_TARGET_PATH,
		VARIABLE_TRACING_JSON_UNDEFINED_VARIABLES_TARGET_PATH,
		VARIABLE_TRACING_JSON_VARIABLE_DICTIONARY_TARGET_PATH,
		VARIABLE_TRACING_JSON_VARIABLE_FREQUENCY_TARGET_PATH,
		VARIABLE_TRACING_JSON_VARIABLE_SYNONYMS_TARGET_PATH,
		VARIABLE_TRACING_RDF_COMPLETE_TARGET_PATH,
		VARIABLE_TRACING_TARGET_PATH,
		/**
		 * These last two constants break the text order of the list above. Because they were
		 * appended at the end, every earlier constant keeps the ordinal it had.
		 */
		TARGET_LEVEL88_AND_LITERAL_RESOLVED_AST,
		PARAMETER_DETAIL_RESULTS;

		/**
		 * Satisfies StandAloneEnum by delegating, so the rule that turns a constant into its
		 * external name is kept in StandAloneUtils and not repeated in this enum.
		 */
		@Override
		public String getName() {
			return StandAloneUtils.getName(this);
		}
	}
	/**
	 * Runs the fill under a check-then-fill guard on the static map. If code elsewhere in the
	 * package has already put any entry into the map before the first construction, the guard sees
	 * it as non-empty and none of the defaults below are registered.
	 */
	public IsolationBreParameters() {
		// The defaults are shared by all instances and filled only once
		if (map.isEmpty()) {
			// Calls are grouped loosely rather than in enum order. The map is keyed by the enum
			// constant, so the order of distinct setDefault calls does not change what the map
			// holds.
			setDefault(
					IsolationBreEnum.TARGET_LEVEL88_AND_LITERAL_RESOLVED_AST,
					"{$project-root}/cobol/60_templates/level88-and-literal-resolved/ast/*.cobol-ast-xml");

			// The value "default" is also used for PARAMETER_SCOPE_OF_FILTER, so the two keys
			// start with the same text even though they are separate settings.
			setDefault(
					IsolationBreEnum.PARAMETER_EXTRACTLOGICFLOW_RESOLVER_TYPE,
					"default");

			// Flags are stored as the strings "true" and "false", not as Boolean values, because
			// the map holds only String values. Any conversion to a boolean happens outside this
			// class.
			setDefault(IsolationBreEnum.PARAMETER_DETAIL_RESULTS, "true");

			setDefault(IsolationBreEnum.PARAMETER_CLEAR_TARGETS, "false");

			// Stored as the text "up". No check here limits this key to a fixed set of directions.
			setDefault(IsolationBreEnum.PARAMETER_FILTER_DIRECTION, "up");

			setDefault(IsolationBreEnum.PARAMETER_SCOPE_OF_FILTER, "default");

			setDefault(IsolationBreEnum.PARAMETER_SHOW_ONLY_IDENTIFIERS_IN_LOGIC, "false");

			setDefault(IsolationBreEnum.PARAMETER_USE_AST_VARIABLES, "false");

			// This source default begins with "source/" before the {$project-root} token.
			// SOURCE_AST_PATH and SOURCE_LINK_GRAPHS_CALL_SEQUENCE_JSON below begin directly with
			// the token, so the prefix is not uniform across source keys.
			setDefault(
					IsolationBreEnum.SOURCE_EXCEL_LOAD_TEMPLATES,
					"source/{$project-root}/excel/templates/*.xlsx");

			setDefault(
					IsolationBreEnum.TARGET_TEMPLATED_RULES_TXT,
					"{$project-root}/templated-rules/templates/*.txt");

			setDefault(
					IsolationBreEnum.TARGET_EXCEL_LOAD_TEMPLATES_JSON,
					"{$project-root}/excel/templates/templates.json");

			setDefault(
					IsolationBreEnum.PARAMETER_EXCEL_LOAD_TEMPLATES_SHEET_NAME,
					"Template");

			// The title row and the name column both default to "0", and the value column defaults
			// to "1". All three are stored as text, so a caller reading them as indexes must parse
			// them itself.
			setDefault(
					IsolationBreEnum.PARAMETER_EXCEL_LOAD_TEMPLATES_TITLE_ROW,
					"0");

			setDefault(
					IsolationBreEnum.PARAMETER_EXCEL_LOAD_TEMPLATES_NAME_COLUMN,
					"0");

			setDefault(
					IsolationBreEnum.PARAMETER_EXCEL_LOAD_TEMPLATES_VALUE_COLUMN,
					"1");

			// This default has no "source/" prefix, whereas the TEXT variant at 225 has one,
			// although both point into the same file-access-test-cases folder.
			setDefault(
					IsolationBreEnum.SOURCE_LINK_GRAPHS_CALL_SEQUENCE_JSON,
					"{$project-root}/file-access-test-cases/*.json");

			setDefault(
					IsolationBreEnum.SOURCE_LINK_GRAPHS_CALL_SEQUENCE_REFERENCE_JSON,
					"{$project-root}/excel/base-file-access-test-case.json");

			setDefault(
					IsolationBreEnum.SOURCE_LINK_GRAPHS_CALL_SEQUENCE_TEXT,
					"source/{$project-root}/file-access-test-cases/test-cases.txt");

			setDefault(
					IsolationBreEnum.TARGET_STRUCTURE_INTERNAL_GRAPH_RDF,
					"{$project-root}/cobol/04_structure/internal-call-graph/rdf/*.rdf");

			// Registered with an empty string, so the key is present in the copied map with an
			// empty value rather than missing from it.
			setDefault(
					IsolationBreEnum.PARAMETER_RUN_SINGLE_STEP,
					"");

			// Each filter default below equals this prefix followed by its number. For example,
			// "parameter-isolation-filter-" plus "3" gives "parameter-isolation-filter-3", the
			// default of PARAMETER_ISOLATION_FILTER_3. Changing the prefix does not update the ten
			// filter defaults, which are separate literals.
			setDefault(
					IsolationBreEnum.PARAMETER_ISOLATION_FILTER_PREFIX,
					"parameter-isolation-filter-");

			setDefault(
					IsolationBreEnum.PARAMETER_ISOLATION_FILTER_1,
					"parameter-isolation-filter-1");

			setDefault(
					IsolationBreEnum.PARAMETER_ISOLATION_FILTER_2,
					"parameter-isolation-filter-2");

			setDefault(
					IsolationBreEnum.PARAMETER_ISOLATION_FILTER_3,
					"parameter-isolation-filter-3");

			setDefault(
					IsolationBreEnum.PARAMETER_ISOLATION_FILTER_4,
					"parameter-isolation-filter-4");

			setDefault(
					IsolationBreEnum.PARAMETER_ISOLATION_FILTER_5,
					"parameter-isolation-filter-5");

			setDefault(
					IsolationBreEnum.PARAMETER_ISOLATION_FILTER_6,
					"parameter-isolation-filter-6");

			setDefault(
					IsolationBreEnum.PARAMETER_ISOLATION_FILTER_7,
					"parameter-isolation-filter-7");

			setDefault(
					IsolationBreEnum.PARAMETER_ISOLATION_FILTER_8,
					"parameter-isolation-filter-8");

			setDefault(
					IsolationBreEnum.PARAMETER_ISOLATION_FILTER_9,
					"parameter-isolation-filter-9");

			setDefault(
					IsolationBreEnum.PARAMETER_ISOLATION_FILTER_10,
					"parameter-isolation-filter-10");

			// The depth is kept as the text "2". Nothing in this class checks that the value is
			// numeric or positive.
			setDefault(
					IsolationBreEnum.TARGET_ISOLATED_CALL_GRAPH_DEPTH_OF_EXPANSION,
					"2");

			setDefault(
					IsolationBreEnum.PARAMETER_ISOLATION_FILTER_ON_GLOSSARY,
					"false");

			setDefault(
					IsolationBreEnum.PARAMETER_DEBUG_MODE,
					"false");

			setDefault(
					IsolationBreEnum.PARAMETER_REMOVE_UNMAPPED_VARIABLES,
					"false");

			setDefault(
					IsolationBreEnum.TARGET_STRUCTURE_DATA_STRUCTURE_JSON,
					"{$project-root}/cobol/05_structure-dd/data-structure/*.json");

			// Outputs of the same kind come in pairs that share a folder and differ only in the
			// graphml or rdf subfolder and extension. That layout keeps paired results side by
			// side.
			setDefault(
					IsolationBreEnum.TARGET_LINK_GRAPHS_CALL_SEQUENCE_GRAPHML,
					"{$project-root}/bre/50_isolated-call-graph/linked-business-rule/graphml/*.graphml");

			setDefault(
					IsolationBreEnum.TARGET_LINK_GRAPHS_CALL_SEQUENCE_RDF,
					"{$project-root}/bre/50_isolated-call-graph/linked-business-rule/rdf/*.rdf");

			setDefault(
					IsolationBreEnum.TARGET_ISOLATED_CALL_GRAPH_BPMN,
					"{$project-root}/bre/50_isolated-call-graph/business-rule/bpmn/*.bpmn");

			setDefault(
					IsolationBreEnum.TARGET_ISOLATED_CALL_GRAPH_BPMN_RDF,
					"{$project-root}/bre/50_isolated-call-graph/business-rule/rdf/*.rdf");

			setDefault(
					IsolationBreEnum.TARGET_ISOLATED_CALL_GRAPH_BPMN_JSON,
					"{$project-root}/bre/50_isolated-call-graph/business-rule/json/*.json");

			setDefault(
					IsolationBreEnum.TARGET_ISOLATED_CALL_GRAPH_BUSINESS_LOGIC_JSON,
					"{$project-root}/bre/50_isolated-call-graph/business-rule-logic/json/*.json");

			// Defaults for the business-rule outputs share the folder
			// bre/50_isolated-call-graph/business-rule. A subfolder such as readable, internal,
			// template or training, then a format folder, separates each output.
			setDefault(
					IsolationBreEnum.TARGET_ISOLATED_CALL_GRAPH_BRE_READABLE_CONDITION_LIST_TEXT,
					"{$project-root}/bre/50_isolated-call-graph/business-rule/readable/condition-list/text/*.txt");

			setDefault(
					IsolationBreEnum.TARGET_ISOLATED_CALL_GRAPH_BRE_TEMPLATE_TEXT,
					"{$project-root}/bre/50_isolated-call-graph/business-rule/template/text/*.txt");

			setDefault(
					IsolationBreEnum.TARGET_ISOLATED_CALL_GRAPH_BRE_PSEUDO_CODE_TEXT,
					"{$project-root}/bre/50_isolated-call-graph/business-rule/template-pseudo-code/text/*.txt");

			setDefault(
					IsolationBreEnum.TARGET_ISOLATED_CALL_GRAPH_BRE_PSEUDO_CODE_FILTERED_TEXT,
					"{$project-root}/bre/50_isolated-call-graph/business-rule/template-pseudo-code-filtered/text/*.txt");

			setDefault(
					IsolationBreEnum.TARGET_ISOLATED_CALL_GRAPH_STACK_TRACE,
					"{$project-root}/bre/50_isolated-call-graph/stack-trace/*.txt");

			setDefault(
					IsolationBreEnum.TARGET_ISOLATED_CALL_GRAPH_BRE_READABLE_JSON,
					"{$project-root}/bre/50_isolated-call-graph/business-rule/readable/json/*.json");

			setDefault(
					IsolationBreEnum.TARGET_ISOLATED_CALL_GRAPH_BRE_READABLE_TEXT,
					"{$project-root}/bre/50_isolated-call-graph/business-rule/readable/text/*.txt");

			// Like PARAMETER_RUN_SINGLE_STEP, this key is present with an empty string as its
			// default rather than left out.
			setDefault(
					IsolationBreEnum.PARAMETER_SOURCE_FILTER,
					"");

			setDefault(
					IsolationBreEnum.TARGET_ISOLATED_CALL_GRAPH_BRE_INTERNAL_CONDITION_LIST_TEXT,
					"{$project-root}/bre/50_isolated-call-graph/business-rule/internal/condition-list/text/*.txt");

			setDefault(
					IsolationBreEnum.TARGET_ISOLATED_CALL_GRAPH_BRE_INTERNAL_JSON,
					"{$project-root}/bre/50_isolated-call-graph/business-rule/internal/json/*.json");

			setDefault(
					IsolationBreEnum.TARGET_ISOLATED_CALL_GRAPH_BRE_INTERNAL_TEXT,
					"{$project-root}/bre/50_isolated-call-graph/business-rule/internal/text/*.txt");

			setDefault(
					IsolationBreEnum.TARGET_BUSINESS_RULE_TRAINING_TEXT,
					"{$project-root}/bre/50_isolated-call-graph/business-rule/training/text/*.txt");

			setDefault(
					IsolationBreEnum.TARGET_BUSINESS_RULE_TRAININGL_CONDITION_LIST_TEXT,
					"{$project-root}/bre/50_isolated-call-graph/business-rule/training/condition-list/text/*.txt");

			setDefault(
					IsolationBreEnum.TARGET_BUSINESS_RULE_TRAINING_JSON,
					"{$project-root}/bre/50_isolated-call-graph/business-rule/training/json/*.json");

			setDefault(
					IsolationBreEnum.SOURCE_BUSINESS_RULE_TRAINING,
					"source/{$project-root}/training-data/*.txt");

			setDefault(
					IsolationBreEnum.SOURCE_BRE_TRANSLATIONS_JSON,
					"source/{$project-root}/translation-map/*.json");

			setDefault(
					IsolationBreEnum.SOURCE_BRE_TECHNICAL_VARIABLES_JSON,
					"source/{$project-root}/filters/technical-variables.json");

			setDefault(
					IsolationBreEnum.TARGET_ISOLATED_CALL_GRAPH_ODM_JSON,
					"{$project-root}/bre/50_isolated-call-graph/odm/json/*.json");

			// Regular expression of names to suppress
			setDefault(
					IsolationBreEnum.PARAMETER_NAME_SUPPRESSION,
					"Screen\\s+.*");

			// The folder bre/50_isolated-call-graph holds most of the defaults that follow. Each
			// pattern ends in a wildcard file name, so it names a set of files and not a single
			// file.
			setDefault(
					IsolationBreEnum.TARGET_ISOLATED_CALL_GRAPH_DEBUG,
					"{$project-root}/bre/50_isolated-call-graph/debug/*.txt");

			setDefault(
					IsolationBreEnum.TARGET_ISOLATED_CALL_GRAPH_BUSINESS_RULE_READABLE_HTML,
					"{$project-root}/bre/50_isolated-call-graph/business-rule/readable/html/*.html");

			setDefault(
					IsolationBreEnum.TARGET_ISOLATED_CALL_GRAPH_BUSINESS_RULES_PASS_1_HTML,
					"{$project-root}/bre/50_isolated-call-graph/business-rule/logic-trail/pass-1/html/*.html");

			setDefault(
					IsolationBreEnum.TARGET_ISOLATED_CALL_GRAPH_BUSINESS_RULES_PASS_2_HTML,
					"{$project-root}/bre/50_isolated-call-graph/business-rule/logic-trail/pass-2/html/*.html");

			setDefault(
					IsolationBreEnum.PARAMETER_EXCEL_COLUMN_DATA_SHEET_NAME,
					"Sheet1");

			setDefault(
					IsolationBreEnum.PARAMETER_EXCEL_COLUMN_DATA_TITLE_ROW,
					"0");

			// Unlike its neighbours, this default names a single fixed file, summary.csv, instead
			// of a wildcard pattern. ANCHOR_LIST_JSON, FREQUENCY_ANALYSIS_SUMMARY_HTML and the
			// excel JSON keys also name fixed files.
			setDefault(
					IsolationBreEnum.TARGET_ISOLATED_CALL_GRAPH_GLOBAL_GLOSSARY_CSV,
					"{$project-root}/bre/50_isolated-call-graph/global-glossary/csv/summary.csv");

			setDefault(
					IsolationBreEnum.TARGET_ISOLATED_CALL_GRAPH_GLOBAL_GLOSSARY_JSON,
					"{$project-root}/bre/50_isolated-call-graph/global-glossary/json/*.json");

			setDefault(
					IsolationBreEnum.TARGET_ISOLATED_CALL_GRAPH_LOCAL_GLOSSARY_JSON,
					"{$project-root}/bre/50_isolated-call-graph/local-glossary/json/*.json");

			setDefault(
					IsolationBreEnum.TARGET_ISOLATED_CALL_GRAPH_SINGLE_ANCHOR_POINT_GRAPHML,
					"{$project-root}/bre/50_isolated-call-graph/single-anchor-points/graphml/*.graphml");

			setDefault(
					IsolationBreEnum.TARGET_ISOLATED_CALL_GRAPH_REDUCTION_1_TRUE_FALSE_SAME_TARGET_GRAPHML,
					"{$project-root}/bre/50_isolated-call-graph/reduction-1-true-false-same-target/graphml/*.graphml");

			setDefault(
					IsolationBreEnum.TARGET_ISOLATED_CALL_GRAPH_SINGLE_ANCHOR_POINT_SINGLE_ID_GRAPHML,
					"{$project-root}/bre/50_isolated-call-graph/single-anchor-point-single-name/graphml/*.graphml");

			setDefault(
					IsolationBreEnum.TARGET_ISOLATED_CALL_GRAPH_SINGLE_ANCHOR_POINT_SINGLE_ID_RDF,
					"{$project-root}/bre/50_isolated-call-graph/single-anchor-point-single-name/rdf/*.rdf");

			setDefault(
					IsolationBreEnum.TARGET_ISOLATED_CALL_GRAPH_SINGLE_ANCHOR_POINT_LOGIC_ONLY_GRAPHML,
					"{$project-root}/bre/50_isolated-call-graph/single-anchor-points-logic-only/graphml/*.graphml");

			setDefault(
					IsolationBreEnum.TARGET_ISOLATED_CALL_GRAPH_SINGLE_ANCHOR_POINT_DEAD_CODE_GRAPHML,
					"{$project-root}/bre/50_isolated-call-graph/single-anchor-points-dead-code/graphml/*.graphml");

			setDefault(
					IsolationBreEnum.TARGET_ISOLATED_CALL_GRAPH_SINGLE_ANCHOR_POINT_UNOPTIMIZED_GRAPHML,
					"{$project-root}/bre/50_isolated-call-graph/unoptimized/graphml/*.graphml");

			// Defaults under the bre folders use the .bre-ast-xml extension. The cobol-side AST
			// defaults, SOURCE_AST_PATH, TARGET_EXPAND_AST and
			// TARGET_LEVEL88_AND_LITERAL_RESOLVED_AST, use .cobol-ast-xml.
			setDefault(
					IsolationBreEnum.TARGET_ISOLATED_CALL_GRAPH_LOGIC_ONLY__AST,
					"{$project-root}/bre/50_isolated-call-graph/logic-only/ast/*.bre-ast-xml");

			setDefault(
					IsolationBreEnum.TARGET_ISOLATED_CALL_GRAPH_LOGIC_ONLY_PSEUDO_CODE,
					"{$project-root}/bre/50_isolated-call-graph/logic-only/pseudo-code/*.txt");

			setDefault(
					IsolationBreEnum.TARGET_ISOLATED_CALL_GRAPH_LOGIC_ONLY_GRAPHML,
					"{$project-root}/bre/50_isolated-call-graph/logic-only/graphml/*.graphml");

			setDefault(
					IsolationBreEnum.TARGET_ISOLATED_CALL_GRAPH_LOGIC_ONLY_RDF,
					"{$project-root}/bre/50_isolated-call-graph/logic-only/rdf/*.rdf");

			setDefault(
					IsolationBreEnum.TARGET_ISOLATED_CALL_GRAPH_LOGIC_ONLY_REDUCTION_1_GRAPHML,
					"{$project-root}/bre/50_isolated-call-graph/logic-only-reduced-1/graphml/*.graphml");

			setDefault(
					IsolationBreEnum.TARGET_ISOLATED_CALL_GRAPH_LOGIC_ONLY_REDUCTION_1__RDF,
					"{$project-root}/bre/50_isolated-call-graph/logic-only-reduced-1/rdf/*.rdf");

			setDefault(
					IsolationBreEnum.TARGET_ISOLATED_CALL_GRAPH_LOGIC_ONLY_REDUCTION_2_GRAPHML,
					"{$project-root}/bre/50_isolated-call-graph/logic-only-reduced-2/graphml/*.graphml");

			setDefault(
					IsolationBreEnum.TARGET_ISOLATED_CALL_GRAPH_LOGIC_ONLY_REDUCTION_2__RDF,
					"{$project-root}/bre/50_isolated-call-graph/logic-only-reduced-2/rdf/*.rdf");

			// Both the GRAPHML and RDF keys named WITH_LOOPS point into the unoptimized-with-graph
			// folder.
			setDefault(
					IsolationBreEnum.TARGET_ISOLATED_CALL_GRAPH_SINGLE_ANCHOR_POINT_UNOPTIMIZED_WITH_LOOPS_GRAPHML,
					"{$project-root}/bre/50_isolated-call-graph/unoptimized-with-graph/graphml/*.graphml");

			setDefault(
					IsolationBreEnum.TARGET_ISOLATED_CALL_GRAPH_SINGLE_ANCHOR_POINT_UNOPTIMIZED_WITH_LOOPS_RDF,
					"{$project-root}/bre/50_isolated-call-graph/unoptimized-with-graph/rdf/*.rdf");

			setDefault(
					IsolationBreEnum.SOURCE_ANCHOR_LIST_XLSX,
					"source/{$project-root}/excel/selection-list/*.xlsx");

			setDefault(
					IsolationBreEnum.TARGET_ANCHOR_LIST_JSON,
					"{$project-root}/bre/50_isolated-call-graph/selection-list/json/anchor-points.json");

			setDefault(
					IsolationBreEnum.TARGET_VARIABLE_TRACING_POSSIBLE_VALUES,
					"{$project-root}/cobol/11_variable-tracing/json/possible-values/*.json");

			// The collapse flags do not share one value. SINGLE_CALLS, SINGLE_JUMPS and
			// GROUP_MARKERS default to "false", while EMPTY_IF, EMPTY_SWITCH and CONTINUES default
			// to "true".
			setDefault(
					IsolationBreEnum.PARAMETER_COLLAPSE_SINGLE_CALLS,
					"false");

			setDefault(
					IsolationBreEnum.PARAMETER_COLLAPSE_SINGLE_JUMPS,
					"false");

			setDefault(
					IsolationBreEnum.PARAMETER_COLLAPSE_EMPTY_IF,
					"true");

			setDefault(
					IsolationBreEnum.PARAMETER_COLLAPSE_EMPTY_SWITCH,
					"true");

			setDefault(
					IsolationBreEnum.PARAMETER_COLLAPSE_CONTINUES,
					"true");

			setDefault(
					IsolationBreEnum.PARAMETER_COLLAPSE_GROUP_MARKERS,
					"false");

			// This is a source key whose default points under cobol/04_structure, the same stage
			// folder as TARGET_STRUCTURE_INTERNAL_GRAPH_RDF. Here the folder is read rather than
			// written.
			setDefault(
					IsolationBreEnum.SOURCE_AST_PATH,
					"{$project-root}/cobol/04_structure/ast/*.cobol-ast-xml");

			setDefault(
					IsolationBreEnum.TARGET_ISOLATED_CALL_GRAPH_MATCHED_ANCHOR_POINTS_HTML,
					"{$project-root}/bre/50_isolated-call-graph/matching-reports/html/*.html");

			setDefault(
					IsolationBreEnum.TARGET_EXPAND_AST,
					"{$project-root}/cobol/07_expanded/ast/*.cobol-ast-xml");

			setDefault(
					IsolationBreEnum.TARGET_ISOLATED_CALL_GRAPH_FULL_AST,
					"{$project-root}/bre/50_isolated-call-graph/expanded-ast/ast/*.bre-ast-xml");

			setDefault(
					IsolationBreEnum.TARGET_ISOLATED_CALL_GRAPH_FULL_PSEUDO_CODE,
					"{$project-root}/bre/50_isolated-call-graph/complete/pseudo-code/*.txt");

			setDefault(
					IsolationBreEnum.TARGET_ISOLATED_CALL_GRAPH_FULL_GRAPHML,
					"{$project-root}/bre/50_isolated-call-graph/complete/graphml/*.graphml");

			setDefault(
					IsolationBreEnum.TARGET_ISOLATED_CALL_GRAPH_FULL_RDF,
					"{$project-root}/bre/50_isolated-call-graph/complete/rdf/*.rdf");

			setDefault(
					IsolationBreEnum.TARGET_ISOLATED_CALL_GRAPH_TEMPLATED_LOGIC_HTML,
					"{$project-root}/bre/50_isolated-call-graph/template-results/html/*.html");

			setDefault(
					IsolationBreEnum.TARGET_ISOLATED_CALL_GRAPH_ISOLATED_PATH_AST,
					"{$project-root}/bre/50_isolated-call-graph/isolated/ast/*.bre-ast-xml");

			setDefault(
					IsolationBreEnum.TARGET_ISOLATED_CALL_GRAPH_ISOLATED_PATH_PSEUDO_CODE,
					"{$project-root}/bre/50_isolated-call-graph/isolated/pseudo-code/*.txt");

			setDefault(
					IsolationBreEnum.TARGET_ISOLATED_CALL_GRAPH_GRAPHML,
					"{$project-root}/bre/50_isolated-call-graph/isolated/graphml/*.graphml");

			setDefault(
					IsolationBreEnum.TARGET_ISOLATED_CALL_GRAPH_RDF,
					"{$project-root}/bre/50_isolated-call-graph/isolated/rdf/*.rdf");

			// The defaults from here on move to the folder bre/51_variable-tracing. The complete
			// graph is written both as graphml and as rdf.
			setDefault(
					IsolationBreEnum.VARIABLE_TRACING_GRAPHML_COMPLETE_TARGET_PATH,
					"{$project-root}/bre/51_variable-tracing/graphml/complete/*.graphml");

			setDefault(
					IsolationBreEnum.VARIABLE_TRACING_RDF_COMPLETE_TARGET_PATH,
					"{$project-root}/bre/51_variable-tracing/rdf/complete/*.rdf");

			// Graph without constants (Literals)
			setDefault(
					IsolationBreEnum.VARIABLE_TRACING_GRAPHML_NO_CONSTANTS_TARGET_PATH,
					"{$project-root}/bre/51_variable-tracing/graphml/no-constants/*.graphml");

			// Missing abbreviations, and later variable frequency and undefined variables, each
			// get an html default and a json default. Each of those defaults points into its own
			// format folder.
			setDefault(
					IsolationBreEnum.VARIABLE_TRACING_HTML_MISSING_ABBREVIATIONS_TARGET_PATH,
					"{$project-root}/bre/51_variable-tracing/html/missing-abbreviations/*.html");

			setDefault(
					IsolationBreEnum.VARIABLE_TRACING_HTML_VARIABLE_FREQUENCY_TARGET_PATH,
					"{$project-root}/bre/51_variable-tracing/html/variable-frequency/*.html");

			setDefault(
					IsolationBreEnum.VARIABLE_TRACING_JSON_MISSING_ABBREVIATIONS_TARGET_PATH,
					"{$project-root}/bre/51_variable-tracing/json/missing-abbreviations/*.json");

			setDefault(
					IsolationBreEnum.VARIABLE_TRACING_JSON_VARIABLE_DICTIONARY_TARGET_PATH,
					"{$project-root}/bre/51_variable-tracing/json/variable-data-dictionary/*.json");

			setDefault(
					IsolationBreEnum.VARIABLE_TRACING_JSON_VARIABLE_FREQUENCY_TARGET_PATH,
					"{$project-root}/bre/51_variable-tracing/json/variable-frequency/*.json");

			setDefault(
					IsolationBreEnum.VARIABLE_TRACING_JSON_POSSIBLE_VALUES_TARGET_PATH,
					"{$project-root}/bre/51_variable-tracing/json/possible-values/*.json");

			// Undefined variables
			setDefault(
					IsolationBreEnum.VARIABLE_TRACING_JSON_UNDEFINED_VARIABLES_TARGET_PATH,
					"{$project-root}/bre/51_variable-tracing/json/undefined-variables-values/*.json");

			setDefault(
					IsolationBreEnum.VARIABLE_TRACING_HTML_UNDEFINED_VARIABLES_TARGET_PATH,
					"{$project-root}/bre/51_variable-tracing/html/undefined-variables-values/*.html");

			setDefault(
					IsolationBreEnum.VARIABLE_TRACING_JSON_CONTAINING_STRUCTURES_TARGET_PATH,
					"{$project-root}/bre/51_variable-tracing/json/containing-structures/*.json");

			setDefault(
					IsolationBreEnum.VARIABLE_TRACING_JSON_VARIABLE_SYNONYMS_TARGET_PATH,
					"{$project-root}/bre/51_variable-tracing/json/variable-synonyms/*.json");

			setDefault(
					IsolationBreEnum.VARIABLE_TRACING_TARGET_PATH,
					"{$project-root}/bre/51_variable-tracing/rdf/*.rdf");

			// The frequency-analysis outputs go under bre/51_business-frequency-analysis.
			// TARGET_ISOLATED_CALL_LEVEL_LEVEL_88_JSON, despite its ISOLATED_CALL prefix, is
			// placed there too, in level88/json.
			setDefault(
					IsolationBreEnum.TARGET_FREQUENCY_ANALYSIS_HTML,
					"{$project-root}/bre/51_business-frequency-analysis/html/*.html");

			setDefault(
					IsolationBreEnum.TARGET_FREQUENCY_ANALYSIS_SUMMARY_HTML,
					"{$project-root}/bre/51_business-frequency-analysis/html-summary/summary.html");

			setDefault(
					IsolationBreEnum.TARGET_FREQUENCY_ANALYSIS_INTEGRATED_GRAPHML,
					"{$project-root}/bre/51_business-frequency-analysis/graphml/*.graphml");

			setDefault(
					IsolationBreEnum.TARGET_ISOLATED_CALL_LEVEL_LEVEL_88_JSON,
					"{$project-root}/bre/51_business-frequency-analysis/level88/json/*.json");

			setDefault(
					IsolationBreEnum.TARGET_FREQUENCY_ANALYSIS_LEVEL88_USAGE_HTML,
					"{$project-root}/bre/51_business-frequency-analysis/level88/html/*.html");

			// The excel JSON defaults sit directly under {$project-root}/excel with fixed file
			// names. This places them outside the bre and cobol stage folders.
			setDefault(
					IsolationBreEnum.TARGET_EXCELLOADDATADICTIONARY_CONSOLADATED_GLOSSARY_JSON,
					"{$project-root}/excel/business-consoladated-glossary.json");

			setDefault(
					IsolationBreEnum.PARAMETER_MEMORY_DB,
					"true");

			setDefault(
					IsolationBreEnum.TARGET_EXCEL_LOAD_BUSINESS_ABBREVIATIONS_JSON,
					"{$project-root}/excel/business-abbreviations.json");

			setDefault(
					IsolationBreEnum.TARGET_EXCEL_LOAD_DATA_TEMPLATE_DICTIONARY_JSON,
					"{$project-root}/excel/data-template-dictionary.json");

			setDefault(
					IsolationBreEnum.TARGET_EXCEL_LOAD_DATA_DICTIONARY_JSON,
					"{$project-root}/excel/data-dictionary.json");

			setDefault(
					IsolationBreEnum.PARAMETER_CACHE_LAZYWRITE,
					"true");

			// The threshold is kept as the text "5000000". Nothing here parses it or bounds it.
			setDefault(
					IsolationBreEnum.PARAMETER_CACHE_THRESHOLD,
					"5000000");

			// The {$client-name} token is stored literally as part of the value. This class never
			// looks up CLIENT_NAME, so any substitution has to be done by whoever reads the value.
			setDefault(
					IsolationBreEnum.PARAMETER_DATABASE_BUSINESS_ABBREVIATIONS,
					"{$client-name}_BUSINESS_ABBREVATIONS");

			setDefault(
					IsolationBreEnum.PARAMETER_DATABASE_DATA_DICTIONARY,
					"{$client-name}_DATA_DICTIONARY");

			setDefault(
					IsolationBreEnum.PARAMETER_DEBUG_LEVEL,
					"NONE");

			// The driver is kept only as a class-name string. Nothing in this class loads the
			// driver class or checks that it is on the classpath.
			setDefault(
					IsolationBreEnum.PARAMETER_DRIVER,
					"com.mysql.jdbc.Driver");

			// This value also keeps the {$client-name} token unresolved, here followed by the
			// fixed suffix ".CREDENTIALS".
			setDefault(
					IsolationBreEnum.PARAMETER_NAME_DATABASE_CREDENTIALS,
					"{$client-name}.CREDENTIALS");

			// The final group covers overwrite behaviour and the database connection settings.
			// Like every other entry, each is a plain string default.
			setDefault(IsolationBreEnum.PARAMETER_OVERWRITE, "true");
			setDefault(IsolationBreEnum.PARAMETER_PASSWORD, "PASSWORD_PLACEHOLDER");

			setDefault(IsolationBreEnum.PARAMETER_URL, "jdbc,mysql,//localhost,3306/mysql");
			setDefault(IsolationBreEnum.PARAMETER_USER, "dev");
		}
	}
	/**
	 * Helper used for every entry in the constructor. It always passes the shared static map, so
	 * each default goes into the class-wide store rather than into any per-instance state. The key
	 * parameter is typed as StandAloneEnum, so it accepts constants from other enums too.
	 */
	private void setDefault(StandAloneEnum key, String value) {
		// Whether a key that already has a value is replaced or kept is decided inside
		// ParameterUtils.setDefault, not here.
		ParameterUtils.setDefault(key, value, map);
	}
	/**
	 * Static and package-private, so it is shared by all instances and reachable from other
	 * classes in this package. Static initializers run when the class is initialized, so the map
	 * exists before the first constructor call even though it is declared below the constructor.
	 */
	static Map<StandAloneEnum, String> map = new HashMap<>();
	/**
	 * Returns a copy made with the HashMap copy constructor, so callers can add, remove or replace
	 * entries in the result without changing the shared defaults. A copy taken earlier does not
	 * see later changes to the static map. The values are Strings, so sharing them between the
	 * copy and the map exposes nothing that can be changed.
	 */
	@Override
	public Map<StandAloneEnum, String> getDefaultValueKeyMap() {
		return new HashMap<>(map);
	}


}
