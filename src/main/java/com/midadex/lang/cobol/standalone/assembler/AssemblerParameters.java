/*
 * Declares the keys that a standalone assembler-analysis run can be configured with, and supplies
 * a default string for most of them. Each key is a constant of the nested enum.
 * getDefaultValueKeyMap fills a static map shared by all instances through
 * ParameterUtils.setDefault, then returns a separate HashMap copy of it. Every default is a
 * string: path templates built on the {$project-root} or {$client-name} placeholders, which
 * nothing in this class substitutes, plus numeric and boolean settings written as text. Five keys
 * get no default here: PROJECT_ROOT, CLIENT_NAME, ROOT, PARAMETER_RUN_SINGLE_STEP and
 * PARAMETER_SOURCE_FILTER.
 */
package com.midadex.lang.cobol.standalone.assembler;

import com.midadex.framework.constants.StandAloneEnum;
import com.midadex.framework.standalone.IValidatingParameters;
import com.midadex.framework.standalone.StandAloneUtils;
import com.midadex.framework.utilities.bre.ParameterUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Meets IValidatingParameters by exposing the defaults through getDefaultValueKeyMap; an instance
 * holds no fields of its own, because the defaults live in the static map below.
 */
public class AssemblerParameters implements IValidatingParameters
{
    /**
     * Each constant is one configuration key and implements StandAloneEnum. SOURCE_ keys default
     * to locations under source/, and TARGET_ and EXTRACT_ keys default to locations under
     * {$project-root}/. PARAMETER_ keys hold scalar settings and VERTEX_FIELD_ keys hold name
     * templates.
     */
    public enum AssemblerEnum implements StandAloneEnum
    {
        /**
         * PROJECT_ROOT and CLIENT_NAME get no default in getDefaultValueKeyMap, while SOURCE_ROOT
         * and TARGET_ROOT do; their names match the {$project-root} and {$client-name}
         * placeholders used throughout the defaults.
         */
        PROJECT_ROOT,
        SOURCE_ROOT,
        TARGET_ROOT,
        CLIENT_NAME,

        /**
         * The path defaults for these keys end either in one fixed file name, such as
         * instruction-map.json, or in a * wildcard segment such as *.graphml.
         */
        TARGET_EXTRACT_CODE_BLOCK,
        TARGET_EXTRACT_CODE_BLOCK_GRAPHML,
        /**
         * ROOT is one of the five keys that getDefaultValueKeyMap gives no default.
         */
        ROOT,
        EXTRACT_CODE_BLOCK_USED_JSON_TARGET,
        EXTRACT_CODE_BLOCK_UNUSED_JSON_TARGET,
        EXTRACT_CODE_BLOCK_INSTRUCTION_MAP_JSON_TARGET,

        TARGET_EXTRACT_CODE_BLOCK_RDF,
        EXTRACT_CODE_BLOCK_GROUP_LABELS_AST_TARGET,
        EXTRACT_CODE_BLOCK_AST_CONDITIONALS_TARGET,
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
        /**
         * Although declared among the targets, this key defaults to a file under source/, while
         * EXTRACT_CODE_BLOCK_DATA_DICTIONARY_JSON_TARGET defaults to a same-named file under
         * asm/json.
         */
        SOURCE_EXTRACT_CODE_BLOCK_DATA_DICTIONARY,
        TARGET_EXTRACT_CODE_BLOCK_GLOBAL_CALLS_GRAPHML,
        TARGET_EXTRACT_CODE_BLOCK_GLOBAL_CALLS_RDF,
        TARGET_EXTRACT_CODE_BLOCK_LOCAL_CALLS_GRAPHML,

        SOURCE_FULL_SOURCE,
        VERTEX_FIELD_CALLS_NAME,
        VERTEX_FIELD_IMPORT_NAME,
        /**
         * PARAMETER_RUN_SINGLE_STEP and PARAMETER_SOURCE_FILTER have no setDefault call in this
         * class.
         */
        PARAMETER_RUN_SINGLE_STEP,
        PARAMETER_SOURCE_FILTER,
        /**
         * PARAMETER_MEMORY_DB defaults to the text "true", not a boolean.
         */
        PARAMETER_MEMORY_DB,

