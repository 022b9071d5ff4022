/*
 * Scans a loaded binary file one byte at a time for SMF record headers of a fixed list of types,
 * decodes each matching record with templates for its type, and writes labelled fields to one text
 * file. The public process sets up the content source, the subtype maps, the output writer and the
 * job, type and dataset filters, then walks the file. For each hit, processTemplate fetches and
 * caches the templates for the type, and the private process follows a queue of offsets inside the
 * record, printing each subsection and queuing further ones that the decoded fields point to. The
 * smfContent field is set only by the public process, so processTemplate depends on that call
 * having run first.
 */
package com.midadex.lang.smf.batch;

import com.midadex.framework.batch.FileSystemAdapter;
import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.enumeration.EbcdicExtractionStatus;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.smf.SmfContent;
import com.midadex.framework.smf.SmfContentParameters;
import com.midadex.framework.smf.SmfContentResults;
import com.midadex.framework.smf.SmfContentScanParameters;
import com.midadex.framework.smf.SmfEbcdicExtraction;
import com.midadex.framework.smf.SmfRdbContent;
import com.midadex.framework.smf.SmfTriplet;
import com.midadex.framework.smf.SmfUtils;
import com.midadex.framework.utilities.IntegerUtilities;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.utilities.array.ILargeByteArray;
import com.midadex.framework.utilities.array.LargeByteArray;
import com.midadex.framework.utilities.ebcdic.EbcdicUtils;
import com.midadex.framework.vertex.exception.TaskException;
import com.midadex.lang.smf.SmfDecision;
import com.midadex.lang.smf.SmfTemplates;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

public class SmfContentScanFramework implements CoreConstants
{	
	/**
	 * Width at which showTitle breaks a title into lines.
	 */
	private static final int            _TEXT_WRAP_       = 120;
	private SmfContent                  smfContent        = null;
	/**
	 * Shared by every SmfEbcdicExtraction this instance creates, both for the filter reads and for
	 * decoding records.
	 */
	private SmfContentParameters        parms 			  = new SmfContentParameters();
	
