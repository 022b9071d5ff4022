/*
 * Builds a table of default text values for a command-line run, keyed by the constants of the
 * nested enum; most values are path patterns for input folders and for numbered stage output
 * folders, and the rest are flags, a cache size and database connection settings. The constructor
 * calls the private setDefault once for each default it supplies, and every such call passes the
 * key, the value and this instance's single map to ParameterUtils.setDefault. After construction
 * the map is never written again, so getDefaultValueKeyMap hands out copies of a finished table.
 */
package com.midadex.lang.cobol.standalone.pl1;

import com.midadex.framework.constants.StandAloneEnum;
import com.midadex.framework.standalone.IValidatingParameters;
import com.midadex.framework.standalone.StandAloneUtils;
import com.midadex.framework.utilities.bre.ParameterUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Implementing IValidatingParameters lets a generic runner obtain this table through
 * getDefaultValueKeyMap without knowing the concrete keys.
 */
public class Pl1Parameters implements IValidatingParameters {

	/**
	 * The enum implements StandAloneEnum so that its constants can serve as keys of the
	 * Map<StandAloneEnum, String> below; a new setting needs both a constant here and, if it
	 * should have a default, a setDefault call in the constructor.
	 */
	public enum Pl1Enum implements StandAloneEnum {

		/**
		 * The order of these constants does not affect lookups, because values are stored in a
		 * HashMap keyed by the constant itself rather than by position.
		 */
		PARAMETER_SOURCE_FILTER,

		PARAMETER_RUN_SINGLE_STEP,

		ABSTRACT_CODE_JSON_TARGET_PATH,

		ABSTRACT_CODE_RDF_TARGET_PATH,

		ABSTRACT_CODE_TARGET_PATH,

		ACTIVE_SOURCE,

		CACHE_LAZYWRITE,

		CACHE_THRESHOLD,

		CLASSIFY_DOCUMENT_TYPE,

		CLEAR_TARGETS,

		CLIENT_NAME,

		DATABASE_BUSINESS_ABBREVIATIONS,

		DATABASE_DATA_DICTIONARY,

		DRIVER,

		EXTRACTLOGICFLOW_ISOLATED_LOGIC_FLAT_HTML_NAME,

		EXTRACTLOGICFLOW_ISOLATED_LOGIC_HTML_NAME,

		EXTRACTLOGICFLOW_ISOLATED_LOGIC_JSON_NAME,

		EXTRACTLOGICFLOW_SOURCE_JSON_1_NAME,

		EXTRACTLOGICFLOW_SOURCE_JSON_2_NAME,

		EXTRACTLOGICFLOW_TARGET_DEBUG_NAME,

		EXTRACTLOGICFLOW_TARGET_GRAPHML_NAME,

		EXTRACTLOGICFLOW_TARGET_HTML_NAME,

		EXTRACTLOGICFLOW_TARGET_PATH_NAME,

		ISOLATE_PATH,

		ISOLATE_PATH_SELECTION,

		ISOLATE_PATH_SINGLE,

		MEMORY_DB,

		METRICS_TARGET_CSV_PATH,

		METRICS_TARGET_XLSX_PATH,

		METRICS_TARGET_XLSX_PATH_1,

		METRICS_TARGET_XLSX_PATH_2,

		METRICS_TARGET_PATH,

		NAME_DATABASE_CREDENTIALS,

		OVERWRITE,

		PASSWORD,

		PROCEDURE_FLOW_TARGET_PATH,

		PROCESS_ASSEMBLER,

		PROJECT_ROOT,

		REPORT_DUPLICATES_TARGET_PATH,

		SOURCE_EXCELLOADBUSINESSABBREVIATIONS_PATH_NAME,

		SOURCE_EXCELLOADDATADICTIONARY_PATH_NAME,

		SOURCE_PL1,

		SOURCE_PL1_ERRORS,

		TARGET_ASSEMBLER,

		TARGET_ASSEMBLER_AST_CONDITIONALS,

		TARGET_ASSEMBLER_AST_FALLTHRU,

		TARGET_ASSEMBLER_AST_SSA,

		TARGET_ASSEMBLER_AST_SSA_REDUCED,

