package com.midadex.lang.cobol.standalone;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.lang.cobol.standalone.gather.dependencies.GatherDependencies;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

class GatherDependenciesTest
{
	@TempDir
	Path dir;

	@Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void defaultRunBuildsTheLogicFlowWithoutAnExclusionList() throws Exception
	{
		Path source = dir.resolve("source/demo");
		Files.createDirectories(source.resolve("COBOL"));
		Files.createDirectories(source.resolve("config"));
		Files.copy(Paths.get("examples/cobol/src/PAYROLL.cbl"), source.resolve("COBOL/PAYROLL.cbl"));
		Files.writeString(source.resolve("config/modules.cfg"), "PAYROLL\n");

		new GatherDependencies(new ConfigContainer(new String[] { "root=" + dir, "project-root=demo" })).execute();

		assertTrue(Files.readString(dir.resolve("demo/cobol/13_logic-graph/depricated/rdf/PAYROLL.rdf")).contains("Transfertarget:MAIN-PARA"));
		// CALL 'TAXCALC' calls the program TAXCALC in the internal call graph and in the logic graph
		assertTrue(Files.readString(dir.resolve("demo/cobol/04_structure/internal-call-graph/rdf/PAYROLL.rdf")).contains("<vf:calls rdf:resource=\"Transfertarget:TAXCALC\"/>"));
		assertTrue(Files.readString(dir.resolve("demo/cobol/13_logic-graph/full/rdf/PAYROLL.rdf")).contains("<vf:calls rdf:resource=\"Transfertarget:TAXCALC\"/>"));
	}
}