	/**
	 * Any exception thrown inside the scan loop is logged and ends the scan early, but the writer
	 * is still flushed and closed, so partial output is kept.
	 */
	public void process(SmfContentScanParameters params, FileSystemAdapter fsa, LocalLogger logger, SmfContentResults results) 
		throws SQLException, IOException, Exception
	{
		this.smfContent             =  new SmfRdbContent(logger, params);
		
		results.loadSmfTemplateMaps(smfContent);
		
		int hitCount                =  0;
		
		// A threshold of zero is rejected before the file is read or any output file is opened.
		if ( params.getThreshold() == 0 )
		{
			throw new TaskException("Threshold Parameter NOT SET");
		}
		
		// This map belongs to results, so templates that processTemplate loads lazily stay cached
		// there for later records and callers.
		Map<Integer, SortedMap<Integer, List<SmfTemplates>>>     mapTemplates   = results.getMapSmfTemplates();
		Map<String, PrintWriter>            mapWriter      = new HashMap<String, PrintWriter>();
		Map<Integer, Set<String>>           subTypeVarSet  = new HashMap<Integer, Set<String>>();
		Map<Integer, Map<Integer, Integer>> subTypeVarMap  = new HashMap<Integer, Map<Integer, Integer>>();

		// Fills both subtype maps per record type; the private process later gets the entries for
		// one type only.
		smfContent.buildTempates(subTypeVarSet, subTypeVarMap);
		File                                file           = new File(params.getPath());
		long                                totalBytes     = file.length();
		String prolog             = NumberFormat.getIntegerInstance().format(totalBytes) + " Bytes Read";
		CoreLogger.println(prolog);
		
		// The whole file is loaded into memory, and every offset below is an absolute position in
		// it.
		ILargeByteArray fc                                 = new LargeByteArray();
		fc.loadContent(file);
		// Used only to read job and dataset text for the filters, so it has no writer and no
		// title.
		SmfEbcdicExtraction					ebcdicExtraction = new SmfEbcdicExtraction(0, null, fc, 0, null, null, parms);

		String                              jobFilter      = params.getJobFilter();
		String                              typeFilterString    = params.getTypeFilter();
		
		Integer                             typeFilter;
		
		// An empty type filter becomes null and is handed to every isType check as is.
		if ( typeFilterString.isEmpty() )
		{
			typeFilter = null;
		}
		else
		{
			typeFilter     = IntegerUtilities.getValue(typeFilterString);
		}
		
		String                              fileName       = file.getName();
		String                              filePrefix;
		
		// Keeps the text before the first dot, for example "dump.bin.old" gives "dump".
		if ( fileName.contains(".") )
		{
			filePrefix = StringUtils.substringBefore(fileName, ".");
		}
		else
		{
			filePrefix = fileName;
		}
		
		final  String                       filePostfixBase    = ".txt";
		
		String                              fileTypePrefix;
		
		// Traced through getPrintWriter, "dump.bin" with type filter "30" and no job filter gives
		// the path "dump_Type_Filter_30.txt0.txt"; with no filters it gives "dump0.txt".
		if ( !StringUtilities.isEmpty(typeFilterString) )
		{
			fileTypePrefix        = "_Type_Filter_" + typeFilterString + ".txt";
		}
		else
		{
			fileTypePrefix        = "";
		}
		
		String                              filePostfix;
		
		if ( !StringUtilities.isEmpty(jobFilter) )
		{
			filePostfix = "_Job_Filter_" + jobFilter + ".txt";
		}
		else
		{
			filePostfix = filePostfixBase;
		}
		
		// Only this one writer is opened, with record type 0, and records of every type are
		// written to it.
		PrintWriter                         out            = getPrintWriter(filePrefix + fileTypePrefix, 0, filePostfix, mapWriter, fsa, prolog);
		
		int                                 recordType;
		int                                 start          = 0;

		try
		{
            // The scan moves one byte at a time while the header bytes isType reads (p to p + 12)
            // lie in the file.
            for (long p = start; fc.isValid(p + 12); p = p + 1)
			{
				// At each position the first type in this chain that matches wins, so the order of
				// the branches decides which type is used.
				if ( SmfUtils.isType(fc, p, 14, typeFilter) )
				{
					processTemplate(mapTemplates, subTypeVarSet, subTypeVarMap, out, fc, 14, p, logger, results);
				    hitCount++;
				}
				else if ( SmfUtils.isType(fc, p, 15, typeFilter) )
				{
					processTemplate(mapTemplates, subTypeVarSet, subTypeVarMap, out, fc, 15, p, logger, results);
					hitCount++;
				}
				else if ( SmfUtils.isType(fc, p, 30, typeFilter) ) // Job
				{
					recordType                = 30;
					
					if ( !StringUtilities.isEmpty(jobFilter) )
					{
						// With a job filter set, a type 30 record is decoded only when its trimmed
						// job text matches the filter as a whole regular expression; continue also
						// skips the threshold check, which is fine because hitCount did not
						// change.
						String               job       = ebcdicExtraction.extractText(fc, p, 225, 8);
						
						if ( !job.trim().matches(jobFilter) )
						{
							continue;
						}
					}
					
					processTemplate(mapTemplates, subTypeVarSet, subTypeVarMap, out, fc, 30, p, logger, results);
					hitCount++;
				}
				else if ( SmfUtils.isType(fc, p, 42, typeFilter) ) // dataset
				{
					recordType                = 42;
					
					if ( !StringUtilities.isEmpty(jobFilter) )
					{
						// Type 42 records use a different job field position from type 30, and
						// they also pass through a dataset-name check.
						String               job       = ebcdicExtraction.extractText(fc, p, 79, 8);
						
						if ( !job.trim().matches(jobFilter) )
						{
							continue;
						}
					}
					
					String                   dsnFilter = params.getDsnFilter();
					
					if ( !StringUtilities.isEmpty(dsnFilter) )
					{
						String               dsn       = ebcdicExtraction.extractText(fc, p, 147, 44);
						
						// Unlike the job filter, the dataset name must equal the filter exactly
						// after trimming; no regular expression is applied.
						if ( !dsn.trim().equals(dsnFilter) )
						{
							continue;
						}
					}
					
					processTemplate(mapTemplates, subTypeVarSet, subTypeVarMap, out, fc, 42, p, logger, results);
					hitCount++;
				}
				else if ( SmfUtils.isType(fc, p, 2, typeFilter) )
				{
					processTemplate(mapTemplates, subTypeVarSet, subTypeVarMap, out, fc, 2, p, logger, results);
					hitCount++;
				}
				else if ( SmfUtils.isType(fc, p, 60, typeFilter) )
				{
					processTemplate(mapTemplates, subTypeVarSet, subTypeVarMap, out, fc, 60, p, logger, results);
					hitCount++;
				}
				else if ( SmfUtils.isType(fc, p, 61, typeFilter) )
				{
					processTemplate(mapTemplates, subTypeVarSet, subTypeVarMap, out, fc, 61, p, logger, results);
					hitCount++;
				}
				else if ( SmfUtils.isType(fc, p, 62, typeFilter) )
				{
					processTemplate(mapTemplates, subTypeVarSet, subTypeVarMap, out, fc, 62, p, logger, results);
					hitCount++;
				}
				else if ( SmfUtils.isType(fc, p, 63, typeFilter) )
				{
					processTemplate(mapTemplates, subTypeVarSet, subTypeVarMap, out, fc, 63, p, logger, results);
					hitCount++;
				}
				else if ( SmfUtils.isType(fc, p, 64, typeFilter) )
				{
					processTemplate(mapTemplates, subTypeVarSet, subTypeVarMap, out, fc, 64, p, logger, results);
					hitCount++;
				}
				else if ( SmfUtils.isType(fc, p, 65, typeFilter) )
				{
					processTemplate(mapTemplates, subTypeVarSet, subTypeVarMap, out, fc, 65, p, logger, results);
					hitCount++;
				}
				else if ( SmfUtils.isType(fc, p, 66, typeFilter) )
				{
					processTemplate(mapTemplates, subTypeVarSet, subTypeVarMap, out, fc, 66, p, logger, results);
					hitCount++;
				}
				else if ( SmfUtils.isType(fc, p, 67, typeFilter) )
				{
					processTemplate(mapTemplates, subTypeVarSet, subTypeVarMap, out, fc, 67, p, logger, results);
					hitCount++;
				}
				else if ( SmfUtils.isType(fc, p, 68, typeFilter) )
				{
					processTemplate(mapTemplates, subTypeVarSet, subTypeVarMap, out, fc, 68, p, logger, results);
					hitCount++;
				}
				else if ( SmfUtils.isType(fc, p, 69, typeFilter) )
				{
					processTemplate(mapTemplates, subTypeVarSet, subTypeVarMap, out, fc, 69, p, logger, results);
					hitCount++;
				}
				else if ( SmfUtils.isType(fc, p, 70, typeFilter) )
				{
					processTemplate(mapTemplates, subTypeVarSet, subTypeVarMap, out, fc, 70, p, logger, results);
					hitCount++;
				}
				else if ( SmfUtils.isType(fc, p, 71, typeFilter) )
				{
					processTemplate(mapTemplates, subTypeVarSet, subTypeVarMap, out, fc, 71, p, logger, results);
					hitCount++;
				}
				else if ( SmfUtils.isType(fc, p, 72, typeFilter) )
				{
					processTemplate(mapTemplates, subTypeVarSet, subTypeVarMap, out, fc, 72, p, logger, results);
					hitCount++;
				}
				else if ( SmfUtils.isType(fc, p, 73, typeFilter) )
				{
					processTemplate(mapTemplates, subTypeVarSet, subTypeVarMap, out, fc, 73, p, logger, results);
					hitCount++;
				}
				else if ( SmfUtils.isType(fc, p, 74, typeFilter) )
				{

					processTemplate(mapTemplates, subTypeVarSet, subTypeVarMap, out, fc, 74, p, logger, results);
					hitCount++;
				}
				else if ( SmfUtils.isType(fc, p, 75, typeFilter) )
				{
					processTemplate(mapTemplates, subTypeVarSet, subTypeVarMap, out, fc, 75, p, logger, results);
					hitCount++;
				}
				else if ( SmfUtils.isType(fc, p, 76, typeFilter) )
				{
					processTemplate(mapTemplates, subTypeVarSet, subTypeVarMap, out, fc, 76, p, logger, results);
					hitCount++;
				}
				else if ( SmfUtils.isType(fc, p, 77, typeFilter) )
				{
					processTemplate(mapTemplates, subTypeVarSet, subTypeVarMap, out, fc, 77, p, logger, results);
					hitCount++;
				}
				else if ( SmfUtils.isType(fc, p, 78, typeFilter) )
				{
					processTemplate(mapTemplates, subTypeVarSet, subTypeVarMap, out, fc, 78, p, logger, results);
					hitCount++;
				}
				else if ( SmfUtils.isType(fc, p, 79, typeFilter) )
				{
					processTemplate(mapTemplates, subTypeVarSet, subTypeVarMap, out, fc, 79, p, logger, results);
					hitCount++;
				}
				else if ( SmfUtils.isType(fc, p, 92, typeFilter) )
				{
					processTemplate(mapTemplates, subTypeVarSet, subTypeVarMap, out, fc, 92, p, logger, results);
					hitCount++;
				}
				else if ( SmfUtils.isType(fc, p, 110, typeFilter) )
				{
					processTemplate(mapTemplates, subTypeVarSet, subTypeVarMap, out, fc, 110, p, logger, results);
					hitCount++;
				}
				else if ( SmfUtils.isType(fc, p, 111, typeFilter) )
				{
					processTemplate(mapTemplates, subTypeVarSet, subTypeVarMap, out, fc, 111, p, logger, results);
					hitCount++;
				}
				
				// The test is strictly greater, so a threshold of 5 stops the scan after the sixth
				// hit; a negative threshold stops it at the first position, even with no hit.
				if ( hitCount > params.getThreshold() )
				{
					break;
				}
			}
		}
		catch(Exception e)
		{
			CoreLogger.captureException(e);
		}
		if ( out != null)
		{
			out.flush();
			out.close();
		}
        
	}
	
