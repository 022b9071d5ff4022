/*
 * Writes scan hits into an Excel workbook copied from a template file. The constructor opens the
 * template. setupSearch clones its first sheet into Summary, Details and Template sheets, lists
 * the stored templates on the Template sheet, and reads row 1 of the Summary sheet into
 * varSequence. captureResults then writes each hit as one Details row in that column order.
 * saveResults writes the workbook to disk and closes it, so it has to come last.
 */
package com.midadex.lang.smf.batch;

import com.midadex.framework.batch.FileSystemAdapter;
import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.enumeration.EbcdicExtractionStatus;
import com.midadex.framework.jpa.DbBase;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.smf.SmfContent;
import com.midadex.framework.smf.SmfContentScanParameters;
import com.midadex.lang.smf.Smf30Timings;
import com.midadex.lang.smf.SmfTemplates;

import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class BatchSmfReport extends BatchSmfScanBase {

	/**
	 * Opened from the template path in the constructor and closed by saveResults.
	 */
	XSSFWorkbook	workbook;
	XSSFSheet 		xsDetail;
	
	@Override
	public DbBase getDbBase() { return new Smf30Timings(); }

	public BatchSmfReport(SmfContentScanParameters parms, LocalLogger logger, SmfContent smfContent) throws Exception 
	{
		super(logger, smfContent);
		// The template's first sheet is what setupSearch clones, so it needs a row 1 of string
		// cells holding the variable names.
		workbook = new XSSFWorkbook(parms.getTemplatePath());
	}
	
	public void setupSearch(SortedMap<Integer,List<SmfTemplates>> smfTemplateList, List<String> varSequence) throws Exception { 					

		// Each clone keeps the template's rows, so the Details sheet starts with the header rows 0
		// and 1 already in place.
		XSSFSheet xsSummary  = workbook.cloneSheet(0);
		         xsDetail   = workbook.cloneSheet(0);
		XSSFSheet xsTemplate = workbook.cloneSheet(0);

		workbook.setSheetName(workbook.getSheetIndex(xsSummary), "Summary");
		workbook.setSheetName(workbook.getSheetIndex(xsDetail),  "Details");
		workbook.setSheetName(workbook.getSheetIndex(xsTemplate),"Template");
		
		buildTemplateTab(xsTemplate,smfTemplateList);

		XSSFRow xrVarNames = xsSummary.getRow(1);
		short minColIx = xrVarNames.getFirstCellNum();
		short maxColIx = xrVarNames.getLastCellNum();
		// captureResults uses a name's index in varSequence as its Details column, so the first
		// name read here goes to column 0.
		for (short colIx = minColIx; colIx < maxColIx; colIx++) 
		{
			XSSFCell cell = xrVarNames.getCell(colIx);
			String stringCellValue = cell.getStringCellValue();
			varSequence.add(stringCellValue);
		}	
	}
	
	public void saveResults(String fileName, FileSystemAdapter fsa) throws Exception {		

		// The .xlsx extension is added to fileName, and the workbook is closed after writing.
		FileOutputStream os = new FileOutputStream(fileName + ".xlsx");
		workbook.write(os);
		os.flush();
		os.close();
		workbook.close();
	}
	
	public void captureResults(int hitCount, List<String> varSequence, Map<String, String> varNames, long elapsed) 
	{	
		// Rows 0 and 1 hold the cloned header, so hit 0 goes to row 2 and hit n to row n+2.
		XSSFRow xrVarDetails = xsDetail.createRow(hitCount+2);

		for (String name : varNames.keySet())
		{
			String value = varNames.get(name);
			if (value != null)
			{
				// A null value, or a name missing from varSequence, leaves its cell empty. A
				// failed cell write is logged, and the other names still go into the row.
				int columnIndex = varSequence.indexOf(name);
				if (columnIndex != -1)
				{
					try
					{
						xrVarDetails.createCell(columnIndex).setCellValue(value);
					} catch (Exception e) { 
						CoreLogger.println("Unable to set value : " + value);
					}
				}
			}
		}	
	}
	
	public void buildTemplateTab(XSSFSheet xsTemplate,SortedMap<Integer,List<SmfTemplates>> smfTemplateList) throws Exception
	{
		removeCellContentsColumnA(xsTemplate);
		
		// Row 1 of the cloned sheet must exist; the header fills columns 1 to 6.
		XSSFRow row1 = xsTemplate.getRow(1);
		row1.createCell(1).setCellValue("RECORD_TYPE");
		row1.createCell(2).setCellValue("VAR_OFFSET");
		row1.createCell(3).setCellValue("VAR_LENGTH");
		row1.createCell(4).setCellValue("VAR_DESC");
		row1.createCell(5).setCellValue("VAR_NAME");
		row1.createCell(6).setCellValue("VAR_TYPE");
		
		// Data rows start at row 2, in ascending key order and then in list order. For example,
		// keys with 3 and 2 templates fill rows 2 to 6. A null record type, offset or length fails
		// at intValue.
		int rowCount = 1;
		for (Integer key : smfTemplateList.keySet()) {
			List<SmfTemplates> templates = smfTemplateList.get(key);
			
			for (SmfTemplates template : templates) {
				
				rowCount++;
				
				XSSFRow row = xsTemplate.createRow(rowCount);
				row.createCell(1).setCellValue(template.getRecordType().intValue());
				row.createCell(2).setCellValue(template.getVarOffset().intValue());
				row.createCell(3).setCellValue(template.getVarLength().intValue());
				row.createCell(4).setCellValue(template.getVarDesc());
				row.createCell(5).setCellValue(template.getVarName());
				row.createCell(6).setCellValue(template.getVarType());
			}
		}
	}
	
	/**
	 * Fixed settings read by the base scan: start byte 0, PRINT extraction status and record type
	 * 42.
	 */
	int getStartByte() { return 0; }
	EbcdicExtractionStatus getEbcdicExtractionStatus() { return EbcdicExtractionStatus.PRINT; }	
	int getRecordType() { return 42; }

}
