/*
 * Parses literal records. For each top record, the first character of the literal-type field picks
 * one of four literal areas, or the base type when it matches none. processRecord writes each area
 * record as a quoted CSV line and collects its first three values into one group list held by the
 * instance. completeDocuments writes that list as JSON after the base class has walked every
 * record. No lookup maps are loaded, because requiredResolution returns false.
 */
package com.midadex.lang.cts.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.schema.NameValuePair;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.ebcdic.EbcdicUtils;
import com.midadex.lang.cts.CtsTemplateTypes;
import com.midadex.lang.cts.DataTemplates;
import com.midadex.lang.cts.task.impl.details.ThreeElementGroup;
import com.midadex.lang.cts.task.impl.details.ThreeElementGroupList;
import com.midadex.lang.ebcdic.templete.processor.RecordElement;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class CtsLiteralParserImpl extends CtsParserImpl implements IStandaloneTask{
	

	/**
	 * Field name whose converted value decides which literal area a record is decoded as.
	 */
	private static final CtsTemplateTypes _TRIGGER_ = CtsTemplateTypes.CTS_LIT_TYPE;

	private static final CtsTemplateTypes documentType = CtsTemplateTypes.WCIRULLT_CODE;

	final private ThreeElementGroupList tegl = new ThreeElementGroupList();
	
	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		return execute(support,documentType);
	}

	@Override
	public boolean isRunOnce() {
		return false;
	}
	
	@Override
	public CtsTemplateTypes getTopRecordType() {
		return CtsTemplateTypes.CTS_LITERALS_BASE;
	}
	
	@Override
	protected List<CtsTemplateTypes> getRecordTypes(List<RecordElement> processRecordList) {
		
// 	Select the record type from the first character of the literal type field.
		
		for(RecordElement recordElement : processRecordList) {
			// Only the first element carrying this field name decides the type. If no element
			// carries it, null is returned.
			if (recordElement.getFieldName().equals(_TRIGGER_)) {
				String type = recordElement.getConvertedValue();

				String recordType;
				
				if (type.trim().isEmpty()) {
	 				recordType = "";
				} else {
	 				// For example, "  N12" trims to "N12", and its first letter "N" selects the
	 				// numeric area. A blank field gives "" and falls through to the base type.
	 				recordType = type.trim().substring(0,1);
				}
				return selectLiteralRecordType(recordType);
			}
		}
		return null;
	}

	public List<CtsTemplateTypes> selectLiteralRecordType(String type) {
		
		List<CtsTemplateTypes> result = new ArrayList <>();
		
		// matches tests the whole string against a one-letter class. "G" selects the alpha area,
		// while "" or any unlisted letter selects the base type.
		if (type.matches("[ALG]")) {
			result.add(CtsTemplateTypes.CTS_LITERALS_ALP_AREA);
		} else if (type.matches("[NCH]")) {

			result.add(CtsTemplateTypes.CTS_LITERALS_NUM_AREA);
		
		} else if (type.matches("[IVJ]")) {

			result.add(CtsTemplateTypes.CTS_LITERALS_IND_AREA);
		
		} else if (type.matches("[DTK]")) {

			result.add(CtsTemplateTypes.CTS_LITERALS_DAT_AREA);
		
		} else {
			result.add(CtsTemplateTypes.CTS_LITERALS_BASE);
		}
		
		return result;
		
	}
	
	@Override
	protected void processCsvHeader(DataTemplates topRecord, CtsTemplateTypes recordType, PrintWriter out) {
		out.println(
				"\"Type\", \"Id\", \"Value\"");
	}

	@SuppressWarnings("unused")
	@Override
	protected void processRecord(List<RecordElement> processRecord,CtsTemplateTypes recordType, PrintWriter outCsv) {
		
		// Records decoded as the base type fall outside this test and produce neither a CSV line
		// nor a group entry.
		if (recordType.equals(CtsTemplateTypes.CTS_LITERALS_ALP_AREA) ||
				recordType.equals(CtsTemplateTypes.CTS_LITERALS_DAT_AREA) ||
				recordType.equals(CtsTemplateTypes.CTS_LITERALS_IND_AREA) ||
				recordType.equals(CtsTemplateTypes.CTS_LITERALS_NUM_AREA)) {

			StringBuffer sb = new StringBuffer();
			for(RecordElement re : processRecord) {
								
				// A comma goes before every element once the buffer is non-empty, fillers
				// included. A filler between values therefore leaves an empty slot, as in
				// "A",,"B", while leading fillers add nothing.
				if(sb.length()!=0)
					sb.append(",");
				
				if(!re.getFieldName().equals(CtsTemplateTypes.FILLER)) {
					sb.append("\"" +re.getConvertedValue()+"\"");
				}
			}
			
			// The first three elements are taken by position, fillers included. A shorter record
			// is logged, and its CSV line is still printed below.
			if(processRecord.size()>2 ) {
				
				String elem1 = processRecord.get(0).getConvertedValue();
				String elem2 = processRecord.get(1).getConvertedValue();
				String elem3 = processRecord.get(2).getConvertedValue();
				
				tegl.addElement(elem1, elem2, elem3,new NvpConversion() {
					@Override public NameValuePair<String, String> convertToNvp(ThreeElementGroup teg) {
						// The name is the first letter of the first element followed by the second
						// element with its leading zeros removed. For example, a type of "NUM"
						// contributes "N".
						String name = teg.getElem1().substring(0, 1)+ EbcdicUtils.removeLeadingZeros(teg.getElem2());
						return new NameValuePair<String, String>(name, teg.getElem3());
					}
				});
				
			} else {
				CoreLogger.error("At Least Three Elements Expected");
			}
			outCsv.println(sb.toString());
		}
	}

	@Override
	protected boolean requiredResolution() {
		return false;
	}

	@Override
	protected void completeDocuments(String fileName, PrintWriter outJson, PrintWriter outCsv, PrintWriter outHtml, PrintWriter outGraphml) {
		// Only the JSON writer is used; the CSV, HTML and GraphML writers passed in receive
		// nothing from this class.
		outJson.print(GsonHelper.toJsonFormatted(tegl));
	}

	@Override
	public boolean isAlwaysExecute() {
		return false;
	}


}