	/**
	 * Returns the writer for the path filePrefix + recordType + filePostfix, creating it through
	 * fsa only on first use; the prolog is passed only when the writer is created.
	 */
	private PrintWriter getPrintWriter(String filePrefix, int recordType, String filePostfix, Map<String, PrintWriter> mapWriter, FileSystemAdapter fsa, String prolog) throws Exception
	{
		String            filePath2;
		PrintWriter       out;
		
		filePath2                   = filePrefix+recordType+filePostfix;
		if ( !mapWriter.containsKey(filePath2) )
		{
			mapWriter.put(filePath2, fsa.getPrintWriter(filePath2, prolog));
		}
		
		out = mapWriter.get(filePath2);
		return out;
	}

	/**
	 * Templates for a record type are fetched from smfContent only on the first hit for that type
	 * and are then reused from mapTemplates.
	 */
	public void processTemplate(Map<Integer, SortedMap<Integer, List<SmfTemplates>>>     mapTemplates, 
			                    Map<Integer, Set<String>>           subTypeVarSet,
			                    Map<Integer, Map<Integer, Integer>> subTypeVarMap, 
			                    PrintWriter                         out, ILargeByteArray fc, int recordType, 
			                    long p, LocalLogger logger, SmfContentResults results) 
	    throws SQLException
	{
		SortedMap<Integer, List<SmfTemplates>> recordTypeItem;
		
		if ( !mapTemplates.containsKey(recordType) )
		{
			recordTypeItem           = smfContent.getRecordsFromType(recordType);
			mapTemplates.put(recordType, recordTypeItem);
		}
		else
		{
			recordTypeItem           = mapTemplates.get(recordType);
		}
		
		// The record is taken to start 5 bytes before the position where the type matched, and
		// every template offset is relative to that start.
		process(fc, p - 5, recordTypeItem, out, recordType, subTypeVarSet.get(recordType), subTypeVarMap.get(recordType), logger, results);
	}
	
