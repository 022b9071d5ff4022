/*
 * Runs the GatherDependencies pipeline end to end on small COBOL, JCL and PROC sources written
 * into a JUnit temporary directory. It then reads the files the run writes (RDF, JSON, CSV,
 * pseudo-code text, AST XML, graphml and an xlsx workbook) and checks them for exact fragments.
 * Each run gets a ConfigContainer built from "key=value" strings, where root is the temporary
 * directory and project-root=demo, so inputs sit under source/demo and results land under demo/.
 * Several tests call execute more than once in a fixed order: a full run first, then single steps
 * chosen with parameter-run-single-step that read what the earlier run left. The helpers
 * copyPrograms and runDataFlow hold the setup that tests share.
 */
package com.midadex.lang.cobol.standalone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.lang.cobol.standalone.gather.dependencies.GatherDependencies;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

class GatherDependenciesTest
{
	/**
	 * JUnit injects a fresh directory before each test method, so no test sees another's outputs;
	 * every source path and the root= argument are resolved against it.
	 */
	@TempDir
	Path dir;

	/** Copies the two programs of src/test/resources/cobol/ims-sql (PROGA with DECIMAL-POINT IS COMMA, PROGB without) to source/demo. */
	static void copyPrograms(final Path root) throws Exception
	{
		// A relative path resolved against the working directory, so the test must run from the
		// project directory that holds src/test/resources.
		final Path from = Paths.get("src/test/resources/cobol/ims-sql");
		// Files.walk keeps directory handles open while the stream is in use; try-with-resources
		// closes them. The walk also yields the start directory and its subdirectories, which the
		// regular-file filter drops.
		try (Stream<Path> files = Files.walk(from))
		{
			// Casting the iterator method reference to Iterable lets a plain for loop consume the
			// stream, so the checked IOException of Files.copy can propagate without being wrapped
			// inside a lambda.
			for (final Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator)
			{
				// Relativizing keeps the resource layout: a file at ims-sql/COBOL/PROGA.cbl would
				// land at source/demo/COBOL/PROGA.cbl.
				final Path target = root.resolve("source/demo").resolve(from.relativize(file).toString());
				// createDirectories does nothing when the directory already exists. Files.copy
				// without options throws if the target exists, so copyPrograms can run only once
				// per root.
				Files.createDirectories(target.getParent());
				Files.copy(file, target);
			}
		}
	}

	@Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void defaultRunBuildsTheLogicFlowWithoutAnExclusionList() throws Exception
	{
		// The run looks for programs in the COBOL folder and for configuration in the config
		// folder under source/<project-root>.
		Path source = dir.resolve("source/demo");
		Files.createDirectories(source.resolve("COBOL"));
		Files.createDirectories(source.resolve("config"));
		Files.copy(Paths.get("examples/cobol/src/PAYROLL.cbl"), source.resolve("COBOL/PAYROLL.cbl"));
		// modules.cfg names one module per line. Nothing else is written into config for this run.
		Files.writeString(source.resolve("config/modules.cfg"), "PAYROLL\n");

		// Only root and project-root are given and no parameter-run-single-step, so execute runs
		// its default sequence of steps and not a single one.
		new GatherDependencies(new ConfigContainer(new String[] { "root=" + dir, "project-root=demo" })).execute();

		// The graph for PAYROLL must have MAIN-PARA as a Transfertarget node, which shows the
		// logic graph was built in the default run.
		assertTrue(Files.readString(dir.resolve("demo/cobol/13_logic-graph/depricated/rdf/PAYROLL.rdf")).contains("Transfertarget:MAIN-PARA"));
		// CALL 'TAXCALC' calls the program TAXCALC in the internal call graph and in the logic graph
		assertTrue(Files.readString(dir.resolve("demo/cobol/04_structure/internal-call-graph/rdf/PAYROLL.rdf")).contains("<vf:calls rdf:resource=\"Transfertarget:TAXCALC\"/>"));
		// The same call edge is checked in a second output so that both graphs are covered; a
		// match in one file says nothing about the other.
		assertTrue(Files.readString(dir.resolve("demo/cobol/13_logic-graph/full/rdf/PAYROLL.rdf")).contains("<vf:calls rdf:resource=\"Transfertarget:TAXCALC\"/>"));
		// ASSIGN TO EMPIN has no hyphen: the whole name is the DD name
		assertTrue(Files.readString(dir.resolve("demo/cobol/05_structure-environmnt/file-control/json/PAYROLL.json")).contains("\"EMPIN\": \"EMP-FILE\""));
	}

