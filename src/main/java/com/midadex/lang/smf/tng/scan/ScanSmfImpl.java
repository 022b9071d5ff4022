/*
 * Scans a raw binary dump byte by byte for packed dates that mark record headers, decodes type 30
 * records through a JSON-loaded SmfTemplate into one spreadsheet row each, and collects every
 * job's start times in jobStartTime. execute first runs loadContent, which fills that map, writes
 * record-type and date frequencies as JSON and writes the xlsx. Only then does it copy each
 * scheduler job vertex into a local graph. Jobs with start times are relabelled with their first
 * and last start and a wait figure taken from their predecessors. The copied graph is written as
 * GraphML and RDF, the start-time map as JSON, and the local graph is then removed.
 */
package com.midadex.lang.smf.tng.scan;

import com.midadex.common.analysis.FrequencyMap;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.SmfConstants;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.smf.SmfTimeDateUtils;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.utilities.HexUtils;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.poi.ExcelParameters;
import com.midadex.lang.poi.XlsxContent;
import com.midadex.lang.poi.XlsxContentRow;
import com.midadex.lang.poi.task.Csv2XlsxImpl;

import java.io.File;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Year;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

public class ScanSmfImpl implements IStandaloneTask, SmfConstants
{
  /**
   * Maps each job name from SMF30JBN to its parsed start times in ascending order; loadContent
   * adds to it and execute reads it, so it must be filled before the vertex loop runs, and as an
   * instance field it keeps entries from any earlier execute on the same object.
   */
  final SortedMap<String, SortedSet<Date>> jobStartTime = new TreeMap<String, SortedSet<Date>>();

