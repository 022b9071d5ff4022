/*
 * Covers the table-dump pieces in three tests. ProcessShellScript must fail on a text-map graph
 * with nothing loaded, JsonReader.main prints a fixed output, and the full cobol-dbdump workflow
 * must run end to end. The workflow test first runs GatherDependencies on PAYROLL.cbl in a
 * temporary root. It then rewrites the example dbdump.xrt to read from that root and write to
 * target/dbdump-test, and runs it. Results are checked in two places: the DBDUMP_TRANSFER graph
 * held by GraphContainer, and the profile, RDF, HTML and JSON files under target/dbdump-test.
 */
package com.midadex.lang.cobol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.common.test.MockInputAdapter;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.exception.FatalTaskException;
import com.midadex.framework.vertex.factory.GraphContainer;
import com.midadex.lang.cobol.core.json.JsonReader;
import com.midadex.lang.cobol.standalone.gather.dependencies.GatherDependencies;
import com.midadex.lang.cobol.task.ProcessShellScript;
import com.midadex.runner.start.WorkflowRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** The table dumps and text maps of a run: JsonReader's main and the cobol-dbdump workflow. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CobolDbDumpWorkflowTest
{
	@Test
	@Order(1)
	void shellScriptStopsWhenItsTextMapIsNotLoaded() throws Exception
	{
		// The input stream is empty, and vertex-field names the graph DBDUMP_EMPTY. Both the
		// output adapter and the third argument are null.
		MockInputAdapter source = new MockInputAdapter(new ByteArrayInputStream(new byte[0]), Map.of("vertex-field", "DBDUMP_EMPTY"));

		FatalTaskException e = assertThrows(FatalTaskException.class, () -> new ProcessShellScript().execute(source, null, null));
		assertTrue(e.getMessage().contains("ZFTP-SGS IS NOT LOADED"), e.getMessage());
	}

	@Test
	void jsonReaderPrintsItsSampleAsATableDump() throws Exception
	{
		// System.out is swapped for a UTF-8 buffer. The finally block restores it even if main
		// throws.
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true, "UTF-8"));
		try {
			JsonReader.main(new String[0]);
		} finally {
			// The assertion trims the captured text, so only the JSON body must match exactly,
			// including its two-space indent.
			System.setOut(out);
		}
		// The sample's keys are no table dump fields, so only the empty row list is written.
		assertEquals("{\n  \"data\": []\n}", bytes.toString("UTF-8").trim());
	}

	@Test
	void workflowMapsTransfersProfilesVariablesAndWritesTheCasePages(@TempDir Path dir) throws Exception
	{
		Path source = dir.resolve("source/demo");
		Files.createDirectories(source.resolve("COBOL"));
		Files.createDirectories(source.resolve("config"));
		Files.copy(Path.of("examples/cobol/src/PAYROLL.cbl"), source.resolve("COBOL/PAYROLL.cbl"));
		Files.writeString(source.resolve("config/modules.cfg"), "PAYROLL\n");
		// project-root=demo makes GatherDependencies read source/demo under the temporary root.
		// modules.cfg lists the single module PAYROLL.
		new GatherDependencies(new ConfigContainer(new String[] { "root=" + dir, "project-root=demo" })).execute();
		Path xrt = dir.resolve("dbdump.xrt");
		// Every target/gdtest in the example definition is pointed at the temporary root, and its
		// /target/dbdump outputs are moved to /target/dbdump-test.
		Files.writeString(xrt, Files.readString(Path.of("examples/cobol/c-dbdump/dbdump.xrt"))
			.replace("target/gdtest", dir.toString()).replace("/target/dbdump", "/target/dbdump-test"));

		WorkflowRunner.main(new String[] { xrt.toString() });

		// The first ZFTP key has no quoted value in the text map and the $ variable no T880 row:
		// both are passed over. ZFTP goes through the text map to its row, NAFUTL straight to it.
		Graph transfers = GraphContainer.getInstance().getGraph("DBDUMP_TRANSFER");
		// Two transfer operations are expected, one for each transfer the existing comment says is
		// resolved.
		assertEquals(2, transfers.getVertexList(OntClass.DALOPERATION).size());
		assertEquals("send", transfers.findVertex(OntClass.DALOPERATION, "PAYXFER.ZFTP.1").getProperty(VertexProperty.TRANSFER_TRANSFER));
		assertEquals("receive", transfers.findVertex(OntClass.DALOPERATION, "PAYXFER.NAFUTL.2").getProperty(VertexProperty.TRANSFER_TRANSFER));
		// Both data containers, PAY and PAY/RATES, must exist in the graph.
		assertTrue(transfers.findVertex(OntClass.DATACONTAINER, "PAY") != null && transfers.findVertex(OntClass.DATACONTAINER, "PAY/RATES") != null);

		// This path is relative to the working directory, not the temporary root. The outputs
		// therefore stay on disk after the test.
		Path out = Path.of("target/dbdump-test");
		String profile = Files.readString(out.resolve("profiles/json/PAYROLL.json"));
		// Whitespace is stripped before matching. EMP-RATE must show one condition, two reads and
		// no writes.
		assertTrue(profile.replaceAll("\\s", "").contains("\"EMP-RECORD/EMP-RATE\",\"fieldLength\":\"5\",\"fieldLevel\":\"05\",\"conditionCount\":1,\"readCount\":2,\"writeCount\":0"), profile);
		String rdf = Files.readString(out.resolve("t181/rdf/variables.rdf"));
		assertTrue(rdf.contains("<vf:read rdf:resource=\"Field:TEMP.RATE\"/>") && rdf.contains("<vf:accesses rdf:resource=\"Field:TWS.COUNT\"/>"), rdf);
		String menu = Files.readString(out.resolve("t181/html/menu.html"));
		// Each case gets one menu option that points to details/C<n>.html, numbered from 0 in the
		// order checked here.
		assertTrue(menu.contains("<option value='details/C0.html'>Monthly payroll</option>") && menu.contains("<option value='details/C1.html'>Tax run</option>"), menu);
		String case0 = Files.readString(out.resolve("t181/html/details/C0.html"));
		assertTrue(case0.contains("<div name='PAYROLL' class='module'") && case0.contains("<div name='TAXCALC' class='module'"), case0);
		assertTrue(Files.readString(out.resolve("t181/json/PAYROLL.json")).contains("\"t181_case\": \"Tax run\""));
	}
}
