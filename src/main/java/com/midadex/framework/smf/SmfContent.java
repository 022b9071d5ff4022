/*
 * Declares the operations an SMF content source must provide: loading templates, descriptions,
 * decisions and link-on-completion entries into nested sorted maps, filling SMF 30 and 42 data
 * into maps under a selection filter and scan parameters, inserting and committing records, and
 * producing content against a PrintWriter or an XSSFWorkbook. Of its 23 methods, 17 return void
 * and work only through the maps, sets, writers and workbooks the caller passes in, so the caller
 * owns those objects. The interface itself fixes no call order.
 */
package com.midadex.framework.smf;

import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.jpa.DbBase;
import com.midadex.framework.utilities.TimingUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.lang.smf.Smf30;
import com.midadex.lang.smf.Smf42;
import com.midadex.lang.smf.Smf42Dsn;
import com.midadex.lang.smf.SmfDecision;
import com.midadex.lang.smf.SmfDescriptions;
import com.midadex.lang.smf.SmfLinkOnCompletion;
import com.midadex.lang.smf.SmfTemplates;
import com.midadex.lang.smf.task.GenerateDbSmfScanBase;

import java.io.PrintWriter;
import java.sql.Connection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public interface SmfContent {
  /**
   * Takes integer-keyed sets of integers and returns a single summary object for the given type.
   */
  public SmfExtractionContentSummary getExtractionContentSummary(int smfType, Map<Integer, Set<Integer>> smfSubTypeCounters);

  public void validateVarName(Graph graph, String key);

  public void populateKeySubDesc(Integer key, Map<Integer, String> keySubDesc);

  public void populateSmf30(SmfSelectionFilter smfSelectionFilter, TimingUtilities timingUtilities, SmfContentScanParameters scanParameters,
      Map<String, Smf30> jobStepMasterMap);

  public void populateSmf42(TimingUtilities timingUtilities, SmfSelectionFilter dcbSmfSelectionFilter, SmfContentScanParameters scanParameters,
      Map<String, Smf42> smf42Map);

  /**
   * Returns one inner level of the shape that loadSmfTemplates accepts, an integer-keyed map of
   * template lists.
   */
  public SortedMap<Integer, List<SmfTemplates>> getRecordsFromType(int i);

  public void captureType42Results(List<String> dsnKeys, GenerateDbSmfScanBase propertyResolver);

  public String getSmfDescription(SortedMap<Integer, Integer> dcbSmfCountMap, Integer key);

  public void commit(SmfTemplates template);

  public void buildTempates(Map<Integer, Set<String>> subTypeTemplates, Map<Integer, Map<Integer, Integer>> subTypes);

  /**
   * Generic over any DbBase subtype, so one method serves every entity class in that hierarchy.
   */
  public <T extends DbBase> void insert(T record);

  public void getCicsContent(SortedMap<String, SmfCpuRow> cicsMap, SortedSet<String> dsnList, SortedSet<String> jobList);

  public void getElasticsearchContent30(PrintWriter printWriter);

  public void getElasticsearchContent42(PrintWriter printWriter);

  public void getUsageReportContent(String sid, TimingUtilities timingUtilities, List<String> sheetNames, List<String> tables,
      XSSFWorkbook xssfWorkbook);

  public String getName(Set<String> variables);

  /**
   * Receives a second SmfContent as jdbcContent, so an implementation is handed another instance
   * of this interface alongside the output collections.
   */
  public void getSchedulerJobs(IAdapterOutput adapterOutput, SmfContent jdbcContent, SortedSet<String> jobList, SortedMap<String, Double> cpuMap,
      SortedMap<String, Integer> actualMap, Set<String> uniqueDates);

  public Smf42Dsn groupSmf42();

  public void loadSmfTemplates(SortedMap<Integer, SortedMap<Integer, List<SmfTemplates>>> smfTemplates);

  public void loadSmfDescriptions(SortedMap<Integer, SortedMap<Integer, SmfDescriptions>> smfDescriptionMap);

  public void loadSmfDecisions(SortedMap<Integer, SortedMap<Integer, List<SmfDecision>>> smfDecisionMap);

  public void loadSmfLinkOnCompletions(SortedMap<Integer, SortedMap<Integer, List<SmfLinkOnCompletion>>> completionMap);

  /**
   * Same return shape as getRecordsFromType, but the caller supplies the JDBC Connection and so
   * chooses which connection is used.
   */
  public SortedMap<Integer, List<SmfTemplates>> getRecordsFromTypeByDescKey(int i, Connection connection);

}
