package com.midadex.lang.smf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.midadex.runner.start.WorkflowRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * examples/smf/smf.xrt loads the scheduler and CPU time exports into the MariaDB that .ci/mariadb
 * starts (skipped when none runs), the rows are read back, and it scans the SMF sample, loads a
 * record layout and draws the scheduler's path between the root cause analysis' fixed jobs.
 */
class SmfDbLoadXrtTest {
	@Test
	void schedulerCpuTimesAndLayoutsAreLoadedTheSampleScannedAndThePathDrawn() throws Exception {
		try (Connection conn = open()) {
			assumeTrue(conn != null, "no MariaDB on localhost:3306: run .ci/mariadb");
			Statement stmt = conn.createStatement();
			stmt.executeUpdate("CREATE DATABASE IF NOT EXISTS BPI_DATA");
			stmt.executeUpdate("DROP TABLE IF EXISTS BPI_DATA.SCHEDULER");
			stmt.executeUpdate("DROP TABLE IF EXISTS BPI_DATA.SYSA");
			stmt.executeUpdate("DELETE FROM BPI_DATA.SMF_TEMPLATES WHERE RECORD_TYPE = 89");
			stmt.executeUpdate("DELETE FROM BPI_DATA.SMF_DESCRIPTIONS WHERE RECORD_TYPE = 89");

			WorkflowRunner.main(new String[] { "examples/smf/smf.xrt" });

			assertEquals(List.of("SCHEDULER JOBA01 JOBB01 ID1", "SCHEDULER JOBB01 JOBC01 ID2",
					"SCHEDULER IT2DUMA1 PAYROLL1 ID3", "SCHEDULER PAYROLL1 BP2TFVA1 ID4"),
					rows(stmt, "SELECT FILE_NAME, JOB_NAME, TRGD_JOB, SCHEDULED_ID FROM BPI_DATA.SCHEDULER ORDER BY pk"));
			// the LPAR comes from the file name "LPAR 1 SYSA", the table from its rest; JOBB01's steps are not a number
			assertEquals(List.of("1 JOBA01 2024-03-01T10:10 12.2500", "1 JOBC01 2024-03-01T10:25 1.5000"),
					rows(stmt, "SELECT LPAR, KEY_JOB, END, CPU_TIME FROM BPI_DATA.SYSA ORDER BY pk"));
			// the scan task reads the sample's records through the layouts of BPI_DATA.SMF_TEMPLATES
			String scan = Files.readString(Path.of("target/smf-xrt/scan/smf-sample0.txt"));
			assertTrue(scan.contains(": SMF110DTE  : 0126100F [Fri 10.04.2026]"), scan);
			// the layout file 89_usage.txt: a section title found or added, its fields below it
			assertEquals(List.of("SMF89UOF 28 BINARY -1 Type 89 Header and self-defining section",
					"SMF89UPN 0 EBCDIC null Type 89 Usage data section (SubType:SMF89STY)"),
					rows(stmt, "SELECT T.VAR_NAME, T.VAR_OFFSET, T.VAR_TYPE, T.SUB_DESC_KEY, D.DESCRIPTION FROM BPI_DATA.SMF_TEMPLATES T"
							+ " JOIN BPI_DATA.SMF_DESCRIPTIONS D ON D.PK = T.DESC_KEY WHERE T.VAR_NAME IN ('SMF89UOF', 'SMF89UPN') ORDER BY T.PK"));
			String graph = Files.readString(Path.of("target/smf-xrt/rca/smf-sample.graphml"));
			assertTrue(graph.contains("<edge source=\"Assembly:IT2DUMA1\" target=\"Assembly:PAYROLL1\">")
					&& graph.contains("<edge source=\"Assembly:PAYROLL1\" target=\"Assembly:BP2TFVA1\">"), graph);
		}
	}

	private static Connection open() {
		try {
			return DriverManager.getConnection("jdbc:mysql://localhost:3306/mysql", "dev", "<db-password>");
		} catch (Exception e) {
			return null;
		}
	}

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
