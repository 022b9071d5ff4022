/*
 * Defines the named single steps of a processing run and lets each be checked against text.
 * getEnum resolves a name by passing every constant from values() to EnumUtilities, getNameSet
 * exposes that same full set, and getTextEquivalent turns the current constant back into text
 * through the same utility. The constants hold no data of their own, and the step names change
 * nothing in the lookups.
 */
package com.midadex.lang.cobol.standalone.gather.dependencies;

import com.midadex.framework.enumeration.EnumUtilities;
import com.midadex.framework.enumeration.ValidationEnum;

public enum GDSingelStepEnum implements ValidationEnum
{
   /**
    * values() and each constant's ordinal follow this declaration order, so inserting a constant
    * above others shifts the ordinals of every constant after it, while appending at the end
    * leaves them unchanged.
    */
   ALL_STEPS_ALL_SOURCE,
   ALL_STEPS_SELECTED_SOURCE_PULL_DEPENDENCIES,
   ALL_STEPS_SELECTED_SOURCE,
   BIFURCATE_GRAPH_AT_LEAF,
   BRE_EDITOR_TEST,
   BUILD_INVENTORY,
   CAPTURE_SYNONYMS,
   CLASSIFY_DOCUMENTS,
   DATA_DEFINITION,
   DEFAULT,
   ENVIRONMENT_DIVISION,
   EXTRACT_CALL_GRAPH,
   EXTRACT_COMMENTS,
   EXTRACT_LABEL_NAMES_FROM_EXEC_SQL,
   EXTRACT_POSSIBLE_VALUES,
   EXTRACT_PROGRAM_DOCUMENTATION,
   FILE_MAPPING_TEST_SET,
   FILTER_VARIABLES,
   FLOW_LOGIC,
   FREQUENCY_ANALYSIS,
   GENERATE_CONSTRAINED_GLOSSARY,
   GENERATE_LOGIC_PATHS,
   GENERATE_METRICS,
   GENERATE_OUTCOME_FROM_AST,
   GENERATE_OUTCOME_FROM_FILES,
   GENERATE_OUTCOME_ID_FROM_AST,
   GENERATE_PROCEDURE_OVERVIEW,
   GENERATE_VARIABLE_DEPENDENCY,
   GENERATE_VARIABLE_LIST,
   GLOSSARY_TEMPLATE,
   ISOLATE_MEMBERS,
   ISOLATE_TOKEN_STREAM,
   ISOLATE_VARIABLES,
   JOBNET,
   LINK_ACROSS_PROGRAMS,
   LINK_PROGRAMS_THRU_FILES,
   MERGE_CALL_AND_CRUD_INTO_FLOW,
   MERGE_GLOSSARY_WITH_DATA_DICTIONARY,
   MERGE_TOKENS,
   PREPROCESS,
   PROCESS_BMS,
   PROCESS_COPYBOOKS,
   PROCESS_EXCEL_FILES,
   PROCESS_FULL_SOURCE,
   PROCESS_JCL,
   PROCESS_REPLACING,
   REDUCE_VARIABLE_VOCABULARY_AND_GENERATE_LOGIC_PATHS,
   REVERSE_TOKENIZE,
   SELECTED_SOURCE,
   SIMPLE_COBOL_PARSE,
   STRUCTURE_DATA_DIVISION,
   STRUCTURE_PROCEDURE_DIVISION,
   STRUCTURE,
   TOKENIZE_MAIN,
   VARIABLE_TRACING,
   CAGEN_DATA_MODEL,
   UNITTEST_BRE_EDITOR,
   BRE_EDITOR_DATA_DIVISION_BUILDER,
   
   ISOLATE_META_COBOL,
   ISOLATE_SQL,
   APPLY_DATA_DICTIONARY,
   RULE_BASED_AST_ISOLATION,
   EASYTRIEVE,
   CAPTURE_TEXT_CHANGES,
   APPLY_TEXT_CHANGES,
   
   PARSE_BUSINESS_RULE,
   
   PROCESS_COBOL_ONLY,
   
   INLINE_AST,
   GENERATE_LOGIC_PATHS_LABEL_BASED,

   FRAGMENT_CONSOLIDATED_AST,
   GENERATE_LOGIC_PATHS_LABEL_BASED_FRAGMENTED,
   
   REMOVE_INTERNAL_VARIABLES,
   
   ELEVANCE_TIME_DATE_PATTERN,
   
   ISOLATE_LITERALS,
   BUILD_GRAPH_MODEL,
   ISOLATE_GRAPH_MODEL,
   GENERATE_SINGLE_FILTERED_LOGIC_PATHS,
   
   BRACKET_AND_OR_LOGIC,
   
   CUSTOMIZE_AST,
   
   RESOLVE_SQL,
   MERGE_VARIABLE_TRACING,
   
   BMS_TO_PROGRAM_VARIABLE_TRACING,

   VARIABLE_USEAGE_BY_DLENGTH,
   
   SOURCE_HTML_VIEW,
   
   PROCESS_FILE_CRUD,
   BMS_DB_REPORT,
   
   FLOWGRAPHVIZ_SOURCE,
   
   PSEUDO_SOURCE,
   
   CSV_CALL,
   PARSESYSIN,
   OUTPUT_AUDIT,
   CONVERT_BRE_SUMMARY,
   CONVERT_BRE_SUMMARY_COM
   ;
   
   /**
    * This is an instance method from ValidationEnum, so the caller needs some constant in hand to
    * look up another one. The search always covers the whole declared set, not only the constant
    * it is called on.
    */
   @Override
   public GDSingelStepEnum getEnum(String name)
   {
      return EnumUtilities.getEnum(name,values());
   }
   
   /**
    * values() builds a new array on each call, so a caller may change the returned array without
    * affecting the enum or later calls.
    */
   public ValidationEnum[] getNameSet()
   {
      return values();
   }
   
   public String getTextEquivalent()
   {
      return EnumUtilities.getTextEquivalent(this);
   }
   
   /**
    * Every constant returns this same fixed text, so the documentation does not tell one step from
    * another.
    */
   public String getDocumentation()
   {
      return "This defines single step processing";
   }
   
}