        EXTRACT_CODE_BLOCK_CLUSTERING_LOG,
        TARGET_EXTRACT_CODE_BLOCK_LOUVAIN_GRAPHML,
        TARGET_EXTRACT_CODE_BLOCK_LOUVAIN_SIMPLIFIED_GRAPHML,
        EXTRACT_CODE_BLOCK_COMMUNITY_MEMBERSHIP_HTML,
        TARGET_GLOBAL_EXTRACT_TEXTUAL_CONTENT_JSON,
        /**
         * The three keys declared on this line default to "10" for PARAMETER_DEPTH_OF_EXPANSION,
         * "false" for PARAMETER_USE_TOP_DIRECTORY_AS_CASE and "10" for
         * PARAMETER_INFASTRUCTURE_COMPONENT_THRESHOLD, all stored as text.
         */
        PARAMETER_DEPTH_OF_EXPANSION, PARAMETER_USE_TOP_DIRECTORY_AS_CASE, PARAMETER_INFASTRUCTURE_COMPONENT_THRESHOLD,
        EXTRACT_CODE_BLOCK_CODE_DOCUMENTATION_HTML, EXTRACT_CODE_BLOCK_CALL_GRAPH_CSV, SOURCE_GLOBAL_EXTRACT_SPELLING_CORRECTIONS_JSON,
        TARGET_GLOBAL_NAVIGATOR_HTML,
        
        SOURCE_FULL_MACRO_SOURCE, TARGET_GLOBAL_DATA_STRUCTURES_RAW_JSON, TARGET_GLOBAL_DATA_STRUCTURES_PROCESSED_JSON,

        TARGET_EXTRACT_CODE_BLOCK_IMPORTS_GRAPHML, TARGET_EXTRACT_CODE_BLOCK_IMPORTS_RDF,

        TARGET_EXTRACT_CODE_BLOCK_BUSINESS_TERM_FREQUENCY_JSON,
        
        TARGET_EXTRACT_CODE_BLOCK_BUSINESS_TERM_FREQUENCY_CSV, TARGET_EXTRACT_CODE_BLOCK_BUSINESS_RULE_LIST_JSON,

        TARGET_EXTRACT_CODE_BLOCK_BUSINESS_RULES_1_GRAPHML, TARGET_EXTRACT_CODE_BLOCK_BUSINESS_RULES_2_GRAPHML, 
        
        TARGET_EXTRACT_CODE_BLOCK_MACRO_CODE,
        
        TARGET_EXTRACT_CODE_BLOCK_GLOBAL_SIMPLIFIED_CALLS_GRAPHML,
        TARGET_HTML_MACRO,      
        
        VERTEX_FIELD_API,       
        VERTEX_FIELD_CRUD,
        // data flow graph
        TARGET_EXTRACT_CODE_DATA_FLOW_GRAPHML,
        
        // excel glossaries
        SOURCE_EXCEL_LOAD_GLOSSARY,
        /**
         * The flag and term glossaries each have an output JSON key, a sheet name, a title row and
         * column positions; both read from the workbooks matched by SOURCE_EXCEL_LOAD_GLOSSARY.
         */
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
        /**
         * This key is declared after the term-glossary keys, yet its default column "4" follows
         * the description-true column "3"; defaults are set by explicit key, not by declaration
         * position.
         */
        PARAMETER_EXCEL_LOAD_FLAG_DESCRIPTION_COLUMN_FALSE,
        TARGET_EXCEL_LOAD_FLAG_GLOSSARY_HTML, 
        
        TARGET_EXTRACT_CODE_BLOCK_BUSINESS_REGISTER_TRACE_JSON,
        TARGET_EXTRACT_CODE_BLOCK_BUSINESS_REGISTER_TRACE_HTML,

        TARGET_EXTRACT_CODE_BLOCK_BPMN, 
        TARGET_EXTRACT_CODE_BLOCK_BPMN_JSON, 
        TARGET_EXTRACT_CODE_BLOCK_BPMN_GRAPHML, 
        TARGET_EXTRACT_CODE_BLOCK_BPMN_REDUCED_GRAPHML, 
        TARGET_EXTRACT_CODE_BLOCK_BPMN_TEXT,
        TARGET_EXTRACT_CODE_BLOCK_BPMN_RDF,
        
        TARGET_EXTRACT_CODE_BLOCK_COMMUNITY_NGRAM_JSON,
        TARGET_EXTRACT_CODE_BLOCK_COMMUNITY_DETAILS_NGRAM_HTML,
        TARGET_EXTRACT_CODE_BLOCK_COMMUNITY_SUMMARY_NGRAM_HTML,
        
