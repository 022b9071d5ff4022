/*
 * Runs SmfBre end to end into a temporary root and checks its outputs: template JSON, scheduler
 * RDF and GraphML, and job start times taken from SMF records. A second test expects an unknown
 * step name to raise IllegalArgumentException.
 */
package com.midadex.lang.smf.standalone;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.lang.smf.standalone.bre.SmfBre;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SmfBre's template and scheduler steps on the samples of examples/smf/bre.
 */
class SmfBreTest {
	/**
	 * The path is absolute because SmfBre's root points at the temporary directory, not the
	 * working directory.
	 */
	private static final String BRE = Path.of("examples/smf/bre").toAbsolutePath().toString();

	@TempDir
	Path dir;

	@Test
	void allStepsTurnTemplatesSchedulerAndSmfRecordsIntoJobStartTimes() throws Exception {
		// Sources are absolute glob patterns; outputs land under root/out because project-root is
		// out.
		SmfBre.main(new String[] { "root=" + dir, "project-root=out", "source-templates=" + BRE + "/SMF-Templates/*.txt",
				"source-smf-files=" + Path.of("examples/smf/in").toAbsolutePath() + "/*.bin",
				"source-report-fields-txt=" + BRE + "/report-fields/fields.txt",
				"source-scheduler-predecessor=" + BRE + "/scheduler/predesessor/*.csv",
				"source-scheduler-successor=" + BRE + "/scheduler/successor/*.csv" });

		// Whitespace is stripped so the checks do not depend on how the JSON is indented.
		String json = Files.readString(dir.resolve("out/SMF-Templates/smf30_v1r13.json")).replaceAll("\\s", "");
		assertTrue(json.contains("\"name\":\"SMF30DTE\",\"length\":4,\"format\":\"packed\""), json);
		// Triplet fields are written by name: offset, length and occurrence count, with the key
		// spelled as the output spells it.
		assertTrue(json.contains("\"offsetName\":\"SMF30IOF\",\"lengthName\":\"SMF30ILN\",\"occuranceName\":\"SMF30ION\""), json);
		// SMF30JNM is expected with length -1, and SMF30BAD must be absent from the output.
		assertTrue(json.contains("\"name\":\"SMF30JNM\",\"length\":-1") && !json.contains("SMF30BAD"), json);

		String rdf = Files.readString(dir.resolve("out/scheduler/rdf/scheduler.rdf"));
		// the row with an empty first column belongs to the job above it; both passes land in one graph
		assertTrue(rdf.contains("<vf:calledBy rdf:resource=\"Assembly:JOBX02\"/>\n    <vf:calls rdf:resource=\"Assembly:JOBB01\"/>"), rdf);
		assertTrue(rdf.contains("<vf:calls rdf:resource=\"Assembly:JOBC02\"/>"), rdf);
		assertTrue(Files.readString(dir.resolve("out/scheduler/graphml/scheduler.graphml")).contains("JOBC01"));

		// the records' packed date (day 100 of 2026) and time in hundredths, through the template's layout
		String starts = Files.readString(dir.resolve("out/job-with-start-time/json/job-with-start-times.json")).replaceAll("\\s+", " ");
		// 8:12:30 is 28800 + 750 seconds, the end time that the PAYROLL1 type 30 sample record
		// carries in its header; day 100 of 2026 is Apr 10.
		assertTrue(starts.contains("\"PAYROLL1\": [ \"Apr 10, 2026, 8:12:30 AM\" ]"), starts);
		// The timed scheduler RDF shows the same instant in its Max label.
		assertTrue(Files.readString(dir.resolve("out/scheduler-with-time/rdf/scheduler.rdf")).contains("Max  :Fri Apr 10 08:12:30"));
	}

	@Test
	void anUnknownStepStopsTheRun() {
		assertThrows(IllegalArgumentException.class,
				() -> SmfBre.main(new String[] { "root=" + dir, "project-root=out", "parameter-run-single-step=LOAD_EVERYTHING" }));
	}
}
