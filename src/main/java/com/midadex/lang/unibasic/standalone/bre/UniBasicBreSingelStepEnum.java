/*
 * Names the steps that UnibasicBre.selectStep can run; getEnum resolves a step name against these
 * constants through EnumUtilities.
 */
package com.midadex.lang.unibasic.standalone.bre;

import com.midadex.framework.enumeration.EnumUtilities;
import com.midadex.framework.enumeration.ValidationEnum;

/**
 * This defines single step processing
 */
public enum UniBasicBreSingelStepEnum implements ValidationEnum {
  /**
   * HEADER_SCAN and CLONE_DETECTION have no case of their own in UnibasicBre.selectStep, so
   * selecting either of them runs the same full pipeline as DEFAULT.
   */
  DEFAULT,
  STRUCTURE,
  PREPROCESS,
  TOKENIZE,
  CALL_GRAPH,
  GENERATE_PYTHON,
  GET_SOURCES,
  HEADER_SCAN,
  CLONE_DETECTION,
  ;

  @Override
  public UniBasicBreSingelStepEnum getEnum(String name) {
    return EnumUtilities.getEnum(name, values());
  }

  @Override
  public ValidationEnum[] getNameSet() {
    return values();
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
