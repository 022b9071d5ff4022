/*
 * Runs GatherDependencies once, before all tests, over the ims-sql resources in a temporary
 * directory shared by the class. Each test then builds a one-batch workflow over an AST folder
 * that GatherDependencies wrote. FrequencyExtractor and ExecSqlExtractor are started in a child
 * JVM with the test's classpath, and their combined console output goes to a log file.
 * CopybookCrud runs in this JVM on the data-division ASTs.
 */
package com.midadex.lang.cobol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.lang.cobol.standalone.gather.dependencies.GatherDependencies;
import com.midadex.runner.start.WorkflowRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The metrics tasks on the ASTs GatherDependencies writes for two programs of our own. The two
 * extractors that write through the shared writer each run in a JVM of their own, as from the
 * command line.
 */
class CobolMetricsWorkflowTest
{
	@TempDir
	static Path dir;

	@BeforeAll
	static void gather() throws Exception
	{
		// Same copy as in the IMS test: regular files only, with their layout kept under
		// source/demo.
		final Path from = Path.of("src/test/resources/cobol/ims-sql");
		try (Stream<Path> files = Files.walk(from))
		{
			for (final Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator)
			{
				final Path target = dir.resolve("source/demo").resolve(from.relativize(file).toString());
				Files.createDirectories(target.getParent());
				Files.copy(file, target);
			}
		}
		new GatherDependencies(new ConfigContainer(new String[] { "root=" + dir, "project-root=demo" })).execute();
	}

	/**
	 * The task name sets the batch class under tng.task, the xrt file name, and the out/<task>
	 * target. The source folder is given relative to demo/cobol, with the extension cobol-ast-xml.
	 */
	private static Path workflow(final String task, final String source, final String ext) throws Exception
	{
		final Path xrt = dir.resolve(task + ".xrt");
		Files.writeString(xrt, "<batch-definition version=\"1.0\" name=\"" + task + "\" id=\"" + task + "\" group=\"test\" root=\"" + dir + "\">\n"
				+ "\t<batch class=\"com.midadex.lang.cobol.tng.task." + task + "\" description=\"" + task + "\">\n"
				+ "\t\t<source root-directory=\"/demo/cobol/" + source + "\" ext=\"cobol-ast-xml\"/>\n"
				+ "\t\t<target root-directory=\"/out/" + task + "\" ext=\"" + ext + "\"/>\n"
				+ "\t</batch>\n</batch-definition>\n");
		return xrt;
	}

	/**
	 * The java binary comes from java.home, the classpath is the test's own, and the main class is
	 * WorkflowRunner. stdout and stderr are merged into <task>.log in the shared directory.
	 */
	private static Path runInOwnJvm(final String task) throws Exception
	{
		final String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		final Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), WorkflowRunner.class.getName(),
				workflow(task, "04_structure/ast", "xml").toString()).redirectErrorStream(true).redirectOutput(dir.resolve(task + ".log").toFile()).start();
		// waitFor blocks until the child exits, and any exit code other than 0 fails the test. The
		// reason is then in the log file.
		assertEquals(0, process.waitFor());
		// The returned folder is where the caller finds the extractor's output files.
		return dir.resolve("out/" + task);
	}

	@Test
	void addAndSubtractAreComputational() throws Exception
	{
		final String xml = Files.readString(runInOwnJvm("FrequencyExtractor").resolve("loc-extract.xml"));
		// Each program must count one conditional statement and two computational ones.
		assertTrue(xml.contains("<parent name='PROGA' countConditional='1' countComputational='2'"), xml);
		assertTrue(xml.contains("<parent name='PROGB' countConditional='1' countComputational='2'"), xml);
	}

	@Test
	void eachProgramHoldsItsExecSql() throws Exception
	{
		final String xml = Files.readString(runInOwnJvm("ExecSqlExtractor").resolve("extract.xml"));
		// The text is split at PROGB's parent element, and everything before it counts as PROGA.
		// So PROGA must come first, and a missing PROGB makes substring throw.
		final String progA = xml.substring(0, xml.indexOf("<parent name=\"PROGB\">")), progB = xml.substring(progA.length());
		assertTrue(progA.contains("<exec-sql") && progA.contains("<sql-identifier") && progA.contains("text=\"CUSTOMER\""), xml);
		assertTrue(progB.contains("<exec-sql") && progB.contains("text=\"ORDERS\""), xml);
	}

	@Test
	void copybookCrudListsTheDataDivisionWithItsCopybook() throws Exception
	{
		// Runs in-process on 05_structure-dd, the data-division ASTs, with JSON output.
		WorkflowRunner.main(new String[] { workflow("CopybookCrud", "05_structure-dd/ast", "json").toString() });

		final String json = Files.readString(dir.resolve("out/CopybookCrud/PROGA.json"));
		// PROGA's list must hold CUST-NAME next to its own WS-AMOUNT.
		assertTrue(json.contains("\"CUST-NAME\": [") && json.contains("\"WS-AMOUNT\": ["), json);
		assertTrue(Files.readString(dir.resolve("out/CopybookCrud/PROGB.json")).contains("\"ORD-SSA\": ["));
	}
}
