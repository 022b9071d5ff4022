/*
 * Scans a raw SMF byte dump for headers of one record type and turns each match into a map of
 * variable names to decoded values that subclasses capture and save. process starts a timer, opens
 * the output writer, loads the driver class named in the parameters, builds the subtype lookup
 * maps through smfContent, lets the subclass pick its variables in setupSearch, then runs
 * extractContent and saveResults in that order. extractContent moves one byte at a time through
 * the loaded file. Each match goes through processTemplate, which caches templates per record
 * type, and then the private process, which follows the subsection offsets found inside the
 * record. Subclasses supply the record type, start byte, database, extraction status and the
 * capture and save steps.
 */
package com.midadex.lang.smf.batch;

import com.midadex.framework.batch.FileSystemAdapter;
import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.enumeration.EbcdicDataType;
import com.midadex.framework.enumeration.EbcdicExtractionStatus;
import com.midadex.framework.jpa.DbBase;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.smf.SmfContent;
import com.midadex.framework.smf.SmfContentParameters;
import com.midadex.framework.smf.SmfContentResults;
import com.midadex.framework.smf.SmfContentScanParameters;
import com.midadex.framework.smf.SmfEbcdicExtraction;
import com.midadex.framework.smf.SmfEbcdicUtils;
import com.midadex.framework.smf.SmfExtractionContentSummary;
import com.midadex.framework.smf.SmfUtils;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.utilities.TimingUtilities;
import com.midadex.framework.utilities.array.ILargeByteArray;
import com.midadex.framework.utilities.array.LargeByteArray;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.factory.VertexFactory;
import com.midadex.framework.vertex.factory.VertexPersistence;
import com.midadex.lang.smf.SmfTemplates;

import java.io.File;
import java.io.PrintWriter;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;

public abstract class BatchSmfScanBase implements CoreConstants {
  /**
   * Content parameters handed to every SmfEbcdicExtraction and date or time decoder; the scan
   * parameters arguments named parms in process and extractContent hide this field inside those
   * methods.
   */
  private final SmfContentParameters parms = new SmfContentParameters();
  /**
   * Filled with smfContent's template maps during process, before the scan starts.
   */
  private final SmfContentResults results = new SmfContentResults();
  protected final SmfContent smfContent;
  /**
   * Subsection key to description, filled by populateKeySubDesc and reused for every record this
   * object scans, so entries build up over the whole run.
   */
  private final Map<Integer, String> mapDescription = new HashMap<Integer, String>();
  protected final LocalLogger logger;

  // =============================================================================
  // Constructor
  // =============================================================================

  public BatchSmfScanBase(final LocalLogger logger, final SmfContent smfContent) {
    this.logger = logger;
    this.smfContent = smfContent;
  }
  
  // =============================================================================
  // Process
  // =============================================================================

  public void process(final SmfContentScanParameters parms, final FileSystemAdapter fsa)
      throws Exception {
    // Started before the output and file loading so the elapsed time printed at the end covers the
    // whole run.
    final TimingUtilities tu = new TimingUtilities(true);

    // =============================================================================
    // Open the output and load the DB driver
    // =============================================================================

    final PrintWriter out = fsa.getPrintWriter(parms.getTargetFilePath());
    // Loading the driver class registers the JDBC driver before any database access made through
    // getDbBase or smfContent.
    Class.forName(parms.getDriver());

    // Per record type: names of variables whose value selects a subtype (subTypeVarSet), that
    // value mapped to the template key to read next (subTypeVarMap), and a template cache that
    // processTemplate fills lazily (mapTemplates).
    final Map<Integer, Set<String>> subTypeVarSet = new HashMap<Integer, Set<String>>();
    final Map<Integer, Map<Integer, Integer>> subTypeVarMap = new HashMap<Integer, Map<Integer, Integer>>();
    final Map<Integer, SortedMap<Integer, List<SmfTemplates>>> mapTemplates = new HashMap<Integer, SortedMap<Integer, List<SmfTemplates>>>();
    // Both subtype maps must be filled here, before the scan, because process reads them for every
    // matched record.
    smfContent.buildTempates(subTypeVarSet, subTypeVarMap);

    // =============================================================================
    // Load the type 42 templates and set up the variable sequence
    // =============================================================================

    final SortedMap<Integer, List<SmfTemplates>> smfTemplateList = smfContent.getRecordsFromType(42);
    final List<String> varSequence = new ArrayList<String>();
    setupSearch(smfTemplateList, varSequence);

    // =============================================================================
    // Load the template maps into the results
    // =============================================================================

    results.loadSmfTemplateMaps(smfContent);

    // =============================================================================
    // Run the Search
    // =============================================================================

    extractContent(parms, subTypeVarSet, subTypeVarMap, mapTemplates, varSequence, out);

    // Runs only after every byte position of the file has been tested, so the subclass saves all
    // captured records at once.
    saveResults(parms.getFileName(), fsa);

    // =============================================================================
    // Wrap-up
    // =============================================================================

    tu.printElapsedTime("Processing Complete");
  }

