/*
 * Names the single steps of a business-rule isolation run. As in the other step enum, text is
 * resolved to one of the seven constants through EnumUtilities, and values() serves as the name
 * set.
 */
package com.midadex.lang.cobol.standalone.isolation.bre;

import com.midadex.framework.enumeration.EnumUtilities;
import com.midadex.framework.enumeration.ValidationEnum;

public enum IsolateBreSingelStepEnum implements ValidationEnum
{ 
   DEFAULT,
   EXPAND_AST,
   PROCESS_TRAINING_DATA,
   PROCESS_EXCEL_FILES,
   ISOLATE_BRE,
   LINK_GRAPHS,
   PROCESS_TEMPLATES
   ;
   
   /**
    * The lookup searches all seven constants, whichever constant it is called on.
    */
   @Override
   public IsolateBreSingelStepEnum getEnum(String name)
   {
      return EnumUtilities.getEnum(name,values());
   }
   
   public ValidationEnum[] getNameSet()
   {
      return values();
   }
   
   public String getTextEquivalent()
   {
      return EnumUtilities.getTextEquivalent(this);
   }
   
   public String getDocumentation()
   {
      return "This defines single step processing";
   }
   
}
