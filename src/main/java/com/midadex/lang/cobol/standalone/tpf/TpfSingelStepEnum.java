/*
 * Enumerates the single steps of a TPF run and lets a step be looked up by name, with lookups and
 * text forms delegated to EnumUtilities.
 */
package com.midadex.lang.cobol.standalone.tpf;

import com.midadex.framework.enumeration.EnumUtilities;
import com.midadex.framework.enumeration.ValidationEnum;

public enum TpfSingelStepEnum implements ValidationEnum {
   DEFAULT, EXTRACT_TEXTUAL_CONTENT, PARSE,

   GET_DEPENDENCIES,

   MACROS,

   PROCESS_EXCEL_FILES,

   CALL_GRAPH,

   ADD_INTERFACES,

   MAP_MACROS,

   ISOLATE_GRAPH,

   PARSE_ISOLATED,

   MACRO_PARSER,

   EXTEND_GRAPH,

   CRUD,

   FUNCTIONAL_CLUSTER,

   METRICS_GENERATION,

   EXTRACT_UNSTRUCTURED_CONTENT,

   LIST_PARSER,

   ISOLATED_MACROS,

   INLINE_METHODS,

   CONVERT_DDJSON;

   /**
    * As an instance method it is called through any constant, for example DEFAULT.getEnum(name),
    * and it searches all values() for the matching name.
    */
   @Override
   public TpfSingelStepEnum getEnum(String name) {

      return EnumUtilities.getEnum(name, TpfSingelStepEnum.values());
   }

   /**
    * values() builds a new array on each call, so a caller cannot reorder the constants through
    * it.
    */
   @Override
   public ValidationEnum[] getNameSet() {

      return TpfSingelStepEnum.values();
   }

   @Override
   public String getTextEquivalent() {

      return EnumUtilities.getTextEquivalent(this);
   }

   @Override
   public String getDocumentation() {

      return "This defines single step processing";
   }

}
