/*
 * Copies the c-wfsource samples into a class-wide temp directory once, runs the source, tokens,
 * data and names definitions on it in that order inside this JVM, and then checks their many
 * outputs and the "main" graph the run leaves behind. The read helper resolves paths against the
 * shared output folder, which is set only after all four runs. Tests that use their own temp
 * directory write a small input and a one-step definition; most of them run it through
 * runInOwnJvm, so their graph changes do not reach the shared "main" graph. Two tests still run in
 * process: one under a preemptive timeout, and one whose inputs must produce nothing.
 */
package com.midadex.lang.cobol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.enumeration.ClientDefinitions;
import com.midadex.framework.runtime.ProjectEnvironmentSettings;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.factory.GraphContainer;
import com.midadex.runner.start.WorkflowRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The source, token and data-division workflows of examples/cobol/c-wfsource, run in their order
 * (names.xrt last: it prunes the copybooks) on a copy of the samples.
 */
class CobolSourceWorkflowsTest
{
	/**
	 * Static, so JUnit creates one directory for the whole class and every test sees the same
	 * workflow output.
	 */
	@TempDir
	static Path root;

	/**
	 * Assigned at the end of the setup, after all four workflows have finished.
	 */
	static Path out;

	/**
	 * Runs once before any test; a failure in any workflow fails every test in the class.
	 */
	@BeforeAll
	static void runTheWorkflows() throws Exception
	{
		final Path samples = Path.of("examples/cobol/c-wfsource");
		try (Stream<Path> files = Files.walk(samples))
		{
			for (final Path file : (Iterable<Path>) files::iterator)
			{
				// Each file keeps its path relative to the samples, placed under root/c-wfsource.
				final Path copy = root.resolve("c-wfsource").resolve(samples.relativize(file).toString());
				if (Files.isDirectory(file))
				{
					Files.createDirectories(copy);
				}
				else
				{
					Files.copy(file, copy);
				}
			}
		}
		for (final String name : new String[] { "source", "tokens", "data", "names" })
		{
			// Each definition is read from the repository samples and run one after another in
			// this JVM.
			run(Files.readString(samples.resolve(name + ".xrt")), name);
		}
		out = root.resolve("out/c-wfsource");
	}

	/**
	 * Writes the definition as <name>.xrt under root, with root="examples/cobol" replaced by the
	 * temp root, and runs it in process.
	 */
	private static void run(final String xrt, final String name) throws Exception
	{
		final Path file = root.resolve(name + ".xrt");
		Files.writeString(file, xrt.replace("root=\"examples/cobol\"", "root=\"" + root + "\""));
		WorkflowRunner.main(new String[] { file.toString() });
	}

	/**
	 * Paths are relative to out/c-wfsource under the shared root.
	 */
	private static String read(final String path) throws IOException
	{
		return Files.readString(out.resolve(path));
	}

	@Test
	void programsAreSplitIdentifiedAndPreprocessed() throws Exception
	{
		assertTrue(read("cobol/TAXCALC.cbl").startsWith("       IDENTIFICATION DIVISION.\n       PROGRAM-ID. TAXCALC."));
		final String preprocessed = read("preprocessed/PAYRPT.cbl");
		assertTrue(preprocessed.contains("MOVE WS-EMP-NAME TO WS-LINE") && !preprocessed.contains("the report line"), preprocessed);
		// The amended copybook is compared in full, including its spacing and the final line
		// break.
		assertEquals("       01  TAX-RATES.\n           05  TAX-RATE          PIC V99 VALUE .20.\n", read("amended/TAXRATE-cpy.txt"));
		assertTrue(read("cpy-extensions/CLIENT2.cbl").contains("       copy TAXRATE-cpy."));
		assertTrue(read("client/CLIENT1.cbl").contains("       COPY EMPREC\n"));
		assertTrue(read("members/PAYLIB/TAXCALC.cbl").contains("PROGRAM-ID. TAXCALC."));
		assertTrue(read("first-task/TAXCALC.txt").contains("PROGRAM-ID. TAXCALC."));
		// The two Japanese outputs are checked in opposite ways: one must lack the bracket
		// character, and the other must contain the marker text.
		assertFalse(read("japan-normal/JPRPT.cbl").contains("「"));
		assertTrue(read("japan/JPRPT.cbl").contains("#A00020A#"));
		assertTrue(read("nested/PAYALL.cpy").contains("05  TAX-RATE"));
	}

