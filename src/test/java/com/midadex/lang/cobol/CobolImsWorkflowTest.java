/*
 * Two tests on IMS handling, sharing a fresh temporary directory per method. The first copies the
 * ims-sql resources under source/demo and runs GatherDependencies. It then checks the db-graph
 * summary JSON and CSV for PROGA's and PROGB's CBLTDLI calls, their parameters and the values from
 * the data division. Next it runs ProcessDbd and CaptureImsCrud as a workflow over those outputs
 * while capturing System.err. The second test runs ProcessDbd alone over two DBD files and checks
 * that each file gets its own RDF.
 */
package com.midadex.lang.cobol;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.lang.cobol.standalone.gather.dependencies.GatherDependencies;
import com.midadex.runner.start.WorkflowRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The IMS tasks: the DL/I calls GatherDependencies finds, and the segments of two DBDs as a workflow reads them. */
class CobolImsWorkflowTest
{
	@TempDir
	Path dir;

	@Test
	void theImsJsonHoldsTheCbltdliCallsWithTheirUsingParameters() throws Exception
	{
		final Path from = Path.of("src/test/resources/cobol/ims-sql");
		// The walk stream sits in try-with-resources, so it is closed once copying ends. Only
		// regular files are copied, keeping their relative layout.
		try (Stream<Path> files = Files.walk(from))
		{
			// The cast turns the stream's iterator method into an Iterable, so a for-each loop can
			// drive it.
			for (final Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator)
			{
				final Path target = dir.resolve("source/demo").resolve(from.relativize(file).toString());
				// Parent folders are created on demand, because the walk skips directories.
				Files.createDirectories(target.getParent());
				Files.copy(file, target);
			}
		}

		new GatherDependencies(new ConfigContainer(new String[] { "root=" + dir, "project-root=demo" })).execute();

		final String json = Files.readString(dir.resolve("demo/cobol/99_summary-results/db-graph/json/summary-pass-0.json"));
		// summary-pass-0 is the first summary pass. Each program must show its file name, its
		// call's function-code field and its SSA field.
		assertTrue(json.contains("\"fileName\": \"PROGA\"") && json.contains("\"DLI-GU\"") && json.contains("\"CUST-SSA\""), json);
		assertTrue(json.contains("\"fileName\": \"PROGB\"") && json.contains("\"DLI-ISRT\"") && json.contains("\"ORD-SSA\""), json);
		// CBLTDLI is called by both programs but must not be counted as a missing module.
		assertTrue(!Files.readString(dir.resolve("demo/cobol/99_summary-results/missing-modules/missing-modules.txt")).contains("CBLTDLI"));
		// the values stand in the data division: the function codes and segments, the CRUD rows, and CaptureImsCrud finds the DBDs' segments
		assertTrue(json.contains("\"DLI-GU\": \"GU  \"") && json.contains("\"CUST-SSA\": \"CUSTSEG  \"") && json.contains("\"ORD-SSA\": \"ORDSEG   \""), json);
		final String csv = Files.readString(dir.resolve("demo/cobol/99_summary-results/db-graph/summary-pass-0.csv"));
		// The segment lands in a different column for each program. PROGA's row has an empty field
		// before CUSTSEG, while PROGB's row has ORDSEG right after the name.
		assertTrue(csv.contains("PROGA,,CUSTSEG,") && csv.contains("PROGB,ORDSEG,"), csv);
		final Path xrt = dir.resolve("ims.xrt");
		// ProcessDbd reads the copied DBD files, and CaptureImsCrud reads the folder of summary
		// JSON files that GatherDependencies wrote.
		Files.writeString(xrt, "<batch-definition version=\"1.0\" name=\"ims\" id=\"ims\" group=\"test\" root=\"" + dir + "\">\n"
				+ "\t<batch class=\"com.midadex.lang.cobol.tng.task.ProcessDbd\" description=\"segments\">\n"
				+ "\t\t<source root-directory=\"/source/demo/dbd\" ext=\"dbd\"/>\n\t\t<target root-directory=\"/out/dbd\" ext=\"txt\"/>\n"
				+ "\t\t<parameter name=\"target-json-1\" value=\"out/json/*.json\"/>\n\t\t<parameter name=\"target-rdf\" value=\"out/rdf/*.rdf\"/>\n\t</batch>\n"
				+ "\t<batch class=\"com.midadex.lang.cobol.tng.task.CaptureImsCrud\" description=\"crud\">\n"
				+ "\t\t<source root-directory=\"/demo/cobol/99_summary-results/db-graph/json\" ext=\"json\"/>\n\t\t<target root-directory=\"/out/crud\" ext=\"csv\"/>\n\t</batch>\n</batch-definition>\n");
		// System.err is captured so the absence of a warning can be checked. It is restored in
		// finally.
		final PrintStream err = System.err;
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setErr(new PrintStream(bytes, true, "UTF-8"));
		try
		{
			WorkflowRunner.main(new String[] { xrt.toString() });
		}
		finally
		{
			System.setErr(err);
		}
		// CaptureImsCrud must write its CSV under out/crud/ims-db, and the log must not report any
		// IMS call as unprocessed.
		assertTrue(Files.exists(dir.resolve("out/crud/ims-db/summary-pass-0.csv")) && !bytes.toString("UTF-8").contains("Unprocessed IMS"), bytes.toString("UTF-8"));
	}

	@Test
	void eachDbdWritesItsSegmentsToItsOwnRdf() throws Exception
	{
		Files.createDirectories(dir.resolve("dbd"));
		// Only the two DBD files are copied, so each RDF can come only from its own DBD.
		for (final String dbd : new String[] { "CUSTDBD", "ORDDBD" })
		{
			Files.copy(Path.of("src/test/resources/cobol/ims-sql/dbd/" + dbd + ".dbd"), dir.resolve("dbd/" + dbd + ".dbd"));
		}
		final Path xrt = dir.resolve("dbd.xrt");
		Files.writeString(xrt, "<batch-definition version=\"1.0\" name=\"dbd\" id=\"dbd\" group=\"test\" root=\"" + dir + "\">\n"
				+ "\t<batch class=\"com.midadex.lang.cobol.tng.task.ProcessDbd\" description=\"segments of each DBD\">\n"
				+ "\t\t<source root-directory=\"/dbd\" ext=\"dbd\"/>\n"
				+ "\t\t<target root-directory=\"/out/dbd\" ext=\"txt\"/>\n"
				+ "\t\t<parameter name=\"target-json-1\" value=\"out/json/*.json\"/>\n"
				+ "\t\t<parameter name=\"target-rdf\" value=\"out/rdf/*.rdf\"/>\n"
				+ "\t</batch>\n</batch-definition>\n");

		WorkflowRunner.main(new String[] { xrt.toString() });

		// Each RDF must describe its own DBD as a data container, holding a segment as a compound
		// type.
		final String cust = Files.readString(dir.resolve("out/rdf/CUSTDBD.rdf"));
		assertTrue(cust.contains("rdf:about=\"Datacontainer:CUSTDBD\"") && cust.contains("<vf:contains rdf:resource=\"Compoundtype:ADDRSEG\"/>"), cust);
		final String ord = Files.readString(dir.resolve("out/rdf/ORDDBD.rdf"));
		assertTrue(ord.contains("rdf:about=\"Datacontainer:ORDDBD\"") && ord.contains("<vf:contains rdf:resource=\"Compoundtype:ITEMSEG\"/>"), ord);
	}
}
