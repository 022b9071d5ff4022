/*
 * Runs the example graph, logic, CRUD, CICS and data workflows through WorkflowRunner on a
 * temporary copy of the COBOL samples, then checks the RDF, GraphML, HTML and CSV files they
 * write, by substring or regex. Most tests call run, which copies the samples into the per-test
 * temp directory, points the workflow's root at that copy and returns the workflow's output
 * folder. The other tests write a small AST or batch definition inline, or call one task directly
 * through mock input and output adapters over a named graph from GraphContainer. Tests that seed
 * or change the samples do so before run, because run leaves an existing copy alone.
 */
package com.midadex.lang.cobol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.common.test.MockInputAdapter;
import com.midadex.common.test.MockOutputAdapter;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.runtime.ProjectEnvironmentSettings;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.factory.GraphContainer;
import com.midadex.lang.cobol.task.PopulateDataSourcePropagation;
import com.midadex.runner.start.WorkflowRunner;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The graph, logic, CRUD and CICS workflows of examples/cobol/c-wfgraph, each run on a copy of the samples. */
class CobolGraphWorkflowTest
{
	/**
	 * JUnit creates a new directory for each test method, so files copied or written by one test
	 * are never seen by another.
	 */
	@TempDir
	Path dir;

	/**
	 * Files.walk visits a directory before its contents, so each target directory exists before
	 * its files are copied into it. Files.copy throws when the target file already exists, so a
	 * tree can be copied to one place only once.
	 */
	private void copy(final Path from, final Path to) throws IOException
	{
		try (Stream<Path> files = Files.walk(from))
		{
			for (final Path file : (Iterable<Path>) files::iterator)
			{
				// The relative path is resolved as a string, so source and target need not share a
				// file system. The walk's first entry is from itself, and it maps onto to.
				final Path target = to.resolve(from.relativize(file).toString());
				if (Files.isDirectory(file))
				{
					Files.createDirectories(target);
				}
				else
				{
					Files.copy(file, target);
				}
			}
		}
	}

	/**
	 * Returns out/c-wfgraph/<workflow> under the temp directory, which is where the rewritten
	 * definition sends its output.
	 */
	private Path run(final String workflow) throws Exception
	{
		// Copying only when src is missing lets a test seed or edit the samples first without
		// losing its changes. It also avoids the FileAlreadyExistsException that a second copy
		// would throw.
		if (!Files.exists(dir.resolve("src")))
		{
			copy(Path.of("examples/cobol/src"), dir.resolve("src"));
			copy(Path.of("examples/cobol/c-wfgraph"), dir.resolve("c-wfgraph"));
		}
		final Path xrt = dir.resolve(workflow + ".xrt");
		// The sample definition is read from the repository and written beside the copy. Only the
		// exact text root="examples/cobol" is replaced with the temp directory, and other
		// spellings are left as they are.
		Files.writeString(xrt, Files.readString(Path.of("examples/cobol/c-wfgraph/" + workflow + ".xrt")).replace("root=\"examples/cobol\"", "root=\"" + dir + "\""));
		WorkflowRunner.main(new String[] { xrt.toString() });
		return dir.resolve("out/c-wfgraph/" + workflow);
	}

	/**
	 * Covers the logic workflow: the GO TO edges in the goto RDF, a condition heading in the truth
	 * table, and a complete test graph for a program without ENTRY.
	 */
	@Test
	void logicKeepsTheGoToLoopAndDrawsTheParagraphs() throws Exception
	{
		final Path out = run("logic");

		final String gotoRdf = Files.readString(out.resolve("goto/PAYMAIN.rdf"));
		// Each assertion passes the whole document as its message, so a failure shows what was
		// written.
		assertTrue(gotoRdf.contains("<vf:calls rdf:resource=\"Transfertarget:RUN-PARA\"/>"), gotoRdf);
		assertTrue(gotoRdf.contains("<vf:calls rdf:resource=\"Transfertarget:CHECK-PARA\"/>"), gotoRdf);
		assertTrue(Files.readString(out.resolve("truth-table/PAYMAIN.html")).contains("(WS-RUNS < 3)"));
		// PAYROLL has no ENTRY statement: its paragraphs are drawn and the document is closed
		final String testGraph = Files.readString(out.resolve("test-graph/PAYROLL.graphml"));
		assertTrue(testGraph.contains("READ-PARA") && testGraph.trim().endsWith("</graphml>"), testGraph);
	}

