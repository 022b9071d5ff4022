/*
 * Builds one demo project in a shared temporary root and runs GatherDependencies over all its
 * steps once, before any test. Sources land under source/demo and results under demo, which read
 * resolves against. The first test checks that run's AST, call graph and JCL output, then reruns
 * selected steps, the last against a local stub process; the second test runs IsolationBre on the
 * gathered results; the third checks element renaming in memory only.
 */
package com.midadex.lang.cobol.standalone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.lang.cobol.standalone.gather.dependencies.GatherDependencies;
import com.midadex.lang.cobol.standalone.isolation.bre.IsolationBre;

import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** GatherDependencies with JCL, a CALLed program and its copybook, then IsolationBre on its AST. */
class CobolProgramRunsTest
{
	/**
	 * Static, so the setup and all tests share one directory and the gathered results in it.
	 */
	@TempDir
	static Path root;

	static String read(final String path) throws IOException
	{
		return Files.readString(root.resolve(path));
	}

	@BeforeAll
	static void gather() throws Exception
	{
		final Path samples = Path.of("examples/cobol/c-programs/demo");
		try (Stream<Path> files = Files.walk(samples))
		{
			for (final Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator)
			{
				// Keeps each file's path relative to the demo folder.
				final Path target = root.resolve("source/demo").resolve(samples.relativize(file).toString());
				Files.createDirectories(target.getParent());
				Files.copy(file, target);
			}
		}
		// Files.copy makes no parent folders, so COBOL and jcl must already exist from the demo
		// copy, and without REPLACE_EXISTING neither target may exist yet.
		Files.copy(Path.of("examples/cobol/src/PAYROLL.cbl"), root.resolve("source/demo/COBOL/PAYROLL.cbl"));
		Files.createDirectories(root.resolve("source/demo/training-data"));
		Files.copy(Path.of("examples/cobol/training-data/rules.txt"), root.resolve("source/demo/training-data/rules.txt"));
		Files.copy(Path.of("examples/jcl/jobs/PAYJOB.jcl"), root.resolve("source/demo/jcl/PAYJOB.jcl"));
		Files.createDirectories(root.resolve("source/demo/proc"));
		// The procedure is stored with a .proc extension, replacing any file of that name from the
		// demo copy.
		Files.copy(Path.of("examples/jcl/procs/PAYPROC.jcl"), root.resolve("source/demo/proc/PAYPROC.proc"), StandardCopyOption.REPLACE_EXISTING);
		GatherDependencies.main(new String[] { "root=" + root, "project-root=demo", "parameter-run-single-step=ALL_STEPS_ALL_SOURCE" });
	}

