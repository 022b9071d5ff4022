/*
 * Reads a CSV stream line by line, splits each line on the quote-comma-quote separator into text
 * cells, and writes the cells into a single-sheet XLSX file at the "target-path" supplemental
 * path. execute builds the row matrix and the title parameters, then generateXSSFExcel lays out
 * the sheet in a fixed order: merged title in row 0, version text in row 1, the table from row 2
 * with column 0 as a styled margin, a bottom border row, and finally column auto-sizing. A
 * TableRegion computed once from the matrix is passed to every layout step to place its cells. Any
 * exception while building or writing is logged and turns into a FAILURE task status.
 */
package com.midadex.lang.poi.task;

import com.midadex.framework.TaskResultState;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.build.VersionNumber;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.string.HyperLinkedString;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.utilities.TimingUtilities;
import com.midadex.lang.poi.ExcelParameters;
import com.midadex.lang.poi.ExcelStyleCollection;
import com.midadex.lang.poi.TableRegion;
import com.midadex.lang.poi.constants.ExcelConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.common.usermodel.HyperlinkType;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.ss.SpreadsheetVersion;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import org.apache.poi.xssf.usermodel.XSSFHyperlink;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Imports a CSV export of an Excel file into an Excel file
 * 
 *
 */
public class Csv2XlsxImpl implements IStandaloneTask, CoreConstants, ExcelConstants {

	/**
	 * Prints the elapsed time after each build stage of generateXSSFExcel.
	 */
	final TimingUtilities tu = new TimingUtilities(false);

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {

		// One inner list per source line; rows may differ in length, and getColCount later takes
		// the widest.
		List<List<HyperLinkedString>> sourceMatrix = new ArrayList<List<HyperLinkedString>>();
		String targetFilePath = support.getSupplementalFileCanonicalPath("target-path");

		FileWalker fw = new FileWalker(support.getSource().getStream());
		while (fw.hasNext()) {
			String line = fw.next();
			List<HyperLinkedString> row = new ArrayList<HyperLinkedString>();
			sourceMatrix.add(row);

			// For a line "a","b","c" the split yields "a, b and c" with the quote kept only on the
			// first and last pieces, which the two branches below strip; a line without the
			// separator becomes one cell.
			for (String cell : line.split("\",\"")) {
				if (cell.startsWith("\"")) {
					String text = StringUtils.substringAfter(cell, "\"");
					row.add(new HyperLinkedString(text, null, _TEXT_FONT_));
				} else if (cell.endsWith("\"")) {
					String text = StringUtils.substringBeforeLast(cell, "\"");
					row.add(new HyperLinkedString(text, null, _TEXT_FONT_));
				} else {
					row.add(new HyperLinkedString(cell, null, _TEXT_FONT_));
				}
			}
		}
		fw.close();
		String title = support.getParameterValue("parameter-document-title");
		ExcelParameters excelParameters = new ExcelParameters(support.getFileName());
		excelParameters.setTitle(title);
		TaskStatus status = new TaskStatus();
		// generateXSSFExcel signals any failure by returning false; otherwise the status keeps its
		// default result.
		if (!generateXSSFExcel(sourceMatrix, targetFilePath, excelParameters)) {
			status.setResult(TaskResultState.FAILURE);
		}
		return status;
	}

