/*
 * Supplies the default string value for each parameter key this tool reads: file and folder path
 * patterns, Excel sheet names and column indices, true/false switches, numeric limits, a
 * comma-joined name list and a regular expression. TpfEnum declares every key.
 * getDefaultValueKeyMap makes one setDefault call per defaulted key against the static map and
 * then returns a fresh HashMap copy of it. The private setDefault helper passes each key and
 * value, with that shared static map, to ParameterUtils.setDefault. Path defaults carry the
 * literal token {$project-root} and vertex field defaults carry {$client-name}, and nothing in
 * this class replaces either token.
 */
package com.midadex.lang.cobol.standalone.tpf;

import com.midadex.framework.constants.StandAloneEnum;
import com.midadex.framework.standalone.IValidatingParameters;
import com.midadex.framework.standalone.StandAloneUtils;
import com.midadex.framework.utilities.bre.ParameterUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps no per-instance state: every instance works through the one static map, so creating more
 * instances adds no separate defaults.
 */
public class TpfParameters implements IValidatingParameters {

	/**
	 * Each constant is one parameter key. Defaults for SOURCE_ keys mostly start with source/,
	 * TARGET_ and EXTRACT_CODE_BLOCK_ keys point at output paths, PARAMETER_ keys hold settings
	 * and VERTEX_FIELD_ keys hold field names. Every value, including numbers and booleans, is a
	 * String.
	 */
	public static enum TpfEnum  implements StandAloneEnum {
		/**
		 * Declaration order fixes ordinal() and the order values() returns. Inserting a constant
		 * in mid-list shifts every later ordinal, while appending at the end leaves existing
		 * ordinals unchanged.
		 */
		DUMMY,
		/**
		 * PROJECT_ROOT, CLIENT_NAME, ROOT, PARAMETER_RUN_SINGLE_STEP and PARAMETER_SOURCE_FILTER
		 * are the only five constants that get no setDefault call in getDefaultValueKeyMap, so
		 * this class gives them no default.
		 */
		PROJECT_ROOT,
		SOURCE_ROOT,
		TARGET_ROOT,
		CLIENT_NAME,
		TARGET_EXTRACT_CODE_BLOCK,
		TARGET_EXTRACT_CODE_BLOCK_GRAPHML,
		ROOT,
		EXTRACT_CODE_BLOCK_USED_JSON_TARGET,
		EXTRACT_CODE_BLOCK_UNUSED_JSON_TARGET,
		EXTRACT_CODE_BLOCK_INSTRUCTION_MAP_JSON_TARGET,
		TARGET_EXTRACT_CODE_BLOCK_RDF,
		EXTRACT_CODE_BLOCK_GROUP_LABELS_AST_TARGET,
		EXTRACT_CODE_BLOCK_AST_CONDITIONALS_TARGET,
		EXTRACT_CODE_BLOCK_AST_CONDITIONALS_SANATIZED_TARGET,
		EXTRACT_CODE_BLOCK_AST_SSA_TARGET,
		TARGET_EXTRACT_CODE_BLOCK_SSA_GRAPHML,
		EXTRACT_CODE_BLOCK_PSEUDO_CODE_TARGET,
		TARGET_EXTRACT_CODE_BLOCK_BUSINESS_RULES_GRAPHML,
		EXTRACT_CODE_BLOCK_PSEUDO_FRAGMENTS_TARGET,
		EXTRACT_CODE_BLOCK_DATA_DICTIONARY_JSON_TARGET,
		TARGET_EXTRACT_CODE_BLOCK_DATA_DICTIONARY_HTML,
		TARGET_EXTRACT_CODE_BLOCK_SSA_REDUCED_GRAPHML,
		EXTRACT_CODE_BLOCK_AST_SSA_REDUCED_TARGET,
		EXTRACT_CODE_BLOCK_PSEUDO_CODE_REDUCED_TARGET,
		EXTRACT_CODE_BLOCK_REGISTER_ASSIGNMENTS_JSON_TARGET,
		TARGET_EXTRACT_CODE_BLOCK_LOCIC_STRUCTURE_GRAPHML, 
		TARGET_EXTRACT_CODE_BLOCK_BUSINESS_RULES_RDF,
		EXTRACT_CODE_BLOCK_AST_FALLTHRU_TARGET,
		TARGET_EXTRACT_CODE_BLOCK_BUSINESS_RULES_REDUCED_PASS_1_GRAPHML,
		TARGET_EXTRACT_CODE_BLOCK_BUSINESS_RULES_REDUCED_PASS_1_RDF,
		SOURCE_EXTRACT_CODE_BLOCK_DATA_DICTIONARY,
		TARGET_EXTRACT_CODE_BLOCK_GLOBAL_CALLS_GRAPHML,
		TARGET_EXTRACT_CODE_BLOCK_GLOBAL_CALLS_RDF,
		TARGET_EXTRACT_CODE_BLOCK_LOCAL_CALLS_GRAPHML,
		SOURCE_FULL_SOURCE,
		VERTEX_FIELD_CALLS_NAME,
		VERTEX_FIELD_IMPORT_NAME,
		PARAMETER_RUN_SINGLE_STEP, 
		PARAMETER_SOURCE_FILTER,
		PARAMETER_SOURCE_FILTER_EXACT_MATCH, 
		PARAMETER_MEMORY_DB, 
		EXTRACT_CODE_BLOCK_CLUSTERING_LOG,
		TARGET_EXTRACT_CODE_BLOCK_LOUVAIN_GRAPHML,
		TARGET_EXTRACT_CODE_BLOCK_LOUVAIN_SIMPLIFIED_GRAPHML,
		EXTRACT_CODE_BLOCK_COMMUNITY_MEMBERSHIP_HTML,
		TARGET_GLOBAL_EXTRACT_TEXTUAL_CONTENT_JSON,
		PARAMETER_DEPTH_OF_EXPANSION, 
		PARAMETER_USE_TOP_DIRECTORY_AS_CASE,
		TARGET_MAIN,
		PARAMETER_INFASTRUCTURE_COMPONENT_THRESHOLD,
		EXTRACT_CODE_BLOCK_CODE_DOCUMENTATION_HTML,
		EXTRACT_CODE_BLOCK_CALL_GRAPH_CSV,
		SOURCE_GLOBAL_EXTRACT_SPELLING_CORRECTIONS_JSON,
		TARGET_GLOBAL_NAVIGATOR_HTML,
		SOURCE_FULL_MACRO_SOURCE,
		TARGET_GLOBAL_DATA_STRUCTURES_RAW_JSON,
		TARGET_GLOBAL_DATA_STRUCTURES_PROCESSED_JSON,
		TARGET_EXTRACT_CODE_BLOCK_IMPORTS_GRAPHML, 
		TARGET_EXTRACT_CODE_BLOCK_IMPORTS_RDF,
		TARGET_EXTRACT_CODE_BLOCK_BUSINESS_TERM_FREQUENCY_JSON,
		TARGET_EXTRACT_CODE_BLOCK_BUSINESS_TERM_FREQUENCY_CSV,
		TARGET_EXTRACT_CODE_BLOCK_BUSINESS_RULE_LIST_JSON,
		TARGET_EXTRACT_CODE_BLOCK_BUSINESS_RULES_1_GRAPHML,
		TARGET_EXTRACT_CODE_BLOCK_BUSINESS_RULES_2_GRAPHML,
		TARGET_EXTRACT_CODE_BLOCK_MACRO_CODE,
		TARGET_EXTRACT_CODE_BLOCK_GLOBAL_SIMPLIFIED_CALLS_GRAPHML,
		TARGET_HTML_MACRO,
		VERTEX_FIELD_API,
		VERTEX_FIELD_CRUD, 
		TARGET_EXTRACT_CODE_DATA_FLOW_GRAPHML, 
		SOURCE_EXCEL_LOAD_GLOSSARY, 
		TARGET_EXCEL_LOAD_FLAG_GLOSSARY_JSON, 
		PARAMETER_EXCEL_LOAD_FLAG_GLOSSARY_SHEET_NAME, 
		PARAMETER_EXCEL_LOAD_FLAG_GLOSSARY_TITLE_ROW, 
		PARAMETER_EXCEL_LOAD_FLAG_FLAG_COLUMN, 
		PARAMETER_EXCEL_LOAD_FLAG_BIT_COLUMN, 
		PARAMETER_EXCEL_LOAD_FLAG_HEX_COLUMN, 
		PARAMETER_EXCEL_LOAD_FLAG_DESCRIPTION_COLUMN_TRUE, 
		TARGET_EXCEL_LOAD_TERM_GLOSSARY_JSON, 
		PARAMETER_EXCEL_LOAD_TERM_GLOSSARY_SHEET_NAME,
		PARAMETER_EXCEL_LOAD_TERM_GLOSSARY_TITLE_ROW,
		PARAMETER_EXCEL_LOAD_TERM_GLOSSARY_NAME_COLUMN,
		PARAMETER_EXCEL_LOAD_TERM_GLOSSARY_VALUE_COLUMN, 
		PARAMETER_EXCEL_LOAD_FLAG_DESCRIPTION_COLUMN_FALSE, 
		TARGET_EXCEL_LOAD_FLAG_GLOSSARY_HTML,
		TARGET_EXTRACT_CODE_BLOCK_BUSINESS_REGISTER_TRACE_JSON,
		TARGET_EXTRACT_CODE_BLOCK_BUSINESS_REGISTER_TRACE_HTML,
		TARGET_EXTRACT_CODE_BLOCK_BPMN, TARGET_EXTRACT_CODE_BLOCK_BPMN_JSON, 
		TARGET_EXTRACT_CODE_BLOCK_BPMN_GRAPHML, 
		TARGET_EXTRACT_CODE_BLOCK_BPMN_REDUCED_GRAPHML, 
		TARGET_EXTRACT_CODE_BLOCK_BPMN_TEXT, 
		TARGET_EXTRACT_CODE_BLOCK_BPMN_RDF, 
		TARGET_EXTRACT_CODE_BLOCK_COMMUNITY_NGRAM_JSON, 
		TARGET_EXTRACT_CODE_BLOCK_COMMUNITY_DETAILS_NGRAM_HTML, 
		TARGET_EXTRACT_CODE_BLOCK_COMMUNITY_SUMMARY_NGRAM_HTML, 
		PARAMETER_BPMN_STRIDE_X, 
		PARAMETER_BPMN_STRIDE_Y,
		TARGET_LOUVAIN_GRAPH_RDF,
		TARGET_SIMPLIFIED_LOUVAIN_GRAPH_RDF, 
		TARGET_FUNCTIONAL_CLUSTER_GRAPHML, 
		TARGET_FUNCTIONAL_CLUSTER_RDF, 
		TARGET_FUNCTIONAL_SIMPLE_CLUSTER_GRAPHML, 
		TARGET_FUNCTIONAL_SIMPLE_CLUSTER_RDF, 
		TARGET_PACKAGE_DESCRIPTION_JSON, 
		SOURCE_EXCEL_FUNCTIONAL_ASSIGNMENTS, 
		TARGET_EXCEL_LOAD_FUNCTIONAL_ASSIGNMENTS_JSON, 
		PARAMETER_EXCEL_LOAD_FUNCTIONAL_ASSIGNMENTS_SHEET_NAME,
		PARAMETER_EXCEL_LOAD_FUNCTIONAL_ASSIGNMENTS_TITLE_ROW,
		PARAMETER_EXCEL_LOAD_FUNCTIONAL_ASSIGNMENTS_VALUE_COLUMN,
		PARAMETER_EXCEL_LOAD_FUNCTIONAL_ASSIGNMENTS_NAME_COLUMN,
		TARGET_GLOBAL_COMMUNITY_GRAPH_GRAPHML, 
		TARGET_GLOBAL_COMMUNITY_GRAPH_RDF, 
		TARGET_REDUCED_COMMUNITY_GRAPH_GRAPHML, 
		TARGET_GLOBAL_CALL_GRAPH_GRAPHML, 
		TARGET_GLOBAL_CALL_GRAPH_RDF, 
		PARAMETER_DETAIL_RESULTS, 
		SOURCE_INTERFACE_MODULES_TXT,
		TARGET_FUNCTIONAL_COMMUNITY_INTERFACES_GRAPHML, 
		TARGET_EXCEL_LOAD_FUNCTIONAL_ASSIGNMENTS_TITLE_JSON, 
		TARGET_EXCEL_LOAD_FUNCTIONAL_ASSIGNMENTS_DESC_JSON, 
		PARAMETER_EXCEL_LOAD_FUNCTIONAL_ASSIGNMENTS_TITLE_VALUE_COLUMN, 
		PARAMETER_EXCEL_LOAD_FUNCTIONAL_ASSIGNMENTS_DESC_VALUE_COLUMN, 
		PARAMETER_EXCEL_LOAD_FUNCTIONAL_ASSIGNMENTS_TITLE_DESC_SHEET_NAME, 
		PARAMETER_EXCEL_LOAD_FUNCTIONAL_ASSIGNMENTS_TITLE_NAME_COLUMN, 
		TARGET_EXCEL_LOAD_FUNCTIONAL_ASSIGNMENTS_TITLE_DESC_MERGED_JSON,
		TARGET_EXTRACT_CODE_BLOCK_GLOBAL_SIMPLIFIED_CALLS_RDF, 
		TARGET_GLOBAL_MACRO_LIST_JSON, TARGET_GLOBAL_MACRO_USAGE_RDF, 
		TARGET_GLOBAL_MACRO_USAGE_JSON, 
		TARGET_GLOBAL_MACRO_USAGE_HTML, 
		TARGET_GLOBAL_MACRO_USAGE_CSV, 
		TARGET_GLOBAL_MACRO_USAGE_XLSX, 
		TARGET_GLOBAL_MACRO_USAGE_FREQUENCY_CSV, 
		TARGET_GLOBAL_MACRO_USAGE_FREQUENCY_XLSX, 
		TARGET_ISOLATED_CALL_GRAPH_GRAPHML, 
		TARGET_ISOLATED_CALL_GRAPH_RDF,
		TARGET_ISOLATED_SIMPLIFIED_CALL_GRAPH_GRAPHML,
		TARGET_SIMPLIFIED_TPF_AST,
		TARGET_MAIN_TPF,
		TARGET_ISOLATED_SIMPLIFIED_TPF_AST, 
		TARGET_ISOLATED_SIMPLIFIED_TPF, 
		TARGET_ISOLATED_SIMPLIFIED_BUSINESS_LOGIC_DETAIL_CSV, 
		TARGET_ISOLATED_SIMPLIFIED_BUSINESS_LOGIC_DETAIL_XLSX, 
		TARGET_ISOLATED_SIMPLIFIED_BUSINESS_LOGIC_ISOLATED_CSV,
		SOURCE_CALL_PATHS_CSV,
		TARGET_ISOLATED_INTERMEDIATE_CALL_GRAPH_GRAPHML, 
		TARGET_ISOLATED_SIMPLIFIED_OPERAND_COMMENT_JSON,
		TARGET_ISOLATED_SIMPLIFIED_OPERAND_COMMENT_XLSX,
		TARGET_ISOLATED_CALL_GRAPH_EXTENDED_RDF,
		TARGET_ISOLATED_CALL_GRAPH_EXTENDED_GRAPHML,
		TARGET_ISOLATED_CALL_GRAPH_EXTENDED_LOUVAIN_GRAPHML,
		TARGET_ISOLATED_CALL_GRAPH_EXTENDED_LOUVAIN_RDF,
		TARGET_ISOLATED_CALL_GRAPH_EXTENDED_WITH_LOOPS_LOUVAIN_GRAPHML, 
		SOURCE_ROOT_ENTRY_LIST_TXT, 
		TARGET_ISOLATED_CALL_GRAPH_EXTENDED_LOUVAIN_TXT, 
		TARGET_ISOLATED_CALL_GRAPH_EXTENDED_LOUVAIN_XLSX, 
		PARAMETER_REMOVE_DUPLICATES, 
		TARGET_ISOLATED_SIMPLIFIED_BUSINESS_LOGIC_ISOLATED_XLSX, 
		TARGET_ISOLATED_SIMPLIFIED_BUSINESS_LOGIC_ISOLATED_LOOPS_XLSX, 
		SOURCE_ROOT_DATA_DICTIONARY_JSON, 
		SOURCE_CRUD_TXT, 
		TARGET_CRUD_JSON, 
		TARGET_CRUD_MACRO_USAGE_EXCEL, 
		TARGET_FUNCTIONAL_COMMUNITY_CLUSTER_GRAPHML, 
		TARGET_FUNCTIONAL_COMMUNITY_CLUSTER_RDF, 
		TARGET_FUNCTIONAL_COMMUNITY_SIMPLIFIED_CLUSTER_GRAPHML, 
		TARGET_FUNCTIONAL_COMMUNITY_SIMPLIFIED_CLUSTER_RDF, 
		TARGET_METRICS_RDF,
		TARGET_METRICS_XLSX,
		TARGET_CALL_GRAPH_GRAPHML,
		TARGET_EXTERNAL_CALL_GRAPH_GRAPHML,
		TARGET_CALL_GRAPH_RDF,
		TARGET_EXTERNAL_CALL_GRAPH_RDF,
		SOURCE_LIST_FILES,
		TARGET_LIST_RESULTS, 
		TARGET_LIST_RESULTS_XLSX,
		TARGET_VARIABLE_SUMMARY_XLSX,
		TARGET_DATA_DICTIONARY_XLSX,
		TARGET_DATA_DICTIONARY_JSON,
		TARGET_IDENTIFIER_PATTERNS_TEXT, 
		TARGET_OP_CODE_JSON, TARGET_OP_CODE_MISSING_JSON, 
		TARGET_IMPORT_GRAPH_GRAPHML, 
		TARGET_LOGIC_GRAPH_GRAPHML, 
		TARGET_SSA_GRAPH_GRAPHML, 
		TARGET_SSA_ISOLATION_GRAPH_GRAPHML, 
		TARGET_SSA_GLOBAL_GRAPH_GRAPHML, 
		TARGET_SSA_GLOBAL_REDUCED_GRAPH_GRAPHML, 
		TARGET_SSA_GLOBAL_REDUCED_ABSTRACTED_GRAPH_GRAPHML, 
		TARGET_IMPORT_GRAPH_RDF, TARGET_LOGIC_GRAPH_RDF, 
		TARGET_SSA_GRAPH_RDF, 
		TARGET_SSA_ISOLATION_GRAPH_RDF, 
		TARGET_SSA_GLOBAL_GRAPH_RDF, 
		TARGET_SSA_GLOBAL_REDUCED_GRAPH_RDF, 
		TARGET_SSA_GLOBAL_REDUCED_ABSTRACTED_GRAPH_RDF, 
		TARGET_FILTERED_MACROS, 
		TARGET_COMMENT_SUMMARY_JSON, 
		TARGET_VARIABLE_SUMMARY_JSON, 
		TARGET_VARIABLE_SUMMARY_DETAIL_XLSX, 
		TARGET_MACRO_LIST_TEXT, 
		SOURCE_CALL_GRAPH_SCOPE_RDF, 
		SOURCE_TECHNICAL_TERMS_LIST_TEXT,
		TARGET_LOGIC_EXTRACTION_PASS_1_GRAPHML, 
		TARGET_LOGIC_EXTRACTION_PASS_1_TEXT,
		TARGET_NGRAM_JSON,
		TARGET_VARIABLE_NGRAM_ANALYSIS_XLSX,
		TARGET_INLINE_METHODS_LOGIC_GRAPHML,
		TARGET_INLINE_METHODS_LOGIC_SIMPLIFIED_GRAPHML, 
		TARGET_INLINE_METHODS_LOGIC_FINAL_GRAPHML, 
		TARGET_INLINE_METHODS_LOGIC_FINAL_CONSTRAINED_GRAPHML,
		TARGET_INLINE_METHODS_LOGIC_SINGLE_GRAPHML, 
		TARGET_INLINE_METHODS_LOGIC_SINGLE_COMBINED_GRAPHML, 
		TARGET_INLINE_METHODS_PSEUDO_CODE_CONSTRAINED_AST, 
		TARGET_INLINE_METHODS_PSEUDO_CODE_FROM_AST_CONSTRAINED_TEXT, 
		TARGET_INLINE_METHODS_PSEUDO_CODE_CONSTRAINED_TEXT, 
		TARGET_INLINE_METHODS_PSEUDO_CODE_DEPTH_FIRST_TEXT, 
		TARGET_INLINE_METHODS_PSEUDO_CODE_BREATH_FIRST_TEXT, 
		TARGET_INLINE_METHODS_PSEUDO_CODE_FROM_AST_COMBINED_TEXT, 
		TARGET_INLINE_METHODS_PSEUDO_CODE_COMBINED_AST, 
		TARGET_INLINE_METHODS_LOGIC_DEPENDENCY_GRAPHML, 
		TARGET_INLINE_METHODS_PSEUDO_CODE_GRAPH_AST, 
		TARGET_INLINE_METHODS_PSEUDO_CODE_GRAPH_TEXT, 
		TARGET_INLINE_METHODS_PSEUDO_CODE_GRAPH_HTML, 
		TARGET_INLINE_METHODS_CONDITIONS_CSV,
		PARAMETER_INLINE_METHODS_VARIABLES,
		TARGET_INLINE_METHODS_PSEUDO_CODE_GRAPH_FILTERED_TEXT, 
		SOURCE_INLINE_METHODS_VARIABLE_USAGE_RDF, 
		TARGET_INLINE_METHODS_NGRAM_JSON, 
		TARGET_EXCEL_LOAD_DATA_DICTIONARY_JSON, 
		TARGET_INLINE_METHODS_EQUIV_MAP_JSON, 
		PARAMETER_DEAD_CODE_REG_EX, 
		SOURCE_MANUAL_DD_JSON; 

