/*
 * Runs single steps of Training on a temporary project. The PL1 step must give each assignment to
 * A its own numbered variable in the RDF model. The VB parse must still write each file's tree
 * when the keyword service address points at a port with no listener.
 */
package com.midadex.lang.cobol.standalone.training;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.framework.standalone.ConfigContainer;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TrainingTest
{
	@Test
	void thePl1TrainingGivesEachAssignmentANewVersionInTheGraphModel(@TempDir final Path root) throws Exception
	{
		Files.createDirectories(root.resolve("source/demo/PL1"));
		// A is assigned twice, by A = 1 and by A = A + 1, which the RDF should show as
		// Variable:A_1 and Variable:A_2.
		Files.write(root.resolve("source/demo/PL1/CALC.pl1"), (" CALC: PROCEDURE OPTIONS(MAIN);\n   DCL A FIXED DEC(5);\n   A = 1;\n"
			+ "   A = A + 1;\n END CALC;\n").getBytes(StandardCharsets.UTF_8));

		new Training(new ConfigContainer(new String[] { "root=" + root, "project-root=demo", "parameter-run-single-step=TRAINING_PL1" })).execute();

		final String rdf = new String(Files.readAllBytes(root.resolve("demo/PL1/04_graph-model/rdf/CALC.rdf")), StandardCharsets.UTF_8);
		assertTrue(rdf.contains("Variable:A_1") && rdf.contains("Variable:A_2"), rdf);
		assertTrue(Files.isRegularFile(root.resolve("demo/PL1/04_graphmodel/graphml/CALC.graphml")));
	}

	@Test
	void theVbFilesAreParsedWhenTheKeywordServiceCannotBeReached(@TempDir final Path root) throws Exception
	{
		Files.createDirectories(root.resolve("source/demo/vb"));
		Files.writeString(root.resolve("source/demo/vb/Calc.vb"), "Module Calc\n    Sub Main()\n        total = 1\n    End Sub\nEnd Module\n");
		Files.writeString(root.resolve("source/demo/vb/Orders.vb"), "Module Orders\n    Sub Main()\n        count = 2\n    End Sub\nEnd Module\n");
		// Opening and closing a socket on port 0 yields a local port that was free, so the
		// genai.url built from it reaches no listener.
		try (ServerSocket closed = new ServerSocket(0))
		{
			System.setProperty("genai.url", "http://localhost:" + closed.getLocalPort() + "/generate");
		}
		try
		{
			new Training(new ConfigContainer(new String[] { "root=" + root, "project-root=demo", "parameter-run-single-step=VB_PARSE" })).execute();
		}
		finally
		{
			// Cleared in finally so later tests in the same JVM do not inherit the unreachable
			// address, even if the run throws.
			System.clearProperty("genai.url");
		}

		// With no reply from the service the token map stays an empty JSON object, yet both files
		// are still parsed.
		assertEquals("{}", Files.readString(root.resolve("demo/vb/tokens/vbtokens.json")));
		assertTrue(Files.readString(root.resolve("demo/vb/structure/Calc.vb-ast-xml")).contains("text=\"total\""));
		assertTrue(Files.readString(root.resolve("demo/vb/structure/Orders.vb-ast-xml")).contains("text=\"count\""));
	}
}