	/**
	 * Write new document
	 * 
	 * @param sourceMatrix
	 * @param targetFilePath
	 * @param excelParameters
	 * @return false if the document could not be written
	 */
	public boolean generateXSSFExcel(final List<List<HyperLinkedString>> sourceMatrix, final String targetFilePath,
			final ExcelParameters excelParameters) {
		try {
			tu.printElapsedTime("start");
			CoreLogger.showStatus("Writing File Path", targetFilePath);

			// Creates the parent directories first, e.g. "out/sheets/a.xlsx" creates "out/sheets";
			// only '/' is treated as a separator.
			String parentPath = StringUtils.substringBeforeLast(targetFilePath, "/");
			File dir = new File(parentPath);
			dir.mkdirs();

			XSSFWorkbook workBook = new XSSFWorkbook();
			ExcelStyleCollection styles = new ExcelStyleCollection(workBook);
			
			// Computed before any content because the title, version, table, bottom row and
			// auto-sizing steps all position their cells from this region.
			TableRegion tableRegion = getTableRegion(sourceMatrix);
			XSSFSheet sheet = workBook.createSheet(excelParameters.getSheetName());
			tu.printElapsedTime("Create XSSFSheet");

			buildMainTitle(styles, tableRegion, sheet, excelParameters.getTitle());

			// Only the first row's width is used here, not the widest row; it places the version
			// cell in buildVersionTitle.
			int rowCount = sourceMatrix.size();

			int colCount;
			if (rowCount != 0) {
				colCount = sourceMatrix.get(0).size();
			} else {
				colCount = 0;
			}
			tu.printElapsedTime("buildMainTitle");

			buildVersionTitle(styles.getVersionTitleStyle(), tableRegion, sheet, colCount);
			tu.printElapsedTime("buildVersionTitle");

			buildMainTable(sourceMatrix, workBook, styles, tableRegion, sheet);
			tu.printElapsedTime("buildMainTable");

			// Runs after all rows exist so the widths reflect the final content.
			autoSizeColumns(tableRegion, sheet);

			// Write the output to a file
			FileOutputStream fileOutputStream = new FileOutputStream(targetFilePath);

			workBook.write(fileOutputStream);
			fileOutputStream.close();
			workBook.close();
			tu.printElapsedTime("end");
			return true;
		} catch (Exception ex) {
			// Every failure, including a failed write, is logged and reported to the caller as
			// false; execute then returns a failure status.
			CoreLogger.println(ex.getMessage() + "Exception in try");
			return false;
		}
	}

	private void autoSizeColumns(TableRegion tableRegion, XSSFSheet sheet) {
		// The bound is the number of cells in the first table row, which is the margin cell plus
		// the padded columns, e.g. 5 table columns give indices 0 to 5.
		for (int col = 0; col < sheet.getRow(tableRegion.getRowStart()).getPhysicalNumberOfCells(); col++) {
			sheet.autoSizeColumn(col);
		}
	}

