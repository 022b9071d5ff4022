/*
 * Copies the cics, cics-fix and cics-bounds folders of examples/cobol/c-wfgraph into a temporary
 * directory, runs cics.xrt with its root pointed there, and checks that the saved RDF and GraphML
 * graphs name the expected modules.
 */
package com.midadex.lang.cobol;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.runner.start.WorkflowRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The graphs a workflow task asks its own support to save are written when the workflow closes the task. */
class WorkflowGraphSaveTest
{
	@Test
	void demoCicsSavesTheMainGraphOfAllItsFiles(@TempDir final Path dir) throws Exception
	{
		for (final String folder : new String[] { "cics", "cics-fix", "cics-bounds" })
		{
			Files.createDirectories(dir.resolve("c-wfgraph/" + folder));
			// Files.list is not recursive, so only the top level of each folder is copied.
			try (Stream<Path> files = Files.list(Path.of("examples/cobol/c-wfgraph/" + folder)))
			{
				for (final Path file : (Iterable<Path>) files::iterator)
				{
					Files.copy(file, dir.resolve("c-wfgraph/" + folder + "/" + file.getFileName()));
				}
			}
		}
		final Path xrt = dir.resolve("cics.xrt");
		// Replacing root="examples/cobol" makes both the c-wfgraph inputs and the out folder
		// resolve inside dir.
		Files.writeString(xrt, Files.readString(Path.of("examples/cobol/c-wfgraph/cics.xrt")).replace("root=\"examples/cobol\"", "root=\"" + dir + "\""));

		WorkflowRunner.main(new String[] { xrt.toString() });

		final String rdf = Files.readString(dir.resolve("out/c-wfgraph/cics/graph/cics.rdf"));
		assertTrue(rdf.contains("rdf:about=\"Module:PAYCICS\"") && rdf.contains("rdf:about=\"Module:PAYMAIN\"") && rdf.contains("rdf:about=\"Module:TAXCALC\""), rdf);
		assertTrue(Files.readString(dir.resolve("out/c-wfgraph/cics/graph/cics.graphml")).contains("<node id=\"Module:PAYROLL\""));
	}
}