		TARGET_ASSEMBLER_BUSINESS_RULES_GRAPHML,

		TARGET_ASSEMBLER_BUSINESS_RULES_RDF,

		TARGET_ASSEMBLER_BUSINESS_RULES_REDUCED_PASS_1_GRAPHML,

		TARGET_ASSEMBLER_BUSINESS_RULES_REDUCED_PASS_1_RDF,

		TARGET_ASSEMBLER_DATA_DICTIONARY_HTML,

		TARGET_ASSEMBLER_DATA_DICTIONARY_JSON,

		TARGET_ASSEMBLER_GRAPHML,

		TARGET_ASSEMBLER_GROUP_LABELS_AST,

		TARGET_ASSEMBLER_INSTRUCTION_MAP_JSON,

		TARGET_ASSEMBLER_LOCIC_STRUCTURE_GRAPHML,

		TARGET_ASSEMBLER_PSEUDO_CODE,

		TARGET_ASSEMBLER_PSEUDO_CODE_REDUCED,

		TARGET_ASSEMBLER_PSEUDO_FRAGMENTS,

		TARGET_ASSEMBLER_RDF,

		TARGET_ASSEMBLER_REGISTER_ASSIGNMENTS_JSON,

		TARGET_ASSEMBLER_SOURCE,

		TARGET_ASSEMBLER_SSA_GRAPHML,

		TARGET_ASSEMBLER_SSA_REDUCED_GRAPHML,

		TARGET_ASSEMBLER_UNUSED_JSON,

		TARGET_ASSEMBLER_USED_JSON,

		TARGET_COBOL_SOURCE,

		TARGET_EXCELLOADBUSINESSABBREVIATIONS_JSON,

		TARGET_EXCELLOADDATADICTIONARY_JSON,

		TARGET_EXTEND_POSSIBLE_VALUES_JSON_POSSIBLE_VALUES_PATH,

		TARGET_PL1_SOURCE,

		TARGET_PREPROCESS,

		TARGET_PREPROCESS_INITIAL,

		TARGET_STRUCTURE_AST,

		TARGET_STRUCTURE_ERROR_PATH,

		TARGET_STRUCTURE_GLOBAL_CALL_GRAPHML,

		TARGET_STRUCTURE_GLOBAL_CALL_RDF,

		TARGET_STRUCTURE_GLOBAL_IMPORTS_GRAPHML,

		TARGET_STRUCTURE_GLOBAL_IMPORTS_RDF,

		TARGET_STRUCTURE_LOCAL_CALL_GRAPHML,

		TARGET_STRUCTURE_LOCAL_CALL_RDF,

		TARGET_STRUCTURE_LOGIC_GRAPHML,

		TARGET_STRUCTURE_LOGIC_RDF,

		TARGET_STRUCTURE_LOGIC_REDUCED_GRAPHML,

		TARGET_STRUCTURE_LOGIC_REDUCED_RDF,

		TARGET_STRUCTURE_LOUVAIN_CALL_GRAPHML,

		TARGET_STRUCTURE_LOUVAIN_CALL_RDF,

		TARGET_STRUCTURE_LOUVAIN_INPUT,

		TARGET_STRUCTURE_PSEUDO_CODE,

		TARGET_STRUCTURE_PSEUDO_CODE_REDUCED,

		TARGET_STRUCTURE_SSA_GRAPHML,

		TARGET_STRUCTURE_SSA_RDF,

		TARGET_STRUCTURE_TEXT,

		TARGET_TOKENIZE,

		TARGET_UNKNOWN_SOURCE,

		URL,

		USER,

		VERTEX_FIELD_GLOBAL_CALLS,

		VERTEX_FIELD_GLOBAL_IMPORT,

		VERTEX_FIELD_GROUP_NAME,

		VERTEX_FIELD_MAIN, 

		DEBUG_LEVEL, 
		
		ROOT, 

		TARGET_RPG_SOURCE;
	

		/**
		 * Naming is not defined per constant; the constant is handed to the shared
		 * StandAloneUtils.getName, so the text it returns follows whatever rule that utility
		 * applies.
		 */
		@Override
		public String getName() {
			return StandAloneUtils.getName(this);
		}

	}

