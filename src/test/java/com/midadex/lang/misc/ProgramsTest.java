/*
 * Runs the standalone EGL, T-SQL, SAS and UniBasic chains with key=value arguments, plus the KSH
 * chain, each inside a JUnit temporary folder. root= sets the output base and project-root= adds a
 * subfolder, so results sit under p/egl, p/sas, p/jcl and p/unibasic. Tests then parse the written
 * AST files with ASTDocument and navigate by element name through getFirstChild, getChildren and
 * getDescendants, or compare pseudo-code, Python, CSV and graph files line by line. Samples under
 * examples are read relative to the working directory.
 */
package com.midadex.lang.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.lang.cobol.standalone.egl.Egl;
import com.midadex.lang.cobol.standalone.tsql.TSql;
import com.midadex.lang.sas.standalone.bre.SasBre;
import com.midadex.lang.unibasic.standalone.bre.UnibasicBre;
import com.midadex.runner.start.WorkflowRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Egl, TSql, SasBre and UnibasicBre from their start lines, and the KSH chain from its xrt. */
class ProgramsTest
{
	@TempDir
	Path dir;

	@Test
	void eglStructuresTheProgramAndWritesItsLogicAndSummaries() throws Exception
	{
		// source-root is an absolute glob, so only the EGL samples in that folder are read.
		Egl.main(new String[] { "root=" + dir, "project-root=p", "source-root=" + new File("examples/egl").getAbsolutePath() + "/*.egl" });

		Path egl = dir.resolve("p/egl");
		// Output names combine the program's package and name, orders and OrderProgram here.
		ASTElement root = new ASTDocument(egl.resolve("04_structure_imports/ast/main_00-orders-OrderProgram.egl-ast-xml").toFile()).getDocumentElement();
		assertEquals(2, root.getDescendants("function").size());
		String pseudo = Files.readString(egl.resolve("03_structure/pseudo-code/main_00-orders-OrderProgram.txt"));
		assertTrue(pseudo.contains("IF count > 10 THEN") && pseudo.contains("SET total TO count * 2"), pseudo);
		// the else holds its statements, the then stops at it
		assertTrue(pseudo.contains("        SET total TO count * 2\n    ELSE\n        SET total TO 1\n    END-IF\n"), pseudo);
		// a call without arguments has no bracket
		assertTrue(pseudo.lines().anyMatch("    PERFORM computeTax"::equals), pseudo);
		assertTrue(Files.readString(egl.resolve("03_structure/logic-reduced/graphml/main_00-orders-OrderProgram.graphml")).contains("computeTax"));
		assertTrue(Files.readString(egl.resolve("CTI-CSV/mod-mod.csv")).contains("ORDERPROGRAM,"));
		assertTrue(Files.exists(egl.resolve("99_summary-results/cloned-paragraphs/cloned-code.xlsx")));
		// clone detection reads the structure step's ASTs; the metrics page goes to its target path
		String clones = Files.readString(egl.resolve("06_abstract/json/main_00-orders-OrderProgram.json"));
		assertTrue(clones.contains("OrderProgram.main\"") && clones.contains("OrderProgram.computeTax\""), clones);
		assertTrue(Files.readString(egl.resolve("99_summary-results/metrics/html/metrics-summary.html")).contains("OrderProgram"));

		// the lone step reads the inventory that its own BuildInventory puts in the calls graph
		Egl.main(new String[] { "root=" + dir, "project-root=p", "source-root=" + new File("examples/egl").getAbsolutePath() + "/*.egl",
			"parameter-run-single-step=DEAD_CODE_ANALYSIS" });
		assertTrue(Files.readString(egl.resolve("dead-code/dead-code-rdf.rdf")).contains("<vf:used>true</vf:used>"));
		// An empty file means no dead-code row was written for this program.
		assertEquals("", Files.readString(egl.resolve("dead-code/dead-code.csv")));
	}