	@Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void theStructureKeepsEveryParagraphTheCommaSettingAndRoundedAsWritten() throws Exception
	{
		// Only the copied resources are staged here; this test writes no modules.cfg of its own.
		copyPrograms(dir);

		new GatherDependencies(new ConfigContainer(new String[] { "root=" + dir, "project-root=demo" })).execute();

		// CALC-PARA holds no PERFORM or CALL, and is still the root of PROGB's paragraph graph
		final String graph = Files.readString(dir.resolve("demo/cobol/04_structure/internal-call-graph/rdf/PROGB.rdf"));
		// Passing the whole file as the assertion message makes a failure show what was actually
		// written.
		assertTrue(graph.contains("rdf:about=\"Transfertarget:CALC-PARA\""), graph);
		// PROGB does not say DECIMAL-POINT IS COMMA; PROGA says it in its environment division
		final String ast = Files.readString(dir.resolve("demo/cobol/04_structure/ast/PROGB.cobol-ast-xml"));
		// Checking for the attribute name without a value means PROGB must carry no
		// decimal-point-is-comma attribute at all, not even one set to false.
		assertFalse(ast.contains("decimal-point-is-comma"), ast);
		final String astA = Files.readString(dir.resolve("demo/cobol/04_structure/ast/PROGA.cobol-ast-xml"));
		assertTrue(astA.contains("decimal-point-is-comma=\"true\""), astA);
		// ADD 1 TO WS-AMOUNT ROUNDED: one ADD, rounded on its right-hand side, ROUNDED no target
		final String pseudoCode = Files.readString(dir.resolve("demo/cobol/13_logic-pseudo-code/full/PROGA.txt"));
		// The ADD turns into an assignment whose added operand is wrapped in a lower-case
		// rounded(...), so ROUNDED changes the expression and is not a receiving field.
		assertTrue(pseudoCode.contains("SET WS-AMOUNT TO WS-AMOUNT + rounded (1)"), pseudoCode);
		// No upper-case ROUNDED may remain anywhere in the pseudo-code, which rules out it being
		// printed as a second target.
		assertFalse(pseudoCode.contains("ROUNDED"), pseudoCode);
	}

	@Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void execSqlInsertSelectAndCicsLinkReachTheirReports() throws Exception
	{
		final Path source = dir.resolve("source/demo");
		Files.createDirectories(source.resolve("COBOL"));
		Files.createDirectories(source.resolve("config"));
		// Both programs are copied into the COBOL folder so the one run analyses them together and
		// the summary files cover both.
		for (final String program : new String[] { "SQLA", "SQLB" })
		{
			Files.copy(Paths.get("src/test/resources/cobol/exec-sql/" + program + ".cbl"), source.resolve("COBOL/" + program + ".cbl"));
		}
		// Both modules are listed so the run treats them as one project.
		Files.writeString(source.resolve("config/modules.cfg"), "SQLA\nSQLB\n");

		// SQLB's INSERT names no table columns and no host structure
		new GatherDependencies(new ConfigContainer(new String[] { "root=" + dir, "project-root=demo" })).execute();

		// Every summary file read below sits under 99_summary-results and is named summary-pass-0.
		final Path results = dir.resolve("demo/cobol/99_summary-results");
		// INSERT INTO CUSTOMER (CID, CNAME) VALUES (:WS-CUST.WS-CID, :WS-CUST.WS-CNAME)
		final String mapping = Files.readString(results.resolve("mapping-report/summary-pass-0.csv"));
		// Each expected fragment ends in a comma, so the column:variable field must match whole
		// and cannot be the prefix of a longer name.
		assertTrue(mapping.contains("SQLA,CUSTOMER.CID:WS-CUST.WS-CID,") && mapping.contains("SQLA,CUSTOMER.CNAME:WS-CUST.WS-CNAME,"), mapping);
		// SELECT CNAME INTO :WS-CNAME, SELECT CNAME, CBAL INTO :WS-CUST.WS-CNAME, :WS-CUST.WS-CBAL, SELECT C.CBAL INTO :WS-CUST.WS-CBAL
		// and UPDATE ORDERS SET AMT = :WS-ORD.WS-AMT: the columns of the select list, the INTO host variables and the SET pairs
		assertTrue(mapping.contains("SQLA,CUSTOMER.CNAME:WS-CNAME,") && mapping.contains("SQLA,CUSTOMER.CBAL:WS-CUST.WS-CBAL,")
				&& mapping.contains("SQLA,CBAL:WS-CUST.WS-CBAL,") && mapping.contains("SQLB,ORDERS.AMT:WS-ORD.WS-AMT,"), mapping);
		// SELECT ... FROM CUSTOMER reads the table
		final String db = Files.readString(results.resolve("db-graph/summary-pass-0.csv"));
		// The two rows differ in which fields are filled: SQLA's has CUSTOMER in the second and
		// third fields, while SQLB's has ORDERS in the second and fourth with the third empty.
		assertTrue(db.contains("SQLA,CUSTOMER,CUSTOMER,") && db.contains("SQLB,ORDERS,,ORDERS,"), db);
		// EXEC CICS LINK PROGRAM('SQLB')
		final String calls = Files.readString(results.resolve("call-graph/rdf/summary-pass-0.rdf"));
		// Both modules must appear as call targets in the one summary call graph; the SQLB edge
		// comes from the CICS LINK.
		assertTrue(calls.contains("<vf:calls rdf:resource=\"Module:SQLB\"/>") && calls.contains("<vf:calls rdf:resource=\"Module:SQLA\"/>"), calls);
	}

