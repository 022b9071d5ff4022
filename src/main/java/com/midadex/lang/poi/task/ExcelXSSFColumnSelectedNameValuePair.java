/*
 * Collects name-value pairs from the name-column and value-column of each row below title-row in
 * the selected sheets. Names are trimmed and values shortened, and all pairs are written as
 * formatted JSON to target-path at the end.
 */
package com.midadex.lang.poi.task;

import com.midadex.framework.container.NameValueListPairData;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.lang.poi.SheetData;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * Excel XSSF selected name and value columns to Json
 */
public class ExcelXSSFColumnSelectedNameValuePair extends ExcelXSSFBase {
	
	  private final NameValueListPairData nvpd = new NameValueListPairData();
	  
	 void processWorksheet(ITaskSupport support, SheetData sheetData) {
		Integer titleRow = Integer.parseInt(support.getParameterValue("title-row"));
		Integer colName = Integer.parseInt(support.getParameterValue("name-column"));
		Integer colValue = Integer.parseInt(support.getParameterValue("value-column"));
		
			
			String nameName = sheetData.getStringValue(colName);
			String nameValue = sheetData.getStringValue(colValue);
			
			// Both cells must be non-null and non-empty before any cleaning happens.
			if (nameName != null && nameValue != null && !nameName.isEmpty() && !nameValue.isEmpty()) {
             	String nameVariableClean = nameName.trim();
				String nameValueClean = cleanText(nameValue);	
				// Only rows below the title row add pairs, and a value that trims to empty is
				// dropped.
				if (sheetData.getRowIx() != titleRow && sheetData.getRowIx() > titleRow) {
					if (!nameValueClean.isEmpty()) {
					  nvpd.addNameValuePair(nameVariableClean, nameValueClean);
					}
				}
			}
		}

	/**
	 * Text longer than 600 characters is cut at the first space at or after index 600, or at 600
	 * when there is none, then trimmed; case is left unchanged. For example, a 650-character value
	 * with no space from index 600 onward keeps its first 600 characters.
	 */
	public String cleanText(String nameBusiness) {
		
		String stringToProcess;
		
		if (nameBusiness.length() > 600) {
			int pos = nameBusiness.indexOf( " " , 600);
			
			if (pos != -1) {
				stringToProcess = nameBusiness.substring(0,pos);
			} else {
				stringToProcess = nameBusiness.substring(0,600);
			}
		} else {
			stringToProcess = nameBusiness;
		}
		return stringToProcess.trim();
	}

	protected void before() { }

	protected void after(ITaskSupport support) throws IOException {
		PrintWriter outJson = support.getSupplementalPrintWriter("target-path");
		outJson.print(GsonHelper.toJsonFormatted(nvpd) );
		support.flushAndClose(outJson);
	}

}
