/*
 * Turns each SMF record into CSV-style output by walking its segments with offset-driven
 * templates. processContent hands a record to extractContent only when templates exist for its
 * type. extractContent then drains a sorted map of offset-to-sub-description triggers, extracting
 * each segment's variables through processVariable, which converts raw values to readable text and
 * may queue further triggers. Descriptions are read from the database once per key and cached in
 * the results object. Subclasses choose the output through writeRecord per segment, writeHexRecord
 * for the raw bytes, and writeSingleRecord once per record.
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

public abstract class BatchSmfExtractCsvRdwBase extends BatchSmfAnalysisRdw implements CoreConstants {
	public BatchSmfExtractCsvRdwBase(String filePath) throws FileNotFoundException {
		super(filePath);
	}
	
	/**
	 * Returns the position unchanged; a missing template is reported once per distinct type, since
	 * the message includes the type and is checked against messages already held.
	 */
	public long processContent(long position, int type, SmfContentParameters parms, SmfContentResults results, Connection conn, boolean isFirstRecord) throws Exception {
		if (type > 0) {
			if (results.getMapSmfTemplates().containsKey(type)) {
				extractContent(parms, results, position, type, conn, isFirstRecord);
			} else {
				String message = "No Template Definition for SMF Type : "+type;
				if (!results.containsMessage(message)) {
					results.addMessage(message);
					logger.batchInfo(message);
				}
			}
		}
		return position;
	}
	
	/**
	 * Caches the description for a sub-description key in the shared map, so the database is
	 * queried only the first time a key appears; a null or already cached key does nothing, and
	 * any failure is logged and rethrown as a TaskException.
	 */
	private void populateKeySubDesc(Integer keySubDesc, Map<Integer, String> mapDescription, Connection conn) {
		try {
		if (keySubDesc != null && !mapDescription.containsKey(keySubDesc)) {
			String sqlSelect = "SELECT DESCRIPTION FROM BPI_DATA.SMF_DESCRIPTIONS WHERE PK="+keySubDesc;
			PreparedStatement ps = conn.prepareStatement(sqlSelect);
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				String name = rs.getString(1);
				mapDescription.put(keySubDesc, name);
			} else {
				String name = "UNKNOWN";
			}
			rs.close();
			ps.close();
		}
		} catch (Exception e) {
			logger.reportException(e);
			throw new TaskException(e);
		}
	}

	/**
	 * Trigger offsets are relative to the record position and are taken lowest first. Processing
	 * starts with offset 0 mapped to the type's first template key, and each segment can queue
	 * more triggers, so the loop runs until none remain; queuing an offset already present
	 * replaces its key.
	 */
	private void extractContent(SmfContentParameters parms, SmfContentResults results, long position, int recordType, Connection conn, boolean isFirstRecord) throws IOException {
		Map<Integer, SortedMap<Integer, List<SmfTemplates>>> mapTemplates = results.getMapSmfTemplates();
		SortedMap<Integer, List<SmfTemplates>> recordTypeMap = mapTemplates.get(recordType);
	    Map<String, String> varValues;
	    Map<String, String> varAllValues;
		SortedMap<Integer, Integer> mapTriggers = new TreeMap<Integer, Integer>();
		Integer firstKey = recordTypeMap.firstKey();
		Integer pk = results.getNewKey();
		ILargeByteArray byteArray = results.getByteArray();
		Map<Integer, Map<String, Integer>> subTypeVarMap = results.getSubTypeVarMap();
		int startByte = 0;
		Set<String> subTypeVarSet = results.getSubTypeVarSetMap(recordType);
		mapTriggers.put(startByte, firstKey);
		Set<Integer> processedSubTypes = new HashSet<Integer>();
		// Collects values across all segments of the record; a later segment reusing a variable
		// name overwrites the earlier value.
		varAllValues = new HashMap<String, String>();
		while (!mapTriggers.isEmpty()) {
			varValues = new HashMap<String, String>();
			Integer pOffset = mapTriggers.firstKey();
			Integer keySubDesc = mapTriggers.get(pOffset);
			// Removing the trigger first lets processVariable queue a new one at the same offset.
			mapTriggers.remove(pOffset);
			List<String> varList = new ArrayList<String>();
			Map<Integer, String> mapDescription = results.getMapDescription();
			populateKeySubDesc(keySubDesc, mapDescription, conn);
			SmfEbcdicExtraction ebcdicExtraction = new SmfEbcdicExtraction(0, null, byteArray, position+pOffset,
					mapDescription.get(keySubDesc), EbcdicExtractionStatus.SILENT, parms);
			if (keySubDesc != null) {
				List<SmfTemplates> templateList = recordTypeMap.get(keySubDesc);
				int size = 0;
				if (templateList != null) {
					for (SmfTemplates st : templateList) {
						// The summed lengths give the segment size passed to writeHexRecord.
						size += st.getVarLength();	
						processVariable(parms, results, recordType, mapTriggers, subTypeVarMap, subTypeVarSet, varValues,
								varList, ebcdicExtraction, st, keySubDesc);
					}
					processedSubTypes.add(keySubDesc);
					results.addTargetsByDecisions(recordType, firstKey, mapTriggers, varValues, processedSubTypes);
				}
			

						
						
				for (String key : varValues.keySet()) {
					varAllValues.put(key,  varValues.get(key));
				}
					
					// Each segment is written with all values gathered so far, not only its own.
					writeRecord(results, recordType, pk, varAllValues, 
							keySubDesc, varList);
					writeHexRecord(parms, results, recordType, pk, keySubDesc, ebcdicExtraction, size);
			
			}
		}
			// Written once after all triggers are drained, using the type's variable sequence
			// rather than a segment's list.
			writeSingleRecord(results, recordType, pk, varAllValues,
				results.getVarSequence(recordType), isFirstRecord);
	}
	
	protected abstract void writeHexRecord(SmfContentParameters parms, SmfContentResults results, int recordType, Integer pk, Integer keySubDesc,
			SmfEbcdicExtraction ebcdicExtraction, int size) throws IOException;

	abstract void writeRecord (SmfContentResults results, int recordType, Integer pk, Map<String, String> varValues, 
			Integer keySubDesc, List<String> varList) throws IOException;

	abstract void writeSingleRecord (SmfContentResults results, int recordType, Integer pk, Map<String, String> varValues, 
			List<String> varList, boolean isFirstRecord) throws IOException;

	/**
	 * Conversion takes the first matching rule: binary flags, EBCDIC text and reserved fields stay
	 * raw; dates, times, PDS flags, data set descriptors and TOD clocks are formatted; other
	 * values up to 8 characters are read as hex, so "0000001A" becomes "26"; longer ones stay raw.
	 * Blank values are stored as "" and hex parse failures as null.
	 */
	public void processVariable(SmfContentParameters parms, SmfContentResults results, int recordType, SortedMap<Integer, Integer> mapTriggers,
			Map<Integer, Map<String, Integer>> subTypeVarMap, Set<String> subTypeVarSet, Map<String, String> varValues,
			List<String> varList, SmfEbcdicExtraction ebcdicExtraction, SmfTemplates st, Integer keySubDesc) {
		String varName = st.getVarName();
		EbcdicDataType varEnumType = st.getVarEnumType();
		
		String value=ebcdicExtraction.getExtractedValue(st.getVarOffset(), st.getVarLength(), varEnumType);
		varList.add(varName);
		
		if (value !=null && !value.trim().isEmpty()) {
			//**** Convert SMF data to Readable Format
			String varDesc = st.getVarDesc();
			if (SmfEbcdicUtils.isBinaryFlags(varDesc)) {
				varValues.put(varName, value);
			} 
			else if (varEnumType ==EbcdicDataType.EBCDIC) {
				varValues.put(varName, value);
			}
			else if (SmfEbcdicUtils.isCyydddFormat(varDesc)) {
					varValues.put(varName, SmfEbcdicUtils.getDateFromFormat1(value, "EEE dd.MM.yyyy", varName, logger, parms));
			}
			else if (SmfEbcdicUtils.isHhmmssFormat(varDesc)) {
					varValues.put(varName, SmfEbcdicUtils.getHhmmssFormat(value, varName, logger, parms));
			}
			else if (SmfEbcdicUtils.isPDS_Flag(varDesc)) 
				varValues.put(varName, SmfEbcdicUtils.getPDS_Flag(value));
			else if (SmfEbcdicUtils.isDataSetDescriptorFlag(varDesc))
				varValues.put(varName, ebcdicExtraction.decodeDataSetDescriptorAtBypePosition(st.getVarOffset()));
			else if (SmfEbcdicUtils.isTimeSinceMidnightFormat(varDesc))
				varValues.put(varName, SmfEbcdicUtils.getTimeFromFormat1(varDesc, value, varName, logger, parms));
			else if (SmfEbcdicUtils.isReserved(varDesc))
				varValues.put(varName, value);
			else if (SmfEbcdicUtils.isTOD(varDesc))
				varValues.put(varName, getTimeOfDayUTC(value));
			else if (value.length() < 9 && !StringUtilities.isEmpty(value)) {
				try {
					Long longValue = Long.parseLong(value, 16);
					varValues.put(varName, longValue.toString());
				} catch (Exception e) {
					CoreLogger.println("\nInvalid Value : "+varName+" : "+value+" : "+
							e.getClass().getName()+" : "+value+" : "+e.getMessage());
					varValues.put(varName, null);
				}
			} else {
					varValues.put(varName, value);					
			}
		} else {
			varValues.put(varName,"");					
		}
			
		
		// Trigger handling runs for any non-empty value, including all-blank ones stored as ""
		// above.
		if (value != null && !value.isEmpty()) {
			Map<Integer, SortedMap<Integer, List<SmfLinkOnCompletion>>> mapCompletionTriggers = results.getMapSmfLinkOnCompletion();
			if (mapCompletionTriggers.containsKey(keySubDesc)) {
				SortedMap<Integer, List<SmfLinkOnCompletion>> sortedMap = mapCompletionTriggers.get(keySubDesc);
				// Only completion links held under key 2 are checked; action 2 on SMF64RIN queues
				// its sub-type at offset 0 unless its state is "1", and action 1 on SMF64ESL
				// queues fixed offsets once that variable holds a number.
				for (SmfLinkOnCompletion sloc : sortedMap.get(2)) {
					if (sloc.getAction().equals(2)) {
						if (sloc.getVarName().equals("SMF64RIN") && !sloc.getVarState().equals("1")) {
							mapTriggers.put(0, sloc.getSubType());
						}
					} else if (sloc.getAction().equals(1)) {
						if (sloc.getVarName().equals("SMF64ESL")) {
							String v = varValues.get("SMF64ESL");
							if (StringUtils.isNumeric(v)) {
								mapTriggers.put(140, 4359);
								mapTriggers.put(166, sloc.getSubType());
							}
						}
					}
				}
			}
			
			if (subTypeVarSet.contains(varName)) {
				// Leading zeros are dropped to match the sub-type map: "0042" becomes "42", and
				// "000" becomes empty and is reset to "0".
				String key = value.replaceAll("^[0]+", "");  //removes leading 0s
				if (key.isEmpty())
					key = "0";
				Integer target = subTypeVarMap.get(recordType).get(key);
				mapTriggers.put(0, target);
			}
			
			// A variable of class 1 with a sub-description key holds a hex offset to another
			// segment; a non-zero offset queues that segment, and an unparsable value is only
			// captured.
			if (st.getSubDescKey() != 0 && st.getVarClass() == 1) {
				try {
					Long longValue = Long.parseLong(value, 16);
					int intValue = longValue.intValue();
					if (longValue != 0)
						mapTriggers.put(intValue, st.getSubDescKey());
				} catch (Exception e) {
					CoreLogger.captureException(e);
				}
			}
		}
	}
	
	  /**
	   * Dividing by hex 1000 (4096) turns TOD clock units into microseconds; the result is
	   * formatted in UTC to whole seconds.
	   */
	  public String getTimeOfDayUTC (String tod) {
			BigInteger bi = new BigInteger(tod, 16);
			bi = bi.divide(new BigInteger("1000",16));// Truncate TOD to microseconds
			SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			Date currentDate = new Date(getMillisecondsInEpoch(bi));
			return isoFormat.format(currentDate);
		}
		
		/**
		 * Subtracts the named 1970 offset in microseconds and divides by 1000 for milliseconds; an
		 * input equal to that offset gives 0, formatted as 1970-01-01 00:00:00, and smaller inputs
		 * give negative values.
		 */
		public long getMillisecondsInEpoch(BigInteger bi) {
			BigInteger startOfEpoch70 = new BigInteger("7D91048BCA000", 16);      	
	      	BigInteger microsinepoch = bi.subtract(startOfEpoch70);
	      	BigInteger millisinepoch = microsinepoch.divide(new BigInteger("1000"));
	      	return millisinepoch.longValue();
		}
}
