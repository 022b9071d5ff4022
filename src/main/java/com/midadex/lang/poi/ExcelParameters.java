package com.midadex.lang.poi;

import org.apache.poi.ss.util.WorkbookUtil;

/**
 * The name of the sheet a workbook is written to and the title above its table; both start as
 * the name given, the sheet name made fit for Excel (at most 31 characters, none of []:*?/\).
 */
public class ExcelParameters {
	/**
	 * Final, so setTitle never changes the sheet name, and the title keeps any characters the
	 * sheet name lost.
	 */
	private final String sheetName;
	private String title;

	public ExcelParameters(String name) {
		this.sheetName = WorkbookUtil.createSafeSheetName(name);
		this.title = name;
	}

	public String getSheetName() {
		return sheetName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
