/*
 * Runs two standalone programs inside a JUnit temporary directory. EncodingConversion should turn
 * a Latin-1 source below source/demo into a UTF-8 copy below demo. XrtToStandAlone should write a
 * main class, a parameters class and a constants class for each .xrt workflow, giving each
 * workflow only its own task steps.
 */
package com.midadex.framework.standalone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.common.vertex.task.standalone.encoding.converter.EncodingConversion;
import com.midadex.common.vertex.task.standalone.generator.XrtToStandAlone;
import com.midadex.framework.runtime.DriverStatus;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StandaloneProgramsTest
{
	@TempDir
	Path dir;

	@Test
	void encodingConversionTurnsLatin1SourcesIntoUtf8Targets() throws Exception
	{
		Files.createDirectories(dir.resolve("source/demo/sub"));
		// ISO-8859-1 stores ü and ß as single bytes that are invalid UTF-8, so the UTF-8 read
		// below succeeds only if conversion happened.
		Files.write(dir.resolve("source/demo/sub/a.txt"), "Gr\u00fc\u00dfe".getBytes(StandardCharsets.ISO_8859_1));
		// the defaults source/{$project-root}/*.* and {$project-root}/*.* below the root
		new EncodingConversion(new ConfigContainer(new String[] { "root=" + dir, "project-root=demo" })).execute();

		// The relative sub-directory sub is kept in the target path.
		assertEquals("Gr\u00fc\u00dfe", Files.readString(dir.resolve("demo/sub/a.txt"), StandardCharsets.UTF_8));
	}

	@Test
	void xrtToStandAloneWritesTheMainParametersAndConstantsClasses() throws Exception
	{
		// The path is relative, so the test depends on running with the project directory as the
		// working directory.
		File xrt = new File("src/test/resources/standalone/xrt/copy.xrt");
		String out = dir.resolve("src/main/java/gen").toString();
		// All three targets share one directory; the generated names differ only by suffix,
		// CopySources, CopySourcesParameters and CopySourcesConstants.
		DriverStatus ds = new XrtToStandAlone(new ConfigContainer(new String[] { "xrt-source-path=" + xrt.getAbsolutePath(),
			"xrt-java-main-target-path=" + out + "/*.java", "xrt-java-parameters-target-path=" + out + "/*.java",
			"xrt-java-constants-target-path=" + out + "/*.java" })).execute();

		assertEquals(1, ds.getFileCount());
		String main = read(out + "/CopySources.java");
		assertTrue(main.startsWith("package gen;"));
		assertTrue(main.contains("runTask(com.midadex.lang.cobol.task.impl.PreprocessImpl.class"));
		assertTrue(main.contains("lparms.addParm(\"source-path\", uparms.getValue(CopySourcesParameters.CopySourcesEnum.SOURCE_PREPROCESS_1));"));
		assertTrue(read(out + "/CopySourcesParameters.java").contains("ParameterUtils.setDefault(CopySourcesEnum.SOURCE_PREPROCESS_1, _SOURCE_$PROJECT_ROOT_COBOL_CBL_, map);"));
		assertTrue(read(out + "/CopySourcesConstants.java").contains("String _SOURCE_$PROJECT_ROOT_COBOL_CBL_ = \"source/{$project-root}/cobol/*.cbl\";"));
	}

	@Test
	void xrtToStandAloneGivesEachWorkflowOnlyItsOwnBatches() throws Exception
	{
		Files.createDirectories(dir.resolve("xrt"));
		// Both workflows go into one source directory so one run sees them together.
		for (String name : new String[] { "cobol-structure.xrt", "merge-tokens.xrt" }) {
			Files.copy(Path.of("examples/xrt", name), dir.resolve("xrt/" + name));
		}
		String out = dir.resolve("gen").toString();
		new XrtToStandAlone(new ConfigContainer(new String[] { "xrt-source-path=" + dir.resolve("xrt") + "/*.xrt",
			"xrt-java-main-target-path=" + out + "/*.java", "xrt-java-parameters-target-path=" + out + "/*.java",
			"xrt-java-constants-target-path=" + out + "/*.java" })).execute();

		String main = read(out + "/MergeTokens.java");
		// MergeTokens must reference its own MergeTokensImpl and not TokenizeImpl from the other
		// workflow; main is the failure message.
		assertTrue(main.contains("MergeTokensImpl.class") && !main.contains("TokenizeImpl.class"), main);
	}

	private static String read(String path) throws IOException
	{
		return Files.readString(Path.of(path), StandardCharsets.UTF_8);
	}
}
