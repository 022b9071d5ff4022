package com.midadex.lang.common.utilities;

import com.midadex.framework.enumeration.EnumUtilities;
import com.midadex.framework.enumeration.ValidationEnum;

/**
 * The enumeration for the single step processing
 *
 */
public enum CommonUtilitiesSingelStepEnum implements ValidationEnum {

  /**
   * The default values
   */
  DEFAULT,

  /**
   * Analyse the eclipse workspace
   */
  ANALYSE_ECLIPSE,

  /**
   * Generate the ODM project
   */
  GENERATE_ODM_PROJECT,

  /**
   * Generate the ODM meta data
   */
  GENERATE_ODM_METADATA,

  /**
   * Generate the variable dependency
   */
  GENERATE_VARIABLE_DEPENDENCY,

  /**
   * Bifurcate the graph at the leaf
   */
  BIFURCATE_GRAPH_AT_LEAF,

  /**
   * Generate the list comparison
   */
  GENERATE_LIST_COMPARISION,
  /**
   * Extend the meta data
   */
  EXTEND_METADATA,
  
  /**
   * Extract the timing from the log
   */
  EXTRACT_TIMING_FROM_LOG;

  @Override
  public CommonUtilitiesSingelStepEnum getEnum(String name) {

    // The name lookup runs over values(), so renaming or removing a constant changes which names
    // are accepted.
    return EnumUtilities.getEnum(name,
        CommonUtilitiesSingelStepEnum.values());
  }

  @Override
  public ValidationEnum[] getNameSet() {

    return CommonUtilitiesSingelStepEnum.values();
  }

  @Override
  public String getTextEquivalent() {

    // The text form comes from EnumUtilities and is derived from the constant name, so renaming a
    // constant changes its text form too.
    return EnumUtilities.getTextEquivalent(this);
  }

  @Override
  public String getDocumentation() {

    return "This defines single step processing";
  }
}