	@Test
	void eglCaseCallsAndFunctionsWriteEachStatementOnceInItsBlock() throws Exception
	{
		Files.createDirectories(dir.resolve("src/status"));
		// The case has two whens and an otherwise, followed by a statement after its end, two
		// program calls, a dotted library call and a local function call.
		Files.writeString(dir.resolve("src/status/StatusProgram.egl"), "package status;\n\nprogram StatusProgram type BasicProgram\n\tstatus char(1);\n"
			+ "\ttotal int;\n\n\tfunction main()\n\t\tcase (status)\n\t\t\twhen (\"A\")\n\t\t\t\ttotal = 1;\n\t\t\twhen (\"B\")\n\t\t\t\ttotal = 2;\n"
			+ "\t\t\totherwise\n\t\t\t\ttotal = 3;\n\t\tend\n\t\ttotal = total + 10;\n\t\tcall \"AUDIT\" (total);\n\t\tsysLib.writeStdout(\"done\");\n"
			+ "\t\tif (total > 3)\n\t\t\tcall \"ALERT\";\n\t\tend\n\t\tfinish();\n\tend\n\n\tfunction finish()\n\t\ttotal = 0;\n\tend\nend\n");

		Egl.main(new String[] { "root=" + dir, "project-root=p", "source-root=" + dir.resolve("src") + "/*.egl" });

		// a case is a select whose whens compare its subject and hold their statements; its end closes the case, not the function;
		// a call holds its program's name and arguments, a dotted name its parens, and each function is a named block
		String pseudo = Files.readString(dir.resolve("p/egl/03_structure/pseudo-code/main_00-status-StatusProgram.txt"));
		assertEquals(Arrays.asList("main:", "    SELECT", "        WHEN status == \"A\"", "            SET total TO 1", "        WHEN status == \"B\"",
			"            SET total TO 2", "        OTHERWISE", "            SET total TO 3", "    END-SELECT", "    SET total TO total + 10", "    call \"AUDIT\" total",
			"    PERFORM sysLib . (writeStdout (\"done\"))", "    IF total > 3 THEN", "        call \"ALERT\"", "    END-IF", "    PERFORM finish",
			"finish:", "    SET total TO 0"),
			pseudo.lines().collect(Collectors.toList()), pseudo);
		ASTElement main = new ASTDocument(dir.resolve("p/egl/03_structure/ast/main_00-status-StatusProgram.egl-ast-xml").toFile()).getDocumentElement()
			.getDescendants("function").get(0);
		// The function's last child is its final statement, the call to finish.
		assertEquals("finish", main.getLastChild().getAttribute("text"));
		// Carriage returns are dropped so the check holds for either line ending. Only the two
		// call statements appear, in source order after the header; writeStdout and finish do not.
		assertEquals("ProgramName1,ProgramName2\nSTATUSPROGRAM,AUDIT\nSTATUSPROGRAM,ALERT\n", Files.readString(dir.resolve("p/egl/CTI-CSV/mod-mod.csv")).replace("\r", ""));
	}

	@Test
	void eglSourceWithAHeaderBeforeItsPackageStaysOneFile() throws Exception
	{
		Files.createDirectories(dir.resolve("src"));
		// A comment and blank line come before the package line.
		Files.writeString(dir.resolve("src/HeadProgram.egl"), "// Order header\n\npackage orders;\n\nprogram HeadProgram type BasicProgram\n\ttotal int;\n\n"
			+ "\tfunction main()\n\t\ttotal = 0;\n\tend\nend\n");

		Egl.main(new String[] { "root=" + dir, "project-root=p", "source-root=" + dir.resolve("src") + "/*.egl" });

		// The try-with-resources closes the directory stream that Files.list opens.
		try (var files = Files.list(dir.resolve("p/egl/01_Preprocessor")))
		{
			// One preprocess file, still named after the package orders, shows that the header did
			// not split the source.
			assertEquals("[main_00-orders-HeadProgram.egl-preprocess-txt]", files.map(f -> f.getFileName().toString()).collect(Collectors.toList()).toString());
		}
	}