  @Override
  public TaskStatus execute(final ITaskSupport support) throws Exception
  {
    // The scheduler graph supplies job vertices and their CALLED_BY edges; the "times" graph
    // receives the copies and is removed at the end.
    Graph graphScheduler = support.getOrCreateSupplementalGraph("source-rdf", "call");
    Graph graph = support.getLocalGraph("times");
    String fileName = support.getFileName();
    // Files whose name starts with a dot are skipped entirely, and the task still returns a plain
    // status.
    if (!fileName.startsWith("."))
    {
      Map<String, SmfTemplate> mapTemplates = new HashMap<String, SmfTemplate>();
      // Both templates are loaded, but getTemplate only ever selects the SMF30 one.
      mapTemplates.put("SMF30", support.getOrCreateNamedSupplementalJsonSource("source-json", SmfTemplate.class, "smf30_v1r13"));
      mapTemplates.put("SMF42", support.getOrCreateNamedSupplementalJsonSource("source-json", SmfTemplate.class, "smf42_v1r13"));
      PrintWriter out = support.getPrintWriter();
      // Must run before the vertex loop, because it fills jobStartTime, which that loop reads.
      loadContent(support.getSupplementalFile("source-path"), out, mapTemplates, support);
      support.flushAndClose(out);
      // Links each scheduler vertex to its copy so the edge pass can rebuild edges between copies.
      Map<Vertex, Vertex> mapVertex = new HashMap<Vertex, Vertex>();
      // Load the Vertices objects
      for (Vertex v : graphScheduler.getVertexList(OntClass.ASSEMBLY))
      {
        String name = v.getBaseName();
        Vertex vResult;
        if (jobStartTime.containsKey(name))
        {
          SortedSet<Date> dates = jobStartTime.get(name);
          if (!dates.isEmpty())
          {
            Date start = dates.first();
            Date end = dates.last();

            // The earliest container starts at the largest possible date and the latest at the
            // smallest, so the first predecessor with data replaces both.
            Date minDate = new Date(Long.MIN_VALUE);
            Date maxDate = new Date(Long.MAX_VALUE);
            ContentContainer<Date> ccEarlistStart = new ContentContainer<Date>(maxDate);
            ContentContainer<Date> ccLatestStart = new ContentContainer<Date>(minDate);
            // Only the last start of each CALLED_BY target counts; targets without captured times
            // are ignored.
            for (Edge e : v.getEdgeList(OntProperty.CALLED_BY))
            {
              String nameDependant = e.getTargetBaseName();
              if (jobStartTime.containsKey(nameDependant))
              {
                Date lastDate = jobStartTime.get(nameDependant).last();
                if (ccEarlistStart.getValue().compareTo(lastDate) > 0)
                {
                  ccEarlistStart.setValue(lastDate);
                }
                if (ccLatestStart.getValue().compareTo(lastDate) < 0)
                {
                  ccLatestStart.setValue(lastDate);
                }

              }
            }
            // Wait is the spread between the earliest and latest last-start among predecessors, in
            // whole seconds: last starts at 10:00:00 and 10:05:30 give 330000 ms, so 330.
            long diffInMillies = ccLatestStart.getValue().getTime() - ccEarlistStart.getValue().getTime();
            long diffISeconds = diffInMillies / 1000;
            StringBuffer sb = new StringBuffer();
            sb.append(v.getBaseName());
            sb.append("\n");
            sb.append("Min  :" + start.toString());
            sb.append("\n");
            sb.append("Max  :" + end.toString());
            sb.append("\n");
            sb.append("Wait :" + diffISeconds);
            // The label holds name, first start, last start and wait on separate lines, so the
            // copy's name differs from the scheduler vertex's name.
            vResult = graph.findOrCreateVertex(OntClass.ASSEMBLY, sb.toString());
          }
          else
          {
            // A job key with an empty date set keeps a plain copy and logs an error.
            CoreLogger.showError("No Data information Captured", v.getBaseName());
            vResult = graph.findOrCreateVertex(v);
          }

        }
        else
        {
          vResult = graph.findOrCreateVertex(v);
        }
        mapVertex.put(v, vResult);

      }

      // Load the Edges
      for (Vertex v : graphScheduler.getVertexList(OntClass.ASSEMBLY))
      {
        // Edges are rebuilt in a second pass so every ASSEMBLY copy exists before it is used as a
        // target; each target is looked up by its original vertex.
        Vertex vSource = mapVertex.get(v);
        for (Edge e : v.getEdges())
        {
          Vertex vTarget = mapVertex.get(e.getTargetVertex());
          vSource.addEdge(e.getEdgeType(), vTarget);
        }
      }
      PrintWriter outJson = support.getSupplementalPrintWriter("target-json");
      PrintWriter outRdf = support.getSupplementalPrintWriter("target-rdf");
      PrintWriter outGraphml = support.getSupplementalPrintWriter("target-graphml");

      GraphFilter filter = new GraphFilterDefault();
      filter.setViewMode(ViewMode.BASE_NAME);
      // GraphML is built from the copied graph, so it carries the timing labels, in base-name
      // view.
      GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml, filter);
      graph.toRDF(outRdf);
      outJson.print(GsonHelper.toJsonFormatted(jobStartTime));
      support.flushAndClose(outJson);
      support.flushAndClose(outRdf);
      support.flushAndClose(outGraphml);

      // Drops the local graph once all its outputs are written.
      support.removeGraph(graph);
    }
    return new TaskStatus();
  }

  /**
   * Reads the whole file into memory, tests every position as the last byte of a packed date, and
   * treats a match as a record whose start lies 13 bytes earlier. Rows go to an in-memory table
   * whose first row holds the report field names; the frequency maps go to out and the table is
   * written as xlsx at the end.
   */
  private void loadContent(final File file, final PrintWriter out, final Map<String, SmfTemplate> mapTemplates, final ITaskSupport support) throws Exception
  {

    // Each line names one decoded field; the same order is used for the header and for every data
    // row.
    List<String> reportFields = support.getSupplementalTextAsList("source-text");

    XlsxContent csvContent = new XlsxContent();
    XlsxContentRow title = csvContent.addRow();
    for (String field : reportFields)
    {
      title.add(field);
    }

    byte[] byteArray = Files.readAllBytes(file.toPath());
    
    FrequencyMap<Integer> mapRecordTypes = new FrequencyMap<Integer>();
    FrequencyMap<String> mapDates = new FrequencyMap<String>();
    CoreLogger.showDebug("Start", "");
    // Positions are not skipped after a match, so every byte is tested, including bytes inside
    // records already decoded.
    for (int p = 0; p < byteArray.length; p++)
    {
      // Progress output: a dot every 10,000,000 bytes and a new line every 1,000,000,000.
      if (p % 1000000000 == 0)
        CoreLogger.println();
      if (p % 10000000 == 0)
        CoreLogger.print(".");
      // p >= 13 keeps p - 13, the record start, and p - 3, the first date byte, inside the array.
      if (p >= 13 && isValidPackedDate(byteArray, p, mapDates))
      {
        // The type byte sits five bytes after the record start (p - 8 = start + 5); Java bytes are
        // signed, so a byte above 0x7F yields a negative int.
        int recordType = byteArray[p - 8];
        // Only types in validRecordTypes are counted, but the template lookup below runs for any
        // type.
        if (validRecordTypes.contains(recordType))
        {
          mapRecordTypes.increment(recordType);
          CoreLogger.showDebug("Found Record Type " + recordType, String.format("%,d", p));
        }
        
        SmfTemplate template = getTemplate(mapTemplates, recordType);
        if (template != null)
        {
          // With the date ending at p, start = p - 13 places the date at record offsets 10 to 13
          // inclusive.
          int start = p - 13;
          SortedMap<String, String> mapContent = new TreeMap<String, String>();
          for (SmfTemplateEntry entry : template.getMainSection().getList())
          {
            // Main-section entries with no fixed length fall back to 100 bytes.
            processEntry(byteArray, start, mapContent, entry, 100);
          }
          for (SmfTemplateLink subSection : template.getSubSections())
          {
            String offsetName = subSection.getOffsetName();
            String lengthName = subSection.getLengthName();
            String occuranceName = subSection.getOccuranceName();
            String subTypeName = subSection.getSubTypeName();
            String subTypeExpectedValue = subSection.getSubTypeValue();
            // get location in entry where the section offset can be picked up and processed
            String subSectionOffsetValue = getContentValue(mapContent, offsetName);
            if (subSectionOffsetValue != null && StringUtils.isNumeric(subSectionOffsetValue))
            {
              Integer occuranceValue = getContentValueAsInt(mapContent, occuranceName);
              CoreLogger.showDebug("occuranceValue", occuranceValue);
              // An occurrence count that is absent, non-numeric or zero skips this subsection.
              if (occuranceValue != null && occuranceValue != 0)
              {
                Integer lengthValue = getContentValueAsInt(mapContent, lengthName);
                String subTypeValue = getContentValue(mapContent, subTypeName);
                int subSectionOffset = Integer.parseInt(subSectionOffsetValue);
                // Offsets above 1000 skip only this subsection; the loop goes on to the next link.
                if (subSectionOffset > 1000)
                {
                  continue;
                }
                CoreLogger.showDebug("subSectionOffset", subSectionOffset);
                CoreLogger.showDebug("lengthValue", lengthValue);
                CoreLogger.showDebug("subTypeValue", subTypeValue);
                CoreLogger.showDebug("subTypeExpectedValue", subTypeExpectedValue);
                // One occurrence is decoded, at start plus offset, into the same map, so an entry
                // named like a main-section entry replaces it; entries with no fixed length take
                // the length field's value.
                for (SmfTemplateEntry entry : subSection.getSection().getList())
                {
                  processEntry(byteArray, start + subSectionOffset, mapContent, entry, lengthValue);
                }
              }
            }
          }
          // validateRecord only rejects a record whose required field is present and blank.
          if (validateRecord(mapContent))
          {
            XlsxContentRow row = csvContent.addRow();
            // Determine the start time of each entry

            String job = mapContent.get("SMF30JBN");
            // Only records with a job name feed jobStartTime; the row has already been added
            // either way.
            if (job != null)
            {
              String dateText = mapContent.get("SMF30DTE");
              String timeText = mapContent.get("SMF30TME");
              DateFormat inputDateFormatter = new SimpleDateFormat("yyyy.MM.dd'T'HH:mm:ss");
              // Date text comes from the packed decoder as yyyy.MM.dd and time text is expected as
              // HH:mm:ss, giving e.g. 2024.02.01T01:00:00; a missing part yields text beginning
              // "null" that fails to parse.
              String dateTimeText = dateText + "T" + timeText;
              try
              {
                Date date = inputDateFormatter.parse(dateTimeText);
                if (!jobStartTime.containsKey(job))
                {
                  // TreeSet keeps dates sorted and drops duplicates, so first() and last() in
                  // execute are the earliest and latest start.
                  jobStartTime.put(job, new TreeSet<Date>());
                }
                jobStartTime.get(job).add(date);
              }
              catch (Throwable e)
              {
                // A parse failure is logged and the record still keeps its row.
                CoreLogger.showError("Unable to process time for " + job, dateTimeText);
              }
            }

            // Fields absent from the decoded map add null cells, keeping columns aligned with the
            // header.
            for (String name : reportFields)
            {
              String value = mapContent.get(name);
              row.add(value);
            }
          }
        }
      }
    }
    CoreLogger.showDebug("End", "");
    CoreLogger.println();
    CoreLogger.println(String.format("%,d", byteArray.length) + " Bytes Read");
    // Inverse frequency maps of the counted record types and of the date hex strings found.
    out.println(GsonHelper.toJsonFormatted(mapRecordTypes.getInverseFrequencyMap()));
    out.println(GsonHelper.toJsonFormatted(mapDates.getInverseFrequencyMap()));
    // convert csv to xlsx
    Csv2XlsxImpl csv2Xlsx = new Csv2XlsxImpl();
    // The xlsx is named after the input file plus its extension and placed under the target-xlsx
    // location.
    String fileName = support.getFileName() + support.getFileExtension();
    String pathXlsx = support.getNamedSupplementalFileCanonicalPath("target-xlsx", fileName);
    csv2Xlsx.generateXSSFExcel(csvContent.getContent(), pathXlsx, new ExcelParameters(fileName));

  }

  /**
   * Checked by validateRecord; a name absent from the decoded map does not fail the check.
   */
  static Set<String> requiredNames;
  static
  {
    requiredNames = new TreeSet<String>();
    requiredNames.add("SMF30JBN");
  }

  /**
   * Record types counted in the frequency output; the set does not decide which records are
   * decoded.
   */
  static Set<Integer> validRecordTypes;
  static
  {
    validRecordTypes = new TreeSet<Integer>();
    validRecordTypes.add(0);
    validRecordTypes.add(2);
    validRecordTypes.add(3);
    validRecordTypes.add(4);
    validRecordTypes.add(5);
    validRecordTypes.add(6);
    validRecordTypes.add(7);
    validRecordTypes.add(8);
    validRecordTypes.add(9);
    validRecordTypes.add(10);
    validRecordTypes.add(100);
    validRecordTypes.add(101);
    validRecordTypes.add(102);
    validRecordTypes.add(105);
    validRecordTypes.add(11);
    validRecordTypes.add(110);
    validRecordTypes.add(111);
    validRecordTypes.add(113);
    validRecordTypes.add(115);
    validRecordTypes.add(116);
    validRecordTypes.add(117);
    validRecordTypes.add(118);
    validRecordTypes.add(119);
    validRecordTypes.add(120);
    validRecordTypes.add(121);
    validRecordTypes.add(123);
    validRecordTypes.add(14);
    validRecordTypes.add(15);
    validRecordTypes.add(16);
    validRecordTypes.add(17);
    validRecordTypes.add(18);
    validRecordTypes.add(19);
    validRecordTypes.add(20);
    validRecordTypes.add(208);
    validRecordTypes.add(21);
    validRecordTypes.add(220);
    validRecordTypes.add(229);
    validRecordTypes.add(23);
    validRecordTypes.add(230);
    validRecordTypes.add(24);
    validRecordTypes.add(240);
    validRecordTypes.add(241);
    validRecordTypes.add(25);
    validRecordTypes.add(26);
    validRecordTypes.add(30);
    validRecordTypes.add(31);
    validRecordTypes.add(32);
    validRecordTypes.add(33);
    validRecordTypes.add(34);
    validRecordTypes.add(35);
    validRecordTypes.add(36);
    validRecordTypes.add(38);
    validRecordTypes.add(40);
    validRecordTypes.add(41);
    validRecordTypes.add(42);
    validRecordTypes.add(43);
    validRecordTypes.add(45);
    validRecordTypes.add(47);
    validRecordTypes.add(48);
    validRecordTypes.add(49);
    validRecordTypes.add(50);
    validRecordTypes.add(52);
    validRecordTypes.add(53);
    validRecordTypes.add(54);
    validRecordTypes.add(55);
    validRecordTypes.add(56);
    validRecordTypes.add(57);
    validRecordTypes.add(58);
    validRecordTypes.add(60);
    validRecordTypes.add(61);
    validRecordTypes.add(62);
    validRecordTypes.add(63);
    validRecordTypes.add(64);
    validRecordTypes.add(65);
    validRecordTypes.add(66);
    validRecordTypes.add(70);
    validRecordTypes.add(71);
    validRecordTypes.add(72);
    validRecordTypes.add(73);
    validRecordTypes.add(74);
    validRecordTypes.add(75);
    validRecordTypes.add(76);
    validRecordTypes.add(77);
    validRecordTypes.add(78);
    validRecordTypes.add(79);
    validRecordTypes.add(80);
    validRecordTypes.add(81);
    validRecordTypes.add(82);
    validRecordTypes.add(83);
    validRecordTypes.add(85);
    validRecordTypes.add(87);
    validRecordTypes.add(88);
    validRecordTypes.add(89);
    validRecordTypes.add(90);
    validRecordTypes.add(92);
    validRecordTypes.add(94);
    validRecordTypes.add(96);
    validRecordTypes.add(98);
    validRecordTypes.add(99);
    validRecordTypes.add(999);
  }

  /**
   * Returns true when each required name is either missing or holds text that is not blank after
   * trimming.
   */
  private boolean validateRecord(final SortedMap<String, String> mapContent)
  {
    for (String requiredName : requiredNames)
    {
      if (mapContent.containsKey(requiredName))
      {
        if (mapContent.get(requiredName).trim().isEmpty())
        {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Decodes one template entry from byteArray at start plus the entry's decimal offset and stores
   * it under the entry's name; length comes from the entry when positive, otherwise from
   * lengthValue.
   */
  private void processEntry(final byte[] byteArray, final int start, final SortedMap<String, String> mapContent, final SmfTemplateEntry entry, final Integer lengthValue) throws UnsupportedEncodingException
  {
    int offset = entry.getOffsetDec();
    int lengthEntry = entry.getLength();

    Integer length;
    if (lengthEntry > 0)
    {
      length = lengthEntry;
    }
    else
    {
      length = lengthValue;
    }

    String format = entry.getFormat();

    StringBuffer sb = new StringBuffer();
    byte[] ba = new byte[length];
    try
    {
      // Each byte is copied into ba and appended as hex; reading past the array end is caught and
      // logged, leaving the rest of ba as zeros and hexValue shorter.
      for (int step = 0; step < length; step++)
      {
        // Perform extraction
        int loc = start + offset + step;
        byte b = byteArray[loc];
        ba[step] = b;
        String hex = HexUtils.getHexValue(b);
        sb.append(hex);
      }
    }
    catch (Throwable e)
    {
      CoreLogger.showError("Error parsing", e.getMessage());
    }
    String hexValue = sb.toString();
    String value;
    try
    {
      // A null format throws here and, like any other failure in this block, is logged as a
      // warning with nothing stored for the entry.
      switch (format)
      {
        case "packed":
        {
          // Only packed entries described with the 0cyydddF layout are decoded; other packed
          // entries are stored as null.
          if (entry.getDescription().contains("0cyydddF"))
          {

            // For a hex value "0cyydddF", index 1 is the century digit, 2 to 3 the year and 4 to 6
            // the day of year.
            String yearText = hexValue.substring(2, 4);
            String daysText = hexValue.substring(4, 7);

            Integer dayOfYear;

            if (StringUtils.isNumeric(daysText))
            {
              dayOfYear = Integer.parseInt(daysText);
            }
            else
            {
              dayOfYear = null;
            }
            Year y;
            if (!StringUtils.isNumeric(yearText))
            {
              y = null;
            }
            else if (hexValue.charAt(1) == '1')
            {
              // Century digit 1 maps to 20yy and 0 to 19yy: hex 0124032F gives year 2024 and day
              // 032, stored as 2024.02.01.
              y = Year.of(Integer.parseInt("20" + yearText));
            }
            else if (hexValue.charAt(1) == '0')
            {
              y = Year.of(Integer.parseInt("19" + yearText));
            }
            else
            {
              y = null;
            }

            // Day 000 or unreadable parts give null; a day past the year's length makes atDay
            // throw, which the outer catch logs.
            if (y == null || dayOfYear == null || dayOfYear <= 0)
            {
              value = null;
            }
            else
            {
              LocalDate ld = y.atDay(dayOfYear);
              value = ld.getYear() + "." + StringUtils.leftPad("" + ld.getMonthValue(), 2, '0') + "." + StringUtils.leftPad("" + ld.getDayOfMonth(), 2, '0');
            }
          }
          else
          {
            value = null;
          }
          break;
        }
        case "EBCDIC":
        {
          // Cp1047 decodes the bytes as EBCDIC text; trailing blanks are kept.
          value = new String(ba, "Cp1047");
          break;
        }

        case "binary":
        {
          // BigInteger reads the bytes as a big-endian two's-complement number, so a leading byte
          // of 0x80 or more gives a negative value; longValue keeps the low 64 bits.
          BigInteger bi = new BigInteger(ba);
          long l = bi.longValue();
          // A description mentioning time since midnight is scaled by ten to milliseconds before
          // formatting: 360000 becomes 3,600,000 ms, one hour.
          if (entry.getDescription().toLowerCase().contains("time since midnight"))
          {
            // SMF times count hundredths of a second
            value = SmfTimeDateUtils.formatMilliSecondsToHMS(l * 10);
          }
          else if (entry.getName().contains("FLG"))
          {
            // Names containing FLG keep only the low byte as a binary string without leading
            // zeros: 0x05 gives 101.
            value = Long.toBinaryString(l & 0x0000_0000_0000_00FFL);
          }
          else
          {
            value = Long.toString(l);
          }
          break;
        }
        default:
          value = null;
          break;
      }

      if (value != null)
      {
        CoreLogger.showDebug(entry.getName(), hexValue + " [" + value + "]");
      }
      else
      {
        CoreLogger.showDebug(entry.getName(), hexValue);
      }
      // A null value is still stored, so the key exists even when decoding gave nothing.
      mapContent.put(entry.getName(), value);

    }
    catch (Throwable e)
    {
      CoreLogger.showWarning(entry.getName() + " -- " + e.getMessage(), hexValue);
    }

  }

  /**
   * Only record type 30 has a template; every other type returns null and is not decoded.
   */
  private SmfTemplate getTemplate(final Map<String, SmfTemplate> mapTemplates, final int recordType)
  {
    SmfTemplate template;
    switch (recordType)
    {
      case 30:
      {
        template = mapTemplates.get("SMF30");
        break;
      }
      default:
      {
        template = null;
      }
    }
    return template;
  }

  /**
   * Returns null for a null name, a missing key, or a key stored with a null value.
   */
  private String getContentValue(final SortedMap<String, String> mapContent, final String offsetName)
  {
    String v;
    if (offsetName != null && mapContent.containsKey(offsetName))
    {
      v = mapContent.get(offsetName);
    }
    else
    {
      v = null;
    }
    return v;
  }

  /**
   * Null for a null name, a missing or null value, or text that Integer.parseInt rejects.
   */
  private Integer getContentValueAsInt(final SortedMap<String, String> mapContent, final String name)
  {
    Integer v;
    if (name == null)
    {
      v = null;
    }
    else
    {
      try
      {
        v = Integer.parseInt(getContentValue(mapContent, name));
      }
      catch (Throwable e)
      {
        v = null;
      }
    }
    return v;
  }

  /**
   * Tests whether bytes p - 3 to p form a packed date and counts its hex text in mapDates when
   * they do; the caller ensures p >= 3.
   */
  private boolean isValidPackedDate(final byte[] byteArray, final int p, final FrequencyMap<String> mapDates)
  {
    // A packed date 0cyydddF: first nibble 0, century digit below 2, numeric year, day of year below 367 and F as last nibble
    String hex4 = HexUtils.getHexValue(byteArray[p]);
    // The last byte's hex text must end in F before the other bytes are read.
    if (hex4.endsWith("F"))
    {
      String hex1 = HexUtils.getHexValue(byteArray[p - 3]);
      if (hex1.startsWith("0"))
      {
        String hex2 = HexUtils.getHexValue(byteArray[p - 2]);
        String hex3 = HexUtils.getHexValue(byteArray[p - 1]);
        String date = hex1 + hex2 + hex3 + hex4;
        {
          String century = hex1.substring(1);
          if (StringUtils.isNumeric(century))
          {
            if (Integer.parseInt(century) >= 2)
            {
              return false;
            }
            String year = hex2;
            if (StringUtils.isNumeric(year))
            {
              // Day digits are hex3 plus hex4 without its trailing F: bytes 03 2F give 032.
              String days = hex3 + StringUtils.substringBeforeLast(hex4, "F");
              if (StringUtils.isNumeric(days))
              {
                // Day 000 passes this check; processEntry later stores null for it.
                if (Integer.parseInt(days) >= 367)
                {
                  return false;
                }
                mapDates.increment(date);
                return true;
              }
            }
          }
        }
      }
    }
    return false;
  }

  @Override
  public boolean isRunOnce()
  {
    return false;
  }

  @Override
  public boolean isAlwaysExecute()
  {
    return false;
  }

}
