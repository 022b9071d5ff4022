/*
 * Prints diagnostics for the workbook at a fixed relative path: counts, every cell style, every
 * font, then each row of the first sheet with its cells. Style text comes from a chain of calls:
 * getStyleContent(Cell) passes the cell's style to getStyleContent(CellStyle), which adds the font
 * and style indexes to getBackgroundColor's fill description. Missing cells or styles print
 * "none".
 */
package com.midadex.lang.poi.task;

import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.TransitionalConstants;

import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;

import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Color;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFColor;

/**
 * Find Excel Cell Fill Colors<br>
 */

public class ReadExcelColorHavingTint implements TransitionalConstants {

    /**
     * Describe the style of a cell, or "none" for a missing cell
     */
    private static String getStyleContent(Cell cell) throws Exception {
        // Returns "none" for a null cell without touching its style.
        String fillColorString = "none";

        // Get Cell then Style
        if (cell != null) {
            CellStyle cellStyle = cell.getCellStyle();
            fillColorString = getStyleContent(cellStyle);
        }
        return fillColorString;
    }

    /**
     * Describe fill color, font index and style index of a cell style, or "none" for a missing style
     */
    public static String getStyleContent(CellStyle cellStyle) {
        // Result form, for example "[255, 68, 114, 196] fontIndexAsInt:0 cellStyletIndex:15", or
        // just "none" for a null style such as an unformatted row.
        String fillColorString = "none";
        if (cellStyle != null) {
            fillColorString = getBackgroundColor(cellStyle);
            fillColorString += " fontIndexAsInt:" + cellStyle.getFontIndexAsInt();
            fillColorString += " cellStyletIndex:" + cellStyle.getIndex();
        }
        return fillColorString;
    }

    /**
     * Get Background Fill Color of Cell Style<br>
     * Reports the RGB Triplet of HSSFColour Instances<br>
     * Considers Tinting of XSSFClour Instances<br>
     */
    public static String getBackgroundColor(CellStyle cellStyle) {
        String fillColorString = "none";
        // In POI the fill foreground color is the colour used for a solid cell fill, so it is the
        // one reported.
        Color color = cellStyle.getFillForegroundColorColor();
        if (color instanceof XSSFColor) {
            XSSFColor xssfColor = (XSSFColor) color;
            // A null ARGB returns early, because the indexing below would otherwise fail.
            byte[] argb = xssfColor.getARGB();
            if (argb == null) {
                return fillColorString;
            }
            // Bytes are in alpha, red, green, blue order. The & 0xFF mask turns Java's signed
            // bytes into 0-255, so byte -1 prints as 255.
            fillColorString = "[" + (argb[0] & 0xFF) + ", " + (argb[1] & 0xFF) + ", " + (argb[2] & 0xFF) + ", " + (argb[3] & 0xFF) + "]";
            if (xssfColor.hasTint()) {
                fillColorString += " * " + xssfColor.getTint();
                // getRGBWithTint returns three bytes, so the tinted result reuses the original
                // alpha in front of them. The output looks like "[a, r, g, b] * tint = [a, r', g',
                // b']".
                byte[] rgb = xssfColor.getRGBWithTint();
                fillColorString += " = [" + (argb[0] & 0xFF) + ", " + (rgb[0] & 0xFF) + ", " + (rgb[1] & 0xFF) + ", " + (rgb[2] & 0xFF) + "]";
            }
        } else if (color instanceof HSSFColor) {
            HSSFColor hssfColor = (HSSFColor) color;
            // The triplet holds shorts that are already 0-255, so no masking is needed, and no
            // alpha is reported.
            short[] rgb = hssfColor.getTriplet();
            fillColorString = "[" + rgb[0] + ", " + rgb[1] + ", " + rgb[2] + "]";
        }
        // Any other color type, no fill color, or one without an ARGB value reports "none".
        return fillColorString;
    }

    /**
     * Test Driver<br>
     *
     * @param args
     * @throws Exception
     */
    public static void main(String[] args) throws Exception {

        // Get Files
        File f = new File("../../../tmp/workbook.xlsx");
        // The relative path is resolved against the working directory, so the result depends on
        // where the program is started.
        String canonicalPath = f.getCanonicalPath();
        CoreLogger.println(canonicalPath);
        Workbook workbook = WorkbookFactory.create(new FileInputStream(canonicalPath));
        Sheet sheet = workbook.getSheetAt(0);
        sheet.getColumnWidth(0);

        // Loop
        CoreLogger.println("+++ WORKBOOK :  numberOfFontsAsInt:" + workbook.getNumberOfFontsAsInt() + " firstVisibleTab:" + workbook.getFirstVisibleTab() + " numCellStyles:" + workbook.getNumCellStyles());
        // Style indexes run from 0 to getNumCellStyles() - 1, so every style in the workbook is
        // printed, used or not.
        for (int p = 0; p < workbook.getNumCellStyles(); p++) {
            CellStyle cellStyle = workbook.getCellStyleAt(p);
            CoreLogger.println("+++ CELL STYLE : " + getStyleContent(cellStyle));
        }
        for (int p = 0; p < workbook.getNumberOfFontsAsInt(); p++) {
            Font font = workbook.getFontAt(p);
            CoreLogger.println("+++ FONT :  charSet:" + font.getCharSet()
                    + " color:" + font.getColor()
                    + " fontHeightInPoints:" + font.getFontHeightInPoints()
                    + " fontName:" + font.getFontName()
                    + " indexAsInt:" + font.getIndexAsInt()
                    + " typeOffset:" + font.getTypeOffset()
                    + " bold:" + font.getBold()
                    + " italic:" + font.getItalic()
                    + " strikeout:" + font.getStrikeout()
                    + " fontHeight:" + font.getFontHeight());
        }
        Iterator<Row> it = sheet.iterator();
        while (it.hasNext()) {
            Row row = it.next();
            // getRowStyle returns null for a row without its own formatting, which prints as
            // "none".
            CoreLogger.println("+++ ROW :  height:" + row.getHeight()
                    + " height-points:" + row.getHeightInPoints()
                    + " firstCellNum:" + row.getFirstCellNum()
                    + " lastCellNum:" + row.getLastCellNum()
                    + " outlineLevel:" + row.getOutlineLevel()
                    + " physicalNumberOfCells:" + row.getPhysicalNumberOfCells()
                    + " rowNum:" + row.getRowNum()
                    + " zeroHeight:" + row.getZeroHeight()
                    + " style:" + getStyleContent(row.getRowStyle()));
            // A row iterator yields only cells that physically exist, so cells never created are
            // not listed.
            Iterator<Cell> iterator = row.iterator();
            while (iterator.hasNext()) {
                Cell cell = iterator.next();
                // toString prints the cell's content, followed by the cell's style and fill
                // description.
                CoreLogger.println("Cell=" + cell.getAddress() + " " + cell.toString() + " " + getStyleContent(cell));
            }
        }
    }
}
