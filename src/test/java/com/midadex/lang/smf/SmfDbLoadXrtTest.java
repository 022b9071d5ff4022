/*
 * Runs the SMF loading, reporting, graph and scan tasks against a local database and checks what
 * they store, print and write. Each database test first opens its own connection with open() and
 * is skipped through assumeTrue when none can be made; the Asm2Text test needs no database. Inputs
 * are either the examples' smf.xrt or records built with SmfSampleFile plus workflow definitions
 * written inline, run in-process through the tasks' main methods or WorkflowRunner.main. Results
 * are read back by SQL through rows(), from files under target or the temp directory, or from
 * captured standard output. Tests that load the scheduler drop BPI_DATA.SCHEDULER first, so its
 * rows come only from the current input.
 */
package com.midadex.lang.smf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.midadex.framework.smf.SmfDatabaseLoader;
import com.midadex.lang.smf.batch.BatchReductType30;
import com.midadex.lang.smf.batch.SmfContentDbPopulate30;
import com.midadex.lang.smf.batch.SmfContentDbPopulate42;
import com.midadex.runner.start.WorkflowRunner;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * examples/smf/smf.xrt loads the scheduler and CPU time exports into the MariaDB that .ci/mariadb
 * starts (skipped when none runs), the rows are read back, and it scans the SMF sample, loads a
 * record layout and draws the scheduler's path between the root cause analysis' fixed jobs.
 */
class SmfDbLoadXrtTest {
	@Test
	void schedulerCpuTimesAndLayoutsAreLoadedTheSampleScannedAndThePathDrawn() throws Exception {
		// open() returns null when no connection can be made; try-with-resources accepts a null
		// resource and skips closing it, which lets assumeTrue skip the test inside the block.
		try (Connection conn = open()) {
			assumeTrue(conn != null, "no MariaDB on localhost:3306: run .ci/mariadb");
			Statement stmt = conn.createStatement();
			// The example's SCHEDULER and SYSA tables are dropped and its type 89 layout rows
			// deleted, so the queries below only see what this run loads.
			stmt.executeUpdate("CREATE DATABASE IF NOT EXISTS BPI_DATA");
			stmt.executeUpdate("DROP TABLE IF EXISTS BPI_DATA.SCHEDULER");
			stmt.executeUpdate("DROP TABLE IF EXISTS BPI_DATA.SYSA");
			stmt.executeUpdate("DELETE FROM BPI_DATA.SMF_TEMPLATES WHERE RECORD_TYPE = 89");
			stmt.executeUpdate("DELETE FROM BPI_DATA.SMF_DESCRIPTIONS WHERE RECORD_TYPE = 89");

			// The example xrt is given as a path relative to the working directory, and its
			// outputs appear under target/smf-xrt.
			WorkflowRunner.main(new String[] { "examples/smf/smf.xrt" });

			// ORDER BY pk returns rows in load order; rows() joins each row's columns with single
			// spaces.
			assertEquals(List.of("SCHEDULER JOBA01 JOBB01 ID1", "SCHEDULER JOBB01 JOBC01 ID2",
					"SCHEDULER IT2DUMA1 PAYROLL1 ID3", "SCHEDULER PAYROLL1 BP2TFVA1 ID4"),
					rows(stmt, "SELECT FILE_NAME, JOB_NAME, TRGD_JOB, SCHEDULED_ID FROM BPI_DATA.SCHEDULER ORDER BY pk"));
			// the LPAR comes from the file name "LPAR 1 SYSA", the table from its rest; JOBB01's steps are not a number
			assertEquals(List.of("1 JOBA01 2024-03-01T10:10 12.2500", "1 JOBC01 2024-03-01T10:25 1.5000"),
					rows(stmt, "SELECT LPAR, KEY_JOB, END, CPU_TIME FROM BPI_DATA.SYSA ORDER BY pk"));
			// the scan task reads the sample's records through the layouts of BPI_DATA.SMF_TEMPLATES
			String scan = Files.readString(Path.of("target/smf-xrt/scan/smf-sample0.txt"));
			// The scanned field is printed with its name padded to a fixed width, then its value
			// as hex and a bracketed form.
			assertTrue(scan.contains(": SMF110DTE  : 0126100F [Fri 10.04.2026]"), scan);
			// the layout file 89_usage.txt: a section title found or added, its fields below it
			assertEquals(List.of("SMF89UOF 28 BINARY -1 Type 89 Header and self-defining section",
					"SMF89UPN 0 EBCDIC null Type 89 Usage data section (SubType:SMF89STY)"),
					rows(stmt, "SELECT T.VAR_NAME, T.VAR_OFFSET, T.VAR_TYPE, T.SUB_DESC_KEY, D.DESCRIPTION FROM BPI_DATA.SMF_TEMPLATES T"
							+ " JOIN BPI_DATA.SMF_DESCRIPTIONS D ON D.PK = T.DESC_KEY WHERE T.VAR_NAME IN ('SMF89UOF', 'SMF89UPN') ORDER BY T.PK"));
			// Job nodes are named "Assembly:<job>"; the two edges follow the chain IT2DUMA1,
			// PAYROLL1, BP2TFVA1 that the SCHEDULER rows ID3 and ID4 load.
			String graph = Files.readString(Path.of("target/smf-xrt/rca/smf-sample.graphml"));
			assertTrue(graph.contains("<edge source=\"Assembly:IT2DUMA1\" target=\"Assembly:PAYROLL1\">")
					&& graph.contains("<edge source=\"Assembly:PAYROLL1\" target=\"Assembly:BP2TFVA1\">"), graph);
		}
	}

