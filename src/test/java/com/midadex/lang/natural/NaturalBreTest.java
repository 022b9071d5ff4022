/*
 * Runs NaturalBre on the example ORDERS program and on small programs written into the temporary
 * folder, then checks the comments, pseudo-code, integrated pseudo-code, workbook, graph, CRUD,
 * glossary and data-dictionary outputs. Each run takes key=value arguments for the source glob and
 * the project-root. The glossary and dictionary tests limit the run to a single step through
 * parameter-run-single-step.
 */
package com.midadex.lang.natural;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.lang.natural.standalone.bre.NaturalBre;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NaturalBreTest
{
	@TempDir
	Path dir;

	@Test
	void parsesTheProgramIntoPseudoCodeWithItsComments() throws Exception
	{
		// Outputs land below project-root in a natural folder, one subfolder per stage.
		new NaturalBre(new ConfigContainer(new String[] { "natural-source=examples/natural/src/*.txt", "project-root=" + dir })).execute();

		List<String> comments = Files.readAllLines(dir.resolve("natural/01_comments/ORDERS.txt"));
		assertEquals("* ORDERS - checks the order status and prices the order", comments.get(0));
		// The 29th line of the extracted comments is the comment from inside the program.
		assertEquals("/* large orders", comments.get(28));
		String pseudoCode = Files.readString(dir.resolve("natural/03_structure/pseudo-code/ORDERS/main.txt"));
		assertTrue(pseudoCode.contains("Call Method Checkstatus"), pseudoCode);
		// a literal and the workbook's code read as written
		String checkStatus = Files.readString(dir.resolve("natural/03_structure/pseudo-code/ORDERS/CHECK-STATUS.txt"));
		// The literal 'N' is kept as written, and NONE turns into "If None then" with the WRITE on
		// the next line.
		assertTrue(checkStatus.contains("If Value is 'N' then") && checkStatus.contains("If None then \n            Write'UNKNOWN STATUS'"), checkStatus);
		try (XSSFWorkbook workbook = new XSSFWorkbook(dir.resolve("natural/03_structure/pseudo-code-excel/ORDERS.xlsx").toFile()))
		{
			// the subroutines' rows (main's holds the main code alone)
			String code = workbook.getSheetAt(0).getRow(4).getCell(5).getStringCellValue() + workbook.getSheetAt(0).getRow(5).getCell(5).getStringCellValue();
			assertTrue(code.contains("WRITE 'NEW ORDER' #ORDER-ID") && code.contains("IF #AMOUNT > 1000"), code);
		}
		// the integrated pseudo-code keeps READ, PERFORM, DECIDE, WRITE and COMPUTE, names a subroutine (its graph too)
		String integrated = Files.readString(dir.resolve("natural/03_structure/integrated-pseudo-code/ORDERS.txt"));
		// The integrated text starts with the main code's first statement and puts each subroutine
		// under its own NAME: label.
		assertTrue(integrated.startsWith("READ ORDER-FILE BY ORDER-ID\n") && integrated.contains("    PERFORM PriceOrder\nCHECK-STATUS:\n"), integrated);
		// NONE and WHEN NONE are branches of their own, beside VALUE and WHEN
		assertTrue(integrated.contains("DECIDE ON FIRST VALUE OF STATUS\n        VALUE 'N'\n            WRITE 'NEW ORDER' OrderId\n        VALUE 'S'\n            WRITE 'SHIPPED' OrderId\n"
			+ "        NONE\n            WRITE 'UNKNOWN STATUS' STATUS\nPRICE-ORDER:\n"), integrated);
		assertTrue(integrated.endsWith("        WHEN DISCOUNT > 100\n            WRITE 'BIG DISCOUNT'\n        WHEN NONE\n            IGNORE\n"), integrated);
		assertTrue(integrated.contains("THEN\n        * large orders\n        SET Discount TO AMOUNT * 0.05\n    ELSE"), integrated);
		assertTrue(Files.readString(dir.resolve("natural/03_structure/graphml/logic/ORDERS/PRICE-ORDER.graphml")).contains("\"Transfertarget:PRICE-ORDER\""));
	}

	@Test
	void theCommentOfALineIsWrittenOnce() throws Exception
	{
		Files.createDirectories(dir.resolve("src"));
		Files.writeString(dir.resolve("src/CLEAR.txt"), "PERFORM CLEAR-TOTALS\nDEFINE SUBROUTINE CLEAR-TOTALS /* empties the totals\n  MOVE 0 TO #TOTAL\nEND-SUBROUTINE\nEND\n");
		new NaturalBre(new ConfigContainer(new String[] { "natural-source=" + dir + "/src/*.txt", "project-root=" + dir })).execute();

		String integrated = Files.readString(dir.resolve("natural/03_structure/integrated-pseudo-code/CLEAR.txt"));
		// Splitting on the phrase and subtracting one counts how often it occurs, and the comment
		// must appear once.
		assertEquals(1, integrated.split("empties the totals").length - 1, integrated);
	}

	@Test
	void aSubroutineAfterTheMainCodeAndEXECSQLBelongToNoStatementBeforeThem() throws Exception
	{
		Files.createDirectories(dir.resolve("src"));
		Files.writeString(dir.resolve("src/RESTOCK.txt"), "READ STOCK-FILE BY ITEM\n  PERFORM CHECK-LEVEL\nEND-READ\nEXEC SQL\n  UPDATE STOCK SET QTY = :#QTY WHERE ITEM = :#ITEM\nEND-EXEC\n"
			+ "PERFORM CLOSE-FILES\nDEFINE SUBROUTINE CHECK-LEVEL\n  WRITE 'REORDER' #ITEM\nEND-SUBROUTINE\nDEFINE SUBROUTINE CLOSE-FILES\n  WRITE 'CLOSE'\nEND-SUBROUTINE\nEND\n");
		// the SELECT before the subroutine does not take it in, nor its names as SQL names (COMPUTE keeps its target)
		Files.writeString(dir.resolve("src/BONUS.txt"), "READ EMPLOYEE-FILE BY EMP-ID\n  PERFORM GRANT-BONUS\nEND-READ\nEXEC SQL\n  SELECT NAME INTO :#NAME FROM EMPLOYEE WHERE EMP-ID = :#EMP-ID\nEND-EXEC\n"
			+ "DEFINE SUBROUTINE GRANT-BONUS\n  COMPUTE #BONUS = #SALARY * 0.10\nEND-SUBROUTINE\nEND\n");
		new NaturalBre(new ConfigContainer(new String[] { "natural-source=" + dir + "/src/*.txt", "project-root=" + dir })).execute();

		// The EXEC SQL block leaves no line, PERFORM names are converted (CHECK-LEVEL becomes
		// CheckLevel), and #ITEM becomes Item.
		assertEquals("READ STOCK-FILE BY ITEM\n    PERFORM CheckLevel\nPERFORM CloseFiles\nCHECK-LEVEL:\n    WRITE 'REORDER' Item\nCLOSE-FILES:\n    WRITE 'CLOSE'\n",
			Files.readString(dir.resolve("natural/03_structure/integrated-pseudo-code/RESTOCK.txt")));
		// COMPUTE becomes SET with its target named Bonus, while the subroutine label keeps its
		// original name.
		assertEquals("READ EMPLOYEE-FILE BY EMP-ID\n    PERFORM GrantBonus\nGRANT-BONUS:\n    SET Bonus TO SALARY * 0.10\n",
			Files.readString(dir.resolve("natural/03_structure/integrated-pseudo-code/BONUS.txt")));
	}

	@Test
	void subroutinesThatPerformEachOtherGetTheirCallFlow() throws Exception
	{
		Files.createDirectories(dir.resolve("src"));
		Files.writeString(dir.resolve("src/LOOP.txt"), "PERFORM STEP-A\nDEFINE SUBROUTINE STEP-A\n  PERFORM STEP-B\nEND-SUBROUTINE\n"
			+ "DEFINE SUBROUTINE STEP-B\n  IF #N > 0\n    PERFORM STEP-A\n  END-IF\nEND-SUBROUTINE\nEND\n");
		new NaturalBre(new ConfigContainer(new String[] { "natural-source=" + dir + "/src/*.txt", "project-root=" + dir })).execute();

		try (XSSFWorkbook workbook = new XSSFWorkbook(dir.resolve("natural/03_structure/pseudo-code-excel/LOOP.xlsx").toFile()))
		{
			// The flow stops at STEP-B even though STEP-B performs STEP-A again, so the cycle is
			// written only once.
			assertEquals("main-->STEP-A-->STEP-B\n", workbook.getSheetAt(0).getRow(5).getCell(8).getStringCellValue());
		}
	}

	@Test
	void aNoneValueBranchHoldsItsOwnStatements() throws Exception
	{
		Files.createDirectories(dir.resolve("src"));
		Files.writeString(dir.resolve("src/LABEL.txt"), "DECIDE ON FIRST VALUE OF #CARRIER\n  VALUE 'POST'\n    WRITE 'STAMP'\n  NONE VALUE\n    WRITE 'LABEL' #CARRIER\nEND-DECIDE\nEND\n");
		new NaturalBre(new ConfigContainer(new String[] { "natural-source=" + dir + "/src/*.txt", "project-root=" + dir })).execute();

		// NONE VALUE is a branch at the same depth as VALUE, holding its own WRITE.
		assertEquals("DECIDE ON FIRST VALUE OF Carrier\n    VALUE 'POST'\n        WRITE 'STAMP'\n    NONE VALUE\n        WRITE 'LABEL' Carrier\n",
			Files.readString(dir.resolve("natural/03_structure/integrated-pseudo-code/LABEL.txt")));
	}

	@Test
	void theCrudAndCallGraphsOfTwoProgramsAreOneDocumentEach() throws Exception
	{
		Files.createDirectories(dir.resolve("src"));
		Files.writeString(dir.resolve("src/CUSTUPD.txt"), "UPDATE CUSTOMER SET NAME = #NAME\nCALLNAT 'AUDITLOG' #ID\nEND\n");
		Files.writeString(dir.resolve("src/ORDDEL.txt"), "DELETE FROM ORDERS WHERE ORDER-ID = #ID\nINSERT INTO AUDIT (ORDER-ID) VALUES (#ID)\nCALLNAT 'CUSTUPD' #ID\nEND\n");
		new NaturalBre(new ConfigContainer(new String[] { "natural-source=" + dir + "/src/*.txt", "project-root=" + dir })).execute();

		for (String rdf : new String[] { "natural/10_crud/rdf/crud.rdf", "natural/11_overall-call-graph/rdf/overall-call-graph.rdf" }) {
			String text = Files.readString(dir.resolve(rdf));
			// Matching first and last positions of the closing tag mean both programs share one
			// RDF document.
			assertEquals(text.indexOf("</rdf:RDF>"), text.lastIndexOf("</rdf:RDF>"), text);
			assertTrue(text.contains("Module:CUSTUPD\"") && text.contains("Module:ORDDEL\""), text);
		}
		String crud = Files.readString(dir.resolve("natural/10_crud/rdf/crud.rdf"));
		// UPDATE and DELETE map to vf:update and vf:delete on the table named after them.
		assertTrue(crud.contains("<vf:update rdf:resource=\"Compoundtype:CUSTOMER\"/>") && crud.contains("<vf:delete rdf:resource=\"Compoundtype:ORDERS\"/>"), crud);
		// an INSERT's table is created under its INTO
		assertTrue(crud.contains("<vf:create rdf:resource=\"Compoundtype:AUDIT\"/>"), crud);
	}

	@Test
	void theGlossaryKeepsItsLastEntryAndTakesItsTitleRowAsKeys() throws Exception
	{
		// a copy: the Excel reader saves its workbook back
		Files.copy(Path.of("examples/poi/glossary.xlsx"), dir.resolve("glossary.xlsx"));
		// Only the LOAD_GLOSSARY step runs, reading the sheet named Glossary.
		new NaturalBre(new ConfigContainer(new String[] { "project-root=" + dir, "source-data-glossary-xlsx=" + dir + "/glossary.xlsx",
			"parameter-data-dictionary-sheet-name=Glossary", "parameter-run-single-step=LOAD_GLOSSARY" })).execute();

		String json = Files.readString(dir.resolve("natural/glossary/json/glossary.json"));
		// Title-row cells become numbered keys such as "0", so Variable is a column name, not an
		// entry of its own.
		assertTrue(json.contains("\"ACCT-BAL\": [\n      \"Account Balance\"") && json.contains("\"0\": \"Variable\"") && !json.contains("\"Variable\": ["), json);
	}

	@Test
	void theDataDictionaryIsKeyedByTableAndField() throws Exception
	{
		// Only the LOAD_DATA_DICTIONARY step runs, reading fields and tables from the two CSV
		// files.
		new NaturalBre(new ConfigContainer(new String[] { "project-root=" + dir, "source-db-fields-csv=examples/natural/dictionary/fields.csv",
			"source-db-tables-csv=examples/natural/dictionary/tables.csv", "parameter-run-single-step=LOAD_DATA_DICTIONARY" })).execute();

		String json = Files.readString(dir.resolve("data-dictionary/data-dictionary.json"));
		// Field entries are keyed as TABLE.FIELD, for example ORDER-FILE.ORDER-ID, with the
		// field's description as the value.
		assertTrue(json.contains("\"ORDER-FILE.ORDER-ID\"") && json.contains("\"Order number\""), json);
		// Table entries are keyed by the table's name alone and map to its description.
		assertTrue(json.contains("\"ORDER-FILE\": \"customer order master\""), json);
	}
}