	/**
	 * In the call graph the PERFORM target carries the main. prefix, while the goto output checked
	 * above uses the bare name.
	 */
	@Test
	void theCallGraphJoinsAPerformToItsParagraphAndTheTestGraphDrawsAGoToOnce() throws Exception
	{
		final Path out = run("logic");

		final String calls = Files.readString(out.resolve("call-graph/rdf/PAYMAIN.rdf"));
		// The unqualified CHECK-PARA must be absent from the call graph, so the PERFORM is joined
		// only to its qualified paragraph.
		assertTrue(calls.contains("<vf:calls rdf:resource=\"Transfertarget:main.CHECK-PARA\"/>") && !calls.contains("\"Transfertarget:CHECK-PARA\""), calls);
		final String testGraph = Files.readString(out.resolve("test-graph/PAYMAIN.graphml"));
		// The edge between the two paragraphs may appear in one direction only.
		assertTrue(testGraph.contains("<edge source=\"RUN-PARA\" target=\"CHECK-PARA\">") && !testGraph.contains("<edge source=\"CHECK-PARA\" target=\"RUN-PARA\">"), testGraph);
	}

	/**
	 * Builds ten IF conditions by hand, runs BuildTruthTable alone, and checks that each row's
	 * true cell sits under the heading of the condition it passed.
	 */
	@Test
	void theTruthTableCellsOfTenConditionsStandUnderTheirHeadings() throws Exception
	{
		// IF WS-SCORE > n PERFORM Pn, ten times, with the condition ids the structure gives: -4, -11, ... -67
		final StringBuilder ast = new StringBuilder("<result><procedure-division><label text=\"MAIN-PARA\">");
		for (int n = 1; n <= 10; n++)
		{
			// The ids step by seven; for example, n = 3 gives 7*3-3 = 18, so the id is -18. The
			// then branch performs Pn, which later identifies each row.
			ast.append("<if><condition id=\"-" + (7 * n - 3) + "\"><gt text=\"$gt$\"><identifier text=\"WS-SCORE\"/><number text=\"" + n + "\"/></gt></condition>"
				+ "<then><executable-identifier text=\"P" + n + "\"/></then></if>");
		}
		Files.createDirectories(dir.resolve("ast"));
		// The step reads /ast with extension xml and writes /out with extension html, so
		// GRADES.xml becomes out/GRADES.html.
		Files.writeString(dir.resolve("ast/GRADES.xml"), ast + "</label></procedure-division></result>");
		final Path xrt = dir.resolve("truth.xrt");
		// A one-step definition rooted at the temp directory, so no samples need to be copied.
		Files.writeString(xrt, "<batch-definition version=\"1.0\" name=\"truth\" id=\"truth\" group=\"examples\" root=\"" + dir + "\">"
			+ "<batch class=\"com.midadex.lang.cobol.task.BuildTruthTable\"><source root-directory=\"/ast\" ext=\"xml\"/>"
			+ "<target root-directory=\"/out\" ext=\"html\"/></batch></batch-definition>");
		WorkflowRunner.main(new String[] { xrt.toString() });

		// each path's true stands under the condition whose PERFORM it reached ("-11" sorts before "-4")
		final String[] rows = Files.readString(dir.resolve("out/GRADES.html")).split("<tr>\n");
		// rows[0] is the text before the first "<tr>" line break, and its th cells give the
		// headings in column order.
		final List<String> headings = Pattern.compile("<th>(.*?)</th>").matcher(rows[0]).results().map(m -> m.group(1)).toList();
		// Rows 1 to 10 are taken as the ten paths of the table.
		for (int i = 1; i <= 10; i++)
		{
			// Keeping only lines that start with <td keeps cell indexes aligned with the th
			// headings.
			final List<String> cells = rows[i].lines().filter(line -> line.startsWith("<td")).toList();
			// The first Pn cell names the PERFORM reached on that path; orElseThrow fails the test
			// if a row has none.
			final String perform = Pattern.compile("<td>(P\\d+)</td>").matcher(rows[i]).results().findFirst().orElseThrow().group(1);
			// indexOf of the green true cell selects the heading above it, so a row reaching P7
			// needs its true under (WS-SCORE > 7). If there is no such cell, indexOf gives -1 and
			// get throws.
			assertEquals("(WS-SCORE > " + perform.substring(1) + ")", headings.get(cells.indexOf("<td align='center'><font color='green'>true</font></td>")), rows[i]);
		}
	}

