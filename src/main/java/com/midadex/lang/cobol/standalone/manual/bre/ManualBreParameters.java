/*
 * Supplies the parameter definitions for ManualBre, which declares only a ROOT key and no default
 * values.
 */
package com.midadex.lang.cobol.standalone.manual.bre;

import com.midadex.framework.constants.StandAloneEnum;
import com.midadex.framework.standalone.IValidatingParameters;

import java.util.HashMap;
import java.util.Map;

public class ManualBreParameters implements IValidatingParameters
{
  public enum ManualBreEnum implements StandAloneEnum
  {
    ROOT;
    
    public String getName()
    {
      return null;
    }
  }
  
  /**
   * The map is static and never filled here, so the defaults are empty. Callers get a copy, so
   * they cannot change this shared map.
   */
  static Map<StandAloneEnum, String> map = new HashMap<>();
  
  public Map<StandAloneEnum, String> getDefaultValueKeyMap()
  {
    return new HashMap<>(map);
  }
}