	@Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void aSelectFromTwoTablesReachesTheScreenItFills() throws Exception
	{
		final Path source = dir.resolve("source/demo/COBOL");
		Files.createDirectories(source);
		// The source is fixed format: seven leading spaces put each statement in area A or B. A
		// map is received into WS-MAPI, an SQL SELECT fills WS-CNAME, WS-CNAME is moved to
		// WS-OUT-NAME and WS-MAPO is sent.
		Files.writeString(source.resolve("SCRA.cbl"), "       IDENTIFICATION DIVISION.\n       PROGRAM-ID. SCRA.\n       DATA DIVISION.\n"
				+ "       WORKING-STORAGE SECTION.\n       01  WS-MAPI.\n           05  WS-IN-CID      PIC 9(6).\n       01  WS-MAPO.\n"
				+ "           05  WS-OUT-NAME    PIC X(30).\n       01  WS-CNAME           PIC X(30).\n       01  WS-CID             PIC 9(6).\n"
				+ "       PROCEDURE DIVISION.\n       MAIN-PARA.\n           EXEC CICS RECEIVE MAP('CUSTM') MAPSET('CUSTSET')\n"
				+ "                INTO(WS-MAPI) END-EXEC\n           MOVE WS-IN-CID TO WS-CID\n"
				+ "           EXEC SQL\n               SELECT CNAME INTO :WS-CNAME FROM CUSTOMER, ORDERS\n               WHERE CID = :WS-CID\n           END-EXEC\n"
				+ "           MOVE WS-CNAME TO WS-OUT-NAME\n           EXEC CICS SEND MAP('CUSTM')\n                FROM(WS-MAPO) MAPSET('CUSTSET') END-EXEC\n"
				+ "           GOBACK.\n");

		// The three named steps run in the listed order within one execute, in place of the full
		// default sequence.
		new GatherDependencies(new ConfigContainer(new String[] { "root=" + dir, "project-root=demo",
				"parameter-run-single-step=PROCESS_FULL_SOURCE,BMS_TO_PROGRAM_VARIABLE_TRACING,BMS_DB_REPORT" })).execute();

		// both tables of FROM CUSTOMER, ORDERS are read
		final String db = Files.readString(dir.resolve("demo/cobol/99_summary-results/db-graph/summary-pass-0.csv"));
		// Two separate rows are needed, one per table, each with an empty second field.
		assertTrue(db.contains("SCRA,,CUSTOMER,") && db.contains("SCRA,,ORDERS,"), db);
		// WS-CNAME, selected from CUSTOMER.CNAME, is moved to the screen field WS-OUT-NAME
		final String trace = Files.readString(dir.resolve("demo/cobol/11_variable-tracing/Screen-DB-tracing/excel/SCRA.csv"));
		// The trace row links the column, the host variable and the screen field in that order;
		// quoted fields are matched with their quotes.
		assertTrue(trace.contains("\"CUSTOMER.CNAME\",WS-CNAME,\"WS-OUT-NAME\""), trace);
		// one cell per column: the COBOL variable and the map received
		final String mapping = Files.readString(dir.resolve("demo/cobol/99_summary-results/mapping-report/summary-pass-0.csv"));
		// Unlike the SQLA rows above, this row fills further fields: the host variable again, an
		// empty field, and the map name CUSTM.
		assertTrue(mapping.contains("SCRA,CUSTOMER.CNAME:WS-CNAME,WS-CNAME,,CUSTM"), mapping);
	}

	@Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void anUpdateWithoutWhereIsCustomizedAsOneWithWhere() throws Exception
	{
		final Path source = dir.resolve("source/demo/COBOL");
		Files.createDirectories(source);
		// The first UPDATE has no WHERE and sits on one line; the second has a WHERE and its
		// END-EXEC on the following line.
		Files.writeString(source.resolve("UPDALL.cbl"), "       IDENTIFICATION DIVISION.\n       PROGRAM-ID. UPDALL.\n       DATA DIVISION.\n"
				+ "       WORKING-STORAGE SECTION.\n       01  WS-QTY             PIC 9(5).\n       01  WS-ID              PIC 9(6).\n"
				+ "       PROCEDURE DIVISION.\n       MAIN-PARA.\n"
				+ "           EXEC SQL UPDATE STOCK SET QTY = :WS-QTY END-EXEC\n"
				+ "           EXEC SQL UPDATE ITEMS SET QTY = :WS-QTY WHERE ID = :WS-ID\n           END-EXEC\n           GOBACK.\n");

		// The full run comes first; the single GENERATE_LOGIC_PATHS run after it works on what
		// that run left under demo/.
		new GatherDependencies(new ConfigContainer(new String[] { "root=" + dir, "project-root=demo" })).execute();
		new GatherDependencies(new ConfigContainer(new String[] { "root=" + dir, "project-root=demo", "parameter-run-single-step=GENERATE_LOGIC_PATHS" })).execute();

		// both tables are wrapped in sql-into and both SETs are kept, the second UPDATE with its WHERE
		final ASTList updates = new ASTDocument(dir.resolve("demo/cobol/25-customized-ast/ast/UPDALL.cobol-ast-xml").toFile()).getDocumentElement().getDescendants("sql-update");
		assertEquals(2, updates.size());
		// Index 0 must be STOCK and index 1 ITEMS, so the UPDATEs have to come back in source
		// order.
		assertEquals("STOCK", updates.get(0).getFirstChild("sql-into").getFirstChild().getAttribute("text"));
		assertEquals("ITEMS", updates.get(1).getFirstChild("sql-into").getFirstChild().getAttribute("text"));
		// Both UPDATEs have the same SET QTY = :WS-QTY, so their sql-set subtrees must have the
		// same number of descendants; a dropped or trimmed SET on the WHERE-less UPDATE changes
		// the count.
		assertEquals(updates.get(0).getFirstChild("sql-set").getDescendants().size(), updates.get(1).getFirstChild("sql-set").getDescendants().size());
		// Only the UPDATE written with a WHERE may have an sql-where child; the one without gets
		// none added.
		assertTrue(updates.get(1).hasChild("sql-where") && !updates.get(0).hasChild("sql-where"));
	}

