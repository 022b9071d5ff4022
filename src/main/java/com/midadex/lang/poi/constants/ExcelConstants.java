/*
 * Holds cell size limits and font names as shared constants, which classes implementing this
 * interface use without qualification.
 */
package com.midadex.lang.poi.constants;

public interface ExcelConstants {

	public static final int _MAX_CELL_LENGTH_ = 20000;
	public static final int _MAX_CELL_CHARACTER_WIDTH_ = 150;
	
	public static final String _TEXT_FONT_ = "Serif";
	public static final String _COURIER = "Courier New";
	
}
