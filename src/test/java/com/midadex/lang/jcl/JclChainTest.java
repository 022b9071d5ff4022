/*
 * Drives the JCL tasks end to end through WorkflowRunner. Each test writes sample JCL, scheduler
 * CSVs, trigger listings, job logs or RDF models into a JUnit temporary folder, then generates a
 * batch-definition xrt whose root is that folder, runs it, and checks text fragments of the files
 * left there. runChain builds the fixed JclParser, Tokenize, Structure, CaptureCRUD chain, and
 * runTasks builds an ad hoc chain from short task strings. Later batches read what earlier ones
 * wrote, so the order of batches in each xrt matters. Tests that run several definitions share one
 * folder and so see each other's output.
 */
package com.midadex.lang.jcl;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.runner.start.WorkflowRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JclChainTest
{
	/**
	 * A fresh folder per test method, so folders such as jobs or sched never carry files from
	 * another test; every xrt root points here, and every asserted path resolves below it.
	 */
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
		// The assertions read the outputs as soon as main returns, so every batch must have
		// finished by then.
		WorkflowRunner.main(new String[] { xrt.toString() });
	}

	/**
	 * EXTRACT's EXEC ends in a comma, so the next cards continue it, and the card without a
	 * leading // falls inside that continuation. The three DDs cover DISP=SHR, a NEW data set that
	 * is catalogued, and a && temporary data set that is passed on.
	 */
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
			+ "//TEMP     DD DSN=&&PAYTEMP,DISP=(NEW,PASS)\n"
			+ "//REPORT   EXEC PAYPROC,RUNDATE=20260101\n");

		runChain("jobs");

		// the parser names the output after the job; a stray card inside a continued statement is dropped
		assertTrue(Files.readString(dir.resolve("parsed/PAYJOB.jclp")).contains("//EXTRACT  EXEC PGM=PAYEXTR,PARM='2026'\n"));
		// Whitespace is removed so the match does not depend on JSON indentation; none of the
		// compared values contains a space.
		final String json = Files.readString(dir.resolve("json/PAYJOB.json")).replaceAll("\\s+", "");
		// REPORT runs a procedure rather than a PGM=, so its target is the procedure name and its
		// keyword parameter becomes an attribute.
		assertTrue(json.contains("\"REPORT\":{\"target\":\"PAYPROC\",\"attributes\":{\"RUNDATE\":\"20260101\"}}"), json);
		final String rdf = Files.readString(dir.resolve("rdf/PAYJOB.rdf"));
		// Across these tests the expected edge follows the DISP: SHR reads, OLD updates, NEW
		// creates, and (MOD,DELETE) deletes.
		assertTrue(rdf.contains("<vf:create rdf:resource=\"Compoundtype:PROD.PAY.EXTRACT\"/>"), rdf);
		// NullFilter rejects the temporary data set, named as the tokenizer encodes it
		assertFalse(rdf.contains("PAYTEMP"), rdf);
		assertTrue(Files.readString(dir.resolve("crud/PAYJOB.graphml")).contains("PROD.PAY.EXTRACT"));
	}

	/**
	 * Two jobs in one folder each get their own outputs. A DD belongs to the EXEC above it, so the
	 * DD after CLEANUP must not show up under LOADSTEP.
	 */
	@Test
	void eachExecStepGetsItsProgramAndTheDataSetsOfItsOwnDds() throws Exception
	{
		Files.createDirectories(dir.resolve("two"));
		Files.writeString(dir.resolve("two/zzload.jcl"), "//ZZLOAD   JOB (ACCT),CLASS=A\n"
			+ "//LOADSTEP EXEC PGM=ZZLDPGM\n"
			+ "//INFILE   DD DSN=TEST.ZZ.INPUT,DISP=SHR\n"
			+ "//OUTFILE  DD DSN=TEST.ZZ.OUTPUT,DISP=(NEW,CATLG)\n"
			+ "//CLEANUP  EXEC PGM=IEFBR14\n"
			+ "//OLDF     DD DSN=TEST.ZZ.OLD,DISP=(MOD,DELETE)\n");
		Files.writeString(dir.resolve("two/billrun.jcl"), "//BILLRUN  JOB (ACCT),CLASS=B\n"
			+ "//UPDSTEP  EXEC PGM=BILLUPD\n"
			+ "//MASTER   DD DSN=PROD.BILL.MASTER,DISP=OLD\n"
			+ "//RPTSTEP  EXEC BILLPROC,RUNDATE=20260101\n"
			+ "//RPTIN    DD DSN=PROD.BILL.TRANS,DISP=SHR\n");

		runChain("two");

		final String zz = Files.readString(dir.resolve("rdf/ZZLOAD.rdf"));
		final String load = StringUtils.substringBetween(zz, "rdf:about=\"Step:ZZLOAD.LOADSTEP[0002]\">", "</rdf:Description>");
		assertTrue(load.contains("<vf:calls rdf:resource=\"Module:ZZLDPGM\"/>")
			&& load.contains("<vf:read rdf:resource=\"Compoundtype:TEST.ZZ.INPUT\"/>")
			&& load.contains("<vf:create rdf:resource=\"Compoundtype:TEST.ZZ.OUTPUT\"/>") && !load.contains("TEST.ZZ.OLD"), zz);
		// The deleting DD follows the IEFBR14 step, so the delete edge sits on CLEANUP.
		assertTrue(StringUtils.substringBetween(zz, "rdf:about=\"Step:ZZLOAD.CLEANUP[0005]\">", "</rdf:Description>")
			.contains("<vf:delete rdf:resource=\"Compoundtype:TEST.ZZ.OLD\"/>"), zz);
		final String bill = Files.readString(dir.resolve("rdf/BILLRUN.rdf"));
		assertTrue(StringUtils.substringBetween(bill, "rdf:about=\"Step:BILLRUN.UPDSTEP[0002]\">", "</rdf:Description>")
			.contains("<vf:update rdf:resource=\"Compoundtype:PROD.BILL.MASTER\"/>"), bill);
		assertTrue(StringUtils.substringBetween(bill, "rdf:about=\"Step:BILLRUN.RPTSTEP[0004]\">", "</rdf:Description>")
			.contains("<vf:read rdf:resource=\"Compoundtype:PROD.BILL.TRANS\"/>"), bill);
		assertTrue(Files.readString(dir.resolve("crud/BILLRUN.graphml")).contains("RPTSTEP"));
		// each EXEC line names its program: the PGM= value or the procedure
		assertTrue(Files.readString(dir.resolve("ast/ZZLOAD.xml")).contains("program-id=\"ZZLDPGM\""));
		assertTrue(Files.readString(dir.resolve("ast/BILLRUN.xml")).contains("program-id=\"BILLPROC\""));
		// This reads the tokens the chain left in tok. Its csv output must carry UPDSTEP's PGM
		// value, BILLUPD, as a program-id.
		runTasks("StructureResolve tok xml");
		assertTrue(Files.readString(dir.resolve("out/BILLRUN.csv")).contains("program-id=\"BILLUPD\""));
	}

	/** Each task is "class source-folder extension"; every step writes below /out. */
	private void runTasks(final String... tasks) throws Exception
	{
		// Each task must hold exactly three space-separated words. Fewer make t[1] or t[2] throw
		// ArrayIndexOutOfBoundsException, and words after the third are ignored.
		final StringBuilder batches = new StringBuilder();
		for (final String task : tasks)
		{
			final String[] t = task.split(" ");
			// The target folder and csv extension are fixed, so all steps of one call write into
			// the same out folder.
			batches.append("<batch class=\"com.midadex.lang.jcl.task." + t[0] + "\"><source root-directory=\"/" + t[1] + "\" ext=\"" + t[2] + "\"/>"
				+ "<target root-directory=\"/out\" ext=\"csv\"/></batch>");
		}
		// One file name for every call, so a later runTasks in the same test overwrites the
		// earlier definition.
		final Path xrt = dir.resolve("task.xrt");
		Files.writeString(xrt, "<batch-definition version=\"1.0\" name=\"t\" id=\"t\" group=\"g\" root=\"" + dir + "\">" + batches + "</batch-definition>");
		WorkflowRunner.main(new String[] { xrt.toString() });
	}

	/**
	 * Duration is the gap from the previous time: STEPA ends at 10.02.30, 2:30 after the job
	 * started at 10.00.00, and STEPB ends at 10.03.05, 0:35 after STEPA. The end time comes out
	 * with colons, and a missing PROCSTEP gives an empty quoted field.
	 */
	@Test
	void eachJobLogGivesARowPerStepWithItsDuration() throws Exception
	{
		Files.createDirectories(dir.resolve("logs"));
		for (final String job : new String[] { "ZZLOAD", "BILLRUN" })
		{
			Files.writeString(dir.resolve("logs/" + job + ".log"), " ****** TOP OF DATA ******\n"
				+ "10.00.00 JOB01234  $HASP373 " + job + " STARTED - INIT 1\n"
				+ "10.00.00 JOB01234  -JOBNAME  STEPNAME PROCSTEP    RC\n"
				+ "10.02.30 JOB01234  -" + job + "  STEPA                00\n"
				+ "10.03.05 JOB01234  -" + job + "  STEPB    PSTEP       00\n");
		}

		// One csv per log; both jobs' files must exist, since ZZLOAD's is checked as well.
		runTasks("JclJobLog logs log");

		final String csv = Files.readString(dir.resolve("out/BILLRUN.csv"));
		assertTrue(csv.contains("\"BILLRUN\",\"STEPA\",\"\",\"0:02:30\",\"10:02:30\"")
			&& csv.contains("\"BILLRUN\",\"STEPB\",\"PSTEP\",\"0:00:35\",\"10:03:05\""), csv);
		assertTrue(Files.readString(dir.resolve("out/ZZLOAD.csv")).contains("\"ZZLOAD\",\"STEPB\""));
	}

	/**
	 * ZZLOAD and NIGHTA are the time-triggered jobs of the listing. Each page holds only the chain
	 * below its own job: ZZLOAD leads to BILLRUN, NIGHTA to NIGHTB, and neither chain reaches the
	 * other.
	 */
	@Test
	void eachTimeTriggeredJobGetsItsCriticalPathOfTheJobsItTriggers() throws Exception
	{
		Files.createDirectories(dir.resolve("sched"));
		Files.createDirectories(dir.resolve("listing"));
		Files.writeString(dir.resolve("sched/sched.csv"), "JOB,DESC,TRIGGERS,TRIGGEREDBY\n"
			+ "ZZLOAD,load,BILLRUN,\nBILLRUN,bill,,ZZLOAD\nNIGHTA,a,NIGHTB,\nNIGHTB,b,,NIGHTA\n");
		Files.writeString(dir.resolve("listing/triggers.txt"), "ZZLOAD   DAILY STARTM=0200\nNIGHTA   DAILY STARTM=0300\n");

		// The three tasks share one definition and run in this order; the pages checked below are
		// named after the time-triggered jobs.
		runTasks("CaptureSchedulerConfig sched csv", "TimeTriggers listing txt", "SaveTimeTriggers sched csv");

		final String html = Files.readString(dir.resolve("time-trigger/html/ZZLOAD.html"));
		assertTrue(html.contains(">ZZLOAD</td>") && html.contains(">BILLRUN</td>") && !html.contains("NIGHTB"), html);
		assertTrue(Files.readString(dir.resolve("time-trigger/graphml/NIGHTA.graphml")).contains("NIGHTB"));
	}

	/**
	 * The listing's first line is a title without a job, and ROOTJB appears on two CSV rows, each
	 * adding one trigger. This gives the tree ROOTJB to AJOB and BJOB, with B1JOB below BJOB, so
	 * the grid has two columns, one for each leaf.
	 */
	@Test
	void aListingThatOpensWithATitleLineStillTriggersItsJobsAndEachGridRowSpansTheTreeOnce() throws Exception
	{
		Files.createDirectories(dir.resolve("sched"));
		Files.createDirectories(dir.resolve("listing"));
		Files.writeString(dir.resolve("sched/sched.csv"), "JOB,DESC,TRIGGERS,TRIGGEREDBY\nROOTJB,r,AJOB,\nROOTJB,r,BJOB,\nBJOB,b,B1JOB,ROOTJB\n");
		Files.writeString(dir.resolve("listing/triggers.txt"), "    PAGE 1 TIME TRIGGERS\nROOTJB   DAILY STARTM=0200\n");

		runTasks("CaptureSchedulerConfig sched csv", "TimeTriggers listing txt", "SaveTimeTriggers sched csv");

		// the third row holds BJOB's successor in the second column only: one filler cell before it, none after
		final String html = Files.readString(dir.resolve("time-trigger/html/ROOTJB.html")).replaceAll("\\s+", "");
		// Row 3 has only B1JOB, so AJOB's column is a filler cell and B1JOB takes BJOB's column.
		// Whitespace was stripped, which is why the attribute reads tdalign.
		assertTrue(html.contains("<tr><td>3</td><tdalign='center'colspan='1'>&nbsp;</td><tdalign='center'colspan='1'>B1JOB</td></tr>"), html);
	}

	/**
	 * runChain first builds ast/ZZLOAD.xml, which CaptureFilteredCRUD reads next. The package
	 * graph of the time-triggered ZZLOAD must show BIL, the first three letters of its triggered
	 * job BILLRUN, and no ZZL. The data-set graph is named after the DSN and names the step that
	 * writes it.
	 */
	@Test
	void fragmentsGroupEachTriggeredJobUnderItsOwnPackageAndTraceEachDataSet() throws Exception
	{
		Files.createDirectories(dir.resolve("jobs"));
		Files.createDirectories(dir.resolve("sched"));
		Files.createDirectories(dir.resolve("listing"));
		Files.writeString(dir.resolve("jobs/zzload.jcl"), "//ZZLOAD   JOB (ACCT),CLASS=A\n//LOADSTEP EXEC PGM=ZZLDPGM\n//OUTFILE  DD DSN=TEST.ZZ.OUTPUT,DISP=(NEW,CATLG)\n");
		Files.writeString(dir.resolve("sched/sched.csv"), "JOB,DESC,TRIGGERS,TRIGGEREDBY\nZZLOAD,load,BILLRUN,\nBILLRUN,bill,,ZZLOAD\n");
		Files.writeString(dir.resolve("listing/triggers.txt"), "ZZLOAD   DAILY STARTM=0200\n");
		runChain("jobs");

		// the schedule names none of the memo jobs the task also traces
		runTasks("CaptureSchedulerConfig sched csv", "CaptureFilteredCRUD ast xml", "FragmentBasedOnTimeTriggers listing txt");

		final String pack = Files.readString(dir.resolve("out/flow-package/ZZLOAD.graphml"));
		assertTrue(pack.contains(">BIL<") && !pack.contains(">ZZL<"), pack);
		assertTrue(Files.readString(dir.resolve("out/dsn-step/TEST.ZZ.OUTPUT.graphml")).contains("LOADSTEP"));
	}

	/**
	 * PAYCALC is triggered in nightly.csv and again from weekly.csv.
	 */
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
		// The link names the other scheduler file by its base name, without the csv extension.
		assertTrue(rdf.contains("<vf:calls rdf:resource=\"Module:nightly\"/>"), rdf);
	}

	/**
	 * Rows are minutes. ZZLOAD runs 2:00 to 2:03 and BILLRUN 2:02 to 2:04. At 02:02 both run, so
	 * BILLRUN takes the second column. At 02:04 ZZLOAD has ended and its column is blank, while
	 * BILLRUN keeps its own column through its end minute. By 02:05 both cells are blank.
	 */
	@Test
	void theBatchScheduleGridPutsEachTimedJobInAFreeColumnForItsMinutes() throws Exception
	{
		Files.createDirectories(dir.resolve("model"));
		Files.writeString(dir.resolve("model/schedule.rdf"), "<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" xmlns:vf=\"http://midadex.com/vertex#\">"
			+ "<rdf:Description rdf:about=\"Assembly:ZZLOAD\"><vf:vertex-class>Assembly</vf:vertex-class><vf:vertex-name>ZZLOAD</vf:vertex-name><vf:start>2:00</vf:start><vf:end>2:03</vf:end></rdf:Description>"
			+ "<rdf:Description rdf:about=\"Assembly:BILLRUN\"><vf:vertex-class>Assembly</vf:vertex-class><vf:vertex-name>BILLRUN</vf:vertex-name><vf:start>2:02</vf:start><vf:end>2:04</vf:end></rdf:Description></rdf:RDF>");
		final Path xrt = dir.resolve("grid.xrt");
		// LoadModel runs first over the same model folder that the grid step then reads.
		Files.writeString(xrt, "<batch-definition version=\"1.0\" name=\"t\" id=\"t\" group=\"g\" root=\"" + dir + "\">"
			+ "<batch class=\"com.midadex.lang.cobol.tng.task.LoadModel\"><source root-directory=\"/model\" ext=\"rdf\"/><target root-directory=\"/loaded\" ext=\"txt\"/></batch>"
			+ "<batch class=\"com.midadex.lang.jcl.task.CaptureBatchSchedule\" new-group=\"true\"><source root-directory=\"/model\" ext=\"rdf\"/><target root-directory=\"/grid\" ext=\"html\"/></batch></batch-definition>");
		WorkflowRunner.main(new String[] { xrt.toString() });

		// BILLRUN starts while ZZLOAD still runs, so it takes the second column
		final String html = Files.readString(dir.resolve("grid/schedule.html")).replaceAll("\\s+", "");
		final String row = StringUtils.substringBetween(html, "<td>02:02</td>", "</tr>");
		assertTrue(row.matches("<td[^>]*>.*ZZLOAD</a></td><td[^>]*>.*BILLRUN</a></td>"), row);
		assertTrue(StringUtils.substringBetween(html, "<td>02:04</td>", "</tr>").matches("<td>&nbsp;</td><td[^>]*>.*BILLRUN</a></td>"));
		assertTrue(StringUtils.substringBetween(html, "<td>02:05</td>", "</tr>").equals("<td>&nbsp;</td><td>&nbsp;</td>"));
	}

	/**
	 * TECON91A creates G3.DAILY.EXTRACT and G3JOB2 reads it, so the two jobs share a data set. The
	 * expected output groups each job by its end time, together with its programs and data sets.
	 */
	@Test
	void findBlockerListsTheProgramsAndDataSetsOfTheJobsSharingADataSet() throws Exception
	{
		Files.createDirectories(dir.resolve("jobs"));
		Files.createDirectories(dir.resolve("model"));
		Files.writeString(dir.resolve("jobs/tecon91a.jcl"), "//TECON91A JOB (ACCT),CLASS=A\n//STEP1    EXEC PGM=G3PGM\n"
			+ "//OUT1     DD DSN=G3.DAILY.EXTRACT,DISP=(NEW,CATLG)\n");
		Files.writeString(dir.resolve("jobs/g3job2.jcl"), "//G3JOB2   JOB (ACCT),CLASS=A\n//STEP1    EXEC PGM=G3UPD\n"
			+ "//IN1      DD DSN=G3.DAILY.EXTRACT,DISP=SHR\n");
		// the schedule: a TOP above 1600 has FindBlocker list what can block the job; TECON91A roots its level walk
		Files.writeString(dir.resolve("model/schedule.rdf"), "<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" xmlns:vf=\"http://midadex.com/vertex#\">"
			+ "<rdf:Description rdf:about=\"Assembly:TECON91A\"><vf:vertex-class>Assembly</vf:vertex-class><vf:vertex-name>TECON91A</vf:vertex-name><vf:top>1700</vf:top><vf:end>0200</vf:end></rdf:Description>"
			+ "<rdf:Description rdf:about=\"Assembly:G3JOB2\"><vf:vertex-class>Assembly</vf:vertex-class><vf:vertex-name>G3JOB2</vf:vertex-name><vf:end>0300</vf:end></rdf:Description></rdf:RDF>");
		final Path xrt = dir.resolve("fb.xrt");
		Files.writeString(xrt, "<batch-definition version=\"1.0\" name=\"t\" id=\"t\" group=\"g\" root=\"" + dir + "\">"
			+ "<batch class=\"com.midadex.lang.cobol.tng.task.LoadModel\"><source root-directory=\"/model\" ext=\"rdf\"/><target root-directory=\"/loaded\" ext=\"txt\"/></batch>"
			+ "<batch class=\"com.midadex.lang.jcl.task.JclParser\"><source root-directory=\"/jobs\" ext=\"jcl\"/><target root-directory=\"/parsed\" ext=\"txt\"/>"
			+ "<parameter name=\"target-text\" value=\"clean/*.txt\"/><parameter name=\"target-path\" value=\"parsed/*.jclp\"/></batch>"
			+ "<batch class=\"com.midadex.lang.jcl.task.Tokenize\"><source root-directory=\"/parsed\" ext=\"jclp\"/><target root-directory=\"/tok\" ext=\"xml\"/></batch>"
			+ "<batch class=\"com.midadex.lang.jcl.task.Structure\"><source root-directory=\"/tok\" ext=\"xml\"/><target root-directory=\"/ast\" ext=\"xml\"/></batch>"
			+ "<batch class=\"com.midadex.lang.jcl.task.CaptureFilteredCRUD\"><source root-directory=\"/ast\" ext=\"xml\"/><target root-directory=\"/fcrud\" ext=\"graphml\"/></batch>"
			+ "<batch class=\"com.midadex.lang.jcl.task.FindBlocker\"><source root-directory=\"/model\" ext=\"rdf\"/><target root-directory=\"/blocker\" ext=\"txt\"/></batch></batch-definition>");
		// FindBlocker's result is read from standard output, so System.out is swapped for an
		// auto-flushing UTF-8 stream and decoded with the same charset.
		final PrintStream out = System.out;
		final ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true, StandardCharsets.UTF_8));
		try
		{
			WorkflowRunner.main(new String[] { xrt.toString() });
		}
		finally
		{
			// Restored in finally so that a failing run does not leave later tests writing into
			// this buffer.
			System.setOut(out);
		}

		// substringAfter gives an empty string when the marker is missing, so the startsWith check
		// then fails and prints what was captured.
		final String modules = StringUtils.substringAfter(log.toString(StandardCharsets.UTF_8), "Modules : ").replaceAll("\\s+", "");
		assertTrue(modules.startsWith("{\"0200\":{\"jobs\":[\"TECON91A\"],\"programs\":[\"G3PGM\"],\"dsns\":[\"G3.DAILY.EXTRACT\"]},"
			+ "\"0300\":{\"jobs\":[\"G3JOB2\"],\"programs\":[\"G3UPD\"],\"dsns\":[\"G3.DAILY.EXTRACT\"]}}"), modules);
	}
}
