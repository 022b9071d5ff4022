/*
 * Builds an activity table in an XLSX file by loading a template workbook, filling its
 * placeholders and appending rows from structured phases and activities to the first sheet, then
 * mirrors the workbook as HTML and writes it to filePath. saveAsExcel keeps a fixed order: it
 * derives the version from the file name, loads the template (which captures the #TITLE and
 * #CONTENT cell styles and the #CONTENT row into fields), and then, for each activity, adds an
 * optional phase header row and a block of rows sized by the activity's outputs. The style and row
 * fields are instance state written by loadTemplateAndCopy and read by the row building and by
 * HtmlEmitter.
 */
package com.midadex.lang.poi.task;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.mining.StructuredActivity;
import com.midadex.framework.mining.StructuredEnumeration;
import com.midadex.framework.mining.StructuredList;
import com.midadex.framework.mining.StructuredPhase;
import com.midadex.framework.mining.StructuredWorkProduct;
import com.midadex.framework.utilities.FileUtilities;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelEmitter implements CoreConstants {

	/**
	 * Highest column index written per row, so each row gets cells 0 to 8, columns A to I.
	 */
	private static final int _MAX_COLS = 8;

	private CellStyle referenceSectionCellStyle = null;
	private CellStyle referenceCellStyle = null;
	/**
	 * Row index of the template's #CONTENT cell, passed to HtmlEmitter; stays null if the template
	 * has none.
	 */
	private Integer referenceStartRowIndex = null;
	private String version = "unknown";
	
	public void saveAsExcel(final String filePath,
			final StructuredList<StructuredPhase> structuredPhaseList,
			final StructuredList<StructuredActivity> structuredActivityList,
			final String templatePath,
			final int linesToCopy,
			final PrintWriter outMirror
			) throws Exception {
		
		//extract version
		String name = StringUtils.substringAfterLast(StringUtils.substringBeforeLast(filePath, "."),"/");
		// The version is the run of trailing digits and dots in the base file name, e.g.
		// "out/plan-2.1.xlsx" gives "2.1"; a name ending in a letter gives "".
		version="";
		for (int p=name.length()-1;p>=0;p--) {
			char c = name.charAt(p);
			if (c=='.' || (c>='0' && c<='9')) {
				version = c + version;
			} else {
				break;
			}
		}
	
		// Must follow the version extraction, because the #VERSION placeholder is replaced during
		// loading.
		XSSFWorkbook workbook = loadTemplateAndCopy(templatePath, filePath, linesToCopy);
		XSSFSheet sheet = workbook.getSheetAt(0);
		
		// Appending starts at row linesToCopy - 1, clamped to 0, e.g. 5 gives row index 4.
		int rowNum = Math.max(0, linesToCopy - 1);

		// Phases are keyed by the text after the first space, e.g. "Phase 3" gives "3"; a phase
		// key without a space is never emitted.
		Map<String, StructuredWorkProduct> mapPhases = new HashMap<String, StructuredWorkProduct>();
		for (StructuredWorkProduct sp : structuredPhaseList) {
			String key2 = sp.getPhase().getKey();
			if (key2.contains(" ")) {
				String key = StringUtils.substringAfter(key2, " ");
				mapPhases.put(key, sp);
			}
		}

		for (StructuredWorkProduct sa : structuredActivityList) { 

			// An activity key "Activity 3.2" gives "3", matching the phase keyed "3".
			String key = StringUtils.substringAfter(StringUtils.substringBefore(sa.getActivity().getKey(), "."), " ");

			List<StructuredEnumeration> dependencyList = sa.getDependencyList();
			Set<String> tools = sa.getTools();
			Set<String> roles = sa.getRoles();

			if (mapPhases.containsKey(key)) {
				StructuredWorkProduct sp = mapPhases.get(key);
				// Removing the entry emits each phase header only once, before its first matching
				// activity.
				mapPhases.remove(key);
				Row row = sheet.createRow(rowNum++);
				int colNum = 0;
				// The header row holds key + ".0" and the phase content in the section style.
				row.setRowStyle(referenceSectionCellStyle);
				
				Cell cell = row.createCell(colNum++);
				cell.setCellValue(key + ".0");
				cell.setCellStyle(referenceSectionCellStyle);
				
				Cell cell1 = row.createCell(colNum++);
				cell1.setCellValue(sp.getPhase().getContent());
				cell1.setCellStyle(referenceSectionCellStyle);
			}

			Row row = null;
			int topRow = rowNum;
			// The row count equals the number of outputs, with at least one row so that row is
			// set for the getCell calls below.
			int maxRows = Math.max(1, getMaxRows(dependencyList, tools, roles));
			for (int p = 0; p < maxRows; p++) {
				XSSFRow rowSub = sheet.createRow(rowNum++);
				if (row == null) {
					row = rowSub;
				}
				// Filling every column up to _MAX_COLS means the getCell calls below never hit a
				// missing cell.
				for (int c=0;c<=_MAX_COLS;c++) {
					Cell cell = rowSub.createCell(c);
					cell.setCellStyle(referenceCellStyle);
				}
			}

			// Column A
			if (maxRows > 1) {
				// Each single-value column is merged vertically across the activity's block when
				// it spans more than one row.
				addMergeRow(sheet, topRow, topRow + maxRows - 1, 0, 0);
			}
			Cell cell = row.getCell(0);
			cell.setCellStyle(referenceCellStyle);
			cell.setCellValue("");

			// Column B
			if (maxRows > 1) {
				addMergeRow(sheet, topRow, topRow + maxRows - 1, 1, 1);
			}
			Cell cell1 = row.getCell(1);
			cell1.setCellStyle(referenceCellStyle);
			cell1.setCellValue(StringUtils.substringAfter(sa.getActivity().getKey(), " "));


			// Column C
			if (maxRows > 1) {
				addMergeRow(sheet, topRow, topRow + maxRows - 1, 2, 2);
			}
			Cell cell2 = row.getCell(2);
			cell2.setCellStyle(referenceCellStyle);
			cell2.setCellValue("");

			// Column D
			if (maxRows > 1) {
				addMergeRow(sheet, topRow, topRow + maxRows - 1, 3, 3);
			}
			Cell cell3 = row.getCell(3);
			cell3.setCellStyle(referenceCellStyle);
			// Keeps the text after the first ':', trimmed, e.g. "Task: Review plan" gives "Review
			// plan".
			cell3.setCellValue(StringUtils.substringAfter(sa.getActivity().getContent(), ":").trim());


			// Column E
			if (maxRows > 1) {
				addMergeRow(sheet, topRow, topRow + maxRows - 1, 4, 4);
			}
			if (dependencyList != null) {
				int numRow=0;
				Cell cell4 = row.getCell(4); 
				cell4.setCellStyle(referenceCellStyle);

				// Inputs are joined by newlines into the one merged cell of column E.
				StringBuffer sb = new StringBuffer();
				for (StructuredEnumeration se : sa.getDependencyList()) {
					if (se.getSpecification().equalsIgnoreCase("input")) { //input
						if (sb.length() != 0) {
							sb.append("\n");
						}
						sb.append(se.getContent());
					}
				}

				cell4.setCellValue(sb.toString());


				// print outputs
				numRow = 0;
				// Every dependency is checked for outputs.
				for (int p=0;p<dependencyList.size();p++) {
					if (p<dependencyList.size()) {
						StructuredEnumeration se = dependencyList.get(p);
						
						if (se.getSpecification().equalsIgnoreCase("output")) { //output
							// The n-th output goes to sheet row topRow + n, with its content in
							// column F and its responsible party in column G, so those columns are
							// left unmerged.
							Row rowSub = sheet.getRow(topRow + numRow);
							Cell cell_A = rowSub.getCell(5);
							Cell cell_B = rowSub.getCell(6);

							cell_A.setCellStyle(referenceCellStyle);
							cell_A.setCellValue(se.getContent());

							cell_B.setCellStyle(referenceCellStyle);
							cell_B.setCellValue(se.getResponsible());


							numRow++;
						}
					}
				}
			}

			// Column H
			if (maxRows > 1) {
				addMergeRow(sheet, topRow, topRow + maxRows - 1, 7, 7);
			}
			Cell cell4 = row.getCell(7);
			StringBuffer sb = new StringBuffer();
			// Column H lists the tools, joined by newlines.
			for (String role : sa.getTools()) {
				if (sb.length() != 0) {
					sb.append("\n");
				}
				sb.append(role);
			}
			cell4.setCellValue(sb.toString());


			// Column I
			if (maxRows > 1) {
				addMergeRow(sheet, topRow, topRow + maxRows - 1, 8, 8);
			}
			Cell cell5 = row.getCell(8);
			StringBuffer sb1 = new StringBuffer();
			for (String role : sa.getRoles()) {
				if (sb1.length() != 0) {
					sb1.append("\n");
				}
				sb1.append(role);
			}
			cell5.setCellValue(sb1.toString());

		}
		
		HtmlEmitter htmlEmitter = new HtmlEmitter();
		// Runs before the write, on the same in-memory workbook, and uses the #CONTENT row index
		// captured from the template.
		htmlEmitter.mirrorAsHtml(structuredPhaseList, 
				structuredActivityList, 
				workbook, 
				referenceStartRowIndex,
				outMirror
				);


		// The workbook is written to filePath; write errors are logged and rethrown to the caller.
		try {
			FileOutputStream outputStream = new FileOutputStream(filePath);
			workbook.write(outputStream);
			outputStream.close();
			workbook.close();
		} catch (FileNotFoundException e) {
			CoreLogger.captureException(e);
			throw e;
		} catch (IOException e) {
			CoreLogger.captureException(e);
			throw e;
		}

	}

	private void addMergeRow(XSSFSheet sheet, 
			int topRow, 
			int bottomRow, 
			int firstCol, 
			int lastCol) {
		try {
			// A merge that fails, e.g. by overlapping an existing region, is only logged and those
			// cells stay unmerged.
			sheet.addMergedRegion(new CellRangeAddress(topRow, bottomRow, firstCol, lastCol));
		} catch (Exception e) {
			CoreLogger.println(e.getMessage());
			// overlapping region
		}

	}

	/**
	 * Counts only dependencies whose specification is exactly "output"; tools and roles do not
	 * change the result, and an empty list gives 0, which the caller raises to 1.
	 */
	public int getMaxRows(
			List<StructuredEnumeration> dependencyList, 
			Set<String> tools, 
			Set<String> roles
			) {
		int outputs = 0;
		for (StructuredEnumeration se : dependencyList) {
			if (se.getSpecification().equals("input")) { //input
			} else if (se.getSpecification().equals("output")) { //outputs
				outputs++;
			}
		}

		return outputs;
	}

	private int getSize(final Set<String> set) {
		// A null set counts as size 0.
		if (set != null) {
			return set.size();
		}
		return 0;
	}

	private XSSFWorkbook loadTemplateAndCopy(
			final String templatePath, 
			final String targetPath, 
			final int linesToCopy) 
					throws Exception {


		XSSFWorkbook workbook = new XSSFWorkbook(FileUtilities.getValidC14nPath(templatePath));
		XSSFSheet sheet = workbook.getSheetAt(0);

		// Until #CONTENT is found, string cells are checked for placeholders and only the first
		// match per cell is handled; every cell after it, in the same row included, is blanked and
		// given the content style.
		for (Row row : sheet) {
			for (Cell cell : row) {
				if (referenceCellStyle == null) {
					if (cell.getCellType().equals(CellType.STRING)) {	
						String stringCellValue = cell.getStringCellValue();
						if (stringCellValue.toUpperCase().contains("#VERSION")) {
							cell.setCellValue(stringCellValue.replace("#VERSION", version));
						} else if (stringCellValue.toUpperCase().contains("#SOURCE")) {
							cell.setCellValue(stringCellValue.replace("#SOURCE", 
									StringUtils.substringBeforeLast(
											StringUtils.substringAfterLast(targetPath, "/"), ".") + ".ppt"));
						} else if (stringCellValue.toUpperCase().contains("#DATETIME")) {
							cell.setCellValue(stringCellValue.replace("#DATETIME", new Date().toString()));
						} else if (stringCellValue.equalsIgnoreCase("#TITLE")) {
							// POI cell styles are shared workbook objects, so turning off wrapping
							// here affects every cell that uses this style.
							referenceSectionCellStyle = cell.getCellStyle();
							referenceSectionCellStyle.setWrapText(false);
						} else if (stringCellValue.equals("#CONTENT")) {
							referenceCellStyle = cell.getCellStyle();
							referenceStartRowIndex = cell.getRowIndex();
							referenceCellStyle.setWrapText(true);
							referenceCellStyle.setVerticalAlignment(VerticalAlignment.TOP);
							referenceCellStyle.setAlignment(HorizontalAlignment.LEFT);
						}
					}
				} else {
					cell.setCellStyle(referenceCellStyle);
					cell.setCellValue("");
				}
				// Each visited cell has its formula cleared by setting a null formula.
				cell.setCellFormula(null);
			}
		}
	
		// remove from the end so indices do not shift
		for (int i=sheet.getNumMergedRegions()-1;i>=0;i--) {
			sheet.removeMergedRegion(i);
		}
		return workbook;
	}
}