	/**
	 * Own input through the SMF tasks: two type 30 jobs and two type 42 data sets of 04.02.2020 in
	 * MariaDB, a scheduler with a branch off the bounded path, a file whose one type 110 record is last.
	 */
	@Test
	void mipsMapDsnGroupBoundedPathAndScanCarryTheirInput(@TempDir Path dir) throws Exception {
		try (Connection conn = open()) {
			assumeTrue(conn != null, "no MariaDB on localhost:3306: run .ci/mariadb");
			conn.createStatement().executeUpdate("DROP TABLE IF EXISTS BPI_DATA.SCHEDULER");
			Files.createDirectories(dir.resolve("in"));
			Files.createDirectories(dir.resolve("sched"));
			Files.createDirectories(dir.resolve("scan-in"));
			// Files.writeString returns the path written, whose text is the configuration argument
			// of each main method below; fullPath points the readers at the in folder, where
			// jobs.bin and dsn.bin are written.
			String config = Files.writeString(dir.resolve("scan.json"), "{\"userName\":\"dev\",\"password\":\"<password>\",\"url\":\"jdbc:mysql://localhost:3306/mysql\","
					+ "\"driver\":\"com.mysql.jdbc.Driver\",\"fullPath\":\"" + dir.resolve("in") + "\",\"targetFilePath\":\"" + dir.resolve("out/smf") + "\",\"typeFilter\":\"\",\"jobFilter\":\"\",\"dsnFilter\":\"\",\"threshold\":100}").toString();
			SmfSampleFile file = new SmfSampleFile();
			file.type30("EARLY001", "EPGM", "STEP1", "JOB00201", 200, 300, 10, 20, 5);
			// The second job starts at 8 * 3600 = 28800 seconds into the day, well after the
			// first.
			file.type30("LATE0001", "LPGM", "STEP1", "JOB00202", 8 * 3600, 8 * 3600 + 750, 30, 40, 6);
			Files.write(dir.resolve("in/jobs.bin"), file.bytes());
			// Both type 30 programs take the configuration first and the file name second, reading
			// the file from the configured fullPath folder.
			SmfContentDbPopulate30.main(new String[] { config, "jobs.bin" });
			BatchReductType30.main(new String[] { config, "jobs.bin" });
			file = new SmfSampleFile();
			file.type42("JOBV0001", "TEST.VSAM.KSDS", "VSAM", "VOL101", 9 * 3600, 2500, 2000, 500);
			file.type42("JOBV0002", "TEST.VSAM.ESDS", "VSAM", "VOL102", 9 * 3600 + 60, 1800, 1700, 100);
			// The records are wrapped so single bytes can be overwritten in place before writing.
			ByteBuffer dsn = ByteBuffer.wrap(file.bytes());
			// The same four bytes go to offsets 10 and 64, and again to those offsets 156 bytes
			// further on.
			for (int at : new int[] { 10, 64, 156 + 10, 156 + 64 }) {
				dsn.put(at, new byte[] { 0x01, 0x20, 0x03, 0x5F });
			}
			Files.write(dir.resolve("in/dsn.bin"), dsn.array());
			// This loader takes the file name first and the configuration second, the reverse of
			// the type 30 programs.
			SmfContentDbPopulate42.main(new String[] { "dsn.bin", config });
			file = new SmfSampleFile();
			file.type42("JOBS0001", "TEST.SCAN.DATA", "VSAM", "VOL201", 7 * 3600, 300, 200, 100);
			// The type 110 record is written after the type 42 one, so it is the file's last
			// record.
			file.type110("CICSTST1", "TRN1", "USER1", "PGM00001", 12, 3, 140, "TRN2", "USER2", "PGM00002", 30, 9, 75);
			Files.write(dir.resolve("scan-in/last110.bin"), file.bytes());
			// The first line is a title and the second the header; EARLY001 triggers LATE0001, and
			// BCMIPGDD triggers both OFFPATH1 and BCMIPR6D, which gives the path test its branch.
			Files.writeString(dir.resolve("sched/SCHEDULER.csv"), "Scheduler export\nJOB NAME,JID,TRGD JOB,TRGD BY,SUCC JOB,RQMT JOB,SCHD ID JOB,SCHEDULED ID,TRIGGERED BY DATASET,DATASET REQUIREMENT\n"
					+ "EARLY001,J1,LATE0001,,LATE0001,,S1,ID1,,\nBCMIPGDD,J2,OFFPATH1,,OFFPATH1,,S2,ID2,,\nBCMIPGDD,J3,BCMIPR6D,,BCMIPR6D,,S3,ID3,,\n");
			// Connection parameters shared by every batch; the password's angle brackets are
			// written as XML entities because the value sits in an attribute.
			String db = "<parameter name=\"driver\" value=\"com.mysql.cj.jdbc.Driver\"/><parameter name=\"url\" value=\"jdbc:mysql://localhost:3306/mysql\"/>"
					+ "<parameter name=\"user\" value=\"dev\"/><parameter name=\"password\" value=\"&lt;password&gt;\"/>";
			// Five batches run in order: scheduler load, CPU profile map, type 42 grouping, graphs
			// with an extra target-graphml-3 pattern for the path, and the content scan with empty
			// filters.
			Path xrt = Files.writeString(dir.resolve("smf.xrt"), "<batch-definition version=\"1.0\" name=\"t\" id=\"t\" group=\"g\" root=\"" + dir + "\">"
					+ "<batch class=\"com.midadex.lang.smf.DbLoadScheduler\"><source root-directory=\"/sched\" ext=\"csv\"/><target root-directory=\"/out/scheduler\" ext=\"txt\"/>" + db + "</batch>"
					+ "<batch class=\"com.midadex.lang.smf.task.BuildMipsMap\"><source root-directory=\"/sched\" ext=\"csv\"/><target root-directory=\"/out/mips\" ext=\"json\"/>" + db + "</batch>"
					+ "<batch class=\"com.midadex.lang.smf.task.GroupSmf42Dsn\"><source root-directory=\"/sched\" ext=\"csv\"/><target root-directory=\"/out/group\" ext=\"txt\"/>" + db + "</batch>"
					+ "<batch class=\"com.midadex.lang.smf.DbBuildGraphs\"><source root-directory=\"/sched\" ext=\"csv\"/><target root-directory=\"/out/graphs\" ext=\"txt\"/>" + db
					+ "<parameter name=\"target-graphml-3\" value=\"" + dir + "/out/graphs/*-path.graphml\"/></batch>"
					+ "<batch class=\"com.midadex.lang.smf.task.SmfContentScan\"><source root-directory=\"/scan-in\" ext=\"bin\"/><target root-directory=\"/out/scan\" ext=\"txt\"/>" + db
					+ "<parameter name=\"type-filter\" value=\"\"/><parameter name=\"dsn-filter\" value=\"\"/><parameter name=\"job-filter\" value=\"\"/><parameter name=\"threshold\" value=\"100\"/></batch></batch-definition>");

			// Standard output is captured because the grouping's JSON is checked from what it
			// prints; the finally block restores the console stream even when the run throws.
			PrintStream stdout = System.out;
			ByteArrayOutputStream log = new ByteArrayOutputStream();
			System.setOut(new PrintStream(log, true));
			try {
				WorkflowRunner.main(new String[] { xrt.toString() });
			} finally {
				System.setOut(stdout);
			}

			// one row per hour, "00" to "23"; EARLY001 ran from 00:03:15 to 00:05:00
			List<String> profile = Files.readAllLines(dir.resolve("out/profile/10.04.2026_cpu-profile.csv"));
			assertEquals(24, profile.size());
			// Each line is hour, CPU and EXCP, the two measures the next test's totals confirm.
			assertEquals("00,0.25,10", profile.get(0));
			// the 22 columns of the group's SELECT, for both data sets of 04.02.2020
			assertTrue(log.toString().replaceAll("\\s", "").contains("\"SMF42DSNAM\":{\"dataString\":[\"TEST.VSAM.ESDS\",\"TEST.VSAM.KSDS\"]}"), log.toString());
			// the bounded path holds BCMIPGDD and BCMIPR6D, not the branch off it
			String path = Files.readString(dir.resolve("out/graphs/SCHEDULER-path.graphml"));
			// The path holds the edge BCMIPGDD to BCMIPR6D and an edge from the cluster node
			// "Primary Path" to BCMIPR6D.
			assertTrue(path.contains("<edge source=\"Assembly:BCMIPGDD\" target=\"Assembly:BCMIPR6D\">") && path.contains("<edge source=\"Cluster:Primary Path\" target=\"Assembly:BCMIPR6D\">"), path);
			assertFalse(path.contains("OFFPATH1"), path);
			// The scan's output for last110.bin is named last1100.txt.
			String scan = Files.readString(dir.resolve("out/scan/last1100.txt"));
			// Both records are reported: the type 42 data set name here and CICSTST1 of the type
			// 110 record, the file's last, below.
			assertTrue(scan.contains(": SMF42DSNAM : TEST.SCAN.DATA"), scan);
			assertTrue(scan.contains(": SMFMNAPL   : CICSTST1"), scan);
		}
	}