	@Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void evaluateIsOneIfAndAnInlinePerformALoop() throws Exception
	{
		final Path source = dir.resolve("source/demo/COBOL");
		Files.createDirectories(source);
		// The program has an EVALUATE on a subject with three WHENs and OTHER, an EVALUATE TRUE,
		// an inline PERFORM UNTIL, an inline PERFORM VARYING, and ERR-PARA placed after GOBACK so
		// it runs only through PERFORM.
		Files.writeString(source.resolve("EVAL.cbl"), "       IDENTIFICATION DIVISION.\n       PROGRAM-ID. EVAL.\n       DATA DIVISION.\n"
				+ "       WORKING-STORAGE SECTION.\n       01  WS-CODE            PIC 9(2).\n       01  WS-RATE            PIC 9(3).\n"
				+ "       01  WS-TOT             PIC 9(5) COMP-3.\n"
				+ "       PROCEDURE DIVISION.\n       MAIN-PARA.\n           EVALUATE WS-CODE\n              WHEN 1\n                 MOVE 10 TO WS-RATE\n"
				+ "              WHEN 2\n                 MOVE 20 TO WS-RATE\n              WHEN 3\n                 MOVE 30 TO WS-RATE\n"
				+ "              WHEN OTHER\n                 PERFORM ERR-PARA\n           END-EVALUATE\n"
				+ "           EVALUATE TRUE\n              WHEN WS-RATE > 20\n                 MOVE 1 TO WS-CODE\n           END-EVALUATE\n"
				+ "           PERFORM UNTIL WS-RATE > 5\n              ADD 1 TO WS-RATE\n              MOVE WS-RATE TO WS-TOT\n           END-PERFORM\n"
				+ "           PERFORM VARYING WS-RATE FROM 1 BY 1 UNTIL WS-RATE > 10\n              ADD WS-RATE TO WS-TOT\n           END-PERFORM\n"
				+ "           GOBACK.\n       ERR-PARA.\n           DISPLAY 'BAD'.\n");

		// an inline PERFORM's UNTIL is reached: it gets its condition and its then
		new GatherDependencies(new ConfigContainer(new String[] { "root=" + dir, "project-root=demo" })).execute();

		// Carriage returns are removed so the expected strings, which use only \n, match whatever
		// line ending the output was written with.
		final String code = Files.readString(dir.resolve("demo/cobol/13_logic-pseudo-code/full/EVAL.txt")).replace("\r", "");
		// EVALUATE WS-CODE becomes a chain of IF and ELSE IF tests of WS-CODE = 1, 2 and 3, with
		// WHEN OTHER as the last ELSE. EVALUATE TRUE takes its WHEN condition as the IF test
		// itself.
		assertTrue(code.contains("MAIN-PARA:\n    IF WS-CODE = 1 THEN\n        SET WS-RATE TO 10\n    ELSE IF WS-CODE = 2 THEN\n        SET WS-RATE TO 20\n"
				+ "    ELSE IF WS-CODE = 3 THEN\n        SET WS-RATE TO 30\n    ELSE\n        PERFORM ERR-PARA\n    END-IF\n"
				+ "    IF WS-RATE > 20 THEN\n        SET WS-CODE TO 1\n    END-IF\n"), code);
		// UNTIL becomes WHILE NOT of the same condition, and the loop body stays indented under
		// it.
		assertTrue(code.contains("    WHILE NOT (WS-RATE > 5)\n        SET WS-RATE TO WS-RATE + 1\n        SET WS-TOT TO WS-RATE\n"), code);
		// For VARYING, the FROM value is set once before the WHILE and the UNTIL is negated in the
		// same way; the BY step is not checked.
		assertTrue(code.contains("    SET WS-RATE TO 1\n    WHILE NOT (WS-RATE > 10)\n        SET WS-TOT TO WS-TOT + WS-RATE\n"), code);
		// indexOf equal to lastIndexOf means the body line of the first loop is printed once only,
		// so the inline PERFORM body is not repeated outside its WHILE.
		assertEquals(code.indexOf("SET WS-TOT TO WS-RATE\n"), code.lastIndexOf("SET WS-TOT TO WS-RATE\n"), code);
		// each WHEN is a condition of the logic graph, reached when the one before is false
		final String graph = Files.readString(dir.resolve("demo/cobol/13_logic-graph/full/rdf/EVAL.rdf"));
		// The vertex for the third WHEN and the call edge to ERR-PARA from WHEN OTHER must both be
		// in the logic graph.
		assertTrue(graph.contains("<vf:vertex-description>WS-CODE = 3</vf:vertex-description>") && graph.contains("<vf:calls rdf:resource=\"Transfertarget:ERR-PARA\"/>"), graph);
		// a picture clause stops at the usage after it: a packed 9(5) takes three bytes
		final String data = Files.readString(dir.resolve("demo/cobol/05_structure-dd/data-structure/EVAL.json")).replaceAll("\\s", "");
		// Packed decimal stores two digits per byte plus a sign nibble: 5 digits and a sign make 6
		// nibbles, which is 3 bytes, while dataLength keeps the 5 digits.
		assertTrue(data.contains("\"name\":\"WS-TOT\",\"level\":1,\"depth\":1,\"byteOffset\":0,\"byteLength\":3,\"dataLength\":5,\"fieldCompression\":\"computational-3\""), data);
	}