        /**
         * Both BPMN stride settings default to "300".
         */
        PARAMETER_BPMN_STRIDE_X,
        PARAMETER_BPMN_STRIDE_Y;
        /**
         * Delegates to StandAloneUtils.getName, passing the constant itself, so every key goes
         * through the same naming call.
         */
        @Override
        public String getName()
        {
            return StandAloneUtils.getName(this);
        }

    }

    /**
     * Shared by every instance and kept between calls: getDefaultValueKeyMap writes all defaults
     * into it through setDefault and hands out only a copy. It starts empty, so code reading it
     * directly before the first call sees no defaults from this class.
     */
    static Map<StandAloneEnum, String> map = new HashMap<>();

    /**
     * Rebuilds the defaults on each call: every setDefault below runs against the static map, in
     * this order, before the copy is taken. Numbers and booleans come back as text; for example,
     * PARAMETER_BPMN_STRIDE_X maps to "300".
     */
    @Override
    public Map<StandAloneEnum, String> getDefaultValueKeyMap()
    {
        setDefault(AssemblerEnum.SOURCE_EXTRACT_CODE_BLOCK_DATA_DICTIONARY, "source/{$project-root}/data-dictionary/data-dictionary.json");
        
        setDefault(AssemblerEnum.PARAMETER_BPMN_STRIDE_X, "300");
        setDefault(AssemblerEnum.PARAMETER_BPMN_STRIDE_Y, "300");
        
        // The three community n-gram outputs share the asm/ngram/community directory and differ
        // only in file name.
        setDefault(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_COMMUNITY_NGRAM_JSON, "{$project-root}/asm/ngram/community/community.json");
        setDefault(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_COMMUNITY_DETAILS_NGRAM_HTML, "{$project-root}/asm/ngram/community/community-details.html");
        setDefault(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_COMMUNITY_SUMMARY_NGRAM_HTML, "{$project-root}/asm/ngram/community/community-summary.html");
        // Each BPMN output format has its own subdirectory under asm/bpmn and a * wildcard file
        // name, for example *.rdf under rdf and *.bpmn under bpmn.
        setDefault(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_BPMN_RDF, "{$project-root}/asm/bpmn/rdf/*.rdf");
        setDefault(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_BPMN_TEXT, "{$project-root}/asm/bpmn/text/*.txt");
        setDefault(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_BPMN_GRAPHML, "{$project-root}/asm/bpmn/graphml/*.graphml");
        setDefault(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_BPMN_REDUCED_GRAPHML, "{$project-root}/asm/bpmn/graphml-reduced/*.graphml");
        setDefault(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_BPMN_JSON, "{$project-root}/asm/bpmn/json/*.json");
        setDefault(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_BPMN, "{$project-root}/asm/bpmn/bpmn/*.bpmn");
        setDefault(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_BUSINESS_REGISTER_TRACE_JSON, "{$project-root}/asm/register-trace/json/*.json");
        setDefault(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_BUSINESS_REGISTER_TRACE_HTML, "{$project-root}/asm/register-trace/html/*.html");
        // The flag glossary page goes into macros-html, the same directory whose *.html pattern
        // TARGET_HTML_MACRO uses.
        setDefault(AssemblerEnum.TARGET_EXCEL_LOAD_FLAG_GLOSSARY_HTML, "{$project-root}/macros-html/glossary.html");

        //the configured glossaries - these are source items
        //the next are processing results
        setDefault(AssemblerEnum.SOURCE_EXCEL_LOAD_GLOSSARY, "source/{$project-root}/excel/glossary/*.xlsx");       
        // Each glossary result is a single JSON file in its own directory, flag-glossary or
        // term-glossary, while the source key above matches *.xlsx workbooks under source/.
        setDefault(AssemblerEnum.TARGET_EXCEL_LOAD_FLAG_GLOSSARY_JSON, "{$project-root}/excel/flag-glossary/flag-glossary.json");       
        setDefault(AssemblerEnum.TARGET_EXCEL_LOAD_TERM_GLOSSARY_JSON, "{$project-root}/excel/term-glossary/term-glossary.json");       

        // Sheet names pick the workbook sheet for each glossary: "Flags" for the flag glossary and
        // "Abbreviations" for the term glossary.
        setDefault(AssemblerEnum.PARAMETER_EXCEL_LOAD_FLAG_GLOSSARY_SHEET_NAME, "Flags");
        
        setDefault(AssemblerEnum.PARAMETER_EXCEL_LOAD_TERM_GLOSSARY_SHEET_NAME, "Abbreviations");
        // Both glossaries default to title row "0".
        setDefault(AssemblerEnum.PARAMETER_EXCEL_LOAD_FLAG_GLOSSARY_TITLE_ROW, "0");
        setDefault(AssemblerEnum.PARAMETER_EXCEL_LOAD_TERM_GLOSSARY_TITLE_ROW, "0");
        // The default flag-sheet layout puts the flag, bit and hex columns at "0", "1" and "2",
        // and the description-true and description-false columns at "3" and "4". The term sheet
        // uses "0" for the name and "1" for the value.
        setDefault(AssemblerEnum.PARAMETER_EXCEL_LOAD_FLAG_FLAG_COLUMN, "0");
        setDefault(AssemblerEnum.PARAMETER_EXCEL_LOAD_FLAG_BIT_COLUMN, "1");
        setDefault(AssemblerEnum.PARAMETER_EXCEL_LOAD_FLAG_HEX_COLUMN, "2");
        
        setDefault(AssemblerEnum.PARAMETER_EXCEL_LOAD_FLAG_DESCRIPTION_COLUMN_TRUE, "3");
        setDefault(AssemblerEnum.PARAMETER_EXCEL_LOAD_FLAG_DESCRIPTION_COLUMN_FALSE, "4");
        setDefault(AssemblerEnum.PARAMETER_EXCEL_LOAD_TERM_GLOSSARY_NAME_COLUMN, "0");
        setDefault(AssemblerEnum.PARAMETER_EXCEL_LOAD_TERM_GLOSSARY_VALUE_COLUMN, "1");
        
        // The pass-1 and pass-2 business-rule graphs go to the sibling directories pass-1 and
        // pass-2, and the rule lists go to business-rule-extract.
        setDefault(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_BUSINESS_RULES_1_GRAPHML, "{$project-root}/asm/extracted-business-rules/pass-1/*.graphml");
        setDefault(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_BUSINESS_RULES_2_GRAPHML, "{$project-root}/asm/extracted-business-rules/pass-2/*.graphml");
        setDefault(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_BUSINESS_RULE_LIST_JSON, "{$project-root}/asm/business-rule-extract/*.json");
        setDefault(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_BUSINESS_TERM_FREQUENCY_JSON, "{$project-root}/asm/business-terms/frequency-analysis.json");
        setDefault(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_BUSINESS_TERM_FREQUENCY_CSV, "{$project-root}/business-terms/frequency-analysis.csv");

        setDefault(AssemblerEnum.TARGET_GLOBAL_NAVIGATOR_HTML, "{$project-root}/code-documentation/index.html");
        setDefault(AssemblerEnum.TARGET_GLOBAL_DATA_STRUCTURES_RAW_JSON, "{$project-root}/data-structures/json/raw/*.json");
        setDefault(AssemblerEnum.TARGET_GLOBAL_DATA_STRUCTURES_PROCESSED_JSON, "{$project-root}/data-structures/json/processed/*.json");
        // The spelling corrections are a source item, so their path starts with source/ like the
        // other SOURCE_ keys.
        setDefault(AssemblerEnum.SOURCE_GLOBAL_EXTRACT_SPELLING_CORRECTIONS_JSON, "source/{$project-root}/text-correction/spelling.json");
        setDefault(AssemblerEnum.EXTRACT_CODE_BLOCK_CALL_GRAPH_CSV, "{$project-root}/asm/global-call-graph/global-call-graph.csv");
        setDefault(AssemblerEnum.EXTRACT_CODE_BLOCK_CODE_DOCUMENTATION_HTML, "{$project-root}/asm/code-documentation/*.html");
        setDefault(AssemblerEnum.PARAMETER_USE_TOP_DIRECTORY_AS_CASE, "false");
        setDefault(AssemblerEnum.PARAMETER_DEPTH_OF_EXPANSION, "10");        
        setDefault(AssemblerEnum.PARAMETER_INFASTRUCTURE_COMPONENT_THRESHOLD, "10");
        setDefault(AssemblerEnum.PARAMETER_MEMORY_DB, "true");
        // The four vertex field templates differ only in the suffix after {$client-name}: _CALLS,
        // _CRUD, _API and _IMPORT.
        setDefault(AssemblerEnum.VERTEX_FIELD_CALLS_NAME, "{$client-name}_CALLS");
        setDefault(AssemblerEnum.VERTEX_FIELD_CRUD, "{$client-name}_CRUD");
        setDefault(AssemblerEnum.VERTEX_FIELD_API, "{$client-name}_API");

        setDefault(AssemblerEnum.VERTEX_FIELD_IMPORT_NAME, "{$client-name}_IMPORT");
        // SOURCE_ROOT is the bare source/{$project-root} directory; SOURCE_FULL_SOURCE and
        // SOURCE_FULL_MACRO_SOURCE narrow it to *.asm and *.mac files, while TARGET_ROOT points at
        // *.asm under asm/00_code.
        setDefault(AssemblerEnum.SOURCE_ROOT, "source/{$project-root}");
        setDefault(AssemblerEnum.TARGET_ROOT, "{$project-root}/asm/00_code/*.asm");
        setDefault(AssemblerEnum.SOURCE_FULL_SOURCE, "source/{$project-root}/*.asm");
        setDefault(AssemblerEnum.SOURCE_FULL_MACRO_SOURCE, "source/{$project-root}/*.mac");
        
        // The cluster page, the clustering log and the two Louvain call graphs, full and
        // simplified, are each one fixed file rather than a wildcard pattern.
        setDefault(AssemblerEnum.EXTRACT_CODE_BLOCK_COMMUNITY_MEMBERSHIP_HTML, "{$project-root}/asm/community-membership/cluster.html");
        setDefault(AssemblerEnum.EXTRACT_CODE_BLOCK_CLUSTERING_LOG, "{$project-root}/asm/cluster-log/cluster.txt");
        setDefault(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_IMPORTS_GRAPHML, "{$project-root}/asm/include-graph/import-graph.graphml");
        setDefault(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_IMPORTS_RDF, "{$project-root}/asm/include-graph/import-graph.rdf");
        setDefault(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_LOUVAIN_GRAPHML, "{$project-root}/asm/louvain-call-graph/louvain-call-graph.graphml");
        setDefault(AssemblerEnum.TARGET_GLOBAL_EXTRACT_TEXTUAL_CONTENT_JSON, "{$project-root}/asm/textual-content/json/extracted-content.json");   
        setDefault(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_LOUVAIN_SIMPLIFIED_GRAPHML, "{$project-root}/asm/louvain-call-graph/louvain-simplified-call-graph.graphml");
        // The global, simplified and local call graphs share asm/global-call-graph with the
        // call-graph CSV and RDF set elsewhere in this method.
        setDefault(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_GLOBAL_CALLS_GRAPHML, "{$project-root}/asm/global-call-graph/global-call-graph.graphml");
        setDefault(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_GLOBAL_SIMPLIFIED_CALLS_GRAPHML, "{$project-root}/asm/global-call-graph/global-simplified-call-graph.graphml");
        setDefault(AssemblerEnum.TARGET_EXTRACT_CODE_DATA_FLOW_GRAPHML, "{$project-root}/asm/data-flow/global-data-flow.graphml");
        setDefault(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_GLOBAL_CALLS_RDF, "{$project-root}/asm/global-call-graph/global-call-graph.rdf");
        setDefault(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_LOCAL_CALLS_GRAPHML, "{$project-root}/asm/global-call-graph/local-call-graph.graphml");
        // Per-block HTML goes to asm/html, the directory that also receives the single
        // data-dictionary.html set further down; TARGET_EXTRACT_CODE_BLOCK_MACRO_CODE pages go to
        // asm/main-html.
        setDefault(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK, "{$project-root}/asm/html/*.html");
        setDefault(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_MACRO_CODE, "{$project-root}/asm/main-html/*.html");
        setDefault(AssemblerEnum.EXTRACT_CODE_BLOCK_INSTRUCTION_MAP_JSON_TARGET, "{$project-root}/asm/json/instruction-map.json");
        // Each AST stage writes *.ast-xml into its own directory: ast-1, ast-2, ssa/ast-reduced,
        // fallthru/ast and ssa/ast.
        setDefault(AssemblerEnum.EXTRACT_CODE_BLOCK_GROUP_LABELS_AST_TARGET, "{$project-root}/asm/ast-1/*.ast-xml");
        setDefault(AssemblerEnum.EXTRACT_CODE_BLOCK_AST_CONDITIONALS_TARGET, "{$project-root}/asm/ast-2/*.ast-xml");        
        setDefault(AssemblerEnum.EXTRACT_CODE_BLOCK_AST_SSA_REDUCED_TARGET, "{$project-root}/asm/ssa/ast-reduced/*.ast-xml");        
        setDefault(AssemblerEnum.EXTRACT_CODE_BLOCK_AST_FALLTHRU_TARGET, "{$project-root}/asm/fallthru/ast/*.ast-xml");        
        setDefault(AssemblerEnum.EXTRACT_CODE_BLOCK_AST_SSA_TARGET, "{$project-root}/asm/ssa/ast/*.ast-xml");        
        setDefault(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_DATA_DICTIONARY_HTML, "{$project-root}/asm/html/data-dictionary.html");   
        setDefault(AssemblerEnum.EXTRACT_CODE_BLOCK_DATA_DICTIONARY_JSON_TARGET, "{$project-root}/asm/json/data-dictionary.json");
        // The SSA GraphML outputs are split into full and reduced subdirectories under
        // asm/ssa/graphml.
        setDefault(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_SSA_GRAPHML, "{$project-root}/asm/ssa/graphml/full/*.graphml");        
        setDefault(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_SSA_REDUCED_GRAPHML, "{$project-root}/asm/ssa/graphml/reduced/*.graphml");        
        setDefault(AssemblerEnum.EXTRACT_CODE_BLOCK_REGISTER_ASSIGNMENTS_JSON_TARGET, "{$project-root}/asm/json/registers/*.json");
        setDefault(AssemblerEnum.EXTRACT_CODE_BLOCK_UNUSED_JSON_TARGET, "{$project-root}/asm/json/unprocessed-instructions.json");
        setDefault(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_LOCIC_STRUCTURE_GRAPHML, "{$project-root}/asm/logic-structure/graphml/*.graphml");        
        setDefault(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_GRAPHML, "{$project-root}/asm/graphml/*.graphml");        
        // The pseudocode outputs use three sibling directories: psedocode, psedocode-fragments and
        // psedocode-reduced, each holding *.txt.
        setDefault(AssemblerEnum.EXTRACT_CODE_BLOCK_PSEUDO_CODE_TARGET, "{$project-root}/asm/psedocode/*.txt");
        setDefault(AssemblerEnum.EXTRACT_CODE_BLOCK_PSEUDO_FRAGMENTS_TARGET, "{$project-root}/asm/psedocode-fragments/*.txt");
        setDefault(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_RDF, "{$project-root}/asm/rdf/*.rdf");
        setDefault(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_BUSINESS_RULES_RDF, "{$project-root}/asm/business-rules/rdf/*.rdf");
        setDefault(AssemblerEnum.EXTRACT_CODE_BLOCK_USED_JSON_TARGET, "{$project-root}/asm/used/json/*.json");
        setDefault(AssemblerEnum.EXTRACT_CODE_BLOCK_PSEUDO_CODE_REDUCED_TARGET, "{$project-root}/asm/psedocode-reduced/*.txt");        
        setDefault(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_BUSINESS_RULES_GRAPHML, "{$project-root}/asm/business-rules/graphml/*.graphml");
        // The reduction pass 1 outputs keep GraphML and RDF in parallel graphml and rdf
        // subdirectories under business-rules/reduction-pass-1.
        setDefault(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_BUSINESS_RULES_REDUCED_PASS_1_GRAPHML, "{$project-root}/asm/business-rules/reduction-pass-1/graphml/*.graphml");
        setDefault(AssemblerEnum.TARGET_EXTRACT_CODE_BLOCK_BUSINESS_RULES_REDUCED_PASS_1_RDF, "{$project-root}/asm/business-rules/reduction-pass-1/rdf/*.rdf");
        setDefault(AssemblerEnum.TARGET_HTML_MACRO, "{$project-root}/macros-html/*.html");       
       
        // Returns a new HashMap holding the static map's entries, so a caller can add or replace
        // entries without changing the shared map or what later calls return.
        return new HashMap<>(map);
    }

    /**
     * Routes every default through ParameterUtils.setDefault with the shared static map, so how a
     * key and value are stored is decided in that one helper.
     */
    private void setDefault(StandAloneEnum key, String value)
    {
        ParameterUtils.setDefault(key, value, map);
    }

}
