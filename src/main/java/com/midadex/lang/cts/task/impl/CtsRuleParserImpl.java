package com.midadex.lang.cts.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.catalog.NvpCatalog;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlTable;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.lang.cts.CtsTemplateTypes;
import com.midadex.lang.cts.DataTemplateElement;
import com.midadex.lang.cts.DataTemplates;
import com.midadex.lang.cts.LogicParameters;
import com.midadex.lang.ebcdic.templete.processor.RecordElement;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

/**
 * A parser for the CTS rules file.
 * 
 * This file use the CtsParserImpl as a base class. The base class will handle
 * the top level layer of parsing, get rid of all the header and navigation
 * records.
 * 
 * This processor will only process the record that represent rule.
 * 
 *
 */
public class CtsRuleParserImpl extends CtsParserImpl implements IStandaloneTask {

	private final NvpCatalog nc = NvpCatalog.getInstance();

	private static final Set<CtsTemplateTypes> extensionPoints = new HashSet<CtsTemplateTypes>();

	static {
		extensionPoints.add(CtsTemplateTypes.CTS_SOURCE_ID_ELEM_NUMBER);
		extensionPoints.add(CtsTemplateTypes.CTS_ARG1_ELEM_NO);
		extensionPoints.add(CtsTemplateTypes.CTS_ARG2_ELEM_NO);
		// Adds action element numbers 1 to 13 through getEnum(i + 1), so i runs 0..12.
		for (int i = 0; i < 13; i++)
			extensionPoints.add(CtsTemplateTypes.CTS_ACTION_ELEM_NO_.getEnum(i + 1));

	}

	/**
	 * Only fields listed here go into the reduced summary line, in record order, not in the order
	 * of the fixed summary header.
	 */
	private static final Map<CtsTemplateTypes, String> mapDetail2Reduce = new HashMap<CtsTemplateTypes, String>();

	static {
		mapDetail2Reduce.put(CtsTemplateTypes.CTS_SUB_RULE_NO, "Sub");
		mapDetail2Reduce.put(CtsTemplateTypes.CTS_SOURCE_ID_ELEM_NUMBER, "Source ID");
		mapDetail2Reduce.put(CtsTemplateTypes.CTS_SEQ_NO, "Sequence");
		mapDetail2Reduce.put(CtsTemplateTypes.CTS_COMP_OP, "C");
		mapDetail2Reduce.put(CtsTemplateTypes.CTS_ARG1_ELEM_NO, "Arg1");
		mapDetail2Reduce.put(CtsTemplateTypes.CTS_CALC_OP, "OP");
		mapDetail2Reduce.put(CtsTemplateTypes.CTS_ARG2_ELEM_NO, "Arg2");
		mapDetail2Reduce.put(CtsTemplateTypes.CTS_COND1, "CD1");
		mapDetail2Reduce.put(CtsTemplateTypes.CTS_COND2, "CD2");
		mapDetail2Reduce.put(CtsTemplateTypes.CTS_COND3, "CD3");
		mapDetail2Reduce.put(CtsTemplateTypes.CTS_ACTION_ELEM_NO_1, "Action 01");
		mapDetail2Reduce.put(CtsTemplateTypes.CTS_ACTION_ELEM_NO_2, "Action 02");
		mapDetail2Reduce.put(CtsTemplateTypes.CTS_ACTION_ELEM_NO_3, "Action 03");
		mapDetail2Reduce.put(CtsTemplateTypes.CTS_ACTION_ELEM_NO_4, "Action 04");
		mapDetail2Reduce.put(CtsTemplateTypes.CTS_ACTION_ELEM_NO_5, "Action 05");
		mapDetail2Reduce.put(CtsTemplateTypes.CTS_ACTION_ELEM_NO_6, "Action 06");
		mapDetail2Reduce.put(CtsTemplateTypes.CTS_ACTION_ELEM_NO_7, "Action 07");
		mapDetail2Reduce.put(CtsTemplateTypes.CTS_ACTION_ELEM_NO_8, "Action 08");
		mapDetail2Reduce.put(CtsTemplateTypes.CTS_ACTION_ELEM_NO_9, "Action 09");
		mapDetail2Reduce.put(CtsTemplateTypes.CTS_ACTION_ELEM_NO_10, "Action 10");
		mapDetail2Reduce.put(CtsTemplateTypes.CTS_ACTION_ELEM_NO_11, "Action 11");
		mapDetail2Reduce.put(CtsTemplateTypes.CTS_ACTION_ELEM_NO_12, "Action 12");
		mapDetail2Reduce.put(CtsTemplateTypes.CTS_ACTION_ELEM_NO_13, "Action 13");
	}

