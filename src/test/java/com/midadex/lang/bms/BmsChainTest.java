/*
 * Runs a small BMS map set through three chained batches (preprocess, tokenize, structure) in a
 * temporary directory, then reads back the files the batches leave. runChain writes the source as
 * in/MAPSET.bms and writes a batch definition in which each batch's source directory and extension
 * are the previous batch's target. It then hands that definition to WorkflowRunner.main. The tests
 * open fixed paths such as json/MAPSET.json and tok/MAPSET.xml, so those paths must stay in step
 * with the target settings in runChain.
 */
package com.midadex.lang.bms;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.runner.start.WorkflowRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BmsChainTest
{
	/**
	 * JUnit gives each test method a fresh directory, so one test's outputs can never satisfy
	 * another test's assertions.
	 */
	@TempDir
	Path dir;

	/**
	 * The root attribute is the temporary directory, and every root-directory value is taken
	 * relative to it, so "/in" means dir/in. The tests expect the "*" in the Structure batch's
	 * extra target parameters to become the source's base name, giving json/MAPSET.json and
	 * html/MAPSET.html.
	 */
	private void runChain(final String map) throws Exception
	{
		Files.createDirectories(dir.resolve("in"));
		Files.writeString(dir.resolve("in/MAPSET.bms"), map);
		final Path xrt = dir.resolve("bms.xrt");
		Files.writeString(xrt, "<batch-definition version=\"1.0\" name=\"t\" id=\"t\" group=\"g\" root=\"" + dir + "\">"
			+ "<batch class=\"com.midadex.lang.bms.task.Preprocess\"><source root-directory=\"/in\" ext=\"bms\"/><target root-directory=\"/pre\" ext=\"bmsp\"/></batch>"
			+ "<batch class=\"com.midadex.lang.bms.task.Tokenize\"><source root-directory=\"/pre\" ext=\"bmsp\"/><target root-directory=\"/tok\" ext=\"xml\"/></batch>"
			+ "<batch class=\"com.midadex.lang.bms.task.Structure\"><source root-directory=\"/tok\" ext=\"xml\"/><target root-directory=\"/ast\" ext=\"xml\"/>"
			+ "<parameter name=\"target-json-1\" value=\"json/*.json\"/><parameter name=\"target-html\" value=\"html/*.html\"/></batch></batch-definition>");
		WorkflowRunner.main(new String[] { xrt.toString() });
	}

	@Test
	void mapSetIsPreprocessedTokenizedStructuredAndDrawn() throws Exception
	{
		// The second card is padded to 71 characters so that the X lands in column 72. The next
		// card's TIOAPFX=YES is then expected among SET1's own properties. %n writes the platform
		// line separator, while every other card ends in "\n".
		runChain("* A COMMENT CARD\n"
			+ String.format("%-71sX%n", "SET1     DFHMSD TYPE=MAP,MODE=INOUT,LANG=COBOL,")
			+ "               TIOAPFX=YES\n"
			+ "MAP1     DFHMDI SIZE=(4,20)\n"
			+ "         DFHMDF POS=(2,3),LENGTH=5,INITIAL='NAME:'\n"
			+ "FLD1     DFHMDF POS=(2,10),LENGTH=4,ATTRB=(UNPROT,IC)\n"
			+ "FLD2     DFHMDF POS=(3,3),LENGTH=2\n"
			+ "         DFHMSD TYPE=FINAL\n"
			+ "         END\n");

		// All whitespace is stripped so the checks do not depend on how the JSON is indented. As a
		// result, the expected strings below must contain no spaces of their own.
		final String json = Files.readString(dir.resolve("json/MAPSET.json")).replaceAll("\\s+", "");
		// the field nests under the map, the map under the map set; the continued card is joined
		assertTrue(json.contains("\"directive\":\"DFHMSD\",\"name\":\"SET1\",\"properties\":{\"LANG\":[\"COBOL\"],\"MODE\":[\"INOUT\"],\"TIOAPFX\":[\"YES\"]"), json);
		// The INITIAL value keeps its quotes. Each property value is a list, even when it holds
		// only one item.
		assertTrue(json.contains("\"INITIAL\":[\"'NAME:'\"]"), json);
		assertTrue(json.contains("\"directive\":\"DFHMDF\",\"name\":\"FLD1\",\"properties\":{\"ATTRB\":[\"UNPROT\",\"IC\"],\"LENGTH\":[\"4\"],\"POS\":[\"2\",\"10\"]}"), json);
		// a value given twice is kept twice
		assertTrue(json.contains("\"name\":\"FLD2\",\"properties\":{\"LENGTH\":[\"2\"],\"POS\":[\"3\",\"3\"]}"), json);
		final String html = Files.readString(dir.resolve("html/MAPSET.html"));
		// The map is drawn as text: the first row is empty, and in the second row NAME: follows
		// three spaces and FLD1's four underscores follow ten characters. Those offsets, 3 and 10,
		// match the columns of the two POS values.
		assertTrue(html.contains("<h3>MAP1</h3>\n<pre style=\"border: 1px solid #000000; display: inline-block;\">\n\n   NAME:  ____\n"), html);
		// The AST output stores the directive as a lower-case element that carries its original
		// text as an attribute.
		assertTrue(Files.readString(dir.resolve("ast/MAPSET.xml")).contains("<dfhmdf text=\"DFHMDF\">"));
	}

	@Test
	void anUnexpectedCharacterIsKeptAsATokenAndTheMapStillStructures() throws Exception
	{
		// This source has no DFHMSD card and no continuation. ZORK's value is a character the
		// tokenizer has no rule for.
		runChain("M1       DFHMDI SIZE=(2,10)\nF1       DFHMDF POS=(1,2),ZORK=\u00a4,INITIAL='AB'\n");

		// The id value is matched loosely, because the test does not fix it. (?s) lets .* run
		// across line breaks.
		assertTrue(Files.readString(dir.resolve("tok/MAPSET.xml")).matches("(?s).*<unknown-character id=\"[^\"]*\" text=\"\u00a4\" />.*"));
		final String json = Files.readString(dir.resolve("json/MAPSET.json")).replaceAll("\\s+", "");
		// Structuring still goes ahead and gives the unexpected character to ZORK as its value.
		assertTrue(json.contains("\"ZORK\":[\"\u00a4\"]"), json);
	}

	@Test
	void aMapThatFailsToStructureIsReportedAsFailed() throws Exception
	{
		// System.err is swapped for a buffer so the runner's report can be read. The finally block
		// puts it back, so an exception cannot leave later tests writing into the buffer.
		final PrintStream err = System.err;
		final ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
		try
		{
			// a keyword without a value stops the structuring
			runChain("M1       DFHMDI SIZE=(2,10)\nF1       DFHMDF POS=(1,2),LENGTH=\n");
		}
		finally
		{
			System.setErr(err);
		}

		// The run is expected to return without throwing. The failure shows up only as this line,
		// logged under the Structure task's class name.
		assertTrue(log.toString(StandardCharsets.UTF_8).contains("com.midadex.lang.bms.task.Structure : TaskResultState=EXCEPTION"), log.toString(StandardCharsets.UTF_8));
	}
}
