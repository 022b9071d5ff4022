/*
 * Tests drive Pl1.execute on small PL/I and assembler sources written into a temporary root, then
 * check the files it lays out under project-root "out". Outputs are read back as text, or opened
 * as workbooks with Apache POI, under out/pl1 and out/asm. The last test builds a run with an
 * active-source value the run does not accept, and checks that execute throws before any tokenize
 * folder appears.
 */
package com.midadex.lang.cobol.standalone.pl1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.framework.standalone.ConfigContainer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Pl1Test
{
	@Test
	void aProgramIsParsedIntoItsStructureAndMeasured(@TempDir final Path root) throws Exception
	{
		Files.createDirectories(root.resolve("src"));
		// CALC has six lines, and the metrics check below looks for the value 6 right after the
		// name CALC.
		Files.write(root.resolve("src/CALC.pl1"), (" CALC: PROCEDURE OPTIONS(MAIN);\n   DCL A FIXED DEC(5);\n   IF A > 1 THEN\n      A = A + 1;\n"
			+ "   CALL SHOW(A);\n END CALC;\n").getBytes(StandardCharsets.UTF_8));
		// SUM has the logic of CALC under other names: a clone
		Files.write(root.resolve("src/SUM.pl1"), (" SUM: PROCEDURE OPTIONS(MAIN);\n   DCL B FIXED DEC(7);\n   IF B > 2 THEN\n      B = B + 3;\n"
			+ "   CALL SHOW(B);\n END SUM;\n").getBytes(StandardCharsets.UTF_8));

		// project-root=out places every output under root/out, and the source-pl1 glob picks up
		// both files.
		new Pl1(new ConfigContainer(new String[] { "root=" + root, "project-root=out", "source-pl1=src/*.pl1" })).execute();

		final String ast = new String(Files.readAllBytes(root.resolve("out/pl1/03_structure/ast/CALC.pl1-ast-xml")), StandardCharsets.UTF_8);
		assertTrue(ast.contains("<dcl ") && ast.contains("text=\"SHOW\""), ast);
		final String metrics = new String(Files.readAllBytes(root.resolve("out/pl1/99_summary-results/metrics/csv/metrics-summary.csv")),
			StandardCharsets.UTF_8);
		assertTrue(metrics.contains(",CALC,6,"), metrics);
		// the duplicate reports go to their own workbooks, the metrics workbook keeps its sheet
		final Path csv = root.resolve("out/pl1/99_summary-results/metrics/csv");
		// try-with-resources closes each workbook after its sheet is read.
		try (XSSFWorkbook book = new XSSFWorkbook(Files.newInputStream(csv.resolve("metrics-summary.xlsx"))))
		{
			assertEquals("metrics", book.getSheetName(0));
		}
		// The workbooks get numbered suffixes next to metrics-summary.xlsx, so the metrics
		// workbook keeps its single "metrics" sheet at index 0.
		assertTrue(Files.exists(csv.resolve("metrics-summary-1.xlsx")) && Files.exists(csv.resolve("metrics-summary-2.xlsx")));
		try (XSSFWorkbook book = new XSSFWorkbook(Files.newInputStream(csv.resolve("metrics-summary-1.xlsx"))))
		{
			// POI indexes are zero-based, so these are the fourth and fifth rows, fourth column.
			// The clone pair appears there as file.procedure names.
			assertEquals("CALC.CALC", book.getSheetAt(0).getRow(3).getCell(3).getStringCellValue());
			assertEquals("SUM.SUM", book.getSheetAt(0).getRow(4).getCell(3).getStringCellValue());
		}
		for (final String name : new String[] { "CALC", "SUM" }) {
			final String json = new String(Files.readAllBytes(root.resolve("out/pl1/06_abstract/json/" + name + ".json")), StandardCharsets.UTF_8);
			// Each abstract JSON names the procedure in file.label form; for example, CALC.pl1
			// with label CALC gives CALC.CALC.
			assertTrue(json.contains("\"name\": \"" + name + "." + name + "\""), json);
		}
	}

	@Test
	void eachLabelledProcedureOfAFileIsNamedByItsOwnLabel(@TempDir final Path root) throws Exception
	{
		Files.createDirectories(root.resolve("src"));
		// TWO.pl1 holds two labelled procedures, so the JSON must carry both TWO.FIRST and
		// TWO.SECOND, not one name for the whole file.
		Files.write(root.resolve("src/TWO.pl1"), (" FIRST: PROCEDURE OPTIONS(MAIN);\n   CALL SECOND(A);\n END FIRST;\n"
			+ " SECOND: PROCEDURE(X);\n   X = X + 1;\n END SECOND;\n").getBytes(StandardCharsets.UTF_8));

		new Pl1(new ConfigContainer(new String[] { "root=" + root, "project-root=out", "source-pl1=src/*.pl1" })).execute();

		final String json = new String(Files.readAllBytes(root.resolve("out/pl1/06_abstract/json/TWO.json")), StandardCharsets.UTF_8);
		assertTrue(json.contains("\"name\": \"TWO.FIRST\"") && json.contains("\"name\": \"TWO.SECOND\""), json);
	}

	@Test
	void anAssemblerSourceSortedOutOfTheMixNamesBranchOnConditionByItsBaseEntry(@TempDir final Path root) throws Exception
	{
		Files.createDirectories(root.resolve("src"));
		// Both files have the .txt extension. With classify-document-type=true, the assembler file
		// is expected under out/asm rather than among the PL/I results.
		Files.write(root.resolve("src/CALC.txt"), " CALC: PROCEDURE OPTIONS(MAIN);\n   DCL A FIXED DEC(5);\n END CALC;\n".getBytes(StandardCharsets.UTF_8));
		Files.write(root.resolve("src/TESTBC.txt"), ("TESTBC   CSECT\n         CLI   FLAG,C'Y'\n         BC    8,DONE\n         MVI   FLAG,C'Y'\n"
			+ "DONE     BCR   15,R14\nFLAG     DS    C\n         END   TESTBC\n").getBytes(StandardCharsets.UTF_8));

		new Pl1(new ConfigContainer(new String[] { "root=" + root, "project-root=out", "source-pl1=src/*.txt", "classify-document-type=true" })).execute();

		// All whitespace is stripped so that layout does not matter. That is why "Branch on
		// Condition" is matched as BranchonCondition.
		final String html = new String(Files.readAllBytes(root.resolve("out/asm/html/TESTBC.html")), StandardCharsets.UTF_8).replaceAll("\\s", "");
		assertTrue(html.contains("<td>BC</td><td>8,DONE</td><td>BranchonCondition</td>")
			&& html.contains("<td>BCR</td><td>15,R14</td><td>BranchonConditionRegister</td>"), html);
	}

	@Test
	void anUnknownActiveSourceStopsTheRunBeforeAnythingIsParsed(@TempDir final Path root) throws Exception
	{
		// No source-pl1 is configured, and the active-source value is one the run is expected to
		// reject.
		final Pl1 pl1 = new Pl1(new ConfigContainer(new String[] { "root=" + root, "project-root=out", "active-source=source-cobol" }));
		assertThrows(RuntimeException.class, pl1::execute);
		assertFalse(Files.exists(root.resolve("out/pl1/02_tokenize")));
	}
}
