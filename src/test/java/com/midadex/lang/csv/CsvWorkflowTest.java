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

class CsvWorkflowTest
{
	private static final String[] LEVELS = { "TYPE OF SYSTEMS", "Asset Type", "Operating System", "Role" };

	@Test
	void theCsvTasksWriteTheirReports() throws Exception
	{
		WorkflowRunner.main(new String[] { "examples/csv/csv.xrt" });

		Path out = Path.of("target/examples/csv");
		String report = Files.readString(out.resolve("cmdb/html/cmdb.html"));
		assertTrue(report.contains("<tr><td>R3: Re-Platform</td><td>0</td><td>0</td><td>1</td><td>1</td></tr>"), report);
		String matrix = Files.readString(out.resolve("capability/matrix/html-table/Module Competency Matrix Direct.html"));
		// the heading row starts with the name column that each row starts with
		assertTrue(matrix.contains("<tr><th class=\"vertical-text\">Name</th><th class=\"vertical-text\">Accounting</th>"), matrix);
		assertTrue(Files.readString(out.resolve("opc/json/script/opc-plan.json")).contains("\"NETZ2\""));
		assertTrue(Files.exists(out.resolve("interfaces/interfaces.graphml")));
	}

	@Test
	void levelsMissingFromTheExportTakeTheCategoryOfTheSystem() throws Exception
	{
		CmdbConfiguration.getInstance().reset();
		ModelCMDB model = new ModelCMDB("examples/csv/cmdb/cmdb.csv", CmdbConfiguration.getInstance().getFilterCMDB(), LEVELS, null);

		assertEquals("[Billing, Portal]", model.getMapChildren().keySet().toString());
		assertEquals(2, model.getMapChildren().get("Billing").getDescendantCount());
		Level4 leaf = model.getMapChildren().get("Portal").getMapChildren().get("Physical Server").getMapChildren().get("Windows Server 2012")
			.getMapChildren().get("Application");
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
		assertEquals("UNKNOWN", CmdbConfiguration.getInstance().getScoringMatrix().getAction("OS/2", "PHYSICAL").name());
		assertEquals("REHOST", CmdbConfiguration.getInstance().getScoringMatrix().getAction("WINDOWS SERVER", "VIRTUAL SERVER").name());
	}
}