  /**
   * Builds a graph with one vertex per subtype number, named "K" plus the number, with REFERENCES
   * edges from each subtype to those it refers to; e.g. subtype 5 referring to 12 gives K5 -> K12.
   * Each database field name is then checked against the graph, and every SELECTION vertex goes
   * through buildUsageList to fill the returned summary.
   */
  public SmfExtractionContentSummary getReferencedSubtypes(final int type) {
    final Map<Integer, Set<Integer>> mapSuptypes = new HashMap<Integer, Set<Integer>>();
    final SmfExtractionContentSummary result = smfContent.getExtractionContentSummary(type, mapSuptypes);
    final Graph graph = VertexFactory.getInstance().createGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX,
        "sub-types");

    for (final int key : mapSuptypes.keySet())
      for (final int subKey : mapSuptypes.get(key)) {
        final Vertex vKey = graph.findOrCreateVertex(OntClass.SELECTION, "K" + key);
        final Vertex vSubKey = graph.findOrCreateVertex(OntClass.SELECTION, "K" + subKey);
        vKey.addEdge(OntProperty.REFERENCES, vSubKey);
      }

    final DbBase dbBase = getDbBase();
    final Set<String> fieldNames = dbBase.getFieldNames();
    for (final String varName : fieldNames)
      smfContent.validateVarName(graph, varName);

    for (final Vertex v : graph.getVertexList(OntClass.SELECTION))
      buildUsageList(result, v);

