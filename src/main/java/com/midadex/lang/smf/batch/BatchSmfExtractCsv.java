/*
 * Turns SMF records into CSV rows, one row per decoded section, and can also dump each section's
 * raw bytes in hex. processContent reads the record type and passes any type with templates to
 * extractContent. extractContent drives a sorted trigger map of offset-within-record to
 * description key. It starts with the type's lowest template key at offset 0. Each pass decodes
 * one section's templates through processVariable, which can queue more offsets. It then writes
 * the section through writeRecord and writeHexRecord. The record's pk and the values gathered so
 * far are shared across all passes of one record.
 */
package com.midadex.lang.smf.batch;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.enumeration.EbcdicDataType;
import com.midadex.framework.enumeration.EbcdicExtractionStatus;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.smf.SmfContentParameters;
import com.midadex.framework.smf.SmfContentResults;
import com.midadex.framework.smf.SmfEbcdicExtraction;
import com.midadex.framework.smf.SmfEbcdicUtils;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.utilities.array.ILargeByteArray;
import com.midadex.framework.vertex.exception.TaskException;
import com.midadex.lang.smf.SmfLinkOnCompletion;
import com.midadex.lang.smf.SmfTemplates;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

/**
 * Supplies the record hook used by BatchSmfAnalysis; main builds one from a file path and calls
 * process.
 */
public class BatchSmfExtractCsv extends BatchSmfAnalysis implements CoreConstants {

    public BatchSmfExtractCsv(String filePath) throws FileNotFoundException {
        super(filePath);
    }