	/**
	 * Bounds the wait on the stub and the steps it serves; SEPARATE_THREAD lets JUnit give up on a
	 * blocked thread after 60 seconds.
	 */
	@Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void gatherDependenciesLinksTheJobTheCallAndTheCopybook() throws Exception
	{
		// READ ... END-READ is balanced and keeps its AT END branch
		final String ast = read("demo/cobol/04_structure/ast/PAYROLL.cobol-ast-xml");
		assertTrue(ast.contains("balanced=\"end-read\""));
		assertFalse(ast.contains("Unexpected Stack Empty"));
		// Takes the first at-end element of the structured AST.
		final ASTElement atEnd = new ASTDocument(root.resolve("demo/cobol/04_structure/ast/PAYROLL.cobol-ast-xml").toFile()).getDocumentElement().getDescendants("at-end").get(0);
		assertEquals("MOVE", atEnd.getFirstChild("eq-assign").getAttribute("text"));
		assertTrue(read("demo/cobol/99_summary-results/call-graph/global-csv/summary-pass-0.csv").contains(",,TAXCALC"));
		assertTrue(read("demo/cobol/04_structure/ast/TAXCALC.cobol-ast-xml").contains("LS-TOTAL"));
		assertTrue(read("demo/job/jcl/structure/json/PAYRUN.json").contains("\"PGM\": \"PAYROLL\""));

		// the glossary pass ends, and the logic paths read the outcome list
		GatherDependencies.main(new String[] { "root=" + root, "project-root=demo",
				"parameter-run-single-step=GENERATE_CONSTRAINED_GLOSSARY,GENERATE_LOGIC_PATHS" });
		assertTrue(read("demo/bre/65-business-rules/bre-text/business/PAYROLL.txt").contains("IF NOT (EMP-RATE"));
		// both passes' outcomes in one JSON document
		final String json = read("demo/bre/65-business-rules/04-deployable/json/program/PAYROLL.json");
		assertTrue(JsonParser.parseString(json).getAsJsonObject().keySet().containsAll(Set.of("WS-TOTAL", "EMP-RATE")), json);

		// the summary prompt puts the rules below its own line, one rule a line
		final int port;
		// Port 0 asks the system for a free port; the socket is closed again so the stub can bind
		// it.
		try (ServerSocket socket = new ServerSocket(0))
		{
			port = socket.getLocalPort();
		}
		// Starts the stub with the java launcher of the running JVM, from a source file path
		// relative to the working directory.
		final String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// Standard error is merged into the output so the read below sees anything the stub
		// prints.
		final Process stub = new ProcessBuilder(java, "stubs/GenAppAIStub.java", String.valueOf(port)).redirectErrorStream(true).start();
		try
		{
			// readNBytes blocks until 20 bytes arrive or the stream ends, so the step does not
			// start before the stub has printed that much.
			stub.getInputStream().readNBytes(20);
			GatherDependencies.main(new String[] { "root=" + root, "project-root=demo", "parameter-run-single-step=CONVERT_BRE_SUMMARY_COM",
					"parameter-prompt-url-value=http://localhost:" + port + "/generate", "parameter-prompt-value=Summarize_the_business_rules:" });
		}
		finally
		{
			// In finally so the stub is stopped even when the step throws; waitFor gives it up to
			// ten seconds to exit.
			stub.destroy();
			stub.waitFor(10, TimeUnit.SECONDS);
		}
		// The whole summary file must equal this text exactly.
		assertEquals("The logic has 8 statements: 8 conditions, 0 calls and 0 assignments.", read("demo/bre/summary/PAYROLL.txt"));
	}

	@Test
	void isolationBreDefaultChainReadsTheAnchorList() throws Exception
	{
		// Depends on the results of the setup run.
		IsolationBre.main(new String[] { "root=" + root, "project-root=demo" });
		assertTrue(read("demo/bre/50_isolated-call-graph/business-rule/internal/text/PAYROLL.txt").contains("ADD-PARA: IF EMP-RATE > 100"));

		// Only two steps run this time; the call-sequence file is passed as an absolute path into
		// the repository's examples.
		IsolationBre.main(new String[] { "root=" + root, "project-root=demo", "parameter-run-single-step=PROCESS_TEMPLATES,LINK_GRAPHS",
				"source-link-graphs-call-sequence-text=" + Path.of("examples/cobol/c-programs/call-sequence.txt").toAbsolutePath() });
		assertTrue(read("demo/templated-rules/templates/PAYROLL.txt").contains("hourly rate of the employee"));
		assertTrue(read("demo/bre/50_isolated-call-graph/linked-business-rule/rdf/PAYROLL.rdf").contains("TAXCALC"));
	}

	@Test
	void aRenamedElementKeepsItsFirstName()
	{
		final ASTDocument doc = new ASTDocument("result");
		final ASTElement begin = doc.getDocumentElement().createAndAppend("begin");
		// The second rename leaves original-name alone, so it still holds "begin".
		begin.renameElement("block-open").renameElement("executable-identifier");
		assertEquals("begin", begin.getAttribute("original-name"));

		final ASTList list = new ASTList();
		list.add(begin);
		// Renames each element in the list back to its recorded original name.
		list.restoreFromOriginalName();
		assertEquals("begin", begin.getName());
		assertTrue(list.retainWithAttributes("original-name", Set.of()).isEmpty());
	}
}