	/**
	 * The hourly CPU profile of BuildMipsMap: a scheduled job from 10:30 to 12:30 shares its CPU and
	 * EXCP out over the three hours it touches, adding up to its totals.
	 */
	@Test
	void cpuProfileSharesAJobOverTheHoursItRuns(@TempDir Path dir) throws Exception {
		try (Connection conn = open()) {
			assumeTrue(conn != null, "no MariaDB on localhost:3306: run .ci/mariadb");
			conn.createStatement().executeUpdate("DROP TABLE IF EXISTS BPI_DATA.SCHEDULER");
			Files.createDirectories(dir.resolve("in"));
			Files.createDirectories(dir.resolve("sched"));
			String config = Files.writeString(dir.resolve("scan.json"), "{\"userName\":\"dev\",\"password\":\"<password>\",\"url\":\"jdbc:mysql://localhost:3306/mysql\","
					+ "\"driver\":\"com.mysql.jdbc.Driver\",\"fullPath\":\"" + dir.resolve("in") + "\",\"targetFilePath\":\"" + dir.resolve("out/smf") + "\",\"typeFilter\":\"\",\"jobFilter\":\"\",\"dsnFilter\":\"\",\"threshold\":100}").toString();
			SmfSampleFile file = new SmfSampleFile();
			// 10 * 3600 + 1800 = 37800 seconds is 10:30 and 12 * 3600 + 1800 = 45000 is 12:30, the
			// run described above.
			file.type30("CROSS001", "CPGM", "STEP1", "JOB00301", 10 * 3600 + 1800, 12 * 3600 + 1800, 30, 600, 0);
			Files.write(dir.resolve("in/cross.bin"), file.bytes());
			SmfContentDbPopulate30.main(new String[] { config, "cross.bin" });
			BatchReductType30.main(new String[] { config, "cross.bin" });
			Files.writeString(dir.resolve("sched/SCHEDULER.csv"), "Scheduler export\nJOB NAME,JID,TRGD JOB,TRGD BY,SUCC JOB,RQMT JOB,SCHD ID JOB,SCHEDULED ID,TRIGGERED BY DATASET,DATASET REQUIREMENT\n"
					+ "CROSS001,J1,,,,,S1,ID1,,\n");
			String db = "<parameter name=\"driver\" value=\"com.mysql.cj.jdbc.Driver\"/><parameter name=\"url\" value=\"jdbc:mysql://localhost:3306/mysql\"/>"
					+ "<parameter name=\"user\" value=\"dev\"/><parameter name=\"password\" value=\"&lt;password&gt;\"/>";
			Path xrt = Files.writeString(dir.resolve("smf.xrt"), "<batch-definition version=\"1.0\" name=\"t\" id=\"t\" group=\"g\" root=\"" + dir + "\">"
					+ "<batch class=\"com.midadex.lang.smf.DbLoadScheduler\"><source root-directory=\"/sched\" ext=\"csv\"/><target root-directory=\"/out/scheduler\" ext=\"txt\"/>" + db + "</batch>"
					+ "<batch class=\"com.midadex.lang.smf.task.BuildMipsMap\"><source root-directory=\"/sched\" ext=\"csv\"/><target root-directory=\"/out/mips\" ext=\"json\"/>" + db + "</batch></batch-definition>");

			WorkflowRunner.main(new String[] { xrt.toString() });

			List<String> profile = Files.readAllLines(dir.resolve("out/profile/10.04.2026_cpu-profile.csv"));
			// subList(9, 14) takes the lines for hours 09 to 13: hours 10, 11 and 12 each get 2.0
			// CPU and 10 EXCP, an equal third of 6.0 and 30, and 09 and 13 stay at zero.
			assertEquals(List.of("09,0.0,0", "10,2.0,10", "11,2.0,10", "12,2.0,10", "13,0.0,0"), profile.subList(9, 14));
		}
	}

