/*
 * Reads the source line by line and keeps the first word of each non-empty line in a sorted set,
 * so each word appears once and in alphabetical order. It then writes an XLSX workbook with a
 * heading row and one row per word into the target stream.
 */
package com.midadex.common.glossary.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileWalker;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Set;
import java.util.TreeSet;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Builds the glossary template that users fill in: one row for each variable of the variable
 * list (the first word of each line, once), with empty business name and description columns.
 */
public class GlossaryTemplateBuilderImpl implements IStandaloneTask {

	private static final String[] HEADINGS = { "Variable", "Business Name", "Description" };

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		Set<String> variables = new TreeSet<String>();
		FileWalker fw = new FileWalker(support.getSource().getStream());
		while (fw.hasNext()) {
			String line = fw.next().trim();
			if (!line.isEmpty()) {
				// Words are split on blanks and commas, so the line "WS-TOTAL, PIC 9" gives
				// "WS-TOTAL".
				variables.add(line.split("[\\s,]+")[0]);
			}
		}
		try (XSSFWorkbook workbook = new XSSFWorkbook()) {
			XSSFSheet sheet = workbook.createSheet("Glossary");
			XSSFRow heading = sheet.createRow(0);
			for (int i = 0; i < HEADINGS.length; i++) {
				heading.createCell(i).setCellValue(HEADINGS[i]);
			}
			// Row 0 holds the headings, so the variables start at row 1.
			int rowNumber = 1;
			for (String variable : variables) {
				sheet.createRow(rowNumber++).createCell(0).setCellValue(variable);
			}
			sheet.autoSizeColumn(0);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			workbook.write(out);
			// The whole workbook is built in memory and handed to the target as a byte stream.
			support.getTarget().setStream(new ByteArrayInputStream(out.toByteArray()));
		}
		return new TaskStatus();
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
