/*
 * Builds a ColumnData from the selected sheets by column index. On the title row, each non-empty
 * cell becomes the key for its column. On every other row, each non-empty cell is added as a value
 * for its column. The result is written as formatted JSON to target-path in after.
 */
package com.midadex.lang.poi.task;

import com.midadex.framework.container.ColumnData;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.lang.poi.SheetData;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * Excel XSSF as Json Implementation
 */
public class ExcelXSSFColumnDataImpl extends ExcelXSSFBase {
	
	final ColumnData cd = new ColumnData();

	void processWorksheet(ITaskSupport support, SheetData sheetData) {
		Integer titleRow = Integer.parseInt(support.getParameterValue("title-row"));
		
		for (int col = sheetData.getMinColIx(); col < sheetData.getMaxColIx(); col++) {
			
			  String stringValue = sheetData.getStringValue(col);
			
			// A failure while reading or storing one cell is logged with its column index, and the
			// loop moves on to the next column.
			try {
			  
			  if (!stringValue.isEmpty()) {

			  
			  // Rows above the title row are stored as values, just like rows below it.
			  if (sheetData.getRowIx() == titleRow) {
				  cd.addKey(col, stringValue);
			  } else {
				  cd.addValue(col, stringValue);
			  }
			  
			  }
			} catch (Throwable e) {
				CoreLogger.showWarning("Error Reading Cell column", col);
			}

		}

	}

	@Override
	protected void after(ITaskSupport support) throws IOException {
		PrintWriter outJson = support.getSupplementalPrintWriter("target-path");
		outJson.print(GsonHelper.toJsonFormatted(cd) );
		support.flushAndClose(outJson);
	}

	public boolean isRunOnce() {
		return false;
	}

	public boolean isAlwaysExecute() {
		return false;
	}

	protected void before() {

	}

}