	/**
	 * Runs AbstractLogic twice over two disjoint sets of ASTs, each step with its own cluster RDF,
	 * and checks which programs each step clusters.
	 */
	@Test
	void theAbstractLogicClustersHoldTheParagraphsOfEveryProgramOfTheirStep() throws Exception
	{
		// Only the AST folder is copied here; run is not used.
		copy(Path.of("examples/cobol/c-wfgraph/ast"), dir.resolve("c-wfgraph/ast"));
		Files.createDirectories(dir.resolve("other"));
		// Moving PAYCICS and PAYVSAM out leaves /other holding just those two programs, and the
		// first step reads the rest.
		Files.move(dir.resolve("c-wfgraph/ast/PAYCICS.xml"), dir.resolve("other/PAYCICS.xml"));
		Files.move(dir.resolve("c-wfgraph/ast/PAYVSAM.xml"), dir.resolve("other/PAYVSAM.xml"));
		final Path xrt = dir.resolve("abstract.xrt");
		// Only the second step sets vertex-field-group, to OTHER_GROUPS.
		Files.writeString(xrt, "<batch-definition version=\"1.0\" name=\"abstract\" id=\"abstract\" group=\"examples\" root=\"" + dir + "\">"
			+ "<batch class=\"com.midadex.lang.cobol.task.AbstractLogic\"><source root-directory=\"/c-wfgraph/ast\" ext=\"xml\"/>"
			+ "<target root-directory=\"/out/abstract\" ext=\"xml\"/><parameter name=\"target-rdf\" value=\"out/clusters.rdf\"/></batch>"
			+ "<batch class=\"com.midadex.lang.cobol.task.AbstractLogic\"><source root-directory=\"/other\" ext=\"xml\"/>"
			+ "<target root-directory=\"/out/other\" ext=\"xml\"/><parameter name=\"target-rdf\" value=\"out/other.rdf\"/>"
			+ "<parameter name=\"vertex-field-group\" value=\"OTHER_GROUPS\"/></batch></batch-definition>");
		WorkflowRunner.main(new String[] { xrt.toString() });

		final String rdf = Files.readString(dir.resolve("out/clusters.rdf"));
		// Clustered paragraphs are named program.paragraph, so programs from both PAYMAIN and
		// PAYROLL must be present.
		assertTrue(rdf.contains("Transfertarget:PAYMAIN.RUN-PARA") && rdf.contains("Transfertarget:PAYROLL.READ-PARA"), rdf);
		// a step that names its vertex-field-group clusters its own programs only
		final String other = Files.readString(dir.resolve("out/other.rdf"));
		// PAYMAIN must not appear in the second step's RDF, although the first step clustered it.
		assertTrue(other.contains("Transfertarget:PAYCICS.MAIN-PARA") && other.contains("Transfertarget:PAYVSAM.MAIN-PARA") && !other.contains("PAYMAIN"), other);
	}

	/**
	 * Covers the CICS workflow: the hand-fixed module links in the bounded GraphML, and the call
	 * roots in CSV.
	 */
	@Test
	void cicsLinksAreFixedByHandAndCutToThePathsBetweenTheBounds() throws Exception
	{
		final Path out = run("cics");

		final String filtered = Files.readString(out.resolve("filter/bounds.graphml"));
		assertTrue(filtered.contains("<edge source=\"Module:PAYCICS\" target=\"Module:PAYMAIN\"") && filtered.contains("<edge source=\"Module:PAYVSAM\" target=\"Module:PAYAUDIT\""), filtered);
		// TAXCALC is cut from the filtered graph but still listed below as a call root.
		assertFalse(filtered.contains("TAXCALC"), filtered);
		final String roots = Files.readString(out.resolve("call-root/call-root.csv"));
		// Each CSV row starts with its level; the name moves one column right per level, so level
		// 2 has an empty column before PAYROLL.
		assertTrue(roots.contains("1,PAYMAIN") && roots.contains("2,,PAYROLL") && roots.contains("1,TAXCALC"), roots);
	}

