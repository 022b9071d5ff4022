package com.midadex.runner.processor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.runner.parser.ArgumentParser;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorkflowProcessor2Test
{
	@TempDir
	Path dir;

	@Test
	void stepsOfAGroupHandTheirOutputOnAndEachWritesItsFile() throws Exception
	{
		Files.createDirectories(dir.resolve("rpg"));
		// The expected text below shows each line losing its leading number and spacing, with the
		// digits-only second line becoming an empty line.
		Files.writeString(dir.resolve("rpg/LIB(HELLO).rpg"), "00010    H DATEDIT\n0002\n");
		Path xrt = dir.resolve("test.xrt");
		Files.writeString(xrt, "<batch-definition version=\"1.0\" name=\"t\" id=\"t\" group=\"g\" root=\"" + dir + "\">"
			+ "<batch class=\"com.midadex.lang.rpg.task.Preprocess\"><source root-directory=\"/rpg\" ext=\"rpg\"/>"
			+ "<target root-directory=\"/pre\" ext=\"rpgp\"/></batch>"
			+ "<batch class=\"com.midadex.lang.cobol.task.MyFirstTask\"><source root-directory=\"/pre\" ext=\"rpgp\"/>"
			+ "<target root-directory=\"/copy\" ext=\"txt\"/></batch></batch-definition>");

		new WorkflowProcessor2(new ArgumentParser(new String[] { xrt.toString() })).execute();

		String preprocessed = "H DATEDIT" + System.lineSeparator() + System.lineSeparator();
		assertEquals(preprocessed, Files.readString(dir.resolve("pre/LIB(HELLO).rpgp")));
		// The first step keeps the name LIB(HELLO), while the second writes HELLO.txt, without the
		// LIB(...) wrapping.
		assertEquals(preprocessed, Files.readString(dir.resolve("copy/HELLO.txt")));
	}

	@Test
	void anItemWithoutTheStepsExtensionLeavesTheExtensionOfTheItemsAfterIt() throws Exception
	{
		Files.createDirectories(dir.resolve("cpy"));
		Files.writeString(dir.resolve("cpy/NOTE.txt"), "notes\n");
		Files.writeString(dir.resolve("cpy/PAY.cpy.txt"), "       01 PAY-REC PIC X.\n");
		Path xrt = dir.resolve("amend.xrt");
		Files.writeString(xrt, "<batch-definition version=\"1.0\" name=\"t\" id=\"t\" group=\"g\" root=\"" + dir + "\">"
			+ "<batch class=\"com.midadex.lang.cobol.task.AmendCopybookExtensions\"><source root-directory=\"/cpy\" ext=\"cpy.txt\"/>"
			+ "<target root-directory=\"/amended\" ext=\"txt\"/></batch></batch-definition>");

		new WorkflowProcessor2(new ArgumentParser(new String[] { xrt.toString() })).execute();

		// NOTE.txt, read first, is taken for a zipped item; PAY.cpy.txt still has the step's extension
		assertTrue(Files.exists(dir.resolve("amended/NOTE-zip.txt")));
		// PAY.cpy.txt matches the step's cpy.txt extension, and the target extension txt is
		// appended after the rewritten name.
		assertTrue(Files.exists(dir.resolve("amended/PAY-cpy.txt.txt")));
	}

	@Test
	void aSourceWithoutExtensionTakesEveryFile() throws Exception
	{
		Files.createDirectories(dir.resolve("rpg"));
		Files.writeString(dir.resolve("rpg/A.rpg"), "00010    H DATEDIT\n");
		Files.writeString(dir.resolve("rpg/B.txt"), "00010    C  SETON\n");
		Path xrt = dir.resolve("any.xrt");
		Files.writeString(xrt, "<batch-definition version=\"1.0\" name=\"t\" id=\"t\" group=\"g\" root=\"" + dir + "\">"
			+ "<batch class=\"com.midadex.lang.rpg.task.Preprocess\"><source root-directory=\"/rpg\"/>"
			+ "<target root-directory=\"/pre\" ext=\"rpgp\"/></batch></batch-definition>");

		new WorkflowProcessor2(new ArgumentParser(new String[] { xrt.toString() })).execute();

		// With no ext on the source, B.txt is taken as well as A.rpg, and both get the target
		// extension rpgp.
		assertEquals("H DATEDIT" + System.lineSeparator(), Files.readString(dir.resolve("pre/A.rpgp")));
		assertEquals("C  SETON" + System.lineSeparator(), Files.readString(dir.resolve("pre/B.rpgp")));
	}

	@Test
	void aFileRootDirectoryKeepsEachItemsSubfolder() throws Exception
	{
		Files.createDirectories(dir.resolve("rpg/sub"));
		Files.writeString(dir.resolve("rpg/A.rpg"), "00010    H DATEDIT\n");
		Files.writeString(dir.resolve("rpg/sub/B.rpg"), "00010    C  SETON\n");
		Path xrt = dir.resolve("file.xrt");
		Files.writeString(xrt, "<batch-definition version=\"1.0\" name=\"t\" id=\"t\" group=\"g\" root=\"" + dir.resolve("wf") + "\">"
			+ "<batch class=\"com.midadex.lang.rpg.task.Preprocess\"><source root-directory=\"file://" + dir.resolve("rpg") + "\" ext=\"rpg\"/>"
			+ "<target root-directory=\"file://" + dir.resolve("pre") + "\" ext=\"rpgp\"/></batch></batch-definition>");

		new WorkflowProcessor2(new ArgumentParser(new String[] { xrt.toString() })).execute();

		assertEquals("H DATEDIT" + System.lineSeparator(), Files.readString(dir.resolve("pre/A.rpgp")));
		// B.rpg in rpg/sub comes out in pre/sub, so the path below the source folder is kept.
		assertEquals("C  SETON" + System.lineSeparator(), Files.readString(dir.resolve("pre/sub/B.rpgp")));
	}

	@Test
	void anUpperCaseNameOfAZippedItemDropsItsExtension() throws Exception
	{
		Files.createDirectories(dir.resolve("ksh"));
		Files.writeString(dir.resolve("ksh/load.ksh"), "# load\nls -l\n");
		Files.writeString(dir.resolve("ksh/setenv.ksh"), "# env\nexport A=1\n");
		Path xrt = dir.resolve("zip.xrt");
		// With compress-output set and the second batch starting a new group, the final outputs
		// are zip files with upper-case names: load.ksh becomes LOAD.ksh.zip.
		Files.writeString(xrt, "<batch-definition version=\"1.0\" name=\"t\" id=\"t\" group=\"g\" root=\"" + dir + "\" compress-output=\"true\">"
			+ "<batch class=\"com.midadex.lang.ksh.task.Preprocess\"><source root-directory=\"/ksh\" ext=\"ksh\"/>"
			+ "<target root-directory=\"/pre\" ext=\"ksh\"/></batch>"
			+ "<batch class=\"com.midadex.lang.ksh.task.Preprocess\" new-group=\"true\"><source root-directory=\"/pre\" ext=\"ksh\"/>"
			+ "<target root-directory=\"/out\" ext=\"ksh\"/></batch></batch-definition>");

		new WorkflowProcessor2(new ArgumentParser(new String[] { xrt.toString() })).execute();

		assertTrue(Files.exists(dir.resolve("out/LOAD.ksh.zip")));
		assertTrue(Files.exists(dir.resolve("out/SETENV.ksh.zip")));
	}
}