    return result;
  }

  /**
   * Adds the vertex's number and recurses along its USED_BY edges, only for vertices that have the
   * USED property and are not yet in the summary; the containsKeyValue check also ends cycles.
   */
  public void buildUsageList(final SmfExtractionContentSummary result, final Vertex v) {

    final int value = getIntegerValue(v);
    if (!result.containsKeyValue(value) && v.hasProperty(VertexProperty.USED)) {
      result.addKeyValue(value);
      for (final Edge e : v.getEdges(OntProperty.USED_BY))
        buildUsageList(result, e.getTargetVertex());
    }
  }

  public int getIntegerValue(final Vertex v) {
    // Drops the first character of the base name and parses the rest, so "K12" gives 12; a
    // non-numeric rest throws NumberFormatException.
    return Integer.parseInt(StringUtils.substring(v.getBaseName(), 1));
  }

  // =============================================================================
  // EbcdicRecords - build lists
  // =============================================================================

  public void extractContent(final SmfContentScanParameters parms,
      final Map<Integer, Set<String>> subTypeVarSet,
      final Map<Integer, Map<Integer, Integer>> subTypeVarMap,
      final Map<Integer, SortedMap<Integer, List<SmfTemplates>>> mapTemplates,
      final List<String> varSequence,
      final PrintWriter out) throws Exception {

    int hitCount = 0;
    final ILargeByteArray fc = new LargeByteArray();
    // The whole file is read into memory before scanning.
    fc.loadContent(new File(parms.getFullPath()));
    logger.println(NumberFormat.getIntegerInstance().format(fc.getLengthText()) + " Bytes Read");

    final int recordType = getRecordType();
    // The record type and its referenced subtypes are worked out once per scan, not per record.
    final SmfExtractionContentSummary subTypeSet = getReferencedSubtypes(recordType);
    final int start = getStartByte();

    long p = start;
    // A position is tested only while p + 15 is still valid, so every header test has 16 bytes
    // from p inside the file.
    while (fc.isValid(p + 15)) {
      try {
        // compare for the record type header
        if (SmfUtils.isType(fc, p, recordType)) {
          final Map<String, String> varNames = processTemplate(mapTemplates, subTypeVarSet, subTypeVarMap, out, fc,
              recordType,
              p, subTypeSet, varSequence);

          hitCount++;
          logger.showProgress(hitCount, p);
          // Called once per matched header, with the running match count, the decoded map and the
          // byte position of the match.
          captureResults(hitCount, varSequence, varNames, p);
        }
      } catch (Exception e1) {
        // A record that fails is logged and skipped; the scan goes on to the end of the file.
        CoreLogger.captureException(e1);
      }
      // p moves on by one byte even after a match, so positions inside a matched record are tested
      // too.
      p++;
    }
  }

  /**
   * Record type that SmfUtils.isType looks for at each position.
   */
  abstract int getRecordType();

  /**
   * Byte offset where the scan begins.
   */
  abstract int getStartByte();

  public abstract DbBase getDbBase();

  /**
   * Expected to add to varSequence the variable names each record's map starts with.
   */
  public abstract void setupSearch(SortedMap<Integer, List<SmfTemplates>> smfTemplateList, List<String> varSequence)
      throws Exception;

  public abstract void saveResults(final String fileName, final FileSystemAdapter fsa) throws Exception;

  public abstract void captureResults(int hitCount, List<String> varSequence, Map<String, String> varNames, long p)
      throws IllegalArgumentException, IllegalAccessException, Exception;

  // =============================================================================
  // EbcdicRecords - build lists
  // Process each record header found, with the templates of its record type.
  // =============================================================================

  public final Map<String, String> processTemplate(final Map<Integer, SortedMap<Integer, List<SmfTemplates>>> mapTemplates,
      final Map<Integer, Set<String>> subTypeVarSet,
      final Map<Integer, Map<Integer, Integer>> subTypeVarMap, final PrintWriter out, final ILargeByteArray fc,
      final int recordType, final long p, final SmfExtractionContentSummary subTypeSet, final List<String> varSequence) {
    // Looks up the record type's templates once and keeps them in mapTemplates for later matches
    // of the same type.
    SortedMap<Integer, List<SmfTemplates>> recordTypeMap;
    if (!mapTemplates.containsKey(recordType)) {
      recordTypeMap = smfContent.getRecordsFromType(recordType);
      mapTemplates.put(recordType, recordTypeMap);
    } else
      recordTypeMap = mapTemplates.get(recordType);

    // Template offsets are applied from p - 5, five bytes before the position where the type
    // matched; e.g. a match at byte 1000 reads subsection offset 0 from byte 995.
    return process(fc, p - 5, recordTypeMap, out, recordType, subTypeVarSet.get(recordType), subTypeVarMap.get(recordType),
        subTypeSet,
        varSequence);
  }

  /**
   * Despite the name, blanks every existing cell of every row from 0 through the last row number;
   * missing rows and cells are skipped, and getLastCellNum is one past the last cell, so the loop
   * stops before it.
   */
  public void removeCellContentsColumnA(final XSSFSheet sheet) throws Exception {
    final int rownum = sheet.getLastRowNum();

    for (int i = 0; i < rownum + 1; i++) {
      final XSSFRow row = sheet.getRow(i);
      if (row != null) {
        final short minColIx = row.getFirstCellNum();
        final short maxColIx = row.getLastCellNum();
        for (short colIx = minColIx; colIx < maxColIx; colIx++) {
          final XSSFCell cell = row.getCell(colIx);
          if (cell != null)
            cell.setCellValue("");
        }
      }
    }
  }

  // =============================================================================
  // Run the Search
  // Walks the subsections of one record, starting with the first template key;
  // subsection offsets found in the record queue further subsections.
  // =============================================================================

  private final Map<String, String> process(final ILargeByteArray fc, final long recordStart,
      final SortedMap<Integer, List<SmfTemplates>> recordTypeMap, final PrintWriter out, final int recordType,
      final Set<String> subTypeVarSet, final Map<Integer, Integer> subTypeVarMap, final SmfExtractionContentSummary subTypeSet,
      final List<String> varSequence) {

    // Prefilling each name with null lets containsKey admit it for extraction and leaves names the
    // record lacks as null.
    final Map<String, String> varNames = new HashMap<String, String>();
    for (final String name : varSequence)
      varNames.put(name, null);

    // Pending subsections as offset from record start to template key, sorted so the lowest offset
    // is read first; a later put at the same offset replaces the pending key. The first template
    // key is read at offset 0.
    final SortedMap<Integer, Integer> mapTriggers = new TreeMap<Integer, Integer>();

    final Integer firstKey = recordTypeMap.firstKey();
    mapTriggers.put(0, firstKey);

    while (!mapTriggers.isEmpty()) {
      final Integer pOffset = mapTriggers.firstKey();
      final Integer keySubDesc = mapTriggers.get(pOffset);
      mapTriggers.remove(pOffset);

      // The description for this key must be in mapDescription before the extraction object below
      // is built with it.
      smfContent.populateKeySubDesc(keySubDesc, mapDescription);

      // Every subsection is decoded from recordStart plus its offset.
      final SmfEbcdicExtraction ebcdicExtraction = new SmfEbcdicExtraction(0, out, fc, recordStart + pOffset,
          mapDescription.get(keySubDesc),
          getEbcdicExtractionStatus(), parms);

      if (keySubDesc != null) {
        final List<SmfTemplates> list2 = recordTypeMap.get(keySubDesc);
        if (list2 != null)
          for (final SmfTemplates st : list2) {
            final String varName = st.getVarName();
            // A template is read if its name was requested, if it selects a subtype, or if it is a
            // pointer to another subsection (non-zero sub-description key and class 1).
            if (varNames.containsKey(varName) ||
                subTypeVarSet.contains(varName) ||
                st.getSubDescKey() != 0
                    && st.getVarClass() == 1) {
              final String value = ebcdicExtraction.getExtractedValue(st.getVarOffset(), st.getVarLength(), st.getVarEnumType());

              // EBCDIC text is kept as is, recognised date, time and flag descriptions are
              // decoded, and any other non-empty value is read as hex and stored in decimal, e.g.
              // "01F4" becomes "500".
              if (st.getVarEnumType() == EbcdicDataType.EBCDIC)
                varNames.put(varName, value);
              else if (SmfEbcdicUtils.isCyydddFormat(st.getVarDesc()))
                varNames.put(varName, SmfEbcdicUtils.getDateFromFormat1(value, "EEE dd.MM.yyyy", varName, logger, parms)); // NON-NLS-1$
              else if (SmfEbcdicUtils.isHhmmssFormat(st.getVarDesc()))
                varNames.put(varName, SmfEbcdicUtils.getHhmmssFormat(value, varName, logger, parms));
              else if (SmfEbcdicUtils.isPDS_Flag(st.getVarDesc()))
                varNames.put(varName, SmfEbcdicUtils.getPDS_Flag(value));
              else if (SmfEbcdicUtils.isDataSetDescriptorFlag(st.getVarDesc()))
                varNames.put(varName, ebcdicExtraction.decodeDataSetDescriptorAtBypePosition(st.getVarOffset()));
              else if (SmfEbcdicUtils.isTimeSinceMidnightFormat(st.getVarDesc()))
                varNames.put(varName,
                    SmfEbcdicUtils.getTimeFromFormat1(st.getVarDesc(), value, varName, logger, parms));
              else if (!StringUtilities.isEmpty(value)) {
                final Long longValue = Long.parseLong(value, 16);
                varNames.put(varName, longValue.toString());
              }
              // An empty value neither selects a subtype nor queues a subsection.
              if (!value.isEmpty()) {
                // The hex value picks the next template key, read at offset 0; e.g. "0003" looks
                // up subTypeVarMap key 3. A missing key queues null, whose pass skips the template
                // loop.
                if (subTypeVarSet.contains(varName)) {
                  final Long longValue = Long.parseLong(value, 16);
                  final int intValue = longValue.intValue();
                  final Integer target = subTypeVarMap.get(intValue);

                  mapTriggers.put(0, target);
                }

                // The hex value is the subsection's offset from the record start, e.g. "0040"
                // queues the sub-description key at offset 64; zero means no subsection, and a
                // value that fails to parse is logged and ignored.
                if (st.getSubDescKey() != 0 && st.getVarClass() == 1)
                  try {
                    final Long longValue = Long.parseLong(value, 16);
                    final int intValue = longValue.intValue();
                    if (longValue != 0)
                      mapTriggers.put(intValue, st.getSubDescKey());
                  } catch (final Exception e) {
                    CoreLogger.captureException(e);
                  }
              }
            }
          }
      }
    }
    return varNames;
  }

  public void buildDependencies(final List<String> varSequence, final String name) {
    // Appends in call order; a name added twice appears twice.
    varSequence.add(name);
  }

  /**
   * Status given to every SmfEbcdicExtraction that process builds.
   */
  abstract EbcdicExtractionStatus getEbcdicExtractionStatus();

}
