/*
 * Chains PL1TokenizeImpl and AddLineNumbersImpl over a four-line PL/1 source below a temporary
 * root. It then checks that every token other than eol and blank-character carries in line-count
 * the 1-based line it starts on. Chain is a StandaloneTask whose execute runs both steps in order,
 * the second reading what the first wrote.
 */
package com.midadex.framework.token.task.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.StandAloneEnum;
import com.midadex.framework.runtime.DriverStatus;
import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.framework.standalone.LocalParameterList;
import com.midadex.framework.standalone.LocalParameters;
import com.midadex.framework.standalone.StandaloneTask;
import com.midadex.lang.training.task.impl.PL1TokenizeImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AddLineNumbersImplTest
{
	enum Keys implements StandAloneEnum
	{
		ROOT;

		public String getName()
		{
			return "root";
		}
	}

	/** Chains the steps as Training's PL/1 and VB chains do: tokenize, then number the lines. */
	static class Chain extends StandaloneTask<Keys>
	{
		/**
		 * The root argument anchors the relative source and target patterns used by run.
		 */
		Chain(final String root) throws Exception
		{
			super(Keys.class, new ConfigContainer(new String[] { "root=" + root }), HashMap::new);
		}

		private void run(final Class<? extends com.midadex.framework.standalone.IStandaloneTask> task, final String source, final String target) throws Exception
		{
			runTask(task, new LocalParameterList()
			{
				@Override
				public void addLocalPrameters(final LocalParameters lparms)
				{
					lparms.addParm("source-path", source);
					lparms.addParm("target-path", target);
				}
			});
		}

		@Override
		public DriverStatus execute() throws Exception
		{
			run(PL1TokenizeImpl.class, "source/*.pl1", "token/*.pl1-token-xml");
			run(AddLineNumbersImpl.class, "token/*.pl1-token-xml", "lines/*.pl1-token-xml");
			return getDriverStatus();
		}
	}

	@Test
	void tokensOfATokenizedSourceCarryTheLineTheyStartOn(@TempDir final Path root) throws Exception
	{
		Files.createDirectories(root.resolve("source"));
		Files.write(root.resolve("source/a.pl1"), "DO;\n  CALL X;\n\nEND;\n".getBytes(StandardCharsets.UTF_8));

		new Chain(root.toString()).execute();

		final File[] numbered = root.resolve("lines").toFile().listFiles();
		assertEquals(1, numbered.length);
		final List<String> lines = new ArrayList<>();
		try (InputStream in = new FileInputStream(numbered[0]))
		{
			for (final ASTElement elem : new ASTDocument(in).getDocumentElement().getDescendants())
			{
				// Blanks and line ends are skipped so the list holds only words and semicolons.
				if (!elem.testName("eol", "blank-character"))
				{
					lines.add(elem.getAttribute("text") + "@" + elem.getAttribute("line-count"));
				}
			}
		}
		// END@4 shows the empty third line still counts, and CALL@2 shows leading blanks do not
		// move a token's line.
		assertEquals(List.of("DO@1", ";@1", "CALL@2", "X@2", ";@2", "END@4", ";@4"), lines);
	}
}
