/*
 * Builds a table of default text values for a large set of parameter keys and hands out copies of
 * it. GDEnums supplies the keys. The constructor runs a long run of setDefault calls, and each one
 * passes a key, a string and this instance's private map to ParameterUtils.setDefault.
 * getDefaultValueKeyMap returns a new HashMap built from that map, so callers work on their own
 * copy. Every value is a String, whether it is a path pattern, a flag such as "true", a count such
 * as "25" or a class name; nothing in this class parses, checks or resolves them.
 */
package com.midadex.lang.cobol.standalone.gather.dependencies;

import com.midadex.framework.constants.StandAloneEnum;
import com.midadex.framework.standalone.IValidatingParameters;
import com.midadex.framework.standalone.StandAloneUtils;
import com.midadex.framework.utilities.bre.ParameterUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Default values for the parameters used by the COBOL dependency gathering tasks.
 */
public class GDParameters implements IValidatingParameters {
    /**
     * Holds the same text as the default the constructor gives
     * TARGET_STRUCTURE_INTERNAL_GRAPH_GRAPHML. The constructor passes its own literal there, not
     * this constant, so editing one of the two does not change the other. Being public static
     * final, it can be read without building a GDParameters instance.
     */
    public static final String _$PROJECT_ROOT_COBOL_04_STRUCTURE_INTERNAL_CALL_GRAPH_GRAPHML_GRAPHML = "{$project-root}/cobol/04_structure/internal-call-graph/graphml/*.graphml";
    /**
     * Same text as the default passed for TARGET_FILE_ACCESS_TEST_CASE_JSON in the constructor.
     * That call uses its own literal, so the two strings only agree while both are edited
     * together.
     */
    public static final String _$PROJECT_ROOT_FILE_ACCESS_TEST_CASES_JSON_ = "{$project-root}/file-access-test-cases/*.json";
    /**
     * Same text as the default passed for SOURCE_FILE_ACCESS_TEST_CASES_TEXT. Like other
     * source-side defaults it starts with "source/" ahead of the {$project-root} token, while most
     * target-side defaults start with the token itself. It names one fixed file rather than a *
     * pattern.
     */
    public static final String _SOURCE_$PROJECT_ROOT_FILE_ACCESS_TEST_CASES_TXT_ = "source/{$project-root}/file-access-test-cases/test-cases.txt";
    /**
     * Same text as the default passed for TARGET_EXCEL_LOAD_BASE_FILE_ACCESS_TEST_CASE_JSON, again
     * written out separately in the constructor. It names one fixed file under the excel folder.
     */
    public static final String _$PROJECT_ROOT_EXCEL_BASE_FILE_ACCESS_TEST_CASE_JSON_ = "{$project-root}/excel/base-file-access-test-case.json";

    /**
     * Key type for the defaults table. Implementing StandAloneEnum lets its constants be passed to
     * setDefault and used as keys of the Map<StandAloneEnum, String>. Enum constants compare and
     * hash by identity, so a same-named constant from another StandAloneEnum would be a different
     * key. Declaration order fixes ordinal() and the order of values(). That order is not
     * alphabetical, and inserting a constant in the middle shifts the ordinal of every constant
     * after it, while adding one just before the closing semicolon leaves existing ordinals alone.
     */
    public enum GDEnums implements StandAloneEnum {

