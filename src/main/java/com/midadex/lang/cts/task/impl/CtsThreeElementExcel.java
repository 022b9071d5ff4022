package com.midadex.lang.cts.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.schema.NameValuePair;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.ebcdic.EbcdicUtils;
import com.midadex.lang.cts.task.impl.details.ThreeElementGroup;
import com.midadex.lang.cts.task.impl.details.ThreeElementGroupList;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Scan the Three Element Excel file.
 * 
 * Read three named columns from a worksheet and write the resulting element
 * list out as JSON.
 * 
 *
 */
public class CtsThreeElementExcel implements IStandaloneTask {
	
	private final String sheetName;
	private final String elem1;
	private final String elem2;
	private final String elem3;
	
	protected static final String _SHEET_NAME_ELEM_DESC_="WCIELE1";
	protected static final String _SHEET_NAME_RULESET_LITERAL_MAP_="CTSWRULA";



	public CtsThreeElementExcel(String sheetName,String elem1,String elem2,String elem3) {
		this.sheetName=sheetName;
		this.elem1=elem1;
		this.elem2=elem2;
		this.elem3=elem3;
	}//CtsThreeElementExcel
	
	
	/**
	 * Process the file using Apache POI
	 */
	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		XSSFWorkbook workbook = new XSSFWorkbook(support.getSource().getFullPath());
		
		XSSFSheet worksheet =  workbook.getSheet(sheetName);
		if (worksheet!=null) {
			CoreLogger.info("Scanning Worksheet : " + worksheet.getSheetName());
			
			int minRowIx=worksheet.getFirstRowNum();
			int maxRowIx=worksheet.getLastRowNum();
			
			/*
			 * Title is in row Zero as a single title so start with Row 1
			 */
			
			int colName=-1;
			int colType=-1;
			int colNr=-1;
			
			CoreLogger.info("Scanning Row 2 " );
			
			// Row 0 is a single title, so column names are read from the next row.
			XSSFRow row =worksheet.getRow(minRowIx+1);
			if (row!=null) {
				int minColIx=row.getFirstCellNum();
				int maxColIx=row.getLastCellNum();
				for(int colIx=minColIx; colIx<maxColIx; colIx++) {
					XSSFCell cell=row.getCell(colIx);
					if (cell==null)
						continue;
					// Empty header cells are skipped; every other header cell must be text,
					// or getStringCellValue throws here.
					String title = cell.getStringCellValue().trim();
					CoreLogger.info("Reading :  " + title);

					// Matching ignores case and the first matching name wins; a column missing
					// from the header leaves its index -1, so that value stays empty.
					if (title.equalsIgnoreCase(elem1)) {
						colName=colIx;
						CoreLogger.info("Found :  " + title);
					}
					else if (title.equalsIgnoreCase(elem2)) {
						colType=colIx;
						CoreLogger.info("Found :  " + title);
					}
					else if (title.equalsIgnoreCase(elem3)) {
						colNr=colIx;
						CoreLogger.info("Found :  " + title);						
					}
				} // for all the columns
			}
			
			// Keep the element list
			ThreeElementGroupList edl = new ThreeElementGroupList();

			// Now read the rows
			CoreLogger.info("Scanning Row 3+ " );
			// The loop starts after the header row and stops before getLastRowNum, the closing
			// "end" row of the sheet.
			for(int rowIx =minRowIx+2;rowIx<maxRowIx;rowIx++) {
				XSSFRow row1 =worksheet.getRow(rowIx);
				
				if (row1!=null) {
					String name="";
					String type="";
					String nr="";
					
					int minColIx=row1.getFirstCellNum();
					int maxColIx=row1.getLastCellNum();
					for(int colIx=minColIx; colIx<maxColIx; colIx++) {
						XSSFCell cell=row1.getCell(colIx);
						String value = getCellValue(rowIx,colIx,cell);
						
						if (colIx==colName)
							name=value;
						else if (colIx==colType)
							type=value;
						else if (colIx==colNr)
							nr=value;
					}
					
					// The local copy shadows the field so the anonymous class can capture it.
					final String sheetName = this.sheetName;
					edl.addElement(name, type, nr, new NvpConversion() {
						
						@Override
						public NameValuePair<String, String> convertToNvp(ThreeElementGroup teg) {
							// For the literal map the key is elem2 and the value elem3.
							if (sheetName.equals(_SHEET_NAME_RULESET_LITERAL_MAP_)){
								return new NameValuePair<String, String>(teg.getElem2(), teg.getElem3());
							}
								
							if (sheetName.equals(_SHEET_NAME_ELEM_DESC_)) {
								// For element descriptions the key is elem2 plus elem3 without
								// leading zeros, and the value is elem1.
								String name = teg.getElem2()+EbcdicUtils.removeLeadingZeros(teg.getElem3());
								return new NameValuePair<String, String>(name, teg.getElem1());
								}
							CoreLogger.warning("Unknown Sheet Name : " +sheetName);
							// Any other sheet name yields a null pair after logging a warning.
							return null;
						}
					});
					
				} // if valid row
			} // for all the rows
			support.getPrintWriter().print(GsonHelper.toJsonFormatted(edl));
		}
		else CoreLogger.warning("Unable to find : " + sheetName);
		
		return new TaskStatus();
	}// execute.
	
	
	/**
	 * Return a clean String from the cell.
	 * 
	 * @param rowIx the row index, used for the warning
	 * @param colIx the column index, used for the warning
	 * @param cell  the cell to read
	 * @return the trimmed cell text, or an empty string if it cannot be read
	 */
	public String getCellValue(int rowIx, int colIx, XSSFCell cell) {
		String value="";

		// Any failure, including a null cell or a non-text cell, gives an empty string and a
		// warning with row and column.
		try {
			return cell.getStringCellValue().trim();
		} catch (Throwable e) {
			value="";
			CoreLogger.warning("Unable to read element [" + rowIx + "," + colIx + "]");
		}

		return value;
	}// getCellValue
	
	
	
	

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.midadex.framework.standalone.IStandaloneTask#isRunOnce()
	 */
	@Override
	public boolean isRunOnce() {
		return false;
	}// isRunOnce

	
	@Override
	public boolean isAlwaysExecute() {
		return false;
	}


}// CtsThreeElementExel
