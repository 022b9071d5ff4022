/*
 * Runs once for each tokenized program and adds one row to a static list shared across calls. The
 * first file clears the list, and the last file writes it out. Because the list is static, rows
 * survive between the calls of one run, and the first-file reset keeps them out of the next run.
 * The writing happens only at the last file, so the HTML, CSV and workbook all hold the same rows
 * in the order the programs arrived.
 */
package com.midadex.common.legacy.tools.reports.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.html.HtmlBorderedTable;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlRow;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Measures each tokenized program: lines, tokens, instructions, conditions and the cyclomatic
 * complexity (conditions + 1). After the last program the table of all of them is written as
 * HTML ("target-path"), CSV ("target-csv") and Excel ("target-xlsx").
 */
public class GenerateMetricsImpl implements IStandaloneTask, CoreConstants {

	/**
	 * These are the column headings, in the order of the values of each row. The HTML table, the
	 * CSV header and the first sheet row all use this array.
	 */
	private static final String[] TITLES = { "Case", "Program", "Lines", "Tokens", "Instructions", "Conditions", "Cyclomatic Complexity" };

	/**
	 * Each element these names retain counts as one decision point.
	 */
	private static final String[] CONDITIONALS = { "if", "when", "case", "while", "until", "else-if", "elseif", "elsif" };

	/**
	 * The list is static so that rows from earlier files stay until the last file writes them.
	 */
	private static final List<Object[]> rows = new ArrayList<Object[]>();

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		if (support.isFirstFile()) {
			rows.clear();
		}
		ASTList elements = new ASTDocument(support.getSource().getStream()).getElementList();
		// The count is taken once and used for two columns, so 4 conditions give a cyclomatic
		// complexity of 5.
		int conditions = elements.retain(CONDITIONALS).size();
		// The values must follow the order of TITLES. The Integer counts become numeric cells in
		// addRow, and the case and file names become text.
		rows.add(new Object[] { support.getCaseName(), support.getFileName(), elements.retain(new String[] { "eol", "lf" }).size(),
			elements.size(), elements.retainWithAttributes("token-type", new String[] { "instruction" }).size(), conditions,
			conditions + 1 });

		// All three outputs are written only here, so they appear only once the run reaches its
		// last file.
		if (support.isLastFile()) {
			PrintWriter outHtml = support.getSupplementalPrintWriter("target-path");
			HtmlRoot htmlRoot = HtmlHelper.getRoot("Metrics", outHtml);
			HtmlBorderedTable table = htmlRoot.addTable(TITLES);
			PrintWriter outCsv = support.getSupplementalPrintWriter("target-csv");
			outCsv.println(String.join(",", TITLES));
			XSSFWorkbook workbook = new XSSFWorkbook();
			XSSFSheet sheet = workbook.createSheet("metrics");
			addRow(sheet, TITLES);
			for (Object[] row : rows) {
				HtmlRow htmlRow = table.addRow();
				List<String> cells = new ArrayList<String>();
				for (Object cell : row) {
					htmlRow.addCell().addContent(cell);
					cells.add(String.valueOf(cell));
				}
				outCsv.println(String.join(",", cells));
				addRow(sheet, row);
			}
			htmlRoot.print();
			support.flushAndClose(outHtml);
			support.flushAndClose(outCsv);
			File xlsx = support.getSupplementalFile("target-xlsx");
			// The parent folders are created first because FileOutputStream fails when its folder
			// is missing.
			xlsx.getAbsoluteFile().getParentFile().mkdirs();
			try (OutputStream out = new FileOutputStream(xlsx)) {
				workbook.write(out);
			}
			workbook.close();
		}
		return new TaskStatus();
	}

	private static void addRow(XSSFSheet sheet, Object[] values) {
		// The physical row count serves as the next index because rows are created one after
		// another with no gaps: the header takes row 0 and the first program takes row 1.
		XSSFRow row = sheet.createRow(sheet.getPhysicalNumberOfRows());
		for (int ix = 0; ix < values.length; ix++) {
			// Integer values become numeric cells so that they can be sorted and summed. Anything
			// else becomes text through String.valueOf, and null becomes "null".
			if (values[ix] instanceof Integer) {
				row.createCell(ix).setCellValue((Integer) values[ix]);
			} else {
				row.createCell(ix).setCellValue(String.valueOf(values[ix]));
			}
		}
	}

	@Override
	public boolean isRunOnce() {
		return false;
	}

	@Override
	public boolean isAlwaysExecute() {
		return true;
	}
}