    public static void main(String args[]) throws Exception {
        // The first command-line argument is the input path; running with no arguments throws
        // ArrayIndexOutOfBoundsException here.
        BatchSmfAnalysis bsa = new BatchSmfExtractCsv(args[0]);
        bsa.process();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.midadex.lang.smf.batch.BatchSmfAnalysis#processContent(long, java.lang.String, com.midadex.framework.smf.SmfContentParameters, com.midadex.framework.smf.SmfContentResults, java.sql.Connection)
     */
    @Override
    public long processContent(long position, String sid, SmfContentParameters parms, SmfContentResults results,
            Connection conn) throws Exception {

        /*
         * Pull apart the record
         */
        ILargeByteArray byteArray = results.getByteArray();
        // One byte at offset 5 from the record start is taken as the SMF type; type 0 or below is
        // ignored.
        int type = getInteger(byteArray, position + 5, 1); // byte 5

        /*
         * Decode the record
         */
        if (type > 0) {

            // Templates are keyed by record type, so a type with no entry cannot be decoded.
            if (results.getMapSmfTemplates().containsKey(type)) {
                extractContent(parms, results, position, type, conn);
            } else {
                String message = "No Template Definition for SMF Type : " + type;
                // The containsMessage guard makes each missing type be reported and logged once,
                // however many records carry it.
                if (!results.containsMessage(message)) {
                    results.addMessage(message);
                    logger.batchInfo(message);
                }
            }
        }
        // The position passed in is returned unchanged.
        return position;
    }

    /**
     * Populate the key descriptions
     * 
     * @param keySubDesc
     * @param mapDescription
     * @param conn
     */
    private void populateKeySubDesc(Integer keySubDesc, Map<Integer, String> mapDescription, Connection conn) {
        // Caches one description per key in mapDescription, querying only for a non-null key not
        // yet cached. When no row matches, nothing is stored, so the same key is queried again
        // next time and mapDescription.get returns null for it.
        try {
            String name;
            if (keySubDesc != null && !mapDescription.containsKey(keySubDesc)) {
                String sqlSelect = "SELECT DESCRIPTION FROM BPI_DATA.SMF_DESCRIPTIONS WHERE PK=" + keySubDesc;
                PreparedStatement ps = conn.prepareStatement(sqlSelect);
                ResultSet rs = ps.executeQuery();
                if (rs.next()) {
                    name = rs.getString(1);
                    mapDescription.put(keySubDesc, name);
                } else {
                    name = "UNKNOWN";
                }
                rs.close();
                ps.close();
            }
        } catch (Exception e) {
            logger.reportException(e);
            // Any SQL or lookup failure is logged and rethrown wrapped in TaskException, which
            // stops processing of the record.
            throw new TaskException(e);
        }
    }

    /**
     * 
     * Extract the content into the results map
     * 
     * @param parms
     * @param results
     * @param position
     * @param recordType
     * @param conn
     * @throws IOException
     */
    private void extractContent(SmfContentParameters parms, SmfContentResults results, long position, int recordType,
            Connection conn) throws IOException {

        /*
         * Set up the trigger mechanism
         */
        Map<Integer, SortedMap<Integer, List<SmfTemplates>>> mapTemplates = results.getMapSmfTemplates();
        // Section templates for this type, keyed by description key in ascending order.
        SortedMap<Integer, List<SmfTemplates>> recordTypeMap = mapTemplates.get(recordType);
        // Pending sections as offset-within-record to description key; the TreeMap hands out the
        // smallest offset first, and a later put at the same offset replaces the earlier key.
        SortedMap<Integer, Integer> mapTriggers = new TreeMap<Integer, Integer>();
        // The lowest key is the section decoded first at offset 0; an empty template map would
        // make firstKey throw NoSuchElementException.
        Integer firstKey = recordTypeMap.firstKey();
        /*
         * Identify the next pk number for this record
         */
        Integer pk = results.getNewKey();
        ILargeByteArray byteArray = results.getByteArray();
        Map<Integer, Map<String, Integer>> subTypeVarMap = results.getSubTypeVarMap();
        Set<String> subTypeVarSet = results.getSubTypeVarSetMap(recordType);

        // Prime the pump
        mapTriggers.put(0, firstKey);
        // Keys of sections already decoded, passed to addTargetsByDecisions on every pass.
        Set<Integer> processedSubTypes = new HashSet<Integer>();
        // Values from every section decoded so far; a later section overwrites a variable of the
        // same name.
        Map<String, String> varAllValues = new HashMap<String, String>();

        /*
         * ETL the section.
         */
        Integer keySubDesc;
        // processVariable and addTargetsByDecisions may add entries during a pass, so the loop
        // runs until no offsets remain. Offset 0 is removed before decoding, so re-queuing 0
        // (subtype ranges do this) decodes another section from the record start.
        while (!mapTriggers.isEmpty()) {

            Map<String, String> varValues = new HashMap<String, String>();
            Integer pOffset = mapTriggers.firstKey();
            // May be null when a trigger was queued with a null target; such a pass is consumed
            // without output.
            keySubDesc = mapTriggers.get(pOffset);
            // So that we do not reprocess
            mapTriggers.remove(pOffset);

            // Column names for this section only, in template order; they fix the CSV column
            // order.
            List<String> varList = new ArrayList<String>();

            // Description of record
            Map<Integer, String> mapDescription = results.getMapDescription();

            /*
             * Note the passed variable pOffset is the starting point to strip from :-
             * 
             */
            // Set up the record
            populateKeySubDesc(keySubDesc, mapDescription, conn);
            // The extraction window starts at the section offset, so template offsets are relative
            // to the section, not the record.
            SmfEbcdicExtraction ebcdicExtraction = new SmfEbcdicExtraction(0, null, byteArray, position
                    + pOffset.intValue(), mapDescription.get(keySubDesc), EbcdicExtractionStatus.SILENT, parms);

            if (keySubDesc != null) {

                // A key with no templates still writes a row, with size 0 and no columns.
                List<SmfTemplates> templates = recordTypeMap.get(keySubDesc);
                int size = 0;
                if (templates != null) {

                    // Extract the fields
                    for (SmfTemplates template : templates) {

                        // The summed template lengths give the byte count for the hex dump, e.g.
                        // lengths 4, 8 and 2 give 14.
                        size += template.getVarLength().intValue();
                        processVariable(parms, results, recordType, mapTriggers, subTypeVarMap, subTypeVarSet,
                                varValues, varList, ebcdicExtraction, template, keySubDesc);
                    }
                    processedSubTypes.add(keySubDesc);
                    // Runs after all fields of the section are decoded, so decisions can use this
                    // section's values.
                    results.addTargetsByDecisions(recordType, firstKey, mapTriggers, varValues, processedSubTypes);
                }

                // Load the new values
                for (String key : varValues.keySet()) {
                    // Merging before writing lets writeRecord find this section's values in
                    // varAllValues.
                    varAllValues.put(key, varValues.get(key));
                }

                // Write the new record with the updated qualifier
                writeRecord(results, recordType, pk, varAllValues, keySubDesc, varList);
                // Called once per section whether or not hex dumping is on; the check is inside.
                writeHexRecord(parms, results, recordType, pk, keySubDesc, ebcdicExtraction, size);
            }
        }
    }

    /**
     * Write a record in hex format
     * 
     * @param parms
     * @param results
     * @param recordType
     * @param pk
     * @param keySubDesc
     * @param ebcdicExtraction
     * @param size
     * @throws IOException
     */
    public void writeHexRecord(SmfContentParameters parms, SmfContentResults results, int recordType, Integer pk,
            Integer keySubDesc, SmfEbcdicExtraction ebcdicExtraction, int size) throws IOException {
        // Nothing is written unless hex dumping is enabled in the parameters.
        if (parms.getDumpRecordsAsHex()) {
            PrintWriter out = results.getPrintWriterHex(keySubDesc, recordType);
            // Reads size bytes from the section start; with size 0 the line holds only the pk.
            String value = ebcdicExtraction.getExtractedValue(0L, size, EbcdicDataType.UNSIGNED);
            // pk right-aligned in 12 columns, e.g. 42 becomes ten spaces then "42".
            out.print(StringUtils.leftPad(Long.toString(pk.intValue()), 12, " "));
            out.print(" ");
            for (int pos = 0; pos < value.length(); pos++) {
                // A space goes before every eighth character, so 20 characters print as groups of
                // 8, 8 and 4.
                if ((pos % 8) == 0) {
                    out.print(" ");
                }
                out.print(value.charAt(pos));
            }
            out.println();
            // Flushing per line keeps the file complete if a later record fails.
            out.flush();
        }

    }

    /**
     * Write the various types of record
     * 
     * @param results
     * @param recordType
     * @param pk
     * @param varValues
     * @param keySubDesc
     * @param varList
     * @throws IOException
     */
    public void writeRecord(SmfContentResults results, int recordType, Integer pk, Map<String, String> varValues,
            Integer keySubDesc, List<String> varList) throws IOException {
        // Write the record
        if (keySubDesc != null && keySubDesc.intValue() > 0) {

            // The writer is resolved per subtype and type; a null writer means the row is skipped.
            PrintWriter out = results.getCsvDumpPrintWriter(keySubDesc, varList, recordType);
            if (out != null) {
                StringBuffer sb = new StringBuffer();
                // The pk comes first and is unquoted; since the buffer is never empty after it,
                // every field gets a leading comma, e.g. pk 7 with A="x", B="" gives 7,"x","".
                sb.append(pk);
                for (String varName : varList) {
                    if (sb.length() != 0) {
                        sb.append(",");
                    }
                    sb.append("\"");
                    // A variable with no entry or a null value is written as the text null inside
                    // quotes.
                    sb.append(varValues.get(varName));
                    sb.append("\"");
                }
                out.println(sb.toString());
                out.flush();
            }
        }
    }

    /**
     * 
     * @param parms
     * @param results
     * @param recordType
     * @param mapTriggers
     * @param subTypeVarMap
     * @param subTypeVarSet
     * @param varValues
     * @param varList
     * @param ebcdicExtraction
     * @param template
     * @param keySubDesc
     */
    public void processVariable(SmfContentParameters parms, SmfContentResults results, int recordType,
            SortedMap<Integer, Integer> mapTriggers, Map<Integer, Map<String, Integer>> subTypeVarMap,
            Set<String> subTypeVarSet, Map<String, String> varValues, List<String> varList,
            SmfEbcdicExtraction ebcdicExtraction, SmfTemplates template, Integer keySubDesc) {
        String varName = template.getVarName();
        EbcdicDataType varEnumType = template.getVarEnumType();
        // Reads varLength bytes at varOffset from the section start, using the template's data
        // type.
        String value = ebcdicExtraction.getExtractedValue(template.getVarOffset().intValue(), template.getVarLength(),
                varEnumType);
        // The name is added even for empty values, so each row has one column per template.
        varList.add(varName);

        /*
         * Handlers for different SMF Templates
         */
        if (value == null || value.trim().isEmpty()) {
            varValues.put(varName, "");
        } else {
            String varDesc = template.getVarDesc();

            // Binary flags => Identified binary flags
            if (SmfEbcdicUtils.isBinaryFlags(varDesc)) {
                varValues.put(varName, value);
            }

            // Character field types
            else if (varEnumType == EbcdicDataType.EBCDIC) {
                varValues.put(varName, value);
            }

            // DATE in ccyyddd format => CYYDDDF
            else if (SmfEbcdicUtils.isCyydddFormat(varDesc)) {
                varValues.put(varName,
                        SmfEbcdicUtils.getDateFromFormat1(value, "EEE dd.MM.yyyy", varName, logger, parms));
            }

            // TIME in HHMSSS format => HHMMSSF
            else if (SmfEbcdicUtils.isHhmmssFormat(varDesc)) {
                varValues.put(varName, SmfEbcdicUtils.getHhmmssFormat(value, varName, logger, parms));
            }

            // DS1DSORG=PS PDS and PDSE indicator
            else if (SmfEbcdicUtils.isPDS_Flag(varDesc)) {
                varValues.put(varName, SmfEbcdicUtils.getPDS_Flag(value));
            }

            // DataSetDescriptorFlag
            else if (SmfEbcdicUtils.isDataSetDescriptorFlag(varDesc)) {
                // Decoded from the byte offset in the extraction rather than from the extracted
                // string.
                varValues.put(varName, ebcdicExtraction.decodeDataSetDescriptorAtBypePosition(template.getVarOffset()));
            }

            // TimeSinceMidnightFormat
            else if (SmfEbcdicUtils.isTimeSinceMidnightFormat(varDesc)) {
                varValues.put(varName, SmfEbcdicUtils.getTimeFromFormat1(varDesc, value, varName, logger, parms));
            }

            // SKIPS
            else if (SmfEbcdicUtils.isReserved(varDesc)) {

                varValues.put(varName, value);
            }

            // Time Of Day - Convert TOD clock value to UTC format
            else if (SmfEbcdicUtils.isTOD(varDesc)) {

                varValues.put(varName, getTimeOfDayUTC(value));
            }

            // Binary fields
            else {

                // Up to eight hex digits are turned into decimal, e.g. "0000012C" becomes "300";
                // longer values stay as extracted.
                if (value.length() < 9 && !StringUtilities.isEmpty(value)) {
                    try {
                        Long longValue = Long.parseLong(value, 16);
                        varValues.put(varName, longValue.toString());
                    } catch (Exception e) {
                        CoreLogger.println("\nInvalid Value : " + varName + " : " + value + " : "
                                + e.getClass().getName() + " : " + value + " : " + e.getMessage());
                        // A value that is not valid hex is logged and stored as null, which
                        // writeRecord prints as "null".
                        varValues.put(varName, null);
                    }
                } else {
                    varValues.put(varName, value);
                }

            }
        }

        /*
         * Check for triggers
         */
        // Only process if we have pulled out the field
        if (!value.isEmpty()) {

            /*
             * Link on Completion
             */
            // SMF_64 is a special case which is handled explicitly
            Map<Integer, SortedMap<Integer, List<SmfLinkOnCompletion>>> mapCompletionTriggers = results
                    .getMapSmfLinkOnCompletion();
            // Completion links are keyed by description key; only the list under inner key 2 is
            // examined.
            if (mapCompletionTriggers.containsKey(keySubDesc)) {
                SortedMap<Integer, List<SmfLinkOnCompletion>> sortedMap = mapCompletionTriggers.get(keySubDesc);
                for (SmfLinkOnCompletion sloc : sortedMap.get(2)) {
                    // Action 2: when the link names SMF64RIN and its state is not "1", the link's
                    // subtype is queued at offset 0, replacing any pending offset-0 section.
                    if (sloc.getAction().equals(2)) {
                        if (sloc.getVarName().equals("SMF64RIN") && !sloc.getVarState().equals("1")) {
                            mapTriggers.put(0, sloc.getSubType());
                        }
                    } else if (sloc.getAction().equals(1)) {
                        if (sloc.getVarName().equals("SMF64ESL")) {
                            String eslValue = varValues.get("SMF64ESL");
                            // StringUtils.isNumeric is false for null and empty input, so both
                            // triggers are queued only for an all-digit SMF64ESL value.
                            if (StringUtils.isNumeric(eslValue)) {
                                // Queues fixed offsets 140 and 166 within the record.
                                mapTriggers.put(140, 4359);
                                mapTriggers.put(166, sloc.getSubType());
                            }
                        }
                    }
                }
            }
            /*
             * Subtype Ranges
             */
            if (subTypeVarSet.contains(varName)) {

                // Leading zeros are stripped to match map keys, e.g. "0004" becomes "4"; an
                // all-zero value becomes "0".
                String key = value.replaceAll("^[0]+", "");
                if (key.isEmpty()) {
                    key = "0";
                }
                // A value with no mapping yields a null target, which queues a pass that does
                // nothing.
                Integer target = subTypeVarMap.get(recordType).get(key);
                // Queued at offset 0, so the mapped subtype is decoded from the record start on
                // the next pass.
                mapTriggers.put(0, target);
            }

            /*
             * Fields which trigger the extraction of a new record
             */
            if ((template.getSubDescKey() != 0) && (template.getVarClass() == 1)) {

                // The field holds the hex offset of another section in the record, e.g. "000000A4"
                // queues the field's subDescKey at offset 164.
                try {
                    Long longValue = Long.parseLong(value, 16);
                    int intValue = longValue.intValue();
                    // A zero offset means the section is absent, so nothing is queued.
                    if (longValue != 0) {
                        // intValue keeps only the low 32 bits of the parsed value.
                        mapTriggers.put(intValue, template.getSubDescKey());
                    }
                } catch (Exception e) {
                    // A value that does not parse as hex is captured and queues nothing.
                    CoreLogger.captureException(e);
                }
            }
        }
    }

    /**
     * Convert a TOD clock value into a human readable UTC time
     * 
     * @param tod
     * @return
     */
    public String getTimeOfDayUTC(String tod) {

        // Parses the TOD value as hex, then drops its low 12 bits by dividing by 0x1000, leaving
        // microseconds as counted by the IBM TOD clock.
        BigInteger bi = new BigInteger(tod, 16);
        bi = bi.divide(new BigInteger("1000", 16));
        // Formatting is done in UTC, so the output does not depend on the JVM's default time zone.
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date currentDate = new Date(getMillisecondsInEpoch(bi));
        return isoFormat.format(currentDate);
    }

    /**
     * Returns milliseconds (from 1/1/1970 00:00)
     * 
     * @param bi
     * @return
     */
    public long getMillisecondsInEpoch(BigInteger bi) {
        // 7D91048BCA000 = 01/01/1970 00:00
        BigInteger startOfEpoch70 = new BigInteger("7D91048BCA000", 16);
        // Subtracting the 1970 value gives microseconds since the Unix epoch; earlier TOD values
        // give negative results.
        BigInteger microsinepoch = bi.subtract(startOfEpoch70);
        // Microseconds to milliseconds, truncating toward zero.
        BigInteger millisinepoch = microsinepoch.divide(new BigInteger("1000"));
        return millisinepoch.longValue();
    }

}