	private void buildMainTable(List<List<HyperLinkedString>> sourceMatrix, XSSFWorkbook workBook,
			ExcelStyleCollection styles, TableRegion tableRegion, XSSFSheet sheet) {

		// Counts source rows written; adding the region's start row gives the sheet row.
		int tableRowNum = 0;
		SpreadsheetVersion.EXCEL2007.getMaxCellStyles();

		// Write Main Table
		for (List<HyperLinkedString> row : sourceMatrix) {

			XSSFRow currentRow = sheet.createRow(tableRowNum
					+ tableRegion.getRowStart());

			// 1st Column is empty
			XSSFCell xssfCell0 = currentRow.createCell(0);
			// Column 0 gets only the first-column style and no value, since table data starts at
			// the region's start column.
			xssfCell0.setCellStyle(styles.getStyleFirstColumn());

			if (tableRowNum == 0) {
				// The first source row, the header, is 35 points high, which is 700 in POI units.
				currentRow.setHeight(getPoiRowHeight(35));
			}

			// Incremented before the cells are written, so inside the cell loop a value of 1 means
			// the header row; the 4450th source row keeps only its margin cell and the loop stops
			// there, so at most 4449 rows get data.
			if (++tableRowNum >= 4450) {
				CoreLogger.showError("Max Entries in Excel Reached", tableRowNum);
				break;
			}

			int colNum = 0;
			for (HyperLinkedString cell : row) {

				XSSFCell xssfCell = currentRow.createCell(colNum
						+ tableRegion.getColStart());
				// A null entry is written as an empty string with no style.
				if (cell != null) {
					xssfCell.setCellValue(cell.getText());

					// Apply styles
					String color = cell.getColor();
					String font = cell.getFont();
					
					// Exactly one style is applied, in this order: any font other than the text
					// font (a null font included) gets Courier, then a colour, then bold, then a
					// link, then the header style, else the default; a colour other than red or
					// green leaves the cell unstyled.
					if (!_TEXT_FONT_.equalsIgnoreCase(font)) {
						xssfCell.setCellStyle(styles.getStyleCourier());						
					} else if (color != null) {
						if (color.equalsIgnoreCase("red")) {
							xssfCell.setCellStyle(styles.getStyleRed());
						} else if (color.equalsIgnoreCase("green")) {
							xssfCell.setCellStyle(styles.getStyleGreen());
						}
					} else if (cell.isBold()) {						
						xssfCell.setCellStyle(styles.getStyleBold());								
					} else if (cell.getHref() != null) {	
						// The href becomes the address of a FILE-type link on the cell.
						CreationHelper createHelper = workBook.getCreationHelper();
						XSSFHyperlink link = (XSSFHyperlink) createHelper.createHyperlink(HyperlinkType.FILE);
						link.setAddress(cell.getHref());
						xssfCell.setHyperlink(link);
						xssfCell.setCellStyle(styles.getHyperlinkStyle());								
					} else if (tableRowNum == 1) {
						xssfCell.setCellStyle(styles.getTableTitleStyle());
					} else {
						xssfCell.setCellStyle(styles.getStyleDefault());
					}
				} else {
					xssfCell.setCellValue("");
				}

				colNum++;
			}


			// We need at least tableMaxColumns for xssfCell Styling
			for (; colNum < tableRegion.getColCount(); colNum++) {

				XSSFCell xssfCell = currentRow.createCell(colNum
						+ tableRegion.getColStart());
				xssfCell.setCellValue("");
				xssfCell.setCellStyle(styles.getStyleDefault());
			}
		}

		// Adds the bottom-styled row at the region's end row, over the table columns only and not
		// the margin column.
		addEmptyLine(styles.getStyleBottom(), tableRegion, sheet, tableRowNum);
	}

	private TableRegion getTableRegion(List<List<HyperLinkedString>> sourceMatrix) {
		// Rows 0 and 1 hold the title and the version, and column 0 is the margin, so the table
		// starts at row 2, column 1.
		int rowStart = 2;
		int colStart = 1;
		// Width of the widest source row, 0 for an empty matrix.
		int colCount = getColCount(sourceMatrix);
		int rowCount = getRowCount(sourceMatrix);

		return new TableRegion(rowStart, rowCount, colStart, colCount);
	}

	/**
	 * Build a caption at the very top
	 * 
	 * @param styles
	 * @param tableRegion
	 * @param sheet
	 * @param title
	 */
	private void buildMainTitle(ExcelStyleCollection styles,
			TableRegion tableRegion, XSSFSheet sheet, String title) {
		int rowStart = 0;
		XSSFRow row = sheet.createRow(rowStart);
		// 100 points high, which is 2000 in POI units.
		row.setHeight(getPoiRowHeight(100));

		XSSFCell xssfCell0 = row.createCell(0);
		xssfCell0.setCellValue("");

		// Each cell of the table's column span gets the title style so that the whole merged area
		// renders alike.
		for (int p = tableRegion.getColStart(); p < tableRegion.getColEnd(); p++) {
			XSSFCell cell = row.createCell(p);
			cell.setCellStyle(styles.getMainTitleStyle());
		}

		// A title over a single column has nothing to merge with.
		if (tableRegion.getColEnd() - 1 > tableRegion.getColStart()) {
			CellRangeAddress cellRange = new CellRangeAddress(
					rowStart, 
					rowStart, 
					tableRegion.getColStart(),
					tableRegion.getColEnd() - 1);

			sheet.addMergedRegion(cellRange);
		}

		// The title goes into the leftmost cell of the span, which is the cell a merged region
		// displays.
		row.getCell(tableRegion.getColStart()).setCellValue(title);

	}

