/*
 * Builds one tab-separated row for each rule, holding the rule number, the outcome, "IF condition
 * THEN statement" and the symbolic logic, and prints it to two writers, the second with the rule's
 * tracing appended. When the target names a supplemental file, the row is also added to the first
 * sheet of an xlsx workbook, which is read back from disk and written out whole for each rule. The
 * counter in ccRuleCount, shared across calls, numbers the rows and decides when a new workbook is
 * started.
 */
package com.midadex.business.rules.logic.excel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.SortedMap;
import java.util.SortedSet;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import com.midadex.business.rules.logic.metrics.RuleMetrics;
import com.midadex.business.rules.trace.RuleTrace;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.data.DataDivisionModelList;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.rules.RuleComposite;
import com.midadex.framework.trace.TraceLogger;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.vertex.Graph;

/**
 * Writes one rule as a numbered BRE row, in program text or with the business names of its variables, with and without
 * its tracing.
 */
public class ExcelGenerator {

	private final ITaskSupport support;

	public ExcelGenerator(ITaskSupport support) {
		this.support = support;
	}

	public void generateExcel(DisplayType displayType, String target, TreeResolverConfig trc, RuleComposite rule,
			SortedMap<String, SortedSet<String>> mapLabels, RuleMetrics ruleMetrics, Graph graphRules, TraceLogger traceLogger,
			PrintWriter out, PrintWriter outWithTracing, ContentContainer<Integer> ccRuleCount, DataDivisionModelList ddml,
			RuleTrace ruleTrace) throws IOException {
		// The counter is incremented before it is used, so the first call gives Rule 1 and the
		// order of calls sets the numbering.
		ccRuleCount.setValue(ccRuleCount.getValue() + 1);
		String row = "Rule " + ccRuleCount.getValue() + "\t" + text(displayType, trc, rule.getOutcome()) + "\t" + "IF "
				+ text(displayType, trc, rule.getConditionText()) + " THEN " + text(displayType, trc, rule.getStatement()) + "\t"
				+ rule.getSymbolicLogic();
		out.println(row);
		// A null tracing becomes an empty last column.
		outWithTracing.println(row + "\t" + (rule.getTracing() == null ? "" : rule.getTracing()));
		File file = support.getSupplementalFile(target);
		if (file != null) {
			// The first rule of a run starts a new workbook, each later one adds its row.
			try (XSSFWorkbook workbook = ccRuleCount.getValue() == 1 || !file.isFile() ? new XSSFWorkbook()
					: new XSSFWorkbook(new FileInputStream(file))) {
				// A new workbook has no sheets, so the Rules sheet is created once and reused
				// afterwards.
				Sheet sheet = workbook.getNumberOfSheets() == 0 ? workbook.createSheet("Rules") : workbook.getSheetAt(0);
				// The new row goes after the existing rows: with rows 0 to 2 present, it becomes
				// row 3.
				Row xlsRow = sheet.createRow(sheet.getPhysicalNumberOfRows());
				// Each tab-separated field becomes one cell, in order.
				String[] cells = row.split("\t");
				for (int i = 0; i < cells.length; i++)
					xlsRow.createCell(i).setCellValue(cells[i]);
				// Parent directories are created first so that a file under a new path can be
				// written.
				file.getAbsoluteFile().getParentFile().mkdirs();
				try (OutputStream os = new FileOutputStream(file)) {
					workbook.write(os);
				}
			}
		}
	}

	private String text(DisplayType displayType, TreeResolverConfig trc, String text) {
		if (displayType == DisplayType.PROGRAM_TEXT)
			return text;
		StringBuilder sb = new StringBuilder();
		// Splits before and after each character that is neither a word character nor a hyphen, so
		// CUST-ID stays whole; "A-B > 1" gives A-B, space, >, space and 1, and both A-B and 1 are
		// replaced by their business text.
		for (String token : text.split("(?<=[^\\w-])|(?=[^\\w-])"))
			sb.append(token.matches("[\\w-]+") ? trc.getBusinessText(token) : token);
		return sb.toString();
	}
}
