/*
 * Tests run CppBre over the example headers and sources, or over one file written into a temporary
 * folder. Each run is limited by parameter-run-single-step. The tests then read back the
 * method-usage CSV, the comment file and the preprocessed text written under project-root.
 */
package com.midadex.lang.cpp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.lang.cpp.standalone.bre.CppBre;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CppBreTest
{
	@TempDir
	Path dir;

	/**
	 * The search and target spaces are fixed to the examples. steps is a comma-separated list of
	 * step names.
	 */
	private CppBre cppBre(String steps) throws Exception
	{
		return new CppBre(new ConfigContainer(new String[] { "search-space=examples/cpp/include/*.h", "target-space=examples/cpp/src/*.cpp",
			"project-root=" + dir, "parameter-run-single-step=" + steps }));
	}

	@Test
	void securityScanFindsDirectCallsAndFunctionPointers() throws Exception
	{
		// The steps run in this order: the header search space is processed and parsed before the
		// target sources are scanned.
		cppBre("PROCESS_SEARCH_SPACE,PARSE_CPP,EXTRACT_TYPEDEF,ISOLATE_SECURITY_METHODS,PROCESS_TARGET_SPACE").execute();

		String csv = Files.readString(dir.resolve("cpp/10_method-usage/method-usage-summary.csv"));
		assertTrue(csv.contains("\"Direct Call\",\"ecdsa_sign\",\"\",\"crypto_api\""), csv);
		assertTrue(csv.contains("\"Direct Call\",\"rsa_decrypt\""), csv);
		assertTrue(csv.contains("\"Function Pointer\",\"fp_rsa_encrypt\""), csv);
		List<String> comments = Files.readAllLines(dir.resolve("cpp/00_comments/payment.cpp-comments"));
		// readAllLines is zero-based: the thirteenth line carries the comment text and the first
		// line is empty.
		assertEquals("Signs and encrypts one payment record", comments.get(12));
		assertEquals("", comments.get(0));
	}

	@Test
	void theLinesThatABackslashContinuesBelongToTheirDirective() throws Exception
	{
		Files.createDirectories(dir.resolve("src"));
		// In the Java literal, "\\\n" is a backslash followed by a newline, so the macro spans
		// three lines.
		Files.writeString(dir.resolve("src/sign.cpp"), "#define SIGN(k) \\\n\tdo { rsa_sign(k); \\\n\t} while (0)\nint sign() { return 0; }\n");
		new CppBre(new ConfigContainer(new String[] { "target-space=" + dir + "/src/*.cpp", "project-root=" + dir, "parameter-run-single-step=PREPROCESS" }))
			.execute();

		List<String> lines = Files.readAllLines(dir.resolve("cpp/01_preprocess/sign.cpp-preprocess-txt"));
		// The continuation lines come out blank but are not removed, so the function stays on the
		// fourth line (index 3), as in the source.
		assertEquals("", lines.get(1).trim());
		assertEquals("", lines.get(2).trim());
		assertEquals("int sign() { return 0; }", lines.get(3));
	}
}