	/**
	 * Sorted so the summary CSV, HTML and JSON list rules in string order, e.g. "10" before "9".
	 */
	private final SortedMap<String, List<String>> mapReducedReport = new TreeMap<String, List<String>>();

	private static final CtsTemplateTypes _TRIGGER_ = CtsTemplateTypes.CTS_RULE_NO;

	private static final CtsTemplateTypes documentType = CtsTemplateTypes.WCIRULCT_CODE;

	private int recordCount = 0;

	/**
	 * Standard Constructor
	 */
	public CtsRuleParserImpl() {
	}

	/**
	 * The default execute
	 * 
	 * @return the status
	 */
	public TaskStatus execute(ITaskSupport support) throws Exception {
		return super.execute(support, documentType);
	}// execute

	public boolean isRunOnce() {
		return false;
	}// isRunOnce

	/**
	 * Map the record types from the file based on the values in a trigger field.
	 * 
	 * The record trigger is the rule number. Some rules have a status of zero that
	 * indicates it is the heading information for the top of the section.
	 * 
	 * Since the status as a value and the status as a header share the same value
	 * (zero) the real values are determined by the sequence that are encountered.
	 * 
	 * So the first heading records must be processed with a special process but all
	 * the remainder is just the base format of the record.
	 * 
	 * @param processRecordList the record list, all the field names and values are
	 *                          there.
	 * @return the list of formats that can be applied to this record. This is a set
	 *         to support the ability to map multiple formats to the same input.
	 */
	@Override
	protected List<CtsTemplateTypes> getRecordTypes(List<RecordElement> processRecordList) {
		for (RecordElement recordElement : processRecordList) {
			CtsTemplateTypes fieldName = recordElement.getFieldName();
			if (fieldName.equals(_TRIGGER_)) {
				String type = recordElement.getConvertedValue();
				// Only the first rule-number field decides the layout; a record with no rule
				// number gets an empty list.
				return selectRuleRecordType(type.trim());
			}
		}
		return new ArrayList<CtsTemplateTypes>();
	}// getRecrodTypes

	/**
	 * Given the numeric value for the record type return a list of templates that
	 * could be concatenated together to process the record.
	 * 
	 * For the rules file the first 3 records have the same trigger but different
	 * layouts. The first record is WCIRULAR-AREA-HEAD-00, the second is
	 * WCIRULAR-AREA-HEAD-01 and all remaining records are just WCIRULAR-AREA-BASE.
	 * 
	 * @param type the code for the record type
	 * @return a list of templates.
	 */
	public List<CtsTemplateTypes> selectRuleRecordType(String type) {
		List<CtsTemplateTypes> result = new ArrayList<CtsTemplateTypes>();
		if (type.equals("0")) {
			// Zero-triggered records are told apart only by arrival order: the first is HEAD00,
			// the second HEAD01, every later one HEAD02. recordCount is per instance, so one
			// parser must read one file from its start.
			if (recordCount == 0)
				result.add(CtsTemplateTypes.CTS_RULE_AREA_HEAD00);
			else if (recordCount == 1)
				result.add(CtsTemplateTypes.CTS_RULE_AREA_HEAD01);
			else
				result.add(CtsTemplateTypes.CTS_RULE_AREA_HEAD02);
			recordCount++;
		} else
			result.add(CtsTemplateTypes.CTS_RULE_AREA_BASE);

		return result;
	}// selectRuleRecordTYpe

