/*
 * Writes an if condition tree to root/ast/a.xml and runs BracketAndOrLogicImpl into
 * bracketed/a.xml. It then compares the if element with all whitespace removed. The input trees
 * nest strictly left to right, and the step should regroup them so AND binds tighter than OR,
 * leaving a left-parens group as written.
 */
package com.midadex.framework.token.task.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.constants.StandAloneEnum;
import com.midadex.framework.runtime.DriverStatus;
import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.framework.standalone.LocalParameterList;
import com.midadex.framework.standalone.LocalParameters;
import com.midadex.framework.standalone.StandaloneTask;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BracketAndOrLogicImplTest
{
	enum Keys implements StandAloneEnum
	{
		ROOT;

		public String getName()
		{
			return "root";
		}
	}

	/**
	 * The paths are fixed, so each call to bracket overwrites the same input and output files.
	 */
	static class Step extends StandaloneTask<Keys>
	{
		Step(final String root) throws Exception
		{
			super(Keys.class, new ConfigContainer(new String[] { "root=" + root }), HashMap::new);
		}

		@Override
		public DriverStatus execute() throws Exception
		{
			runTask(BracketAndOrLogicImpl.class, new LocalParameterList()
			{
				@Override
				public void addLocalPrameters(final LocalParameters lparms)
				{
					lparms.addParm("source-path", "ast/a.xml");
					lparms.addParm("target-path", "bracketed/a.xml");
				}
			});
			return getDriverStatus();
		}
	}

	private static String bracket(final Path root, final String condition) throws Exception
	{
		Files.createDirectories(root.resolve("ast"));
		Files.write(root.resolve("ast/a.xml"), ("<result><if>" + condition + "</if></result>").getBytes(StandardCharsets.UTF_8));
		new Step(root.toString()).execute();
		try (InputStream in = new FileInputStream(root.resolve("bracketed/a.xml").toFile()))
		{
			// Stripping whitespace makes the comparison independent of indentation and line breaks
			// in the serialized XML.
			return new ASTDocument(in).getDocumentElement().getFirstChild(new String[] {}).serialize(false).replaceAll("\\s", "");
		}
	}

	/**
	 * Input and(or(and(or(a b) c) d) e) is expected back as or(or(a and(b c)) and(d e)).
	 */
	@Test
	void andBindsTighterThanOrUnlessBracketed(@TempDir final Path root) throws Exception
	{
		// a OR b AND c OR d AND e, grouped left to right
		assertEquals("<if><or><or><a/><and><b/><c/></and></or><and><d/><e/></and></or></if>",
				bracket(root, "<and><or><and><or><a/><b/></or><c/></and><d/></or><e/></and>"));
		// The OR inside left-parens stays beneath the AND, because a bracketed group keeps its own
		// grouping.
		assertEquals("<if><and><left-parens><or><a/><b/></or></left-parens><c/></and></if>",
				bracket(root, "<and><left-parens><or><a/><b/></or></left-parens><c/></and>"));
	}
}