		/**
		 * Works through the record with mapTriggers, which maps an offset in the record to a
		 * subsection key, as a queue: it starts with offset 0 and the lowest template key, always
		 * takes the smallest offset next, prints that subsection, and lets the decoded fields add
		 * more entries until none are left. An empty template map prints nothing.
		 */
		private void process(ILargeByteArray fc, long recordStart, SortedMap<Integer, List<SmfTemplates>> recordTypeMap, 
							 PrintWriter out, int recordType, Set<String> subTypeVarSet, Map<Integer, Integer> subTypeVarMap, 
							 LocalLogger logger, SmfContentResults results) 
	        throws SQLException 
		{
			// Shared by every printLine call for this record.
			Set<String>            log              = new HashSet<String>();
			// Filled by buildSubSectionLink from decoded fields; it supplies the length and repeat
			// count of each subsection that is queued later.
			SortedMap<Integer, SmfTriplet>  mapSmfTriplet    = new TreeMap<Integer, SmfTriplet>();
			SortedMap<Integer, Integer>  mapTriggers     = new TreeMap<Integer, Integer>();

			if ( !recordTypeMap.isEmpty() )
			{
		        Integer           firstKey         = recordTypeMap.firstKey();
		        mapTriggers.put(0, firstKey);
		        Map<String,         String>            mapAllValues     = new HashMap<String, String>();	
	    		Set<Integer>                           processedSubType = new HashSet<Integer>();
		        
				while ( !mapTriggers.isEmpty() )
				{
					Integer                        pOffset           = mapTriggers.firstKey();
					String                         name              = smfContent.getSmfDescription(mapTriggers, pOffset);
					SmfEbcdicExtraction                       ebcdicExtraction  = new SmfEbcdicExtraction(0, out, fc, recordStart + pOffset, name, EbcdicExtractionStatus.SILENT, parms);

					Integer                        keySubDesc        = mapTriggers.get(pOffset);
					if ( keySubDesc != null )
					{
						// The entry is removed before its fields are read, so a subtype field can
						// queue offset 0 again with another key and start a second pass over the
						// record start.
						mapTriggers.remove(pOffset);
			            showTitle(out, name);
						Integer                        length            = SmfUtils.getSubSectionLength(mapSmfTriplet, keySubDesc);
						// A repeat count below 1 is raised to 1, so each queued subsection is
						// printed at least once.
						Integer                        occurs            = Math.max(1, SmfUtils.getSubSectionOccurs(mapSmfTriplet, keySubDesc));
						
						for (int p = 0; p < occurs; p++)
						{
							// Each repeat is shifted by a whole subsection length; for example,
							// with length 20 the third repeat (p = 2) moves a field at offset 8 to
							// offset 48 from the subsection base.
							int secondOffset = p * length;
							List<SmfTemplates>           list2          = recordTypeMap.get(keySubDesc);
							Map<String, String> mapValue       = new HashMap<String, String>();
							if ( list2 != null )
							{
								for (SmfTemplates st: list2)
								{
									String   varName    = st.getVarName();
									Integer  varOffset  = st.getVarOffset() + secondOffset;
									String   value  = ebcdicExtraction.printLine(varOffset, st.getVarLength(), st.getVarDesc(), st.getVarEnumType(), varName, log, logger);

									// Empty values are neither stored nor used to queue further
									// subsections.
									if ( !value.isEmpty() )
									{
										// handle Hex values only
										if ( EbcdicUtils.isNumberFormat(st.getVarDesc()) )
										{
											try
											{
												// Values of fields with a number format are read as
												// hex, for example "1F" is stored as "31"; text that
												// is not valid hex is stored unchanged.
												mapValue.put(varName, Long.toString(Long.parseLong(value, 16)));
											}
											catch(Exception e)
											{
												mapValue.put(varName, value);
											}
										}
										else
										{
											mapValue.put(varName, value);
										}
										// The stored value, converted from hex where the field
										// has a number format, feeds the trigger offsets below.
										int           valueInt       = IntegerUtilities.getValue(mapValue.get(varName));
										
										// For type 62, only the SMF62VCT field queues anything,
										// and the queued offsets are fixed; for example, vct = 3
										// queues offsets 142, 172 and 196.
										if ( recordType == 62 )
										{
											if ( varName.equals("SMF62VCT") )
											{
												int                vct      = valueInt;
												mapTriggers.put(142, 4388);
												mapTriggers.put(142 + (10 * vct), 4389);
												mapTriggers.put(142 + (10 * vct) + 24, 4390);
											}
								        }
										else if ( !st.getVarClass().equals(12) ) // 12 = offset
										{
											// Each decision stored for this record type under key
											// 11 that has a non-null first state queues its result
											// at the offset given by the field value; several such
											// decisions write to the same offset, so the last one
											// wins.
											if ( st.getVarClass().equals(11) ) // subdesc link
											{
												Integer            groupId    = st.getSubDescKey();
												SortedMap<Integer, SortedMap<Integer, List<SmfDecision>>> smfDecisions = results.getMapSmfDecisions();
												SortedMap<Integer, List<SmfDecision>> mapDecisions = smfDecisions.get(recordType);

												if ( mapDecisions != null )
									    		{
													List<SmfDecision> listDecision = mapDecisions.get(11);
													if ( listDecision != null )
													{
											    		for (SmfDecision decision: listDecision)
											    		{
											    			String   state       = decision.getState1();
															if ( state != null )
															{
																mapTriggers.put(valueInt, decision.getResult());
															}
											    		}
							    		    		}
									    		}
												else
												{
													logger.println("Group Id not defined : " + groupId);
												}
												
											}
											else if ( subTypeVarSet.contains(varName) )
											{
												// The subtype is re-read from the raw value as hex
												// whether or not the field has a number format, then
												// mapped to the subsection key to decode next from
												// offset 0.
												Long           longValue = Long.parseLong(value, 16);
												int            intValue  = longValue.intValue();
												Integer        target    = subTypeVarMap.get(intValue);
												if ( target != null )
												{
													mapTriggers.put(0, target);
												}
												else
												{
													logger.println("Invalid SubType [" + recordType + "] :" + longValue);
												}
											}
										}
										
										// Runs for every non-empty field, whatever its class or
										// record type.
										SmfUtils.buildSubSectionLink(mapSmfTriplet, mapTriggers, st, value);
								    }
								}
						    }
							// Values from all repeats are merged by name, so a later repeat
							// overwrites an earlier value with the same name.
							for (String key: mapValue.keySet())
							{
								mapAllValues.put(key, mapValue.get(key));
							}
							
						    processedSubType.add(keySubDesc);
						    // Called after every repeat with the values gathered so far, so
						    // results can add entries to mapTriggers while the record is still
						    // being decoded.
						    results.addTargetsByDecisions(recordType,  firstKey,  mapTriggers,  mapAllValues,  processedSubType);
						}
					}
				}
			}
		}

		/**
		 * Prints the name between two banner lines, breaking it at the last space within each 120
		 * characters; a part with no space there is printed whole, however long. An empty name
		 * prints only the banners.
		 */
		public void showTitle(PrintWriter out, String name)
		{
			out.println("+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
	        String   rest       = name;
	        while (rest.length() != 0)
	        {
	        	if ( rest.length() > _TEXT_WRAP_ )
	        	{
		        	String line = StringUtilities.substringBeforeLastIgnoreCase(rest.substring(0, _TEXT_WRAP_), " ");
		        	if (line.isEmpty())
		        	{
		        		line = rest;
		        		rest = "";
		        	}
		        	else
		        	{
		        		// Drops the printed line and the following spaces; for example, a
		        		// 130-character name with its last early space at 100 prints 100
		        		// characters, then the remaining 29.
		        		rest = StringUtilities.substringAfter(rest, line).trim();
		        	}
		        	out.println(line);
	        	}
	        	else
	        	{
	        		out.println(rest);
	        		rest = "";
	        	}
	        }
			out.println("+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
		}

}