	/**
	 * Tell the parser what the top most part of each record is.
	 * 
	 * The base templates is the record that drives this parser and from that top
	 * most template can be navigate throughout the entire file.
	 * 
	 * @return the base format that drives this file.
	 */
	@Override
	public CtsTemplateTypes getTopRecordType() {
		return CtsTemplateTypes.CTS_RULE_AREA_BASE;
	}// getTopRecordType

	/**
	 * Process file based on the header line in the report.
	 * 
	 * Only the base record writes a header; each extension point gets an extra
	 * resolved column.
	 */
	@Override
	public void processCsvHeader(DataTemplates topRecord, CtsTemplateTypes recordType, PrintWriter out) {
		if (recordType.equals(CtsTemplateTypes.CTS_RULE_AREA_BASE)) {
			StringBuffer sb = new StringBuffer();
			for (DataTemplateElement re : topRecord.getList()) {
				if (sb.length() != 0)
					sb.append(",");
				sb.append("\"" + re.getName() + "\"");
				if (extensionPoints.contains(re.getName()))
					sb.append(",\"" + re.getName() + "-RESOLVED\"");
			}
			out.println(sb.toString());
		}
	}// processCsvHeader

	/**
	 * Process the record and write out the information.
	 * 
	 * The detail line is written into the CSV and the reduced line is kept per
	 * rule number for the summary.
	 * 
	 */
	@Override
	protected void processRecord(List<RecordElement> processRecord, CtsTemplateTypes recordType, PrintWriter out) {
		if (recordType.equals(CtsTemplateTypes.CTS_RULE_AREA_BASE)) {
			String ruleNumber = null;
			ArrayList<String> reducedList = new ArrayList<String>();
			StringBuffer sbDetail = new StringBuffer();
			StringBuffer sbReduced = new StringBuffer();

			for (RecordElement re : processRecord) {
				CtsTemplateTypes fieldName = re.getFieldName();
				String displatText;
				String fieldValue = re.getConvertedValue();
				if (fieldName.equals(CtsTemplateTypes.CTS_RULE_NO))
					ruleNumber = fieldValue;

				// check current to see if indexing information more...
				if (extensionPoints.contains(fieldName)) {
					// get the prefix from the previous element
					int prevIndex = processRecord.indexOf(re) - 1;
					RecordElement prevRe = processRecord.get(prevIndex);
					String prefix = prevRe.getConvertedValue();
					String index = re.getConvertedValue();

					// Extension points write two cells, the raw index here and the resolved text
					// below, matching the extra "-RESOLVED" column in the header.
					addCsvItem(sbDetail, index);

					if (index == null)
						displatText = "";
					else if (index.equals("Blank Value"))
						displatText = "";
					else if (index.trim().isEmpty())
						displatText = "";
					else {
						// A null result means the prefix is not one translateLookupId knows, and
						// the cell then shows both prefix and index so it can be traced.
						String value = translateLookupId(prefix, index);
						if (value != null)
							displatText = value;
						else
							displatText = "Unresolved('" + prefix + "','" + index + "')";
					}
				} else
					displatText = fieldValue;

				addCsvItem(sbDetail, displatText);

				/*
				 * Only special processing if the elements are part of a mapping collection
				 */
				if (mapDetail2Reduce.containsKey(fieldName))
					addCsvItem(sbReduced, translateValueAndCatalog(fieldName, displatText));
			}// for all items on a record

			if (ruleNumber != null) {
				// Rows of the same rule number accumulate across records in arrival order.
				if (!mapReducedReport.containsKey(ruleNumber))
					mapReducedReport.put(ruleNumber, new ArrayList<String>());
				mapReducedReport.get(ruleNumber).add(sbReduced.toString());
			} else
				CoreLogger.showWarning("Missing Rule Number", reducedList.toString());
			out.println(sbDetail.toString());
		} // if the base record rule

	}// processRecord

