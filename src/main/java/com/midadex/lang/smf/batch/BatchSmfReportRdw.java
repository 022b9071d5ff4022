/*
 * Writes scan results as quoted CSV lines, using one writer per record type, with columns taken
 * from Excel templates. setupProcessor logs the configured paths. For each record type in the
 * Excel map, it reads the title row 0 and the variable-name row 1 of the template's first sheet
 * into that type's title and variable sequences. writeSingleRecord then writes one line per
 * record, with two header lines before it whenever isBreak is set. writeRecord and writeHexRecord
 * write nothing.
 */
package com.midadex.lang.smf.batch;

import com.midadex.framework.smf.SmfContentParameters;
import com.midadex.framework.smf.SmfContentResults;
import com.midadex.framework.smf.SmfEbcdicExtraction;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class BatchSmfReportRdw extends BatchSmfExtractCsvRdwBase { 

	public static void main(String[] args) throws Exception 
	{ 	 
		// args[0] is the only argument read; process() comes from the base class.
		BatchSmfReportRdw smf = new BatchSmfReportRdw(args[0]);
		smf.process();
	}
	
	public BatchSmfReportRdw(String filePath) throws FileNotFoundException {
		super(filePath);

	}
	
	/**
	 * Writes nothing here; output lines come from writeSingleRecord.
	 */
	void writeRecord(SmfContentResults results, int recordType, Integer pk, Map<String, String> varAllValues, Integer keySubDesc, List<String> varList) throws IOException{ 
		//NOP
	}
	
	public void writeSingleRecord(SmfContentResults results, int recordType, Integer pk, Map<String, String> varValues, List<String> varList, boolean isBreak) throws IOException {		
		List<String> varSequence = results.getVarSequence(recordType);
		// When the record type has no writer, the record is skipped without output.
		PrintWriter out = results.getReportPrintWriter(recordType);
		if (out != null) {
			if (isBreak) printStaticContent(results, recordType,out);

			// The line starts with pk, then adds each varList name that is also in varSequence as
			// a quoted value, in varList order. For pk 7, varList [A,B,C] and varSequence [A,C]
			// the line is 7,"a","c". A missing value prints as "null". Because pk is always
			// appended first, every value gets a leading comma.
			StringBuffer sb = new StringBuffer();
			sb.append(pk);
			for (String varName : varList) {
				if (varSequence.contains(varName)) {
					if (sb.length() != 0) sb.append(",");
					sb.append("\"");
					sb.append(varValues.get(varName));
					sb.append("\"");
				}
				
			}
		    out.println(sb.toString());
		    out.flush();
		}
	}
	
	void setupProcessor(SmfContentParameters parms, SmfContentResults results) throws Exception { 
		showPath("Target Path        ", results.getTargetFilePath());
		showPath("Hex File Path      ", results.getHexFilePath());
		showPath("Report File Path   ", results.getReportFilePath());
		showPath("Template File Path ", results.getTemplateFilePath());

		SortedMap<Integer, String> excelMap = results.getExcelMap();
		for (Integer recordType : excelMap.keySet()) {
			List<String> titleSequence=results.getTitleSequence(recordType);
			List<String> varSequence  =results.getVarSequence(recordType);
			String templateFileName = excelMap.get(recordType);

			// The template file is looked up in the template directory by the file name mapped to
			// this record type.
			File xlsTemplate = new File(results.getTemplateFilePath() + "/" + templateFileName);
			XSSFWorkbook workbook = new XSSFWorkbook(xlsTemplate); 
			// Titles are read from row 0 and names from row 1 of the clone, both as string cells,
			// over the column span of row 1.
			XSSFSheet xsSummary  = workbook.cloneSheet(0);

			XSSFRow xrTitleNames = xsSummary.getRow(0);
			XSSFRow xrVarNames   = xsSummary.getRow(1);

			short minColIx = xrVarNames.getFirstCellNum();
			short maxColIx = xrVarNames.getLastCellNum();

			// Titles and names are added in pairs, so index i in titleSequence matches index i in
			// varSequence.
			for (short colIx = minColIx; colIx < maxColIx; colIx++) 
			{
				XSSFCell cellTitle = xrTitleNames.getCell(colIx);
				String stringTitleCellValue = cellTitle.getStringCellValue();
				titleSequence.add(stringTitleCellValue);
				
				XSSFCell cellVar = xrVarNames.getCell(colIx);
				String stringCellVarValue = cellVar.getStringCellValue();
				varSequence.add(stringCellVarValue);
			}	
			workbook.close();
		}
	}
	
	private void printStaticContent(SmfContentResults results,int recordType,PrintWriter out) {
		// Two header lines: titles under a "Key" column, then variable names under an empty first
		// column.
		printStaticContent(results.getTitleSequence(recordType),out,"Key");
		printStaticContent(results.getVarSequence(recordType),out,"");
	}
	protected void writeHexRecord(SmfContentParameters parms, SmfContentResults results, int recordType, Integer pk, Integer keySubDesc,	SmfEbcdicExtraction ebcdicExtraction,int size) throws IOException {
	}
	
	/**
	 * Failures, such as a null path or an IO error from getCanonicalPath, go to the logger instead
	 * of being thrown, so setup continues.
	 */
	public void showPath(String title,String path) {
		
		try {
			logger.println(title + " : " + new File(path).getCanonicalPath());
		}
		catch(Exception e) {
			logger.reportException(e);
		}
	}
	
	/**
	 * Prints the quoted key title, then a comma and the quoted text for each name, then ends the
	 * line. For "Key" and [A,B] the line is "Key","A","B".
	 */
	public void printStaticContent(List<String> titleSequence,PrintWriter out,String keyTitle)
	{
		out.print("\"" + keyTitle + "\"");
		for (String name : titleSequence) {
			out.print(",");
			out.print("\"");
			out.print(name);
			out.print("\"");
		}
	    out.println();
	}	

}
