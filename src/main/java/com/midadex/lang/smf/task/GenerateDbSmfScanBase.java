/*
 * Drives an SMF type-42 scan over records held in a database and turns each record's bytes into
 * named values. execute loads the type-42 templates, lets the subclass fill the column order in
 * setupSearch, hands that order and this object to captureType42Results, and then calls
 * saveResults, so those three steps must stay in that order. processTemplate and process decode
 * one record: templates are cached per record type, and a queue of offsets walks the record's
 * subsections, appending each formatted value to the caller's per-variable lists.
 */
package com.midadex.lang.smf.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.JdbcConstants;
import com.midadex.framework.constants.SmfConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.enumeration.EbcdicDataType;
import com.midadex.framework.enumeration.EbcdicExtractionStatus;
import com.midadex.framework.enumeration.PrintStatus;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.framework.smf.SmfContent;
import com.midadex.framework.smf.SmfContentParameters;
import com.midadex.framework.smf.SmfContentScanParameters;
import com.midadex.framework.smf.SmfEbcdicExtraction;
import com.midadex.framework.smf.SmfEbcdicUtils;
import com.midadex.framework.smf.SmfRdbContent;
import com.midadex.framework.smf.SmfTriplet;
import com.midadex.framework.smf.SmfUtils;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.utilities.array.ILargeByteArray;
import com.midadex.lang.smf.SmfTemplates;

import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;

public abstract class GenerateDbSmfScanBase implements IFrameworkGraphene, CoreConstants, JdbcConstants, SmfConstants {

  private LocalLogger          logger;

  public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {

    new TaskSupportImpl(source, target);

    SmfContentScanParameters parms = new SmfContentScanParameters();
    parms.setUserName(source.getParameterValue("user"));
    parms.setPassword(source.getParameterValue("password"));
    parms.setUrl(source.getParameterValue("url"));
    parms.setDriver(source.getParameterValue("driver"));
    // Assigned here and later passed to the date and time formatters in process, so decoding
    // relies on execute having run first.
    logger = new LocalLogger(PrintStatus.PASSIVE);
    SmfContent smfContent = new SmfRdbContent(logger, parms);
    SortedMap<Integer, List<SmfTemplates>> smfTemplateList = smfContent.getRecordsFromType(42);

    // Filled by setupSearch with variable names in output order before captureType42Results reads
    // it.
    List<String> varSequence = new ArrayList<String>();

    setupSearch(smfTemplateList, varSequence);
    smfContent.captureType42Results(varSequence, this);
    saveResults();

    return new TaskStatus();
  }

  abstract int getRecordType();

  abstract int getStartByte();

  abstract int getEndByte();

  public abstract void setupSearch(SortedMap<Integer, List<SmfTemplates>> smfTemplateList, List<String> varSequence) throws Exception;

  public abstract void saveResults() throws Exception;

  public abstract void captureResults(
      int hitCount,
      List<String> varSequence,
      Map<String, List<String>> varNames) throws IllegalArgumentException, IllegalAccessException, Exception;

  /**
   * Templates for recordType are loaded only the first time that type is seen and kept in
   * mapTemplates, so later records of the same type reuse them. The record is then decoded by
   * process, with offset - 5 as the base that every section offset is added to.
   */
  public void processTemplate(
      Map<Integer, SortedMap<Integer, List<SmfTemplates>>> mapTemplates,
      Map<Integer, Set<String>> subTypeVarSet,
      Map<Integer, Map<Integer, Integer>> subTypeVarMap,
      PrintWriter out,
      ILargeByteArray fc,
      int recordType,
      int offset,
      Map<String, List<String>> varNames,
      SmfContent smfContent,
      SmfContentParameters parms) {
    try {
      SortedMap<Integer, List<SmfTemplates>> recordType42;
      if (!mapTemplates.containsKey(recordType)) {
        recordType42 = smfContent.getRecordsFromType(recordType);
        mapTemplates.put(recordType, recordType42);
      } else {
        recordType42 = mapTemplates.get(recordType);
      }
      process(fc, offset - 5, recordType42, out, recordType, subTypeVarSet.get(recordType), subTypeVarMap.get(recordType), varNames, smfContent, parms);
    } catch (Exception e) {
      CoreLogger.captureException(e);
    }
  }

  /**
   * Blanks every cell of every existing row, not only column A, by setting it to the empty string,
   * so rows, cells and their styles remain. Missing rows and cells are skipped. getLastRowNum is
   * the index of the last row, hence the +1, while getLastCellNum is one past the last cell, hence
   * the strict bound.
   */
  public void removeCellContentsColumnA(XSSFSheet sheet) throws Exception {

    int rownum = sheet.getLastRowNum();
    for (int i = 0; i < rownum + 1; i++) {
      XSSFRow row = sheet.getRow(i);
      if (row != null) {
        short minColIx = row.getFirstCellNum();
        short maxColIx = row.getLastCellNum();
        for (short colIx = minColIx; colIx < maxColIx; colIx++) {
          XSSFCell cell = row.getCell(colIx);
          if (cell != null) {
            cell.setCellValue("");
          }
        }
      }
    }
  }

