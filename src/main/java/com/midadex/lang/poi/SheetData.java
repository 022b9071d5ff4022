/*
 * Keeps the reading state for one worksheet: the sheet, its file and sheet names, row and column
 * bounds, a span and a current row index, all set from outside through setters. getStringValue
 * turns one cell of the current row into text. The class itself reads only worksheet and rowIx;
 * the other bounds are stored for callers, and the fields are package-private so code in the same
 * package can also reach them directly.
 */
package com.midadex.lang.poi;

import com.midadex.framework.log.CoreLogger;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.apache.poi.xssf.usermodel.XSSFSheet;

public class SheetData {
	XSSFSheet worksheet;
	String fileName;
	String sheetName;
	int minRowIx;
	int maxRowIx;
	int minColIxFirstRow;
	int minColIx;
	int maxColIx;
	/**
	 * Row that getStringValue reads from; callers move it before each read.
	 */
	int rowIx;
	int span;

	public String getSheetName() {
		return sheetName;
	}

	public void setSheetName(String sheetName) {
		this.sheetName = sheetName;
	}

	public XSSFSheet getWorksheet() {
		return worksheet;
	}

	public void setWorksheet(XSSFSheet worksheet) {
		this.worksheet = worksheet;
	}

	public int getRowIx() {
		return rowIx;
	}

	public void setRowIx(int rowIx) {
		this.rowIx = rowIx;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setMinRowIx(int minRowIx) {
		this.minRowIx = minRowIx;
	}

	public void setMaxRowIx(int maxRowIx) {
		this.maxRowIx = maxRowIx;
	}

	public void setMinColIxFirstRow(int minColIxFirstRow) {
		this.minColIxFirstRow = minColIxFirstRow;
	}

	public void setMinColIx(int minColIx) {
		this.minColIx = minColIx;
	}

	public void setMaxColIx(int maxColIx) {
		this.maxColIx = maxColIx;
	}

	public void setSpan(int span) {
		this.span = span;
	}

	public int getMinRowIx() {
		return minRowIx;
	}

	public int getMaxRowIx() {
		return maxRowIx;
	}

	public int getMinColIxFirstRow() {
		return minColIxFirstRow;
	}

	public int getMinColIx() {
		return minColIx;
	}

	public int getMaxColIx() {
		return maxColIx;
	}

	public int getSpan() {
		return span;
	}

	/**
	 * Returns null for a missing cell, for any exception including a missing row, and for types
	 * other than numeric, blank and string, which are also logged; blank gives "".
	 */
	public String getStringValue(int col) {
		try {
			XSSFCell cell;
			cell = worksheet.getRow(rowIx).getCell(col);
			// If cell has never been set return null
			if (cell == null) {
				return null;
			}
			CellType type = cell.getCellType();
			switch (type) {
			case NUMERIC: {
				XSSFCellStyle style = cell.getCellStyle();
				String formatString = style.getDataFormatString();
				String s = Double.toString(cell.getNumericCellValue());
				// With the "General" format a whole number loses its trailing ".0": 3.0 becomes
				// "3", while 3.5 stays "3.5"; other formats keep "3.0".
				if (formatString.equals("General")
						&& s.endsWith(".0")) {
					return StringUtils.substringBeforeLast(s,
							".0");
				} else {
					return s;
				}
			}
			case BLANK:
				return "";
			case STRING: {
				StringBuffer sb = new StringBuffer();
				XSSFRichTextString richStr = cell
						.getRichStringCellValue();
				String _s = cell.getStringCellValue();
				int length = _s.length();
				int lengthRTS = richStr.length();
				// The mismatch is only logged; the loop still walks the rich-text length, so a
				// shorter plain string makes charAt throw and the method return null.
				if (length != lengthRTS) {
					CoreLogger.showError(
							"Rich Text String different than String Value",
							_s);
				}
				// Struck-out characters are left out
				for (int p = 0; p < lengthRTS; p++) {
					XSSFFont font = richStr.getFontAtIndex(p);
					// A position without its own font counts as not struck out and is kept.
					if (font == null || !font.getStrikeout()) {
						sb.append(_s.charAt(p));
					}
				}
				;
				return sb.toString();
			}
			default:
				CoreLogger.showError("Uncaptured Type", type);
			}
			;
		} catch (Throwable e) {
			return null;
		}
		;
		return null;
	}
}
