/*
 * Tests three separate pieces. Each of three tokenizers runs on a small source, and its XML output
 * is reduced to a list of token names. GenericValidator runs over a hand-built element tree, and
 * the test records what each check reports. A TSql run whose source glob matches nothing must
 * process no files.
 */
package com.midadex.lang.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.framework.validation.GenericValidator;
import com.midadex.lang.cobol.standalone.tsql.TSql;
import com.midadex.lang.easytrieve.EasytrieveSemanticProcessor;
import com.midadex.lang.ksh.core.token.KshSemanticProcessor;
import com.midadex.lang.tsql.task.impl.TsqlSemanticProcessor;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The tokenizers, the structure validator and a missing source folder. */
class RulesTest
{
	/**
	 * Lets each test pass a tokenizer's constructor as a lambda that reads the input stream and
	 * writes token XML to the writer.
	 */
	interface Tokenizer
	{
		void run(ByteArrayInputStream in, PrintWriter out) throws Exception;
	}

	/**
	 * Collects the names of the root's direct children in the tokenizer's XML output, skipping
	 * blank-character and eol tokens and marking instruction tokens with a trailing !.
	 */
	private static List<String> tokens(String source, Tokenizer tokenizer) throws Exception
	{
		StringWriter sw = new StringWriter();
		tokenizer.run(new ByteArrayInputStream(source.getBytes(StandardCharsets.UTF_8)), new PrintWriter(sw));
		List<String> names = new ArrayList<>();
		// The writer's text is parsed again as an AST document, so the tokenizer must write
		// well-formed XML with a single root.
		for (ASTElement elem : new ASTDocument(new ByteArrayInputStream(sw.toString().getBytes(StandardCharsets.UTF_8)))
			.getDocumentElement().getChildren())
		{
			if (!elem.testName("blank-character", "eol"))
			{
				names.add(elem.getName() + (elem.isInstruction() ? "!" : ""));
			}
		}
		return names;
	}

	@Test
	void tokenizersNameTheWordsTheirStructureStepsReadAndKeepWhatTheyDoNotKnow() throws Exception
	{
		// statement starters are instructions, the words the structure step combines are not
		assertEquals(List.of("begin!", "try", "select!", "at-sign", "identifier", "plus-equals", "number", "unknown-character", "end", "try"),
			tokens("BEGIN TRY SELECT @x += 1 ` END TRY", (in, out) -> new TsqlSemanticProcessor(in, out, "T")));
		// NQ is read as an instruction, and the trailing dot of SHOW is its own token.
		assertEquals(List.of("identifier", "dot", "proc!", "if!", "identifier", "nq!", "number", "end-if!", "end-proc!"),
			tokens("SHOW. PROC\nIF A NQ 1\nEND-IF\nEND-PROC", (in, out) -> new EasytrieveSemanticProcessor(in, out, "E")));
		// The marked comment text becomes a single line-comment token ahead of the if.
		assertEquals(List.of("line-comment", "if!", "left-bracket", "identifier", "right-bracket", "semicolon", "then!", "fi!"),
			tokens("\u00a7\u00a7LINE_COMMENT\u00a7\u00a7# note\u00a7\u00a7LINE_COMMENT\u00a7\u00a7\nif [ $A ]; then\nfi", (in, out) -> new KshSemanticProcessor(in, out, "K")));
	}

	@Test
	void theValidatorReportsOperatorsWithoutTwoOperandsEmptyItemsAndLooseExpressions() throws Exception
	{
		// The tree is built to trip each check once: where has two children, one item is empty,
		// one eq has a single operand, and from holds items.
		ASTDocument ast = new ASTDocument(new ByteArrayInputStream(("<result><where><eq><a/><b/></eq><c/></where>"
			+ "<eq><a/></eq><item/><item><a/></item><from><item><a/><b/></item><item><a/></item></from></result>").getBytes(StandardCharsets.UTF_8)));
		ASTList list = ast.getElementList();
		GenericValidator validator = new GenericValidator(list);
		List<String> reported = new ArrayList<>();
		validator.validateSingleChild(elem -> reported.add("single:" + elem.getName()), "where");
		validator.validateHasChild(elem -> reported.add("empty:" + elem.getName()), "item");
		validator.validateBinaryOperator(elem -> reported.add("binary:" + elem.getChildren().size()), "eq");
		validator.validateSibgleChildItems(elem -> reported.add("items:" + elem.getChildren().size()), "from");
		// The reports follow the order of the validate calls, and each check reports one element
		// here.
		assertEquals(List.of("single:where", "empty:item", "binary:1", "items:2"), reported);
	}

	@Test
	void aMissingSourceFolderRunsNoFileAndWritesNothing(@TempDir Path dir) throws Exception
	{
		TSql tsql = new TSql(new ConfigContainer(new String[] { "root=" + dir, "source-egl=" + dir + "/none/*.sql",
			"target-preprocess=pre/*.txt", "target-tokenize=tok/*.xml", "target-structure-ast=ast/*.xml",
			"target-structure-logic-graphml=g/*.graphml" }));
		// The source folder does not exist, so the glob matches nothing and the count is zero.
		assertEquals(0, tsql.execute().getFileCount());
		// No target folder is created when there are no files.
		assertFalse(Files.exists(dir.resolve("ast")));
	}
}