	/**
	 * Tranlate the value if possible. Add the values into the catalog if it is
	 * required.
	 * 
	 * @param fieldName the element name being processed
	 * @param rawValue  the value found in the data
	 * @return the translated value
	 */
	public String translateValueAndCatalog(CtsTemplateTypes fieldName, String rawValue) {
		// Runs of whitespace collapse to one space before the value is catalogued and matched
		// against the codes below.
		String value = StringUtils.normalizeSpace(rawValue).trim();
		switch (fieldName) {
		case CTS_COMP_OP:
		case CTS_CALC_OP:
		case CTS_COND1:
		case CTS_COND2:
		case CTS_COND3:
			// Only operator and condition codes are catalogued, under the field's enum name,
			// before translation, so the catalog keeps the raw codes.
			nc.addToCatalog(fieldName.toString(), value);
			break;

		default:
			break;

		}
		
		// Now perform the translations
		switch (fieldName) {
		case CTS_COMP_OP:
			switch (value) {
			case "AS":
				return "ASSIGN TO";
			case "BT":
				return "BIT TEST";

			case "N=":
				return "NE";
			case "=":
				return "EQ";
			}
			return value;
			
		case CTS_CALC_OP:
			switch (value) {
			case "O":
				return "OCCURS";
			}
			return value;
			
		case CTS_COND1:
		case CTS_COND2:
		case CTS_COND3:
			switch (value) {
			case "A":
				return "AND";
			case "O":
				return "OR";
			}

		}
		// Condition codes other than A and O, and every other field, pass through unchanged.
		return value;
	}
	// translateValueAndCatalog

	
	/**
	 * Concatenate the string to the buffer
	 * 
	 * @param sb          the buffer
	 * @param displatText the string to concatenate
	 */
	public void addCsvItem(StringBuffer sb, String displatText) {
		if (sb.length() != 0)
			sb.append(",");
		sb.append("\"" + displatText + "\"");
	}// addCsvItem

	/**
	 * Extract the information about the lookup prefix and then map this to the
	 * literal or constant value.
	 * 
	 * @param prefix  the prefix
	 * @param index   the index.
	 * @return the resolved value, or null if the prefix is unknown.
	 */
	public String translateLookupId(String prefix, String index) {
		// This returns a message, not null, so the caller prints it as the resolved text instead
		// of an Unresolved marker.
		if (getMapLiterals() == null)
			return "No Literal Table";

		switch (prefix) {
		case "A":
		case "N":
		case "I":
		case "D":
			return getMapCobolConstants().getValue(prefix + index);
		case "G":
		case "H":
		case "J":
		case "K":
			return getMapLiterals().getValue(prefix + index);

		case "L":
			return translateLookupId("A", index);
		case "C":
			return translateLookupId("N", index);
		case "V":
			return translateLookupId("I", index);
		case "T":
			return translateLookupId("D", index);
		default:
			return null;
		}
	}// translateLookupId

	/**
	 * Post processing behavior
	 * 
	 * This method adds a summary sheet up front in the CSV and also creates a
	 * PSEUDO-CODE version of the same information.
	 */
	@Override
	protected void completeDocuments(String fileName, PrintWriter outJson, PrintWriter outCsv, PrintWriter outHtml,
			PrintWriter outGraphml) {

		// The summary is written after all detail lines, so it follows the detail rows in the CSV
		// file.
		saveReducedCsv(outCsv);

		// We will produce an HTML document with the pseudo code
		savePseudoCodeAndGraphml(fileName, outHtml, outGraphml);

		outJson.print(GsonHelper.toJsonFormatted(mapReducedReport));

	}// completeDocuments

	private void savePseudoCodeAndGraphml(String fileName, PrintWriter outHtml, PrintWriter outGraphml) {

		HtmlRoot html = HtmlHelper.getRoot("CTS PSeudo Code - " + fileName, outHtml);

		for (String ruleNumber : mapReducedReport.keySet()) {
			HtmlTable table = html.addTable(new String[] { "Rule " + ruleNumber });
			List<String> entries = mapReducedReport.get(ruleNumber);

			String pseudoCode = generatePseudoCode(entries);
			table.addRow().addCell().addPre().addContent(pseudoCode);
		}

		html.print();
	}// savePseudoCodeAndGraphic

	
	