		/**
		 * Hands the constant itself to StandAloneUtils.getName, so every key follows the one
		 * naming rule kept there rather than a rule in this enum.
		 */
		public String getName() {
			return StandAloneUtils.getName(this);
		}
	};

	/**
	 * Static and package-private, so every TpfParameters instance and any class in this package
	 * sees the same map. getDefaultValueKeyMap fills it only through setDefault and never returns
	 * it directly.
	 */
	static Map<StandAloneEnum, String> map = new HashMap<>();

	/**
	 * Runs every setDefault call in sequence against the static map and then returns new
	 * HashMap<>(map). Because the result is a separate shallow copy, a caller can add or remove
	 * entries without changing the shared map or another caller's result. Each call repeats all
	 * the setDefault calls against that same map, so no result is cached between calls.
	 */
	@Override
	public Map<StandAloneEnum, String> getDefaultValueKeyMap() {
		// The Java literal unescapes to ^.*\bR\d+\s+\=.*$, which matches a whole line holding R at
		// a word boundary, one or more digits, at least one whitespace character and then an
		// equals sign. Example: "LA R14 = X" matches. "R14=X" does not, because \s+ needs a space
		// before the "=". "XR14 = 1" does not, because \b finds no boundary between X and R.
		setDefault(TpfEnum.PARAMETER_DEAD_CODE_REG_EX, "^.*\\bR\\d+\\s+\\=.*$");
		// Unlike most SOURCE_ defaults this one does not begin with source/. It sits in
		// {$project-root}/tpf/data-dictionary/json, the same folder as
		// TARGET_DATA_DICTIONARY_JSON, and only the manual- prefix in the file name separates the
		// two.
		setDefault(TpfEnum.SOURCE_MANUAL_DD_JSON, "{$project-root}/tpf/data-dictionary/json/manual-data-dictionary.json");
		// Placed under {$project-root}/excel with the other Excel-load outputs (flag glossary,
		// term glossary, functional assignments) rather than under the tpf tree.
		setDefault(TpfEnum.TARGET_EXCEL_LOAD_DATA_DICTIONARY_JSON, "{$project-root}/excel/data-dictionary.json");
		// One comma-joined string of three identifiers, not a list object. Any splitting happens
		// wherever the value is read, so adding a name means extending this string with another
		// comma and the name.
		setDefault(TpfEnum.PARAMETER_INLINE_METHODS_VARIABLES, "LWR_S5_STAVPF24X,LWR_S8_NBRAPRV,LWR_S8_NBRUCUA2");
		// A second SOURCE_ default without the source/ prefix. It points into the same
		// tpf/list-files/inline-methods tree that the inline-methods targets below write to.
		setDefault(TpfEnum.SOURCE_INLINE_METHODS_VARIABLE_USAGE_RDF, "{$project-root}/tpf/list-files/inline-methods/rdf/variable-usage/variable-usage.rdf");
		// The inline-methods defaults from here through TARGET_INLINE_METHODS_LOGIC_GRAPHML all
		// sit under {$project-root}/tpf/list-files/inline-methods, split by output kind into
		// equiv-map, ngram, graphml, pseudo-code, pseudo-code-filtered, ast and conditions
		// subfolders.
		setDefault(TpfEnum.TARGET_INLINE_METHODS_EQUIV_MAP_JSON, "{$project-root}/tpf/list-files/inline-methods/equiv-map/json/*.json");
		// Names one fixed file, ngrams.json, whereas most neighbours end in *.<extension>, with a
		// * where a file name would go.
		setDefault(TpfEnum.TARGET_INLINE_METHODS_NGRAM_JSON, "{$project-root}/tpf/list-files/inline-methods/ngram/json/ngrams.json");
		setDefault(TpfEnum.TARGET_INLINE_METHODS_LOGIC_DEPENDENCY_GRAPHML, "{$project-root}/tpf/list-files/inline-methods/graphml/dependency/*.graphml");
		// Six pseudo-code text targets all use *.txt, so each keeps its own subfolder
		// (from-ast-combined, breath-first, depth-first, from-ast-constrained, constrained, text).
		// If two of them shared a folder, each pattern would also match the other's files.
		setDefault(TpfEnum.TARGET_INLINE_METHODS_PSEUDO_CODE_FROM_AST_COMBINED_TEXT, "{$project-root}/tpf/list-files/inline-methods/pseudo-code/from-ast-combined/*.txt");
		setDefault(TpfEnum.TARGET_INLINE_METHODS_PSEUDO_CODE_BREATH_FIRST_TEXT, "{$project-root}/tpf/list-files/inline-methods/pseudo-code/breath-first/*.txt");
		setDefault(TpfEnum.TARGET_INLINE_METHODS_PSEUDO_CODE_DEPTH_FIRST_TEXT, "{$project-root}/tpf/list-files/inline-methods/pseudo-code/depth-first/*.txt");
		setDefault(TpfEnum.TARGET_INLINE_METHODS_PSEUDO_CODE_FROM_AST_CONSTRAINED_TEXT, "{$project-root}/tpf/list-files/inline-methods/pseudo-code/from-ast-constrained/*.txt");
		setDefault(TpfEnum.TARGET_INLINE_METHODS_PSEUDO_CODE_CONSTRAINED_TEXT, "{$project-root}/tpf/list-files/inline-methods/pseudo-code/constrained/*.txt");
		// The three AST targets use the .ast-xml extension and sit in separate ast subfolders:
		// pseudo-code-constrained, graph-ast and pseudo-code-combined.
		setDefault(TpfEnum.TARGET_INLINE_METHODS_PSEUDO_CODE_CONSTRAINED_AST, "{$project-root}/tpf/list-files/inline-methods/ast/pseudo-code-constrained/*.ast-xml");
		setDefault(TpfEnum.TARGET_INLINE_METHODS_PSEUDO_CODE_GRAPH_AST, "{$project-root}/tpf/list-files/inline-methods/ast/graph-ast/*.ast-xml");
		setDefault(TpfEnum.TARGET_INLINE_METHODS_PSEUDO_CODE_GRAPH_TEXT, "{$project-root}/tpf/list-files/inline-methods/pseudo-code/text/*.txt");
		// The HTML output sits in pseudo-code/html beside pseudo-code/text. The filtered text goes
		// to pseudo-code-filtered/text, a sibling folder and not a child of pseudo-code.
		setDefault(TpfEnum.TARGET_INLINE_METHODS_PSEUDO_CODE_GRAPH_HTML, "{$project-root}/tpf/list-files/inline-methods/pseudo-code/html/*.html");
		setDefault(TpfEnum.TARGET_INLINE_METHODS_PSEUDO_CODE_GRAPH_FILTERED_TEXT, "{$project-root}/tpf/list-files/inline-methods/pseudo-code-filtered/text/*.txt");
		setDefault(TpfEnum.TARGET_INLINE_METHODS_CONDITIONS_CSV, "{$project-root}/tpf/list-files/inline-methods/conditions/csv/*.csv");
		setDefault(TpfEnum.TARGET_INLINE_METHODS_PSEUDO_CODE_COMBINED_AST, "{$project-root}/tpf/list-files/inline-methods/ast/pseudo-code-combined/*.ast-xml");
		// The seven GraphML variants (logic, logic-simplified, logic-final,
		// logic-final-constrained, logic-single, logic-single-combined, dependency) each have a
		// folder of their own under inline-methods/graphml, since all use *.graphml.
		setDefault(TpfEnum.TARGET_INLINE_METHODS_LOGIC_SINGLE_COMBINED_GRAPHML, "{$project-root}/tpf/list-files/inline-methods/graphml/logic-single-combined/*.graphml");
		setDefault(TpfEnum.TARGET_INLINE_METHODS_LOGIC_SINGLE_GRAPHML, "{$project-root}/tpf/list-files/inline-methods/graphml/logic-single/*.graphml");
		setDefault(TpfEnum.TARGET_INLINE_METHODS_LOGIC_FINAL_CONSTRAINED_GRAPHML, "{$project-root}/tpf/list-files/inline-methods/graphml/logic-final-constrained/*.graphml");
		setDefault(TpfEnum.TARGET_INLINE_METHODS_LOGIC_FINAL_GRAPHML, "{$project-root}/tpf/list-files/inline-methods/graphml/logic-final/*.graphml");
		setDefault(TpfEnum.TARGET_INLINE_METHODS_LOGIC_SIMPLIFIED_GRAPHML,	"{$project-root}/tpf/list-files/inline-methods/graphml/logic-simplified/*.graphml");
		setDefault(TpfEnum.TARGET_INLINE_METHODS_LOGIC_GRAPHML , "{$project-root}/tpf/list-files/inline-methods/graphml/logic/*.graphml");
		// Two fixed summary files under tpf/list-files/ngram. They are separate from the
		// inline-methods ngrams.json, which lives under the inline-methods tree.
		setDefault(TpfEnum.TARGET_VARIABLE_NGRAM_ANALYSIS_XLSX, "{$project-root}/tpf/list-files/ngram/excel/summary-ngram.xlsx");
		setDefault(TpfEnum.TARGET_NGRAM_JSON, "{$project-root}/tpf/list-files/ngram/json/summary-ngram.json");
		// Pass-one logic extraction writes GraphML and text into parallel graphml and text folders
		// under logic-extraction/pass1.
		setDefault(TpfEnum.TARGET_LOGIC_EXTRACTION_PASS_1_GRAPHML, "{$project-root}/tpf/list-files/logic-extraction/pass1/graphml/*.graphml");
		setDefault(TpfEnum.TARGET_LOGIC_EXTRACTION_PASS_1_TEXT, "{$project-root}/tpf/list-files/logic-extraction/pass1/text/*.txt");
		// A plain literal with no {$...} token.
		setDefault(TpfEnum.DUMMY, "dummy");
		// Shows the source layout: the literal source/, then the {$project-root} token, then a
		// subpath. Target defaults instead begin with the token itself, so inputs and outputs for
		// one project land in different trees.
		setDefault(TpfEnum.SOURCE_TECHNICAL_TERMS_LIST_TEXT, "source/{$project-root}/technical-terms/technical-terms.txt");
		setDefault(TpfEnum.SOURCE_CALL_GRAPH_SCOPE_RDF, "source/{$project-root}/call-graph-scope/call-graph-scope.rdf");
		// Macro work goes under tpf/macros. Filtered macros use the *.mac pattern, and the import
		// graph is two fixed files, one GraphML and one RDF.
		setDefault(TpfEnum.TARGET_FILTERED_MACROS, "{$project-root}/tpf/macros/filtered-macros/*.mac");
		setDefault(TpfEnum.TARGET_IMPORT_GRAPH_GRAPHML, "{$project-root}/tpf/macros/imports/graphml/macro-imports.graphml");
		setDefault(TpfEnum.TARGET_IMPORT_GRAPH_RDF, "{$project-root}/tpf/macros/imports/rdf/macro-imports.rdf");
		// The logic, ssa and ssa-isolation graphs each pair a graphml folder with an rdf folder.
		// The RDF partner of the logic graph, TARGET_LOGIC_GRAPH_RDF, is set further down, after
		// the global SSA block.
		setDefault(TpfEnum.TARGET_LOGIC_GRAPH_GRAPHML, "{$project-root}/tpf/list-files/logic/graphml/*.graphml");
		setDefault(TpfEnum.TARGET_SSA_GRAPH_GRAPHML, "{$project-root}/tpf/list-files/ssa/graphml/*.graphml");
		setDefault(TpfEnum.TARGET_SSA_GRAPH_RDF, "{$project-root}/tpf/list-files/ssa/rdf/*.rdf");
		setDefault(TpfEnum.TARGET_SSA_ISOLATION_GRAPH_GRAPHML, "{$project-root}/tpf/list-files/ssa-isolation/graphml/*.graphml");
		setDefault(TpfEnum.TARGET_SSA_ISOLATION_GRAPH_RDF, "{$project-root}/tpf/list-files/ssa-isolation/rdf/*.rdf");
		// The global SSA graph has three fixed-name variants, full, reduced- and
		// reduced-abstracted-, each written once to ssa-global/graphml and once to ssa-global/rdf.
		setDefault(TpfEnum.TARGET_SSA_GLOBAL_GRAPH_GRAPHML, "{$project-root}/tpf/list-files/ssa-global/graphml/global-variable-graph.graphml");
		setDefault(TpfEnum.TARGET_SSA_GLOBAL_GRAPH_RDF, "{$project-root}/tpf/list-files/ssa-global/rdf/global-variable-graph.rdf");
		setDefault(TpfEnum.TARGET_SSA_GLOBAL_REDUCED_GRAPH_GRAPHML, "{$project-root}/tpf/list-files/ssa-global/graphml/reduced-global-variable-graph.graphml");
		setDefault(TpfEnum.TARGET_SSA_GLOBAL_REDUCED_GRAPH_RDF, "{$project-root}/tpf/list-files/ssa-global/rdf/reduced-global-variable-graph.rdf");
		setDefault(TpfEnum.TARGET_SSA_GLOBAL_REDUCED_ABSTRACTED_GRAPH_GRAPHML, "{$project-root}/tpf/list-files/ssa-global/graphml/reduced-abstracted-global-variable-graph.graphml");
		setDefault(TpfEnum.TARGET_SSA_GLOBAL_REDUCED_ABSTRACTED_GRAPH_RDF, "{$project-root}/tpf/list-files/ssa-global/rdf/reduced-abstracted-global-variable-graph.rdf");
		
		setDefault(TpfEnum.TARGET_LOGIC_GRAPH_RDF, "{$project-root}/tpf/list-files/logic/rdf/*.rdf");
		// Boolean settings are stored as the text "false" or "true" and are not parsed in this
		// class.
		setDefault(TpfEnum.PARAMETER_SOURCE_FILTER_EXACT_MATCH, "false");
		setDefault(TpfEnum.TARGET_IDENTIFIER_PATTERNS_TEXT, "{$project-root}/tpf/identified-patterns/text/*.txt");
		// The JSON data dictionary is one fixed file, while the Excel data dictionary is a *.xlsx
		// pattern in a sibling excel folder.
		setDefault(TpfEnum.TARGET_DATA_DICTIONARY_JSON, "{$project-root}/tpf/data-dictionary/json/data-dictionary.json");
		setDefault(TpfEnum.TARGET_DATA_DICTIONARY_XLSX, "{$project-root}/tpf/data-dictionary/excel/*.xlsx");
		// Both op-code summaries share the folder opcodes/json and are told apart only by the
		// summary- versus summary-missing- file names.
		setDefault(TpfEnum.TARGET_OP_CODE_JSON, "{$project-root}/tpf/list-files/opcodes/json/summary-op-codes.json");
		setDefault(TpfEnum.TARGET_OP_CODE_MISSING_JSON, "{$project-root}/tpf/list-files/opcodes/json/summary-missing-op-codes.json");
		setDefault(TpfEnum.TARGET_COMMENT_SUMMARY_JSON, "{$project-root}/tpf/list-files/comment-summary/json/*.json");
		setDefault(TpfEnum.TARGET_VARIABLE_SUMMARY_JSON, "{$project-root}/tpf/list-files/variable-summary/json/*.json");
		// In *-results.xlsx, *-summary.xlsx and *-details.xlsx the * comes before a fixed suffix,
		// so with ABC in place of * the first reads ABC-results.xlsx. Each pattern has its own
		// folder.
		setDefault(TpfEnum.TARGET_LIST_RESULTS, "{$project-root}/tpf/list-files/results/*.txt");
		setDefault(TpfEnum.TARGET_LIST_RESULTS_XLSX, "{$project-root}/tpf/list-files/excel/*-results.xlsx");
		setDefault(TpfEnum.TARGET_VARIABLE_SUMMARY_XLSX, "{$project-root}/tpf/list-files/excel-variables/*-summary.xlsx");
		setDefault(TpfEnum.TARGET_VARIABLE_SUMMARY_DETAIL_XLSX, "{$project-root}/tpf/list-files/excel-variables-detail/*-details.xlsx");
		// Source listings match *.lst directly under the project's source folder.
		setDefault(TpfEnum.SOURCE_LIST_FILES, "source/{$project-root}/list-files/*.lst");
		// Business-content call graphs use wildcard GraphML and RDF patterns, whereas the external
		// call graph below names two fixed files.
		setDefault(TpfEnum.TARGET_CALL_GRAPH_GRAPHML, "{$project-root}/tpf/business-content/graphml/*.graphml");
		setDefault(TpfEnum.TARGET_CALL_GRAPH_RDF, "{$project-root}/tpf/business-content/rdf/*.rdf");
		setDefault(TpfEnum.TARGET_EXTERNAL_CALL_GRAPH_GRAPHML, "{$project-root}/tpf/external-call-graph/graphml/external-call-graph.graphml");
		setDefault(TpfEnum.TARGET_EXTERNAL_CALL_GRAPH_RDF, "{$project-root}/tpf/external-call-graph/rdf/external-call-graph.rdf");
		// Stored as the text "true", like the other switches.
		setDefault(TpfEnum.PARAMETER_REMOVE_DUPLICATES, "true");
		setDefault(TpfEnum.SOURCE_ROOT_ENTRY_LIST_TXT, "source/{$project-root}/root-entry-list/root-entry-list.txt");
		setDefault(TpfEnum.SOURCE_CALL_PATHS_CSV, "source/{$project-root}/message-isolation/isolation-paths.csv");
		// One of three .asm target patterns, each in a different folder: tpf/source-files here,
		// tpf/00_code for TARGET_MAIN and 00_main, outside tpf, for TARGET_ROOT.
		setDefault(TpfEnum.TARGET_MAIN_TPF, "{$project-root}/tpf/source-files/*.asm");
		// Two fixed operand-comment files, one JSON and one Excel, in parallel json and excel
		// folders.
		setDefault(TpfEnum.TARGET_ISOLATED_SIMPLIFIED_OPERAND_COMMENT_JSON, "{$project-root}/tpf/operand-comments/json/operand-comment.json");
		setDefault(TpfEnum.TARGET_ISOLATED_SIMPLIFIED_OPERAND_COMMENT_XLSX, "{$project-root}/tpf/operand-comments/excel/operand-comment.xlsx");
		// Simplified business-rule outputs split into detail, isolated and loops subfolders, each
		// divided again by csv or xlsx format.
		setDefault(TpfEnum.TARGET_ISOLATED_SIMPLIFIED_BUSINESS_LOGIC_DETAIL_CSV, "{$project-root}/tpf/simplified-tpf-business-rules/detail/csv/*.csv");
		setDefault(TpfEnum.TARGET_ISOLATED_SIMPLIFIED_BUSINESS_LOGIC_DETAIL_XLSX, "{$project-root}/tpf/simplified-tpf-business-rules/detail/xlsx/*.xlsx");
		setDefault(TpfEnum.TARGET_ISOLATED_SIMPLIFIED_BUSINESS_LOGIC_ISOLATED_CSV, "{$project-root}/tpf/simplified-tpf-business-rules/isolated/csv/*.csv");
		setDefault(TpfEnum.TARGET_ISOLATED_SIMPLIFIED_BUSINESS_LOGIC_ISOLATED_XLSX, "{$project-root}/tpf/simplified-tpf-business-rules/isolated/xlsx/*.xlsx");
		setDefault(TpfEnum.TARGET_ISOLATED_SIMPLIFIED_BUSINESS_LOGIC_ISOLATED_LOOPS_XLSX, "{$project-root}/tpf/simplified-tpf-business-rules/loops/xlsx/*.xlsx");
		// The non-isolated simplified AST uses *.tpf-ast-xml in its own simplified-tpf-ast folder.
		setDefault(TpfEnum.TARGET_SIMPLIFIED_TPF_AST, "{$project-root}/tpf/simplified-tpf-ast/*.tpf-ast-xml");
		// Shares the isolated-simplified-tpf-ast folder with TARGET_ISOLATED_SIMPLIFIED_TPF_AST,
		// and only the .asm versus .tpf-ast-xml extension keeps the two patterns apart. Making the
		// extensions equal would make both select the same files.
		setDefault(TpfEnum.TARGET_ISOLATED_SIMPLIFIED_TPF, "{$project-root}/tpf/isolated-simplified-tpf-ast/*.asm");
		setDefault(TpfEnum.TARGET_ISOLATED_SIMPLIFIED_TPF_AST, "{$project-root}/tpf/isolated-simplified-tpf-ast/*.tpf-ast-xml");
		// Every global macro output is a fixed file directly in tpf/macros. The macro-usage files
		// differ only by extension (rdf, json, csv, xlsx, html), and macro-list.txt and
		// macro-list.json share one base name.
		setDefault(TpfEnum.TARGET_GLOBAL_MACRO_USAGE_RDF, "{$project-root}/tpf/macros/macro-usage.rdf");
		setDefault(TpfEnum.TARGET_GLOBAL_MACRO_USAGE_JSON, "{$project-root}/tpf/macros/macro-usage.json");
		setDefault(TpfEnum.TARGET_MACRO_LIST_TEXT, "{$project-root}/tpf/macros/macro-list.txt");
		setDefault(TpfEnum.TARGET_GLOBAL_MACRO_USAGE_CSV, "{$project-root}/tpf/macros/macro-usage.csv");
		setDefault(TpfEnum.TARGET_GLOBAL_MACRO_USAGE_XLSX, "{$project-root}/tpf/macros/macro-usage.xlsx");
		setDefault(TpfEnum.TARGET_GLOBAL_MACRO_USAGE_FREQUENCY_CSV, "{$project-root}/tpf/macros/macro-usage-frequency.csv");
		setDefault(TpfEnum.TARGET_GLOBAL_MACRO_USAGE_FREQUENCY_XLSX, "{$project-root}/tpf/macros/macro-usage-frequency.xlsx");
		setDefault(TpfEnum.TARGET_GLOBAL_MACRO_USAGE_HTML, "{$project-root}/tpf/macros/macro-usage.html");
		setDefault(TpfEnum.TARGET_GLOBAL_MACRO_LIST_JSON, "{$project-root}/tpf/macros/macro-list.json");
		// The tpf/global-call-graph folder also receives the call-graph CSV, the global simplified
		// call graphs and the local call graph. The distinct fixed file names keep them apart.
		setDefault(TpfEnum.TARGET_GLOBAL_CALL_GRAPH_GRAPHML, "{$project-root}/tpf/global-call-graph/global-call-graph.graphml");
		setDefault(TpfEnum.TARGET_GLOBAL_CALL_GRAPH_RDF, "{$project-root}/tpf/global-call-graph/global-call-graph.rdf");
		setDefault(TpfEnum.PARAMETER_DETAIL_RESULTS, "true");
		// The reduced community graph is one fixed file in its own reduced-community folder.
		setDefault(TpfEnum.TARGET_REDUCED_COMMUNITY_GRAPH_GRAPHML, "{$project-root}/tpf/reduced-community/community.graphml");
		// Source-side data dictionary, read from source/{$project-root}/data-dictionary and
		// distinct from the several data-dictionary.json targets under tpf.
		setDefault(TpfEnum.SOURCE_EXTRACT_CODE_BLOCK_DATA_DICTIONARY, "source/{$project-root}/data-dictionary/data-dictionary.json");
		// Both strides hold the text "300", so the X and Y spacing defaults are equal. Like every
		// value here they stay strings.
		setDefault(TpfEnum.PARAMETER_BPMN_STRIDE_X, "300");
		setDefault(TpfEnum.PARAMETER_BPMN_STRIDE_Y, "300");
		// Three fixed community n-gram outputs, one JSON and two HTML, share the
		// tpf/ngram/community folder and differ by file name.
		setDefault(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_COMMUNITY_NGRAM_JSON, "{$project-root}/tpf/ngram/community/community.json");
		setDefault(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_COMMUNITY_DETAILS_NGRAM_HTML, "{$project-root}/tpf/ngram/community/community-details.html");
		setDefault(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_COMMUNITY_SUMMARY_NGRAM_HTML, "{$project-root}/tpf/ngram/community/community-summary.html");
		// The BPMN outputs use six sibling subfolders of tpf/bpmn (rdf, text, graphml,
		// graphml-reduced, json, bpmn), each with its own extension pattern.
		setDefault(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_BPMN_RDF, "{$project-root}/tpf/bpmn/rdf/*.rdf");
		setDefault(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_BPMN_TEXT, "{$project-root}/tpf/bpmn/text/*.txt");
		setDefault(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_BPMN_GRAPHML, "{$project-root}/tpf/bpmn/graphml/*.graphml");
		setDefault(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_BPMN_REDUCED_GRAPHML, "{$project-root}/tpf/bpmn/graphml-reduced/*.graphml");
		setDefault(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_BPMN_JSON, "{$project-root}/tpf/bpmn/json/*.json");
		setDefault(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_BPMN, "{$project-root}/tpf/bpmn/bpmn/*.bpmn");
		// The register trace writes per-name JSON and HTML into parallel json and html folders.
		setDefault(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_BUSINESS_REGISTER_TRACE_JSON, "{$project-root}/tpf/register-trace/json/*.json");
		setDefault(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_BUSINESS_REGISTER_TRACE_HTML, "{$project-root}/tpf/register-trace/html/*.html");
		// GraphML and RDF community graphs share tpf/community-graph and are separated only by
		// extension.
		setDefault(TpfEnum.TARGET_GLOBAL_COMMUNITY_GRAPH_GRAPHML, "{$project-root}/tpf/community-graph/*.graphml");
		setDefault(TpfEnum.TARGET_GLOBAL_COMMUNITY_GRAPH_RDF, "{$project-root}/tpf/community-graph/*.rdf");
		// Written to macros-html/glossary.html, the folder that TARGET_HTML_MACRO matches with
		// *.html, so that pattern also covers this glossary file.
		setDefault(TpfEnum.TARGET_EXCEL_LOAD_FLAG_GLOSSARY_HTML, "{$project-root}/macros-html/glossary.html");
		// Glossary workbooks match *.xlsx under source/{$project-root}/excel/glossary. The flag
		// and term glossaries are read from the sheets named by the two sheet-name defaults below.
		setDefault(TpfEnum.SOURCE_EXCEL_LOAD_GLOSSARY, "source/{$project-root}/excel/glossary/*.xlsx");
		setDefault(TpfEnum.TARGET_EXCEL_LOAD_FLAG_GLOSSARY_JSON, "{$project-root}/excel/flag-glossary/flag-glossary.json");
		setDefault(TpfEnum.TARGET_EXCEL_LOAD_TERM_GLOSSARY_JSON, "{$project-root}/excel/term-glossary/term-glossary.json");
		setDefault(TpfEnum.PARAMETER_EXCEL_LOAD_FLAG_GLOSSARY_SHEET_NAME, "Flags");
		setDefault(TpfEnum.PARAMETER_EXCEL_LOAD_TERM_GLOSSARY_SHEET_NAME, "Abbreviations");
		// Title rows for both glossaries default to "0", the first value in the counting these
		// column defaults also start from.
		setDefault(TpfEnum.PARAMETER_EXCEL_LOAD_FLAG_GLOSSARY_TITLE_ROW, "0");
		setDefault(TpfEnum.PARAMETER_EXCEL_LOAD_TERM_GLOSSARY_TITLE_ROW, "0");
		setDefault(TpfEnum.SOURCE_EXCEL_FUNCTIONAL_ASSIGNMENTS, "source/{$project-root}/excel/functional-assignments/*.xlsx");
		setDefault(TpfEnum.TARGET_EXCEL_LOAD_FUNCTIONAL_ASSIGNMENTS_JSON, "{$project-root}/excel/functional-assignments/functional-assignments.json");
		// The sheet name is kept character for character, including the space after the second
		// hyphen and the ending Catego, so any edit changes the default sheet name.
		setDefault(TpfEnum.PARAMETER_EXCEL_LOAD_FUNCTIONAL_ASSIGNMENTS_SHEET_NAME, "Package-Json- Functional Catego");
		setDefault(TpfEnum.PARAMETER_EXCEL_LOAD_FUNCTIONAL_ASSIGNMENTS_TITLE_ROW, "0");
		// The flag sheet defaults use five consecutive columns: flag 0, bit 1, hex 2,
		// description-when-true 3 and description-when-false 4. The last two keys are declared far
		// apart in the enum.
		setDefault(TpfEnum.PARAMETER_EXCEL_LOAD_FLAG_FLAG_COLUMN, "0");
		setDefault(TpfEnum.PARAMETER_EXCEL_LOAD_FLAG_BIT_COLUMN, "1");
		setDefault(TpfEnum.PARAMETER_EXCEL_LOAD_FLAG_HEX_COLUMN, "2");
		setDefault(TpfEnum.PARAMETER_EXCEL_LOAD_FLAG_DESCRIPTION_COLUMN_TRUE, "3");
		setDefault(TpfEnum.PARAMETER_EXCEL_LOAD_FLAG_DESCRIPTION_COLUMN_FALSE, "4");
		// Term glossary rows default to the name in column 0 and the value in column 1.
		setDefault(TpfEnum.PARAMETER_EXCEL_LOAD_TERM_GLOSSARY_NAME_COLUMN, "0");
		setDefault(TpfEnum.PARAMETER_EXCEL_LOAD_TERM_GLOSSARY_VALUE_COLUMN, "1");
		// Business-rule GraphML for the two passes goes to the sibling folders pass-1 and pass-2,
		// and the rule list goes to business-rule-extract as *.json.
		setDefault(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_BUSINESS_RULES_1_GRAPHML, "{$project-root}/tpf/extracted-business-rules/pass-1/*.graphml");
		setDefault(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_BUSINESS_RULES_2_GRAPHML, "{$project-root}/tpf/extracted-business-rules/pass-2/*.graphml");
		setDefault(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_BUSINESS_RULE_LIST_JSON, "{$project-root}/tpf/business-rule-extract/*.json");
		// The JSON frequency file lives under tpf/business-terms, but its CSV partner below lives
		// under business-terms without the tpf segment, so the two land in different trees.
		setDefault(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_BUSINESS_TERM_FREQUENCY_JSON, "{$project-root}/tpf/business-terms/frequency-analysis.json");
		setDefault(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_BUSINESS_TERM_FREQUENCY_CSV, "{$project-root}/business-terms/frequency-analysis.csv");
		// The navigator index sits in code-documentation at the project level. The per-block
		// documentation pattern EXTRACT_CODE_BLOCK_CODE_DOCUMENTATION_HTML uses
		// tpf/code-documentation instead.
		setDefault(TpfEnum.TARGET_GLOBAL_NAVIGATOR_HTML, "{$project-root}/code-documentation/index.html");
		// Raw and processed data-structure JSON use separate raw and processed folders with the
		// same *.json pattern.
		setDefault(TpfEnum.TARGET_GLOBAL_DATA_STRUCTURES_RAW_JSON, "{$project-root}/data-structures/json/raw/*.json");
		setDefault(TpfEnum.TARGET_GLOBAL_DATA_STRUCTURES_PROCESSED_JSON, "{$project-root}/data-structures/json/processed/*.json");
		// Both text-correction inputs, spelling.json and root-words.json, come from
		// source/{$project-root}/text-correction.
		setDefault(TpfEnum.SOURCE_GLOBAL_EXTRACT_SPELLING_CORRECTIONS_JSON, "source/{$project-root}/text-correction/spelling.json");
		setDefault(TpfEnum.SOURCE_ROOT_DATA_DICTIONARY_JSON, "source/{$project-root}/text-correction/root-words.json");
		setDefault(TpfEnum.EXTRACT_CODE_BLOCK_CALL_GRAPH_CSV, "{$project-root}/tpf/global-call-graph/global-call-graph.csv");
		setDefault(TpfEnum.EXTRACT_CODE_BLOCK_CODE_DOCUMENTATION_HTML, "{$project-root}/tpf/code-documentation/*.html");
		// The expansion depth and the threshold both default to the text "10". The top-directory
		// and memory switches default to "true".
		setDefault(TpfEnum.PARAMETER_USE_TOP_DIRECTORY_AS_CASE, "true");
		setDefault(TpfEnum.PARAMETER_DEPTH_OF_EXPANSION, "10");
		setDefault(TpfEnum.PARAMETER_INFASTRUCTURE_COMPONENT_THRESHOLD, "10");
		setDefault(TpfEnum.PARAMETER_MEMORY_DB, "true");
		// Each vertex field value is the {$client-name} token followed by a fixed suffix. The four
		// suffixes _CALLS, _CRUD, _API and _IMPORT keep the names distinct.
		setDefault(TpfEnum.VERTEX_FIELD_CALLS_NAME, "{$client-name}_CALLS");
		setDefault(TpfEnum.VERTEX_FIELD_CRUD, "{$client-name}_CRUD");
		setDefault(TpfEnum.VERTEX_FIELD_API, "{$client-name}_API");
		setDefault(TpfEnum.VERTEX_FIELD_IMPORT_NAME, "{$client-name}_IMPORT");
		// The bare source root. Every other default that begins with source/ extends this same
		// prefix.
		setDefault(TpfEnum.SOURCE_ROOT, "source/{$project-root}");
		setDefault(TpfEnum.TARGET_ROOT,	"{$project-root}/00_main/*.asm");
		setDefault(TpfEnum.SOURCE_FULL_SOURCE, "source/{$project-root}/*.asm");
		setDefault(TpfEnum.SOURCE_FULL_MACRO_SOURCE, "source/{$project-root}/*.mac");
		// The community membership page and the clustering log are fixed files, each in a folder
		// of its own under tpf.
		setDefault(TpfEnum.EXTRACT_CODE_BLOCK_COMMUNITY_MEMBERSHIP_HTML, "{$project-root}/tpf/community-membership/cluster.html");
		setDefault(TpfEnum.EXTRACT_CODE_BLOCK_CLUSTERING_LOG, "{$project-root}/tpf/cluster-log/cluster.txt");
		// The import graph goes to tpf/include-graph as fixed GraphML and RDF files.
		setDefault(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_IMPORTS_GRAPHML, "{$project-root}/tpf/include-graph/import-graph.graphml");
		setDefault(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_IMPORTS_RDF, "{$project-root}/tpf/include-graph/import-graph.rdf");
		// Four fixed Louvain files share tpf/louvain-call-graph: full and simplified, each as
		// GraphML and RDF.
		setDefault(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_LOUVAIN_GRAPHML, "{$project-root}/tpf/louvain-call-graph/louvain-call-graph.graphml");
		setDefault(TpfEnum.TARGET_LOUVAIN_GRAPH_RDF, "{$project-root}/tpf/louvain-call-graph/louvain-call-graph.rdf");
		setDefault(TpfEnum.TARGET_SIMPLIFIED_LOUVAIN_GRAPH_RDF, "{$project-root}/tpf/louvain-call-graph/louvain-simplified-call-graph.rdf");
		setDefault(TpfEnum.TARGET_GLOBAL_EXTRACT_TEXTUAL_CONTENT_JSON, "{$project-root}/tpf/textual-content/json/extracted-content.json");
		setDefault(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_LOUVAIN_SIMPLIFIED_GRAPHML, "{$project-root}/tpf/louvain-call-graph/louvain-simplified-call-graph.graphml");
		// The code-block global calls go to tpf/code-block-global-call-graph. Their file name,
		// global-call-graph.graphml, matches TARGET_GLOBAL_CALL_GRAPH_GRAPHML, and only the folder
		// keeps the two apart.
		setDefault(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_GLOBAL_CALLS_GRAPHML, "{$project-root}/tpf/code-block-global-call-graph/global-call-graph.graphml");
		setDefault(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_GLOBAL_SIMPLIFIED_CALLS_GRAPHML, "{$project-root}/tpf/global-call-graph/global-simplified-call-graph.graphml");
		setDefault(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_GLOBAL_SIMPLIFIED_CALLS_RDF, "{$project-root}/tpf/global-call-graph/global-simplified-call-graph.rdf");
		// The global data-flow graph is one fixed GraphML file under tpf/data-flow.
		setDefault(TpfEnum.TARGET_EXTRACT_CODE_DATA_FLOW_GRAPHML, "{$project-root}/tpf/data-flow/global-data-flow.graphml");
		setDefault(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_GLOBAL_CALLS_RDF, "{$project-root}/tpf/code-block-global-call-graph/global-call-graph.rdf");
		setDefault(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_LOCAL_CALLS_GRAPHML, "{$project-root}/tpf/global-call-graph/local-call-graph.graphml");
		setDefault(TpfEnum.TARGET_MAIN, "{$project-root}/tpf/00_code/*.asm");
		setDefault(TpfEnum.TARGET_EXTRACT_CODE_BLOCK, "{$project-root}/tpf/html/*.html");
		setDefault(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_MACRO_CODE, "{$project-root}/tpf/main-html/*.html");
		// The tpf/json folder holds the instruction map, the data dictionary and the
		// unprocessed-instructions file, and per-name register assignments go to its registers
		// subfolder.
		setDefault(TpfEnum.EXTRACT_CODE_BLOCK_INSTRUCTION_MAP_JSON_TARGET, "{$project-root}/tpf/json/instruction-map.json");
		// The AST stages use separate folders, ast-1, ast-2, ast-2s, ssa/ast, ssa/ast-reduced and
		// fallthru/ast, all with the .ast-xml pattern.
		setDefault(TpfEnum.EXTRACT_CODE_BLOCK_GROUP_LABELS_AST_TARGET, "{$project-root}/tpf/ast-1/*.ast-xml");
		setDefault(TpfEnum.EXTRACT_CODE_BLOCK_AST_CONDITIONALS_TARGET, "{$project-root}/tpf/ast-2/*.ast-xml");
		setDefault(TpfEnum.EXTRACT_CODE_BLOCK_AST_CONDITIONALS_SANATIZED_TARGET, "{$project-root}/tpf/ast-2s/*.ast-xml");
		setDefault(TpfEnum.EXTRACT_CODE_BLOCK_AST_SSA_REDUCED_TARGET, "{$project-root}/tpf/ssa/ast-reduced/*.ast-xml");
		setDefault(TpfEnum.EXTRACT_CODE_BLOCK_AST_FALLTHRU_TARGET, "{$project-root}/tpf/fallthru/ast/*.ast-xml");
		setDefault(TpfEnum.EXTRACT_CODE_BLOCK_AST_SSA_TARGET, "{$project-root}/tpf/ssa/ast/*.ast-xml");
		setDefault(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_DATA_DICTIONARY_HTML, "{$project-root}/tpf/html/data-dictionary.html");
		setDefault(TpfEnum.EXTRACT_CODE_BLOCK_DATA_DICTIONARY_JSON_TARGET, "{$project-root}/tpf/json/data-dictionary.json");
		// Full and reduced SSA GraphML go to the sibling folders ssa/graphml/full and
		// ssa/graphml/reduced.
		setDefault(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_SSA_GRAPHML, "{$project-root}/tpf/ssa/graphml/full/*.graphml");
		setDefault(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_SSA_REDUCED_GRAPHML, "{$project-root}/tpf/ssa/graphml/reduced/*.graphml");
		setDefault(TpfEnum.EXTRACT_CODE_BLOCK_REGISTER_ASSIGNMENTS_JSON_TARGET, "{$project-root}/tpf/json/registers/*.json");
		setDefault(TpfEnum.EXTRACT_CODE_BLOCK_UNUSED_JSON_TARGET, "{$project-root}/tpf/json/unprocessed-instructions.json");
		setDefault(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_LOCIC_STRUCTURE_GRAPHML, "{$project-root}/tpf/logic-structure/graphml/*.graphml");
		setDefault(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_GRAPHML, "{$project-root}/tpf/graphml/*.graphml");
		// The three pseudo-code text targets use the folders psedocode, psedocode-fragments and
		// psedocode-reduced, spelled as here, so the same spelling is needed to find the default
		// files.
		setDefault(TpfEnum.EXTRACT_CODE_BLOCK_PSEUDO_CODE_TARGET, "{$project-root}/tpf/psedocode/*.txt");
		setDefault(TpfEnum.EXTRACT_CODE_BLOCK_PSEUDO_FRAGMENTS_TARGET, "{$project-root}/tpf/psedocode-fragments/*.txt");
		setDefault(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_RDF, "{$project-root}/tpf/rdf/*.rdf");
		setDefault(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_BUSINESS_RULES_RDF, "{$project-root}/tpf/business-rules/rdf/*.rdf");
		setDefault(TpfEnum.EXTRACT_CODE_BLOCK_USED_JSON_TARGET, "{$project-root}/tpf/used/json/*.json");
		setDefault(TpfEnum.EXTRACT_CODE_BLOCK_PSEUDO_CODE_REDUCED_TARGET, "{$project-root}/tpf/psedocode-reduced/*.txt");
		setDefault(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_BUSINESS_RULES_GRAPHML, "{$project-root}/tpf/business-rules/graphml/*.graphml");
		setDefault(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_BUSINESS_RULES_REDUCED_PASS_1_GRAPHML, "{$project-root}/tpf/business-rules/reduction-pass-1/graphml/*.graphml");
		setDefault(TpfEnum.TARGET_EXTRACT_CODE_BLOCK_BUSINESS_RULES_REDUCED_PASS_1_RDF, "{$project-root}/tpf/business-rules/reduction-pass-1/rdf/*.rdf");
		setDefault(TpfEnum.TARGET_HTML_MACRO, "{$project-root}/macros-html/*.html");
		// Functional and functional-simple cluster graphs are fixed GraphML and RDF files, each
		// pair in its own folder.
		setDefault(TpfEnum.TARGET_FUNCTIONAL_CLUSTER_GRAPHML, "{$project-root}/tpf/functional-cluster/functional-cluster.graphml");
		setDefault(TpfEnum.TARGET_FUNCTIONAL_CLUSTER_RDF, "{$project-root}/tpf/functional-cluster/functional-cluster.rdf");
		setDefault(TpfEnum.TARGET_FUNCTIONAL_SIMPLE_CLUSTER_GRAPHML, "{$project-root}/tpf/functional-simple-cluster/functional-simple-cluster.graphml");
		setDefault(TpfEnum.TARGET_FUNCTIONAL_SIMPLE_CLUSTER_RDF, "{$project-root}/tpf/functional-simple-cluster/functional-simple-cluster.rdf");
		// Sits under a tika folder at the project level rather than under tpf.
		setDefault(TpfEnum.TARGET_PACKAGE_DESCRIPTION_JSON, "{$project-root}/tika/package-description/json/descriptions.json");
		setDefault(TpfEnum.TARGET_FUNCTIONAL_COMMUNITY_INTERFACES_GRAPHML, "{$project-root}/tpf/community-interface-graph/*.graphml");
		// The three intermediate functional-assignment files, title, desc and merge, share one
		// folder and differ by file-name suffix.
		setDefault(TpfEnum.TARGET_EXCEL_LOAD_FUNCTIONAL_ASSIGNMENTS_TITLE_JSON, "{$project-root}/excel/functional-assignments-intermediate/functional-assignments-title.json");
		setDefault(TpfEnum.TARGET_EXCEL_LOAD_FUNCTIONAL_ASSIGNMENTS_DESC_JSON, "{$project-root}/excel/functional-assignments-intermediate/functional-assignments-desc.json");
		setDefault(TpfEnum.TARGET_EXCEL_LOAD_FUNCTIONAL_ASSIGNMENTS_TITLE_DESC_MERGED_JSON, "{$project-root}/excel/functional-assignments-intermediate/functional-assignments-merge.json");
		// On the main assignments sheet the name comes from column 0 and the value from column 3.
		// On this title/description sheet the name is column 0, the title column 1 and the
		// description column 2.
		setDefault(TpfEnum.PARAMETER_EXCEL_LOAD_FUNCTIONAL_ASSIGNMENTS_TITLE_DESC_SHEET_NAME, "Functional category - updated");
		setDefault(TpfEnum.PARAMETER_EXCEL_LOAD_FUNCTIONAL_ASSIGNMENTS_NAME_COLUMN, "0");
		setDefault(TpfEnum.PARAMETER_EXCEL_LOAD_FUNCTIONAL_ASSIGNMENTS_VALUE_COLUMN, "3");
		setDefault(TpfEnum.PARAMETER_EXCEL_LOAD_FUNCTIONAL_ASSIGNMENTS_TITLE_NAME_COLUMN, "0");
		setDefault(TpfEnum.PARAMETER_EXCEL_LOAD_FUNCTIONAL_ASSIGNMENTS_TITLE_VALUE_COLUMN, "1");
		setDefault(TpfEnum.PARAMETER_EXCEL_LOAD_FUNCTIONAL_ASSIGNMENTS_DESC_VALUE_COLUMN, "2");
		setDefault(TpfEnum.SOURCE_INTERFACE_MODULES_TXT, "source/{$project-root}/source-interface/*.txt");
		// In *-isolated-call-graph the * comes before a fixed suffix. The intermediate pattern
		// reuses the same suffix in its own intermediate-call-graph folder, while the simplified
		// isolated graph is one fixed file.
		setDefault(TpfEnum.TARGET_ISOLATED_CALL_GRAPH_GRAPHML, "{$project-root}/tpf/isolated-call-graph/*-isolated-call-graph.graphml");
		setDefault(TpfEnum.TARGET_ISOLATED_INTERMEDIATE_CALL_GRAPH_GRAPHML, "{$project-root}/tpf/intermediate-call-graph/*-isolated-call-graph.graphml");
		setDefault(TpfEnum.TARGET_ISOLATED_CALL_GRAPH_RDF, "{$project-root}/tpf/isolated-call-graph/*-isolated-call-graph.rdf");
		setDefault(TpfEnum.TARGET_ISOLATED_SIMPLIFIED_CALL_GRAPH_GRAPHML,
				"{$project-root}/tpf/isolated-call-graph/isolated-simplifid-call-graph.graphml");
		// The extended outputs go to isolated-call-graph/extended. The Louvain GraphML and RDF
		// share the extended/graphml folder and the same stem, so only the extension tells them
		// apart, and the with-loops variant uses graphml-with-loops.
		setDefault(TpfEnum.TARGET_ISOLATED_CALL_GRAPH_EXTENDED_RDF, "{$project-root}/tpf/isolated-call-graph/extended/*-isolated-call-graph.rdf");
		setDefault(TpfEnum.TARGET_ISOLATED_CALL_GRAPH_EXTENDED_GRAPHML, "{$project-root}/tpf/isolated-call-graph/extended/*-isolated-simplifid-call-graph.graphml");
		setDefault(TpfEnum.TARGET_ISOLATED_CALL_GRAPH_EXTENDED_LOUVAIN_GRAPHML, "{$project-root}/tpf/isolated-call-graph/extended/graphml/*-isolated-simplifid-louvain-call-graph.graphml");
		setDefault(TpfEnum.TARGET_ISOLATED_CALL_GRAPH_EXTENDED_LOUVAIN_RDF, "{$project-root}/tpf/isolated-call-graph/extended/graphml/*-isolated-simplifid-louvain-call-graph.rdf");
		setDefault(TpfEnum.TARGET_ISOLATED_CALL_GRAPH_EXTENDED_WITH_LOOPS_LOUVAIN_GRAPHML, "{$project-root}/tpf/isolated-call-graph/extended/graphml-with-loops/*-isolated-simplifid-louvain-call-graph.graphml");
		setDefault(TpfEnum.TARGET_ISOLATED_CALL_GRAPH_EXTENDED_LOUVAIN_TXT, "{$project-root}/tpf/isolated-call-graph/extended/txt/*-isolated-simplifid-louvain-call-graph.txt");
		setDefault(TpfEnum.TARGET_ISOLATED_CALL_GRAPH_EXTENDED_LOUVAIN_XLSX, "{$project-root}/tpf/isolated-call-graph/extended/excel/*-isolated-simplifid-louvain-call-graph.xlsx");
		// The CRUD source is one fixed text file. Its JSON output is fixed, and the Excel output
		// pattern puts the * inside the name, after CRUD-Operations-.
		setDefault(TpfEnum.SOURCE_CRUD_TXT, "source/{$project-root}/CRUD-Operations/CRUD-Operations.txt");
		setDefault(TpfEnum.TARGET_CRUD_JSON, "{$project-root}/tpf/CRUD-Operations/CRUD-Operations.json");
		setDefault(TpfEnum.TARGET_CRUD_MACRO_USAGE_EXCEL, "{$project-root}/tpf/CRUD-Operations/CRUD-Operations-*.xlsx");
		// The functional community clusters use *-prefixed GraphML and RDF patterns, with plain
		// and simplified variants in separate folders.
		setDefault(TpfEnum.TARGET_FUNCTIONAL_COMMUNITY_CLUSTER_GRAPHML, "{$project-root}/tpf/functional-community-cluster/*-functional-community-cluster.graphml");
		setDefault(TpfEnum.TARGET_FUNCTIONAL_COMMUNITY_CLUSTER_RDF, "{$project-root}/tpf/functional-community-cluster/*-functional-community-cluster.rdf");
		setDefault(TpfEnum.TARGET_FUNCTIONAL_COMMUNITY_SIMPLIFIED_CLUSTER_GRAPHML, "{$project-root}/tpf/functional-community-simplified-cluster/*-functional-community-simplified-cluster.graphml");
		setDefault(TpfEnum.TARGET_FUNCTIONAL_COMMUNITY_SIMPLIFIED_CLUSTER_RDF, "{$project-root}/tpf/functional-community-simplified-cluster/*-functional-community-simplified-cluster.rdf");
		// Metrics are written as one fixed RDF file plus a *-metrics.xlsx pattern in the same
		// tpf/metrics folder.
		setDefault(TpfEnum.TARGET_METRICS_RDF, "{$project-root}/tpf/metrics/metrics.rdf");
		setDefault(TpfEnum.TARGET_METRICS_XLSX, "{$project-root}/tpf/metrics/*-metrics.xlsx");

		// Copies the static map so the caller gets its own HashMap. Entries added to or removed
		// from it leave the shared defaults unchanged.
		return new HashMap<>(map);
	}
	
	/**
	 * Binds the static map so each call site passes only a key and a value. It is called only from
	 * getDefaultValueKeyMap.
	 */
	private void setDefault(StandAloneEnum key, String value) {
		ParameterUtils.setDefault(key, value, map);
	}
}
