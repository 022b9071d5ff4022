/*
 * Checks that JavaByteCodeBre copies a source jar to the target byte for byte and leaves the
 * source file unchanged.
 */
package com.midadex.lang.jsf;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.lang.jsf.standalone.bre.JavaByteCodeBre;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JavaByteCodeBreTest
{
	@TempDir
	Path dir;

	@Test
	void eachSourceJarIsCopiedToTheTargetAndLeftIntact() throws Exception
	{
		// A short byte array is enough, because the test only compares bytes and never opens the
		// jar.
		byte[] jar = { 'P', 'K', 3, 4, 1, 2, 3 };
		Files.createDirectories(dir.resolve("source/demo/lib"));
		Files.write(dir.resolve("source/demo/lib/a-1.0.jar"), jar);
		// the defaults source/{$project-root}/lib/*.jar and {$project-root}/lib/*.class below the root
		new JavaByteCodeBre(new ConfigContainer(new String[] { "root=" + dir, "project-root=demo",
			"target-expanded-jars=demo/lib/*.jar" })).execute();

		// The target path comes from target-expanded-jars, which is resolved below root.
		assertArrayEquals(jar, Files.readAllBytes(dir.resolve("demo/lib/a-1.0.jar")));
		// The source jar must still hold the same bytes after the run.
		assertArrayEquals(jar, Files.readAllBytes(dir.resolve("source/demo/lib/a-1.0.jar")));
	}
}
