/*
 * Drives one workbook through a subclass. execute calls before, opens the workbook, passes each
 * sheet to prepWorksheet, then closes it and calls after. prepWorksheet continues only for sheets
 * named in the comma-separated sheet-name parameter. For those sheets, it calls processWorksheet
 * once per present row, after loading the sheet and row bounds into one SheetData object. That
 * object is shared by all sheets and rows. Subclasses gather results in processWorksheet and write
 * them in after.
 */
package com.midadex.lang.poi.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.lang.poi.SheetData;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.poi.xssf.usermodel.XSSFName;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Excel XSSF Abstract Base Class 
 */
public abstract class ExcelXSSFBase implements IStandaloneTask, CoreConstants {
	public TaskStatus execute(ITaskSupport support) throws Exception {

		                  // before runs even for files whose name starts with "~", while after
		                  // runs only for the others.
		                  before();
		
		String fileName = support.getFileName();
		
		SheetData sheetData = new SheetData();
		
		sheetData.setFileName(fileName);
		
		// skip Office lock/temporary files
		if (!fileName.startsWith("~")) {
			// Any failure while opening or reading, including one thrown by processWorksheet, is
			// logged and swallowed; after still runs, so output holds whatever was collected
			// before the failure.
			try {
				XSSFWorkbook workbook = new XSSFWorkbook(support.getSource().getFullPath());
				int countSheets = workbook.getNumberOfSheets();
		
				if (countSheets > 0) {
					for (int p = 0; p < countSheets; p++) {
		
						XSSFSheet worksheet = workbook.getSheetAt(p);
						prepWorksheet(support, worksheet, sheetData);
					}
				} else {
					// With no sheets, the workbook's defined names are used to look up the sheets
					// they refer to.
					List<XSSFName> names = workbook.getAllNames();
					
					if (names.size() == 0) {
						XSSFSheet worksheet = workbook.getSheetAt(0);
						prepWorksheet(support, worksheet, sheetData);
					} else {
						for (XSSFName nameSheet: names) {
							XSSFSheet worksheet = workbook.getSheet(nameSheet.getSheetName());
							prepWorksheet(support, worksheet, sheetData);
						}
					}
				}
				workbook.close();
			} catch (Throwable e) {
				CoreLogger.warning("Error Processing : " + fileName);
				CoreLogger.captureException(e);
			} 
			after(support);			
		}
		// A new TaskStatus is returned in every case, including skipped files and caught failures.
		return new TaskStatus();
	}

	protected  abstract void before() ;

	protected abstract void after(ITaskSupport support) throws IOException;

	/**
	 * A sheet whose first row is absent is skipped entirely, even when it is listed in sheet-name.
	 */
	private void prepWorksheet(ITaskSupport support, XSSFSheet worksheet, SheetData sheetData) {
		int minRowIx = worksheet.getFirstRowNum();
		int maxRowIx = worksheet.getLastRowNum();
		
		sheetData.setWorksheet(worksheet);
		sheetData.setMinRowIx(minRowIx);
		sheetData.setMaxRowIx(maxRowIx);

		XSSFRow rowFirst = worksheet.getRow(minRowIx);

		if (rowFirst != null) {

			int minColIxFirstRow = rowFirst.getFirstCellNum();
			sheetData.setMinColIxFirstRow(minColIxFirstRow);

			String sheetName = worksheet.getSheetName().trim();

			CoreLogger.showStatus("Scanning Excel Worksheet", sheetName);

			sheetData.setSheetName(sheetName);
			
			String rawSelectedSheetName = support.getParameterValue("sheet-name");
			
			Set<String> selectedSheetNames = new HashSet<String>();
			
			// A value of "Data, Codes" selects the sheets "Data" and "Codes"; both sides are
			// trimmed, and matching is exact and case-sensitive.
			String[] terms = rawSelectedSheetName.split(",");
			
			for (String term : terms) {
				selectedSheetNames.add(term.trim());
			}

			if (selectedSheetNames.contains(sheetName)) {

				CoreLogger.showStatus("Processing Excel Worksheet", sheetName);

				// getLastRowNum() is the index of the last row, so include it
				for (int  rowIx = minRowIx; rowIx <= maxRowIx; rowIx++) {
					XSSFRow row = worksheet.getRow(rowIx);
					if (row != null) {
						int minColIx = row.getFirstCellNum();
						int maxColIx = row.getLastCellNum();
						// span is the row's cell count capped at 7: cells in columns 2 to 11 give
						// a last cell number of 12 and a span of min(7, 10) = 7.
						int span = Math.min(7, maxColIx - minColIx);

						sheetData.setMinColIx(minColIx);
						sheetData.setMaxColIx(maxColIx);
						sheetData.setSpan(span);
						sheetData.setRowIx(rowIx);

						processWorksheet(support, sheetData);

					}
				}
			}

		}
	}

	/**
	 * Called once per present row of a selected sheet, with the same SheetData updated for that
	 * row.
	 */
	abstract void processWorksheet(ITaskSupport support, SheetData sheetData);
	
	public boolean isRunOnce() {
		return false;
	}

	public boolean isAlwaysExecute() {
		return false;
	}
	
	
	/**
	 * Returns false only for null or empty text; a whitespace-only value counts as populated.
	 */
	public boolean isPopulated(String value) {
		
		if (value == null) {
			return false;
		}
		
		if (value.isEmpty() ) {
			return false;
		}
		
		return true;
		
	}

}
