/*
 * Runs the COBOL SSA, linkage and loop-reduction example workflows once for the whole class
 * against a temporary copy of examples/cobol/c-ssa, then checks the files and graph they leave
 * behind. runTheWorkflows first builds the procedure division AST of TXNLOOP.cbl through Ast, then
 * runs linkage.xrt and ssa.xrt with their roots repointed into the temporary directory, so ssa.xrt
 * finds the AST that Ast wrote. The static fields dir, out and logic carry that setup to the
 * tests, which only read it. Three tests stand apart: one runs its own two-batch imports workflow,
 * and two build small in-memory graphs to drive SSABuilder and OptimizedLoopReduction directly.
 */
package com.midadex.lang.cobol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.StandAloneEnum;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.runtime.DriverStatus;
import com.midadex.framework.ssa.SSABuilder;
import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.standalone.LocalParameterList;
import com.midadex.framework.standalone.LocalParameters;
import com.midadex.framework.standalone.StandaloneTask;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.factory.GraphContainer;
import com.midadex.framework.vertex.factory.VertexFactory;
import com.midadex.framework.vertex.factory.VertexPersistence;
import com.midadex.lang.cobol.task.impl.CobolTokenizeImpl;
import com.midadex.lang.cobol.task.impl.IsolateTokenStreamsImpl;
import com.midadex.lang.cobol.task.impl.StructureProcedureDivisionImpl;
import com.midadex.patterns.circular.driver.loops.OptimizedLoopReduction;
import com.midadex.runner.start.WorkflowRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The SSA, loop and linkage workflows of examples/cobol/c-ssa on the procedure division AST of
 * TXNLOOP.cbl, structured as GatherDependencies chains it.
 */
class CobolSsaWorkflowTest
{
	/**
	 * The only configuration key; getName gives "root", the same name as the "root=" entry that
	 * Ast hands to ConfigContainer.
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

	static class Ast extends StandaloneTask<Keys>
	{
		Ast(final String root) throws Exception
		{
			super(Keys.class, new ConfigContainer(new String[] { "root=" + root }), HashMap::new);
		}

		/**
		 * Turns a plain map into the LocalParameterList that runTask takes; every entry becomes
		 * one local parameter of that single task run.
		 */
		private void run(final Class<? extends IStandaloneTask> task, final Map<String, String> parms)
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
			run(CobolTokenizeImpl.class, Map.of("source-path", "src/*.cbl", "target-path", "tokens/*.xml"));
			run(IsolateTokenStreamsImpl.class, Map.of("source-path", "tokens/*.xml", "target-path", "fragments/*.xml", "target-ast-fragments", "fragments/*.xml"));
			final Map<String, String> parms = new HashMap<>();
			// Only the procedure division fragments are structured, so the resulting AST covers
			// that division alone.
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

	/**
	 * Static, so JUnit creates one directory shared by the setup and every test of the class.
	 */
	@TempDir
	static Path dir;
	/**
	 * The c-ssa output folder of the SSA workflow; read resolves against it.
	 */
	static Path out;
	/**
	 * Taken from the shared GraphContainer after both workflows ran, so it holds the vertices they
	 * added, such as the TXNLOOP module and the TTXN fields.
	 */
	static Graph logic;

	@BeforeAll
	static void runTheWorkflows() throws Exception
	{
		final Path examples = Path.of("examples/cobol/c-ssa");
		// Copies every regular file under the same relative path, e.g.
		// examples/cobol/c-ssa/src/TXNLOOP.cbl lands at dir/examples/cobol/c-ssa/src/TXNLOOP.cbl,
		// so paths in the rewritten workflow files resolve inside dir.
		try (Stream<Path> files = Files.walk(examples))
		{
			// The cast turns the stream's iterator method into an Iterable so for-each can walk
			// it; directories are filtered out and made on demand by createDirectories instead.
			for (final Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator)
			{
				final Path copy = dir.resolve("examples/cobol/c-ssa").resolve(examples.relativize(file).toString());
				Files.createDirectories(copy.getParent());
				Files.copy(file, copy);
			}
		}
		final Path demo = dir.resolve("target/ssa-gd/demo");
		Files.createDirectories(demo.resolve("src"));
		Files.copy(examples.resolve("src/TXNLOOP.cbl"), demo.resolve("src/TXNLOOP.cbl"));
		// Must run before the workflows, as ssa.xrt reads the AST this writes.
		new Ast(demo.toString()).execute();
		out = demo.resolve("cobol/c-ssa");

		// Root "." becomes dir itself; the SSA workflow gets the demo's cobol folder as root,
		// where the structured AST sits.
		runXrt("linkage.xrt", ".");
		runXrt("ssa.xrt", "target/ssa-gd/demo/cobol");
		logic = GraphContainer.getInstance().getGraph("LOGIC");
	}

