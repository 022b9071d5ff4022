package com.midadex.lang.cobol.standalone.cts.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.lang.cts.CtsTemplateTypes;
import com.midadex.lang.cts.task.impl.CtsLiteralParserImpl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CtsParserTest
{
	/**
	 * The sample rule names element N42 and literal G12: the rule parser resolves both through the
	 * element map and the literal file that the rule driver sheet selects. In the rules of our own,
	 * 101 compares WS-AGE with OHIO and (CD1 A) with TEXAS, 102 with TEXAS alone; no comparison has
	 * a second argument, whose Unresolved(' ','0') marker holds a comma.
	 */
	@Test
	void ruleArgumentsResolveThroughTheElementAndLiteralMaps(@TempDir final Path root) throws Exception
	{
		run(root.resolve("sample"), new File("examples/cts").getAbsolutePath() + "/");

		final String rules = new String(Files.readAllBytes(root.resolve("sample/rule/json/RULES01.json")), StandardCharsets.UTF_8);
		assertTrue(rules.contains("WS-AGE") && rules.contains("OHIO"), rules);
		final String catalog = new String(Files.readAllBytes(root.resolve("sample/catalog.json")), StandardCharsets.UTF_8);
		assertTrue(catalog.replaceAll("\\s", "").contains("\"CTS_COMP_OP\":[\"EQ\"]"), catalog);

		run(root.resolve("own"), new File("src/test/resources/cts").getAbsolutePath() + "/");

		final String pseudoCode = new String(Files.readAllBytes(root.resolve("own/rule/RULES01-pcode.html")), StandardCharsets.UTF_8);
		assertTrue(pseudoCode.contains("If Ws Age Is Equal To OHIO And") && pseudoCode.contains("Ws Age Is Equal To TEXAS Then")
			&& pseudoCode.contains("If Ws Age Is Not Equal To TEXAS Then") && !pseudoCode.contains("null"), pseudoCode);
	}

	/**
	 * Our rules file opens with its three heading records (rule number 0); the third counts the
	 * actions and, after them, the keys, each under its own name.
	 */
	@Test
	void theThirdHeadingRecordNamesItsSecondCountApart(@TempDir final Path root) throws Exception
	{
		run(root, new File("src/test/resources/cts").getAbsolutePath() + "/");

		final String html = new String(Files.readAllBytes(root.resolve("rule/RULES01.html")), StandardCharsets.UTF_8);
		assertTrue(html.replaceAll("\\s", "").contains("<td>CTS_HEAD02_MAX_KEYS_CNT</td><td>convertable-text</td><td>F0F0F0F0F5</td><td>00005</td>"), html);
		assertEquals(1, html.split("CTS_HEAD02_MAX_ACTS_CNT", -1).length - 1, html);
	}

	/**
	 * Rule 103 compares four times, joined by CD1 A, CD2 O and CD1 A: after the closed group the
	 * condition left open is logged as an invalid sub-group, and the rule is still written.
	 */
	@Test
	void aConditionLeftOpenAfterAClosedGroupIsLoggedAndTheRuleWritten(@TempDir final Path root) throws Exception
	{
		run(root, new File("src/test/resources/cts/groups").getAbsolutePath() + "/");

		final String pseudoCode = new String(Files.readAllBytes(root.resolve("rule/RULES01-pcode.html")), StandardCharsets.UTF_8);
		assertTrue(pseudoCode.contains("Rule 103") && pseudoCode.contains("Is Equal To Unresolved('G','12') Then"), pseudoCode);
	}

	/** The literal and rule files below the folder, through the sample maps. */
	private static void run(final Path root, final String folder) throws Exception
	{
		final String examples = new File("examples/cts").getAbsolutePath() + "/";
		final List<String> args = new ArrayList<>(List.of("root=" + root,
			"cts-element-description-map-source=" + examples + "maps/elements/*.xlsx", "cts-element-description-map-target=maps/elements/*.json",
			"cts-rule-literal-map-source=" + examples + "maps/rules/*.xlsx", "cts-rule-literal-map-target=maps/rules/*.json",
			"cts-literal-parser-source=" + folder + "literals/*.dat", "cts-rule-parser-source=" + folder + "rules/*.dat",
			"cts-rule-parser-catalog-json-target=catalog.json"));
		for (final String parser : new String[] { "literal", "rule" })
		{
			final String key = "cts-" + parser + "-parser-";
			args.addAll(List.of(key + "target=" + parser + "/*.html", key + "text-target=" + parser + "/*.txt",
				key + "csv-target-1=" + parser + "/*-1.csv", key + "csv-target-2=" + parser + "/*-2.csv", key + "csv-target-3=" + parser + "/*-3.csv",
				key + "json-target=" + parser + "/json/*.json", key + "html-target=" + parser + "/*-pcode.html", key + "graphml-target=" + parser + "/*.graphml"));
		}

		new CtsParser(new ConfigContainer(args.toArray(new String[0]))).execute();
	}

	@Test
	void anUnknownLiteralTypeCodeFallsBackToTheBaseLayout()
	{
		final CtsLiteralParserImpl parser = new CtsLiteralParserImpl();
		assertEquals(List.of(CtsTemplateTypes.CTS_LITERALS_NUM_AREA), parser.selectLiteralRecordType("N"));
		assertEquals(List.of(CtsTemplateTypes.CTS_LITERALS_BASE), parser.selectLiteralRecordType("X"));
		assertEquals(List.of(CtsTemplateTypes.CTS_LITERALS_BASE), parser.selectLiteralRecordType("NN"));
	}
}
