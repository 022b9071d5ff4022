/*
 * Runs WorkflowRunner on xrt batch definitions written into a temporary root. The checks are: each
 * case fills in {$folder} and runs from its own copy, a case whose folder is missing does not stop
 * the next, graphs from one case do not carry into the next, and a batch source without
 * root-directory still lets the workflow finish.
 */
package com.midadex.runner.start;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorkflowRunnerTest
{
	@TempDir
	Path dir;

	@Test
	void eachCaseRunsFromAFreshCopyAndAFailingCaseDoesNotStopTheNext() throws Exception
	{
		Files.createDirectories(dir.resolve("b"));
		// The expected output lacks this line's first nine characters, 00010 and four spaces.
		Files.writeString(dir.resolve("b/x.rpg"), "00010    C  SETON\n");
		Path xrt = dir.resolve("cases.xrt");
		// The first case names a folder that does not exist; the second names b, which holds the
		// RPG file.
		Files.writeString(xrt, "<batch-definition version=\"1.0\" name=\"t\" id=\"t\" group=\"g\" root=\"" + dir + "\">"
			+ "<cases><case folder=\"missing\"/><case folder=\"b\"/></cases>"
			+ "<batch class=\"com.midadex.lang.rpg.task.Preprocess\"><source root-directory=\"/{$folder}\" ext=\"rpg\"/>"
			+ "<target root-directory=\"/out/{$folder}\" ext=\"rpgp\"/></batch></batch-definition>");

		WorkflowRunner.main(new String[] { xrt.toString() });

		// The second case's copy is tmp/Case_2.xrt, with {$folder} replaced by b.
		assertTrue(Files.readString(dir.resolve("tmp/Case_2.xrt")).contains("root-directory=\"/b\""));
		// Case 2 still produced its output after case 1 found no folder; the line ending is the
		// platform's separator.
		assertEquals("C  SETON" + System.lineSeparator(), Files.readString(dir.resolve("out/b/x.rpgp")));
	}

	@Test
	void aCaseStartsWithoutTheGraphsOfTheCaseBefore() throws Exception
	{
		Files.createDirectories(dir.resolve("a"));
		Files.createDirectories(dir.resolve("b"));
		Files.copy(Path.of("examples/rpg/src/BILLING.rpg"), dir.resolve("a/BILLING.rpg"));
		// The same source is stored under two names, so a graph carried over from case a would
		// show BILLING in INVOICE's RDF.
		Files.copy(Path.of("examples/rpg/src/BILLING.rpg"), dir.resolve("b/INVOICE.rpg"));
		Path xrt = dir.resolve("cases.xrt");
		Files.writeString(xrt, "<batch-definition version=\"1.0\" name=\"t\" id=\"t\" group=\"g\" root=\"" + dir + "\">"
			+ "<cases><case folder=\"a\"/><case folder=\"b\"/></cases>"
			+ "<batch class=\"com.midadex.lang.rpg.task.Preprocess\"><source root-directory=\"/{$folder}\" ext=\"rpg\"/>"
			+ "<target root-directory=\"/pre/{$folder}\" ext=\"rpgp\"/></batch>"
			+ "<batch class=\"com.midadex.lang.rpg.task.Parse\" new-group=\"true\"><source root-directory=\"/pre/{$folder}\" ext=\"rpgp\"/>"
			+ "<target root-directory=\"/parse/{$folder}\" ext=\"json\"/><parameter name=\"target-rdf-1\" value=\"rdf/*.rdf\"/></batch></batch-definition>");

		WorkflowRunner.main(new String[] { xrt.toString() });

		String rdf = Files.readString(dir.resolve("rdf/INVOICE.rdf"));
		// INVOICE comes from case b; BILLING, from case a, must not appear.
		assertTrue(rdf.contains("Module:INVOICE\"") && !rdf.contains("Module:BILLING\""), rdf);
	}

	@Test
	void aSourceWithoutRootDirectoryDoesNotStopTheWorkflow() throws Exception
	{
		Files.createDirectories(dir.resolve("b"));
		Files.writeString(dir.resolve("b/x.rpg"), "00010    C  SETON\n");
		Path xrt = dir.resolve("noroot.xrt");
		// FindCallRoot's source gives only ext and no root-directory; it runs once, in a new
		// group.
		Files.writeString(xrt, "<batch-definition version=\"1.0\" name=\"t\" id=\"t\" group=\"g\" root=\"" + dir + "\">"
			+ "<batch class=\"com.midadex.lang.rpg.task.Preprocess\"><source root-directory=\"/b\" ext=\"rpg\"/>"
			+ "<target root-directory=\"/out\" ext=\"rpgp\"/></batch>"
			+ "<batch class=\"com.midadex.lang.cobol.task.FindCallRoot\" run-once=\"true\" new-group=\"true\"><source ext=\"rpgp\"/>"
			+ "<target root-directory=\"/roots\" file=\"call-root.csv\" ext=\"csv\"/></batch></batch-definition>");

		WorkflowRunner.main(new String[] { xrt.toString() });

		assertEquals("C  SETON" + System.lineSeparator(), Files.readString(dir.resolve("out/x.rpgp")));
		// The call-root CSV is still written, beginning with its header row.
		assertTrue(Files.readString(dir.resolve("roots/call-root.csv")).startsWith("Depth,Name"));
	}
}