	private void buildVersionTitle(XSSFCellStyle mainTitleStyle,
			TableRegion tableRegion, XSSFSheet sheet, int colCount) {

		int rowStart = 1;
		XSSFRow row = sheet.createRow(rowStart);
		row.setHeight(getPoiRowHeight(30));

		// Placed one column past the first row's width, e.g. a 3-cell first row puts it in column
		// 4, just right of table columns 1 to 3.
		XSSFCell xssfCellTitle = row.createCell(colCount + 1);
		xssfCellTitle.setCellStyle(mainTitleStyle);
		xssfCellTitle.setCellValue(VersionNumber.getVersionAndDate());

		new CellRangeAddress(
				rowStart, 
				rowStart, 
				tableRegion.getColStart(),
				tableRegion.getColEnd()
				);
	}

	/**
	 * POI row heights are in twentieths of a point, so 35 gives 700; inputs above 1638 overflow
	 * the short.
	 */
	private short getPoiRowHeight(int height) {
		return (short) (20 * height);
	}

	/**
	 * Add and empty row
	 * 
	 * @param styleBottom
	 * @param tableRegion
	 * @param sheet
	 * @param rowNum
	 */
	private void addEmptyLine(XSSFCellStyle styleBottom, TableRegion tableRegion, XSSFSheet sheet, int rowNum) {

		// The row index comes from the region's end row, not from rowNum.
		XSSFRow currentRow = sheet.createRow(tableRegion.getRowEnd());
		for (int p = 0; p < tableRegion.getColCount(); p++) {
			XSSFCell xssfCell = currentRow.createCell(p + tableRegion.getColStart());
			xssfCell.setCellValue("");
			xssfCell.setCellStyle(styleBottom);
		}
	}

	private int getRowCount(List<List<HyperLinkedString>> sourceMatrix) {
		return sourceMatrix.size();
	}

	/**
	 * The maximum row length, so short rows are padded up to this width in buildMainTable.
	 */
	private int getColCount(List<List<HyperLinkedString>> sourceMatrix) {
		int count = 0;
		for (List<HyperLinkedString> list : sourceMatrix) {
			count = Math.max(count, list.size());
		}
		return count;
	}

	/**
	 * Add an image
	 * 
	 * @param workbook
	 * @param fileType
	 * @param rowNum
	 * @param drawing
	 * @param imageName
	 * @throws IOException
	 */
	private static void insertImageToCell(final Workbook workbook, final String fileType, int rowNum,
			final Drawing drawing, final String imageName) throws IOException {

		// Loads a classpath resource as PNG bytes and anchors it one cell wide in column 1,
		// spanning from the row above rowNum to rowNum.
		InputStream is = Csv2XlsxImpl.class.getClassLoader().getResourceAsStream(imageName);

		byte[] inputImageBytes = IOUtils.toByteArray(is);

		int inputImagePictureID = workbook.addPicture(inputImageBytes, Workbook.PICTURE_TYPE_PNG);
		is.close();

		ClientAnchor anchor = null;
		// "xls" gets an HSSF anchor; any other file type gets an XSSF anchor.
		if (fileType.equals("xls")) {
			anchor = new HSSFClientAnchor();
		} else {
			anchor = new XSSFClientAnchor();
		}

		anchor.setCol1(1);
		anchor.setCol2(2);
		anchor.setRow1(rowNum - 1);
		anchor.setRow2(rowNum);

		drawing.createPicture(anchor, inputImagePictureID);
	}

	@Override
	public boolean isRunOnce() {
		return false;
	}

	@Override
	public boolean isAlwaysExecute() {
		return false;
	}

}