	@Test
	void copyReplacingIsResolvedMergedAndDeadParagraphsDropped() throws Exception
	{
		final String merged = read("merged/PAYRPT.xml");
		// The merged AST must contain a copybook name with the EMPREC__ prefix and the field name
		// WS-EMP-ID.
		assertTrue(merged.contains("EMPREC__") && merged.contains("text=\"WS-EMP-ID\""), merged);
		final String table = read("copybook-table/module-copybook.html");
		assertTrue(table.contains("PAYRPT") && table.contains("TAXRATE"), table);
		// TAXCALC's saved AST must equal its merged AST exactly.
		assertEquals(read("merged/TAXCALC.xml"), read("saved/TAXCALC.xml"));
		// All three removal outputs must keep EXIT-PARA and drop UNUSED-PARA, and the dead-code
		// page must list UNUSED-PARA.
		for (final String path : new String[] { "dead-code-removed/PAYRPT.xml", "unreachable-removed/PAYRPT.xml", "dead-code/PAYRPT.xml" })
		{
			final String ast = read(path);
			assertTrue(ast.contains("\"EXIT-PARA\"") && !ast.contains("UNUSED-PARA"), path);
		}
		assertTrue(read("dead-code/dead-code/html/PAYRPT.html").contains("<td>UNUSED-PARA</td>"));
		assertTrue(read("java-names/PAYRPT.xml").contains("text=\"wsEmpName\""));
		assertTrue(read("inflated/PAYRPT.xml").contains("text=\"00007\""));
	}

	@Test
	void dataDivisionIsStructuredSplitAndReduced() throws Exception
	{
		final String division = read("data-division/PAYRPT.xml");
		assertTrue(division.contains("WS-LINE") && !division.contains("procedure-division"), division);
		// Whitespace is removed so the JSON layout does not matter; WS-EMP-NAME must have level 5,
		// depth 2, parent WS-EMP-REC and byte offset 5.
		assertTrue(read("data-structure/json/PAYRPT.json").replaceAll("\\s", "").contains("\"name\":\"WS-EMP-NAME\",\"level\":5,\"depth\":2,\"parent\":\"WS-EMP-REC\",\"byteOffset\":5"));
		assertTrue(read("top-level/PAYRPT/WS-TOTALS.xml").contains("WS-AMOUNT"));
		assertTrue(read("reduced-merged/PAYRPT.xml").contains("original-name=\"WS-EMP-ID\" level=\"5\" picture=\"9(5)\" copybook=\"EMPREC\""));
		assertTrue(read("reduced-structure/PAYRPT.xml").contains("array-list=\"10\""));
		assertTrue(read("top-level-2/WS-TOTALS.xml").contains("original-name=\"WS-AMOUNT\""));
	}

	/**
	 * A decimal-point-is-comma clause in the environment division must set
	 * decimal-point-is-comma="true" on the template-parameters of the reduced output.
	 */
	@Test
	void decimalPointIsCommaOfTheEnvironmentGoesOntoTheReducedRoot(@TempDir final Path dir) throws Exception
	{
		Files.createDirectories(dir.resolve("in"));
		// Each entry is an 01 level with its field name and one picture format.
		final String entry = "<data-description-entry field-name=\"%s\" field-level=\"01\"><number text=\"01\"/><picture><picture-format text=\"%s\"/></picture></data-description-entry>";
		Files.writeString(dir.resolve("in/PAYCOMMA.xml"), "<result><environment-division><decimal-point-is-comma/></environment-division>"
				+ "<data-division source=\"PAYCOMMA\"><working-storage-section>" + String.format(entry, "WS-RATE", "9(3)V99") + String.format(entry, "WS-NAME", "X(20)")
				+ "</working-storage-section></data-division></result>");
		final Path xrt = dir.resolve("t.xrt");
		Files.writeString(xrt, "<batch-definition version=\"1.0\" name=\"t\" id=\"t\" group=\"g\" root=\"" + dir + "\">"
				+ "<batch class=\"com.midadex.lang.cobol.task.GenerateReducedDataDivision\"><source root-directory=\"/in\" ext=\"xml\"/>"
				+ "<target root-directory=\"/out\" ext=\"xml\"/><parameter name=\"vertex-field\" value=\"main\"/>"
				+ "<parameter name=\"custom-naming\" value=\"com.midadex.framework.client.settings.naming.DefaultDatabaseCustomNaming\"/></batch></batch-definition>");

		runInOwnJvm(xrt);

		final String reduced = Files.readString(dir.resolve("out/PAYCOMMA.xml"));
		// [^>]* keeps the attribute match inside the template-parameters tag.
		assertTrue(reduced.matches("(?s).*<template-parameters[^>]* decimal-point-is-comma=\"true\".*"), reduced);
	}

