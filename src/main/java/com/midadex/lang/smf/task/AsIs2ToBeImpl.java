/*
 * Reads an Excel workbook from the task source, picks one worksheet and walks the simple shapes in
 * its drawing layer, treating each shape's text as a process step name. The text is normalised,
 * passed through a fixed set of renamings and dropped if it is in setExclude. Each remaining step
 * is looked up through ToBeProcess, which is connected to the database first, and written as one
 * row of an HTML table of step, actor and to-be description. A step that cannot be found still
 * gets a row, with an empty actor and description, and an error is logged. Failures while reading
 * the workbook are logged rather than thrown.
 */
package com.midadex.lang.smf.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.html.HtmlBorderedTable;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlRow;
import com.midadex.framework.jpa.ToBeProcess;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.StringUtilities;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFShape;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFSimpleShape;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class AsIs2ToBeImpl implements IStandaloneTask, CoreConstants {

	/**
	 * Shape labels that are not process steps; shape text that equals an entry here, after
	 * normalising and renaming, produces no row.
	 */
	private static Set<String> setExclude = new HashSet<>();

	static {
		setExclude.add("USER");
		setExclude.add("");
		setExclude.add("");
		setExclude.add("");
		setExclude.add("");
		setExclude.add("SNOW");
		setExclude.add("");
		setExclude.add("LIVE");
		setExclude.add("LIVE");
		setExclude.add("LIVE");
		setExclude.add("");
		setExclude.add("YES");
		setExclude.add("");
		setExclude.add("SRC");
		setExclude.add("MAXIMO");
		setExclude.add("SIT TESTERS");
		setExclude.add("APPS TEAM");
		setExclude.add("");
	}

	/**
	 * Minimum length a line must exceed before addSoftLineBreaks looks for a space at or after
	 * this position to break at.
	 */
	private static final int _SOFT_BREAK_LENGTH_ = 40;

	public TaskStatus execute(ITaskSupport support) {

		ToBeProcess toBeProcess = new ToBeProcess("");
		// Must run before the loop, because every kept shape calls loadByProcessStep on this same
		// object.
		toBeProcess.connectToDb(support);

		String fileName = support.getFileName();

		// A name starting with "~" is skipped entirely: no workbook is read and no HTML is
		// printed.
		if (!fileName.startsWith("~")) {

			XSSFShape shape;

			try {

				HtmlRoot html = HtmlHelper.getRoot(fileName, support.getPrintWriter());
				HtmlBorderedTable htmlTable = html.addTable(new String[] { "Process Step", "Actor", "To Be Description" });

				XSSFWorkbook workbook = (XSSFWorkbook) WorkbookFactory.create(support.getSource().getStream());
				// If getWorkSheet finds no matching sheet it returns null, so the next call
				// throws; the catch below logs it, and the table is never printed.
				XSSFSheet worksheet = getWorkSheet(workbook);

				XSSFDrawing drawing = worksheet.getDrawingPatriarch();
				// A sheet without a drawing still prints the table, with only its header row.
				if (drawing != null) {
					for (Iterator<XSSFShape> it = drawing.getShapes().iterator(); it.hasNext();) {

						// Rebuilt for each shape; keys are the exact normalised shape text and
						// values are the step names used for lookup, e.g. "ANALYZE REQUIREMENT"
						// becomes "Analyse Requirement". Matching is case-sensitive.
						Map<String, String> mapNames = new HashMap<>();
						
						shape = it.next();

						// Shapes of any other XSSFShape subtype, such as connectors, pictures or
						// groups, are ignored.
						if (shape instanceof XSSFSimpleShape) {

							XSSFSimpleShape item = (XSSFSimpleShape) shape;

							// The result is the key compared against mapNames and setExclude.
							String text = StringUtilities.normalizeSpace(item.getText()).trim();
							
							text = text.replace("", " ");
							
							mapNames.put("CREATE ITERATION PLAN AND SCHEDULE TO COORDINATE DELIVERY", "Create Iteration Plan and Schedule to Coordinate to Schedule Delivery");
							mapNames.put("ASSIGN TO DEVELOPERS/ANALYST", "Assign To Developers/ Analyst");
							mapNames.put("ANALYZE REQUIREMENT", "Analyse Requirement");
							mapNames.put("MANUAL UNIT TESTING", "Manual Unit Tests");
							mapNames.put("PREPARE MOP (AND DEPLOYMENT FILES, SCHEDULE)","Prepare MOP");
							
							mapNames.put("CREATE ITERATION PLAN AND SCHEDULE TO COORDINATE DELIVERY","Create Iteration Plan and Schedule to Coordinate to Schedule Delivery");
							mapNames.put("CREATE ITERATION PLAN AND SCHEDULE TO COORDINATE DELIVERY","Create Iteration Plan and Schedule to Coordinate to Schedule Delivery");
							mapNames.put("CREATE ITERATION PLAN AND SCHEDULE TO COORDINATE DELIVERY","Create Iteration Plan and Schedule to Coordinate to Schedule Delivery");
							
							
							// Renaming happens before the exclusion test, so setExclude is checked
							// against the renamed text.
							if(mapNames.containsKey(text)) {
								text = mapNames.get(text);
							}
							
							if (text.matches("") || setExclude.contains(text) || text.isEmpty()) {
								continue;
							}
							CoreLogger.showStatus("XSSFSimpleShape : ", text);
							// A single toBeProcess object is reused for every shape, and addRow
							// reads its step, actor and to-be fields.
							if (toBeProcess.loadByProcessStep(text)) {
								addRow(toBeProcess, htmlTable);
							} else {
								// The fields are overwritten before addRow so that this row does
								// not show the actor and description left over from the previous
								// shape.
								toBeProcess.setPROCESS_STEP(text);
								toBeProcess.setACTOR("");
								toBeProcess.setTO_BE("");
								addRow(toBeProcess, htmlTable);
								CoreLogger.showError("Unable to Find", text);
							}
						}
					}
				}
				// Output is written only after every shape has been handled; an exception earlier
				// in the try means nothing is printed.
				html.print();
			} catch (Throwable e) {
				CoreLogger.warning("Error Processing : " + fileName);
				CoreLogger.captureException(e);
			}
		}
		return new TaskStatus();
	}

	/**
	 * Returns the first sheet, in workbook order, whose name passes the contains test, or null
	 * when none does.
	 */
	public XSSFSheet getWorkSheet(XSSFWorkbook workbook) {

		for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
			if (workbook.getSheetName(i).contains("")) {
				return workbook.getSheetAt(i);
			}
		}
		return null;
	}

	/**
	 * Step text is title-cased, the actor is written as stored, and the description goes inside a
	 * pre element so that the newlines added by addSoftLineBreaks show as line breaks.
	 */
	public void addRow(ToBeProcess toBeProcess, HtmlBorderedTable htmlTable) {
		HtmlRow htmlRow;
		htmlRow = htmlTable.addRow();
		htmlRow.addCell().addContent(formatText(toBeProcess.getPROCESS_STEP()));
		htmlRow.addCell().addContent(toBeProcess.getACTOR());
		htmlRow.addCell().addPre().addContent(addSoftLineBreaks(toBeProcess.getTO_BE()));
	}

	/**
	 * Lower-casing first means toTitleCase never sees the original capitals, so an all-caps step
	 * is treated the same as a lower-case one.
	 */
	public String formatText(String text) {
		return StringUtilities.toTitleCase(text.toLowerCase());
	}
	
	/**
	 * Returns "" for a missing cell; for a cell that holds a number, POI's getStringCellValue
	 * throws instead.
	 */
	public String getCellValue(XSSFRow row, int colIx) {
		XSSFCell cell;
		cell = row.getCell(colIx);
		if (cell != null) {
			return cell.getStringCellValue().replaceAll("", "").trim();
		} else {
			return "";
		}
	}

	/**
	 * Breaks each line at the first space found at or after position 40 and repeats on the trimmed
	 * rest. For example, a 50-character line with a space at index 45 becomes its first 45
	 * characters, a newline, then the last 4 characters. A line with no such space is kept whole,
	 * and null input gives "".
	 */
	private String addSoftLineBreaks(String ruleText) {

		int index;
		String fullLine, line;
		StringBuffer sb = new StringBuffer();

		if (ruleText != null) {

			fullLine = StringUtilities.normalizeSpace(ruleText).trim();

			String[] ss = fullLine.split("\n");
			for (String s : ss) {
    
				line = s;

				while (line.length() > _SOFT_BREAK_LENGTH_) {
					index = line.indexOf(" ", _SOFT_BREAK_LENGTH_);
					if (index == -1) {
						break;
					}
					sb.append(StringUtils.substring(line, 0, index));
					sb.append("\n");
					line = StringUtils.substring(line, index).trim();
				}
				sb.append(line);
			}
		}
		return sb.toString();
	}

	private String getSanatizedCellText(int col, XSSFRow row) {
		String text;
		if (col != -1) {
			text = sanatize(getCellValue(row, col)).trim();
		} else {
			text = null;
		}
		return text;
	}

	private String sanatize(String text) {

		while (text.trim().endsWith(".")) {
			text = StringUtils.substringBeforeLast(text, ".").trim();
		}

		return text.trim();
	}

	public boolean isRunOnce() {
		return false;
	}

	public boolean isAlwaysExecute() {
		return false;
	}
}
