/*
 * Loads abbreviation pairs from the selected sheets into the abbreviations data held by the
 * BusinessMappingData instance. On the title row, both configured cells become keys for their
 * column indexes. Each later row with both cells populated adds a pair. At the end, the whole data
 * object is written as formatted JSON to target-path.
 */
package com.midadex.lang.poi.task;

import com.midadex.framework.container.BusinessMappingData;
import com.midadex.framework.container.NameValueListPairData;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.lang.poi.SheetData;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * Excel XSSF abbreviations to Json
 */
public class ExcelXSSFAbbreviationsImpl extends ExcelXSSFBase {

	private final BusinessMappingData businessData = BusinessMappingData.getInstance();	
	/**
	 * nvpd is fetched from businessData when the task is constructed, and every key and pair is
	 * added to it.
	 */
	private final NameValueListPairData nvpd = businessData.getAbbreviationsData();
	
	void processWorksheet(ITaskSupport support, SheetData sheetData) {
		Integer titleRow = Integer.parseInt(support.getParameterValue("title-row"));
		Integer colVariabeName = Integer.parseInt(support.getParameterValue("variable-name-column"));
		Integer colBusinessName = Integer.parseInt(support.getParameterValue("business-name-column"));
		
		// The loop makes maxColIx - minColIx passes; a row with no cells, where both bounds are
		// -1, makes none.
		for (int col = sheetData.getMinColIx(); col < sheetData.getMaxColIx(); col++) {
			
			String nameVariable = sheetData.getStringValue(colVariabeName);
			String nameBusiness = sheetData.getStringValue(colBusinessName);
			
			if (nameVariable != null && nameBusiness != null) {
				if (!nameVariable.isEmpty() && !nameBusiness.isEmpty()) {
					
					// The title row supplies keys, later rows supply pairs, and rows above the
					// title row add nothing.
					if (sheetData.getRowIx() == titleRow) {
						nvpd.addKey(colVariabeName, nameVariable);
						nvpd.addKey(colBusinessName, nameBusiness);
					} else {
						if (sheetData.getRowIx() > titleRow) {
							nvpd.addNameValuePair(nameVariable, nameBusiness);
						} else {
							// skip in title rows;
						}
					}
				}
			}
			
		}

	}

	protected void before() { }

	protected void after(ITaskSupport support) throws IOException {
		PrintWriter outJson = support.getSupplementalPrintWriter("target-path");
		outJson.print(GsonHelper.toJsonFormatted(nvpd) );
		support.flushAndClose(outJson);
	}

}