	/**
	 * Each new instance builds its own map from scratch, so two instances never share entries, and
	 * the tokens such as {$project-root} and {$client-name} are passed on as literal text without
	 * being substituted here.
	 */
	public Pl1Parameters() {

		setDefault( Pl1Enum.PARAMETER_SOURCE_FILTER, "" );

		setDefault( Pl1Enum.PARAMETER_RUN_SINGLE_STEP, "" );
		// The folder name is written with Unicode escapes, which javac turns into characters
		// before compiling, so the literal keeps its meaning whatever encoding the source file is
		// saved in.
		setDefault( Pl1Enum.SOURCE_PL1, "source/{$project-root}/Host Resource/J_YTM11_SOURCE\uff08\u524d\u534a\uff09_\u4f9d\u983c\u30c6\u3099\u30fc\u30bf/*.txt" );
		// Source patterns start with a source/ prefix in front of the project-root token, while
		// the stage outputs below start directly with the token.
		setDefault( Pl1Enum.SOURCE_PL1_ERRORS, "source/{$project-root}/files-with-issues/*.txt" );
		setDefault( Pl1Enum.CLASSIFY_DOCUMENT_TYPE, "false" );
		setDefault( Pl1Enum.ACTIVE_SOURCE, "source-pl1" );
		setDefault( Pl1Enum.TARGET_RPG_SOURCE, "<<enter value here>>" );
		setDefault( Pl1Enum.ROOT, "../data" );
		// Stage folders carry two-digit prefixes (00, 01, 02, 03, and later 06, 10 to 13, 30, 99),
		// so a plain sorted directory listing shows them in that numeric order, for example
		// 00_processed-initial before 01_processed.
		setDefault( Pl1Enum.TARGET_PREPROCESS_INITIAL, "{$project-root}/pl1/00_processed-initial/*.pl1-preprocessed" );
		setDefault( Pl1Enum.TARGET_PREPROCESS, "{$project-root}/pl1/01_processed/*.pl1-preprocessed" );
		setDefault( Pl1Enum.TARGET_PL1_SOURCE, "{$project-root}/pl1/00_pl1/*.pl1" );
		setDefault( Pl1Enum.TARGET_ASSEMBLER_SOURCE, "{$project-root}/asm/00_asm/*.asm" );
		setDefault( Pl1Enum.TARGET_UNKNOWN_SOURCE, "{$project-root}/unknown/00_unknown/*.txt" );
		setDefault( Pl1Enum.TARGET_COBOL_SOURCE, "{$project-root}/unknown/00_cobol/*.txt" );
		setDefault( Pl1Enum.TARGET_TOKENIZE, "{$project-root}/pl1/02_tokenize/*.pl1-token-xml" );
		setDefault( Pl1Enum.TARGET_STRUCTURE_AST, "{$project-root}/pl1/03_structure/ast/*.pl1-ast-xml" );
		// Error trees use the same .pl1-ast-xml extension as the normal trees at
		// TARGET_STRUCTURE_AST and are told apart only by the ast-errors folder.
		setDefault( Pl1Enum.TARGET_STRUCTURE_ERROR_PATH, "{$project-root}/pl1/03_structure/ast-errors/*.pl1-ast-xml" );
		setDefault( Pl1Enum.TARGET_STRUCTURE_LOCAL_CALL_RDF,
			"{$project-root}/pl1/03_structure/rdf/local-calls/*.rdf" );
		setDefault( Pl1Enum.TARGET_STRUCTURE_LOCAL_CALL_GRAPHML,
			"{$project-root}/pl1/03_structure/graphml/local-calls/*.graphml" );
		// Unlike the per-file * patterns around it, this and the other global entries name one
		// fixed file each, such as global-calls.rdf.
		setDefault( Pl1Enum.TARGET_STRUCTURE_GLOBAL_CALL_RDF,
			"{$project-root}/pl1/03_structure/rdf/global-calls.rdf" );
		setDefault( Pl1Enum.TARGET_STRUCTURE_GLOBAL_CALL_GRAPHML,
			"{$project-root}/pl1/03_structure/graphml/global-calls.graphml" );
		setDefault( Pl1Enum.TARGET_STRUCTURE_GLOBAL_IMPORTS_RDF,
			"{$project-root}/pl1/03_structure/rdf/global-imports.rdf" );
		setDefault( Pl1Enum.TARGET_STRUCTURE_GLOBAL_IMPORTS_GRAPHML,
			"{$project-root}/pl1/03_structure/graphml/global-imports.graphml" );
		setDefault( Pl1Enum.TARGET_STRUCTURE_LOGIC_GRAPHML,
			"{$project-root}/pl1/03_structure/graphml/logic/*.graphml" );
		setDefault( Pl1Enum.TARGET_STRUCTURE_LOGIC_RDF,
			"{$project-root}/pl1/03_structure/rdf/logic/*.rdf" );
		setDefault( Pl1Enum.TARGET_STRUCTURE_PSEUDO_CODE,
			"{$project-root}/pl1/03_structure/pseudo-code/logic/*.txt" );
		setDefault( Pl1Enum.TARGET_STRUCTURE_LOGIC_REDUCED_GRAPHML,
			"{$project-root}/pl1/03_structure/graphml/logic-reduced/*.graphml" );
		setDefault( Pl1Enum.TARGET_STRUCTURE_LOGIC_REDUCED_RDF,
			"{$project-root}/pl1/03_structure/rdf/logic-reduced/*.rdf" );
		setDefault( Pl1Enum.TARGET_STRUCTURE_PSEUDO_CODE_REDUCED,
			"{$project-root}/pl1/03_structure/pseudo-code-reduced/logic/*.txt" );
		setDefault( Pl1Enum.TARGET_STRUCTURE_LOUVAIN_CALL_RDF,
			"{$project-root}/pl1/03_structure/louvain/rdf/*.rdf" );
		setDefault( Pl1Enum.TARGET_STRUCTURE_LOUVAIN_CALL_GRAPHML,
			"{$project-root}/pl1/03_structure/louvain/graphml/*.graphml" );
		setDefault( Pl1Enum.TARGET_STRUCTURE_LOUVAIN_INPUT,
			"{$project-root}/pl1/03_structure/louvain/input-text/*.txt" );
		// Each graph kind appears in pairs, one GraphML pattern and one RDF pattern, placed in
		// sibling graphml and rdf folders under the same stage.
		setDefault( Pl1Enum.TARGET_STRUCTURE_SSA_GRAPHML, "{$project-root}/pl1/03_structure/ssa/graphml/*.graphml" );
		setDefault( Pl1Enum.TARGET_STRUCTURE_SSA_RDF, "{$project-root}/pl1/03_structure/ssa/rdf/*.rdf" );
		setDefault( Pl1Enum.TARGET_ASSEMBLER_PSEUDO_CODE_REDUCED,
			"{$project-root}/asm/psedocode-reduced/*.txt" );
		setDefault( Pl1Enum.TARGET_ASSEMBLER_REGISTER_ASSIGNMENTS_JSON,
			"{$project-root}/asm/json/registers/*.json" );
		// The reduced trees go to ast-reduced, a sibling of the ast folder set for
		// TARGET_ASSEMBLER_AST_SSA two lines below, so the two outputs never overwrite each other.
		setDefault( Pl1Enum.TARGET_ASSEMBLER_AST_SSA_REDUCED,
			"{$project-root}/asm/ssa/ast-reduced/*.ast-xml" );
		setDefault( Pl1Enum.TARGET_ASSEMBLER_AST_FALLTHRU, "{$project-root}/asm/fallthru/ast/*.ast-xml" );
		setDefault( Pl1Enum.TARGET_ASSEMBLER_AST_SSA, "{$project-root}/asm/ssa/ast/*.ast-xml" );
		// A single JSON file rather than a per-input pattern, like the data-dictionary and
		// instruction-map entries further down.
		setDefault( Pl1Enum.TARGET_ASSEMBLER_UNUSED_JSON,
			"{$project-root}/asm/json/unprocessed-instructions.json" );
		setDefault( Pl1Enum.TARGET_ASSEMBLER_AST_CONDITIONALS, "{$project-root}/asm/ast-2/*.ast-xml" );
		setDefault( Pl1Enum.TARGET_ASSEMBLER_BUSINESS_RULES_GRAPHML,
			"{$project-root}/asm/business-rules/graphml/*.graphml" );
		setDefault( Pl1Enum.TARGET_ASSEMBLER_BUSINESS_RULES_REDUCED_PASS_1_GRAPHML,
			"{$project-root}/asm/business-rules/reduction-pass-1/graphml/*.graphml" );
		setDefault( Pl1Enum.TARGET_ASSEMBLER_BUSINESS_RULES_REDUCED_PASS_1_RDF,
			"{$project-root}/asm/business-rules/reduction-pass-1/rdf/*.rdf" );
		setDefault( Pl1Enum.TARGET_ASSEMBLER_LOCIC_STRUCTURE_GRAPHML,
			"{$project-root}/asm/logic-structure/graphml/*.graphml" );
		setDefault( Pl1Enum.TARGET_ASSEMBLER_DATA_DICTIONARY_HTML,
			"{$project-root}/asm/html/data-dictionary.html" );
		setDefault( Pl1Enum.TARGET_ASSEMBLER_DATA_DICTIONARY_JSON,
			"{$project-root}/asm/json/data-dictionary.json" );
		setDefault( Pl1Enum.TARGET_ASSEMBLER_GRAPHML, "{$project-root}/asm/graphml/*.graphml" );
		setDefault( Pl1Enum.TARGET_ASSEMBLER_GROUP_LABELS_AST, "{$project-root}/asm/ast-1/*.ast-xml" );
		setDefault( Pl1Enum.TARGET_ASSEMBLER_INSTRUCTION_MAP_JSON,
			"{$project-root}/asm/json/instruction-map.json" );
		setDefault( Pl1Enum.TARGET_ASSEMBLER_PSEUDO_CODE, "{$project-root}/asm/psedocode/*.txt" );
		setDefault( Pl1Enum.TARGET_ASSEMBLER_PSEUDO_FRAGMENTS, "{$project-root}/asm/psedocode-fragments/*.txt" );
		setDefault( Pl1Enum.TARGET_ASSEMBLER_RDF, "{$project-root}/asm/rdf/*.rdf" );
		setDefault( Pl1Enum.TARGET_ASSEMBLER_BUSINESS_RULES_RDF,
			"{$project-root}/asm/business-rules/rdf/*.rdf" );
		setDefault( Pl1Enum.TARGET_ASSEMBLER_SSA_GRAPHML,
			"{$project-root}/asm/ssa/graphml/full/*.graphml" );
		setDefault( Pl1Enum.TARGET_ASSEMBLER_SSA_REDUCED_GRAPHML,
			"{$project-root}/asm/ssa/graphml/reduced/*.graphml" );
		setDefault( Pl1Enum.TARGET_ASSEMBLER, "{$project-root}/asm/html/*.html" );
		setDefault( Pl1Enum.TARGET_ASSEMBLER_USED_JSON, "{$project-root}/asm/used/json/*.json" );
		setDefault( Pl1Enum.TARGET_STRUCTURE_TEXT,
			"{$project-root}/pl1/03_structure/unused_labels/*.txt" );
		// These three names are the client-name token followed by a fixed suffix; if the token
		// were replaced by ABC, the value would read ABC_MAIN, ABC_IMPORT and ABC_CALLS.
		setDefault( Pl1Enum.VERTEX_FIELD_MAIN, "{$client-name}_MAIN" );
		setDefault( Pl1Enum.VERTEX_FIELD_GLOBAL_IMPORT, "{$client-name}_IMPORT" );
		setDefault( Pl1Enum.VERTEX_FIELD_GLOBAL_CALLS, "{$client-name}_CALLS" );
		// The two inputs here point into the 11_ and 10_ folders, while every output below goes
		// into a 13_ folder, so these steps read what earlier-numbered stages wrote.
		setDefault( Pl1Enum.EXTRACTLOGICFLOW_SOURCE_JSON_1_NAME,
			"{$project-root}/pl1/11_variable-tracing/json/variable-data-dictionary/*.json" );
		setDefault( Pl1Enum.EXTRACTLOGICFLOW_SOURCE_JSON_2_NAME,
			"{$project-root}/pl1/10_redefines_mapping/json/data-division-synonym/*.json" );
		setDefault( Pl1Enum.EXTRACTLOGICFLOW_TARGET_DEBUG_NAME,
			"{$project-root}/pl1/13_logic-graph/debug/*.txt" );
		setDefault( Pl1Enum.EXTRACTLOGICFLOW_TARGET_GRAPHML_NAME,
			"{$project-root}/pl1/13_logic-graph/graphml/*.graphml" );
		setDefault( Pl1Enum.EXTRACTLOGICFLOW_TARGET_HTML_NAME,
			"{$project-root}/pl1/13_logic-graph/html/*.html" );
		setDefault( Pl1Enum.EXTRACTLOGICFLOW_TARGET_PATH_NAME,
			"{$project-root}/pl1/13_logic-graph/rdf/*.rdf" );
		setDefault( Pl1Enum.EXTRACTLOGICFLOW_ISOLATED_LOGIC_JSON_NAME,
			"{$project-root}/pl1/13_isolated-single-logic-graph/json/*.json" );
		setDefault( Pl1Enum.EXTRACTLOGICFLOW_ISOLATED_LOGIC_HTML_NAME,
			"{$project-root}/pl1/13_isolated-single-logic-graph/html/*.html" );
		// The flat HTML variant has its own 13_isolated-single-logic-graph-flat folder instead of
		// sharing the html folder set just above.
		setDefault( Pl1Enum.EXTRACTLOGICFLOW_ISOLATED_LOGIC_FLAT_HTML_NAME,
			"{$project-root}/pl1/13_isolated-single-logic-graph-flat/html/*.html" );
		// The single and the general isolated graphs go to different 13_ folders, one of them
		// marked single, so their GraphML files stay apart.
		setDefault( Pl1Enum.ISOLATE_PATH_SINGLE,
			"{$project-root}/pl1/13_isolated-single-logic-graph/graphml/*.graphml" );
		setDefault( Pl1Enum.ISOLATE_PATH,
			"{$project-root}/pl1/13_isolated-logic-graph/graphml/*.graphml" );
		setDefault( Pl1Enum.ISOLATE_PATH_SELECTION, "Module.????" );
		setDefault( Pl1Enum.TARGET_EXTEND_POSSIBLE_VALUES_JSON_POSSIBLE_VALUES_PATH,
			"test/pl1/12_extend_possible_values/json/possible-values/*.json" );
		// Spreadsheet inputs are matched by *.xlsx patterns, while their converted results at the
		// next two keys are each one fixed JSON file.
		setDefault( Pl1Enum.SOURCE_EXCELLOADBUSINESSABBREVIATIONS_PATH_NAME,
			"source/{$project-root}/excel/business-abbreviations/*.xlsx" );
		setDefault( Pl1Enum.SOURCE_EXCELLOADDATADICTIONARY_PATH_NAME,
			"source/{$project-root}/data-dictionary/*.xlsx" );
		setDefault( Pl1Enum.TARGET_EXCELLOADBUSINESSABBREVIATIONS_JSON,
			"{$project-root}/excel/business-abbreviations.json" );
		setDefault( Pl1Enum.TARGET_EXCELLOADDATADICTIONARY_JSON,
			"{$project-root}/excel/data-dictionary.json" );
		setDefault( Pl1Enum.PROCEDURE_FLOW_TARGET_PATH,
			"{$project-root}/pl1/30_procedural-generation/html/*.html" );
		// All summary outputs are fixed file names under 99_summary-results, so each run writes to
		// the same files in place.
		setDefault( Pl1Enum.METRICS_TARGET_PATH,
			"{$project-root}/pl1/99_summary-results/metrics/html/metrics-summary.html" );
		setDefault( Pl1Enum.METRICS_TARGET_CSV_PATH,
			"{$project-root}/pl1/99_summary-results/metrics/csv/metrics-summary.csv" );
		setDefault( Pl1Enum.METRICS_TARGET_XLSX_PATH,
			"{$project-root}/pl1/99_summary-results/metrics/csv/metrics-summary.xlsx" );
		setDefault( Pl1Enum.METRICS_TARGET_XLSX_PATH_1,
			"{$project-root}/pl1/99_summary-results/metrics/csv/metrics-summary-1.xlsx" );
		setDefault( Pl1Enum.METRICS_TARGET_XLSX_PATH_2,
			"{$project-root}/pl1/99_summary-results/metrics/csv/metrics-summary-2.xlsx" );
		setDefault( Pl1Enum.ABSTRACT_CODE_TARGET_PATH, "{$project-root}/pl1/06_abstract/*.pl1-ast-xml" );
		setDefault( Pl1Enum.ABSTRACT_CODE_JSON_TARGET_PATH, "{$project-root}/pl1/06_abstract/json/*.json" );
		// The abstract stage writes per-file trees and JSON but gathers its RDF into the single
		// abstract-code.rdf.
		setDefault( Pl1Enum.ABSTRACT_CODE_RDF_TARGET_PATH, "{$project-root}/pl1/06_abstract/rdf/abstract-code.rdf" );
		setDefault( Pl1Enum.REPORT_DUPLICATES_TARGET_PATH,
			"{$project-root}/pl1/99_summary-results/cloned-paragraphs/duplicate-summary.html" );
		// Flags are kept as the text true or false, since the map holds only String values;
		// whoever reads them must parse the text.
		setDefault( Pl1Enum.PROCESS_ASSEMBLER, "true" );
		setDefault( Pl1Enum.CLEAR_TARGETS, "false" );

		// База данных
		setDefault( Pl1Enum.MEMORY_DB, "true" );
		// The threshold is text as well; 5000000 parsed as a number still fits in a Java int,
		// whose maximum is 2147483647.
		setDefault( Pl1Enum.CACHE_LAZYWRITE, "true" );
		setDefault( Pl1Enum.CACHE_THRESHOLD, "5000000" );

		// Database names follow the same token-plus-suffix form as the vertex fields, for example
		// ABC_DATA_DICTIONARY if the token became ABC.
		setDefault( Pl1Enum.DATABASE_BUSINESS_ABBREVIATIONS, "{$client-name}_BUSINESS_ABBREVATIONS" );
		setDefault( Pl1Enum.DATABASE_DATA_DICTIONARY, "{$client-name}_DATA_DICTIONARY" );
		setDefault( Pl1Enum.VERTEX_FIELD_GROUP_NAME, "{$client-name}_DUPLICATES" );
		setDefault( Pl1Enum.DEBUG_LEVEL, "none" );		
		// The driver is given as a fully qualified class name in a string, so it is not checked
		// against the classpath at compile time.
		setDefault( Pl1Enum.DRIVER, "com.mysql.jdbc.Driver" );
		// This name joins the token with a dot, whereas the other client-name values above join it
		// with an underscore.
		setDefault( Pl1Enum.NAME_DATABASE_CREDENTIALS, "{$client-name}.CREDENTIALS" );
		setDefault( Pl1Enum.OVERWRITE, "true" );
		setDefault( Pl1Enum.PASSWORD, "<password>" );
		setDefault( Pl1Enum.URL, "jdbc" );
		setDefault( Pl1Enum.USER, "dev" );

	}

	/**
	 * Binds every default to this instance's map, so the constructor only has to name the key and
	 * the value; how a repeated key is treated is left to ParameterUtils.setDefault.
	 */
	private void setDefault( StandAloneEnum key, String value ) {

		ParameterUtils.setDefault( key, value, map );

	}

	/**
	 * Although written after the constructor, this initializer runs before the constructor body,
	 * as Java runs instance field initializers first, so setDefault never sees a null map.
	 */
	private Map<StandAloneEnum, String> map = new HashMap<>();

	/**
	 * Returns a new HashMap on every call, so a caller can add, change or remove entries without
	 * touching this instance's table, and two calls give two distinct maps with equal contents.
	 */
	@Override
	public Map<StandAloneEnum, String> getDefaultValueKeyMap() {
		// The copy is shallow, but that is enough here because the keys are enum constants and the
		// values are immutable Strings.
		return new HashMap<>( map );
	}

}
