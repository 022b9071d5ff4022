package com.midadex.framework.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileWalkerTest
{
	@Test
	void walksEveryLineWithoutItsLineEnd()
	{
		FileWalker fw = new FileWalker(StreamUtilities.stringToInputStream("one\r\ntwo\n\nfour"));
		List<String> lines = new ArrayList<>();
		while (fw.hasNext())
		{
			lines.add(fw.next());
		}
		assertEquals(List.of("one", "two", "", "four"), lines);
		assertFalse(new FileWalker(new StringBuffer()).hasNext());
	}

	@Test
	void byteLinesKeepTheirLineEnd()
	{
		ByteArrayFileWalker fw = new ByteArrayFileWalker("a\r\nb".getBytes());
		assertEquals("a", new String(fw.next()));
		assertEquals("\r\n", new String(fw.getCurrentNewLineSequence()));
		assertEquals("b", new String(fw.next()));
		assertEquals(0, fw.getCurrentNewLineSequence().length);
		assertFalse(fw.hasNext());
	}

	@Test
	void taskFilesAreFoundBelowTheRootByExtensionInNameOrder(@TempDir Path root) throws Exception
	{
		Files.createDirectories(root.resolve("sub"));
		Files.writeString(root.resolve("sub/B.cbl"), "");
		Files.writeString(root.resolve("A.CBL"), "");
		Files.writeString(root.resolve("c.txt"), "");
		TaskFileWalker walker = new TaskFileWalker(root.toString(), "cbl");
		List<String> names = new ArrayList<>();
		while (walker.hasNext())
		{
			names.add(walker.next().getName());
		}
		assertEquals(List.of("A.CBL", "B.cbl"), names);
		assertEquals("/a/b", FileUtilities.cannonicalizePath("a\\\\b/", true, false));
		assertEquals("/a/b/", FileUtilities.cannonicalizePath("/a/b", true, true));
		assertEquals("dir/name", FileUtilities.removeExtension("dir/name.cbl"));
		assertEquals("dir.x/name", FileUtilities.removeExtension("dir.x/name"));
		assertEquals(new File(root.toString()).getCanonicalPath().replace('\\', '/'), FileUtilities.getNormalizedCanonicalPath(root.toFile()));
	}
}
