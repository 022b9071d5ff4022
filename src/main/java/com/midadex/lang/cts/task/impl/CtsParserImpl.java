/*
 * Drives parsing of a fixed-length EBCDIC file through hooks that subclasses fill in. execute
 * reads the whole source into memory, looks up the record layout for the document type, and may
 * load three lookup maps in a chain. It then steps through the bytes one record length at a time.
 * Each slice is written as text and decoded as the top record, and the subclass names the detailed
 * record types to decode from the same slice; those are passed to processRecord and shown as HTML
 * tables. The hooks run in this order: requiredResolution, processCsvHeader, then getRecordTypes
 * and processRecord per record, then completeDocuments.
 */
package com.midadex.lang.cts.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.catalog.NvpCatalog;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.html.HtmlBorderedTable;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlRow;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.utilities.ebcdic.EbcdicUtils;
import com.midadex.lang.cts.CtsTemplateTypes;
import com.midadex.lang.cts.CtsTemplates;
import com.midadex.lang.cts.DataTemplates;
import com.midadex.lang.cts.TemplateDetails;
import com.midadex.lang.cts.task.impl.details.ThreeElementGroupList;
import com.midadex.lang.ebcdic.templete.processor.EbcdicTemplateProcessor;
import com.midadex.lang.ebcdic.templete.processor.RecordElement;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public abstract class CtsParserImpl implements CoreConstants{
	
	/**
	 * The three maps start as empty lists, so subclasses get a list from the getters when
	 * resolution is skipped. After a load, each field holds whatever the loader returned, which
	 * execute checks for null.
	 */
	private ThreeElementGroupList mapCobolConstants = new ThreeElementGroupList();
	private ThreeElementGroupList mapRule2Literal = new ThreeElementGroupList();
	private ThreeElementGroupList mapLiterals = new ThreeElementGroupList();
		

	public TaskStatus execute(ITaskSupport support, CtsTemplateTypes documentType) throws IOException {

		InputStream initialStream = support.getSource().getStream();
		EbcdicTemplateProcessor etp = new EbcdicTemplateProcessor();
		
		byte[] ba = getByteArray(initialStream);
		
		CtsTemplates ct = new CtsTemplates();
		
		TemplateDetails templateDetails = ct.getTemplateDetailsFromDocumentType(documentType);
		int recordLength = templateDetails.getRecordLength();
		
		CtsTemplateTypes copybookName = templateDetails.getCopybookName();

		PrintWriter outHtml = support.getPrintWriter();
		
		PrintWriter outText = support.getSupplementalPrintWriter("target-text");
		
		PrintWriter outCsv1 = support.getSupplementalPrintWriter("target-csv-1");
		
		PrintWriter outCsv2 = support.getSupplementalPrintWriter("target-csv-2");
		
		PrintWriter outJson1 = support.getSupplementalPrintWriter("target-json-1");
		
		PrintWriter outJson2 = support.getSupplementalPrintWriter("target-json-2");
		
		PrintWriter outPCode = support.getSupplementalPrintWriter("target-html");
		
		PrintWriter outGraphml = support.getSupplementalPrintWriter("target-graphml");
		
		// Loading is chained: the rule-to-literal map, keyed by this source's file name, gives the
		// literal file to load. If a step yields nothing, a warning is logged, and the later maps
		// keep their earlier value.
		if(requiredResolution()) {
			
			mapCobolConstants = support.getOrCreateNamedSupplementalJsonSource(
					"source-global-json-1", 
					ThreeElementGroupList.class,
							"WCIELE1-CTS-Element-Descriptions");
			
			if(mapCobolConstants != null) {
				CoreLogger.info("Retrieved Rule to Copybook Mapping : " + mapCobolConstants.size()+" Entries");
			} else {
				CoreLogger.warning("Unable to read JSON file");	
			}
			
			mapRule2Literal = support.getOrCreateNamedSupplementalJsonSource(
					"source-global-json-2", 
					ThreeElementGroupList.class,
							"CTWRULA-CTS-Rule-Drivers");
			
			if(mapRule2Literal != null) {
				CoreLogger.info("Retrieved Rule to Literal Mapping : " + mapRule2Literal.size()+" Entries");
				
				String fileName = support.getFileName();
				
				String literalFile = mapRule2Literal.getValue(fileName);
				
				if(literalFile != null) {
					CoreLogger.info("Literal File Selected : "+literalFile + " from "+fileName);
					
					mapLiterals = support.getOrCreateNamedSupplementalJsonSource(
							"source-json-3", 
							ThreeElementGroupList.class,
									literalFile);
					
					if(mapLiterals != null) {
						CoreLogger.info("Literal Mapping File : " + mapLiterals.size()+" Entries");
					} else {
						CoreLogger.warning("Unable to Load Literal Mapping for : "+literalFile);
					}


					
				}else {
					CoreLogger.warning("Unable to read JSON file");
				}

				
				
			} else {
				CoreLogger.warning("Unable to read JSON file");
			}
				
			
		}
		
		HtmlRoot html = HtmlHelper.getRoot(copybookName.getCobolName(), outHtml);

		// Byte offset of the current record within the whole input.
		int position = 0;
					
//		Set up column names for the CSV
		DataTemplates dt = ct.getSelectedTemplatesByRecordType(CtsTemplateTypes.CTS_RULE_AREA_BASE);
		
		processCsvHeader(dt, getTopRecordType(),outCsv1);

		// For example, a record length of 100 over 250 bytes gives records at offsets 0, 100 and
		// 200, and the last one holds only 50 bytes. A record length of zero would never advance
		// the position.
		while (position < ba.length) {

			saveAsText(outText, ba, position, recordLength);
			// The top record only serves to choose record types; the same offset is decoded again
			// for each type chosen below.
			List<RecordElement> topRecord = etp.processRecord(getTopRecordType(),ba, position, templateDetails);
			
			// Each returned type gets its own decode, processRecord call and HTML table, so one
			// input record can yield several rows of output.
			List <CtsTemplateTypes> recordTypes =  getRecordTypes(topRecord);

//		Select Additional records to process for the specific record type - may be more than one.
			for (CtsTemplateTypes recordType : recordTypes) {							
				List<RecordElement> processRecord = etp.processRecord(recordType, ba, position, templateDetails);
				processRecord(processRecord, recordType, outCsv1);

				HtmlBorderedTable table = html.addTable(new String[] { "Record Type", "Position", "Offset", "Length", "Name", "Type",
						"Hex Value", "Converted Value" });

				for (RecordElement result : processRecord) {
					HtmlRow row = table.addRow();
					row.addCell().addContent(result.getRecordType());
					row.addCell().addContent(result.getPosition());
					row.addCell().addContent(result.getOffset());
					row.addCell().addContent(result.getLength());
					row.addCell().addContent(result.getFieldName());
					row.addCell().addContent(result.getType());
					row.addCell().addContent(result.getHexValue());
					row.addCell().addContent(result.getConvertedValue());
				}
			}
			position += recordLength;
		}

		html.print();
		
		// The primary CSV and text writers are not passed on; the subclass receives the second
		// JSON writer and CSV writer, plus the HTML and GraphML writers.
		completeDocuments(support.getFileName(),outJson1, outCsv2, outPCode, outGraphml);
		
		// Written after completeDocuments, so the catalog map includes anything added up to this
		// point.
		outJson2.print(GsonHelper.toJsonFormatted(NvpCatalog.getInstance().getMap()));

		
		// A fresh status is returned whenever the loop finishes; read errors surface as the
		// declared IOException instead.
		return new TaskStatus();
	}

	protected abstract boolean requiredResolution() ;

	
	protected abstract void completeDocuments(String fileName, PrintWriter outJson, PrintWriter outCsv, PrintWriter outHtml, PrintWriter outGraphml);

	protected abstract void processCsvHeader(DataTemplates topRecord, CtsTemplateTypes recordType, PrintWriter out);

	protected abstract void processRecord(List<RecordElement> processRecord, CtsTemplateTypes recordType, PrintWriter outCsv);

	protected abstract List<CtsTemplateTypes> getRecordTypes(List<RecordElement> processRecordList);

	protected abstract CtsTemplateTypes getTopRecordType();

	private void saveAsText(PrintWriter outText, byte[] ba, int position, int recordLength) {
		// The prefix pads the offset to six characters. Offset 100 gives "Position :    100 :",
		// followed by one decoded character per byte.
		outText.print("Position : " + StringUtils.leftPad("" + position, 6, " ") + " :");

		int pos = 0;
		// Stops at the record end or at the array end, whichever comes first, so a short final
		// record is written in full without overrunning the array.
		while ((pos < recordLength) && (position + pos < ba.length)) {
			outText.print(EbcdicUtils.getText(ba[position + pos]));
			pos++;
		}

		outText.println();

	}

	/**
	 * The stream is read repeatedly until its end, so the buffer holds the full content whatever
	 * the stream reports or returns at once.
	 */
	public byte[] getByteArray(InputStream initialStream) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] ba = new byte[8192];
		int n;
		while ((n = initialStream.read(ba)) != -1) {
			out.write(ba, 0, n);
		}
		return out.toByteArray();
	}

	/**
	 * These three getters let subclasses read the maps loaded, or left empty, by execute.
	 */
	protected ThreeElementGroupList getMapCobolConstants() {
		return mapCobolConstants;
	}

	protected ThreeElementGroupList getMapRule2Literal() {
		return mapRule2Literal;
	}

	protected ThreeElementGroupList getMapLiterals() {
		return mapLiterals;
	}


}