	/** Stands in for VertexMergeTokens: each line of the source names a copybook of the vertex field. */
	public static class CopybookNames implements IFrameworkGraphene
	{
		/**
		 * Splits the whole source on whitespace runs and adds one MODULEFRAGMENT vertex per word,
		 * e.g. "TXNREC NOSUCH" gives TXNREC and NOSUCH; findOrCreateVertex keeps a repeated name
		 * to one vertex.
		 */
		@Override
		public TaskStatus execute(final IAdapterInput source, final IAdapterOutput target, final IEnvironment parm) throws Exception
		{
			// The graph is named by the vertex-field parameter, the same IMPORTS value that the
			// RetrieveImports batch is given.
			final Graph graph = GraphContainer.getInstance().getGraph(source.getParameterValue("vertex-field"));
			for (final String name : new String(source.getStream().readAllBytes(), StandardCharsets.UTF_8).split("\\s+"))
			{
				graph.findOrCreateVertex(OntClass.MODULEFRAGMENT, name);
			}
			return new TaskStatus();
		}
	}

	/**
	 * Copies the example workflow file into dir with its root attribute made absolute, then runs
	 * it; e.g. root "." becomes dir after normalize. The replace matches only the exact text
	 * root="<root>", so the root argument must equal the file's own value.
	 */
	private static void runXrt(final String name, final String root) throws Exception
	{
		final Path xrt = dir.resolve(name);
		Files.writeString(xrt, Files.readString(Path.of("examples/cobol/c-ssa", name)).replace("root=\"" + root + "\"", "root=\"" + dir.resolve(root).normalize() + "\""));
		WorkflowRunner.main(new String[] { xrt.toString() });
	}

	/**
	 * Reads UTF-8 text relative to out, so it only works after the setup has set out.
	 */
	private static String read(final String path) throws Exception
	{
		return Files.readString(out.resolve(path), StandardCharsets.UTF_8);
	}

	@Test
	void ssaDemoGivesEachAssignmentItsOwnVariable() throws Exception
	{
		// Instance suffixes in this RDF use three underscores, e.g. WS-TOTAL___1, while the
		// business-rule-logic AST checked next uses one.
		final String rdf = read("ssa-demo/07_rdf/TXNLOOP.rdf");
		// COMPUTE WS-TOTAL = WS-TOTAL + WS-COUNT: the read may see the first or the new instance
		assertTrue(rdf.contains("<vf:calculatesValueOf rdf:resource=\"Variable:WS-TOTAL___1\"/>"), rdf);
		assertTrue(rdf.contains("rdf:about=\"Variable:selection_WS-TOTAL___0:WS-TOTAL___1\""), rdf);
		assertTrue(read("ssa-demo/ast/TXNLOOP.xml").contains("instance-number"));
	}

	@Test
	void businessRuleLogicReadsTheRightSideBeforeTheTargetTakesItsNextInstance() throws Exception
	{
		final ASTDocument ast = new ASTDocument(out.resolve("business-rule-logic/TXNLOOP.xml").toFile());
		// Takes the first eq-assign in document order whose text attribute is COMPUTE.
		final var compute = ast.getDescendantsOrSelf("eq-assign").retainWithAttributes("text", "COMPUTE").getFirstElement();
		assertEquals("WS-TOTAL_1", compute.getFirstChild("lhs").getFirstChild("identifier").getAttribute("ssa"));
		assertEquals("WS-TOTAL_0", compute.getFirstChild("rhs").getDescendantsOrSelf("identifier").getFirstElement().getAttribute("ssa"));
	}

	@Test
	void extractLogicAssignmentsListsTheConditionOfEachSetFlag() throws Exception
	{
		final String html = read("logic-assignments/TXNLOOP.html");
		// (?s) lets .* cross line breaks; the pattern also fixes the order, STATUS-FAILED with
		// false before STATUS-OK with true, each followed by its condition cell, with the
		// parentheses escaped as literals.
		assertTrue(html.matches("(?s).*STATUS-FAILED.*>false</td><td>\\(WS-TOTAL > 50\\).*STATUS-OK.*>true</td><td>\\(WS-TOTAL > 50\\).*"), html);
	}