	/**
	 * Checks what the names workflow, run last, loaded into the shared "main" graph, along with
	 * its validation page, module pruning, DDL and runtime setting.
	 */
	@Test
	void namesAreLoadedOntoTheVertexField() throws Exception
	{
		final Graph graph = GraphContainer.getInstance().getGraph("main");
		assertEquals("Payroll report", graph.findVertex(OntClass.MODULE, "PAYRPT").getProperty(VertexProperty.DESIGNATION));
		assertEquals("Employee record layout", graph.findVertex(OntClass.MODULEFRAGMENT, "EMPREC").getProperty(VertexProperty.DESIGNATION));
		assertEquals("Employee table", graph.findVertex(OntClass.COMPOUNDTYPE, "TEMP").getProperty(VertexProperty.DESIGNATION));
		// TEMP.NAME must have exactly one HELD_BY edge, and PAYMAP below must have exactly two
		// HOLDS edges.
		assertTrue(graph.findVertex(OntClass.FIELD, "TEMP.NAME").getEdgeList(OntProperty.HELD_BY).length == 1);
		assertEquals(2, graph.findVertex(OntClass.UI, "PAYMAP").getEdgeList(OntProperty.HOLDS).length);
		assertTrue(read("validation/documentation.html").contains("Not Found in Repository : NOSUCH"));
		// PAYRPT must be kept under modules while TAXCALC is left out.
		assertTrue(Files.exists(out.resolve("modules/PAYRPT.cbl")) && !Files.exists(out.resolve("modules/TAXCALC.cbl")));
		assertTrue(read("ddl/EMPTAB.xml").contains("name=\"EMP-CODE\" vi:alignment-col=\"16\""));
		assertEquals("at.vaeb.hausprg", ProjectEnvironmentSettings.getRunTime().get(ClientDefinitions.JAVA_GENERATED_ROOT));
	}

	/**
	 * A block comment that opens and closes on one line must be blanked without the preprocessor
	 * stalling.
	 */
	@Test
	void japanPreprocessorBlanksABlockCommentOnOneLine(@TempDir final Path dir) throws Exception
	{
		Files.createDirectories(dir.resolve("japan"));
		// The lines carry six-digit sequence numbers, and the comment ends within the DISPLAY
		// line.
		Files.writeString(dir.resolve("japan/JPNOTE.cbl"), "000100 IDENTIFICATION DIVISION.\n000200 PROGRAM-ID. JPNOTE.\n"
				+ "000300 PROCEDURE DIVISION.\n000400     DISPLAY 'A' /* the note */\n000500     GOBACK.\n");
		final Path xrt = dir.resolve("j.xrt");
		Files.writeString(xrt, "<batch-definition version=\"1.0\" name=\"j\" id=\"j\" group=\"g\" root=\"" + dir + "\">"
				+ "<batch class=\"com.midadex.lang.cobol.task.PreprocessJapan\"><source root-directory=\"/japan\" ext=\"cbl\"/>"
				+ "<target root-directory=\"/out/japan\" ext=\"cbl\"/></batch></batch-definition>");

		// assertTimeoutPreemptively runs the runner on another thread and abandons it after sixty
		// seconds, so a loop fails the test instead of hanging the build.
		assertTimeoutPreemptively(Duration.ofSeconds(60), () -> WorkflowRunner.main(new String[] { xrt.toString() }));

		final String preprocessed = Files.readString(dir.resolve("out/japan/JPNOTE.cbl"));
		assertTrue(preprocessed.contains("DISPLAY 'A'") && !preprocessed.contains("the note"), preprocessed);
	}