	@Test
	void tsqlStructuresProceduresBlocksAndStatements() throws Exception
	{
		Files.createDirectories(dir.resolve("src"));
		Files.copy(Path.of("examples/tsql/orders.sql"), dir.resolve("src/orders.sql"));
		Files.writeString(dir.resolve("src/two.sql"), "CREATE PROCEDURE dbo.P1 @Id INT\nAS\nBEGIN\n IF @Id > 1\n  SELECT A FROM T WHERE B = @Id\n"
			+ " ELSE\n  SELECT A FROM U WHERE B = 2\nEND\nGO\nCREATE PROCEDURE dbo.P2\nAS\nBEGIN\n PRINT 'x /* y'; -- from /*\n SELECT C FROM W\n -- to */\n"
			+ " UPDATE S SET Salary = Salary * (1 + @Pct / 100) WHERE A = 1 OR B = 2 AND C = 3;\n /* old /* older */ PRINT 'y'; */\nEND\nGO\n");
		// source-egl names the SQL sources here; each target-* argument places one step's output
		// below root.
		TSql.main(new String[] { "root=" + dir, "source-egl=" + dir.resolve("src") + "/*.sql",
			"target-preprocess=pre/*.txt", "target-tokenize=tok/*.xml", "target-structure-ast=ast/*.xml",
			"target-structure-logic-graphml=graphml/*.graphml" });

		ASTElement root = new ASTDocument(dir.resolve("ast/orders.xml").toFile()).getDocumentElement();
		ASTElement procedure = root.getFirstChild("create-procedure");
		// The procedure name is the last part of the dotted name held under parameters.
		assertEquals("UpdateTotals", procedure.getFirstChild("parameters").getFirstChild("dot").getLastChild().getAttribute("text"));
		ASTElement block = procedure.getFirstChild("begin");
		// The SELECT keeps both its FROM and its WHERE as children.
		assertEquals(2, block.getFirstChild("select").getChildren("from", "where").size());
		assertEquals(1, root.getDescendants("begin-try").size());
		assertEquals(1, root.getDescendants("begin-catch").size());
		// the IF holds its condition and block, the ELSE only its block, the TRY and CATCH stay in the procedure's block
		assertEquals(2, block.getFirstChild("if").getChildren("condition", "begin").size());
		assertEquals(1, block.getFirstChild("else").getChildren().size());
		assertEquals(2, block.getChildren("begin-try", "begin-catch").size());
		// two procedures of one file are two elements; an ELSE with a SELECT is not part of the WHERE before it
		ASTElement two = new ASTDocument(dir.resolve("ast/two.xml").toFile()).getDocumentElement();
		// The GO lines separate the two procedures of two.sql.
		assertEquals(2, two.getChildren("create-procedure").size());
		assertTrue(two.getDescendants("where").get(0).getDescendants("else").isEmpty());
		assertFalse(Files.exists(dir.resolve("ast/two.training-set.json")));
		// operators group by precedence: "Salary = (Salary * (1 + (@Pct / 100)))", "A = 1 OR (B = 2 AND C = 3)"
		ASTElement set = two.getDescendants("set").get(0).getFirstChild();
		assertEquals("eq asterisk", set.getName() + " " + set.getLastChild().getName());
		// The division sits three levels below the multiplication, so it is evaluated first.
		assertEquals("slash", set.getLastChild().getLastChild().getFirstChild().getLastChild().getName());
		// Index 2 is the third WHERE: P1's SELECTs hold two, and P2's UPDATE holds the third,
		// where AND binds tighter than OR.
		assertEquals("or and", two.getDescendants("where").get(2).getFirstChild().getName() + " "
			+ two.getDescendants("where").get(2).getFirstChild().getLastChild().getName());
		// the comments went in the preprocess step, the "SELECT @x = ..." form is reported as invalid
		assertFalse(Files.readString(dir.resolve("pre/orders.txt")).contains("order totals"));
		// a block comment nested in another goes with it
		assertFalse(Files.readString(dir.resolve("pre/two.txt")).contains("PRINT 'y'"));
		// but not one that opens in a quoted literal or a line comment
		assertTrue(Files.readString(dir.resolve("pre/two.txt")).contains(" PRINT 'x /* y'; \n SELECT C FROM W\n"));
		assertTrue(Files.readString(dir.resolve("ast/orders.training-set.json")).contains("invalid-structure"));
		assertTrue(Files.exists(dir.resolve("graphml/orders.graphml")));
	}

