/*
 * Tests run the COBOL tokenizer, token-stream isolation and procedure-division structuring on a
 * copy of the sample program in a temporary root, then drive IsolationBre over the AST files those
 * tasks write under cobol/04_structure/ast. Each test must run Ast.execute before calling
 * IsolationBre, because IsolationBre reads those AST files. Results are read back as text from the
 * bre output folders and searched for fixed fragments. The frequency test also writes a small
 * glossary by hand before the analysis runs.
 */
package com.midadex.lang.cobol.standalone.isolation;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.framework.constants.StandAloneEnum;
import com.midadex.framework.runtime.DriverStatus;
import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.framework.standalone.LocalParameterList;
import com.midadex.framework.standalone.LocalParameters;
import com.midadex.framework.standalone.StandaloneTask;
import com.midadex.lang.cobol.standalone.isolation.bre.IsolationBre;
import com.midadex.lang.cobol.task.impl.CobolTokenizeImpl;
import com.midadex.lang.cobol.task.impl.IsolateTokenStreamsImpl;
import com.midadex.lang.cobol.task.impl.StructureProcedureDivisionImpl;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** IsolationBre on the procedure division AST of the sample program: training data, expansion and isolation. */
class IsolationBreTest
{
	/**
	 * The only configuration key the Ast task declares. Its getName is "root", the same key as the
	 * single "root=..." setting the constructor passes.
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

	/** Builds the procedure division AST as GatherDependencies chains it. */
	static class Ast extends StandaloneTask<Keys>
	{
		Ast(final String root) throws Exception
		{
			super(Keys.class, new ConfigContainer(new String[] { "root=" + root }), HashMap::new);
		}

		/**
		 * Wraps the map in an anonymous LocalParameterList that copies every entry into the task's
		 * local parameters through addParm, then hands it to runTask.
		 */
		private void run(final Class<? extends com.midadex.framework.standalone.IStandaloneTask> task, final Map<String, String> parms)
		{
			runTask(task, new LocalParameterList()
			{
				@Override
				public void addLocalPrameters(final LocalParameters lparms)
				{
					parms.forEach(lparms::addParm);
				}
			});
		}

		@Override
		public DriverStatus execute() throws Exception
		{
			// The order matters. The token XML written here is what the isolation step reads, and
			// the procedure-division fragments that step writes are what the structuring step
			// reads.
			run(CobolTokenizeImpl.class, Map.of("source-path", "src/*.cbl", "target-path", "tokens/*.xml"));
			run(IsolateTokenStreamsImpl.class, Map.of("source-path", "tokens/*.xml", "target-path", "fragments/*.xml",
					"target-ast-fragments", "fragments/*.xml"));
			final Map<String, String> parms = new HashMap<>();
			parms.put("source-path", "fragments/procedure-division/*.xml");
			parms.put("target-path", "cobol/04_structure/ast/*.cobol-ast-xml");
			for (final String name : new String[] { "csv", "graphml", "json-1", "json-2", "json-3", "rdf" })
			{
				parms.put("target-" + name, "out/" + name + "/*.out");
			}
			parms.put("target-pseudo-code", "");
			run(StructureProcedureDivisionImpl.class, parms);
			return getDriverStatus();
		}
	}

	@Test
	void isolatesTheRulesOnTheAnchorVariable(@TempDir final Path root) throws Exception
	{
		Files.createDirectories(root.resolve("src"));
		Files.copy(Path.of("examples/cobol/src/PAYROLL.cbl"), root.resolve("src/PAYROLL.cbl"));
		new Ast(root.toString()).execute();
		Files.createDirectories(root.resolve("training-data"));
		Files.copy(Path.of("examples/cobol/training-data/rules.txt"), root.resolve("training-data/rules.txt"));

		// The three steps run in the listed order. The training file copied just above feeds the
		// first step, and the filter names EMP-RATE as the variable to isolate on.
		IsolationBre.main(new String[] { "root=" + root, "project-root=.", "source-business-rule-training=training-data/*.txt",
				"parameter-isolation-filter-1=EMP-RATE", "parameter-use-ast-variables=true", "parameter-run-single-step=PROCESS_TRAINING_DATA,EXPAND_AST,ISOLATE_BRE" });

		final String rules = Files.readString(root.resolve("bre/50_isolated-call-graph/business-rule/internal/text/PAYROLL.txt"), StandardCharsets.UTF_8);
		assertTrue(rules.contains("ADD-PARA: IF EMP-RATE > 100"), rules);
		assertTrue(Files.readString(root.resolve("bre/50_isolated-call-graph/business-rule/training/condition-list/text/rules.txt")).contains("WS-EOF = 'Y'"));
	}

	@Test
	void theDownDirectionKeepsTheAnchorPointsWithoutThePathThatLeadsToThem(@TempDir final Path root) throws Exception
	{
		Files.createDirectories(root.resolve("src"));
		Files.copy(Path.of("examples/cobol/src/PAYROLL.cbl"), root.resolve("src/PAYROLL.cbl"));
		new Ast(root.toString()).execute();
		// The same settings are used twice. main runs only EXPAND_AST to prepare the expanded AST,
		// then a new instance calls isolateBre with "down" directly.
		final String[] args = { "root=" + root, "project-root=.", "parameter-isolation-filter-1=EMP-RATE", "parameter-run-single-step=EXPAND_AST" };
		IsolationBre.main(args);

		new IsolationBre(new ConfigContainer(args)).isolateBre("down");

		// The IF on EMP-RATE with what it holds, framed by the document element alone
		final String ast = Files.readString(root.resolve("bre/50_isolated-call-graph/isolated/ast/PAYROLL.bre-ast-xml"));
		assertTrue(ast.contains("anchor-point=\"true\"") && ast.contains("text=\"EMP-RATE\""), ast);
		// No procedure-division or label element may remain, so the path from the top of the
		// program down to the anchor is dropped.
		assertFalse(ast.contains("<procedure-division") || ast.contains("<label"), ast);
	}

	@Test
	void theFrequencyAnalysisOnTheAstCountsTheIdentifiersThatTheGlossaryDescribes(@TempDir final Path root) throws Exception
	{
		Files.createDirectories(root.resolve("src"));
		Files.copy(Path.of("examples/cobol/src/PAYROLL.cbl"), root.resolve("src/PAYROLL.cbl"));
		new Ast(root.toString()).execute();
		Files.createDirectories(root.resolve("excel"));
		Files.writeString(root.resolve("excel/business-consoladated-glossary.json"), "{\"WS-TOTAL\": {\"name\": \"WS-TOTAL\", \"description\": \"Total pay\"},"
				+ " \"EMP-RATE\": {\"name\": \"EMP-RATE\", \"description\": \"Hourly rate\"}}");

		// The analysis is called directly, with no step list. The isolated-path AST setting points
		// it at the files the Ast task wrote.
		new IsolationBre(new ConfigContainer(new String[] { "root=" + root, "project-root=.", "parameter-use-ast-variables=true",
				"target-isolated-call-graph-isolated-path-ast=cobol/04_structure/ast/*.cobol-ast-xml" })).fequencyAnalysis();

		// WS-TOTAL four times and EMP-RATE three times, of the procedure division's fifteen identifiers
		final String summary = Files.readString(root.resolve("bre/51_business-frequency-analysis/html-summary/summary.html")).replace("\r", "");
		// The percentage is 7 of 15: 7 / 15 = 0.4667, shown as 46.67.
		assertTrue(summary.contains("PAYROLL</a></td>\n<td>46.67</td>\n<td>7</td>\n<td>15</td>"), summary);
	}
}
