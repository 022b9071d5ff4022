package com.midadex.lang.jcl;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.runner.start.WorkflowRunner;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JclChainTest
{
	@TempDir
	Path dir;

	private void runChain(final String sourceFolder) throws Exception
	{
		final Path xrt = dir.resolve("jcl.xrt");
		Files.writeString(xrt, "<batch-definition version=\"1.0\" name=\"t\" id=\"t\" group=\"g\" root=\"" + dir + "\">"
			+ "<batch class=\"com.midadex.lang.jcl.task.JclParser\"><source root-directory=\"/" + sourceFolder + "\" ext=\"jcl\"/><target root-directory=\"/parsed\" ext=\"txt\"/>"
			+ "<parameter name=\"target-text\" value=\"clean/*.txt\"/><parameter name=\"target-path\" value=\"parsed/*.jclp\"/></batch>"
			+ "<batch class=\"com.midadex.lang.jcl.task.Tokenize\"><source root-directory=\"/parsed\" ext=\"jclp\"/><target root-directory=\"/tok\" ext=\"xml\"/></batch>"
			+ "<batch class=\"com.midadex.lang.jcl.task.Structure\"><source root-directory=\"/tok\" ext=\"xml\"/><target root-directory=\"/ast\" ext=\"xml\"/>"
			+ "<parameter name=\"target-json-1\" value=\"json/*.json\"/></batch>"
			+ "<batch class=\"com.midadex.lang.jcl.task.CaptureCRUD\"><source root-directory=\"/ast\" ext=\"xml\"/><target root-directory=\"/crud\" ext=\"graphml\"/>"
			+ "<parameter name=\"target-rdf\" value=\"rdf/*.rdf\"/></batch></batch-definition>");
		WorkflowRunner.main(new String[] { xrt.toString() });
	}

	@Test
	void jobIsJoinedTokenizedStructuredAndItsDataSetsCaptured() throws Exception
	{
		Files.createDirectories(dir.resolve("jobs"));
		Files.writeString(dir.resolve("jobs/job.jcl"), "//PAYJOB   JOB (ACCT),CLASS=A\n"
			+ "//* A COMMENT CARD\n"
			+ "//EXTRACT  EXEC PGM=PAYEXTR,\n"
			+ "STRAY TEXT\n"
			+ "//            PARM='2026'\n"
			+ "//EMPIN    DD DSN=PROD.PAY.EMPLOYEE,DISP=SHR\n"
			+ "//EXTOUT   DD DSN=PROD.PAY.EXTRACT,DISP=(NEW,CATLG,DELETE)\n"
			+ "//REPORT   EXEC PAYPROC,RUNDATE=20260101\n");

		runChain("jobs");

		// the parser names the output after the job; a stray card inside a continued statement is dropped
		assertTrue(Files.readString(dir.resolve("parsed/PAYJOB.jclp")).contains("//EXTRACT  EXEC PGM=PAYEXTR,PARM='2026'\n"));
		final String json = Files.readString(dir.resolve("json/PAYJOB.json")).replaceAll("\\s+", "");
		assertTrue(json.contains("\"REPORT\":{\"target\":\"PAYPROC\",\"attributes\":{\"RUNDATE\":\"20260101\"}}"), json);
		final String rdf = Files.readString(dir.resolve("rdf/PAYJOB.rdf"));
		assertTrue(rdf.contains("<vf:create rdf:resource=\"Compoundtype:PROD.PAY.EXTRACT\"/>"), rdf);
		assertTrue(Files.readString(dir.resolve("crud/PAYJOB.graphml")).contains("PROD.PAY.EXTRACT"));
	}

	@Test
	void schedulerFilesThatNameTheSameJobAreLinked() throws Exception
	{
		Files.createDirectories(dir.resolve("sched"));
		Files.writeString(dir.resolve("sched/nightly.csv"), "JOB,DESC,TRIGGERS,TRIGGEREDBY\nPAYLOAD,,PAYCALC,\nPAYCALC,,,PAYLOAD\n");
		Files.writeString(dir.resolve("sched/weekly.csv"), "JOB,DESC,TRIGGERS,TRIGGEREDBY\nWKSTART,,PAYCALC,\n");
		final Path xrt = dir.resolve("sched.xrt");
		Files.writeString(xrt, "<batch-definition version=\"1.0\" name=\"t\" id=\"t\" group=\"g\" root=\"" + dir + "\">"
			+ "<batch class=\"com.midadex.lang.jcl.task.CaptureSchedulerConfig\"><source root-directory=\"/sched\" ext=\"csv\"/><target root-directory=\"/out\" ext=\"txt\"/>"
			+ "<parameter name=\"target-rdf-4\" value=\"link/*.rdf\"/></batch></batch-definition>");
		WorkflowRunner.main(new String[] { xrt.toString() });

		// PAYCALC stands in both files, so the second file's link graph joins them
		final String rdf = Files.readString(dir.resolve("link/weekly.rdf"));
		assertTrue(rdf.contains("<vf:calls rdf:resource=\"Module:nightly\"/>"), rdf);
	}
}