	@Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void theFileCrudReportTakesEachRecordFromTheFdOfItsSelect() throws Exception
	{
		final Path source = dir.resolve("source/demo/COBOL");
		Files.createDirectories(source);
		// Each SELECT names its own DD and FD; the READ goes INTO WS-REC and the WRITE is FROM
		// WS-REC, so WS-REC is a candidate for both records.
		Files.writeString(source.resolve("CRUDB.cbl"), "       IDENTIFICATION DIVISION.\n       PROGRAM-ID. CRUDB.\n       ENVIRONMENT DIVISION.\n"
				+ "       INPUT-OUTPUT SECTION.\n       FILE-CONTROL.\n           SELECT IN-FILE ASSIGN TO INDD.\n           SELECT OUT-FILE ASSIGN TO OUTDD.\n"
				+ "       DATA DIVISION.\n       FILE SECTION.\n       FD  IN-FILE.\n       01  IN-REC             PIC X(10).\n"
				+ "       FD  OUT-FILE.\n       01  OUT-REC            PIC X(10).\n       WORKING-STORAGE SECTION.\n       01  WS-REC             PIC X(10).\n"
				+ "       PROCEDURE DIVISION.\n       MAIN-PARA.\n           READ IN-FILE INTO WS-REC\n           WRITE OUT-REC FROM WS-REC\n           STOP RUN.\n");

		new GatherDependencies(new ConfigContainer(new String[] { "root=" + dir, "project-root=demo" })).execute();

		// the records of the FDs, not WS-REC; OUT-REC on the row of its own DD and file
		try (XSSFWorkbook book = new XSSFWorkbook(dir.resolve("demo/cobol/99_summary-results/file-crud/CRUDB.xlsx").toFile()))
		{
			// Row indexes start at zero, so rows 3 and 4 are the fourth and fifth rows of the
			// first sheet.
			final Row in = book.getSheetAt(0).getRow(3);
			final Row out = book.getSheetAt(0).getRow(4);
			// The cells are joined with spaces so one assertEquals checks them all. A missing cell
			// would give a null and a numeric cell would make getStringCellValue throw, so either
			// case fails with an exception, not an assertion message.
			assertEquals("INDD IN-FILE IN-REC", IntStream.of(1, 2, 3).mapToObj(c -> in.getCell(c).getStringCellValue()).collect(Collectors.joining(" ")));
			// Cells 4 and 8 of the output row must hold WRITE and WS-REC, next to OUT-REC in cell
			// 3.
			assertEquals("OUTDD OUT-FILE OUT-REC WRITE WS-REC", IntStream.of(1, 2, 3, 4, 8).mapToObj(c -> out.getCell(c).getStringCellValue()).collect(Collectors.joining(" ")));
		}
	}

	/** Runs COPYP of src/test/resources/cobol/jcl-data-flow (READ IN-FILE, MOVE IN-NAME TO OUT-NAME, WRITE OUT-REC) from the job, and the PROC where one is given, following IN-NAME. */
	static String runDataFlow(final Path root, final String job, final String proc, final String... args) throws Exception
	{
		final Path source = root.resolve("source/demo");
		// COBOL, jcl and proc folders are created even when no proc is given, so the layout is the
		// same for every caller.
		Files.createDirectories(source.resolve("COBOL"));
		Files.createDirectories(source.resolve("jcl"));
		Files.createDirectories(source.resolve("proc"));
		Files.copy(Paths.get("src/test/resources/cobol/jcl-data-flow/COPYP.cbl"), source.resolve("COBOL/COPYP.cbl"));
		// The job is always saved as COPYJOB.jcl, and the returned summary is named after that
		// file.
		Files.writeString(source.resolve("jcl/COPYJOB.jcl"), job);
		// A null proc writes no PROC file, for jobs that run COPYP directly with EXEC PGM=.
		if (proc != null)
		{
			Files.writeString(source.resolve("proc/COPYPROC.proc"), proc);
		}
		// The full run must come first; the PROCESS_JCL run below is a single step that follows
		// its result.
		new GatherDependencies(new ConfigContainer(new String[] { "root=" + root, "project-root=demo" })).execute();
		// Stream.concat appends the caller's extra args only to this second run, after
		// parameter-outcome, which names COPYP's IN-NAME as the field to follow.
		new GatherDependencies(new ConfigContainer(Stream.concat(Stream.of("root=" + root, "project-root=demo", "parameter-run-single-step=PROCESS_JCL",
				"parameter-outcome=Module.COPYP/Identifier.IN-NAME"), Stream.of(args)).toArray(String[]::new))).execute();
		return Files.readString(root.resolve("demo/job/proc/structure/data-flow-summary/COPYJOB.csv"));
	}