	@Test
	void sasBreRunsTheJclChainThenTheSasChain() throws Exception
	{
		// Both source kinds are given, so the JCL outputs under p/jcl and the SAS outputs under
		// p/sas come from one call.
		SasBre.main(new String[] { "root=" + dir, "project-root=p", "source-sas=" + new File("examples/sas").getAbsolutePath() + "/*.sas",
			"source-jcl=" + new File("examples/sas").getAbsolutePath() + "/*.jcl" });

		Path sas = dir.resolve("p/sas");
		String pre = Files.readString(sas.resolve("01_preprocess/report.sas-preprocess-txt"));
		assertFalse(pre.contains("monthly report") || pre.contains("read the input file"));
		assertTrue(pre.contains("total = amount * 2;"));
		ASTElement root = new ASTDocument(sas.resolve("03_structure/ast/report.sas-ast-xml").toFile()).getDocumentElement();
		// The first IF's left-hand side is the variable flag.
		assertEquals("flag", root.getDescendants("if").get(0).getDescendants("lhs").get(0).getFirstChild().getAttribute("text"));
		assertEquals(1, root.getDescendants("macro").size());
		assertTrue(Files.exists(sas.resolve("03_structure/logic/graphml/report.graphml")));
		assertTrue(Files.readString(sas.resolve("03_structure/identifiers/json/report.json")).contains("\"salesin\""));
		assertTrue(Files.readString(sas.resolve("03_structure/call-graph/graphml/report.graphml")).contains("summary"));
		String pseudo = Files.readString(sas.resolve("03_structure/pseudo-code/txt/report.txt"));
		assertTrue(pseudo.contains("SET total TO amount * 2") && pseudo.contains("SET flag TO 1\nELSE\n    SET flag TO 0\nEND-IF"), pseudo);
		assertTrue(Files.readString(dir.resolve("p/jcl/03_structure/graphml/RUNSAS.graphml")).contains("PROD.SALES.REPORT"));
	}

	@Test
	void sasSelectWritesItsOtherwiseAsTheElse() throws Exception
	{
		Files.createDirectories(dir.resolve("src"));
		Files.writeString(dir.resolve("src/bonus.sas"), "data pay;\n  select (grade);\n    when ('A') bonus = 100;\n    when ('B') bonus = 50;\n"
			+ "    otherwise bonus = 0;\n  end;\n  select;\n    when (score > 90) level = 1;\n    otherwise level = 2;\n  end;\nrun;\n");
		// Without source-jcl, only the SAS chain output is checked.
		SasBre.main(new String[] { "root=" + dir, "project-root=p", "source-sas=" + dir.resolve("src") + "/*.sas" });

		// with or without a subject, the otherwise is the else and holds its own statement
		String pseudo = Files.readString(dir.resolve("p/sas/03_structure/pseudo-code/txt/bonus.txt"));
		// With a subject, each when compares the subject with its value; without one, the when's
		// own condition is used. Later whens become ELSE IF, and the otherwise becomes the ELSE.
		assertEquals(Arrays.asList("IF grade = 'A' THEN", "    SET bonus TO 100", "ELSE IF grade = 'B' THEN", "    SET bonus TO 50", "ELSE",
			"    SET bonus TO 0", "END-IF", "IF score > 90 THEN", "    SET level TO 1", "ELSE", "    SET level TO 2", "END-IF"),
			pseudo.lines().collect(Collectors.toList()), pseudo);
	}

	@Test
	void unibasicBreWritesStructureCallGraphAndPython() throws Exception
	{
		Path src = Files.createDirectories(dir.resolve("src"));
		for (String name : new String[] { "CUSTUPD", "AUDIT.LOG" })
		{
			// UniBasic sources have no extension, so the source glob takes every file in src.
			Files.copy(Path.of("examples/unibasic", name), src.resolve(name));
		}
		Files.writeString(src.resolve("TAXCALC"), "TAX = AMT * RATE / 100\nIF TAX > 10 AND NET < 5 OR AMT = 0 THEN\n   PRINT TAX\nEND\nFOR I = 1 TO 10\n   TAX = TAX + I\nNEXT I\nSTOP\n");
		UnibasicBre.main(new String[] { "root=" + dir, "project-root=p", "source-unibasic=" + src + "/*" });

		String python = Files.readString(dir.resolve("p/unibasic/10_python/CUSTUPD.py"));
		assertTrue(python.contains("if BAL > 100:"));
		assertTrue(python.contains("def DONE():"));
		// * and / are one level, left to right, and AND binds before OR
		String tax = Files.readString(dir.resolve("p/unibasic/10_python/TAXCALC.py"));
		// AMT * RATE / 100 groups left to right as (AMT * RATE) / 100. The condition groups as
		// ((TAX > 10) AND (NET < 5)) OR (AMT == 0), with = becoming == in a test.
		assertTrue(tax.contains("TAX = (AMT * RATE) / 100") && tax.contains("if ((TAX > 10) AND (NET < 5)) OR (AMT == 0):"), tax);
		// a FOR loop runs its counter from the first value to the last, its statements inside
		assertTrue(tax.contains("for I in range(1, 10 + 1):\n    TAX = TAX + I\n"), tax);
		String calls = Files.readString(dir.resolve("p/unibasic/04_call-graph/graphml/global-call-graph.graphml"));
		assertTrue(calls.contains("CUSTUPD") && calls.contains("AUDIT.LOG"));
	}