  /**
   * Walks one record as a queue of subsections. mapTriggers maps a byte offset to a subsection key
   * and is seeded with offset 0 and the first template key. Each pass takes the lowest offset and
   * reads every occurrence of that subsection; a pass may queue more sections through
   * buildSubSectionLink or a subtype value. The loop ends when nothing is left queued, and an
   * empty recordTypeMap makes firstKey throw.
   */
  private void process(
      ILargeByteArray fc,
      int recordStart,
      SortedMap<Integer, List<SmfTemplates>> recordTypeMap,
      PrintWriter out,
      int recordType,
      Set<String> subTypeVarSet,
      Map<Integer, Integer> subTypeVarMap,
      Map<String, List<String>> varNames,
      SmfContent smfContent,
      SmfContentParameters parms) throws SQLException {

    SortedMap<Integer, SmfTriplet> mapSmfTriplet = new TreeMap<>();
    SortedMap<Integer, Integer> mapTriggers = new TreeMap<>();
    Integer firstKey = recordTypeMap.firstKey();
    mapTriggers.put(0, firstKey);
    while (!mapTriggers.isEmpty()) {
      Integer pOffset = mapTriggers.firstKey();

      String name = smfContent.getSmfDescription(mapTriggers, pOffset);
      SmfEbcdicExtraction ebcdicExtraction = new SmfEbcdicExtraction(0, out, fc, recordStart + pOffset, name, getEbcdicExtractionStatus(), parms);

      Integer keySubDesc = mapTriggers.get(pOffset);
      // Removed before the occurrences are read, so an entry put back at the same offset during
      // this pass stays queued for the next pass. The subtype branch always uses offset 0.
      mapTriggers.remove(pOffset);
      Integer length = SmfUtils.getSubSectionLength(mapSmfTriplet, keySubDesc);
      Integer occurs = SmfUtils.getSubSectionOccurs(mapSmfTriplet, keySubDesc);
      for (int occurrence = 0; occurrence < occurs; occurrence++) {
        // Occurrences lie end to end: with length 32, occurrence 2 starts 64 bytes in, so a field
        // at offset 8 is read at 72.
        int secondOffset = occurrence * length;
        List<SmfTemplates> list2 = recordTypeMap.get(keySubDesc);
        if (list2 != null) {
          for (SmfTemplates st : list2) {
            String varName = st.getVarName();
            // Every template variable gets a list even if no value is ever added. The lists belong
            // to the caller and keep growing across occurrences and records.
            if (!varNames.containsKey(varName)) {
              varNames.put(varName, new ArrayList<>());
            }
            if (varNames.containsKey(varName) || subTypeVarSet.contains(varName)
                || (st.getSubDescKey() != 0 && st.getVarClass() == 1)) {

              Integer varOffset = st.getVarOffset() + secondOffset;

              String value = ebcdicExtraction.getExtractedValue(varOffset, st.getVarLength(), st.getVarEnumType());
              // The first matching rule decides the format. EBCDIC text is kept as read; otherwise
              // the description is tested for the date, hh:mm:ss, PDS flag, data set descriptor
              // and time-since-midnight forms, in that order. Anything else is read as hex.
              if (st.getVarEnumType() == EbcdicDataType.EBCDIC) {
                varNames.get(varName).add(value);

              } else if (SmfEbcdicUtils.isCyydddFormat(st.getVarDesc())) {
                varNames.get(varName).add(SmfEbcdicUtils.getDateFromFormat1(value, "EEE dd.MM.yyyy", varName, logger, parms));
              } else if (SmfEbcdicUtils.isHhmmssFormat(st.getVarDesc())) {
                varNames.get(varName).add(SmfEbcdicUtils.getHhmmssFormat(value, varName, logger, parms));
              } else if (SmfEbcdicUtils.isPDS_Flag(st.getVarDesc())) {
                varNames.get(varName).add(SmfEbcdicUtils.getPDS_Flag(value));
              } else if (SmfEbcdicUtils.isDataSetDescriptorFlag(st.getVarDesc())) {
                varNames.get(varName).add(ebcdicExtraction.decodeDataSetDescriptorAtBypePosition(varOffset));
              } else if (SmfEbcdicUtils.isTimeSinceMidnightFormat(st.getVarDesc())) {
                varNames.get(varName).add(SmfEbcdicUtils.getTimeFromFormat1(st.getVarDesc(), value, varName, logger, parms));
              } else {
                if (!StringUtilities.isEmpty(value)) {
                  // Hex becomes decimal text, so 00FF gives 255. A non-hex string, or one above
                  // Long.MAX_VALUE, throws NumberFormatException, which ends this record in
                  // processTemplate's catch.
                  Long longValue = Long.parseLong(value, 16);
                  varNames.get(varName).add(longValue.toString());
                }
              }
              if (!value.isEmpty()) {
                // A subtype value selects the next section: 0005 parses to 5, subTypeVarMap maps 5
                // to a subsection key, and that key is queued at offset 0, the lowest key, so it
                // runs on the next pass.
                if (subTypeVarSet.contains(varName)) {
                  Long longValue = Long.parseLong(value, 16);
                  int intValue = longValue.intValue();
                  Integer target = subTypeVarMap.get(intValue);
                  mapTriggers.put(0, target);
                }
                // Only non-empty values are passed on, together with the triplet map that supplies
                // lengths and counts and the trigger queue that drives the loop.
                SmfUtils.buildSubSectionLink(mapSmfTriplet, mapTriggers, st, value);
              }
            }
          }
        }
      }
    }
  }

  abstract EbcdicExtractionStatus getEbcdicExtractionStatus();
}