	@Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void theJclDataFlowSummaryNamesTheRecordsOfTheReadAndTheWrite() throws Exception
	{
		// The job runs COPYP directly in step COPY, with one DD for the read and one for the
		// write.
		final String csv = runDataFlow(dir, "//COPYJOB  JOB (ACCT),'COPY',CLASS=A\n//COPY     EXEC PGM=COPYP\n"
				+ "//INDD     DD DSN=PROD.IN,DISP=SHR\n//OUTDD    DD DSN=PROD.OUT,DISP=(NEW,CATLG)\n", null);

		// IN-NAME is read with IN-REC from INDD and moved to OUT-NAME, written with OUT-REC to OUTDD
		assertTrue(csv.contains("COPYP,,INDD,IN-REC,IN-NAME,5,20,,OUTDD,OUT-REC,OUT-NAME,0,20"), csv);
	}

	@Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void eachProgramIsLinkedToTheDataSetOfItsOwnStep() throws Exception
	{
		// Programs and JCL go in separate folders, and the procedure goes in proc with a .proc
		// extension.
		final Path source = dir.resolve("source/demo");
		Files.createDirectories(source.resolve("COBOL"));
		Files.createDirectories(source.resolve("jcl"));
		Files.createDirectories(source.resolve("proc"));
		for (final String program : new String[] { "PROGA", "PROGB" })
		{
			// Both programs are the same apart from PROGRAM-ID, and both assign IN-FILE to the DD
			// name INFILE, so the DD name alone cannot tell their data sets apart.
			Files.writeString(source.resolve("COBOL/" + program + ".cbl"), "       IDENTIFICATION DIVISION.\n       PROGRAM-ID. " + program + ".\n"
					+ "       ENVIRONMENT DIVISION.\n       INPUT-OUTPUT SECTION.\n       FILE-CONTROL.\n           SELECT IN-FILE ASSIGN TO INFILE.\n"
					+ "       DATA DIVISION.\n       FILE SECTION.\n       FD  IN-FILE.\n       01  IN-REC             PIC X(10).\n"
					+ "       WORKING-STORAGE SECTION.\n       01  WS-REC             PIC X(10).\n"
					+ "       PROCEDURE DIVISION.\n       MAIN-PARA.\n           READ IN-FILE INTO WS-REC\n           STOP RUN.\n");
		}
		// An EXEC without PGM= names a procedure, so the job's only step runs the PROC WGT2NWUR.
		Files.writeString(source.resolve("jcl/WGT2NWUR.jcl"), "//WGT2NWUR JOB (ACCT),CLASS=A\n//WGT2NWUR EXEC WGT2NWUR\n");
		// The PROC has two steps, each with its own INFILE DD pointing to a different data set,
		// and it ends with PEND.
		Files.writeString(source.resolve("proc/WGT2NWUR.proc"), "//WGT2NWUR PROC\n//STEPA    EXEC PGM=PROGA\n//INFILE   DD DSN=PROD.A.DATA,DISP=SHR\n"
				+ "//STEPB    EXEC PGM=PROGB\n//INFILE   DD DSN=PROD.B.DATA,DISP=SHR\n//         PEND\n");

		// The three runs go in this order: the full run, then PROCESS_JCL, then
		// LINK_PROGRAMS_THRU_FILES, which links the programs through their files.
		new GatherDependencies(new ConfigContainer(new String[] { "root=" + dir, "project-root=demo" })).execute();
		new GatherDependencies(new ConfigContainer(new String[] { "root=" + dir, "project-root=demo", "parameter-run-single-step=PROCESS_JCL" })).execute();
		new GatherDependencies(new ConfigContainer(new String[] { "root=" + dir, "project-root=demo", "parameter-run-single-step=LINK_PROGRAMS_THRU_FILES" })).execute();

		// both steps name the DD INFILE: each program's INFILE is the data set of the step that runs it
		final String rdf = Files.readString(dir.resolve("demo/cobol/69-linked-programs/dependencies/rdf/data-flow-dependency-summary.rdf")).replace("\r", "");
		// The vertex-name line and its defines line must be adjacent with this exact indentation,
		// which ties PROD.A.DATA to PROGA's INFILE and to no other vertex.
		assertTrue(rdf.contains("<vf:vertex-name>PROGA.INFILE</vf:vertex-name>\n    <vf:defines rdf:resource=\"Externalresource:PROD.A.DATA\"/>"), rdf);
		assertTrue(rdf.contains("<vf:vertex-name>PROGB.INFILE</vf:vertex-name>\n    <vf:defines rdf:resource=\"Externalresource:PROD.B.DATA\"/>"), rdf);
	}

