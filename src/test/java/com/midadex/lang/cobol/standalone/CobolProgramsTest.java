/*
 * Each test gets its own temporary root and runs one standalone tool on example input. Template
 * copies a source file by path patterns; ManualBre turns a decision spreadsheet into RDF with true
 * and false branch links plus HTML, once from an example workbook and once from a workbook built
 * here with Apache POI whose rule ids are numeric cells.
 */
package com.midadex.lang.cobol.standalone;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.lang.cobol.standalone.manual.bre.ManualBre;
import com.midadex.lang.cobol.standalone.template.Template;

import java.nio.charset.StandardCharsets;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CobolProgramsTest
{
	@Test
	void templateCopiesTheSourcesUnchanged(@TempDir final Path root) throws Exception
	{
		Files.createDirectories(root.resolve("src"));
		Files.copy(Path.of("examples/cobol/src/PAYROLL.cbl"), root.resolve("src/PAYROLL.cbl"));

		new Template(new ConfigContainer(new String[] { "root=" + root, "source-code-path=src/*.cbl", "target-copy-path=copy/*.*" })).execute();

		// Byte comparison, so any change of line endings or encoding would fail.
		assertArrayEquals(Files.readAllBytes(root.resolve("src/PAYROLL.cbl")), Files.readAllBytes(root.resolve("copy/PAYROLL.cbl")));
	}

	@Test
	void manualBreTurnsTheDecisionRowsIntoTrueAndFalseBranches(@TempDir final Path root) throws Exception
	{
		// Only root is configured, so ManualBre reads this folder under it and writes rdf and html
		// folders under client-bre/excel.
		final Path sheets = root.resolve("source/client-bre/excel/manual-bre");
		Files.createDirectories(sheets);
		Files.copy(Path.of("examples/manual-bre/source/client-bre/excel/manual-bre/PAYROLL-RULES.xlsx"), sheets.resolve("PAYROLL-RULES.xlsx"));

		new ManualBre(new ConfigContainer(new String[] { "root=" + root })).execute();

		final String rdf = Files.readString(root.resolve("client-bre/excel/rdf/manual-bre/PAYROLL-RULES.rdf"), StandardCharsets.UTF_8);
		assertTrue(rdf.contains("<vf:nextInSequenceIfTrue rdf:resource=\"Computationaldirective:R2"));
		assertTrue(rdf.contains("<vf:nextInSequenceIfFalse rdf:resource=\"Computationaldirective:R3"));
		assertTrue(Files.exists(root.resolve("client-bre/excel/html/manual-bre/PAYROLL-RULES.html")));
	}

	@Test
	void manualBreReadsNumericRuleIds(@TempDir final Path root) throws Exception
	{
		final Path sheets = root.resolve("source/client-bre/excel/manual-bre");
		Files.createDirectories(sheets);
		// try-with-resources closes the stream and the workbook after the write.
		try (XSSFWorkbook workbook = new XSSFWorkbook(); OutputStream out = Files.newOutputStream(sheets.resolve("NUMERIC.xlsx")))
		{
			final XSSFSheet sheet = workbook.createSheet();
			// A header row, then one decision and two process rows; each null rule id cell is
			// filled with a number below.
			final String[][] rows = { { "Rule ID", "Shape", "High Level Business Rule", "Connection Points" },
					{ null, "[Decision]", "Rate above 100", "[Yes: 2] [No: 3]" }, { null, "[Process]", "Pay overtime", "" }, { null, "[Process]", "Pay base", "" } };
			for (int r = 0; r < rows.length; r++)
			{
				final XSSFRow row = sheet.createRow(r);
				for (int c = 0; c < 4; c++)
				{
					// Null cells get the row index as a numeric value, so the three rules get ids
					// 1, 2 and 3; the header row has no null.
					if (rows[r][c] != null) row.createCell(c).setCellValue(rows[r][c]);
					else row.createCell(c).setCellValue(r);
				}
			}
			workbook.write(out);
		}

		new ManualBre(new ConfigContainer(new String[] { "root=" + root })).execute();

		// rule ids 1, 2 and 3 are numeric cells
		final String rdf = Files.readString(root.resolve("client-bre/excel/rdf/manual-bre/NUMERIC.rdf"), StandardCharsets.UTF_8);
		// The decision's "[Yes: 2] [No: 3]" points its true branch at rule 2 and its false branch
		// at rule 3.
		assertTrue(rdf.contains("<vf:nextInSequenceIfTrue rdf:resource=\"Computationaldirective:2"), rdf);
		assertTrue(rdf.contains("<vf:nextInSequenceIfFalse rdf:resource=\"Computationaldirective:3"), rdf);
	}
}
