package com.midadex.lang.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
import com.midadex.lang.egl.task.impl.EglPreprocessImpl;
import com.midadex.lang.egl.task.impl.EglStructureImpl;
import com.midadex.lang.egl.task.impl.EglTokenizeImpl;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The EGL steps as Egl joins them, and the Easytrieve steps as GatherDependencies joins them. */
class TaskChainsTest
{
	enum Keys implements StandAloneEnum
	{
		ROOT;

		@Override
		public String getName()
		{
			return "root";
		}
	}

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
	void eglSourceIsPreprocessedTokenizedAndStructuredWithItsLogicResults() throws Exception
	{
		Files.createDirectories(dir.resolve("main"));
		Files.copy(Path.of("examples/egl/orders/OrderProgram.egl"), dir.resolve("main/OrderProgram.egl"));
		new Chain(dir)
		{
			@Override
			public DriverStatus execute() throws Exception
			{
				run(EglPreprocessImpl.class, "source-path", "main/*.egl", "target-global-path", "pre/*.txt",
						"use-package-name-in-file-name", "true", "use-top-directory-as-case", "false");
				run(EglTokenizeImpl.class, "source-path", "pre/*.txt", "target-path", "tok0/*.xml");
				run(AddLineNumbersImpl.class, "source-path", "tok0/*.xml", "target-path", "tok/*.xml");
				run(EglStructureImpl.class, "source-path", "tok/*.xml", "target-path", "ast/*.xml", "target-csv-1",
						"csv/*.csv", "target-csv-2", "csv2/*.csv", "target-graphml-1", "g1/*.graphml", "target-rdf-1",
						"r1/*.rdf", "target-pseudo-code", "p1/*.txt", "target-graphml-2", "g2/*.graphml",
						"target-rdf-2", "r2/*.rdf", "target-pseudo-code-reduced", "p2/*.txt");
				return getDriverStatus();
			}
		}.execute();

		ASTDocument ast = new ASTDocument(only("ast"));
		assertTrue(ast.getDocumentElement().getDescendants("function").size() >= 2);
		assertTrue(Files.readString(only("g1").toPath()).contains("computeTax"));
		assertTrue(Files.readString(only("p1").toPath()).contains("IF"));
		assertTrue(only("g2").length() > 0 && only("r2").length() > 0 && only("p2").length() > 0);
	}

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
				run(EasytrievePreprocessImpl.class, "source-path", "src/*.ezt", "target-path", "pre/*.txt");
				run(EasytrieveTokenizeImpl.class, "source-path", "pre/*.txt", "target-path", "tok0/*.xml");
				run(AddLineNumbersImpl.class, "source-path", "tok0/*.xml", "target-path", "tok/*.xml");
				run(EasytrieveStructureImpl.class, "source-path", "tok/*.xml", "target-path", "ast/*.xml");
				return getDriverStatus();
			}
		}.execute();

		ASTElement division = new ASTDocument(only("ast")).getDocumentElement().getDescendants("procedure-division").get(0);
		assertEquals("start", division.getFirstChild("label").getAttribute("text"));
		assertEquals("SHOW-LINE", division.getChildren("label").get(1).getAttribute("text"));
		ASTElement ifElem = division.getDescendants("if").get(0);
		assertEquals("gt", ifElem.getFirstChild("condition").getFirstChild().getName());
		assertEquals(2, ifElem.getDescendants("eq-assign").size());
	}

	private File only(String folder)
	{
		File[] files = dir.resolve(folder).toFile().listFiles();
		assertEquals(1, files.length, folder);
		return files[0];
	}
}
