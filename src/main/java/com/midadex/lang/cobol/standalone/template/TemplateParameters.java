/*
 * Declares the parameter keys of the template process and supplies its default values from one
 * static map that every instance shares.
 */
package com.midadex.lang.cobol.standalone.template;

import com.midadex.framework.constants.StandAloneEnum;
import com.midadex.framework.standalone.IValidatingParameters;
import com.midadex.framework.standalone.StandAloneUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Describes the parameters of the template process.
 */
public class TemplateParameters implements IValidatingParameters {

   /**
    * Parameter keys of the template process.
    */
   public static enum TemplateEnum implements StandAloneEnum {
      SOURCE_CODE_PATH, TARGET_COPY_PATH, ROOT;

      /**
       * Each key's name comes from StandAloneUtils.getName.
       */
      @Override
      public String getName() {

         return StandAloneUtils.getName(this);
      }
   }

   // default parameter values
   static Map<StandAloneEnum, String> map = new HashMap<StandAloneEnum, String>();

   @Override
   public Map<StandAloneEnum, String> getDefaultValueKeyMap() {

      // Returns a fresh copy, so a caller that edits the result leaves the shared static map
      // unchanged.
      return new HashMap<StandAloneEnum, String>(map);
   }
}