	@Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void aDdThatTheJobGivesTheProcStepHasNoDataSetNameInTheDataFlowSummary() throws Exception
	{
		// The job runs COPYPROC, and the stepname.ddname form COPY.INDD adds the INDD DD to the
		// PROC's COPY step from the job side.
		final String csv = runDataFlow(dir, "//COPYJOB  JOB (ACCT),'COPY',CLASS=A\n//RUN      EXEC COPYPROC\n//COPY.INDD DD DSN=PROD.IN,DISP=SHR\n",
				"//COPYPROC PROC\n//COPY     EXEC PGM=COPYP\n//OUTDD    DD DSN=PROD.OUT,DISP=(NEW,CATLG)\n//         PEND\n");

		// INDD is not in the PROC: no data set name on the read side; OUTDD's is taken from the PROC
		assertTrue(csv.contains("COPYP,,INDD,IN-REC,IN-NAME,5,20,PROD.OUT,OUTDD,OUT-REC,OUT-NAME,0,20"), csv);
	}

	@Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void anErrorDdOfAProgramThatNoProcRunsTakesTheProgramsFieldsAsCandidates() throws Exception
	{
		// The extra argument goes only to the PROCESS_JCL run and names OUTDD of COPYP as an error
		// DD; the returned summary is not used here.
		runDataFlow(dir, "//COPYJOB  JOB (ACCT),'COPY',CLASS=A\n//COPY     EXEC PGM=COPYP\n"
				+ "//INDD     DD DSN=PROD.IN,DISP=SHR\n//OUTDD    DD DSN=PROD.OUT,DISP=(NEW,CATLG)\n", null, "parameter-error-ddname-1=COPYP/OUTDD");

		// OUTDD's record OUT-REC is written, so the fields of COPYP are the error field candidates
		final String candidates = Files.readString(dir.resolve("demo/job/proc/structure/error-variables/error-variables.json"));
		// Both the program name and OUT-NAME must appear as quoted JSON strings in the candidates
		// file.
		assertTrue(candidates.contains("\"COPYP\"") && candidates.contains("\"OUT-NAME\""), candidates);
	}

	@Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void classifyDocumentsTakesAShortFileName() throws Exception
	{
		final Path source = dir.resolve("source/demo/COBOL");
		Files.createDirectories(source);
		// Both sources hold only an identification division. AB's name has two characters and
		// ABCX1's has five.
		Files.writeString(source.resolve("AB.cbl"), "       IDENTIFICATION DIVISION.\n       PROGRAM-ID. AB.\n");
		Files.writeString(source.resolve("ABCX1.cbl"), "       IDENTIFICATION DIVISION.\n       PROGRAM-ID. ABCX1.\n");

		// Only the CLASSIFY_DOCUMENTS step runs, and source-main-unfiltered gives it a glob of the
		// COBOL files, relative to root.
		new GatherDependencies(new ConfigContainer(new String[] { "root=" + dir, "project-root=demo",
				"parameter-run-single-step=CLASSIFY_DOCUMENTS", "source-main-unfiltered=source/demo/COBOL/*.cbl" })).execute();

		// AB.cbl is sorted into the cobol folder while ABCX1.cbl goes to Composite, so the two
		// names take different branches of the classification.
		assertTrue(Files.exists(dir.resolve("demo/Inventory-classification/cobol/AB.cbl")));
		assertTrue(Files.exists(dir.resolve("demo/Inventory-classification/Composite/ABCX1.cbl")));
	}

	@Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void preprocessingJoinsContinuedStatementsAndKeepsTheIndicatorColumnAfterASequenceAreaComma() throws Exception
	{
		final Path source = dir.resolve("source/demo/COBOL");
		Files.createDirectories(source);
		// In CONT, the literal "HELLO is continued by a '-' in column 7 whose line resumes with a
		// quote. COMPUTE spans three lines, with a comment line between that has '*' in column 7.
		Files.writeString(source.resolve("CONT.cbl"), "       IDENTIFICATION DIVISION.\n       PROGRAM-ID. CONT.\n       DATA DIVISION.\n"
				+ "       WORKING-STORAGE SECTION.\n       01 WS-TOTAL PIC 9(5) VALUE 0.\n       01 WS-MSG   PIC X(40) VALUE \"HELLO\n"
				+ "      -    \" WORLD\".\n       PROCEDURE DIVISION.\n       MAIN-PARA.\n           COMPUTE WS-TOTAL =\n"
				+ "      * a comment between\n      -        WS-TOTAL + 1.\n           DISPLAY WS-MSG.\n           STOP RUN.\n");
		// In SEQA, the sequence area holds commas: "00,010*" puts '*' in column 7 and comments out
		// ADD 5, and "00,020" is a line of exactly six characters.
		Files.writeString(source.resolve("SEQA.cbl"), "       IDENTIFICATION DIVISION.\n       PROGRAM-ID. SEQA.\n       DATA DIVISION.\n"
				+ "       WORKING-STORAGE SECTION.\n       01 WS-TOTAL PIC 9(5) VALUE 0.\n       PROCEDURE DIVISION.\n       MAIN-PARA.\n"
				+ "00,010*    ADD 5 TO WS-TOTAL.\n00,020\n00,030     ADD 1 TO WS-TOTAL.\n           STOP RUN.\n");

		// A single default run is enough to produce the processed text and the pseudo-code for
		// both programs.
		new GatherDependencies(new ConfigContainer(new String[] { "root=" + dir, "project-root=demo" })).execute();

		// the '-' of column 7 is not joined into the statement, and a double-quoted literal is continued as one
		final String code = Files.readString(dir.resolve("demo/cobol/13_logic-pseudo-code/full/CONT.txt"));
		assertTrue(code.contains("SET WS-TOTAL TO WS-TOTAL + 1"), code);
		// The processed text keeps source line positions: index 5 is the sixth line, where WS-MSG
		// starts, and index 12 is the thirteenth, DISPLAY WS-MSG. The joined literal stays on its
		// first line, and the line count is unchanged.
		final String[] lines = Files.readString(dir.resolve("demo/cobol/01B_processed/CONT.processed-txt")).split("\n");
		assertTrue(lines[5].contains("\"HELLO WORLD\"") && lines[12].contains("DISPLAY WS-MSG"), String.join("\n", lines));
		// a comma in columns 1 to 6: the comment stays a comment, and the six-character line does not stop the preprocessing
		final String seq = Files.readString(dir.resolve("demo/cobol/13_logic-pseudo-code/full/SEQA.txt"));
		// The check is broad: any "5" in SEQA's pseudo-code fails it, which covers the
		// commented-out ADD 5 turning up as a statement.
		assertTrue(seq.contains("SET WS-TOTAL TO WS-TOTAL + 1") && !seq.contains("5"), seq);
	}

