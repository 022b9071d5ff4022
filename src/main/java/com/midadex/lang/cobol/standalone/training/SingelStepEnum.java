/*
 * Lists the step names that can be picked for single-step processing and meets the framework's
 * validation-enum contract by handing name lookup and text conversion to EnumUtilities. Training
 * reads this enum to choose which part of its pipeline runs.
 */
package com.midadex.lang.cobol.standalone.training;

import com.midadex.framework.enumeration.EnumUtilities;
import com.midadex.framework.enumeration.ValidationEnum;

public enum SingelStepEnum implements ValidationEnum {
    /**
     * An empty single-step value maps to this constant in Training, and an explicit name with no
     * matching case, such as this one or TEST, reaches the switch default there.
     */
    DEFAULT,
    PREPROCESS,
    TOKENIZE,
    STRUCTURE,
    ANALYZE,
    TEST,
    BUSINESS_DATA, 
    GENERATE_PROCEDURE_OVERVIEW, 
    TRAINING_PL1,
    VB_PARSE
    ;

    @Override
    public SingelStepEnum getEnum(String name) {
      return EnumUtilities.getEnum(name, values());
    }

    public ValidationEnum[] getNameSet() {
      return values();
    }

    public String getTextEquivalent() {
      return EnumUtilities.getTextEquivalent(this);
    }

    public String getDocumentation() {
      return "This defines single step processing";
    }
}