	/**
	 * RUn through the entries by sub-rule number and then generate pseudo code so
	 * that the user can understand what the rule is checking and what the action
	 * is.
	 * 
	 * @param entries the list of all the lines in the rule.
	 * @return the generated pseudo code
	 */
	public static String generatePseudoCode(List<String> entries) {
		String indent = "   ";
		int	depth =0;
		boolean ifOpen=false;
		boolean hasAction=false;
		StringBuffer sb = new StringBuffer();
		String prevSub="";


		List<LogicParameters> list = new ArrayList<LogicParameters>();
		// Advance the first pass
		for (String s : entries)  list.add(new LogicParameters(s));
		
		// Now do the advanced pass
		List<LogicParameters>  subGroup=new ArrayList<LogicParameters>();
		LogicParameters lpParent=null;
		// Rows with CD1 set gather into a sub-group; a row with CD2 closes it. The first closed
		// group goes to the left side of the parent, the second to its right side, and the parent
		// then resets for the next pair.
		for (LogicParameters lp : list) {
			if (!lp.getCd1().isEmpty()) {subGroup.add(lp);continue;}
			if (!lp.getCd2().isEmpty()) {
				subGroup.add(lp);
				// Now need to fill in the recurse details
				
				
				if (lpParent==null) lpParent=lp;
				if (!lpParent.hasLhsCdSubGroup())
					lpParent.addLhsCdSubGroup(subGroup);
				else {
					lpParent.addRhsCdSubGroup(subGroup);
					lpParent=null;			// Start assembly
				}
				subGroup.clear(); }
		}
		// A group left open at the end joins the left side of a pending parent; with no parent it
		// is dropped.
		if ((!subGroup.isEmpty()) && (lpParent!=null))	lpParent.addLhsCdSubGroup(subGroup);


		for (LogicParameters lp : list) {

			String assign = translateAssign(lp.getLogicOp());
			String compare = translateCompare(lp.getLogicOp());

			String logic1 = translateLogic(lp.getCd1());
			String logic2 = translateLogic(lp.getCd2());
			String logic3 = translateLogic(lp.getCd3());

			// A repeated sub-rule number clears prevSub; it is set again when a new If opens.
			if (lp.getSub().equals(prevSub))
				prevSub="";

			if (assign!=null) {
				addIndentation(sb,indent,depth);
				sb.append("Set ");
				sb.append(resolveName(lp.getLhs()));
				sb.append(assign);
				sb.append(lp.getRhs()); sb.append(" \n");
				ifOpen=false;
				}			
			else if (compare!=null) {
				// Need to automatically add some indentation depending on where in the process the sequence is
				if (!ifOpen) {
					// Depth is capped at 2 before a new If so nested rules stop drifting right.
					if (depth>2) depth=2;
					addIndentation(sb,indent,depth);
					sb.append("If ");
					prevSub=lp.getSub();
					depth++;
					ifOpen=true;
				}
				else
					addIndentation(sb,indent,depth);;
					if (lp.isFirstInSubGroup())
						sb.append("(");
					sb.append(resolveName(lp.getLhs()));
					sb.append(compare);
					sb.append(lp.getRhs());
					if (lp.isLastInSubGroup())
						sb.append(")");
					
					// CD1 joins the next comparison on the same If; no CD1 and no CD2 ends the
					// condition with Then and indents the body one more level.
					if (!lp.getCd1().isEmpty())
						sb.append(logic1);
					else if (lp.getCd2().isEmpty()) {
						sb.append(" Then ");
						depth++;
						ifOpen=false;
					}
					else sb.append(logic2);
					sb.append("\n");		// Always need a new line
					}
			

			// hasAction starts false and is never set, so this block never runs.
			if (hasAction) {
				for (String action : lp.getActions())
					if (!action.isEmpty()) {
						addIndentation(sb,indent,depth);
						sb.append("Execute Action : " + action);
						sb.append("\n");
					}
			}
		}

		return sb.toString();
	}// generatePseudoCode