	/**
	 * Covers the CRUD workflow: read, create and delete edges to compound types, a copybook in the
	 * include matrix, and a table in the module CRUD page.
	 */
	@Test
	void crudGraphHoldsTheFileAndTableAccessesAndTheCopybooks() throws Exception
	{
		final Path out = run("crud");

		final String graph = Files.readString(out.resolve("graph/crud.rdf"));
		assertTrue(graph.contains("<vf:read rdf:resource=\"Compoundtype:EMPTAB\"/>") && graph.contains("<vf:create rdf:resource=\"Compoundtype:EMPHIST\"/>"), graph);
		assertTrue(graph.contains("<vf:delete rdf:resource=\"Compoundtype:EMP-MASTER\"/>"), graph);
		assertTrue(Files.readString(out.resolve("include-matrix/summary-pass-0.graphml")).contains("Modulefragment:PAYCOPY"));
		assertTrue(Files.readString(out.resolve("module-crud/crud.html")).contains("EMPHIST"));
	}

	/**
	 * Covers the data workflow: the trace of WS-TOTAL must reference its record WS-TOTALS, and the
	 * procedure flow must list a paragraph.
	 */
	@Test
	void dataTraceClimbsFromTheFieldToItsRecord() throws Exception
	{
		final Path out = run("data");

		assertTrue(Files.readString(out.resolve("trace/WS-TOTAL.rdf")).contains("<vf:references rdf:resource=\"Variable:WS-TOTALS\"/>"));
		assertTrue(Files.readString(out.resolve("procedure-flow/PAYROLL.html")).contains("READ-PARA"));
	}

	/**
	 * Calls PopulateDataSourcePropagation directly on a hand-built AST that reads a record, moves
	 * it both in and out, and writes it back.
	 */
	@Test
	void aRecordReadAndWrittenBackKeepsTheMovesOfBothWays() throws Exception
	{
		// The graph name matches the vertex-field parameter given to the source below. The
		// ASSIGNED_TO edge links the file variable to compound type EMPFILE, and the result is
		// read from EMPFILE.rdf.
		final Graph graph = GraphContainer.getInstance().getGraph("propagation");
		graph.findOrCreateVertex(OntClass.VARIABLE, "PAYFILE.EMP-FILE").addEdge(OntProperty.ASSIGNED_TO, graph.findOrCreateVertex(OntClass.COMPOUNDTYPE, "EMPFILE"));
		Files.createDirectories(dir.resolve("schema"));
		// The schema file is named after the program, PAYFILE, and lists the record and both
		// working fields.
		Files.writeString(dir.resolve("schema/PAYFILE.xsd"), "<schema><element name=\"EM-RECORD\"/><element name=\"WS-OLD\"/><element name=\"WS-NEW\"/></schema>");
		// Setting the runtime root to the temp directory is what the relative schema-dir "schema"
		// is expected to resolve against.
		ProjectEnvironmentSettings.getRunTime().setRootPath(dir.toString());
		// %s takes the routine name; the first parameter is the file and the second is the record.
		final String call = "<executable-identifier text=\"%s\"><parameter><identifier text=\"EMP-FILE\"/></parameter><parameter><identifier text=\"EM-RECORD\"/></parameter></executable-identifier>";
		final String move = "<eq-assign text=\"MOVE\"><rhs><identifier text=\"%s\"/></rhs><lhs><identifier text=\"%s\"/></lhs></eq-assign>";
		// The order is: read into EM-RECORD, MOVE EM-RECORD to WS-OLD, MOVE WS-NEW to EM-RECORD,
		// then write EM-RECORD back.
		final String ast = "<result><procedure-division>" + String.format(call, "read-external-data") + String.format(move, "EM-RECORD", "WS-OLD")
			+ String.format(move, "WS-NEW", "EM-RECORD") + String.format(call, "write-external-data") + "</procedure-division></result>";
		// getFileName returns PAYFILE, which becomes the prefix of the variable names checked
		// below, such as PAYFILE.EM-RECORD.
		final MockInputAdapter source = new MockInputAdapter(new ByteArrayInputStream(ast.getBytes(StandardCharsets.UTF_8)), Map.of("vertex-field", "propagation", "schema-dir", "schema"))
		{
			@Override
			public String getFileName()
			{
				return "PAYFILE";
			}
		};
		final MockOutputAdapter target = new MockOutputAdapter()
		{
			@Override
			public String getCanonicalPath(final String relative) throws IOException
			{
				// Relative output paths are resolved against the temp directory, so EMPFILE.rdf is
				// written into dir.
				return super.getCanonicalPath(dir.resolve(relative).toString());
			}
		};
		target.setTargetFileName("PAYFILE.rdf");

		// The third argument is passed as null.
		new PopulateDataSourcePropagation().execute(source, target, null);
		// The target is closed before its file is read back.
		target.close();

		final String rdf = Files.readString(dir.resolve("EMPFILE.rdf"));
		// The tempered group cannot cross </rdf:Description>, so each overwrites edge must lie
		// within the named variable's own description. This checks the read direction here and the
		// write direction on the next line.
		assertTrue(Pattern.compile("\"Variable:PAYFILE.EM-RECORD\">(?:(?!</rdf:Description>)[\\s\\S])*<vf:overwrites rdf:resource=\"Variable:PAYFILE.WS-OLD\"/>").matcher(rdf).find(), rdf);
		assertTrue(Pattern.compile("\"Variable:PAYFILE.WS-NEW\">(?:(?!</rdf:Description>)[\\s\\S])*<vf:overwrites rdf:resource=\"Variable:PAYFILE.EM-RECORD\"/>").matcher(rdf).find(), rdf);
	}