	/** In a JVM of its own, so the vertex field "main" the other cases read stays as the workflows left it. */
	private static void runInOwnJvm(final Path xrt) throws Exception
	{
		// Uses the java launcher of the JVM running the tests.
		final String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// The child gets the same class path and runs WorkflowRunner on the definition. Its merged
		// output goes to <name>.log beside the definition, and any exit code other than 0 fails
		// the test.
		assertEquals(0, new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), WorkflowRunner.class.getName(), xrt.toString())
				.redirectErrorStream(true).redirectOutput(xrt.resolveSibling(xrt.getFileName() + ".log").toFile()).start().waitFor());
	}

	/**
	 * A single COPY line with two REPLACING pairs must apply both pairs to the copybook.
	 */
	@Test
	void copyReplacingAppliesEachPairOfOneLine(@TempDir final Path dir) throws Exception
	{
		Files.createDirectories(dir.resolve("cbl"));
		Files.createDirectories(dir.resolve("cpy"));
		Files.writeString(dir.resolve("cpy/EMPREC.cpy"), "       01  :PFX:-REC.\n           05  :PFX:-EMP-NAME  PIC X(20).\n");
		// The first pair replaces the placeholder :PFX:, and the second replaces the word NAME.
		Files.writeString(dir.resolve("cbl/PROGB.cbl"), "       IDENTIFICATION DIVISION.\n       PROGRAM-ID. PROGB.\n       DATA DIVISION.\n       WORKING-STORAGE SECTION.\n"
				+ "       COPY EMPREC REPLACING ==:PFX:== BY ==AB== ==NAME== BY ==LABEL==.\n       PROCEDURE DIVISION.\n           GOBACK.\n");
		final Path xrt = dir.resolve("r.xrt");
		Files.writeString(xrt, "<batch-definition version=\"1.0\" name=\"r\" id=\"r\" group=\"g\" root=\"" + dir + "\">"
				+ "<batch class=\"com.midadex.lang.cobol.task.Tokenize\"><source root-directory=\"/cbl\" ext=\"cbl\"/><target root-directory=\"/out/tokens\" ext=\"xml\"/></batch>"
				+ "<batch class=\"com.midadex.lang.cobol.task.ProcessReplacing\"><source root-directory=\"/out/tokens\" ext=\"xml\"/><target root-directory=\"/out/replaced\" ext=\"xml\"/>"
				+ "<parameter name=\"source-type\" value=\"main\"/><parameter name=\"source-copybook\" value=\"cpy/*.cpy\"/></batch></batch-definition>");

		runInOwnJvm(xrt);

		// The replaced copy is written into the cpy folder with the EMPREC__ prefix; orElseThrow
		// fails the test if no such file exists.
		try (Stream<Path> files = Files.list(dir.resolve("cpy")))
		{
			final String replaced = Files.readString(files.filter(p -> p.toString().contains("EMPREC__")).findFirst().orElseThrow());
			// Both pairs must be applied: :PFX:-REC becomes AB-REC, and :PFX:-EMP-NAME becomes
			// AB-EMP-LABEL.
			assertTrue(replaced.contains("AB-REC") && replaced.contains("AB-EMP-LABEL"), replaced);
		}
	}

	/**
	 * A REPLACE in one program must not affect another program's copy, and a program with two
	 * pairs must produce one replaced copy.
	 */
	@Test
	void replacePairsHoldForTheirOwnProgramAndTheCopyIsWrittenOnce(@TempDir final Path dir) throws Exception
	{
		Files.createDirectories(dir.resolve("cbl"));
		Files.createDirectories(dir.resolve("cpy"));
		Files.writeString(dir.resolve("cpy/CPYA.cpy"), "       01  :AA:-REC.\n");
		Files.writeString(dir.resolve("cpy/CPYB.cpy"), "       01  :BB:-REC.\n           05  :AA:-CODE  PIC X(2).\n");
		// Each program is built as head + letter + data + REPLACE and COPY + tail, and the tail
		// ends the REPLACE before the procedure division.
		final String head = "       IDENTIFICATION DIVISION.\n       PROGRAM-ID. PROG";
		final String data = ".\n       DATA DIVISION.\n       WORKING-STORAGE SECTION.\n";
		final String tail = "       REPLACE OFF.\n       PROCEDURE DIVISION.\n           GOBACK.\n";
		// PROGA's REPLACE covers only :AA: and copies CPYA; PROGB's covers :BB: and CODE and
		// copies CPYB, which also contains :AA:.
		Files.writeString(dir.resolve("cbl/PROGA.cbl"), head + "A" + data + "       REPLACE ==:AA:== BY ==XX==.\n       COPY CPYA.\n" + tail);
		Files.writeString(dir.resolve("cbl/PROGB.cbl"), head + "B" + data + "       REPLACE ==:BB:== BY ==YY== ==CODE== BY ==KEY==.\n       COPY CPYB.\n" + tail);
		final Path xrt = dir.resolve("r.xrt");
		Files.writeString(xrt, "<batch-definition version=\"1.0\" name=\"r\" id=\"r\" group=\"g\" root=\"" + dir + "\">"
				+ "<batch class=\"com.midadex.lang.cobol.task.Tokenize\"><source root-directory=\"/cbl\" ext=\"cbl\"/><target root-directory=\"/out/tokens\" ext=\"xml\"/></batch>"
				+ "<batch class=\"com.midadex.lang.cobol.task.ProcessReplacing\"><source root-directory=\"/out/tokens\" ext=\"xml\"/><target root-directory=\"/out/replaced\" ext=\"xml\"/>"
				+ "<parameter name=\"source-type\" value=\"main\"/><parameter name=\"source-copybook\" value=\"cpy/*.cpy\"/></batch></batch-definition>");

		runInOwnJvm(xrt);

		// PROGA's ==:AA:== BY ==XX== ends with PROGA; PROGB's two pairs give one copy of the record
		try (Stream<Path> files = Files.list(dir.resolve("cpy")))
		{
			final String replaced = Files.readString(files.filter(p -> p.toString().contains("CPYB__")).findFirst().orElseThrow());
			// The exact content shows that :BB: became YY and CODE became KEY, while :AA:, which
			// only PROGA replaces, remains.
			assertEquals("       01  YY-REC.\n           05  :AA:-KEY  PIC X(2).\n", replaced);
		}
	}

	/**
	 * Paragraphs reached by falling through, by PERFORM or by PERFORM THRU must survive, and only
	 * a paragraph reached by none of these is removed.
	 */
	@Test
	void deadCodeRemovalKeepsFallThroughAndPerformThruParagraphs(@TempDir final Path dir) throws Exception
	{
		Files.createDirectories(dir.resolve("ast"));
		// The entry performs INIT-PARA through INIT-EXIT, MAIN-PARA follows the entry, NEXT-PARA
		// performs CALC-PARA before GOBACK, and SPARE-PARA sits between CALC-PARA and INIT-PARA.
		Files.writeString(dir.resolve("ast/DEMO.xml"), "<result><procedure-division>"
				+ "<entry text=\"DEMO\"><executable-identifier text=\"INIT-PARA\" original-type=\"perform-thru\"><identifier text=\"INIT-EXIT\"/></executable-identifier></entry>"
				+ "<label text=\"MAIN-PARA\"><display/></label>"
				+ "<label text=\"NEXT-PARA\"><executable-identifier text=\"CALC-PARA\" original-type=\"perform\"/><goback/></label>"
				+ "<label text=\"CALC-PARA\"><display/></label>"
				+ "<label text=\"SPARE-PARA\"><display/></label>"
				+ "<label text=\"INIT-PARA\"><display/></label>"
				+ "<label text=\"INIT-EXIT\"><executable-identifier text=\"EXIT\"/></label>"
				+ "</procedure-division></result>");
		final Path xrt = dir.resolve("t.xrt");
		// target-rdf-1 and target-graphml-1 send the call outputs to a calls folder, so only the
		// AST lands directly in out.
		Files.writeString(xrt, "<batch-definition version=\"1.0\" name=\"t\" id=\"t\" group=\"g\" root=\"" + dir + "\">"
				+ "<batch class=\"com.midadex.lang.cobol.task.DeadCodeRemoval\"><source root-directory=\"/ast\" ext=\"xml\"/>"
				+ "<target root-directory=\"/out\" ext=\"xml\"/><parameter name=\"target-rdf-1\" value=\"calls/*.rdf\"/>"
				+ "<parameter name=\"target-graphml-1\" value=\"calls/*.graphml\"/></batch></batch-definition>");

		runInOwnJvm(xrt);

		final String ast = Files.readString(dir.resolve("out/DEMO.xml"));
		for (final String label : new String[] { "MAIN-PARA", "NEXT-PARA", "CALC-PARA", "INIT-PARA", "INIT-EXIT" })
		{
			assertTrue(ast.contains("text=\"" + label + "\""), ast);
		}
		assertFalse(ast.contains("SPARE-PARA"), ast);
	}

	/**
	 * A missing source folder, a file that is not a program, and a split whose program id holds a
	 * relative path part must write none of these outputs.
	 */
	@Test
	void aMissingSourceFolderOrInputOfAnotherKindWritesNothing(@TempDir final Path dir) throws Exception
	{
		Files.createDirectories(dir.resolve("in"));
		// The .cbl input holds only an 01 record, with no identification division.
		Files.writeString(dir.resolve("in/EMPREC.cbl"), "       01  EMP-REC.\n");
		// The program id '../BAD' must produce BAD.cbl neither in the root nor in out.
		Files.writeString(dir.resolve("in/BAD.txt"), "       IDENTIFICATION DIVISION.\n       PROGRAM-ID. '../BAD'.\n");
		final Path xrt = dir.resolve("t.xrt");
		Files.writeString(xrt, "<batch-definition version=\"1.0\" name=\"t\" id=\"t\" group=\"g\" root=\"" + dir + "\">"
				+ "<batch class=\"com.midadex.lang.cobol.task.Tokenize\"><source root-directory=\"/missing\" ext=\"cbl\"/>"
				+ "<target root-directory=\"/out/tokens\" ext=\"xml\"/></batch>"
				+ "<batch class=\"com.midadex.lang.cobol.task.IdentifyFilesCOBOL\" new-group=\"true\"><source root-directory=\"/in\" ext=\"cbl\"/>"
				+ "<target root-directory=\"/out/identified\" ext=\"cbl\"/></batch>"
				+ "<batch class=\"com.midadex.lang.cobol.task.CobolSplitter\" new-group=\"true\"><source root-directory=\"/in\" ext=\"txt\"/>"
				+ "<target root-directory=\"/out/split\" ext=\"cbl\"/></batch></batch-definition>");

		// Runs in process, so any graph changes these steps make stay in this JVM.
		WorkflowRunner.main(new String[] { xrt.toString() });

		assertFalse(Files.exists(dir.resolve("out/tokens")));
		assertFalse(Files.exists(dir.resolve("out/identified/EMPREC.cbl")));
		assertFalse(Files.exists(dir.resolve("BAD.cbl")) || Files.exists(dir.resolve("out/BAD.cbl")));
	}

	/**
	 * Comment lines before the identification division, and sequence numbers in columns one to
	 * six, must not prevent a program from being identified.
	 */
	@Test
	void aProgramOpeningWithCommentLinesOrSequenceNumbersIsIdentified(@TempDir final Path dir) throws Exception
	{
		Files.createDirectories(dir.resolve("in"));
		// CMTA opens with a * comment and a / page-break line; SEQB numbers every line, including
		// its comment.
		Files.writeString(dir.resolve("in/CMTA.cbl"), "      * PAYROLL REPORT\n      / NEW PAGE\n       IDENTIFICATION DIVISION.\n       PROGRAM-ID. CMTA.\n");
		Files.writeString(dir.resolve("in/SEQB.cbl"), "000100* PAYROLL REPORT\n000200 IDENTIFICATION DIVISION.\n000300 PROGRAM-ID. SEQB.\n");
		final Path xrt = dir.resolve("t.xrt");
		Files.writeString(xrt, "<batch-definition version=\"1.0\" name=\"t\" id=\"t\" group=\"g\" root=\"" + dir + "\">"
				+ "<batch class=\"com.midadex.lang.cobol.task.IdentifyFilesCOBOL\"><source root-directory=\"/in\" ext=\"cbl\"/>"
				+ "<target root-directory=\"/out\" ext=\"cbl\"/></batch></batch-definition>");

		runInOwnJvm(xrt);

		assertTrue(Files.exists(dir.resolve("out/CMTA.cbl")));
		assertTrue(Files.exists(dir.resolve("out/SEQB.cbl")));
	}
}
