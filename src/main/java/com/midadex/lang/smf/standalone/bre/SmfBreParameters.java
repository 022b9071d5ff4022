/*
 * Defines the parameter keys of the SMF batch runner and their default paths. SmfBreEnum lists the
 * keys, and getDefaultValueKeyMap fills a shared static map through ParameterUtils.setDefault and
 * returns a copy of it.
 */
package com.midadex.lang.smf.standalone.bre;

import com.midadex.framework.constants.StandAloneEnum;
import com.midadex.framework.standalone.IValidatingParameters;
import com.midadex.framework.standalone.StandAloneUtils;
import com.midadex.framework.utilities.bre.ParameterUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameter container for the SMF BRE
 * <br>
 * <br>
 */
public class SmfBreParameters implements IValidatingParameters {
  /**
   * The map is static, so every instance and every call to getDefaultValueKeyMap writes into the
   * same map. Callers receive a HashMap copy, not the map itself.
   */
  static Map<StandAloneEnum, String> map = new HashMap<>();
  public enum SmfBreEnum implements StandAloneEnum {

    /**
     * PROJECT_ROOT, CLIENT_NAME, ROOT and PARAMETER_RUN_SINGLE_STEP get no entry in
     * getDefaultValueKeyMap.
     */
    PROJECT_ROOT,
    CLIENT_NAME,
    ROOT,
    PARAMETER_RUN_SINGLE_STEP,
    PARAMETER_SOURCE_FILTER,
    SOURCE_TEMPLATES,
    TARGET_TEMPLATE_JSON,
    SOURCE_SMF_FILES,
    TARGET_SMF_ANALYSIS_TXT,
    SOURCE_REPORT_FIELDS_TXT,
    TARGET_SMF_ANALYSIS_XLSX,
    TARGET_SCHEDULER_RDF,
    TARGET_SCHEDULER_GRAPHML,
    SOURCE_SCHEDULER_PREDECESSOR,
    SOURCE_SCHEDULER_SUCCESSOR,
    TARGET_SCHEDULER_WITH_TIME_RDF,
    TARGET_SCHEDULER_WITH_TIME_GRAPHML,
    TARGET_SMF_JOB_START_JSON,


    ;

    @Override
    public String getName() {
      return StandAloneUtils.getName(this);
    }
  }

  public SmfBreParameters() {
  }

  @Override
  public Map<StandAloneEnum, String> getDefaultValueKeyMap() {
    setDefault(SmfBreEnum.TARGET_SMF_JOB_START_JSON,"{$project-root}/job-with-start-time/json/job-with-start-times.json");
    setDefault(SmfBreEnum.TARGET_SCHEDULER_WITH_TIME_RDF,"{$project-root}/scheduler-with-time/rdf/scheduler.rdf");
    setDefault(SmfBreEnum.TARGET_SCHEDULER_WITH_TIME_GRAPHML,"{$project-root}/scheduler-with-time/graphml/scheduler.graphml");

    setDefault(SmfBreEnum.TARGET_SCHEDULER_RDF,"{$project-root}/scheduler/rdf/scheduler.rdf");
    setDefault(SmfBreEnum.TARGET_SCHEDULER_GRAPHML,"{$project-root}/scheduler/graphml/scheduler.graphml");

    setDefault(SmfBreEnum.SOURCE_SCHEDULER_PREDECESSOR,"source/{$project-root}/scheduler/predesessor/*.csv");
    setDefault(SmfBreEnum.SOURCE_SCHEDULER_SUCCESSOR,"source/{$project-root}/scheduler/successor/*.csv");

    setDefault(SmfBreEnum.PARAMETER_SOURCE_FILTER,"");
    setDefault(SmfBreEnum.SOURCE_REPORT_FIELDS_TXT,"source/{$project-root}/report-fields/fields.txt");
    setDefault(SmfBreEnum.SOURCE_SMF_FILES,"source/{$project-root}/SMF-Files/*.bin");

    setDefault(SmfBreEnum.TARGET_SMF_ANALYSIS_TXT,"{$project-root}/SMF-Files/*.txt");
    setDefault(SmfBreEnum.TARGET_SMF_ANALYSIS_XLSX,"{$project-root}/SMF-Results/*.xlsx");

    setDefault(SmfBreEnum.SOURCE_TEMPLATES,"source/{$project-root}/SMF-Templates/*.txt");
    setDefault(SmfBreEnum.TARGET_TEMPLATE_JSON,"{$project-root}/SMF-Templates/*.json");

    // The copy is shallow: keys and String values are shared, but changes to the returned map do
    // not reach the static map.
    return new HashMap<>(map);
  }

  private void setDefault(final StandAloneEnum key, final String value) {
    ParameterUtils.setDefault(key, value, map);
  }
}