	@Test
	void kshScriptsAreTokenizedStructuredAndGraphed() throws Exception
	{
		Path xrt = dir.resolve("ksh.xrt");
		// The example xrt is rewritten by exact text for its root, source and target folders; if
		// that text changes, the outputs no longer land in out.
		Files.writeString(xrt, Files.readString(Path.of("examples/ksh/ksh.xrt")).replace("root=\".\"", "root=\"" + dir + "\"")
			.replace("/examples/ksh/scripts", "/scripts").replace("/target/examples/ksh", "/out"));
		Files.createDirectories(dir.resolve("scripts"));
		for (String name : new String[] { "load.ksh", "setenv.ksh" })
		{
			Files.copy(Path.of("examples/ksh/scripts", name), dir.resolve("scripts/" + name));
		}

		WorkflowRunner.main(new String[] { xrt.toString() });

		ASTElement root = new ASTDocument(dir.resolve("out/ast/load.xml").toFile()).getDocumentElement();
		assertEquals(1, root.getDescendants("if").size());
		assertTrue(root.getDescendants("if").get(0).getDescendants("identifier").getAttribute("text").contains("POSTLOAD"));
		// Comments are gone from the AST.
		assertTrue(root.getDescendants("comment", "line-comment").isEmpty());
		String graph = Files.readString(dir.resolve("out/graph/graphml/load.graphml"));
		assertTrue(graph.contains("POSTLOAD") && graph.contains("$DATA"));
		// the files touched, removed and read by cobrun (through the exported variable), and the module run
		String ibc = Files.readString(dir.resolve("out/graph-ibc/rdf/setenv.rdf"));
		// The expected RDF holds the file created, the file read by cobrun through the exported
		// variable, the module it runs and the file removed.
		assertTrue(ibc.contains("<vf:create rdf:resource=\"Compoundtype:/data/load.done\"/>") && ibc.contains("<vf:read rdf:resource=\"Compoundtype:/data/daily.dat\"/>")
			&& ibc.contains("<vf:executes rdf:resource=\"Module:LOADPGM\"/>") && ibc.contains("<vf:delete rdf:resource=\"Compoundtype:/data/tmp.dat\"/>"), ibc);
	}

	@Test
	void kshFilesNamedThroughAVariableWhoseNameStartsWithAnotherAreResolvedOnce() throws Exception
	{
		Path xrt = dir.resolve("ksh.xrt");
		Files.writeString(xrt, Files.readString(Path.of("examples/ksh/ksh.xrt")).replace("root=\".\"", "root=\"" + dir + "\"")
			.replace("/examples/ksh/scripts", "/scripts").replace("/target/examples/ksh", "/out"));
		Files.createDirectories(dir.resolve("scripts"));
		// D is a prefix of DIR. $DIR/start.flag must expand to /data/daily/start.flag; replacing
		// $D first would give /dataIR/start.flag.
		Files.writeString(dir.resolve("scripts/daily.ksh"), "export D=/data\nexport DIR=/data/daily\ntouch $DIR/start.flag\n");

		WorkflowRunner.main(new String[] { xrt.toString() });

		String ibc = Files.readString(dir.resolve("out/graph-ibc/rdf/daily.rdf"));
		assertTrue(ibc.contains("<vf:create rdf:resource=\"Compoundtype:/data/daily/start.flag\"/>"), ibc);
	}
}
