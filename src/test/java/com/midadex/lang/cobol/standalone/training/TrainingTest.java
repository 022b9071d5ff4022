package com.midadex.lang.cobol.standalone.training;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.framework.standalone.ConfigContainer;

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
		Files.write(root.resolve("source/demo/PL1/CALC.pl1"), (" CALC: PROCEDURE OPTIONS(MAIN);\n   DCL A FIXED DEC(5);\n   A = 1;\n"
			+ "   A = A + 1;\n END CALC;\n").getBytes(StandardCharsets.UTF_8));

		new Training(new ConfigContainer(new String[] { "root=" + root, "project-root=demo", "parameter-run-single-step=TRAINING_PL1" })).execute();

		final String rdf = new String(Files.readAllBytes(root.resolve("demo/PL1/04_graph-model/rdf/CALC.rdf")), StandardCharsets.UTF_8);
		assertTrue(rdf.contains("Variable:A_1") && rdf.contains("Variable:A_2"), rdf);
		assertTrue(Files.isRegularFile(root.resolve("demo/PL1/04_graphmodel/graphml/CALC.graphml")));
	}
}
