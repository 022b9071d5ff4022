/*
 * Copies the example jobs.csv into a temporary directory and runs the example schedule workflow
 * with its root moved there. The resulting RDF must contain job GLM9 and nextInSequence links, and
 * the filler word SUNDAY must be absent.
 */
package com.midadex.lang.cobol;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.runner.start.WorkflowRunner;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The schedule workflow: the jobs of a scheduling CSV linked to their predecessors, filler words dropped. */
class CobolScheduleWorkflowTest
{
	@Test
	void jobsAreLinkedToTheirPredecessors(@TempDir final Path dir) throws Exception
	{
		Files.createDirectories(dir.resolve("schedule"));
		Files.copy(Path.of("examples/cobol/schedule/jobs.csv"), dir.resolve("schedule/jobs.csv"));
		final Path xrt = dir.resolve("schedule.xrt");
		// Only the exact text root="examples/cobol" is replaced. If the example's root changes,
		// the workflow would read and write under examples/cobol instead.
		Files.writeString(xrt, Files.readString(Path.of("examples/cobol/schedule.xrt")).replace("root=\"examples/cobol\"", "root=\"" + dir + "\""));

		WorkflowRunner.main(new String[] { xrt.toString() });

		final String rdf = Files.readString(dir.resolve("out/schedule/sequence-rdf/jobs.rdf"));
		assertTrue(rdf.contains("GLM9") && rdf.contains("nextInSequence"), rdf);
		assertTrue(!rdf.contains("SUNDAY"), rdf);
	}
}
