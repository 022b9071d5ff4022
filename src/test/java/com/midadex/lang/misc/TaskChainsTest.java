/*
 * Chains the Easytrieve preprocess, tokenize, line-number and structure steps inside one anonymous
 * StandaloneTask and checks the structured AST of an example program. Chain holds the shared root
 * configuration, and its run method turns name/value string pairs into local parameters for each
 * step. The steps must run in the written order, because each step reads the files the step before
 * it wrote.
 */
package com.midadex.lang.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.StandAloneEnum;
import com.midadex.framework.runtime.DriverStatus;
import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.standalone.LocalParameterList;
import com.midadex.framework.standalone.LocalParameters;
import com.midadex.framework.standalone.StandaloneTask;
import com.midadex.framework.token.task.impl.AddLineNumbersImpl;
import com.midadex.lang.easytrieve.task.impl.EasytrievePreprocessImpl;
import com.midadex.lang.easytrieve.task.impl.EasytrieveStructureImpl;
import com.midadex.lang.easytrieve.task.impl.EasytrieveTokenizeImpl;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Easytrieve steps as GatherDependencies joins them. */
class TaskChainsTest
{
	/**
	 * The one configuration key, whose name root matches the root= argument given to the
	 * ConfigContainer.
	 */
	enum Keys implements StandAloneEnum
	{
		ROOT;

		@Override
		public String getName()
		{
			return "root";
		}
	}

	/**
	 * Subclasses supply execute and call run once per step, and every path they pass is resolved
	 * against the root given here.
	 */
	abstract static class Chain extends StandaloneTask<Keys>
	{
		Chain(Path root) throws Exception
		{
			super(Keys.class, new ConfigContainer(new String[] { "root=" + root }), HashMap::new);
		}

		void run(Class<? extends IStandaloneTask> task, String... parms) throws Exception
		{
			runTask(task, new LocalParameterList()
			{
				@Override
				public void addLocalPrameters(LocalParameters lparms)
				{
					// The arguments are read in name, value pairs, so parms[i] is a parameter name
					// and parms[i + 1] its value.
					for (int i = 0; i < parms.length; i += 2)
					{
						lparms.addParm(parms[i], parms[i + 1]);
					}
				}
			});
		}
	}

	@TempDir
	Path dir;

	@Test
	void easytrieveProcsIfBlocksAndAssignmentsAreStructured() throws Exception
	{
		Files.createDirectories(dir.resolve("src"));
		Files.copy(Path.of("examples/easytrieve/src/PAYRPT.ezt"), dir.resolve("src/PAYRPT.ezt"));
		new Chain(dir)
		{
			@Override
			public DriverStatus execute() throws Exception
			{
				// Each step's target glob is the next step's source glob, which ties the four
				// steps into one pipeline.
				run(EasytrievePreprocessImpl.class, "source-path", "src/*.ezt", "target-path", "pre/*.txt");
				run(EasytrieveTokenizeImpl.class, "source-path", "pre/*.txt", "target-path", "tok0/*.xml");
				run(AddLineNumbersImpl.class, "source-path", "tok0/*.xml", "target-path", "tok/*.xml");
				run(EasytrieveStructureImpl.class, "source-path", "tok/*.xml", "target-path", "ast/*.xml");
				return getDriverStatus();
			}
		}.execute();

		// The first procedure-division anywhere in the single AST file is the one checked.
		ASTElement division = new ASTDocument(only("ast")).getDocumentElement().getDescendants("procedure-division").get(0);
		assertEquals("start", division.getFirstChild("label").getAttribute("text"));
		// The second label is the SHOW-LINE procedure, after the start label.
		assertEquals("SHOW-LINE", division.getChildren("label").get(1).getAttribute("text"));
		ASTElement ifElem = division.getDescendants("if").get(0);
		assertEquals("gt", ifElem.getFirstChild("condition").getFirstChild().getName());
		// Both assignments inside the if's branches are found as eq-assign descendants.
		assertEquals(2, ifElem.getDescendants("eq-assign").size());
	}

	/**
	 * Asserts that the folder holds exactly one file and returns it, since the chain is fed a
	 * single source.
	 */
	private File only(String folder)
	{
		File[] files = dir.resolve(folder).toFile().listFiles();
		assertEquals(1, files.length, folder);
		return files[0];
	}
}