	/**
	 * A program name with a hyphen must still give each paragraph its own block in the
	 * procedure-flow page.
	 */
	@Test
	void theProcedureFlowGivesEachParagraphItsOwnCodeWhenTheProgramNameHasAHyphen() throws Exception
	{
		// The samples are copied before run, which then skips its own copy and keeps the added
		// PAY-ROLL AST.
		copy(Path.of("examples/cobol/src"), dir.resolve("src"));
		copy(Path.of("examples/cobol/c-wfgraph"), dir.resolve("c-wfgraph"));
		// The new AST is PAYROLL's own, with its program identifier renamed to PAY-ROLL.
		Files.writeString(dir.resolve("c-wfgraph/ast/PAY-ROLL.xml"), Files.readString(dir.resolve("c-wfgraph/ast/PAYROLL.xml")).replace("sns#PAYROLL", "sns#PAY-ROLL"));

		final Path out = run("data");

		final String html = Files.readString(out.resolve("procedure-flow/PAY-ROLL.html"));
		// Each pre block starts with a paragraph name followed by that paragraph's statements,
		// with spaces removed.
		assertTrue(html.contains("<pre>MAIN-PARAOPENINPUTEMP-FILE") && html.contains("<pre>READ-PARAREADEMP-FILE") && html.contains("<pre>ADD-PARAADD1TOWS-COUNT"), html);
	}

	/**
	 * Plain COBOL text in the AST folder must make only its own step fail, while the other
	 * programs are still processed.
	 */
	@Test
	void anInputThatIsNoAstFailsOnlyItsOwnStep() throws Exception
	{
		copy(Path.of("examples/cobol/src"), dir.resolve("src"));
		copy(Path.of("examples/cobol/c-wfgraph"), dir.resolve("c-wfgraph"));
		// The file has the xml extension but holds COBOL source, not an AST.
		Files.writeString(dir.resolve("c-wfgraph/ast/BROKEN.xml"), "       MAIN-PARA.\n           GO TO MAIN-PARA.\n");

		final Path out = run("logic");

		assertFalse(Files.exists(out.resolve("goto/BROKEN.rdf")));
		assertTrue(Files.readString(out.resolve("goto/PAYMAIN.rdf")).contains("Transfertarget:CHECK-PARA"));
	}

	/**
	 * With c-wfgraph left empty, the steps that read its folders write nothing, while the
	 * file-access step still writes its index.
	 */
	@Test
	void aMissingSourceFolderSkipsItsStepsAndTheRunOnceStepStillWrites() throws Exception
	{
		copy(Path.of("examples/cobol/src"), dir.resolve("src"));
		// src exists, so run skips copying and the empty c-wfgraph stays as it is.
		Files.createDirectories(dir.resolve("c-wfgraph"));

		final Path out = run("logic");

		assertFalse(Files.exists(out.resolve("goto")));
		assertTrue(Files.exists(out.resolve("file-access/html/index.html")));
	}