	@Test
	void optimizedLoopReductionClustersThePerformLoopAndCutsTheRest() throws Exception
	{
		final String rdf = read("goto-logic-optimized/TXNLOOP.rdf");
		// Only the description of the first loop cluster is searched, so the paragraph checks
		// below look at its members alone.
		final String loop = block(rdf, "rdf:about=\"Cluster:TXNLOOP_LOOP_1\"");
		assertTrue(loop.contains("Transfertarget:LOOP-PARA") && loop.contains("Transfertarget:CHECK-PARA"), loop);
		assertFalse(loop.contains("MAIN-PARA") || rdf.contains("TXNLOOP_LOOP_2"), rdf);
		// MAIN-PARA's PERFORM CHECK-PARA leads into the loop but not back: cut
		final String perform = "rdf:about=\"Transferpoint:MAIN-PARA_executable-identifier_1\"";
		// The unreduced goto-logic output still has the call, so its absence in the optimized file
		// comes from the reduction.
		assertTrue(block(read("goto-logic/TXNLOOP.rdf"), perform).contains("<vf:calls rdf:resource=\"Transfertarget:CHECK-PARA\"/>"));
		assertFalse(block(rdf, perform).contains("<vf:calls"), rdf);
	}

	/**
	 * Returns the text from the first occurrence of about up to the next closing Description tag;
	 * an absent about gives indexOf -1, and substring then throws, failing the calling test.
	 */
	private static String block(final String rdf, final String about)
	{
		final String rest = rdf.substring(rdf.indexOf(about));
		return rest.substring(0, rest.indexOf("</rdf:Description>"));
	}

	@Test
	void processXmlScrapeDesignatesModulesTablesAndTheirFields() throws Exception
	{
		// Compared as raw text, so key order and spacing in the JSON matter.
		assertTrue(read("xml-scrape/index.json").contains("\"TTXN\":{\"name\":\"TTXN\",\"descriptionMap\":{\"Transaction table\":{\"sources\":[\"tables/TTXN.html\"],\"links\":[\"tables/TTXN.xml\"]"));
		final Graph graph = logic;
		assertEquals("Transaction totals loop", graph.findVertex(OntClass.MODULE, "TXNLOOP").getProperty(VertexProperty.DESIGNATION));
		// "id." of the scraped table is the field ID that LoadSpecialTableNames made of TXN-ID
		final Vertex field = graph.findVertex(OntClass.FIELD, "TTXN.ID");
		assertEquals("Transaction number", field.getProperty(VertexProperty.DESIGNATION));
		assertEquals(graph.findVertex(OntClass.COMPOUNDTYPE, "TTXN"), field.getFirstVertex(OntProperty.HELD_BY));
		// TPAY's table file is missing: designated, but no fields added
		assertEquals("Payment table", graph.findVertex(OntClass.COMPOUNDTYPE, "TPAY").getProperty(VertexProperty.DESIGNATION));
		// findVertex must return the TPAY.DATE field, as getProperty on a missing vertex would
		// throw; only its designation must be absent.
		assertTrue(graph.findVertex(OntClass.FIELD, "TPAY.DATE").getProperty(VertexProperty.DESIGNATION) == null);
	}

	@Test
	void retrieveImportsCopiesTheNamedCopybooksThatItFinds() throws Exception
	{
		Files.createDirectories(dir.resolve("imports"));
		// Two names, one with a copybook under examples/cobol/c-ssa/copybooks and one without.
		Files.writeString(dir.resolve("imports/names.txt"), "TXNREC NOSUCH");
		// The first batch fills the IMPORTS graph from names.txt; the second, listed after it,
		// copies the copybooks named there from the example folder into out/copybooks.
		Files.writeString(dir.resolve("imports.xrt"), "<batch-definition version=\"1.0\" name=\"imports\" id=\"imports\" root=\"" + dir + "\">"
				+ "<batch class=\"" + CopybookNames.class.getName() + "\"><source root-directory=\"/imports\" ext=\"txt\"/><target root-directory=\"/out\" ext=\"txt\"/>"
				+ "<parameter name=\"vertex-field\" value=\"IMPORTS\"/></batch>"
				+ "<batch class=\"com.midadex.lang.cobol.task.RetrieveImports\" new-group=\"true\"><source root-directory=\"/examples/cobol/c-ssa/copybooks\" ext=\"cpy\"/>"
				+ "<target root-directory=\"/out/copybooks\" ext=\"cpy\"/><parameter name=\"vertex-field\" value=\"IMPORTS\"/></batch></batch-definition>");
		WorkflowRunner.main(new String[] { dir.resolve("imports.xrt").toString() });

		// Text equality shows the copybook arrives with its content unchanged.
		assertEquals(Files.readString(Path.of("examples/cobol/c-ssa/copybooks/TXNREC.cpy")), Files.readString(dir.resolve("out/copybooks/TXNREC.cpy")));
		assertFalse(Files.exists(dir.resolve("out/copybooks/NOSUCH.cpy")));
	}

