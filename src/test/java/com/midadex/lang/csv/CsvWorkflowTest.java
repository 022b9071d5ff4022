/*
 * Exercises the CSV tasks through WorkflowRunner, with the example workflow or with small .xrt
 * files written per test, and checks the HTML, JSON and GraphML output. The last two tests build
 * ModelCMDB directly from the example export. CmdbConfiguration is a shared singleton, so it is
 * reset before its filter or scoring matrix is read.
 */
package com.midadex.lang.csv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.framework.csv.CmdbConfiguration;
import com.midadex.framework.csv.Level4;
import com.midadex.framework.csv.ModelCMDB;
import com.midadex.runner.start.WorkflowRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CsvWorkflowTest
{
	/**
	 * The four hierarchy levels in order. The same names form the nested folder path that
	 * GenerateHtmlJsonView reads in the frequency test.
	 */
	private static final String[] LEVELS = { "TYPE OF SYSTEMS", "Asset Type", "Operating System", "Role" };

	@Test
	void theCsvTasksWriteTheirReports() throws Exception
	{
		WorkflowRunner.main(new String[] { "examples/csv/csv.xrt" });

		Path out = Path.of("target/examples/csv");
		String report = Files.readString(out.resolve("cmdb/html/cmdb.html"));
		assertTrue(report.contains("<tr><td>R3: Re-Platform</td><td>0</td><td>0</td><td>1</td><td>1</td></tr>"), report);
		String matrix = Files.readString(out.resolve("capability/matrix/html-table/Module Competency Matrix Direct.html"));
		assertTrue(matrix.contains("Payments"));
		// the heading row starts with the name column that each row starts with
		assertTrue(matrix.contains("<tr><th class=\"vertical-text\">Name</th><th class=\"vertical-text\">Accounting</th>"), matrix);
		assertTrue(Files.readString(out.resolve("opc/json/script/opc-plan.json")).contains("\"NETZ2\""));
		assertTrue(Files.exists(out.resolve("interfaces/interfaces.graphml")));
	}

	@Test
	void planStepsFollowEveryNamedPredecessorAndBlankNamesGetTheirOwnStep(@TempDir Path dir) throws Exception
	{
		Files.createDirectories(dir.resolve("opc"));
		// JOBA02 follows JOBA01 through After, and JOBA03 follows through two nach entries. JOBA04
		// has no script, and JOBB01 and JOBC01 have no NETZ name.
		Files.writeString(dir.resolve("opc/plan.csv"), "Subprojektname,JOB-Name,NETZ-Name,Skriptname,Startzeitpunkt,Status\n"
			+ "LCL,JOBA01,NETZ1,a.ksh,Mo-Fr 17:30,aktiv\nLCL,JOBA02,NETZ1,b.ksh,After JOBA01,aktiv\nLCL,JOBA03,NETZ1,c.ksh,nach JOBA01 nach JOBA02,aktiv\n"
			+ "LCL,JOBA04,NETZ1,,nach JOBA03,aktiv\nLCL,JOBB01,,d.ksh,Mo-Fr 18:00,aktiv\nLCL,JOBC01,,e.ksh,Mo-Fr 19:00,aktiv\n");
		Path xrt = dir.resolve("opc.xrt");
		// The definition's root is the temporary folder, where opc/plan.csv was written for the
		// source root-directory /opc.
		Files.writeString(xrt, "<batch-definition version=\"1.0\" name=\"t\" id=\"t\" group=\"g\" root=\"" + dir + "\">"
			+ "<batch class=\"com.midadex.lang.csv.task.ParseOPC\"><source root-directory=\"/opc\" ext=\"csv\"/>"
			+ "<target root-directory=\"/out/plan\" ext=\"txt\"/><parameter name=\"vertex-field\" value=\"OPC_SEQUENCE\"/>"
			+ "<parameter name=\"vertex-field-script\" value=\"OPC_SEQUENCE_SCRIPT\"/></batch></batch-definition>");

		WorkflowRunner.main(new String[] { xrt.toString() });

		// Each edge runs from a step to its predecessor, step 2 to step 1 and step 3 to step 2 of
		// NETZ1. The job without a script becomes Unknown Skript Name 1, and each job without a
		// NETZ name starts its own numbered net at STEP_1.
		String graphml = Files.readString(dir.resolve("graphml/script/plan.graphml"));
		assertTrue(graphml.contains("<edge source=\"Transferpoint:N2.NETZ1__STEP_2\" target=\"Transferpoint:N1.NETZ1__STEP_1\">"), graphml);
		assertTrue(graphml.contains("<edge source=\"Transferpoint:N3.NETZ1__STEP_3\" target=\"Transferpoint:N2.NETZ1__STEP_2\">"), graphml);
		assertTrue(graphml.contains("Transfertarget:Unknown Skript Name 1: JOBA04"), graphml);
		assertTrue(graphml.contains("Unknown Netz Name 1__STEP_1") && graphml.contains("Unknown Netz Name 2__STEP_1"), graphml);
	}

	@Test
	void eachDistinctSizeOrCountHasItsOwnFrequency(@TempDir Path dir) throws Exception
	{
		Files.createDirectories(dir.resolve("cmdb"));
		// Both rows share 200 GB, but the processor counts 4 and n/a and the memory sizes 16 GB
		// and approx 8 GB differ, so each of these values should be counted once.
		Files.writeString(dir.resolve("cmdb/cmdb.csv"), "Host Name,Asset Type,Operating System,Role,Category,Application Name,Application Function,"
			+ "Number of Logical Processor,Memory Size,File System Size\nsrv001,Virtual Server,AIX 7.1,Database,Billing,BillRun,Batch,4,16 GB,200 GB\n"
			+ "srv002,Virtual Server,AIX 7.1,Database,Billing,BillDB,Database,n/a,approx 8 GB,200 GB\n");
		Path xrt = dir.resolve("cmdb.xrt");
		// UndenormalizeCSV writes JSON below /json, and GenerateHtmlJsonView reads it from the
		// folder nested by the four level names.
		Files.writeString(xrt, "<batch-definition version=\"1.0\" name=\"t\" id=\"t\" group=\"g\" root=\"" + dir + "\">"
			+ "<batch class=\"com.midadex.lang.csv.task.UndenormalizeCSV\"><source root-directory=\"/cmdb\" ext=\"csv\"/>"
			+ "<target root-directory=\"/json\" ext=\"json\"/></batch><batch class=\"com.midadex.lang.csv.task.GenerateHtmlJsonView\">"
			+ "<source root-directory=\"/json/TYPE OF SYSTEMS/Asset Type/Operating System/Role\" ext=\"json\"/>"
			+ "<target root-directory=\"/html\" ext=\"html\"/></batch></batch-definition>");

		WorkflowRunner.main(new String[] { xrt.toString() });

		String report = Files.readString(dir.resolve("html/cmdb.html"));
		assertTrue(report.contains("<tr><td align='left'>n/a</td><td align='right'>1</td></tr>"), report);
		assertTrue(report.contains("<tr><td align='left'>approx 8 GB</td><td align='right'>1</td></tr>"), report);
	}

	@Test
	void levelsMissingFromTheExportTakeTheCategoryOfTheSystem() throws Exception
	{
		// The reset comes first so the filter is taken from a fresh configuration, not from what
		// an earlier test left in the singleton.
		CmdbConfiguration.getInstance().reset();
		ModelCMDB model = new ModelCMDB("examples/csv/cmdb/cmdb.csv", CmdbConfiguration.getInstance().getFilterCMDB(), LEVELS, null);

		// The top level holds the categories Billing and Portal, with two systems under Billing.
		assertEquals("[Billing, Portal]", model.getMapChildren().keySet().toString());
		assertEquals(2, model.getMapChildren().get("Billing").getDescendantCount());
		Level4 leaf = model.getMapChildren().get("Portal").getMapChildren().get("Physical Server").getMapChildren().get("Windows Server 2012")
			.getMapChildren().get("Application");
		// A size the row does not give reads as ModelCMDB.UNDEFINED, and the operating system name
		// is reduced to WINDOWS SERVER.
		assertEquals(ModelCMDB.UNDEFINED, leaf.getMapValuesList().get(0).get("File System Size"));
		assertEquals("WINDOWS SERVER", leaf.getC14nName("Windows Server 2012"));
	}

	@Test
	void theFilterLeavesRowsOutAndUnknownSystemsAreUnclassified() throws Exception
	{
		Map<String, String> filter = Map.of("Role", "Web|Database");
		ModelCMDB model = new ModelCMDB("examples/csv/cmdb/cmdb.csv", filter, LEVELS, null);

		assertEquals(2, model.getDescendantCount());
		CmdbConfiguration.getInstance().reset();
		// OS/2 on a physical server is expected to score UNKNOWN, and Windows Server on a virtual
		// server REHOST.
		assertEquals("UNKNOWN", CmdbConfiguration.getInstance().getScoringMatrix().getAction("OS/2", "PHYSICAL").name());
		assertEquals("REHOST", CmdbConfiguration.getInstance().getScoringMatrix().getAction("WINDOWS SERVER", "VIRTUAL SERVER").name());
	}
}