	@Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void aDateCallThatSubtractsDaysStartsFromTheEndDate() throws Exception
	{
		// the inlined AST of ADD-PARA and SUB-PARA: SET WGMDTCLS-ADD-DAYS (SUB-DAYS) and WGMDTCLS-ANSWER-DAYS TO TRUE,
		// CALL WGMDTCLS-PGM-NAME, IF WGMDTCLS-OK; its identifiers keep their names in original-text, which the step matches
		final Path ast = dir.resolve("demo/cobol/04_structure/inlined-ast/ast");
		// The prepared AST goes straight into the inlined-ast folder that the step reads, so no
		// COBOL source is parsed in this test.
		Files.createDirectories(ast);
		Files.copy(Paths.get("src/test/resources/cobol/time-date/DATECALC.cobol-ast-xml"), ast.resolve("DATECALC.cobol-ast-xml"));

		// Only the date-pattern step runs, and its flag parameter must be true for it to write any
		// pattern.
		new GatherDependencies(new ConfigContainer(new String[] { "root=" + dir, "project-root=demo",
				"parameter-run-single-step=ELEVANCE_TIME_DATE_PATTERN", "parameter-process-elevance-time-date-pattern=true" })).execute();

		// the begin date plus the count is the end date; the end date minus the count is the begin date
		final ASTList patterns = new ASTDocument(dir.resolve("demo/cobol/24-structure-sample-client-date-time/ast/DATECALC.cobol-ast-xml").toFile())
				.getDocumentElement().getDescendants("time-date-pattern");
		// The patterns are taken in document order: ADD-PARA's first, then SUB-PARA's.
		assertEquals(2, patterns.size());
		assertEquals("WGMDTCLS-END-DATE = WGMDTCLS-BEGIN-DATE PLUS DAYS \"WGMDTCLS-NBR-DAYS\"", patterns.get(0).getAttribute("text"));
		// For subtraction the answer is the begin date, computed from the end date minus the
		// count; the quoted name is the variable that holds the count.
		assertEquals("WGMDTCLS-BEGIN-DATE = WGMDTCLS-END-DATE MINUS DAYS \"WGMDTCLS-NBR-DAYS\"", patterns.get(1).getAttribute("text"));
	}

	@Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void aSecondSelectionKeepsTheAncestorsThatTheFirstPruned() throws Exception
	{
		final Path source = dir.resolve("source/demo/COBOL");
		Files.createDirectories(source);
		// A-PARA has no exit after its ADD, so control falls through from it into B-PARA, which is
		// never performed.
		Files.writeString(source.resolve("SEL2.cbl"), "       IDENTIFICATION DIVISION.\n       PROGRAM-ID. SEL2.\n       DATA DIVISION.\n"
				+ "       WORKING-STORAGE SECTION.\n       01 WS-A PIC 9(3) VALUE 0.\n       PROCEDURE DIVISION.\n       MAIN-PARA.\n"
				+ "           PERFORM A-PARA.\n           STOP RUN.\n       A-PARA.\n           ADD 1 TO WS-A.\n       B-PARA.\n           ADD 2 TO WS-A.\n");

		// Two selections are given as comma-separated Transfertarget names, and each one produces
		// its own isolated graph.
		new GatherDependencies(new ConfigContainer(new String[] { "root=" + dir, "project-root=demo",
				"parameter-isolate-path-selection=Transfertarget.A-PARA,Transfertarget.B-PARA" })).execute();

		// one graph per selection: A-PARA's leaves out B-PARA, which falls through from it; B-PARA's shows it
		final String[] graphs = Files.readString(dir.resolve("demo/cobol/13_logic-graph/isolated/graphml/SEL2.graphml")).split("</graphml>");
		// A-PARA's graph is pruned at the fall-through, so no node for B-PARA is in the first
		// piece.
		assertFalse(graphs[0].contains("<node id=\"Transfertarget:B-PARA\""), graphs[0]);
		// The second selection starts from B-PARA, so its graph must have the node even though the
		// first selection pruned it.
		assertTrue(graphs[1].contains("<node id=\"Transfertarget:B-PARA\""), graphs[1]);
	}
}