	/**
	 * Runs an inline chain of extract and load steps over two programs, and checks that each
	 * extract is one combined document naming both.
	 */
	@Test
	void eachExtractIsOneDocumentOfItsOwnThatTheLaterStepsRead() throws Exception
	{
		copy(Path.of("examples/cobol/src"), dir.resolve("src"));
		// Adding PAYVSAM gives the extracts a second program, so each combined document must name
		// two parents.
		Files.copy(Path.of("examples/cobol/c-wfgraph/src/PAYVSAM.cbl"), dir.resolve("src/PAYVSAM.cbl"));
		Files.createDirectories(dir.resolve("model"));
		// A minimal RDF model with one Module vertex for LoadModel to read.
		Files.writeString(dir.resolve("model/m.rdf"), "<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" xmlns:vf=\"http://midadex.com/vertex#\">"
			+ "<rdf:Description rdf:about=\"Module:PAYROLL\"><vf:vertex-class>Module</vf:vertex-class><vf:vertex-name>PAYROLL</vf:vertex-name>"
			+ "</rdf:Description></rdf:RDF>");
		// Each step's class name completes this prefix with task. or tng.task.
		final String task = "<batch class=\"com.midadex.lang.cobol.";
		Files.writeString(dir.resolve("x.xrt"), "<batch-definition version=\"1.0\" name=\"t\" id=\"t\" group=\"g\" root=\"" + dir + "\">"
			+ task + "task.Tokenize\"><source root-directory=\"/src\" ext=\"cbl\"/><target root-directory=\"/out/tokens\" ext=\"xml\"/></batch>"
			+ task + "tng.task.LocExtractor\"><source root-directory=\"/out/tokens\" ext=\"xml\"/><target root-directory=\"/out/loc\" ext=\"xml\"/></batch>"
			+ task + "tng.task.ExecSqlExtractor\" new-group=\"true\"><source root-directory=\"/out/tokens\" ext=\"xml\"/><target root-directory=\"/out/sql\" ext=\"xml\"/></batch>"
			+ task + "tng.task.CaptureMetrics\" new-group=\"true\"><source root-directory=\"/out/loc\" ext=\"xml\"/><target root-directory=\"/out/capture\" ext=\"xml\"/>"
			+ "<parameter name=\"data-type\" value=\"Module\"/></batch>"
			+ task + "tng.task.LoadCrudFromExtract\" new-group=\"true\"><source root-directory=\"/out/sql\" ext=\"xml\"/><target root-directory=\"/out/crud\" ext=\"xml\"/></batch>"
			+ task + "tng.task.LoadModel\" new-group=\"true\"><source root-directory=\"/model\" ext=\"rdf\"/><target root-directory=\"/out/model\" ext=\"rdf\"/></batch>"
			+ task + "tng.task.LoadMetrics\" new-group=\"true\"><source root-directory=\"/out/loc\" ext=\"xml\"/><target root-directory=\"/out/load\" ext=\"csv\"/></batch>"
			+ "</batch-definition>");

		WorkflowRunner.main(new String[] { dir.resolve("x.xrt").toString() });

		// The LOC extract is one document, starting with PAYROLL and also holding PAYVSAM.
		final String loc = Files.readString(dir.resolve("out/loc/loc-extract.xml"));
		assertTrue(loc.startsWith("<root>\n<parent name='PAYROLL' loc=") && loc.endsWith("' />\n</root>\n") && loc.contains("<parent name='PAYVSAM'"), loc);
		final String sql = Files.readString(dir.resolve("out/sql/extract.xml"));
		assertTrue(sql.startsWith("<root>") && sql.contains("<parent name=\"PAYROLL\">") && sql.contains("<parent name=\"PAYVSAM\">"), sql);
		final String metrics = Files.readString(dir.resolve("out/json/metrics.json"));
		assertTrue(metrics.contains("\"PAYROLL\"") && metrics.contains("\"PAYVSAM\""), metrics);
		assertTrue(Files.exists(dir.resolve("out/crud/extract.xml")));
	}
}