	@Test
	void linkageSectionSimulatorTakesEachFieldFromTheTransactionRecord() throws Exception
	{
		// Written by linkage.xrt during the setup, whose root was dir.
		final String xml = Files.readString(dir.resolve("target/examples/c-ssa/linkage/TXNLOOP.xml"));
		assertTrue(xml.contains("<string text=\"000012345\"/>") && xml.contains("<string text=\"PAY1\"/>"), xml);
		// the field's own VALUE 'NONE' gives way to the record's
		assertTrue(xml.contains("<string text=\"SYSA\"/>") && !xml.contains("NONE"), xml);
	}

	@Test
	void ssaBuilderKeepsSubscriptsAsReadsAndSkipsAssignmentsWithoutTarget()
	{
		// Three MOVEs: A into T subscripted by I, one with no lhs, and T into A.
		final ASTDocument ast = new ASTDocument(new ByteArrayInputStream(("<result><procedure-division>"
				+ "<eq-assign text=\"MOVE\"><rhs><identifier text=\"A\"/></rhs><lhs><identifier text=\"T\"><identifier text=\"I\"/></identifier></lhs></eq-assign>"
				+ "<eq-assign text=\"MOVE\"><rhs><identifier text=\"T\"/></rhs></eq-assign>"
				+ "<eq-assign text=\"MOVE\"><rhs><identifier text=\"T\"/></rhs><lhs><identifier text=\"A\"/></lhs></eq-assign>"
				+ "</procedure-division></result>").getBytes(StandardCharsets.UTF_8)));
		// A fresh in-memory graph, so the assertions see only what this AST produces.
		final Graph graph = VertexFactory.getInstance().createGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX, "ssa-test");
		new SSABuilder(ast).buildSSA(graph);

		// A had no earlier assignment, so the first MOVE makes T_1 depend on A_0.
		assertTrue(graph.findVertex(OntClass.VARIABLE, "T_1").getFirstVertex(OntProperty.DEPENDENCY).getBaseName().equals("A_0"));
		assertTrue(graph.findVertex(OntClass.VARIABLE, "I_1") == null && graph.findVertex(OntClass.VARIABLE, "T_2") == null);
		assertTrue(graph.findVertex(OntClass.VARIABLE, "A_1").getFirstVertex(OntProperty.DEPENDENCY).getBaseName().equals("T_1"));
	}

	@Test
	void loopReductionOnDirectCallsKeepsSelfCallsAndDropsChains()
	{
		// Calls run A to B to C, and C calls itself.
		final Graph graph = VertexFactory.getInstance().createGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX, "goto-test");
		final Vertex a = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, "A");
		final Vertex b = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, "B");
		final Vertex c = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, "C");
		a.addEdge(OntProperty.CALLS, b);
		b.addEdge(OntProperty.CALLS, c);
		c.addEdge(OntProperty.CALLS, c);
		// "P" prefixes the cluster names, as P_LOOP_1 below shows.
		new OptimizedLoopReduction(graph, "P").processPatterns("P");

		// The chain into C is cut on both A and B; only the self-call survives, and it forms the
		// single cluster holding C.
		assertEquals(0, a.getEdges(OntProperty.CALLS).length + b.getEdges(OntProperty.CALLS).length);
		assertEquals(c, c.getFirstVertex(OntProperty.CALLS));
		assertEquals(c, graph.findVertex(OntClass.CLUSTER, "P_LOOP_1").getFirstVertex(OntProperty.CLUSTER_CONTAINS));
		assertTrue(graph.findVertex(OntClass.CLUSTER, "P_LOOP_2") == null);
	}
}