	/**
	 * Own input through the SMF graph: two type 42 records of two jobs on one data set.
	 */
	@Test
	void theSmfGraphLinksTheJobsThatShareADataSet(@TempDir Path dir) throws Exception {
		try (Connection conn = open()) {
			assumeTrue(conn != null, "no MariaDB on localhost:3306: run .ci/mariadb");
			Files.createDirectories(dir.resolve("in"));
			SmfSampleFile file = new SmfSampleFile();
			// Both jobs carry the same data set name and volume, starting 60 seconds apart.
			file.type42("JOBG0001", "TEST.SHARED.DATA", "VSAM", "VOL301", 9 * 3600, 300, 200, 100);
			file.type42("JOBG0002", "TEST.SHARED.DATA", "VSAM", "VOL301", 9 * 3600 + 60, 300, 200, 100);
			Files.write(dir.resolve("in/dsn.bin"), file.bytes());
			Path xrt = Files.writeString(dir.resolve("graph.xrt"), "<batch-definition version=\"1.0\" name=\"t\" id=\"t\" group=\"g\" root=\"" + dir + "\">"
					+ "<batch class=\"com.midadex.lang.smf.task.GenerateSmfGraph\"><source root-directory=\"/in\" ext=\"bin\"/><target root-directory=\"/out/graph\" ext=\"graphml\"/>"
					+ "<parameter name=\"driver\" value=\"com.mysql.cj.jdbc.Driver\"/><parameter name=\"url\" value=\"jdbc:mysql://localhost:3306/mysql\"/>"
					+ "<parameter name=\"user\" value=\"dev\"/><parameter name=\"password\" value=\"&lt;password&gt;\"/></batch></batch-definition>");

			WorkflowRunner.main(new String[] { xrt.toString() });

			// The graph is written to a file named dsn under the target directory, with no
			// extension.
			String graph = Files.readString(dir.resolve("out/graph/dsn"));
			// Each job links to the data set node "Compoundtype:<name>", so the shared data set
			// joins the two jobs.
			assertTrue(graph.contains("<edge source=\"Assembly:JOBG0001\" target=\"Compoundtype:TEST.SHARED.DATA\">")
					&& graph.contains("<edge source=\"Assembly:JOBG0002\" target=\"Compoundtype:TEST.SHARED.DATA\">"), graph);
		}
	}