        /**
         * The constructor gives this key the text "default", the same word it uses for
         * PARAMETER_PROCESSING_MODE.
         */
        GRAPH_TYPE,
        /**
         * The constructor passes no default for this key, so the map built here gets nothing for
         * it from this class. Several defaults, such as the VERTEX_FIELD names and the database
         * names, contain a {$client-name} token, and this class never substitutes anything for
         * that token.
         */
        CLIENT_NAME,
        /**
         * No setDefault call names this key, so it gets no default here. Most path defaults below
         * begin with the {$project-root} token, with or without a leading "source/", and that
         * token is stored unresolved.
         */
        PROJECT_ROOT,
        /**
         * Defaulted to the text "dummy".
         */
        DUMMY,
        /**
         * Defaulted to the text "5". Like the other numeric settings it stays a string here; any
         * conversion to a number happens wherever the value is read, not in this class.
         */
        PARAMETER_MAX_RECURSIONS,
        /**
         * Defaulted to "true". Boolean settings in this class are written as the lower-case
         * strings "true" or "false", never as Boolean values, because setDefault accepts only a
         * String.
         */
        PARAMETER_CACHE_LAZYWRITE,
        /**
         * Defaulted to "5000000". As text it needs no range, and if it is later parsed as an int
         * it fits, since 5,000,000 is far below Integer.MAX_VALUE of 2,147,483,647.
         */
        PARAMETER_CACHE_THRESHOLD,
        PARAMETER_CLEAR_TARGETS,
        /**
         * This key and the next are defaulted to "{$client-name}_BUSINESS_ABBREVATIONS" and
         * "{$client-name}_DATA_DICTIONARY", so the two names differ only in the text after the
         * shared token.
         */
        PARAMETER_DATABASE_BUSINESS_ABBREVIATIONS,
        PARAMETER_DATABASE_DATA_DICTIONARY,
        /**
         * Defaulted to the upper-case text "NONE"; any comparison against it happens outside this
         * class, and this class does not normalise case.
         */
        PARAMETER_DEBUG_LEVEL,
        /**
         * Defaulted to the fully qualified name of a JDBC driver class. It is held only as text;
         * nothing here loads the class or opens a connection.
         */
        PARAMETER_DRIVER,
        /**
         * The four abbreviation settings default to sheet "Sheet1", title row "0", variable-name
         * column "0" and business-name column "1". This is the same sheet/0/0/1 layout used for
         * the data dictionary, glossary, linkage-section and transaction-code lookups.
         */
        PARAMETER_EXCEL_LOAD_ABBREVIATIONS_BUSINESS_NAME_COLUMN,
        PARAMETER_EXCEL_LOAD_ABBREVIATIONS_SHEET_NAME,
        PARAMETER_EXCEL_LOAD_ABBREVIATIONS_TITLE_ROW,
        PARAMETER_EXCEL_LOAD_ABBREVIATIONS_VARIABLE_NAME_COLUMN,
        PARAMETER_EXCEL_LOAD_DATA_DICTIONARY_BUSINESS_NAME_COLUMN,
        PARAMETER_EXCEL_LOAD_DATA_DICTIONARY_SHEET_NAME,
        PARAMETER_EXCEL_LOAD_DATA_DICTIONARY_TITLE_ROW,
        PARAMETER_EXCEL_LOAD_DATA_DICTIONARY_VARIABLE_NAME_COLUMN,
        /**
         * The linkage-section and transaction-code lookup settings take the layout "Sheet1", title
         * row "0", name column "0" and value column "1". Changing one of these sets does not
         * change the others, because each key gets its own setDefault call.
         */
        PARAMETER_EXCEL_LINKAGE_SECTION_CALLS_NAME_COLUMN,
        PARAMETER_EXCEL_LINKAGE_SECTION_CALLS_SHEET_NAME,
        PARAMETER_EXCEL_LINKAGE_SECTION_CALLS_TITLE_ROW,
        PARAMETER_EXCEL_LINKAGE_SECTION_CALLS_VALUE_COLUMN,
        PARAMETER_EXCEL_LOAD_TRANS_CODE_LOOKUP_NAME_COLUMN,
        PARAMETER_EXCEL_LOAD_TRANS_CODE_LOOKUP_SHEET_NAME,
        PARAMETER_EXCEL_LOAD_TRANS_CODE_LOOKUP_TITLE_ROW,
        PARAMETER_EXCEL_LOAD_TRANS_CODE_LOOKUP_VALUE_COLUMN,
        /**
         * Defaulted to "false", like most feature switches in this class.
         * PARAMETER_PROCESS_BRACKET_AND_OR_LOGIC, PARAMETER_TAG_EACH_RULE,
         * PARAMETER_REGRESSION_TEST and PARAMETER_DISPLAY_BRE_HEADER are among the switches that
         * default to "true" instead.
         */
        PARAMETER_EXTRACTLOGICFLOW_SHOW_CLUSTERING,
        /**
         * Defaulted to "false". The matching source SOURCE_EXCEL_LOAD_CICS_TRANS_CODE_LOOKUP and
         * target TARGET_EXCEL_LOAD_CICS_TRANS_CODE_LOOKUP_JSON still get path defaults whatever
         * this switch holds.
         */
        PARAMETER_HAS_CICS_TRANS_CODE_LOOKUP,
        /**
         * Defaulted to "program-text". PARAMETER_ISOLATE_PATH_SELECTION gets its own separate
         * default further down.
         */
        PARAMETER_ISOLATE_EXTRACTLOGICFLOW_RESOLVER_TYPE,
        PARAMETER_ISOLATE_PATH_SELECTION,
        PARAMETER_MEMORY_DB,
        /**
         * Its default "{$client-name}.CREDENTIALS" joins the token to the suffix with a dot, while
         * the other client-name defaults use an underscore.
         */
        PARAMETER_NAME_DATABASE_CREDENTIALS,
        PARAMETER_OUTPUT_LEVEL,
        PARAMETER_OVERWRITE,
        PARAMETER_PASSWORD,
        /**
         * Defaulted to "false". The BMS source pattern and the BMS preprocess, tokenize and
         * structure targets still get path defaults of their own regardless.
         */
        PARAMETER_PROCESS_BMS,
        /**
         * Defaulted to an empty string, the same text used for the selection and filter keys that
         * have no preset value.
         */
        PARAMETER_RUN_SINGLE_STEP,
        PARAMETER_SKIP_DATA_COLLECTION,
        PARAMETER_SKIP_TASK_IF_TARGET_EXISTS,
        /**
         * This key defaults to an empty string, and its companion
         * PARAMETER_SOURCE_FILTER_EXACT_MATCH defaults to "false"; the two are set by separate
         * calls, so either can be changed alone.
         */
        PARAMETER_SOURCE_FILTER,
        PARAMETER_SOURCE_FILTER_EXACT_MATCH,
        PARAMETER_TERMINATE_LOOP,
        PARAMETER_TRACE_VARIABLE_NAME,
        PARAMETER_URL,
        PARAMETER_USE_SAX_PROCESSING,
        PARAMETER_USER,
        /**
         * Defaulted to "../data", a relative path that does not use the {$project-root} token and
         * climbs one level with "..". SOURCE_BMS_GRAMMAR and TARGET_BRE_UNITTEST_ACTUAL are the
         * other defaults that start with "..".
         */
        ROOT,
        /**
         * Its default starts with "../" and points into a resources folder outside the
         * source/{$project-root} layout used by the other SOURCE keys.
         */
        SOURCE_BMS_GRAMMAR,
        SOURCE_BMS,
        SOURCE_CONFIG_PATH,
        SOURCE_EXCEL_LOAD_BUSINESS_ABBREVIATIONS_PATH,
        SOURCE_EXCEL_LOAD_CICS_TRANS_CODE_LOOKUP,
        SOURCE_EXCEL_LOAD_DATA_DICTIONARY_PATH,
        SOURCE_INCLUDE_PATH_1,
        SOURCE_INCLUDE_PATH_2,
        SOURCE_INCLUDE_PATH_3,
        SOURCE_INCLUDE_PATH_4,
        SOURCE_INCLUDE_PATH_5,
        SOURCE_INCLUDE_PATH_6,
        SOURCE_INCLUDE_PATH_7,
        SOURCE_INCLUDE_PATH_8,
        SOURCE_INCLUDE_PATH_9,
        /**
         * SOURCE_MAIN defaults to the COBOL folder and SOURCE_MAIN_UNFILTERED to a separate
         * COBOL-Unfilteered folder. Both match *.cbl, so files are told apart by folder, not by
         * extension.
         */
        SOURCE_MAIN,
        SOURCE_MAIN_UNFILTERED,
        /**
         * The three token-fragment keys are SOURCE keys, yet their defaults start with
         * {$project-root}/cobol/04_isolate_token_streams, without the "source/" prefix. Each adds
         * a division subfolder under the folder that TARGET_STRUCTURE_TOKEN_FRAGMENTS writes to,
         * so they read from that target's output tree.
         */
        SOURCE_TOKEN_FRAGMENT_ENVIRONMENT_DIVISION,
        SOURCE_TOKEN_FRAGMENT_DATA_DIVISION,
        /**
         * The data dictionary and glossary sheet settings again take "Sheet1" with title row "0",
         * name column "0" and value column "1". They are separate keys from the
         * PARAMETER_EXCEL_LOAD_DATA_DICTIONARY_* set, which uses the same values.
         */
        PARAMETER_DATA_DICTIONARY_NAME_COLUMN,
        PARAMETER_DATA_DICTIONARY_SHEET_NAME,
        PARAMETER_DATA_DICTIONARY_TITLE_ROW,
        PARAMETER_DATA_DICTIONARY_VALUE_COLUMN,
        /**
         * The ten DD-name keys are declared in the order 1, 10, 2, 3, …, 9, so values() and
         * ordinal() list _10 second, not last. The constructor sets all ten to an empty string.
         */
        PARAMETER_ERROR_DDNAME_1,
        PARAMETER_ERROR_DDNAME_10,
        PARAMETER_ERROR_DDNAME_2,
        PARAMETER_ERROR_DDNAME_3,
        PARAMETER_ERROR_DDNAME_4,
        PARAMETER_ERROR_DDNAME_5,
        PARAMETER_ERROR_DDNAME_6,
        PARAMETER_ERROR_DDNAME_7,
        PARAMETER_ERROR_DDNAME_8,
        PARAMETER_ERROR_DDNAME_9,
        /**
         * Both base-file-access test-case sheet settings default to an empty string, unlike the
         * other sheet and title-row keys, which get "Sheet1" and "0".
         */
        PARAMETER_EXCEL_BASE_FILE_ACCESS_TEST_CASE_SHEET_NAME,
        PARAMETER_EXCEL_BASE_FILE_ACCESS_TEST_CASE_TITLE_ROW,
        PARAMETER_GLOSSARY_NAME_COLUMN,
        PARAMETER_GLOSSARY_SHEET_NAME,
        PARAMETER_GLOSSARY_TITLE_ROW,
        PARAMETER_GLOSSARY_VALUE_COLUMN,
        PARAMETER_OUTCOME,
        /**
         * Defaulted to "WS-,TEST--". If a reader splits it on commas, the parts are "WS-" and
         * "TEST--"; this class keeps it as one string.
         */
        PARAMETER_VARIABLE_EXCLUSION_LIST,
        SOURCE_BLOCK_TEXT,
        SOURCE_CTRL,
        SOURCE_DATA_DICTIONARY_XLSX,
        SOURCE_EXCEL_LOAD_BASE_FILE_ACCESS_TEST_CASE,
        SOURCE_FILE_ACCESS_TEST_CASES_TEXT,
        SOURCE_GLOSSARY_CONSTRAINT_TEXT,
        SOURCE_GLOSSARY_XLSX,
        SOURCE_JCL,
        SOURCE_JOBNET_TXT,
        SOURCE_PROC,
        /**
         * SOURCE_RDF_1 and SOURCE_RDF_2 default to DB.rdf and call.rdf inside a folder named "RDF
         * FILES". That folder name contains a space, so any code that splits these paths on
         * whitespace or puts them on a command line has to keep the space intact.
         */
        SOURCE_RDF_1,
        SOURCE_RDF_2,
        SOURCE_ROOT,
        SOURCE_TOKEN_FRAGMENT_PROCEDURE_DIVISION,
        SOURCE_VARIABLE_LIST_TEXT,
        /**
         * The TARGET keys from here on name output locations. Most defaults begin with the bare
         * {$project-root} token. They end either in a * pattern for per-file outputs or in one
         * fixed file name such as merged.rdf.
         */
        TARGET_STRUCTURE_FILE_CONTROL_AST,
        TARGET_STRUCTURE_FILE_CONTROL_JSON,
        TARGET_ABSTRACT_CODE_JSON,
        TARGET_ABSTRACT_CODE_RDF,
        TARGET_ABSTRACT_CODE,
        TARGET_CLIENT_PREPROCESSOR_INCLUDE,
        TARGET_CLIENT_PREPROCESSOR_MAIN,
        /**
         * Although a TARGET key, its default begins with "source/" and points at a
         * files-with-issues folder inside the source tree, not the project output tree.
         */
        TARGET_COBOL_ERRORS,
        TARGET_COPY_INCLUDE,
        TARGET_EXCEL_LOAD_BUSINESS_ABBREVIATIONS_JSON,
        TARGET_EXCEL_LOAD_CICS_TRANS_CODE_LOOKUP_JSON,
        TARGET_EXCEL_LOAD_LINKAGE_SECTION_CALLS_JSON,
        TARGET_ASSEMBLER_SOURCE,
        TARGET_CALLED_BY_MAP_JSON,
        TARGET_COBOL_SOURCE,
        TARGET_COMBINED_CONSTRAINED_VARIABLE_LIST_TEXT,
        TARGET_COMBINED_CONSTRAINED_VARIABLE_SOURCE_LIST_TEXT,
        TARGET_CONSTRAINED_VARIABLE_LIST_TEXT,
        TARGET_CONSTRAINED_VARIABLE_SOURCE_LIST_TEXT,
        TARGET_CRUD_GRAPHML,
        TARGET_CRUD_RDF,
        TARGET_DATA_DICTIONARY_JSON,
        TARGET_DEPENDENCY_GRAPH_BIFRUCATED_GRAPHML,
        TARGET_DEPENDENCY_GRAPH_BIFRUCATED_RDF,
        TARGET_DEPENDENCY_GRAPH_GRAPHML,
        TARGET_DEPENDENCY_GRAPH_RDF,
        TARGET_EXCEL_LOAD_BASE_FILE_ACCESS_TEST_CASE_JSON,
        TARGET_EXCEL_LOAD_DATA_DICTIONARY_CONSOLADATED_GLOSSARY_HTML,
        TARGET_EXCEL_LOAD_DATA_DICTIONARY_CONSOLADATED_GLOSSARY_JSON,
        TARGET_EXCEL_LOAD_DATA_DICTIONARY_JSON,
        TARGET_EXCEL_LOAD_DATA_DICTIONARY_NGRAM_HTML,
        TARGET_EXCEL_LOAD_DATA_DICTIONARY_NGRAM_SELECTION_HTML,
        TARGET_EXCEL_LOAD_DATA_DICTIONARY_NGRAM_SELECTION_JSON,
        TARGET_EXCEL_LOAD_DATA_DICTIONARY_NGRAM_STATS_SELECTION_HTML,
        TARGET_EXTEND_POSSIBLE_VALUES_JSON_POSSIBLE_VALUES,
        TARGET_EXTRACT_CALL_DB_CSV,
        TARGET_EXTRACT_CALL_DB_GRAPHML,
        TARGET_EXTRACT_CALL_DB_JSON,
        TARGET_EXTRACT_CALL_DB_RDF,
        TARGET_EXTRACT_CALL_GRAPH_CSV,
        TARGET_EXTRACT_CALL_GRAPH_GRAPHML,
        TARGET_EXTRACT_CALL_GRAPH_HTML,
        TARGET_EXTRACT_CALL_GRAPH_RDF,
        TARGET_EXTRACT_CALL_LOUVAIN_GRAPHML,
        TARGET_EXTRACT_CALL_LOUVAIN_RDF,
        TARGET_EXTRACT_CALL_LOUVAIN_WEIGHTS_TXT,
        TARGET_EXTRACT_CALL_SCREEN_GRAPHML,
        TARGET_EXTRACTED_LABEL_NAMES_FROM_EXEC_SQL_JSON,
        TARGET_EXTRACTLOGICFLOW_DATA_DIVISION_SYNOMYM_JSON,
        TARGET_EXTRACTLOGICFLOW_DEBUG_NAME,
        TARGET_EXTRACTLOGICFLOW_GRAPHML,
        TARGET_EXTRACTLOGICFLOW_HTML,
        TARGET_EXTRACTLOGICFLOW_ISOLATE_PATH_SINGLE,
        TARGET_EXTRACTLOGICFLOW_ISOLATE_PATH,
        TARGET_EXTRACTLOGICFLOW_ISOLATED_LOGIC_FLAT_HTML_NAME,
        TARGET_EXTRACTLOGICFLOW_ISOLATED_LOGIC_HTML_NAME,
        TARGET_EXTRACTLOGICFLOW_ISOLATED_LOGIC_JSON_NAME,
        TARGET_EXTRACTLOGICFLOW_LOGIC_GRAPH_GRAPHML,
        TARGET_EXTRACTLOGICFLOW_LOGIC_GRAPH_RDF,
        TARGET_EXTRACTLOGICFLOW_LOGIC_GRAPH_REDUCED_GRAPHML,
        TARGET_EXTRACTLOGICFLOW_LOGIC_GRAPH_REDUCED_RDF,
        TARGET_EXTRACTLOGICFLOW_PSEUDO_CODE_REDUCED,
        TARGET_EXTRACTLOGICFLOW_PSEUDO_CODE,
        TARGET_EXTRACTLOGICFLOW_RDF,
        TARGET_EXTRACTLOGICFLOW_VARIABLE_ABBREVIATIONS,
        TARGET_EXTRACTLOGICFLOW_VARIABLE_DATA_DICTIONARY_JSON,
        TARGET_EXTRACTREDEFINESMAPPING_TARGET_HTML_1_NAME,
        TARGET_EXTRACTREDEFINESMAPPING_TARGET_HTML_2_NAME,
        TARGET_EXTRACTREDEFINESMAPPING_TARGET_JSON_1_NAME,
        TARGET_EXTRACTREDEFINESMAPPING_TARGET_SYNOMYM_JSON,
        TARGET_EXTRACTREDEFINESMAPPING,
        TARGET_FILE_ACCESS_TEST_CASE_CSV,
        TARGET_FILE_ACCESS_TEST_CASE_JSON,
        TARGET_FINAL_DEPENDENCY_GRAPH_RDF,
        TARGET_FREQUENCY_ANALYSIS_HTML,
        TARGET_FREQUENCY_ANALYSIS_INTEGRATED_GRAPHML,
        TARGET_FREQUENCY_ANALYSIS_SUMMARY_HTML,
        TARGET_GLOSSARY_JSON,
        TARGET_INCLUDE_GRAPHML_GLOBAL,
        TARGET_INCLUDE_GRAPHML_LOCAL,
        TARGET_INCLUDE_HTML_GLOBAL,
        TARGET_INCLUDE_RDF_GLOBAL,
        TARGET_INCLUDE_RDF_LOCAL,
        /**
         * TARGET_INVENTORY_INITIAL and TARGET_INVENTORY name two fixed HTML files side by side in
         * the inventory folder, not * patterns.
         */
        TARGET_INVENTORY_INITIAL,
        TARGET_INVENTORY,
        TARGET_IO_MAP_JSON,
        TARGET_JCL_PREPROCESS,
        TARGET_JCL_NO_COMMENT,
        TARGET_JCL_PROC_MAP_ERROR_VARIABLES_JSON,
        TARGET_JCL_PROC_MERGE_AST,
        TARGET_JCL_PROC_MERGE_GRAPHML,
        TARGET_JCL_PROC_INTERGRATED_MERGE_GRAPHML,
        TARGET_JCL_PROC_INTERGRATED_MERGE_RDF,
        TARGET_JCL_PROC_MERGE_JSON,
        TARGET_JCL_PROC_MERGE_RDF,
        TARGET_JCL_PROC_MERGE_REDUCED_GRAPHML,
        TARGET_JCL_PROC_MERGE_REDUCED_RDF,
        TARGET_JCL_PROC_SUMMARY_DATA_FLOW_CSV,
        TARGET_JCL_STEPS_JSON,
        TARGET_JCL_STRUCTURE,
        TARGET_JCL_TOKENIZER,
        TARGET_JOBNET_GRAPHML,
        TARGET_JOBNET_GROUP_GRAPHML,
        TARGET_JOBNET_GROUP_RDF,
        TARGET_JOBNET_RDF,
        TARGET_LINKAGE_SECTION_CALL_LOOKUP_CSV,
        TARGET_MAIN,
        TARGET_MERGED_GLOSSARY_XLSX,
        TARGET_MERGED_GRAPHML,
        TARGET_MERGED_RDF,
        TARGET_METRICS_CSV,
        TARGET_METRICS_XLSX,
        TARGET_METRICS,
        TARGET_MISSING_INCLUDES,
        TARGET_MISSING_MODULES_GLOBAL,
        TARGET_OUTCOME_GRAPH_GRAPHML,
        TARGET_OUTCOME_GRAPH_RDF,
        TARGET_OUTCOME,
        TARGET_PARTITIONED_DATA_DICTIONARY_STRUCTURE_JSON,
        TARGET_PL1_SOURCE,
        TARGET_PREPROCESSOR_BMS,
        TARGET_PREPROCESSOR_INCLUDE,
        TARGET_PREPROCESSOR_PRE_MAIN,
        TARGET_PREPROCESSOR_MAIN,
        TARGET_PROC_PREPROCESS,
        TARGET_PROC_NO_COMMENT,
        TARGET_PROC_STEPS_JSON,
        TARGET_PROC_STRUCTURE,
        TARGET_PROC_TOKENIZER,
        TARGET_PROCEDURE_FLOW,
        TARGET_PROCESS_REPLACING_MAIN,
        TARGET_PULL_SOURCE_HTML_MISSING_MODULES,
        TARGET_REPORT_CLONED_CODE_XLSX,
        TARGET_REPORT_COPIED_CODE_XLSX,
        TARGET_REVERSETOKENIZE,
        TARGET_RPG_SOURCE,
        TARGET_SINGLE_FILES,
        TARGET_STRUCTURE_BMS_HTML,
        TARGET_STRUCTURE_BMS_JSON,
        TARGET_STRUCTURE_BMS,
        TARGET_STRUCTURE_DATA_STRUCTURE_JSON,
        TARGET_STRUCTURE_DATA_STRUCTURE_ALL_JSON,
        TARGET_STRUCTURE_DATA_STRUCTURE_ALL_XLSX,
        TARGET_STRUCTURE_DATA_STRUCTURE_COMBINED_XLSX,
        TARGET_STRUCTURE_DATA_STRUCTURE_MEMORY_MAP_HTML,
        TARGET_STRUCTURE_DD_LEVEL88_JSON,
        TARGET_STRUCTURE_DD_RDF,
        TARGET_STRUCTURE_DD_REDEFINES_GRAPHML,
        TARGET_STRUCTURE_DD_REDEFINES_RDF,
        TARGET_STRUCTURE_DD_STRUCTURE_TREE_GRAPHML,
        TARGET_STRUCTURE_DD_STRUCTURE_TREE_RDF,
        TARGET_STRUCTURE_DD,
        TARGET_STRUCTURE_ERROR_PATH,
        TARGET_STRUCTURE_FILE_DESCRIPTION_JSON,
        TARGET_STRUCTURE_INTERNAL_GRAPH_GRAPHML,
        TARGET_STRUCTURE_INTERNAL_GRAPH_RDF,
        TARGET_STRUCTURE_IO_CONTROL_JSON,
        TARGET_STRUCTURE_META_COBOL_JSON,
        /**
         * TARGET_STRUCTURE_INITIAL_PATH, TARGET_STRUCTURE_PATH and TARGET_STRUCTURE_ERROR_PATH are
         * sibling folders, ast-initial, ast and ast-error, under cobol/04_structure. All three use
         * the *.cobol-ast-xml extension.
         */
        TARGET_STRUCTURE_PATH,
        TARGET_STRUCTURE_INITIAL_PATH,
        TARGET_STRUCTURE_PSEUDO_CODE,
        TARGET_STRUCTURE_TOKEN_FRAGMENTS,
        TARGET_STRUCTURE_VARIABLE_ABBREVIATIONS_CSV,
        TARGET_STRUCTURE_VARIABLE_LIST_JSON,
        TARGET_TOKENIZE_INCLUDE_BEFORE_REPLACE,
        TARGET_TOKENIZE_INCLUDE,
        TARGET_TOKENIZE_MAIN_NO_LINE_NUMBERS,
        TARGET_TOKENIZE_MAIN,
        TARGET_TOKENIZE_MERGED,
        TARGET_TOKNIZE_BMS,
        TARGET_UNKNOWN_SOURCE,
        TARGET_VALIDATION_RESULTS_JSON,
        TARGET_VARIABLE_DEPENDENCY_HTML,
        TARGET_VARIABLE_DEPENDENCY_REDUCED_HTML,
        TARGET_VARIABLE_TRACING_GRAPHML_COMPLETE_GRAPHML,
        TARGET_VARIABLE_TRACING_GRAPHML_NO_CONSTANTS_GRAPHML,
        TARGET_VARIABLE_TRACING_HTML_MISSING_ABBREVIATIONS_HTML,
        TARGET_VARIABLE_TRACING_HTML_VARIABLE_FREQUENCY_HTML,
        TARGET_VARIABLE_TRACING_JSON_CONTAINING_STRUCTURES_JSON,
        TARGET_VARIABLE_TRACING_JSON_MISSING_ABBREVIATIONS_JSON,
        TARGET_VARIABLE_TRACING_JSON_POSSIBLE_VALUES,
        TARGET_VARIABLE_TRACING_JSON_UNDEFINED_VARIABLES,
        TARGET_VARIABLE_TRACING_JSON_VARIABLE_DICTIONARY_JSON,
        TARGET_VARIABLE_TRACING_JSON_VARIABLE_DYNAMIC_RESOLUTION_JSON,
        TARGET_VARIABLE_TRACING_JSON_VARIABLE_FREQUENCY_JSON,
        TARGET_VARIABLE_TRACING_JSON_VARIABLE_SYNONYMS_JSON,
        TARGET_VARIABLE_TRACING_RDF_COMPLETE,
        TARGET_VARIABLE_TRACING_RDF,
        TARGET_PROGRAM_VARIABLE_TRACING_GRAPHML,
        TARGET_PROGRAM_VARIABLE_TRACING_RDF,
        TARGET_VARIABLE_TRACING_UNDEFINED_VARIABLES_HTML,
        TARRGET_CONSTRAINED_GLOSSARY_TEMPLATE_XLSX,
        TRARGET_GLOSSATY_TEMPLATE_XLSX,
        /**
         * The six VERTEX_FIELD keys default to the {$client-name} token plus a fixed suffix. The
         * suffix does not always echo the constant name: GROUP maps to _DUPLICATES and MAIN to
         * _CORE_MODEL, while CALLS, CICS, IMS and IMPORT map to matching words.
         */
        VERTEX_FIELD_CALLS_NAME,
        VERTEX_FIELD_CICS_NAME,
        VERTEX_FIELD_GROUP_NAME,
        VERTEX_FIELD_IMPORT_NAME,
        VERTEX_FIELD_IMS_NAME,
        VERTEX_FIELD_MAIN_NAME,
        TARGET_OUTCOME_IO_MAP_JSON,
        TARGET_LOGIC_PATHS_PROGRAM_GRAPH_GRAPHML,
        TARGET_LOGIC_PATHS_PROGRAM_GRAPH_NORMALIZED_GRAPHML,
        TARGET_LOGIC_PATHS_PROGRAM_GRAPH_RDF,
        TARGET_LOGIC_PATHS_PROGRAM_NORMALIZED_GRAPH_RDF,
        TARGET_PREPROCESSOR_COMMENTS,
        TARGET_PROGRAM_DESCRIPTION_JSON,
        TARGET_PROGRAM_LOGIC_BOOLEAN_LOGIC_TRACE_DETAILS_TEXT,
        TARGET_BUSINESS_LOGIC_BOOLEAN_LOGIC_TRACE_DETAILS_TEXT,
        TARGET_PROGRAM_LOGIC_BOOLEAN_LOGIC_TRACE_TEXT,
        TARGET_BUSINESS_LOGIC_BOOLEAN_LOGIC_TRACE_TEXT,
        TARGET_EXTRACTED_OUTCOME_TEXT,
        TARGET_EXTRACTED_OUTCOME_ID_TEXT,
        TARGET_PROGRAM_RULES_TEXT,
        /**
         * Defaulted to a fully qualified class name held only as a string. Nothing in this class
         * loads, checks or creates that class.
         */
        COMMENT_PROCESSOR,
        TARGET_BUSINESS_RULE_PROGRAM_VARIABLES_JSON,
        TARGET_BUSINESS_RULE_BUSINESS_VARIABLES_JSON,
        TARGET_BUSINESS_RULE_PROGRAM_VARIABLES_XLSX,
        TARGET_BUSINESS_RULE_BUSINESS_VARIABLES_XLSX,
        TARGET_LOGIC_PATHS_SINGLE_GRAPH_GRAPHML,
        TARGET_LOGIC_PATHS_SINGLE_SYMBOLIC_GRAPH_GRAPHML,
        TARGET_LOGIC_PATHS_SINGLE_UNFILTERED_GRAPH_GRAPHML,
        TARGET_PROCESS_FLOW_PROGRAM_GRAPH_GRAPHML,
        TARGET_PROCESS_SUMMARY_GRAPH_GRAPHML,
        TARGET_PROCESS_DEPENDENCY_GRAPHML,
        TARGET_PROCESS_REDUCED_DEPENDENCY_GRAPHML,
        /**
         * PARAMETER_RESOLVE_LEVEL_88 and PARAMETER_RESOLVE_LITERALS both default to "false"
         * through separate calls.
         */
        PARAMETER_RESOLVE_LEVEL_88,
        PARAMETER_RESOLVE_LITERALS,
        /**
         * Defaulted to the text "define.class.Here". It is stored as given, and nothing here
         * checks that it names a real class.
         */
        PARAMETER_CUSTOM_NAMING,
        TARGET_BUSINESS_RULE_PROGRAM_CONSOLIDATED_VARIABLES_XLSX,
        TARGET_BUSINESS_RULE_BUSINESS_CONSOLIDATED_VARIABLES_XLSX,
        TARGET_TOKENIZE_INCLUDE_BEFORE_NO_LINE_NUMBER_REPLACE,
        /**
         * Defaulted to "program", the same text given to PARAMETER_OUTPUT_NAMING. The two are
         * independent keys, so changing one default does not touch the other.
         */
        PARAMETER_EXECUTION_MODE,
        TARGET_BUSINESS_RULE_METRICS_XLSX,
        /**
         * Defaulted to "25", the same number given to PARAMETER_MAX_PATHS. Both stay strings in
         * this class.
         */
        PARAMETER_COMMON_COMPONENT_THRESHOLD,
        SOURCE_EXCLUSION_LIST,
        TARGET_PREPROCESSOR_SIMPLE,
        TARGET_VARIABLE_MAPPING_TABLE_JSON,
        TARGET_VARIABLE_MAPPING_TABLE_DETAILS_JSON,
        TARGET_VARIABLE_MAPPING_TABLE_XLSX,
        TARGET_STRUCTURE_REDUCED_VOCABULARY_PATH,
        TARGET_VARIABLE_MAPPING_COMBINED_TABLE_XLSX,
        TARGET_LINK_PROGRAMS_GRAPHML,
        TARGET_LINK_PROGRAMS_SUMMARY_GRAPHML,
        TARGET_LINK_PROGRAMS_SUMMARY_RDF,
        TARGET_LINK_PROGRAMS_SINGLE_GRAPHML,
        TARGET_LINK_PROGRAMS_SINGLE_RDF,
        TARGET_LINK_PROGRAMS_SINGLE_PGM_GRAPHML,
        TARGET_LINK_PROGRAMS_SINGLE_PGM_RDF,
        TARGET_LINK_PROGRAMS_SINGLE_PGM_DETAIL_GRAPHML,
        TARGET_LINK_PROGRAMS_SINGLE_PGM_DETAIL_RDF,
        TARGET_LINK_PROGRAMS_SINGLE_STRUCTURE_GRAPHML,
        TARGET_LINK_PROGRAMS_SINGLE_STRUCTURE_RDF,
        TARGET_LINK_PROGRAMS_RDF,
        TARGET_LINK_PROGRAMS_XLSX,
        TARGET_JCL_IMS_RDF,
        TARGET_JCL_IMS_GRAPHML,
        TARGET_PROGRAM_LOGIC_AST,
        TARGET_STRUCTURE_DATA_FLOW_JSON,
        /**
         * PARAMETER_MUST_CONTAIN defaults to "FINAL-MODULE". PARAMETER_ISOLATED_VARIABLES and
         * PARAMETER_REGEX get their own values further down the constructor.
         */
        PARAMETER_MUST_CONTAIN,
        TARGET_LINK_PROGRAMS_SUMMARY_EXTENDED_GRAPHML,
        TARGET_LINK_PROGRAMS_SUMMARY_EXTENDED_RDF,
        TARGET_STRUCTURE_DATA_COMMON_XLSX,
        TARGET_STRUCTURE_DATA_COMMON_GRAPHML,
        TARGET_STRUCTURE_DATA_COMMON_RDF,
        PARAMETER_ISOLATED_VARIABLES,
        TARGET_STRUCTURE_DATA_ISOLATED_VARIABLE_RDF,
        PARAMETER_OUTCOME_FILTER,
        /**
         * Defaulted to "^DDC-.*$". Read as a Java regular expression with full-string matching, it
         * accepts "DDC-A1" and "DDC-" but rejects "XDDC-1" and "DDC" because of the anchors and
         * the required hyphen.
         */
        PARAMETER_REGEX,
        TARGET_VARIABLE_LIST_TXT,
        TARGET_VARIABLE_MAP_JSON,
        TARGET_BRE_FORMATTED_TXT,
        TARGET_AST_TEST_DATA,
        TARGET_DATA_STRUCTURE_TEST_DATA,
        SOURCE_GLOSSARY_JSON,
        TARGET_BRE_AST,
        TARGET_PROGRAM_BRE_TEXT,
        TARGET_PROGRAM_BRE_WITH_TRACING_TEXT,
        TARGET_BUSINESS_BRE_TEXT,
        TARGET_BUSINESS_BRE_WITH_TRACING_TEXT,
        TARGET_PROGRAM_BRE_SINGLE_TRACING_TEXT,
        PARAMETER_TAG_EACH_RULE,
        PARAMETER_DICTIONARY_PATTERN,
        PARAMETER_REMOVE_INDEXES,
        SOURCE_MODEL_XML,
        TARGET_ER_DIAGRAM,
        TARGET_BM_DIAGRAM,
        TARGET_BRE_UNITTEST_ACTUAL,
        PARAMETER_USE_ORIGINAL_FILENAME,
        PARAMETER_PROGRAM_AREA,
        TARGET_LOGIC_PATHS_PROGRAM_GRAPH_BY_RULE_GRAPHML,
        TARGET_BRE_UNITTEST_COBOL,
        PARAMETER_PROCESSING_MODE,
        TARGET_PROGRAM_BRE_SINGLE_TEXT,
        TARGET_BUSINESS_BRE_SINGLE_TEXT,
        PARAMETER_OUTPUT_NAMING,
        TARGET_META_COBOL,
        TARGET_LOGIC_PATHS_FULL_ORIGINAL_PROGRAM_GRAPH_BY_RULE_GRAPHML,
        TARGET_LOGIC_PATHS_FULL_ORIGINAL_PROGRAM_GRAPH_BY_RULE_RDF,
        TARGET_LOGIC_PATHS_FULL_NO_LOOPS_PROGRAM_GRAPH_BY_RULE_GRAPHML,
        PARAMETER_OPTIMIZE_LOCAL_LOGIC,
        PARAMETER_SINGLE_OUTCOME,
        TARGET_BUSINESS_RULE_PARAMETER_DEPENDENCIES_JSON,
        TARGET_BLOCK_TEXT,
        /**
         * Defaulted to "25". Nothing here limits it to a range; that is left to the reader of the
         * value.
         */
        PARAMETER_MAX_PATHS,
        PARAMETER_INDIVIDUAL_RESULTS,
        TARGET_BUSINESS_RULE_EXTRACTION_PERFORMANCE_CSV,
        PARAMETER_REGRESSION_TEST,
        TARGET_ISOLATED_STRUCTURE_PATH,
        PARAMETER_RULE_LIST,
        /**
         * Defaulted to a fully qualified class name, kept as text. No reflection or class loading
         * happens in this class.
         */
        PARAMETER_CLIENT_CUSTOMIZATION,
        TARGET_PREPROCESSOR_EASYTRIEVE,
        TARGET_TOKENIZE_MAIN_NO_LINE_NUMBERS_EASYTRIEVE,
        TARGET_TOKENIZE_MAIN_EASYTRIEVE,
        TARGET_STRUCTURE_PATH_EASYTRIEVE,
        TARGET_PREPROCESSOR_COMMENTS_EASYTRIEVE,
        TARGET_BUSINESS_RULE_EXTRACTION_DISQULAFIED_LITERALS_CSV,
        /**
         * SOURCE_ORIGINAL_TEXT, SOURCE_MODIFIED_TEXT and SOURCE_LATEST_GENERATED_TEXT read *.txt
         * from three separate source folders. Their targets write difference JSON,
         * unique-difference JSON, reassembled text and one fixed text-changes-map.json.
         */
        SOURCE_ORIGINAL_TEXT,
        SOURCE_MODIFIED_TEXT,
        TARGET_TEXT_DIFFERENCES_JSON,
        TARGET_ORIGINAL_RE_ASSEMBLED_TEXT,
        TARGET_TEXT_UNIQUE_DIFFERENCES_JSON,
        SOURCE_LATEST_GENERATED_TEXT,
        TARGET_LATEST_GENERATED_WITH_CHANGES_TEXT,
        TARGET_MAP_TEXT_CORRECTIONS_JSON,
        TARGET_PROGRAM_BRE_TOKEN_AST,
        TARGET_PROGRAM_BRE_AST,
        TARGET_PROGRAM_BRE_JSON,
        TARGET_STRUCTURE_DATA_EXEC_SQL_AST,
        TARGET_STRUCTURE_SQL_INCLUDES_JSON,
        PARAMETER_BRE_OPTIMIZE_IF_THEN_ELSE,
        TARGET_INCLUDE_TEXT_GLOBAL,
        TARGET_MISSING_MODULES_TEXT_GLOBAL,
        TARGET_MAP_DIMENSIONS_JSON,
        /**
         * Defaulted to "10"; kept as text like every other numeric default here.
         */
        PARAMETER_THRESHOLD,
        TARGET_INLINED_AST,
        TARGET_INLINED_LABELS,
        TARGET_INLINED_LABEL_GRAPH,
        TARGET_INLINED_LABEL_RDF,
        PARAMETER_LABEL_BASED,
        TARGET_INLINED_AND_FRAGMENTED_AST,
        TARGET_INLINED_AND_FRAGMENT_TAGGED_AST,
        TARGET_INLINED_AND_FRAGMENTED_GRAPHML,
        TARGET_INLINED_AND_FRAGMENTED_RDF,
        PARAMETER_CAMEL_CASE,
        PARAMETER_PROCESS_NEGATE_GOTO,
        PARAMETER_PROPAGATE_LOOPS,
        TARGET_REDUCED_SSA_AST,
        TARGET_REDUCED_SSA_GRAPHML,
        TARGET_REDUCED_SSA_RDF,
        TARGET_ELEVANCE_TIME_DATE_AST,
        TARGET_ELEVANCE_TRANSFORMATION_PSEUDO_CODE,
        TARGET_ELEVANCE_TIME_DATE_TRANSFORMATION_JSON,
        PARAMETER_PROCESS_ELEVANCE_TIME_DATE_PATTERN,
        TARGET_MAP_LITERALS_JSON,
        TARGET_ANNOTATED_AST,
        TARGET_CUSTOMIZED_AST,
        PARAMETER_PROCESS_BRACKET_AND_OR_LOGIC,
        TARGET_STRUCTURE_BRACKETED_AND_OR_LOGIC,
        SOURCE_CLASS_CATALOG_JSON,
        TARGET_STRUCTURE_LOCAL_CALLS_GRAPHML,
        TARGET_STRUCTURE_GLOBAL_CALLS_GRAPHML,
        TARGET_STRUCTURE_LOCAL_CALLS_RDF,
        TARGET_STRUCTURE_GLOBAL_CALLS_RDF,
        STRUCTURE_LOUVAN_TEXT,
        /**
         * Defaulted to "SOME-NAME". Read as a regular expression it has no special characters,
         * since a hyphen outside a character class is literal, so it matches only that exact text.
         */
        PARAMETER_TRACE_VERTEX_REGEX,
        TARGET_STRUCTURE_TRACED_CALLS_GRAPHML,
        TARGET_STRUCTURE_TRACED_CALLS_RDF,
        PARAMETER_VARIABLE_SELECTION,
        PARAMETER_VARIABLE_VALUES,
        TARGET_STRUCTURE_DD_INTEGRATED_CALLS_GRAPHML,
        TARGET_STRUCTURE_DD_INTEGRATED_CALLS_RDF,
        TARGET_STRUCTURE_SSA_AST,
        /**
         * The two selection keys here and the variable-selection and variable-values keys above
         * all default to an empty string.
         */
        PARAMETER_SELECTION_VARIABLE,
        PARAMETER_SELECTION_LIST,
        TARGET_FILECRUD_STRUCTURE,
        TARGET_FILECRUD_GRAPHML,
        TARGET_FILECRUD_RDF,
        TARGET_FILECRUD_CALL_DB_CSV,
        TARGET_EXTRACT_BMS_DB_CSV,
        TARGET_STRUCTURE_LOCAL_COMBINED_GRAPHML,
        TARGET_STRUCTURE_LOCAL_COMBINED_RDF,
        TARGET_MERGED_VARIABLE_TRACING_RDF,
        TARGET_MERGED_VARIABLE_TRACING_GRAPHML,
        TARGET_SCREEN_AND_PROGRAM_VARIABLE_TRACING_GRAPHML,
        TARGET_SCREEN_AND_PROGRAM_VARIABLE_TRACING_RDF,
        TARGET_SCREEN_AND_PROGRAM_VARIABLE_TRACING_EXCEL,
        TARGET_SCREEN_AND_DB_VARIABLE_TRACING_EXCEL,
        TARGET_CALL_GRAPH_VARIABLE_LOOKUP_JSON,
        SOURCE_CALL_GRAPH_VARIABLE_LOOKUP_XLSX,
        PARAMETER_CALL_GRAPH_VARIABLE_LOOKUP_SHEET_NAME,
        PARAMETER_CALL_GRAPH_VARIABLE_LOOKUP_TITLE_ROW,
        PARAMETER_CALL_GRAPH_VARIABLE_LOOKUP_NAME_COLUMN,
        PARAMETER_CALL_GRAPH_VARIABLE_LOOKUP_VALUE_COLUMN,
        /**
         * Both keys write under cobol/Y-29: one a *.xlsx pattern, the other the single file
         * summary.csv.
         */
        TARGET_Y29_VARIABLE_USAGE_XLSX,
        TARGET_Y29_VARIABLE_USAGE_SUMMARY_CSV,
        /**
         * The six keys from here default to Inventory-classification subfolders split by file
         * type: assembler *.asm, cobol *.cbl, unknown *.unknown, cobol-copybook *.cpy,
         * assembler-macro *.mac and Composite *.cbl. The COBOL and Composite patterns share the
         * .cbl extension and differ only by folder.
         */
        TARGET_NASCO_ASSEMBLER_SOURCE,
        TARGET_NASCO_COBOL_SOURCE,
        TARGET_NASCO_UNKNOWN_SOURCE,
        TARGET_NASCO_COPY_SOURCE,
        TARGET_NASCO_MACRO_SOURCE,
        TARGET_NASCO_COMPOSITE_SOURCE,
        TARGET_SOURCE_COBOL_HTML_VIEW,
        TARGET_GRAPHVIZ_SAMPLE,
        TARGET_GRAPH_SVG,
        TARGET_EXTRACTLOGICFLOW_LOGIC_GRAPH_HTML,
        TARGET_FLOW_GRAPH_WITH_SOURCE_HTML,
        TARGET_EXTRACTLOGICFLOW_LOGIC_GRAPH_SVG,
        TARGET_PSEUDO_CODE_WITH_SOURCE_HTML,
        TARGET_PSEUDO_CODE_HTML_VIEW,
        SOURCE_SYSIN,
        TARGET_SYSIN,
        TARGET_GLOBAL_CALL_CSV,
        TARGET_VARIABLE_TRACING_COMPLETE_CSV,
        TARGET_OUTPUT_AUDIT_XLSX,
        TARGET_MERGED_VARIABLE_DATA_RDF,
        TARGET_MERGED_VARIABLE_DATA_GRAPHML,
        PARAMETER_DISPLAY_BRE_COMMENT,
        TARGET_PROGRAM_BRE_SUMMARY,
        PARAMETER_PROMPT_VALUE,
        PARAMETER_DISPLAY_BRE_HEADER,
        TARGET_PROGRAM_BRE_FULL_SUMMARY,
        /**
         * Last constant. The semicolon after it ends the constant list before getName, so a new
         * constant goes before that semicolon.
         */
        PARAMETER_PROMPT_URL_VALUE;

