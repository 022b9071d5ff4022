/*
 * Names the steps that SmfBre.selectStep can run. DEFAULT stands for the full run of
 * LOAD_TEMPLATES, LOAD_SCHEDULER and SCAN_SMF, and getEnum resolves a step name against these
 * constants through EnumUtilities.
 */
package com.midadex.lang.smf.standalone.bre;

import com.midadex.framework.enumeration.EnumUtilities;
import com.midadex.framework.enumeration.ValidationEnum;

/**
 * This defines single step processing
 */
public enum SmfBreSingelStepEnum implements ValidationEnum {
  DEFAULT,
  LOAD_TEMPLATES,
  LOAD_SCHEDULER,
  SCAN_SMF,
  ;

  @Override
  public SmfBreSingelStepEnum getEnum(String name) {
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