	/**
	 * The table loaders connect with the account of the smf.user, smf.password and smf.url settings.
	 */
	@Test
	void theTableLoadersConnectWithTheAccountOfTheSettings() throws Exception {
		try (Connection conn = open()) {
			assumeTrue(conn != null, "no MariaDB on localhost:3306: run .ci/mariadb");
			// A wrong smf.password must make both loaders fail to connect, showing they take the
			// password from this property; the finally block clears it so later tests use the
			// normal account.
			System.setProperty("smf.password", "not-the-password");
			try {
				// The SQLException is expected from the constructors themselves, so both loaders
				// connect while being built.
				assertThrows(SQLException.class, () -> new DatabaseLoader("BPI_DATA", null, "SCHEDULER"));
				assertThrows(SQLException.class, () -> new SmfDatabaseLoader("BPI_DATA", null, "SCHEDULER"));
			} finally {
				System.clearProperty("smf.password");
			}
		}
	}

	/**
	 * The type 42 workbook of GeneratedbSmfReport goes to each source file's target, with its
	 * template left as it was for the next file.
	 */
	@Test
	void theDbReportIsWrittenToTheTargetOfEachFile(@TempDir Path dir) throws Exception {
		try (Connection conn = open()) {
			assumeTrue(conn != null, "no MariaDB on localhost:3306: run .ci/mariadb");
			Files.createDirectories(dir.resolve("in"));
			// Two identical sample files give two target workbooks from the same template.
			Files.write(dir.resolve("in/a.bin"), SmfSampleFile.sample());
			Files.write(dir.resolve("in/b.bin"), SmfSampleFile.sample());
			// The template has one sheet, "Layout", whose row 1, cell 0 names the field
			// SMF42DSNAM.
			try (XSSFWorkbook layout = new XSSFWorkbook(); OutputStream os = Files.newOutputStream(dir.resolve("layout.xlsx"))) {
				XSSFRow names = layout.createSheet("Layout").createRow(1);
				names.createCell(0).setCellValue("SMF42DSNAM");
				layout.write(os);
			}
			Path xrt = Files.writeString(dir.resolve("report.xrt"), "<batch-definition version=\"1.0\" name=\"t\" id=\"t\" group=\"g\" root=\"" + dir + "\">"
					+ "<batch class=\"com.midadex.lang.smf.task.GeneratedbSmfReport\"><source root-directory=\"/in\" ext=\"bin\"/><target root-directory=\"/out/report\" ext=\"xlsx\"/>"
					+ "<parameter name=\"driver\" value=\"com.mysql.cj.jdbc.Driver\"/><parameter name=\"url\" value=\"jdbc:mysql://localhost:3306/mysql\"/>"
					+ "<parameter name=\"user\" value=\"dev\"/><parameter name=\"password\" value=\"&lt;password&gt;\"/>"
					+ "<parameter name=\"template-path\" value=\"" + dir.resolve("layout.xlsx") + "\"/></batch></batch-definition>");

			WorkflowRunner.main(new String[] { xrt.toString() });

			for (String name : List.of("a", "b")) {
				try (XSSFWorkbook report = new XSSFWorkbook(dir.resolve("out/report/" + name + ".xlsx").toFile())) {
					// The template's own sheet comes first, then the three sheets the report adds,
					// in the same order for both files.
					assertEquals(List.of("Layout", "Summary", "Details", "Template"), List.of(report.getSheetName(0), report.getSheetName(1), report.getSheetName(2), report.getSheetName(3)));
				}
			}
		}
	}