	private static String resolveName(String name) {
		StringBuffer sb = new StringBuffer();
		
		// Nothing to replace
		if (!name.contains("-")) return name;
		
		for (String item : name.split("-")) {
			String part = resolveItem(item);
			if (sb.length()!=0) sb.append(" ");
			sb.append(part);}
		return sb.toString();
	}

	private static String resolveItem(String item) {
		switch (item) {
		case "ACCT":
		case "ACT": return "Account";
		case "CUR": return "Current";
		case "HIST":
		case "HIS": return "History";
		case "Info": return "Information";
		case "CD": return "Code";
		case "IND": return "Indicator";
		case "WKLST": return "Work List";
		case "NO": return "Number";
		case "ENROL": return "Enrolement";
		case "NEG": return "Negative";
		case "DT":
		case "DAT": return "Date";
		case "BAK": return "Back";
		case "CSE": return "Case";
		case "BAL": return "Balance";
		case "CT5": return "Current";
		// Unknown parts become capitalized lower case, e.g. "RULE" becomes "Rule".
		default: return StringUtils.capitalize(item.toLowerCase());
		}
	}// resolveItem

	private static void addIndentation(StringBuffer sb, String indent, int depth) {
		for (int i=0;i<depth;i++) sb.append(indent);		
	}

	public static String getValue(String value) {
		return value.replace("\"", "").trim();
	}

	private static String translateCompare(String logicOp) {
		switch (logicOp.toLowerCase()) {
		case "eq":
		case "=": return " Is Equal To ";
		case "ne": return " Is Not Equal To ";
		case "lt": return " Is Less Than ";
		case "gt": return " Is Greater Than ";
		case "le": return " Is Less Than Or Equal To ";
		case "ge": return " Is Greater Than Or Equal To ";
		case "and": return " And ";
		case "or"	: return " Or ";
		
		}
		return null;
	}

	private static String translateLogic(String logicOp) {
		switch (logicOp.toLowerCase()) {
		case "and": return " And ";
		case "or"	: return " Or ";
		}
		return null;
	}

	private static String translateAssign(String logicOp) {
		switch (logicOp.toLowerCase()) {
		case "assign to": return " Equal To ";
		}
		return null;
	}// translateAssign


	public void saveReducedCsv(PrintWriter outCsv) {

		for (String ruleNumber : mapReducedReport.keySet()) {
			outCsv.println("Rule Number  : " + ruleNumber);
			// This header has 18 action columns plus UserId and Date, while the rows carry only
			// the 13 actions mapped in mapDetail2Reduce.
			outCsv.println(
					"\"Sub\",\"Sequence\",\"Source ID\",\"C\",\"Arg1\",\"OP\",\"Arg2\",\"CD1\",\"CD2\",\"CD3\",\"Action 01\",\"Action 02\",\"Action 03\",\"Action 04\",\"Action 05\",\"Action 06\",\"Action 07\",\"Action 08\",\"Action 09\",\"Action 10\",\"Action 11\",\"Action 12\",\"Action 13\",\"Action 14\",\"Action 15\",\"Action 16\",\"Action 17\",\"Action 18\",\"UserId\",\"Date\"");
			for (String s : mapReducedReport.get(ruleNumber)) {
				outCsv.println(s);
			}// for each row write the details
			outCsv.println();
		} // for each rule number

	}// saveReducedCsv.

	/**
	 * The rules file requires resolution.
	 */

	@Override
	protected boolean requiredResolution() {
		return true;
	}// requiredResolution

	/**
	 * The file is not always executed.
	 */
	@Override
	public boolean isAlwaysExecute() {
		return false;
	}


}// CtsRuleParserImpl
