/*
 * Checks the two Inventory reports: file and line counts per extension across the source tree
 * including subfolders, and the lines matching the regular expressions in a search file.
 */
package com.midadex.lang.common.legacy.tools.stand.alone;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.lang.common.legacy.tools.stand.alone.cluster.Inventory;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InventoryTest
{
	@Test
	void countsFilesAndLinesPerExtensionAndListsTheSearchMatches(@TempDir final Path root) throws Exception
	{
		// B.cbl sits in a subfolder so the count must reach below src.
		Files.createDirectories(root.resolve("src/sub"));
		Files.write(root.resolve("src/A.cbl"), "CALL 'B'.\nSTOP RUN.\n".getBytes(StandardCharsets.UTF_8));
		Files.write(root.resolve("src/sub/B.cbl"), "GOBACK.\n".getBytes(StandardCharsets.UTF_8));
		// The single pattern matches CALL followed by a quoted word, so only the first line of
		// A.cbl qualifies.
		Files.write(root.resolve("search.txt"), "CALL\\s+'\\w+'\n".getBytes(StandardCharsets.UTF_8));

		new Inventory(new ConfigContainer(new String[] { "root=" + root, "project-root=out", "source-root=src/*.*",
			"source-regex-comment-search-txt=search.txt" })).execute();

		final String inventory = new String(Files.readAllBytes(root.resolve("out/inventory/inventory.html")), StandardCharsets.UTF_8);
		// Two .cbl files with 2 and 1 lines give the row .cbl, 2, 3.
		assertTrue(inventory.replaceAll("\\s", "").contains("<td>.cbl</td><td>2</td><td>3</td>"), inventory);
		final String search = new String(Files.readAllBytes(root.resolve("out/inventory/inventory-search.html")), StandardCharsets.UTF_8);
		assertTrue(search.contains("<td>CALL 'B'.</td>") && !search.contains("GOBACK"), search);
	}
}