	/**
	 * Asm2Text's field table of a layout with two field lines below its title: a row for each.
	 */
	@Test
	void theFieldTableHoldsTheLastFieldToo(@TempDir Path dir) throws Exception {
		Files.createDirectories(dir.resolve("in"));
		// One title line framed by asterisk lines, then two field lines, each with displacement,
		// length and type.
		Files.writeString(dir.resolve("in/type30.asm"), "******************************************************\n* Type 30 header section\n"
				+ "******************************************************\nSMF30LEN DISP(0) LEN(2) TYPE(B) Record length\nSMF30SEG DISP(2) LEN(2) TYPE(B) Segment descriptor\n");
		Path xrt = Files.writeString(dir.resolve("asm.xrt"), "<batch-definition version=\"1.0\" name=\"t\" id=\"t\" group=\"g\" root=\"" + dir + "\">"
				+ "<batch class=\"com.midadex.lang.smf.task.Asm2Text\"><source root-directory=\"/in\" ext=\"asm\"/><target root-directory=\"/out\" ext=\"txt\"/></batch></batch-definition>");

		WorkflowRunner.main(new String[] { xrt.toString() });

		List<String> table = Files.readAllLines(dir.resolve("out/type30.txt"));
		// Field-table rows start with " | ", so a count of 2 means both SMF30LEN and SMF30SEG are
		// there.
		assertEquals(2, table.stream().filter(row -> row.startsWith(" | ")).count(), table.toString());
	}

	/**
	 * Any failure, such as a missing driver or a refused connection, gives null instead of an
	 * exception, which the tests turn into a skip.
	 */
	private static Connection open() {
		try {
			return DriverManager.getConnection("jdbc:mysql://localhost:3306/mysql", "dev", "<db-password>");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Each column becomes text through String.valueOf, so SQL NULL turns into "null", as in the
	 * SUB_DESC_KEY of the SMF89UPN row checked above; each row's columns are joined with single
	 * spaces.
	 */
	private static List<String> rows(Statement stmt, String sql) throws Exception {
		List<String> rows = new ArrayList<>();
		ResultSet rs = stmt.executeQuery(sql);
		while (rs.next()) {
			List<String> row = new ArrayList<>();
			for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++) {
				row.add(String.valueOf(rs.getObject(c)));
			}
			rows.add(String.join(" ", row));
		}
		return rows;
	}
}