        /**
         * Delegates to StandAloneUtils.getName, so every constant follows the single naming rule
         * defined there. No constant has its own body overriding it.
         */
        public String getName() {
            return StandAloneUtils.getName(this);
        }

    }

    /**
     * The field map is declared below this constructor, but Java runs instance field initializers
     * before the constructor body, so map is already an empty HashMap when the first setDefault
     * call runs. The calls follow no alphabetical or declaration order. The map that
     * getDefaultValueKeyMap returns is a HashMap, whose iteration order does not follow the order
     * of these calls either.
     */
    public GDParameters() {
        // The two prompt keys, declared last in GDEnums, are set first here, which shows that call
        // order and declaration order are independent.
        setDefault(GDEnums.PARAMETER_PROMPT_URL_VALUE, "https://prompt-service.example");
        setDefault(GDEnums.PARAMETER_PROMPT_VALUE,"GenAI-6_Pseudo2Mainframe.01");
        // The header display switch defaults to "true" and the comment display switch a few lines
        // down to "false", so by default the BRE output shows headers but not comments, as far as
        // those readers honour the keys.
        setDefault(GDEnums.PARAMETER_DISPLAY_BRE_HEADER,"true");
        // The two summary targets use sibling folders, bre/summary and bre/full-summary, both
        // matching *.txt.
        setDefault(GDEnums.TARGET_PROGRAM_BRE_SUMMARY,"{$project-root}/bre/summary/*.txt");
        setDefault(GDEnums.TARGET_PROGRAM_BRE_FULL_SUMMARY,"{$project-root}/bre/full-summary/*.txt");
        setDefault(GDEnums.PARAMETER_DISPLAY_BRE_COMMENT,"false");
        // From here on, many outputs come in pairs, an rdf folder and a graphml folder under the
        // same parent; this pair names two fixed global-merged-data files.
        setDefault(GDEnums.TARGET_MERGED_VARIABLE_DATA_RDF,"{$project-root}/cobol/11_variable-tracing/merged-data/rdf/global-merged-data.rdf");
        setDefault(GDEnums.TARGET_MERGED_VARIABLE_DATA_GRAPHML,"{$project-root}/cobol/11_variable-tracing/merged-data/graphml/global-merged-data.graphml");
        // A single fixed workbook path, output-audit.xlsx, under cobol/14_output_audit/xlsx.
        setDefault(GDEnums.TARGET_OUTPUT_AUDIT_XLSX,"{$project-root}/cobol/14_output_audit/xlsx/output-audit.xlsx");
        setDefault(GDEnums.TARGET_NASCO_ASSEMBLER_SOURCE,"{$project-root}/Inventory-classification/assembler/*.asm");
        setDefault(GDEnums.TARGET_NASCO_COBOL_SOURCE,"{$project-root}/Inventory-classification/cobol/*.cbl");
        setDefault(GDEnums.TARGET_NASCO_UNKNOWN_SOURCE,"{$project-root}/Inventory-classification/unknown/*.unknown");
        setDefault(GDEnums.TARGET_NASCO_COPY_SOURCE,"{$project-root}/Inventory-classification/cobol-copybook/*.cpy");
        setDefault(GDEnums.TARGET_NASCO_MACRO_SOURCE,"{$project-root}/Inventory-classification/assembler-macro/*.mac");
        setDefault(GDEnums.TARGET_NASCO_COMPOSITE_SOURCE,"{$project-root}/Inventory-classification/Composite/*.cbl");
        // The complete-tracing CSV pattern sits under 11_variable-tracing/csv/complete, next to
        // the graphml/complete and rdf/complete folders set further down.
        setDefault(GDEnums.TARGET_VARIABLE_TRACING_COMPLETE_CSV,"{$project-root}/cobol/11_variable-tracing/csv/complete/*.csv");
        setDefault(GDEnums.TARGET_GLOBAL_CALL_CSV,"{$project-root}/cobol/99_summary-results/call-graph/global-csv/*.csv");
        setDefault(GDEnums.SOURCE_SYSIN,"source/{$project-root}/Sysin/*.txt");
        setDefault(GDEnums.TARGET_SYSIN,"{$project-root}/Sysin/*.txt");
        // The HTML views of the logic-flow output live under 13_logic-pseudo-code and
        // 13_logic-graph/full, which also hold the text pseudo-code and the graphml/rdf graphs.
        setDefault(GDEnums.TARGET_PSEUDO_CODE_HTML_VIEW,"{$project-root}/cobol/13_logic-pseudo-code/full-html/*.html");
        setDefault(GDEnums.TARGET_PSEUDO_CODE_WITH_SOURCE_HTML,"{$project-root}/cobol/13_logic-pseudo-code/full-with-source-html/*.html");
        setDefault(GDEnums.TARGET_EXTRACTLOGICFLOW_LOGIC_GRAPH_SVG,"{$project-root}/cobol/13_logic-graph/full/svg/*.svg");
        setDefault(GDEnums.TARGET_EXTRACTLOGICFLOW_LOGIC_GRAPH_HTML,"{$project-root}/cobol/13_logic-graph/full/svg_html/*.html");
        setDefault(GDEnums.TARGET_FLOW_GRAPH_WITH_SOURCE_HTML,"{$project-root}/cobol/13_logic-graph/full/graph-with-source/*.html");
        // TARGET_GRAPHVIZ_SAMPLE writes *.dot and TARGET_GRAPH_SVG writes *.svg, in sibling dot
        // and svg folders under 999-graphviz.
        setDefault(GDEnums.TARGET_GRAPHVIZ_SAMPLE,"{$project-root}/cobol/999-graphviz/dot/*.dot");
        setDefault(GDEnums.TARGET_GRAPH_SVG,"{$project-root}/cobol/999-graphviz/svg/*.svg");
        setDefault(GDEnums.TARGET_SOURCE_COBOL_HTML_VIEW,"{$project-root}/cobol/15-htmlsource/*.html");
        // This source uses the "source/" prefix, while its JSON target sits in the project output
        // tree under call-graph/variable-lookup.
        setDefault(GDEnums.SOURCE_CALL_GRAPH_VARIABLE_LOOKUP_XLSX,"source/{$project-root}/variable-lookup/*.xlsx");
        setDefault(GDEnums.TARGET_CALL_GRAPH_VARIABLE_LOOKUP_JSON,"{$project-root}/cobol/99_summary-results/call-graph/variable-lookup/PgmName-Lookup.json");
        setDefault(GDEnums.PARAMETER_CALL_GRAPH_VARIABLE_LOOKUP_SHEET_NAME,"PgmNameTable");
        // The title row, name column and value column are given as "0", "0" and "1". If they are
        // read as zero-based indexes, that means the first row is the title and the first two
        // columns hold name and value. This class does not decide how they are read.
        setDefault(GDEnums.PARAMETER_CALL_GRAPH_VARIABLE_LOOKUP_TITLE_ROW,"0");
        setDefault(GDEnums.PARAMETER_CALL_GRAPH_VARIABLE_LOOKUP_NAME_COLUMN,"0");
        setDefault(GDEnums.PARAMETER_CALL_GRAPH_VARIABLE_LOOKUP_VALUE_COLUMN,"1");
        setDefault(GDEnums.TARGET_Y29_VARIABLE_USAGE_XLSX,"{$project-root}/cobol/Y-29/*.xlsx");
        setDefault(GDEnums.TARGET_Y29_VARIABLE_USAGE_SUMMARY_CSV,"{$project-root}/cobol/Y-29/summary.csv");
        // The merged variable-tracing pair writes fixed files global-merged.rdf and
        // global-merged.graphml, while the screen tracing keys write per-file patterns under
        // Screen-DB-tracing and Screen-program-tracing.
        setDefault(GDEnums.TARGET_MERGED_VARIABLE_TRACING_RDF,"{$project-root}/cobol/11_variable-tracing/merged/rdf/global-merged.rdf");
        setDefault(GDEnums.TARGET_SCREEN_AND_PROGRAM_VARIABLE_TRACING_GRAPHML,"{$project-root}/cobol/11_variable-tracing/Screen-DB-tracing/graphml-with-all-variable/*.graphml");
        setDefault(GDEnums.TARGET_SCREEN_AND_PROGRAM_VARIABLE_TRACING_RDF,"{$project-root}/cobol/11_variable-tracing/Screen-DB-tracing/rdf-with-all-variable/*.rdf");
        // Both keys named EXCEL in this pair default to *.csv patterns, not .xlsx files, so their
        // format follows the path text rather than the key name.
        setDefault(GDEnums.TARGET_SCREEN_AND_PROGRAM_VARIABLE_TRACING_EXCEL,"{$project-root}/cobol/11_variable-tracing/Screen-program-tracing/excel/*.csv");
        setDefault(GDEnums.TARGET_SCREEN_AND_DB_VARIABLE_TRACING_EXCEL,"{$project-root}/cobol/11_variable-tracing/Screen-DB-tracing/excel/*.csv");
        setDefault(GDEnums.TARGET_MERGED_VARIABLE_TRACING_GRAPHML,"{$project-root}/cobol/11_variable-tracing/merged/graphml/global-merged.graphml");
        // The 14-ssa outputs are grouped by subfolder: combined, trace, dd-integrated, local and
        // global. Each has a graphml and an rdf folder with *.graphml or *.rdf patterns.
        setDefault(GDEnums.TARGET_STRUCTURE_LOCAL_COMBINED_GRAPHML,"{$project-root}/cobol/14-ssa/combined/graphml/*.graphml");
        setDefault(GDEnums.TARGET_STRUCTURE_LOCAL_COMBINED_RDF,"{$project-root}/cobol/14-ssa/combined/rdf/*.rdf");
        setDefault(GDEnums.TARGET_FILECRUD_STRUCTURE,"{$project-root}/cobol/05_structure-dd/ast*.cobol-ast-xml");
        setDefault(GDEnums.TARGET_FILECRUD_GRAPHML,"{$project-root}/cobol/99_summary-results/file-crud/*.graphml");
        setDefault(GDEnums.TARGET_FILECRUD_RDF,"{$project-root}/cobol/99_summary-results/file-crud/*.rdf");
        setDefault(GDEnums.TARGET_FILECRUD_CALL_DB_CSV,"{$project-root}/cobol/99_summary-results/file-crud/*.xlsx");
        // One fixed CSV, sql-cobol-mapping.csv, under the mapping-report summary folder.
        setDefault(GDEnums.TARGET_EXTRACT_BMS_DB_CSV,"{$project-root}/cobol/99_summary-results/mapping-report/sql-cobol-mapping.csv");
        // Four selection and value keys default to an empty string. They are passed to
        // ParameterUtils like any other value.
        setDefault(GDEnums.PARAMETER_SELECTION_LIST,"");
        setDefault(GDEnums.PARAMETER_SELECTION_VARIABLE,"");
        setDefault(GDEnums.PARAMETER_VARIABLE_VALUES,"");
        setDefault(GDEnums.PARAMETER_VARIABLE_SELECTION,"");
        // The trace-vertex pattern defaults to the literal text "SOME-NAME"; see the note on its
        // enum constant for how it reads as a regular expression.
        setDefault(GDEnums.PARAMETER_TRACE_VERTEX_REGEX,"SOME-NAME");
        setDefault(GDEnums.STRUCTURE_LOUVAN_TEXT,"{$project-root}/cobol/15-community/louvan/*.txt");
        setDefault(GDEnums.TARGET_STRUCTURE_TRACED_CALLS_GRAPHML,"{$project-root}/cobol/14-ssa/trace/graphml/*.graphml");
        setDefault(GDEnums.TARGET_STRUCTURE_DD_INTEGRATED_CALLS_RDF,"{$project-root}/cobol/14-ssa/dd-integrated/rdf/*.rdf");
        setDefault(GDEnums.TARGET_STRUCTURE_DD_INTEGRATED_CALLS_GRAPHML,"{$project-root}/cobol/14-ssa/dd-integrated/graphml/*.graphml");
        setDefault(GDEnums.TARGET_STRUCTURE_TRACED_CALLS_RDF,"{$project-root}/cobol/14-ssa/trace/rdf/*.rdf");
        setDefault(GDEnums.TARGET_STRUCTURE_LOCAL_CALLS_GRAPHML,"{$project-root}/cobol/14-ssa/local/graphml/*.graphml");
        setDefault(GDEnums.TARGET_STRUCTURE_GLOBAL_CALLS_GRAPHML,"{$project-root}/cobol/14-ssa/global/graphml/*.graphml");
        setDefault(GDEnums.TARGET_STRUCTURE_LOCAL_CALLS_RDF,"{$project-root}/cobol/14-ssa/local/rdf/*.rdf");
        setDefault(GDEnums.TARGET_STRUCTURE_GLOBAL_CALLS_RDF,"{$project-root}/cobol/14-ssa/global/rdf/*.rdf");
        setDefault(GDEnums.SOURCE_CLASS_CATALOG_JSON,"source/{$project-root}/module-catalog/*.json");
        // This switch defaults to "true", while the neighbouring processing switches below,
        // PROPAGATE_LOOPS, PROCESS_NEGATE_GOTO, CAMEL_CASE and the time-date pattern switch,
        // default to "false".
        setDefault(GDEnums.PARAMETER_PROCESS_BRACKET_AND_OR_LOGIC,"true");
        setDefault(GDEnums.TARGET_MAP_LITERALS_JSON,"{$project-root}/cobol/26-map-literals/json/*.json");
        setDefault(GDEnums.TARGET_ELEVANCE_TRANSFORMATION_PSEUDO_CODE,"{$project-root}/cobol/25-sample-client-time-date/pseudocode/*.txt");
        setDefault(GDEnums.TARGET_ELEVANCE_TIME_DATE_TRANSFORMATION_JSON,"{$project-root}/cobol/25-sample-client-time-date/json/*.json");
        // Four processing switches default to "false". Turning one on in the caller's parameters
        // leaves the others at "false" unless they are also overridden.
        setDefault(GDEnums.PARAMETER_PROCESS_ELEVANCE_TIME_DATE_PATTERN,"false");
        setDefault(GDEnums.PARAMETER_PROPAGATE_LOOPS,"false");
        setDefault(GDEnums.PARAMETER_PROCESS_NEGATE_GOTO,"false");
        setDefault(GDEnums.PARAMETER_CAMEL_CASE,"false");
        setDefault(GDEnums.GRAPH_TYPE,"default");
        // PARAMETER_LABEL_BASED defaults to "false", PARAMETER_THRESHOLD to "10" and
        // PARAMETER_BRE_OPTIMIZE_IF_THEN_ELSE to "false", each through its own call.
        setDefault(GDEnums.PARAMETER_LABEL_BASED,"false");
        setDefault(GDEnums.PARAMETER_THRESHOLD,"10");
        setDefault(GDEnums.PARAMETER_BRE_OPTIMIZE_IF_THEN_ELSE,"false");
        // The text comparison sources read *.txt from original-text and modified-text, each under
        // the "source/" prefix.
        setDefault(GDEnums.SOURCE_ORIGINAL_TEXT,"source/{$project-root}/original-text/*.txt");
        setDefault(GDEnums.SOURCE_MODIFIED_TEXT,"source/{$project-root}/modified-text/*.txt");
        // The difference outputs use modified-original-difference,
        // modified-original-unique-difference and modified-original-difference-reassembled folders
        // plus a single fixed text-changes-map.json.
        setDefault(GDEnums.TARGET_TEXT_DIFFERENCES_JSON,"{$project-root}/modified-original-difference/*.json");
        setDefault(GDEnums.TARGET_MAP_DIMENSIONS_JSON,"{$project-root}/analysis/variable-dimensions/*.json");
        setDefault(GDEnums.TARGET_MAP_TEXT_CORRECTIONS_JSON,"{$project-root}/modified-original-map/text-changes-map.json");
        setDefault(GDEnums.TARGET_TEXT_UNIQUE_DIFFERENCES_JSON,"{$project-root}/modified-original-unique-difference/*.json");
        setDefault(GDEnums.TARGET_ORIGINAL_RE_ASSEMBLED_TEXT,"{$project-root}/modified-original-difference-reassembled/*.txt");
        setDefault(GDEnums.SOURCE_LATEST_GENERATED_TEXT,"source/{$project-root}/latest-generated-text/*.txt");
        setDefault(GDEnums.TARGET_LATEST_GENERATED_WITH_CHANGES_TEXT,"{$project-root}/latest-generated-text-with-changes/*.txt");
        // The Easytrieve chain mirrors the COBOL one in its own easytrieve tree. Both the
        // preprocess and the comments outputs use a 01- prefix and *.preprocessed-easytrieve, and
        // the folders go on through 02 and 03 tokenize to 04 structure.
        setDefault(GDEnums.TARGET_PREPROCESSOR_EASYTRIEVE,"{$project-root}/easytrieve/01-preprocess/*.preprocessed-easytrieve");
        setDefault(GDEnums.TARGET_PREPROCESSOR_COMMENTS_EASYTRIEVE,"{$project-root}/easytrieve/01-comments/*.preprocessed-easytrieve");
        setDefault(GDEnums.TARGET_TOKENIZE_MAIN_NO_LINE_NUMBERS_EASYTRIEVE,"{$project-root}/easytrieve/02-tokenize-no-line-numbers/*.easytrieve-token-xml");
        setDefault(GDEnums.TARGET_TOKENIZE_MAIN_EASYTRIEVE,"{$project-root}/easytrieve/03-tokenize/*.easytrieve-token-xml");
        setDefault(GDEnums.TARGET_STRUCTURE_PATH_EASYTRIEVE,"{$project-root}/easytrieve/04-structure/*.easytrieve-ast-xml");
        // The reduced-SSA, annotate, time-date and customized ASTs live in numbered cobol folders
        // 04, 23, 24 and 25, and all use the *.cobol-ast-xml extension.
        setDefault(GDEnums.TARGET_REDUCED_SSA_AST,"{$project-root}/cobol/04-structure-reduced-ssa/ast/*.cobol-ast-xml");
        setDefault(GDEnums.TARGET_REDUCED_SSA_GRAPHML,"{$project-root}/cobol/04-structure-reduced-ssa/graphml/*.graphml");
        setDefault(GDEnums.TARGET_REDUCED_SSA_RDF,"{$project-root}/cobol/04-structure-reduced-ssa/rdf/*.rdf");
        setDefault(GDEnums.TARGET_ANNOTATED_AST,"{$project-root}/cobol/23-annotate-ast/ast/*.cobol-ast-xml");
        setDefault(GDEnums.TARGET_ELEVANCE_TIME_DATE_AST,"{$project-root}/cobol/24-structure-sample-client-date-time/ast/*.cobol-ast-xml");
        setDefault(GDEnums.TARGET_CUSTOMIZED_AST,"{$project-root}/cobol/25-customized-ast/ast/*.cobol-ast-xml");
        setDefault(GDEnums.PARAMETER_CLIENT_CUSTOMIZATION,"com.midadex.framework.client.ElevanceCustomizations");
        // The rule list defaults to an empty string. Regression testing defaults to "true",
        // individual results to "false" and the path limit to "25".
        setDefault(GDEnums.PARAMETER_RULE_LIST,"");
        setDefault(GDEnums.PARAMETER_REGRESSION_TEST,"true");
        setDefault(GDEnums.PARAMETER_INDIVIDUAL_RESULTS,"false");
        setDefault(GDEnums.PARAMETER_MAX_PATHS,"25");
        setDefault(GDEnums.TARGET_BLOCK_TEXT,"{$project-root}/block-text/*.txt");
        setDefault(GDEnums.PARAMETER_SINGLE_OUTCOME,"false");
        setDefault(GDEnums.PARAMETER_OPTIMIZE_LOCAL_LOGIC,"false");
        setDefault(GDEnums.PARAMETER_OUTPUT_NAMING,"program");
        setDefault(GDEnums.PARAMETER_PROCESSING_MODE,"default");
        // The BRE unit-test COBOL output uses the bre-unit-test folder with *.cbl files.
        setDefault(GDEnums.TARGET_BRE_UNITTEST_COBOL,"{$project-root}/bre-unit-test/*.cbl");
        setDefault(GDEnums.DUMMY,"dummy");
        setDefault(GDEnums.PARAMETER_PROGRAM_AREA,"Eligibility");
        // Starts with "../cobol/src/test/resources" instead of the {$project-root} token, so it
        // does not move when the project root changes.
        setDefault(GDEnums.TARGET_BRE_UNITTEST_ACTUAL,"../cobol/src/test/resources/sample-client/99-actual/*.txt");
        setDefault(GDEnums.SOURCE_MODEL_XML,"source/{$project-root}/*.entityType");
        // The two diagram targets each write one fixed integrated.graphml file, in separate
        // bm-diagram and er-diagram folders so the two names do not overwrite each other.
        setDefault(GDEnums.TARGET_BM_DIAGRAM,"{$project-root}/bm-diagram/integrated.graphml");
        setDefault(GDEnums.TARGET_ER_DIAGRAM,"{$project-root}/er-diagram/integrated.graphml");
        // Three of these four switches are "false" and PARAMETER_TAG_EACH_RULE is "true"; the
        // dictionary pattern is an empty string.
        setDefault(GDEnums.PARAMETER_USE_ORIGINAL_FILENAME,"false");
        setDefault(GDEnums.PARAMETER_REMOVE_INDEXES,"false");
        setDefault(GDEnums.PARAMETER_DICTIONARY_PATTERN,"");
        setDefault(GDEnums.PARAMETER_TAG_EACH_RULE,"true");
        // The rule-isolation AST and the by-rule graphs all sit under bre/65-business-rules.
        // full-original has graphml and rdf subfolders, while full-no-loops holds *.graphml
        // directly.
        setDefault(GDEnums.TARGET_ISOLATED_STRUCTURE_PATH,"{$project-root}/bre/65-business-rules/debug/rule-isolation/ast/*.cobol-ast-xml");
        setDefault(GDEnums.TARGET_LOGIC_PATHS_FULL_ORIGINAL_PROGRAM_GRAPH_BY_RULE_GRAPHML,"{$project-root}/bre/65-business-rules/rule-graph/full-original/graphml/*.graphml");
        setDefault(GDEnums.TARGET_LOGIC_PATHS_FULL_ORIGINAL_PROGRAM_GRAPH_BY_RULE_RDF,"{$project-root}/bre/65-business-rules/rule-graph/full-original/rdf/*.rdf");
        setDefault(GDEnums.TARGET_LOGIC_PATHS_FULL_NO_LOOPS_PROGRAM_GRAPH_BY_RULE_GRAPHML,"{$project-root}/bre/65-business-rules/rule-graph/full-no-loops/*.graphml");
        // The BRE text outputs split by program and business view across bre-text,
        // bre-with-tracing-text and bre-single. The single-tracing output has its own
        // program-single-tracing-text folder with no business twin.
        setDefault(GDEnums.TARGET_PROGRAM_BRE_TEXT,"{$project-root}/bre/65-business-rules/bre-text/program/*.txt");
        setDefault(GDEnums.TARGET_PROGRAM_BRE_WITH_TRACING_TEXT,"{$project-root}/bre/65-business-rules/bre-with-tracing-text/program/*.txt");
        setDefault(GDEnums.TARGET_BUSINESS_BRE_TEXT,"{$project-root}/bre/65-business-rules/bre-text/business/*.txt");
        setDefault(GDEnums.TARGET_BUSINESS_BRE_WITH_TRACING_TEXT,"{$project-root}/bre/65-business-rules/bre-with-tracing-text/business/*.txt");
        setDefault(GDEnums.TARGET_PROGRAM_BRE_SINGLE_TEXT,"{$project-root}/bre/65-business-rules/bre-single/program/*.txt");
        setDefault(GDEnums.TARGET_BUSINESS_BRE_SINGLE_TEXT,"{$project-root}/bre/65-business-rules/bre-single/business/*.txt");
        setDefault(GDEnums.TARGET_PROGRAM_BRE_SINGLE_TRACING_TEXT,"{$project-root}/bre/65-business-rules/program-single-tracing-text/*.txt");
        // The BRE test outputs share cobol/80-bre/test, with subfolders bre-ast,
        // data-structure-test, 04-ast and formatted-text.
        setDefault(GDEnums.TARGET_BRE_AST,"{$project-root}/cobol/80-bre/test/bre-ast/*.cobol-ast-xml");
        setDefault(GDEnums.TARGET_DATA_STRUCTURE_TEST_DATA,"{$project-root}/cobol/80-bre/test/data-structure-test/*.txt");
        // Points at one fixed glossary.json in the source tree, not a * pattern.
        setDefault(GDEnums.SOURCE_GLOSSARY_JSON,"source/{$project-root}/cobol/glossary/glossary.json");
        setDefault(GDEnums.TARGET_AST_TEST_DATA,"{$project-root}/cobol/80-bre/test/04-ast/*.cobol-ast-xml");
        setDefault(GDEnums.TARGET_BRE_FORMATTED_TXT,"{$project-root}/cobol/80-bre/test/formatted-text/*.txt");
        // The regex default starts with ^ and ends with $; see its enum constant for worked
        // matches.
        setDefault(GDEnums.PARAMETER_REGEX,"^DDC-.*$");
        setDefault(GDEnums.PARAMETER_MUST_CONTAIN,"FINAL-MODULE");
        setDefault(GDEnums.PARAMETER_ISOLATED_VARIABLES,"SELECTED-VARIALABLES");
        setDefault(GDEnums.PARAMETER_OUTCOME_FILTER,"");
        // The variable selection list and map write fixed files, variable-selection.txt and
        // variable-selection.json, under 70-stats.
        setDefault(GDEnums.TARGET_VARIABLE_LIST_TXT,"{$project-root}/cobol/70-stats/txt/variable-selection.txt");
        setDefault(GDEnums.TARGET_VARIABLE_MAP_JSON,"{$project-root}/cobol/70-stats/json/variable-selection.json");
        // The linked-programs outputs share cobol/69-linked-programs. Dependency, summary and
        // summary-extended each write one fixed data-flow file per graphml or rdf folder, while
        // the single and single-pgm keys write * patterns with 01-, 02- and 03- prefixes.
        setDefault(GDEnums.TARGET_LINK_PROGRAMS_XLSX,"{$project-root}/cobol/69-linked-programs/excel/data-flow-summary.xlsx");
        setDefault(GDEnums.TARGET_STRUCTURE_DATA_ISOLATED_VARIABLE_RDF,"{$project-root}/cobol/69-linked-programs/rdf/end-isolated.rdf");
        setDefault(GDEnums.TARGET_STRUCTURE_DATA_FLOW_JSON,"{$project-root}/cobol/69-linked-programs/dependencies/json/data-flow-dependency-summary.json");
        setDefault(GDEnums.TARGET_LINK_PROGRAMS_GRAPHML,"{$project-root}/cobol/69-linked-programs/dependencies/graphml/data-flow-dependency-summary.graphml");
        setDefault(GDEnums.TARGET_LINK_PROGRAMS_RDF, "{$project-root}/cobol/69-linked-programs/dependencies/rdf/data-flow-dependency-summary.rdf");
        setDefault(GDEnums.TARGET_LINK_PROGRAMS_SUMMARY_GRAPHML, "{$project-root}/cobol/69-linked-programs/summary/graphml/data-flow-overview-summary.graphml");
        setDefault(GDEnums.TARGET_LINK_PROGRAMS_SUMMARY_RDF, "{$project-root}/cobol/69-linked-programs/summary/rdf/data-flow-overview-summary.rdf");
        setDefault(GDEnums.TARGET_LINK_PROGRAMS_SUMMARY_EXTENDED_GRAPHML, "{$project-root}/cobol/69-linked-programs/summary-extended/graphml/data-flow-overview-summary.graphml");
        setDefault(GDEnums.TARGET_LINK_PROGRAMS_SUMMARY_EXTENDED_RDF, "{$project-root}/cobol/69-linked-programs/summary-extended/rdf/data-flow-overview-summary.rdf");
        // The single-program graphml and rdf keys put the * in the middle of the name, after a
        // fixed prefix such as data-flow-overview-single-. Only files whose names carry that
        // prefix fit the pattern.
        setDefault(GDEnums.TARGET_LINK_PROGRAMS_SINGLE_GRAPHML,"{$project-root}/cobol/69-linked-programs/single/graphml/data-flow-overview-single-*.graphml");
        setDefault(GDEnums.TARGET_LINK_PROGRAMS_SINGLE_RDF,"{$project-root}/cobol/69-linked-programs/single/rdf/data-flow-overview-single-*.rdf");
        setDefault(GDEnums.TARGET_LINK_PROGRAMS_SINGLE_PGM_GRAPHML,"{$project-root}/cobol/69-linked-programs/single-pgm/graphml/01-data-flow-overview-single-*.graphml");
        setDefault(GDEnums.TARGET_LINK_PROGRAMS_SINGLE_PGM_RDF,"{$project-root}/cobol/69-linked-programs/single-pgm/rdf/01-data-flow-overview-single-*.rdf");
        setDefault(GDEnums.TARGET_LINK_PROGRAMS_SINGLE_PGM_DETAIL_GRAPHML,"{$project-root}/cobol/69-linked-programs/single-pgm/graphml/02-data-flow-overview-single-detail-*.graphml");
        setDefault(GDEnums.TARGET_LINK_PROGRAMS_SINGLE_PGM_DETAIL_RDF,"{$project-root}/cobol/69-linked-programs/single-pgm/rdf/02-data-flow-overview-single-detail-*.rdf");
        // These two single-structure keys name fixed files ending in Path_3 rather than *
        // patterns.
        setDefault(GDEnums.TARGET_LINK_PROGRAMS_SINGLE_STRUCTURE_GRAPHML,"{$project-root}/cobol/69-linked-programs/single-pgm/graphml/03-data-flow-overview-single-structure-Path_3.graphml");
        setDefault(GDEnums.TARGET_LINK_PROGRAMS_SINGLE_STRUCTURE_RDF,"{$project-root}/cobol/69-linked-programs/single-pgm/rdf/03-data-flow-overview-single-structure-Path_3.rdf");
        // The common-component threshold defaults to "25" and the output level to "level-5"; both
        // are plain strings.
        setDefault(GDEnums.PARAMETER_COMMON_COMPONENT_THRESHOLD,"25");
        setDefault(GDEnums.PARAMETER_OUTPUT_LEVEL,"level-5");
        setDefault(GDEnums.PARAMETER_EXECUTION_MODE,"program");
        setDefault(GDEnums.PARAMETER_CUSTOM_NAMING,"define.class.Here");
        setDefault(GDEnums.PARAMETER_RESOLVE_LITERALS,"false");
        setDefault(GDEnums.PARAMETER_RESOLVE_LEVEL_88,"false");
        // The comment processor default is a fully qualified class name held as text.
        setDefault(GDEnums.COMMENT_PROCESSOR,"com.midadex.framework.comments.custom.GeneralLegacyComments");
        // The business-rule-extract outputs use the *.ast-xml extension, unlike most COBOL AST
        // targets, which use *.cobol-ast-xml. This matters to any code that picks files by
        // extension.
        setDefault(GDEnums.TARGET_PROGRAM_BRE_TOKEN_AST, "{$project-root}/bre/70-business-rule-extract/token/*.ast-xml");
        setDefault(GDEnums.TARGET_PROGRAM_BRE_AST, "{$project-root}/bre/70-business-rule-extract/ast/*.ast-xml");
        setDefault(GDEnums.TARGET_PROGRAM_BRE_JSON, "{$project-root}/bre/70-business-rule-extract/json/*.json");
        // The program logic AST and the process-flow graph live under bre/65-business-rules, in
        // the ast folder and the 05-process-flow folder.
        setDefault(GDEnums.TARGET_PROGRAM_LOGIC_AST,"{$project-root}/bre/65-business-rules/ast/*.cobol-ast-xml");
        setDefault(GDEnums.TARGET_PROCESS_FLOW_PROGRAM_GRAPH_GRAPHML,"{$project-root}/bre/65-business-rules/05-process-flow/graphml/program/*.graphml");
        // The variable-reduction mapping outputs use 08-variable-reduction-mapping with json,
        // details/json and excel subfolders. The combined workbook goes to a separate
        // 08-variable-reduction-mapping-combined folder.
        setDefault(GDEnums.TARGET_VARIABLE_MAPPING_TABLE_JSON,"{$project-root}/cobol/08-variable-reduction-mapping/json/*.json");
        setDefault(GDEnums.TARGET_VARIABLE_MAPPING_TABLE_DETAILS_JSON,"{$project-root}/cobol/08-variable-reduction-mapping/details/json/*.json");
        setDefault(GDEnums.TARGET_VARIABLE_MAPPING_TABLE_XLSX,"{$project-root}/cobol/08-variable-reduction-mapping/excel/*.xlsx");
        setDefault(GDEnums.TARGET_VARIABLE_MAPPING_COMBINED_TABLE_XLSX,"{$project-root}/cobol/08-variable-reduction-mapping-combined/excel/*.xlsx");
        // The consolidated process-flow graphs split into summary, dependency and
        // reduced-dependency folders under 07-process-flow-consolidated/graphml.
        setDefault(GDEnums.TARGET_PROCESS_SUMMARY_GRAPH_GRAPHML,"{$project-root}/bre/65-business-rules/07-process-flow-consolidated/graphml/summary/*.graphml");
        setDefault(GDEnums.TARGET_PROCESS_DEPENDENCY_GRAPHML,"{$project-root}/bre/65-business-rules/07-process-flow-consolidated/graphml/dependency/*.graphml");
        setDefault(GDEnums.TARGET_PROCESS_REDUCED_DEPENDENCY_GRAPHML,"{$project-root}/bre/65-business-rules/07-process-flow-consolidated/graphml/reduced-dependency/*.graphml");
        // The isolated graphs write to unfiltered, filtered and symbolic folders under
        // 02-isolated-graph/graphml.
        setDefault(GDEnums.TARGET_LOGIC_PATHS_SINGLE_UNFILTERED_GRAPH_GRAPHML,"{$project-root}/bre/65-business-rules/02-isolated-graph/graphml/unfiltered/*.graphml");
        setDefault(GDEnums.TARGET_LOGIC_PATHS_SINGLE_GRAPH_GRAPHML,"{$project-root}/bre/65-business-rules/02-isolated-graph/graphml/filtered/*.graphml");
        setDefault(GDEnums.TARGET_LOGIC_PATHS_SINGLE_SYMBOLIC_GRAPH_GRAPHML,"{$project-root}/bre/65-business-rules/02-isolated-graph/graphml/symbolic/*.graphml");
        // The deployable outputs sit in 04-deployable. The workbook patterns end in
        // *_business.xlsx or *_program.xlsx, so a file's name carries its view as well as its
        // folder.
        setDefault(GDEnums.TARGET_PROGRAM_RULES_TEXT,"{$project-root}/bre/65-business-rules/04-deployable/summary/program/*.txt");
        setDefault(GDEnums.TARGET_BUSINESS_RULE_BUSINESS_VARIABLES_JSON,"{$project-root}/bre/65-business-rules/04-deployable/json/business/*.json");
        setDefault(GDEnums.TARGET_BUSINESS_RULE_PARAMETER_DEPENDENCIES_JSON, "{$project-root}/bre/65-business-rules/10-support/json/parameter-dependencies/*.json");
        setDefault(GDEnums.TARGET_BUSINESS_RULE_PROGRAM_VARIABLES_JSON, "{$project-root}/bre/65-business-rules/04-deployable/json/program/*.json");
        setDefault(GDEnums.TARGET_BUSINESS_RULE_BUSINESS_VARIABLES_XLSX, "{$project-root}/bre/65-business-rules/04-deployable/excel/business/*_business.xlsx");
        setDefault(GDEnums.TARGET_BUSINESS_RULE_PROGRAM_VARIABLES_XLSX, "{$project-root}/bre/65-business-rules/04-deployable/excel/program/*_program.xlsx");
        // The consolidated workbooks repeat the _business and _program suffixes under
        // 06-consolidated and add a metrics folder there.
        setDefault(GDEnums.TARGET_BUSINESS_RULE_BUSINESS_CONSOLIDATED_VARIABLES_XLSX, "{$project-root}/bre/65-business-rules/06-consolidated/excel/business/*_business.xlsx");
        setDefault(GDEnums.TARGET_BUSINESS_RULE_PROGRAM_CONSOLIDATED_VARIABLES_XLSX, "{$project-root}/bre/65-business-rules/06-consolidated/excel/program/*_program.xlsx");
        setDefault(GDEnums.TARGET_BUSINESS_RULE_METRICS_XLSX, "{$project-root}/bre/65-business-rules/06-consolidated/excel/metrics/*.xlsx");
        // The performance folder 09-performance holds a per-file disqualified-literals pattern and
        // one fixed rule-generation-performance.csv.
        setDefault(GDEnums.TARGET_BUSINESS_RULE_EXTRACTION_DISQULAFIED_LITERALS_CSV, "{$project-root}/bre/65-business-rules/09-performance/disqualified-literals/*.csv");
        setDefault(GDEnums.TARGET_BUSINESS_RULE_EXTRACTION_PERFORMANCE_CSV, "{$project-root}/bre/65-business-rules/09-performance/performance/csv/rule-generation-performance.csv");
        // The outcome outputs share cobol/61-outcome, with text, id-set, json, io-map, graphml and
        // rdf subfolders.
        setDefault(GDEnums.TARGET_EXTRACTED_OUTCOME_TEXT,"{$project-root}/cobol/61-outcome/text/*.txt");
        setDefault(GDEnums.TARGET_EXTRACTED_OUTCOME_ID_TEXT,"{$project-root}/cobol/61-outcome/id-set/*.txt");
        setDefault(GDEnums.TARGET_OUTCOME,"{$project-root}/cobol/61-outcome/json/*.json");
        // Meta-COBOL and program documentation each write one fixed JSON file rather than one per
        // program.
        setDefault(GDEnums.TARGET_META_COBOL,"{$project-root}/cobol/70-meta-cobol/json/meta-cobol.json");
        setDefault(GDEnums.TARGET_PROGRAM_DESCRIPTION_JSON,"{$project-root}/cobol/70-extracted-documentation/json/program-documentation.json");
        // Single-path graphs go to 03-single-paths, split into program and program-normalized with
        // graphml and rdf each. The by-rule variant uses a 10-single-paths folder.
        setDefault(GDEnums.TARGET_LOGIC_PATHS_PROGRAM_GRAPH_GRAPHML,"{$project-root}/bre/65-business-rules/03-single-paths/program/graphml/*.graphml");
        setDefault(GDEnums.TARGET_LOGIC_PATHS_PROGRAM_GRAPH_BY_RULE_GRAPHML,"{$project-root}/bre/65-business-rules/10-single-paths/program/graphml/*.graphml");
        setDefault(GDEnums.TARGET_LOGIC_PATHS_PROGRAM_GRAPH_NORMALIZED_GRAPHML,"{$project-root}/bre/65-business-rules/03-single-paths/program-normalized/graphml/*.graphml");
        setDefault(GDEnums.TARGET_LOGIC_PATHS_PROGRAM_GRAPH_RDF,"{$project-root}/bre/65-business-rules/03-single-paths/program/rdf/*.rdf");
        setDefault(GDEnums.TARGET_LOGIC_PATHS_PROGRAM_NORMALIZED_GRAPH_RDF,"{$project-root}/bre/65-business-rules/03-single-paths/program-normalized/rdf/*.rdf");
        // The boolean-algebra trace writes summary and details text for both program and business
        // views under 01-boolean-algebra-trace.
        setDefault(GDEnums.TARGET_PROGRAM_LOGIC_BOOLEAN_LOGIC_TRACE_TEXT,"{$project-root}/bre/65-business-rules/01-boolean-algebra-trace/program/summary/*.txt");
        setDefault(GDEnums.TARGET_BUSINESS_LOGIC_BOOLEAN_LOGIC_TRACE_TEXT,"{$project-root}/bre/65-business-rules/01-boolean-algebra-trace/business/summary/*.txt");
        setDefault(GDEnums.TARGET_PROGRAM_LOGIC_BOOLEAN_LOGIC_TRACE_DETAILS_TEXT,"{$project-root}/bre/65-business-rules/01-boolean-algebra-trace/program/details/*.txt");
        setDefault(GDEnums.TARGET_BUSINESS_LOGIC_BOOLEAN_LOGIC_TRACE_DETAILS_TEXT,"{$project-root}/bre/65-business-rules/01-boolean-algebra-trace/business/details/*.txt");
        // The outcome IO map sits under 61-outcome and the general IO map and validation results
        // under 60-dependency-graph.
        setDefault(GDEnums.TARGET_OUTCOME_IO_MAP_JSON,"{$project-root}/cobol/61-outcome/io-map/json/*.json");
        setDefault(GDEnums.TARGET_IO_MAP_JSON,"{$project-root}/cobol/60-dependency-graph/io-map/json/*.json");
        setDefault(GDEnums.TARGET_VALIDATION_RESULTS_JSON,"{$project-root}/cobol/60-dependency-graph//validation/json/*.json");
        setDefault(GDEnums.TARGET_EXTRACTED_LABEL_NAMES_FROM_EXEC_SQL_JSON,"source/{$project-root}/extract-label-names-from-exec-sql/table-summary.sql");
        // The two RDF source files are read from a folder named "RDF FILES"; see their enum
        // constants about the space in the path.
        setDefault(GDEnums.SOURCE_RDF_1,"source/{$project-root}/RDF FILES/DB.rdf");
        // The call exclusion list is one fixed text file in the source tree.
        setDefault(GDEnums.SOURCE_EXCLUSION_LIST,"source/{$project-root}/call-exclusion-list/exclusion-list.txt");
        setDefault(GDEnums.SOURCE_RDF_2,"source/{$project-root}/RDF FILES/call.rdf");
        // The merged graph outputs are fixed files merged.rdf and merged.graphml under
        // merged-graph. The dependency and outcome graphs use * patterns under 60 and 61 folders.
        setDefault(GDEnums.TARGET_MERGED_RDF,"{$project-root}/merged-graph/rdf/merged.rdf");
        setDefault(GDEnums.TARGET_DEPENDENCY_GRAPH_RDF,"{$project-root}/cobol/60-dependency-graph/rdf/*.rdf");
        setDefault(GDEnums.TARGET_FINAL_DEPENDENCY_GRAPH_RDF,"{$project-root}/cobol/60-dependency-graph/rdf/final/*.rdf");
        setDefault(GDEnums.TARGET_DEPENDENCY_GRAPH_GRAPHML,"{$project-root}/cobol/60-dependency-graph/graphml/*.graphml");
        setDefault(GDEnums.TARGET_OUTCOME_GRAPH_GRAPHML,"{$project-root}/cobol/61-outcome/graphml/*.graphml");
        setDefault(GDEnums.TARGET_OUTCOME_GRAPH_RDF,"{$project-root}/cobol/61-outcome/rdf/*.rdf");
        setDefault(GDEnums.TARGET_DEPENDENCY_GRAPH_BIFRUCATED_GRAPHML,"{$project-root}/cobol/60-dependency-graph-bifrucated/graphml/*.graphml");
        setDefault(GDEnums.TARGET_DEPENDENCY_GRAPH_BIFRUCATED_RDF,"{$project-root}/cobol/60-dependency-graph-bifrucated/rdf/*.rdf");
        setDefault(GDEnums.TARGET_MERGED_GRAPHML,"{$project-root}/merged-graph/graphml/merged.graphml");
        // The exclusion list is one comma-joined string; see its enum constant for how it splits.
        setDefault(GDEnums.PARAMETER_VARIABLE_EXCLUSION_LIST,"WS-,TEST--");
        // The glossary outputs put the per-file constrained lists under glossary/single and the
        // combined lists under glossary/combined as fixed files.
        setDefault(GDEnums.TARGET_CALLED_BY_MAP_JSON,"{$project-root}/glossary/called-by/*.json");
        setDefault(GDEnums.TARGET_CONSTRAINED_VARIABLE_LIST_TEXT,"{$project-root}/glossary/single/constrained-list-*.txt");
        setDefault(GDEnums.TARGET_CONSTRAINED_VARIABLE_SOURCE_LIST_TEXT,"{$project-root}/glossary/single/constrained-variable-list/*.txt");
        setDefault(GDEnums.TARGET_COMBINED_CONSTRAINED_VARIABLE_LIST_TEXT,"{$project-root}/glossary/combined/constrained-list.txt");
        setDefault(GDEnums.TARGET_COMBINED_CONSTRAINED_VARIABLE_SOURCE_LIST_TEXT,"{$project-root}/glossary/combined/constrained-source-list.txt");
        // This source reads a fixed constrained-list.txt from the source tree, while the two
        // template workbook targets write to the glossary and glossary-template folders.
        setDefault(GDEnums.SOURCE_GLOSSARY_CONSTRAINT_TEXT,"source/{$project-root}/glossary-root-variables/constrained-list.txt");
        setDefault(GDEnums.TARRGET_CONSTRAINED_GLOSSARY_TEMPLATE_XLSX,"{$project-root}/glossary/constrained-list.xlsx");
        setDefault(GDEnums.SOURCE_VARIABLE_LIST_TEXT,"source/{$project-root}/variable-list/*.txt");
        setDefault(GDEnums.TRARGET_GLOSSATY_TEMPLATE_XLSX,"{$project-root}/glossary-template/*.xlsx");
        // The data dictionary and glossary workbooks are fixed files under
        // source/{$project-root}/documentation. Their JSON and merged outputs go to merged-data.
        setDefault(GDEnums.SOURCE_DATA_DICTIONARY_XLSX,"source/{$project-root}/documentation/data-dictionary.xlsx");
        setDefault(GDEnums.SOURCE_GLOSSARY_XLSX,"source/{$project-root}/documentation/glossary.xlsx");
        setDefault(GDEnums.TARGET_DATA_DICTIONARY_JSON,"{$project-root}/merged-data/data-dictionary/json/data-dictionary.json");
        setDefault(GDEnums.TARGET_GLOSSARY_JSON,"{$project-root}/merged-data/glossary/json/glossary.json");
        setDefault(GDEnums.TARGET_MERGED_GLOSSARY_XLSX,"{$project-root}/merged-data/glossary/excel/merged-glossary.xlsx");
        // Both workbook readers default to "Sheet1" with title row "0", name column "0" and value
        // column "1", set by separate calls per key.
        setDefault(GDEnums.PARAMETER_DATA_DICTIONARY_SHEET_NAME,"Sheet1");
        setDefault(GDEnums.PARAMETER_DATA_DICTIONARY_TITLE_ROW,"0");
        setDefault(GDEnums.PARAMETER_DATA_DICTIONARY_NAME_COLUMN,"0");
        setDefault(GDEnums.PARAMETER_DATA_DICTIONARY_VALUE_COLUMN,"1");
        setDefault(GDEnums.PARAMETER_GLOSSARY_SHEET_NAME,"Sheet1");
        setDefault(GDEnums.PARAMETER_GLOSSARY_TITLE_ROW,"0");
        setDefault(GDEnums.PARAMETER_GLOSSARY_NAME_COLUMN,"0");
        setDefault(GDEnums.PARAMETER_GLOSSARY_VALUE_COLUMN,"1");
        // Block text reads *.txt directly from the project source folder, the same folder
        // SOURCE_ROOT covers with *.*.
        setDefault(GDEnums.SOURCE_BLOCK_TEXT,"source/{$project-root}/*.txt");
        setDefault(GDEnums.TARGET_SINGLE_FILES,"{$project-root}/single-files/*.txt");
        setDefault(GDEnums.TARGET_PARTITIONED_DATA_DICTIONARY_STRUCTURE_JSON,"{$project-root}/data-dictionary-terms/json/term-breakdown.json");
        setDefault(GDEnums.SOURCE_JOBNET_TXT,"source/{$project-root}/jobnet/*.txt");
        setDefault(GDEnums.TARGET_JOBNET_GRAPHML,"{$project-root}/jobnet/graphml/*.graphml");
        setDefault(GDEnums.TARGET_JOBNET_RDF,"{$project-root}/jobnet/rdf/*.rdf");
        setDefault(GDEnums.TARGET_JOBNET_GROUP_GRAPHML,"{$project-root}/jobnet-group/graphml/*.graphml");
        setDefault(GDEnums.TARGET_JOBNET_GROUP_RDF,"{$project-root}/jobnet-group/rdf/*.rdf");
        // Classified sources are split into classified-cobol, classified-pl1, classified-assembler
        // and classified-rpg folders, with extensions .cbl, .pl1, .asm and .rpg.
        setDefault(GDEnums.TARGET_COBOL_SOURCE,"{$project-root}/classified-cobol/*.cbl");
        setDefault(GDEnums.TARGET_PL1_SOURCE,"{$project-root}/classified-pl1/*.pl1");
        setDefault(GDEnums.TARGET_ASSEMBLER_SOURCE,"{$project-root}/classified-assembler/*.asm");
        setDefault(GDEnums.TARGET_RPG_SOURCE,"{$project-root}/classified-rpg/*.rpg");
        setDefault(GDEnums.TARGET_UNKNOWN_SOURCE,"{$project-root}/classified-pl1/*.unknown");
        // The test-case sheet settings and all ten error DD names default to an empty string.
        setDefault(GDEnums.PARAMETER_EXCEL_BASE_FILE_ACCESS_TEST_CASE_SHEET_NAME,"");
        setDefault(GDEnums.PARAMETER_EXCEL_BASE_FILE_ACCESS_TEST_CASE_TITLE_ROW,"");
        setDefault(GDEnums.PARAMETER_ERROR_DDNAME_1,"");
        setDefault(GDEnums.PARAMETER_ERROR_DDNAME_2,"");
        setDefault(GDEnums.PARAMETER_ERROR_DDNAME_3,"");
        setDefault(GDEnums.PARAMETER_ERROR_DDNAME_4,"");
        setDefault(GDEnums.PARAMETER_ERROR_DDNAME_5,"");
        setDefault(GDEnums.PARAMETER_ERROR_DDNAME_6,"");
        setDefault(GDEnums.PARAMETER_ERROR_DDNAME_7,"");
        setDefault(GDEnums.PARAMETER_ERROR_DDNAME_8,"");
        setDefault(GDEnums.PARAMETER_ERROR_DDNAME_9,"");
        setDefault(GDEnums.PARAMETER_ERROR_DDNAME_10,"");
        // The outcome default is a fixed text of the form Module.X/Idenfifier.Y, kept exactly as
        // written.
        setDefault(GDEnums.PARAMETER_OUTCOME,"Module.X/Idenfifier.Y");
        setDefault(GDEnums.SOURCE_ROOT, "source/{$project-root}/*.*");
        // These three file-access test-case defaults match the three public constants at the top
        // of this class in text but are written as separate literals.
        setDefault(GDEnums.SOURCE_FILE_ACCESS_TEST_CASES_TEXT,"source/{$project-root}/file-access-test-cases/test-cases.txt");
        setDefault(GDEnums.TARGET_FILE_ACCESS_TEST_CASE_CSV,"{$project-root}/file-access-test-cases/*.csv");
        setDefault(GDEnums.TARGET_FILE_ACCESS_TEST_CASE_JSON,"{$project-root}/file-access-test-cases/*.json");
        setDefault(GDEnums.TARGET_INVENTORY_INITIAL,"{$project-root}/inventory/inventory-initial.html");
        setDefault(GDEnums.TARGET_INVENTORY,"{$project-root}/inventory/inventory.html");
        // Dynamic-resolution JSON sits in the 11_variable-tracing tree, and the linkage-section
        // lookup is one fixed CSV.
        setDefault(GDEnums.TARGET_VARIABLE_TRACING_JSON_VARIABLE_DYNAMIC_RESOLUTION_JSON,"{$project-root}/cobol/11_variable-tracing/dynamic-resolution/json/*.json");
        setDefault(GDEnums.TARGET_LINKAGE_SECTION_CALL_LOOKUP_CSV,"{$project-root}/cobol/linkage-section-call-lookup/linkage-section-call-lookup.csv");
        // The JCL chain runs through preprocess, preprocess-no-comment, tokenizer
        // (*.token-ast-xml), structure/ast (*.ast-jcl-xml) and structure/json under job/jcl.
        setDefault(GDEnums.SOURCE_JCL,"source/{$project-root}/jcl/*.jcl");
        setDefault(GDEnums.TARGET_JCL_PREPROCESS,"{$project-root}/job/jcl/preprocess/*.txt");
        setDefault(GDEnums.TARGET_JCL_NO_COMMENT,"{$project-root}/job/jcl/preprocess-no-comment/*.txt");
        setDefault(GDEnums.TARGET_JCL_TOKENIZER,"{$project-root}/job/jcl/tokenizer/*.token-ast-xml");
        setDefault(GDEnums.TARGET_JCL_STRUCTURE,"{$project-root}/job/jcl/structure/ast/*.ast-jcl-xml");
        setDefault(GDEnums.TARGET_JCL_STEPS_JSON,"{$project-root}/job/jcl/structure/json/*.json");
        setDefault(GDEnums.SOURCE_CTRL,"source/{$project-root}/ctrl/*.ctrl");
        setDefault(GDEnums.SOURCE_PROC,"source/{$project-root}/proc/*.proc");
        setDefault(GDEnums.TARGET_PROC_PREPROCESS,"{$project-root}/job/proc/preprocess/*.txt");
        setDefault(GDEnums.TARGET_PROC_NO_COMMENT,"{$project-root}/job/proc/preprocess-no-comment/*.txt");
        setDefault(GDEnums.TARGET_PROC_TOKENIZER,"{$project-root}/job/proc/tokenizer/*.token-ast-xml");
        setDefault(GDEnums.TARGET_PROC_STRUCTURE,"{$project-root}/job/proc/structure/ast/*.ast-jcl-xml");
        setDefault(GDEnums.TARGET_PROC_STEPS_JSON,"{$project-root}/job/proc/structure/json/*.json");
        // The merged PROC outputs add error-variables, json-merged, ast-merged, graphml-merged and
        // rdf-merged folders, plus integrated folders that each hold a single fixed file.
        setDefault(GDEnums.TARGET_JCL_PROC_MAP_ERROR_VARIABLES_JSON,"{$project-root}/job/proc/structure/error-variables/error-variables.json");
        setDefault(GDEnums.TARGET_JCL_PROC_MERGE_JSON,"{$project-root}/job/proc/structure/json-merged/*.json");
        setDefault(GDEnums.TARGET_JCL_PROC_MERGE_AST,"{$project-root}/job/proc/structure/ast-merged/*.ast-jcl-xml");
        setDefault(GDEnums.TARGET_JCL_PROC_MERGE_GRAPHML,"{$project-root}/job/proc/structure/graphml-merged/*.graphml");
        setDefault(GDEnums.TARGET_JCL_PROC_MERGE_RDF,"{$project-root}/job/proc/structure/rdf-merged/*.rdf");
        setDefault(GDEnums.TARGET_JCL_PROC_INTERGRATED_MERGE_GRAPHML,"{$project-root}/job/proc/structure/graphml-merged-integrated/integrated.graphml");
        setDefault(GDEnums.TARGET_JCL_PROC_INTERGRATED_MERGE_RDF,"{$project-root}/job/proc/structure/rdf-merged-integrated/integrated.rdf");
        setDefault(GDEnums.TARGET_JCL_PROC_MERGE_REDUCED_GRAPHML,"{$project-root}/job/proc/structure/reduced-graphml-merged/*.graphml");
        // The IMS job graphs sit under job/ims, apart from the job/proc tree that holds the merged
        // and reduced outputs.
        setDefault(GDEnums.TARGET_JCL_IMS_RDF,"{$project-root}/job/ims/rdf/*.rdf");
        setDefault(GDEnums.TARGET_JCL_IMS_GRAPHML,"{$project-root}/job/ims/graphml/*.graphml");
        setDefault(GDEnums.TARGET_JCL_PROC_MERGE_REDUCED_RDF,"{$project-root}/job/proc/structure/reduced-rdf-merged/*.rdf");
        setDefault(GDEnums.TARGET_JCL_PROC_SUMMARY_DATA_FLOW_CSV,"{$project-root}/job/proc/structure/data-flow-summary/*.csv");
        // The CRUD graphs write to jcl/crud, separate from the job/ folders used by the JCL and
        // PROC chains.
        setDefault(GDEnums.TARGET_CRUD_GRAPHML,"{$project-root}/jcl/crud/*.graphml");
        setDefault(GDEnums.TARGET_CRUD_RDF,"{$project-root}/jcl/crud/*.rdf");
        // The BMS grammar pattern climbs out with "../" into a resources folder of another module,
        // so it does not follow the project root.
        setDefault(GDEnums.SOURCE_BMS_GRAMMAR,"../cmt-runner/src/main/resources/CFG/BMS/*.json");
        setDefault(GDEnums.TARGET_PREPROCESSOR_BMS,"{$project-root}/bms/preprocess/*.bms");
        setDefault(GDEnums.TARGET_TOKNIZE_BMS,"{$project-root}/bms/tokenize/*.ast-bms-xml");
        setDefault(GDEnums.TARGET_STRUCTURE_BMS,"{$project-root}/bms/structure/ast/*.ast-bms-xml");
        setDefault(GDEnums.TARGET_STRUCTURE_BMS_JSON,"{$project-root}/bms/structure/json/*.json");
        setDefault(GDEnums.TARGET_STRUCTURE_BMS_HTML,"{$project-root}/bms/structure/html/*.html");
        setDefault(GDEnums.SOURCE_BMS,"source/{$project-root}/bms/*.bms");
        setDefault(GDEnums.PARAMETER_PROCESS_BMS,"false");
        // The transaction-code and linkage-section lookups default to title row "0", name column
        // "0" and value column "1", and the CICS lookup switch defaults to "false".
        setDefault(GDEnums.PARAMETER_EXCEL_LOAD_TRANS_CODE_LOOKUP_TITLE_ROW,"0");
        setDefault(GDEnums.PARAMETER_EXCEL_LOAD_TRANS_CODE_LOOKUP_NAME_COLUMN,"0");
        setDefault(GDEnums.PARAMETER_EXCEL_LOAD_TRANS_CODE_LOOKUP_VALUE_COLUMN,"1");
        setDefault(GDEnums.PARAMETER_EXCEL_LINKAGE_SECTION_CALLS_TITLE_ROW,"0");
        setDefault(GDEnums.PARAMETER_EXCEL_LINKAGE_SECTION_CALLS_NAME_COLUMN,"0");
        setDefault(GDEnums.PARAMETER_EXCEL_LINKAGE_SECTION_CALLS_VALUE_COLUMN,"1");
        setDefault(GDEnums.PARAMETER_HAS_CICS_TRANS_CODE_LOOKUP,"false");
        // The recursion limit defaults to "5". The source filter is an empty string and exact
        // matching is "false".
        setDefault(GDEnums.PARAMETER_MAX_RECURSIONS,"5");
        setDefault(GDEnums.PARAMETER_SOURCE_FILTER,"");
        setDefault(GDEnums.PARAMETER_SOURCE_FILTER_EXACT_MATCH,"false");
        // The reduced-vocabulary AST uses the plain *.ast extension under
        // 08-variable-reduction-mapping/ast. SQL includes go to one fixed sql-includes.json.
        setDefault(GDEnums.TARGET_STRUCTURE_REDUCED_VOCABULARY_PATH,"{$project-root}/cobol/08-variable-reduction-mapping/ast/*.ast");
        setDefault(GDEnums.TARGET_STRUCTURE_SQL_INCLUDES_JSON,"{$project-root}/cobol/05_structure-dd/sql-includes/json/sql-includes.json");
        setDefault(GDEnums.TARGET_STRUCTURE_FILE_DESCRIPTION_JSON,"{$project-root}/cobol/05_structure-dd/file-description/json/*.json");
        setDefault(GDEnums.TARGET_STRUCTURE_DATA_STRUCTURE_MEMORY_MAP_HTML,"{$project-root}/cobol/05_structure-dd/memory-map/html/*.html");
        // The file-control outputs go under a 05_structure-environmnt folder, spelled as it
        // stands. They sit beside, not inside, the 05_structure-dd folders.
        setDefault(GDEnums.TARGET_STRUCTURE_FILE_CONTROL_AST,"{$project-root}/cobol/05_structure-environmnt/file-control/ast/*.cobol-ast-xml");
        setDefault(GDEnums.TARGET_STRUCTURE_DATA_EXEC_SQL_AST,"{$project-root}/cobol/05_structure-dd/exec-sql/ast/*.cobol-ast-xml");
        setDefault(GDEnums.TARGET_STRUCTURE_FILE_CONTROL_JSON,"{$project-root}/cobol/05_structure-environmnt/file-control/json/*.json");
        setDefault(GDEnums.TARGET_STRUCTURE_DATA_STRUCTURE_JSON,"{$project-root}/cobol/05_structure-dd/data-structure/*.json");
        // The synonym outputs sit under 69-linked-programs/synonyms, split into all, common and
        // combined. The common graph and rdf keys write fixed file names.
        setDefault(GDEnums.TARGET_STRUCTURE_DATA_STRUCTURE_ALL_XLSX,"{$project-root}/cobol/69-linked-programs/synonyms/excel/all/*.xlsx");
        setDefault(GDEnums.TARGET_STRUCTURE_DATA_COMMON_XLSX,"{$project-root}/cobol/69-linked-programs/synonyms/excel/common/*.xlsx");
        setDefault(GDEnums.TARGET_STRUCTURE_DATA_COMMON_GRAPHML,"{$project-root}/cobol/69-linked-programs/synonyms/graphml/common/end-isolate.graphml");
        setDefault(GDEnums.TARGET_STRUCTURE_DATA_COMMON_RDF,"{$project-root}/cobol/69-linked-programs/synonyms/excel/common/end-to-end.rdf");
        setDefault(GDEnums.TARGET_STRUCTURE_DATA_STRUCTURE_ALL_JSON,"{$project-root}/cobol/69-linked-programs/synonyms/json/all/*.json");
        setDefault(GDEnums.TARGET_STRUCTURE_DATA_STRUCTURE_COMBINED_XLSX,"{$project-root}/cobol/69-linked-programs/synonyms/excel/combined/*.xlsx");
        // The three division fragment sources read from subfolders of the token-fragments folder
        // that TARGET_STRUCTURE_TOKEN_FRAGMENTS writes into.
        setDefault(GDEnums.SOURCE_TOKEN_FRAGMENT_ENVIRONMENT_DIVISION,"{$project-root}/cobol/04_isolate_token_streams/token-fragments/environment-division/*.cobol-token-xml");
        setDefault(GDEnums.SOURCE_TOKEN_FRAGMENT_PROCEDURE_DIVISION,"{$project-root}/cobol/04_isolate_token_streams/token-fragments/procedure-division/*.cobol-token-xml");
        setDefault(GDEnums.SOURCE_TOKEN_FRAGMENT_DATA_DIVISION,"{$project-root}/cobol/04_isolate_token_streams/token-fragments/data-division/*.cobol-token-xml");
        // The 04_structure tree also holds the SSA, bracketed-and-or-logic and inlined ASTs. The
        // inlined-and-fragmented keys have graphml and rdf folders next to their ast folder.
        setDefault(GDEnums.TARGET_STRUCTURE_SSA_AST,"{$project-root}/cobol/04_structure/ssa/ast/*.cobol-ast-xml");
        setDefault(GDEnums.TARGET_STRUCTURE_BRACKETED_AND_OR_LOGIC,"{$project-root}/cobol/04_structure/bracketed-and-or-logic/ast/*.cobol-ast-xml");
        setDefault(GDEnums.TARGET_INLINED_AST,"{$project-root}/cobol/04_structure/inlined-ast/ast/*.cobol-ast-xml");
        setDefault(GDEnums.TARGET_INLINED_AND_FRAGMENTED_AST,"{$project-root}/cobol/04_structure/inlined-and-fragmented-ast/ast/*.cobol-ast-xml");
        setDefault(GDEnums.TARGET_INLINED_AND_FRAGMENT_TAGGED_AST,"{$project-root}/cobol/04_structure/inlined-and-fragment-tagged-ast/ast/*.cobol-ast-xml");
        setDefault(GDEnums.TARGET_INLINED_AND_FRAGMENTED_GRAPHML,"{$project-root}/cobol/04_structure/inlined-and-fragmented-ast/graphml/*.graphml");
        setDefault(GDEnums.TARGET_INLINED_AND_FRAGMENTED_RDF,"{$project-root}/cobol/04_structure/inlined-and-fragmented-ast/rdf/*.rdf");
        setDefault(GDEnums.TARGET_INLINED_LABELS,"{$project-root}/cobol/04_structure/inlined-ast/inlined-labels/*.txt");
        setDefault(GDEnums.TARGET_INLINED_LABEL_GRAPH,"{$project-root}/cobol/04_structure/inlined-ast/graphml/*.graphml");
        setDefault(GDEnums.TARGET_INLINED_LABEL_RDF,"{$project-root}/cobol/04_structure/inlined-ast/rdf/*.rdf");
        // The abbreviation CSV, variable list, pseudo-code and internal call graph each get their
        // own 04_structure subfolder. The meta-COBOL summary is one fixed JSON file.
        setDefault(GDEnums.TARGET_STRUCTURE_VARIABLE_ABBREVIATIONS_CSV,"{$project-root}/cobol/04_structure/variable-glossary/*.csv");
        setDefault(GDEnums.TARGET_STRUCTURE_META_COBOL_JSON,"{$project-root}/cobol/04_structure/meta-cobol/summary-meta-cobol.json");
        setDefault(GDEnums.TARGET_STRUCTURE_PSEUDO_CODE,"{$project-root}/cobol/04_structure/pseudo-code/*.txt");
        setDefault(GDEnums.TARGET_STRUCTURE_VARIABLE_LIST_JSON,"{$project-root}/cobol/04_structure/variable-list/*.json");
        setDefault(GDEnums.TARGET_STRUCTURE_INTERNAL_GRAPH_GRAPHML,"{$project-root}/cobol/04_structure/internal-call-graph/graphml/*.graphml");
        setDefault(GDEnums.TARGET_STRUCTURE_INTERNAL_GRAPH_RDF,"{$project-root}/cobol/04_structure/internal-call-graph/rdf/*.rdf");
        setDefault(GDEnums.TARGET_STRUCTURE_IO_CONTROL_JSON,"{$project-root}/cobol/04_structure/io-file-control/json/*.json");
        setDefault(GDEnums.TARGET_STRUCTURE_TOKEN_FRAGMENTS,"{$project-root}/cobol/04_isolate_token_streams/token-fragments/*.cobol-token-xml");
        // The remaining sheet settings are "Sheet1" with rows and columns "0", "0" and "1", again
        // set one key per call.
        setDefault(GDEnums.PARAMETER_EXCEL_LOAD_TRANS_CODE_LOOKUP_SHEET_NAME,"Sheet1");
        setDefault(GDEnums.PARAMETER_EXCEL_LINKAGE_SECTION_CALLS_SHEET_NAME,"Sheet1");
        setDefault(GDEnums.PARAMETER_EXCEL_LOAD_ABBREVIATIONS_SHEET_NAME,"Sheet1");
        setDefault(GDEnums.PARAMETER_EXCEL_LOAD_ABBREVIATIONS_TITLE_ROW,"0");
        setDefault(GDEnums.PARAMETER_EXCEL_LOAD_ABBREVIATIONS_VARIABLE_NAME_COLUMN,"0");
        setDefault(GDEnums.PARAMETER_EXCEL_LOAD_ABBREVIATIONS_BUSINESS_NAME_COLUMN,"1");
        setDefault(GDEnums.PARAMETER_EXCEL_LOAD_DATA_DICTIONARY_SHEET_NAME,"Sheet1");
        setDefault(GDEnums.PARAMETER_EXCEL_LOAD_DATA_DICTIONARY_TITLE_ROW,"0");
        setDefault(GDEnums.PARAMETER_EXCEL_LOAD_DATA_DICTIONARY_VARIABLE_NAME_COLUMN,"0");
        setDefault(GDEnums.PARAMETER_EXCEL_LOAD_DATA_DICTIONARY_BUSINESS_NAME_COLUMN,"1");
        // The main and unfiltered COBOL sources use separate folders with the same *.cbl pattern.
        setDefault(GDEnums.SOURCE_MAIN_UNFILTERED, "source/{$project-root}/COBOL-Unfilteered/*.cbl");
        setDefault(GDEnums.SOURCE_MAIN, "source/{$project-root}/COBOL/*.cbl");
        // Include path 1 reads the CPY folder and paths 2 to 9 read CPY-2 to CPY-9. Removing one
        // of these calls leaves its key without a default here rather than shifting the others.
        setDefault(GDEnums.SOURCE_INCLUDE_PATH_1, "source/{$project-root}/CPY/*.cpy");
        setDefault(GDEnums.SOURCE_INCLUDE_PATH_2, "source/{$project-root}/CPY-2/*.cpy");
        setDefault(GDEnums.SOURCE_INCLUDE_PATH_3, "source/{$project-root}/CPY-3/*.cpy");
        setDefault(GDEnums.SOURCE_INCLUDE_PATH_4, "source/{$project-root}/CPY-4/*.cpy");
        setDefault(GDEnums.SOURCE_INCLUDE_PATH_5, "source/{$project-root}/CPY-5/*.cpy");
        setDefault(GDEnums.SOURCE_INCLUDE_PATH_6, "source/{$project-root}/CPY-6/*.cpy");
        setDefault(GDEnums.SOURCE_INCLUDE_PATH_7, "source/{$project-root}/CPY-7/*.cpy");
        setDefault(GDEnums.SOURCE_INCLUDE_PATH_8, "source/{$project-root}/CPY-8/*.cpy");
        setDefault(GDEnums.SOURCE_INCLUDE_PATH_9, "source/{$project-root}/CPY-9/*.cpy");
        // This target key's default begins with "source/", so it points inside the source tree,
        // unlike the other COBOL targets.
        setDefault(GDEnums.TARGET_COBOL_ERRORS, "source/{$project-root}/files-with-issues/*.cbl");
        // ROOT defaults to "../data", the single-step switch to an empty string and SAX processing
        // to "true".
        setDefault(GDEnums.ROOT, "../data");
        setDefault(GDEnums.PARAMETER_RUN_SINGLE_STEP, "");
        setDefault(GDEnums.PARAMETER_USE_SAX_PROCESSING, "true");
        // Stage 00 holds the main programs and copybooks. The 01A, 01B and 01C processed folders,
        // plus 01_processed-simple and 01B_processed-comments, hold preprocessing outputs with the
        // *.processed-txt extension, except the comments output, which uses *.txt.
        setDefault(GDEnums.TARGET_MAIN, "{$project-root}/cobol/00_main/*.cbl");
        setDefault(GDEnums.SOURCE_CONFIG_PATH, "source/{$project-root}/config/*.cfg");
        setDefault(GDEnums.TARGET_COPY_INCLUDE, "{$project-root}/cobol/00_copybooks/*.cpy");
        setDefault(GDEnums.TARGET_CLIENT_PREPROCESSOR_MAIN, "{$project-root}/cobol/01A_processed/*.processed-txt");
        setDefault(GDEnums.TARGET_PREPROCESSOR_PRE_MAIN, "{$project-root}/cobol/01B_processed/*.processed-txt");
        setDefault(GDEnums.TARGET_PREPROCESSOR_MAIN, "{$project-root}/cobol/01C_processed/*.processed-txt");
        setDefault(GDEnums.TARGET_PREPROCESSOR_SIMPLE, "{$project-root}/cobol/01_processed-simple/*.processed-txt");
        setDefault(GDEnums.TARGET_PREPROCESSOR_COMMENTS, "{$project-root}/cobol/01B_processed-comments/*.txt");
        // The copybook chain nests under cobol/02_copybook with its own numbered steps 01, 02,
        // 02A, 02B and 03. This keeps copybook outputs apart from the main program's 01 and 03
        // folders.
        setDefault(GDEnums.TARGET_CLIENT_PREPROCESSOR_INCLUDE, "{$project-root}/cobol/02_copybook/01_processed/*.processed-txt");
        setDefault(GDEnums.TARGET_PREPROCESSOR_INCLUDE, "{$project-root}/cobol/02_copybook/02_processed/*.processed-txt");
        setDefault(GDEnums.TARGET_TOKENIZE_INCLUDE_BEFORE_NO_LINE_NUMBER_REPLACE, "{$project-root}/cobol/02_copybook/02A_tokenize-before-replace-no-line-number/*.cobol-token-xml");
        setDefault(GDEnums.TARGET_TOKENIZE_INCLUDE_BEFORE_REPLACE, "{$project-root}/cobol/02_copybook/02B_tokenize-before-replace/*.cobol-token-xml");
        setDefault(GDEnums.TARGET_TOKENIZE_INCLUDE, "{$project-root}/cobol/02_copybook/03_tokenize/*.cobol-token-xml");
        // The main token streams go to 01A_tokenize (no line numbers), 01B_tokenize, 03_tokenize
        // (merged) and 03A_tokenize (replacing), all *.cobol-token-xml.
        setDefault(GDEnums.TARGET_TOKENIZE_MAIN_NO_LINE_NUMBERS, "{$project-root}/cobol/01A_tokenize/*.cobol-token-xml");
        setDefault(GDEnums.TARGET_TOKENIZE_MAIN, "{$project-root}/cobol/01B_tokenize/*.cobol-token-xml");
        setDefault(GDEnums.TARGET_TOKENIZE_MERGED, "{$project-root}/cobol/03_tokenize/*.cobol-token-xml");
        setDefault(GDEnums.TARGET_PROCESS_REPLACING_MAIN, "{$project-root}/cobol/03A_tokenize/*.cobol-token-xml");
        // Initial, final and error ASTs are siblings under cobol/04_structure.
        setDefault(GDEnums.TARGET_STRUCTURE_INITIAL_PATH, "{$project-root}/cobol/04_structure/ast-initial/*.cobol-ast-xml");
        setDefault(GDEnums.TARGET_STRUCTURE_PATH, "{$project-root}/cobol/04_structure/ast/*.cobol-ast-xml");
        setDefault(GDEnums.TARGET_STRUCTURE_ERROR_PATH, "{$project-root}/cobol/04_structure/ast-error/*.cobol-ast-xml");
        // The level-88 JSON, data-division AST and RDF share cobol/05_structure-dd, with json, ast
        // and rdf subfolders.
        setDefault(GDEnums.TARGET_STRUCTURE_DD_LEVEL88_JSON, "{$project-root}/cobol/05_structure-dd/json/*.json");
        setDefault(GDEnums.TARGET_STRUCTURE_DD, "{$project-root}/cobol/05_structure-dd/ast/*.cobol-ast-xml");
        setDefault(GDEnums.TARGET_STRUCTURE_DD_RDF, "{$project-root}/cobol/05_structure-dd/rdf/*.rdf");
        // The variable-tracing RDF uses 11_variable-tracing/rdf, while the program tracing pair
        // uses a separate 11_variable-tracing-span tree.
        setDefault(GDEnums.TARGET_VARIABLE_TRACING_RDF, "{$project-root}/cobol/11_variable-tracing/rdf/*.rdf");
        setDefault(GDEnums.TARGET_PROGRAM_VARIABLE_TRACING_GRAPHML,"{$project-root}/cobol/11_variable-tracing-span/graphml/*.graphml");
        setDefault(GDEnums.TARGET_PROGRAM_VARIABLE_TRACING_RDF,"{$project-root}/cobol/11_variable-tracing-span/rdf/*.rdf");
        // The missing-copybook and missing-module HTML patterns sit under 99_summary-results,
        // which also holds the global fixed-name missing-modules files set below.
        setDefault(GDEnums.TARGET_MISSING_INCLUDES, "{$project-root}/cobol/99_summary-results/missing-copybooks/*.html");
        setDefault(GDEnums.TARGET_PULL_SOURCE_HTML_MISSING_MODULES, "{$project-root}/cobol/99_summary-results/missing-modules/*.html");
        // The structure-tree and redefines-map outputs each have graphml and rdf folders under
        // 05_structure-dd.
        setDefault(GDEnums.TARGET_STRUCTURE_DD_STRUCTURE_TREE_GRAPHML, "{$project-root}/cobol/05_structure-dd/structure-tree/graphml/*.graphml");
        setDefault(GDEnums.TARGET_STRUCTURE_DD_REDEFINES_GRAPHML, "{$project-root}/cobol/05_structure-dd/redefines-map/graphml/*.graphml");
        setDefault(GDEnums.TARGET_STRUCTURE_DD_STRUCTURE_TREE_RDF, "{$project-root}/cobol/05_structure-dd/structure-tree/rdf/*.rdf");
        setDefault(GDEnums.TARGET_STRUCTURE_DD_REDEFINES_RDF, "{$project-root}/cobol/05_structure-dd/redefines-map/rdf/*.rdf");
        // The call-graph outputs under 99_summary-results use * patterns. The db-graph, screen and
        // louvain-graph keys mostly name fixed summary files, with json and rdf db-graph keys as
        // patterns.
        setDefault(GDEnums.TARGET_EXTRACT_CALL_GRAPH_GRAPHML, "{$project-root}/cobol/99_summary-results/call-graph/graphml/*.graphml");
        setDefault(GDEnums.TARGET_EXTRACT_CALL_GRAPH_RDF, "{$project-root}/cobol/99_summary-results/call-graph/rdf/*.rdf");
        setDefault(GDEnums.TARGET_EXTRACT_CALL_GRAPH_CSV, "{$project-root}/cobol/99_summary-results/call-graph/csv/*.csv");
        setDefault(GDEnums.TARGET_EXTRACT_CALL_DB_GRAPHML, "{$project-root}/cobol/99_summary-results/db-graph/crud-summary.graphml");
        setDefault(GDEnums.TARGET_EXTRACT_CALL_SCREEN_GRAPHML, "{$project-root}/cobol/99_summary-results/db-graph/screen-summary.graphml");
        setDefault(GDEnums.TARGET_EXTRACT_CALL_LOUVAIN_GRAPHML, "{$project-root}/cobol/99_summary-results/louvain-graph/graphml/summary.graphml");
        setDefault(GDEnums.TARGET_EXTRACT_CALL_LOUVAIN_RDF, "{$project-root}/cobol/99_summary-results/louvain-graph/rdf/summary.rdf");
        setDefault(GDEnums.TARGET_EXTRACT_CALL_LOUVAIN_WEIGHTS_TXT, "{$project-root}/cobol/99_summary-results/louvain-graph/weights/summary.txt");
        setDefault(GDEnums.TARGET_EXTRACT_CALL_DB_CSV, "{$project-root}/cobol/99_summary-results/db-graph/crud-summary.csv");
        setDefault(GDEnums.TARGET_EXTRACT_CALL_DB_JSON, "{$project-root}/cobol/99_summary-results/db-graph/json/*.json");
        setDefault(GDEnums.TARGET_EXTRACT_CALL_DB_RDF, "{$project-root}/cobol/99_summary-results/db-graph/*.rdf");
        setDefault(GDEnums.TARGET_EXTRACT_CALL_GRAPH_HTML, "{$project-root}/cobol/99_summary-results/call-graph/html/*.html");
        // The include matrix writes per-program graphml and rdf under local and fixed global files
        // for graphml, rdf, html and text.
        setDefault(GDEnums.TARGET_INCLUDE_GRAPHML_LOCAL, "{$project-root}/cobol/99_summary-results/include-matrix/local/graphml/*.graphml");
        setDefault(GDEnums.TARGET_INCLUDE_RDF_LOCAL, "{$project-root}/cobol/99_summary-results/include-matrix/local/rdf/*.rdf");
        setDefault(GDEnums.TARGET_INCLUDE_GRAPHML_GLOBAL, "{$project-root}/cobol/99_summary-results/include-matrix/global/graphml/include-matrix.graphml");
        setDefault(GDEnums.TARGET_INCLUDE_RDF_GLOBAL, "{$project-root}/cobol/99_summary-results/include-matrix/global/rdf/include-matrix.rdf");
        setDefault(GDEnums.TARGET_INCLUDE_HTML_GLOBAL, "{$project-root}/cobol/99_summary-results/include-matrix/global/html/missing-copybooks.html");
        setDefault(GDEnums.TARGET_INCLUDE_TEXT_GLOBAL, "{$project-root}/cobol/99_summary-results/include-matrix/global/text/missing-copybooks.txt");
        setDefault(GDEnums.TARGET_MISSING_MODULES_GLOBAL, "{$project-root}/cobol/99_summary-results/missing-modules/missing-modules.html");
        setDefault(GDEnums.TARGET_MISSING_MODULES_TEXT_GLOBAL, "{$project-root}/cobol/99_summary-results/missing-modules/missing-modules.txt");
        // The variable-tracing outputs fan out by format and topic under 11_variable-tracing:
        // graphml/complete, graphml/no-constants, rdf/complete, html and json subfolders.
        setDefault(GDEnums.TARGET_VARIABLE_TRACING_GRAPHML_COMPLETE_GRAPHML, "{$project-root}/cobol/11_variable-tracing/graphml/complete/*.graphml");
        setDefault(GDEnums.TARGET_VARIABLE_TRACING_RDF_COMPLETE, "{$project-root}/cobol/11_variable-tracing/rdf/complete/*.rdf");
        setDefault(GDEnums.TARGET_VARIABLE_TRACING_GRAPHML_NO_CONSTANTS_GRAPHML, "{$project-root}/cobol/11_variable-tracing/graphml/no-constants/*.graphml");
        setDefault(GDEnums.TARGET_VARIABLE_TRACING_HTML_MISSING_ABBREVIATIONS_HTML, "{$project-root}/cobol/11_variable-tracing/html/missing-abbreviations/*.html");
        setDefault(GDEnums.TARGET_VARIABLE_TRACING_HTML_VARIABLE_FREQUENCY_HTML, "{$project-root}/cobol/11_variable-tracing/html/variable-frequency/*.html");
        setDefault(GDEnums.TARGET_VARIABLE_TRACING_JSON_MISSING_ABBREVIATIONS_JSON, "{$project-root}/cobol/11_variable-tracing/json/missing-abbreviations/*.json");
        setDefault(GDEnums.TARGET_VARIABLE_TRACING_JSON_VARIABLE_DICTIONARY_JSON, "{$project-root}/cobol/11_variable-tracing/json/variable-dictionary/*.json");
        setDefault(GDEnums.TARGET_VARIABLE_TRACING_JSON_VARIABLE_FREQUENCY_JSON, "{$project-root}/cobol/11_variable-tracing/json/variable-frequency/*.json");
        setDefault(GDEnums.TARGET_VARIABLE_TRACING_JSON_POSSIBLE_VALUES, "{$project-root}/cobol/11_variable-tracing/json/possible-values/*.json");
        setDefault(GDEnums.TARGET_VARIABLE_TRACING_JSON_UNDEFINED_VARIABLES, "{$project-root}/cobol/11_variable-tracing/json/undefined-variables/*.json");
        setDefault(GDEnums.TARGET_VARIABLE_TRACING_UNDEFINED_VARIABLES_HTML, "{$project-root}/cobol/11_variable-tracing/html/undefined-variables-values/*.html");
        setDefault(GDEnums.TARGET_VARIABLE_TRACING_JSON_CONTAINING_STRUCTURES_JSON, "{$project-root}/cobol/11_variable-tracing/json/containing-structures/*.json");
        setDefault(GDEnums.TARGET_VARIABLE_TRACING_JSON_VARIABLE_SYNONYMS_JSON, "{$project-root}/cobol/11_variable-tracing/json/variable-synonyms/*.json");
        // The extended possible values go to a separate 12_extend_possible_values tree, not the
        // 11_variable-tracing json/possible-values folder.
        setDefault(GDEnums.TARGET_EXTEND_POSSIBLE_VALUES_JSON_POSSIBLE_VALUES, "{$project-root}//cobol/12_extend_possible_values/json/possible-values/*.json");
        // Reverse tokenizing writes *.cbl under 03_reverse-tokenize, back in the COBOL source
        // extension.
        setDefault(GDEnums.TARGET_REVERSETOKENIZE, "{$project-root}/cobol/03_reverse-tokenize/*.cbl");
        // The redefines mapping outputs sit under 10_redefines_mapping, with
        // html/01-structure-only, html/02-redefines-resolved and several json folders.
        setDefault(GDEnums.TARGET_EXTRACTREDEFINESMAPPING_TARGET_HTML_1_NAME, "{$project-root}/cobol/10_redefines_mapping/html/01-structure-only/*.html");

        setDefault(GDEnums.TARGET_EXTRACTREDEFINESMAPPING_TARGET_HTML_2_NAME, "{$project-root}/cobol/10_redefines_mapping/html/02-redefines-resolved/*.html");
        setDefault(GDEnums.TARGET_EXTRACTREDEFINESMAPPING_TARGET_JSON_1_NAME, "{$project-root}/cobol/10_redefines_mapping/json/data-division-mapping/*.json");
        setDefault(GDEnums.TARGET_EXTRACTREDEFINESMAPPING_TARGET_SYNOMYM_JSON, "{$project-root}/cobol/10_redefines_mapping/json/ynonym/*.json");
        setDefault(GDEnums.TARGET_EXTRACTREDEFINESMAPPING, "{$project-root}/cobol/10_redefines_mapping/rdf/*.json");
        // The variable data dictionary goes under 11_variable-tracing, while the data-division
        // synonyms stay under 10_redefines_mapping.
        setDefault(GDEnums.TARGET_EXTRACTLOGICFLOW_VARIABLE_DATA_DICTIONARY_JSON, "{$project-root}/cobol/11_variable-tracing/json/variable-data-dictionary/*.json");
        setDefault(GDEnums.TARGET_EXTRACTLOGICFLOW_DATA_DIVISION_SYNOMYM_JSON, "{$project-root}/cobol/10_redefines_mapping/json/data-division-synonym/*.json");
        // Four logic-flow keys write under a 13_logic-graph/depricated folder, spelled as it
        // stands, so their output stays apart from the full, reduced and isolated folders.
        setDefault(GDEnums.TARGET_EXTRACTLOGICFLOW_DEBUG_NAME, "{$project-root}/cobol/13_logic-graph/depricated/debug/*.txt");
        setDefault(GDEnums.TARGET_EXTRACTLOGICFLOW_GRAPHML, "{$project-root}/cobol/13_logic-graph/depricated/graphml/*.graphml");
        setDefault(GDEnums.TARGET_EXTRACTLOGICFLOW_HTML, "{$project-root}/cobol/13_logic-graph/depricated/html/*.html");
        setDefault(GDEnums.TARGET_EXTRACTLOGICFLOW_RDF, "{$project-root}/cobol/13_logic-graph/depricated/rdf/*.rdf");
        // The isolated logic outputs use isolated-single-logic-graph (json, html, graphml),
        // isolated-single-logic-graph-flat (html) and isolated (graphml).
        setDefault(GDEnums.TARGET_EXTRACTLOGICFLOW_ISOLATED_LOGIC_JSON_NAME, "{$project-root}/cobol/13_logic-graph/isolated-single-logic-graph/json/*.json");
        setDefault(GDEnums.TARGET_EXTRACTLOGICFLOW_ISOLATED_LOGIC_HTML_NAME, "{$project-root}/cobol/13_logic-graph/isolated-single-logic-graph/html/*.html");
        setDefault(GDEnums.TARGET_EXTRACTLOGICFLOW_ISOLATED_LOGIC_FLAT_HTML_NAME, "{$project-root}/cobol/13_logic-graph/isolated-single-logic-graph-flat/html/*.html");
        setDefault(GDEnums.TARGET_EXTRACTLOGICFLOW_ISOLATE_PATH_SINGLE, "{$project-root}/cobol/13_logic-graph/isolated-single-logic-graph/graphml/*.graphml");
        setDefault(GDEnums.TARGET_EXTRACTLOGICFLOW_ISOLATE_PATH, "{$project-root}/cobol/13_logic-graph/isolated/graphml/*.graphml");
        // The full and reduced logic graphs each get graphml and rdf folders, and matching
        // pseudo-code goes to 13_logic-pseudo-code/full and reduced.
        setDefault(GDEnums.TARGET_EXTRACTLOGICFLOW_LOGIC_GRAPH_GRAPHML, "{$project-root}/cobol/13_logic-graph/full/graphml/*.graphml");
        setDefault(GDEnums.TARGET_EXTRACTLOGICFLOW_LOGIC_GRAPH_RDF, "{$project-root}/cobol/13_logic-graph/full/rdf/*.rdf");
        setDefault(GDEnums.TARGET_EXTRACTLOGICFLOW_PSEUDO_CODE, "{$project-root}/cobol/13_logic-pseudo-code/full/*.txt");
        setDefault(GDEnums.TARGET_EXTRACTLOGICFLOW_LOGIC_GRAPH_REDUCED_GRAPHML, "{$project-root}/cobol/13_logic-graph/reduced/graphml/*.graphml");
        setDefault(GDEnums.TARGET_EXTRACTLOGICFLOW_LOGIC_GRAPH_REDUCED_RDF, "{$project-root}/cobol/13_logic-graph/reduced/rdf/*.rdf");
        setDefault(GDEnums.TARGET_EXTRACTLOGICFLOW_PSEUDO_CODE_REDUCED, "{$project-root}/cobol/13_logic-pseudo-code/reduced/*.txt");
        // The abbreviation list is one fixed CSV. Clustering display defaults to "false", the
        // resolver type to "program-text" and the path selection to "Module.LGIPDB01".
        setDefault(GDEnums.TARGET_EXTRACTLOGICFLOW_VARIABLE_ABBREVIATIONS, "{$project-root}/cobol/13_logic-abbreviation-list/abbreviation-list.csv");
        setDefault(GDEnums.PARAMETER_EXTRACTLOGICFLOW_SHOW_CLUSTERING, "false");
        setDefault(GDEnums.PARAMETER_ISOLATE_EXTRACTLOGICFLOW_RESOLVER_TYPE, "program-text");
        setDefault(GDEnums.PARAMETER_ISOLATE_PATH_SELECTION, "Module.LGIPDB01");
        // The metrics summary is written as three fixed files, html, csv and xlsx, each in its own
        // folder under 99_summary-results/metrics.
        setDefault(GDEnums.TARGET_METRICS, "{$project-root}/cobol/99_summary-results/metrics/html/metrics-summary.html");
        setDefault(GDEnums.TARGET_METRICS_CSV, "{$project-root}/cobol/99_summary-results/metrics/csv/metrics-summary.csv");
        setDefault(GDEnums.TARGET_METRICS_XLSX, "{$project-root}/cobol/99_summary-results/metrics/excel/metrics-summary.xlsx");
        // The abstract code AST and JSON use * patterns under 06_abstract, while its RDF and the
        // clone and copy reports name fixed files.
        setDefault(GDEnums.TARGET_ABSTRACT_CODE, "{$project-root}/cobol/06_abstract/*.cobol-ast-xml");
        setDefault(GDEnums.TARGET_ABSTRACT_CODE_JSON, "{$project-root}/cobol/06_abstract/json/*.json");
        setDefault(GDEnums.TARGET_ABSTRACT_CODE_RDF, "{$project-root}/cobol/06_abstract/rdf/clone-and-metric-summary.rdf");
        setDefault(GDEnums.TARGET_REPORT_CLONED_CODE_XLSX, "{$project-root}/cobol/99_summary-results/cloned-paragraphs/clone-summary.xlsx");
        setDefault(GDEnums.TARGET_REPORT_COPIED_CODE_XLSX, "{$project-root}/cobol/99_summary-results/copied-paragraphs/copied-summary.xlsx");
        // The procedural HTML uses 30_procedural-generation. Both variable-dependency patterns
        // share one folder whose name "50_business rules" contains a space; the reduced pattern
        // differs only by ending in -reduced.html.
        setDefault(GDEnums.TARGET_PROCEDURE_FLOW, "{$project-root}/cobol/30_procedural-generation/html/*.html");
        // Because both patterns here share one folder, files ending in -reduced.html also end in
        // .html and fit the first pattern's *.html shape.
        setDefault(GDEnums.TARGET_VARIABLE_DEPENDENCY_HTML, "{$project-root}/cobol/50_business rules/variable-dependency/html/*.html");
        setDefault(GDEnums.TARGET_VARIABLE_DEPENDENCY_REDUCED_HTML, "{$project-root}/cobol/50_business rules/variable-dependency/html/*-reduced.html");
        // The Excel sources read *.xlsx from four folders under source/{$project-root}/excel.
        // Their JSON targets write fixed file names under {$project-root}/excel.
        setDefault(GDEnums.SOURCE_EXCEL_LOAD_BASE_FILE_ACCESS_TEST_CASE, "source/{$project-root}/excel/base-file-access-test-case/*.xlsx");
        setDefault(GDEnums.SOURCE_EXCEL_LOAD_CICS_TRANS_CODE_LOOKUP, "source/{$project-root}/excel/cics-transcode-lookup/*.xlsx");
        setDefault(GDEnums.SOURCE_EXCEL_LOAD_BUSINESS_ABBREVIATIONS_PATH, "source/{$project-root}/excel/business-abbreviations/*.xlsx");
        setDefault(GDEnums.SOURCE_EXCEL_LOAD_DATA_DICTIONARY_PATH, "source/{$project-root}/excel/data-dictionary/*.xlsx");
        setDefault(GDEnums.TARGET_EXCEL_LOAD_CICS_TRANS_CODE_LOOKUP_JSON, "{$project-root}/excel/cics-trans-code-lookup.json");
        setDefault(GDEnums.TARGET_EXCEL_LOAD_BASE_FILE_ACCESS_TEST_CASE_JSON, "{$project-root}/excel/base-file-access-test-case.json");
        setDefault(GDEnums.TARGET_EXCEL_LOAD_LINKAGE_SECTION_CALLS_JSON, "{$project-root}/excel/linkage-section-calls.json");
        setDefault(GDEnums.TARGET_EXCEL_LOAD_BUSINESS_ABBREVIATIONS_JSON, "{$project-root}/excel/business-abbreviations.json");
        setDefault(GDEnums.TARGET_EXCEL_LOAD_DATA_DICTIONARY_JSON, "{$project-root}/excel/data-dictionary.json");
        // The consolidated glossary and n-gram outputs also sit under {$project-root}/excel, with
        // fixed names except the n-gram analysis *.html pattern.
        setDefault(GDEnums.TARGET_EXCEL_LOAD_DATA_DICTIONARY_CONSOLADATED_GLOSSARY_JSON, "{$project-root}/excel/business-consoladated-glossary.json");
        setDefault(GDEnums.TARGET_EXCEL_LOAD_DATA_DICTIONARY_CONSOLADATED_GLOSSARY_HTML, "{$project-root}/excel/business-consoladated-glossary.html");
        setDefault(GDEnums.TARGET_EXCEL_LOAD_DATA_DICTIONARY_NGRAM_SELECTION_HTML, "{$project-root}/excel/ngram--selection-analysis/derived-glossary.html");
        setDefault(GDEnums.TARGET_EXCEL_LOAD_DATA_DICTIONARY_NGRAM_SELECTION_JSON, "{$project-root}/excel/ngram--selection-analysis/derived-glossary.json");
        setDefault(GDEnums.TARGET_EXCEL_LOAD_DATA_DICTIONARY_NGRAM_STATS_SELECTION_HTML, "{$project-root}/excel/ngram--selection-analysis-stats/derived-glossary.html");
        setDefault(GDEnums.TARGET_EXCEL_LOAD_DATA_DICTIONARY_NGRAM_HTML, "{$project-root}/excel/ngram-analysis/*.html");
        // The frequency analysis has a per-file html folder, a fixed summary.html in a separate
        // -summary folder and a graphml folder.
        setDefault(GDEnums.TARGET_FREQUENCY_ANALYSIS_HTML, "{$project-root}/cobol/31_business-frequency-analysis/html/*.html");
        setDefault(GDEnums.TARGET_FREQUENCY_ANALYSIS_SUMMARY_HTML, "{$project-root}/cobol/31_business-frequency-analysis-summary/html/summary.html");
        setDefault(GDEnums.TARGET_FREQUENCY_ANALYSIS_INTEGRATED_GRAPHML, "{$project-root}/cobol/31_business-frequency-analysis/graphml/*.graphml");
        // Run-control switches: clearing targets, loop termination and variable-name tracing
        // default to "false", while the in-memory database, data-collection skip and
        // skip-if-target-exists default to "true".
        setDefault(GDEnums.PARAMETER_CLEAR_TARGETS, "false");
        setDefault(GDEnums.PARAMETER_TERMINATE_LOOP, "false");
        setDefault(GDEnums.PARAMETER_TRACE_VARIABLE_NAME, "false");
        setDefault(GDEnums.PARAMETER_MEMORY_DB, "true");
        setDefault(GDEnums.PARAMETER_SKIP_DATA_COLLECTION, "true");
        setDefault(GDEnums.PARAMETER_SKIP_TASK_IF_TARGET_EXISTS, "true");
        // The vertex field names are the {$client-name} token plus a suffix; see the enum
        // constants for which suffix goes with which key.
        setDefault(GDEnums.VERTEX_FIELD_GROUP_NAME, "{$client-name}_DUPLICATES");
        setDefault(GDEnums.VERTEX_FIELD_CALLS_NAME, "{$client-name}_CALLS");
        setDefault(GDEnums.VERTEX_FIELD_CICS_NAME, "{$client-name}_CICS");
        setDefault(GDEnums.VERTEX_FIELD_IMS_NAME, "{$client-name}_IMS");
        setDefault(GDEnums.VERTEX_FIELD_IMPORT_NAME, "{$client-name}_IMPORT");
        setDefault(GDEnums.VERTEX_FIELD_MAIN_NAME, "{$client-name}_CORE_MODEL");
        // Lazy cache writing defaults to "true" and the cache threshold to "5000000"; see the enum
        // constant for its int range.
        setDefault(GDEnums.PARAMETER_CACHE_LAZYWRITE, "true");
        setDefault(GDEnums.PARAMETER_CACHE_THRESHOLD, "5000000");
        setDefault(GDEnums.PARAMETER_DATABASE_BUSINESS_ABBREVIATIONS, "{$client-name}_BUSINESS_ABBREVATIONS");
        setDefault(GDEnums.PARAMETER_DATABASE_DATA_DICTIONARY, "{$client-name}_DATA_DICTIONARY");
        // The debug level defaults to "NONE" and the driver to a JDBC class name. The credentials
        // name uses the {$client-name} token joined by a dot.
        setDefault(GDEnums.PARAMETER_DEBUG_LEVEL, "NONE");
        setDefault(GDEnums.PARAMETER_DRIVER, "com.mysql.jdbc.Driver");
        setDefault(GDEnums.PARAMETER_NAME_DATABASE_CREDENTIALS, "{$client-name}.CREDENTIALS");
        // Overwrite defaults to "true"; the connection user, password and URL that follow are
        // plain strings like every other value here.
        setDefault(GDEnums.PARAMETER_OVERWRITE, "true");
        setDefault(GDEnums.PARAMETER_PASSWORD, "<PASSWORD>");
        setDefault(GDEnums.PARAMETER_URL, "jdbc,mysql,//localhost,3306/mysql");
        setDefault(GDEnums.PARAMETER_USER, "dev");
    }

    /**
     * Binds every call to this instance's map so the constructor lines name only a key and a
     * value. It accepts any StandAloneEnum, not just GDEnums. What ParameterUtils.setDefault does
     * with a repeated key or an empty value is decided there, not here.
     */
    private void setDefault(StandAloneEnum key, String value) {
        ParameterUtils.setDefault(key, value, map);
    }

    /**
     * Each GDParameters instance has its own map, filled only through setDefault during
     * construction. A second instance repeats all the constructor calls and shares nothing with
     * the first.
     */
    private Map<StandAloneEnum, String> map = new HashMap<>();

    @Override
    public Map<StandAloneEnum, String> getDefaultValueKeyMap() {
        // Builds a new HashMap from the current contents on every call. Adding, removing or
        // replacing entries in the returned map leaves this.map unchanged, and two calls return
        // two distinct maps. The keys and String values themselves are shared, which is harmless
        // for enums and immutable Strings.
        return new HashMap<>(this.map);
    }

}
