/*
 * Builds cell styles for a single workbook: each getter creates a new XSSFCellStyle, usually with
 * a new font, in the workbook given to the constructor, sets its font, fill, borders and
 * alignment, and returns it. Nothing is cached, so every call adds another style and font to the
 * workbook; code that formats many cells alike should call a getter once and reuse the result.
 */
package com.midadex.lang.poi;

import com.midadex.lang.poi.constants.ExcelConstants;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelStyleCollection implements ExcelConstants {
	/**
	 * Every style and font is created inside this workbook, so the returned styles only suit cells
	 * of this same workbook.
	 */
	private final XSSFWorkbook workBook;

	public ExcelStyleCollection(XSSFWorkbook workBook) {
		this.workBook = workBook;
	}

	/**
	 * Only the look of a link is set here, an underlined blue font plus the medium right border
	 * the body styles share; the link target has to be attached to the cell separately.
	 */
	public XSSFCellStyle getHyperlinkStyle() {
		XSSFCellStyle hlinkstyle = workBook.createCellStyle();
		XSSFFont hlinkfont = workBook.createFont();
		hlinkfont.setUnderline(XSSFFont.U_SINGLE);
		hlinkfont.setColor(IndexedColors.BLUE.index);
		hlinkstyle.setBorderRight(BorderStyle.MEDIUM);
		hlinkstyle.setFont(hlinkfont);
		return hlinkstyle;
	}

	/**
	 * Body cell style: text wraps and sits at the top-left, and the medium right border keeps
	 * columns visually separated.
	 */
	public XSSFCellStyle getStyleDefault() {
		XSSFCellStyle style;
		style = workBook.createCellStyle();
		style.setWrapText(true);
		style.setAlignment(HorizontalAlignment.LEFT);
		style.setBorderRight(BorderStyle.MEDIUM);
		style.setVerticalAlignment(VerticalAlignment.TOP);
		return style;
	}

	/**
	 * Closes a table from below with a medium top border; unlike the other body styles it has no
	 * right border.
	 */
	public XSSFCellStyle getStyleBottom() {
		XSSFCellStyle style;
		style = workBook.createCellStyle();
		style.setWrapText(true);
		style.setAlignment(HorizontalAlignment.LEFT);
		style.setBorderTop(BorderStyle.MEDIUM);
		return style;
	}

	/**
	 * Same as the default style except that no vertical alignment is set, so the library's default
	 * bottom alignment applies.
	 */
	public XSSFCellStyle getStyleFirstColumn() {
		XSSFCellStyle style;
		style = workBook.createCellStyle();
		style.setWrapText(true);
		style.setAlignment(HorizontalAlignment.LEFT);
		style.setBorderRight(BorderStyle.MEDIUM);
		return style;
	}

	/**
	 * Rockwell 12 pt bold with the usual medium right border.
	 */
	public XSSFCellStyle getStyleBold() {
		XSSFCellStyle style;
		style = workBook.createCellStyle();
		XSSFFont font = workBook.createFont();
		font.setFontHeightInPoints((short) 12);
		font.setFontName("Rockwell");
		font.setBold(true);
		XSSFFont boldFont = workBook.createFont();
		boldFont.setBold(true);
		style.setFont(font);
		style.setBorderRight(BorderStyle.MEDIUM);
		return style;
	}

	/**
	 * Bold and italic are set to false explicitly rather than left at the font defaults.
	 */
	public XSSFCellStyle getStyleCourier() {
		XSSFCellStyle style;
		style = workBook.createCellStyle();
		XSSFFont font = workBook.createFont();
		font.setFontHeightInPoints((short) 10);
		font.setFontName("Courier New");
		font.setBold(false);
		font.setItalic(false);
		style.setFont(font);
		style.setBorderRight(BorderStyle.MEDIUM);
		return style;
	}

	/**
	 * Serif 10 pt in red; getStyleGreen below differs only in the font colour.
	 */
	public XSSFCellStyle getStyleRed() {
		XSSFCellStyle style;
		style = workBook.createCellStyle();
		XSSFFont font = workBook.createFont();
		font.setFontHeightInPoints((short) 10);
		font.setFontName("Serif");
		font.setColor(IndexedColors.RED.getIndex());
		font.setBold(false);
		font.setItalic(false);
		style.setFont(font);
		style.setBorderRight(BorderStyle.MEDIUM);
		return style;
	}

	public XSSFCellStyle getStyleGreen() {
		XSSFCellStyle style;
		style = workBook.createCellStyle();
		XSSFFont font = workBook.createFont();
		font.setFontHeightInPoints((short) 10);
		font.setFontName("Serif");
		font.setColor(IndexedColors.GREEN.getIndex());
		font.setBold(false);
		font.setItalic(false);
		style.setFont(font);
		style.setBorderRight(BorderStyle.MEDIUM);
		return style;
	}

	/**
	 * Title banner: a solid custom fill, no borders, centred text in a 36 pt bold white Rockwell
	 * font.
	 */
	public XSSFCellStyle getMainTitleStyle() {
		XSSFCellStyle style = workBook.createCellStyle();
		// Fill colour as three bytes in red, green, blue order.
		byte[] rgb = new byte[] { 42, 73, 121 };
		XSSFColor fillColor = new XSSFColor(rgb);
		style.setFillForegroundColor(fillColor);
		// The fill colour is only painted when the pattern is SOLID_FOREGROUND; without it the
		// cell shows no fill.
		style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		style.setBorderLeft(BorderStyle.NONE);
		style.setBorderRight(BorderStyle.NONE);
		style.setBorderTop(BorderStyle.NONE);
		style.setBorderBottom(BorderStyle.NONE);
		style.setVerticalAlignment(VerticalAlignment.CENTER);
		style.setAlignment(HorizontalAlignment.CENTER);
		XSSFFont font = workBook.createFont();
		font.setFontHeightInPoints((short) 36);
		font.setFontName("Rockwell");
		font.setBold(true);
		font.setColor(IndexedColors.WHITE.getIndex());
		style.setFont(font);
		return style;
	}

	/**
	 * Like the main title style but with no fill and a smaller 14 pt bold Rockwell font in the
	 * default colour.
	 */
	public XSSFCellStyle getVersionTitleStyle() {
		XSSFCellStyle style = workBook.createCellStyle();
		style.setBorderLeft(BorderStyle.NONE);
		style.setBorderRight(BorderStyle.NONE);
		style.setBorderTop(BorderStyle.NONE);
		style.setBorderBottom(BorderStyle.NONE);
		style.setVerticalAlignment(VerticalAlignment.CENTER);
		style.setAlignment(HorizontalAlignment.CENTER);
		XSSFFont font = workBook.createFont();
		font.setFontHeightInPoints((short) 14);
		font.setFontName("Rockwell");
		font.setBold(true);
		style.setFont(font);
		return style;
	}

	/**
	 * Table header style: custom solid fill, bold Rockwell 12 pt, centred, thick top and right
	 * borders, medium bottom border and no left border.
	 */
	public XSSFCellStyle getTableTitleStyle() {
		XSSFCellStyle titleRow2Style = workBook.createCellStyle();
		XSSFFont titleRowFont = workBook.createFont();
		titleRowFont.setFontHeightInPoints((short) 12);
		titleRowFont.setFontName("Rockwell");
		titleRowFont.setBold(true);
		// Java bytes are signed, so components above 127 need a cast; 249 wraps to -7, which
		// XSSFColor reads back as the unsigned value 249.
		byte[] rgb = new byte[] { (byte) 249, (byte) 214, (byte) 102 };
		XSSFColor fillColor = new XSSFColor(rgb);
		titleRow2Style.setFillForegroundColor(fillColor);
		titleRow2Style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		titleRow2Style.setBorderLeft(BorderStyle.NONE);
		titleRow2Style.setBorderRight(BorderStyle.THICK);
		titleRow2Style.setBorderTop(BorderStyle.THICK);
		titleRow2Style.setBorderBottom(BorderStyle.MEDIUM);
		titleRow2Style.setFont(titleRowFont);
		titleRow2Style.setVerticalAlignment(VerticalAlignment.CENTER);
		titleRow2Style.setAlignment(HorizontalAlignment.CENTER);
		return titleRow2Style;
	}

}
