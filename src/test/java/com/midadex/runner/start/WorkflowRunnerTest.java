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
		Files.writeString(dir.resolve("b/x.rpg"), "00010    C  SETON\n");
		Path xrt = dir.resolve("cases.xrt");
		Files.writeString(xrt, "<batch-definition version=\"1.0\" name=\"t\" id=\"t\" group=\"g\" root=\"" + dir + "\">"
			+ "<cases><case folder=\"missing\"/><case folder=\"b\"/></cases>"
			+ "<batch class=\"com.midadex.lang.rpg.task.Preprocess\"><source root-directory=\"/{$folder}\" ext=\"rpg\"/>"
			+ "<target root-directory=\"/out/{$folder}\" ext=\"rpgp\"/></batch></batch-definition>");

		WorkflowRunner.main(new String[] { xrt.toString() });

		assertTrue(Files.readString(dir.resolve("tmp/Case_2.xrt")).contains("root-directory=\"/b\""));
		assertEquals("C  SETON" + System.lineSeparator(), Files.readString(dir.resolve("out/b/x.rpgp")));
	}
}
