/*
 * Collects one name-value pair per data row of the selected sheets and writes all the pairs as
 * formatted JSON to the target-path writer when the task ends. The name comes from the
 * variable-name column and the value from the business-name column. Rows at or above title-row add
 * nothing. When clean-text is "true", the value is shortened and title-cased first.
 */
package com.midadex.lang.poi.task;

import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.utilities.ListNameValuePair;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.lang.poi.SheetData;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * Excel XSSF to Json name value pairs
 */
public class ExcelXSSF2JsonImpl extends ExcelXSSFBase {
	
	/**
	 * Length beyond which cleanText cuts a business name.
	 */
	private static final int _MAX_LENGTH_ = 120;
	private ListNameValuePair map = new ListNameValuePair();

	void processWorksheet(ITaskSupport support, SheetData sheetData) {
		// The three parameters are parsed again for every row; a non-numeric value throws
		// NumberFormatException.
		Integer titleRow = Integer.parseInt(support.getParameterValue("title-row"));
		Integer colVariabeName = Integer.parseInt(support.getParameterValue("variable-name-column"));
		Integer colBusinessName = Integer.parseInt(support.getParameterValue("business-name-column"));
		
		String nameVariable = sheetData.getStringValue(colVariabeName);
		String nameBusiness = sheetData.getStringValue(colBusinessName);
		
		// Both cells must be non-null and non-empty; a whitespace-only name passes this check and
		// is trimmed to an empty key.
		if (nameVariable != null && nameBusiness != null) {
			if (!nameVariable.isEmpty() && !nameBusiness.isEmpty()) {
				
				String nameVariableClean = nameVariable.trim();
				
				 final String nameBusinessClean;
				 
				if (support.getParameterValue("clean-text").equals("true")) {
					nameBusinessClean = cleanText(nameBusiness);
				} else {
					nameBusinessClean = nameBusiness;
				}

				if (sheetData.getRowIx() != titleRow) {
					
					if (sheetData.getRowIx() > titleRow) {
						map.addNameValuePair(nameVariableClean, nameBusinessClean);
					} else {
						// skip in title rows;
					}
				}
			}
		}
	}

	/**
	 * Text longer than 120 characters is cut at the first space at or after index 120, or at 120
	 * when there is no such space. The result is then trimmed, lowercased and title-cased. For
	 * example, a 130-character name with a space at index 125 keeps its first 125 characters.
	 */
	public String cleanText(String nameBusiness) {
		
		String stringToProcess;
		
		if (nameBusiness.length() > _MAX_LENGTH_) {
			int pos = nameBusiness.indexOf( " " , _MAX_LENGTH_);
			
			if (pos != -1) {
				stringToProcess = nameBusiness.substring(0,pos);
			} else {
				stringToProcess = nameBusiness.substring(0,_MAX_LENGTH_);
			}
		} else {
			stringToProcess = nameBusiness;
		}
		return StringUtilities.toTitleCase(stringToProcess.trim().toLowerCase());
	}

	protected void before() { }

	protected void after(ITaskSupport support) throws IOException {
		PrintWriter outJson = support.getSupplementalPrintWriter("target-path");
		outJson.print(GsonHelper.toJsonFormatted(map) );
		support.flushAndClose(outJson);
	}

}
