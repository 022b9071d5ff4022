/*
 * Exercises the Excel tasks end to end: each test lays out input files in a JUnit temporary
 * directory, runs one or more tasks, and reads back the JSON, HTML or XLSX files they write. Chain
 * drives most tests. It is a StandaloneTask rooted at that directory, and its run method hands a
 * task its flat name/value parameters through one runTask call. Input comes from the sample
 * workbook under examples/poi, copied by a path relative to the working directory, or from small
 * files written inline. The Louvain test builds its call graph in memory, saves it as RDF and
 * installs it in SingletonGraph before the task runs. The datamine test starts WorkflowRunner in a
 * child JVM whose working directory it chooses.
 */
package com.midadex.lang.poi.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.framework.constants.StandAloneEnum;
import com.midadex.framework.runtime.DriverStatus;
import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.standalone.LocalParameterList;
import com.midadex.framework.standalone.LocalParameters;
import com.midadex.framework.standalone.StandaloneTask;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.singleton.SingletonGraph;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.factory.VertexFactory;
import com.midadex.framework.vertex.factory.VertexPersistence;
import com.midadex.runner.start.WorkflowRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExcelTasksTest
{
	/**
	 * The only configuration key; getName gives "root", the same name the Chain constructor passes
	 * to ConfigContainer as "root=<dir>".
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

	/** Runs the Excel tasks as BigData and Cluster chain them: one runTask each, name=value parameters. */
	static class Chain extends StandaloneTask<Keys>
	{
		Chain(final Path root) throws Exception
		{
			super(Keys.class, new ConfigContainer(new String[] { "root=" + root }), HashMap::new);
		}

		void run(final Class<? extends IStandaloneTask> task, final String... pairs) throws Exception
		{
			runTask(task, new LocalParameterList()
			{
				@Override
				public void addLocalPrameters(final LocalParameters lparms)
				{
					for (int p = 0; p < pairs.length; p += 2)
					{
						lparms.addParm(pairs[p], pairs[p + 1]);
					}
				}
			});
		}

		/**
		 * Chain does no work of its own; it only reports the driver status it holds, while the
		 * real work happens in the tasks started through run.
		 */
		@Override
		public DriverStatus execute()
		{
			return getDriverStatus();
		}
	}

	/**
	 * JUnit injects a fresh empty directory for each test method and deletes it afterwards, so
	 * tests never see each other's files.
	 */
	@TempDir
	Path dir;

	@Test
	void dataDictionaryFlagsAndCsvRunFromTheSampleWorkbook() throws Exception
	{
		Files.createDirectories(dir.resolve("xlsx"));
		Files.copy(Path.of("examples/poi/glossary.xlsx"), dir.resolve("xlsx/glossary.xlsx"));
		Files.writeString(dir.resolve("report.csv"), "\"Program\",\"Calls\"\n\"CUSTINQ\",\"ACCTUPD\"\n");
		final Chain chain = new Chain(dir);

		// A "*" in a target path takes the source file's base name, so glossary.xlsx produces
		// out/glossary-dd.json and out/glossary-ngram.json, the names read back below.
		chain.run(ExcelXSSFDataDictionaryImpl.class, "source-path", "xlsx/*.xlsx", "target-path", "out/*-dd.json", "target-json-1", "out/*-ngram.json",
			"sheet-name", "Glossary", "title-row", "0", "variable-name-column", "0", "business-name-column", "1", "clean-text", "true");
		final String dd = Files.readString(dir.resolve("out/glossary-dd.json"));
		// The match includes the line break and six-space indent, so it depends on how the JSON
		// writer pretty-prints as well as on the mapping of CUST-NO.
		assertTrue(dd.contains("\"CUST-NO\": [\n      \"Customer Number\""), dd);
		// cleaned: cut at the first blank from column 60 on, title case
		assertTrue(dd.contains("\"Customer Full Name As Printed On The Statement And On Every Letter\""), dd);
		final String ngram = Files.readString(dir.resolve("out/glossary-ngram.json"));
		// The n-gram file maps abbreviations found in variable names to words, here CUST and ACCT.
		assertTrue(ngram.contains("\"CUST\": \"Customer\"") && ngram.contains("\"ACCT\": \"Account\""), ngram);

		// Only the global HTML report is checked; the per-workbook flags JSON is written but not
		// read.
		chain.run(ExcelXSSFFlagGlossary.class, "source-path", "xlsx/*.xlsx", "target-path", "out/*-flags.json", "target-global-html", "out/flags.html",
			"sheet-name", "Flags", "title-row", "0", "flag-column", "0", "bit-column", "1", "hex-column", "2", "description-column-true", "3",
			"description-column-false", "4");
		assertTrue(Files.readString(dir.resolve("out/flags.html")).contains("Credit Hold"));

		chain.run(Csv2XlsxImpl.class, "source-path", "report.csv", "target-path", "out/*.xlsx", "parameter-document-title", "Calls");
		try (XSSFWorkbook workbook = new XSSFWorkbook(new FileInputStream(dir.resolve("out/report.xlsx").toFile())))
		{
			final XSSFSheet sheet = workbook.getSheetAt(0);
			// The document title lands in row 0, cell 1, and the CSV's data row in row 3 with its
			// fields one column to the right: "CUSTINQ" in cell 1, "ACCTUPD" in cell 2.
			assertEquals("Calls", sheet.getRow(0).getCell(1).getStringCellValue());
			assertEquals("ACCTUPD", sheet.getRow(3).getCell(2).getStringCellValue());
		}
		// a report of one column gets its workbook too
		Files.writeString(dir.resolve("single.csv"), "Program\nCUSTINQ\n");
		chain.run(Csv2XlsxImpl.class, "source-path", "single.csv", "target-path", "out/*.xlsx", "parameter-document-title", "Programs");
		try (XSSFWorkbook workbook = new XSSFWorkbook(new FileInputStream(dir.resolve("out/single.xlsx").toFile())))
		{
			// An unquoted single-column CSV follows the same layout: its one data value is at row
			// 3, cell 1.
			assertEquals("CUSTINQ", workbook.getSheetAt(0).getRow(3).getCell(1).getStringCellValue());
		}
	}

	@Test
	void louvainSplitsTwoCallClustersJoinedByOneCall() throws Exception
	{
		final Graph calls = VertexFactory.getInstance().createGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX, "calls");
		// Two triangles of calls, A1-A2-A3 and B1-B2-B3, joined by the single call A1 to B1;
		// grouping each triangle apart leaves only that one call between the groups, so the two
		// triangles are the expected communities.
		final String[][] edges = { { "A1", "A2" }, { "A2", "A3" }, { "A3", "A1" }, { "B1", "B2" }, { "B2", "B3" }, { "B3", "B1" }, { "A1", "B1" } };
		for (final String[] edge : edges)
		{
			calls.findOrCreateVertex(OntClass.MODULE, edge[0]).addEdge(OntProperty.CALLS, calls.findOrCreateVertex(OntClass.MODULE, edge[1]));
		}
		// The RDF file is the task's source-path input; the same graph is also set on
		// SingletonGraph below.
		try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(dir.resolve("calls.rdf"))))
		{
			calls.toRDF(out);
		}
		SingletonGraph.getInstance().setGraph(calls);

		// All five targets are given, but only the workbook and the text report are checked.
		new Chain(dir).run(LouvainAnalysisImpl.class, "source-path", "calls.rdf", "target-text", "out/louvain.txt", "target-graphml-1", "out/c1.graphml",
			"target-graphml-2", "out/c2.graphml", "target-rdf-1", "out/c.rdf", "target-xlsx", "out/communities.xlsx");

		final Map<String, Set<String>> communities = new TreeMap<>();
		try (XSSFWorkbook workbook = new XSSFWorkbook(new FileInputStream(dir.resolve("out/communities.xlsx").toFile())))
		{
			final XSSFSheet sheet = workbook.getSheetAt(0);
			// Data rows start at index 3; column 1 holds the community label and column 2 the
			// module, and rows whose label does not start with "Community " are skipped.
			for (int row = 3; row <= sheet.getLastRowNum(); row++)
			{
				final String community = sheet.getRow(row).getCell(1).getStringCellValue();
				if (community.startsWith("Community "))
				{
					communities.computeIfAbsent(community, k -> new TreeSet<>()).add(sheet.getRow(row).getCell(2).getStringCellValue());
				}
			}
		}
		// Comparing a set of sets ignores how the communities are numbered or ordered, so only the
		// grouping counts.
		assertEquals(Set.of(Set.of("A1", "A2", "A3"), Set.of("B1", "B2", "B3")), new HashSet<>(communities.values()));
		assertTrue(Files.readString(dir.resolve("out/louvain.txt")).contains(" 2 communities"));
	}

	@Test
	void sheetReadersAndListComparisonWriteTheirOutputs() throws Exception
	{
		Files.createDirectories(dir.resolve("xlsx"));
		Files.copy(Path.of("examples/poi/glossary.xlsx"), dir.resolve("xlsx/glossary.xlsx"));
		Files.createDirectories(dir.resolve("lists"));
		// The lists share ACCTUPD and CUSTINQ; NEWPGM is only in the current list and OLDPGM only
		// in the original.
		Files.writeString(dir.resolve("lists/current.txt"), "ACCTUPD\nCUSTINQ\nNEWPGM\n");
		Files.writeString(dir.resolve("lists/original.txt"), "ACCTUPD\nCUSTINQ\nOLDPGM\n");
		final Chain chain = new Chain(dir);
		// Sheet parameters common to the first four tasks, each extended with its own through
		// concat.
		final String[] sheet = { "source-path", "xlsx/*.xlsx", "sheet-name", "Glossary", "title-row", "0" };

		// With name-column 2 and value-column 0, the values of column 0 are grouped under each
		// name in column 2, which is how CUSTINQ gets the three variable names asserted below.
		chain.run(ExcelXSSFNameValuePair.class, concat(sheet, "target-path", "out/nvp.json", "name-column", "2", "value-column", "0"));
		chain.run(ExcelXSSFRowDataImpl.class, concat(sheet, "target-path", "out/rows.json"));
		chain.run(ExcelXSSFColumnDataImpl.class, concat(sheet, "target-path", "out/columns.json"));
		chain.run(ExcelXSSF2JsonImpl.class, concat(sheet, "target-path", "out/dd.json", "variable-name-column", "0", "business-name-column", "1", "clean-text", "false"));
		// The Mapping sheet is read without a title-row parameter.
		chain.run(ExcelXSSFNameFileMappingTestSet.class, "source-path", "xlsx/*.xlsx", "sheet-name", "Mapping", "target-path", "out/mapping.json");
		// source-path is the current list and source-text the original one; the workbook heading
		// checked below counts the one added name, NEWPGM.
		chain.run(GenerateListComparisonImpl.class, "source-path", "lists/current.txt", "source-text", "lists/original.txt", "target-xlsx", "out/compare.xlsx");

		// Whitespace is removed before matching so the checks do not depend on how the JSON is
		// indented.
		final String nvp = Files.readString(dir.resolve("out/nvp.json")).replaceAll("\\s+", "");
		assertTrue(nvp.contains("\"CUSTINQ\":[\"CUST-NO\",\"CUST-ADDR-LINE\",\"CUST-NAME\"]"), nvp);
		assertTrue(Files.readString(dir.resolve("out/rows.json")).contains("ACCT-BAL"));
		assertTrue(Files.readString(dir.resolve("out/columns.json")).contains("Business Name"));
		assertTrue(Files.readString(dir.resolve("out/dd.json")).contains("Account Balance"));
		final String mapping = Files.readString(dir.resolve("out/mapping.json")).replaceAll("\\s+", "");
		// The SORT entry's read side holds file, file ID, record, variable, offset 0 and length 8,
		// all taken from the Mapping sheet, since this task reads only the workbook.
		assertTrue(mapping.contains("{\"program\":\"SORT\",\"read\":{\"direction\":\"read\",\"fileName\":\"PROD.PAY.EXTRACT\",\"fileID\":\"SORTIN\",\"dataStructure\":\"EXT-REC\",\"variableName\":\"EXT-ID\",\"offset\":0,\"length\":8}"), mapping);
		try (XSSFWorkbook workbook = new XSSFWorkbook(new FileInputStream(dir.resolve("out/compare.xlsx").toFile())))
		{
			final XSSFSheet comparison = workbook.getSheetAt(0);
			// Row 2, cell 4 heads the additions with their count: 1, for NEWPGM.
			assertEquals("Added To Current List(1)", comparison.getRow(2).getCell(4).getStringCellValue());
		}
	}

	@Test
	void fileMappingTestSetTracesARootVariableThroughTheMappedPrograms() throws Exception
	{
		Files.createDirectories(dir.resolve("xlsx"));
		Files.copy(Path.of("examples/poi/glossary.xlsx"), dir.resolve("xlsx/glossary.xlsx"));
		Files.createDirectories(dir.resolve("model"));
		// Two record layouts of PAYEXTR with byte positions: EMP-ID at offset 0, length 8, inside
		// EMP-REC, and EXT-ID at offset 4, length 8, inside EXT-REC.
		Files.writeString(dir.resolve("model/PAYEXTR.json"), "[{\"name\":\"EMP-REC\",\"level\":1,\"children\":[{\"name\":\"EMP-ID\",\"level\":5,\"byteOffset\":0,\"byteLength\":8}]},"
			+ "{\"name\":\"EXT-REC\",\"level\":1,\"children\":[{\"name\":\"EXT-ID\",\"level\":5,\"byteOffset\":4,\"byteLength\":8}]}]");
		// One assignment in PAYEXTR's AST, with EXT-ID on the left and EMP-ID on the right, which
		// carries the root variable from the input record to the output record.
		Files.writeString(dir.resolve("model/PAYEXTR.xml"), "<result><statement><lhs><identifier text=\"EXT-ID\"/></lhs><rhs><identifier text=\"EMP-ID\"/></rhs></statement></result>");
		Files.writeString(dir.resolve("roots.txt"), "EMP-ID\n");
		final Chain chain = new Chain(dir);

		chain.run(ExcelXSSFNameFileMappingTestSet.class, "source-path", "xlsx/*.xlsx", "sheet-name", "Mapping", "target-path", "out/mapping.json");
		// The trace reads out/mapping.json through source-json-5, so the mapping task has to run
		// first.
		chain.run(FileMappingTestSet.class, "source-path", "roots.txt", "source-json-5", "out/mapping.json", "source-json-4", "model/*.json",
			"source-ast", "model/*.xml", "target-json-1", "trace/*.json", "target-path", "trace/*.csv");

		// csv[0] is not checked; lines are split on any line break, so the check holds for both LF
		// and CRLF output.
		final String[] csv = Files.readString(dir.resolve("trace/EMP-ID.csv")).split("\\R");
		// PAYEXTR's row joins the mapping sheet's files to the numbers of PAYEXTR.json: EMP-ID at
		// offset 0, length 8 on the read side, EXT-ID at 4 and 8 on the write side.
		assertEquals("PAYEXTR,PROD.PAY.EMPLOYEE,EMPIN,EMP-REC,EMP-ID,0,8,PROD.PAY.EXTRACT,EXTOUT,EXT-REC,EXT-ID,4,8", csv[1]);
		// Only PAYEXTR has model files here, so SORT's variable, offset and length fields stay
		// empty while its files and records still come from the mapping.
		assertEquals("SORT,PROD.PAY.EXTRACT,SORTIN,EXT-REC,,,,PROD.PAY.SORTED,SORTOUT,EXT-REC,,,", csv[2]);
	}

	/** The datamine workflow, run from its own folder as the example says: a formula's cached number is a cell's text. */
	@Test
	void datamineTakesTheCachedNumberOfAFormula() throws Exception
	{
		Files.createDirectories(dir.resolve("in"));
		Files.createDirectories(dir.resolve("run"));
		Files.createDirectories(dir.resolve("data/html/regen"));
		// One sheet, "Tools", with a header row and two rows whose "Licences" cells are formulas:
		// 2+3 and B2*4.
		try (XSSFWorkbook workbook = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(dir.resolve("in/tools.xlsx").toFile()))
		{
			final XSSFSheet sheet = workbook.createSheet("Tools");
			sheet.createRow(0).createCell(0).setCellValue("Tool");
			sheet.getRow(0).createCell(1).setCellValue("Licences");
			sheet.createRow(1).createCell(0).setCellValue("Editor");
			sheet.getRow(1).createCell(1).setCellFormula("2+3");
			sheet.createRow(2).createCell(0).setCellValue("Compiler");
			sheet.getRow(2).createCell(1).setCellFormula("B2*4");
			// evaluateAll computes every formula and stores the result in its cell, so the saved
			// file carries cached values 5 and 5*4 = 20, which the task reports as the texts "5.0"
			// and "20.0".
			workbook.getCreationHelper().createFormulaEvaluator().evaluateAll();
			workbook.write(out);
		}
		// The xrt root is the temp directory; the relative template-path ../in/tools.xlsx,
		// resolved against the child process's working directory dir/run, points at
		// dir/in/tools.xlsx.
		final Path xrt = dir.resolve("datamine.xrt");
		Files.writeString(xrt, "<batch-definition version=\"1.0\" name=\"dm\" id=\"dm\" group=\"t\" root=\"" + dir + "\">"
			+ "<batch class=\"com.midadex.lang.poi.task.DatamineExcel\"><source root-directory=\"/in\" ext=\"xlsx\" file=\"tools.xlsx\"/>"
			+ "<target root-directory=\"/out/datamine\" ext=\"json\"/><parameter name=\"template-path\" value=\"../in/tools.xlsx\"/></batch></batch-definition>");

		// The child JVM uses the running JVM's own java executable and class path, so it sees the
		// same task classes.
		final String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// The child's combined output goes to datamine.log, and its exit code must be 0.
		assertEquals(0, new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), WorkflowRunner.class.getName(), xrt.toString())
			.directory(dir.resolve("run").toFile()).redirectErrorStream(true).redirectOutput(dir.resolve("datamine.log").toFile()).start().waitFor());

		// The structured model is read from out/json, not from the batch's out/datamine target
		// directory.
		final String model = Files.readString(dir.resolve("out/json/structured-model.json")).replaceAll("\\s+", "");
		assertTrue(model.contains("{\"Tool\":\"Editor\",\"Licences\":\"5.0\"}") && model.contains("{\"Tool\":\"Compiler\",\"Licences\":\"20.0\"}"), model);
	}

	/**
	 * Arrays.copyOf pads the first array with nulls to the combined length, then arraycopy fills
	 * those slots from the second; a 6-element first and 6-element second give 12 elements in
	 * order.
	 */
	private static String[] concat(final String[] first, final String... second)
	{
		final String[] result = java.util.Arrays.copyOf(first, first.length + second.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}
}
