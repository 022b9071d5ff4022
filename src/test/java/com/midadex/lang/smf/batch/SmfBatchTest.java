/*
 * Runs the SMF batch programs on small SMF files and checks the JSON, CSV, Elasticsearch bulk and
 * report files they write below a temporary folder. Before each test, setup opens a connection to
 * a MariaDB on localhost:3306; if that fails the test is skipped, and otherwise the smf.config
 * system property is pointed into the temporary folder. Scan tests feed a file built with
 * SmfSampleFile straight to a program's main. Database tests call populate, then reduction, then
 * an export, in that order, passing the scan configuration and the input file name.
 */
package com.midadex.lang.smf.batch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.enumeration.PrintStatus;
import com.midadex.lang.smf.DbHelper;
import com.midadex.lang.smf.SmfSampleFile;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The SMF programs on the sample of examples/smf, against the MariaDB that .ci/mariadb starts
 * (skipped when none runs): the record layouts come from BPI_DATA.SMF_TEMPLATES.
 */
class SmfBatchTest {
	/**
	 * Relative scan configuration used by the database tests; the usage report test writes a copy
	 * with the input folder and file name replaced instead of changing this file.
	 */
	private static final String CONFIG = "examples/smf/smf-scan.json";

	@TempDir
	Path dir;

	@BeforeEach
	void database() {
		// The connection only probes the server and is closed at once by try-with-resources; any
		// failure here, whether a missing driver, a refused login or no server, skips the test.
		try (Connection conn = DriverManager.getConnection("jdbc:mysql://localhost:3306/mysql", "dev", "<password>")) {
			// Set again in every test because each test gets its own TempDir; nothing resets the
			// property afterwards, so it stays set in the JVM.
			System.setProperty("smf.config", dir.resolve("config").toString());
		} catch (Exception e) {
			assumeTrue(false, "no MariaDB on localhost:3306: run .ci/mariadb");
		}
	}

	/**
	 * Creates in/ under the temporary folder and writes the standard sample there; the name
	 * matters because the programs name their outputs after it, as in
	 * results/json/smf-sample.bin.json and csv/smf-sample.bin.
	 */
	private Path sample() throws IOException {
		Path file = dir.resolve("in/smf-sample.bin");
		Files.createDirectories(file.getParent());
		return Files.write(file, SmfSampleFile.sample());
	}

	@Test
	void findSystemIdRdwCountsTheRecordsOfEachTypePerSystem() throws Exception {
		BatchSmfFindSystemIdRdw.main(new String[] { sample().toString() });
		String json = Files.readString(dir.resolve("results/json/smf-sample.bin.json")).replaceAll("\\s", "");
		// Whitespace is stripped first, so this fragment matches however the JSON is indented;
		// every record in the sample comes from system SYSA.
		assertTrue(json.contains("\"mapSidTypes\":{\"SYSA\":{\"30\":2,\"42\":2,\"70\":1,\"110\":2}}"), json);
	}

	@Test
	void theScansWithoutRdwKeepARecordWrittenBeforeTenPastMidnight() throws Exception {
		SmfSampleFile file = new SmfSampleFile();
		// Start and end are in seconds, as the 8 * 3600 below shows: 200 s is 00:03:20, before ten
		// past midnight, while the second record starts at 08:00:00.
		file.type30("EARLY001", "EPGM", "STEP1", "JOB00201", 200, 300, 10, 20, 5);
		file.type30("LATE0001", "LPGM", "STEP1", "JOB00202", 8 * 3600, 8 * 3600 + 750, 30, 40, 6);
		Path times = dir.resolve("in/times.bin");
		Files.createDirectories(times.getParent());
		Files.write(times, file.bytes());
		BatchSmfFindSystemId.main(new String[] { times.toString() });
		String json = Files.readString(dir.resolve("results/json/times.bin.json")).replaceAll("\\s", "");
		// Both records must be counted; if the early record were dropped, the count would read 1.
		assertTrue(json.contains("\"mapSidTypes\":{\"SYSA\":{\"30\":2}}"), json);
		BatchSmfExtractCsv.main(new String[] { times.toString() });
		List<String> identification = Files.readAllLines(dir.resolve("csv/times.bin/type30/3002_Type 30 Identification section.csv"));
		// Row 0 is the header, so row 1 is the first record, and it must be the early job.
		assertTrue(identification.get(1).startsWith("0,\"EARLY001\""), identification.toString());
	}

	@Test
	void extractCsvRdwWritesOneRowPerRecordAndSectionAndSkipsTypesWithoutTemplates() throws Exception {
		BatchSmfExtractCsvRdw.main(new String[] { sample().toString() });
		Path csv = dir.resolve("csv/smf-sample.bin");
		List<String> identification = Files.readAllLines(csv.resolve("type30/3002_Type 30 Identification section.csv"));
		// One header row plus one row for each of the two type 30 records counted in the scan
		// test.
		assertEquals(3, identification.size());
		assertTrue(identification.get(1).startsWith("0,\"PAYROLL1\",\"PAY010  \",\"STEP01  \",\"JOB00101\",\"08:00:00\""));
		List<String> dataSets = Files.readAllLines(csv.resolve("type42/4203_Type 42 Data set section.csv"));
		// Index 2 is the second data row; the data set name is matched only as a prefix because it
		// is blank-padded inside the quotes.
		assertTrue(dataSets.get(2).startsWith("3,\"PROD.PAYROLL.REPORT "), dataSets.get(2));
		assertTrue(dataSets.get(2).endsWith("\"NONVSAM \",\"VOL002\",\"1\",\"40\",\"40\",\"0\",\"40\",\"STANDARD\""));
		// The sample does hold a type 70 record, as the scan test counts, yet no folder is written
		// for that type.
		assertFalse(Files.exists(csv.resolve("type70")));
	}

	@Test
	void type30IsLoadedReducedAndWrittenAsElasticsearchBulk() throws Exception {
		// Populate takes the configuration first here, whereas SmfContentDbPopulate42 below takes
		// the file name first.
		SmfContentDbPopulate30.main(new String[] { CONFIG, "smf-sample.bin" });
		BatchReductType30.main(new String[] { CONFIG, "smf-sample.bin" });
		Path bulk = dir.resolve("es30.json");
		BatchElasticSearchType30.main(new String[] { CONFIG, bulk.toString() });
		List<String> lines = Files.readAllLines(bulk);
		assertEquals("{\"index\":{\"_index\":\"smf30\"}}", lines.get(0));
		assertTrue(lines.get(1).contains("\"job_start_hms\":\"05:59:55\",\"job_end_hms\":\"09:30:00\",\"job_name\":\"CICSPRD1\""));
		assertTrue(lines.get(4).contains("\"job_name\":\"PAYROLL1\""), lines.get(4));
		assertTrue(lines.get(4).contains("\"job_total_excp\":1250"), lines.get(4));
	}

	@Test
	void serializeDbWritesTheType30RowsToItsFixedPath() throws Exception {
		SmfContentDbPopulate30.main(new String[] { CONFIG, "smf-sample.bin" });
		BatchReductType30.main(new String[] { CONFIG, "smf-sample.bin" });
		// SerializeDb takes no arguments, so its input and output sit under this fixed folder
		// outside the TempDir: it reads json/load30.json and writes dat/TYPE_30.json, and nothing
		// here deletes them.
		Path home = Path.of("/Users/analyst/stand-alone/stand-alone-smf-elk");
		try {
			Files.createDirectories(home.resolve("dat"));
			Files.createDirectories(home.resolve("json"));
		} catch (IOException e) {
			// When the folder cannot be created, the test is skipped rather than failed.
			assumeTrue(false, "SerializeDb's fixed folder cannot be made: " + home);
		}
		// Points SerializeDb at the same local server that the setup probed.
		Files.writeString(home.resolve("json/load30.json"), "{\"userName\":\"dev\",\"password\":\"<password>\","
				+ "\"url\":\"jdbc:mysql://localhost:3306/mysql\",\"driver\":\"com.mysql.cj.jdbc.Driver\"}");
		SerializeDb.main(new String[0]);
		String json = Files.readString(home.resolve("dat/TYPE_30.json")).replaceAll("\\s", "");
		assertTrue(json.contains("\"SMF30JBN\":\"PAYROLL1\",\"SMF30STD\":\"Fri10.04.2026\",\"SMF30RST\":\"07:59:55\""), json);
		assertTrue(json.contains("\"SMF30JBN\":\"CICSPRD1\""), json);
	}

	@Test
	void type42IsLoadedReducedAndWrittenAsElasticsearchBulk() throws Exception {
		// unlike TYPE_30, the reduction adds to TYPE_42 without clearing it
		new DbHelper(ParamHelper.getParameters(null, CONFIG), new LocalLogger(PrintStatus.PASSIVE)).clearTable("BPI_DATA.TYPE_42");
		// Unlike the type 30 loader, this one takes the file name before the configuration.
		SmfContentDbPopulate42.main(new String[] { "smf-sample.bin", CONFIG });
		BatchReductType42.main(new String[] { CONFIG, "smf-sample.bin" });
		Path bulk = dir.resolve("es42.json");
		BatchElasticSearchType42.main(new String[] { CONFIG, bulk.toString() });
		List<String> lines = Files.readAllLines(bulk);
		// Exactly six lines are expected, which holds only because the table was emptied first.
		assertEquals(6, lines.size());
		assertEquals("{\"index\":{\"_index\":\"smf42\"}}", lines.get(0));
		assertTrue(lines.get(1).contains("\"dsn_name\":\"PROD.PAYROLL.MASTER "), lines.get(1));
		// The isVsam flag is true for the VSAM master file here and false for the report file
		// below, which the CSV test lists as NONVSAM.
		assertTrue(lines.get(1).contains("\"isVsam\":true,\"dsn_total_io\":1500,\"dsn_sequential_read\":1200,\"dsn_sequential_write\":300"));
		// the sample's data set sections carry no direct access counts
		assertTrue(lines.get(1).contains("\"dsn_direct_read\":0,\"dsn_direct_write\":0"), lines.get(1));
		assertTrue(lines.get(4).contains("\"dsn_name\":\"PROD.PAYROLL.REPORT ") && lines.get(4).contains("\"isVsam\":false"), lines.get(4));
	}

	@Test
	void theUsageReportGivesTheDurationAndTheTotalCpuOfEachJob() throws Exception {
		SmfSampleFile file = new SmfSampleFile();
		// CPU arguments come out in the report as hundredths of a second: 150000 becomes 00:25:00
		// and 6000 becomes 00:01:00, and for JOBB 60000 and 12000 become 00:10:00 and 00:02:00.
		file.type30("JOBA", "PGMA", "STEP1", "JOB00001", 8 * 3600, 8 * 3600 + 1800, 100, 150000, 6000);
		file.type30("JOBB", "PGMB", "STEP1", "JOB00002", 10 * 3600, 10 * 3600 + 2730, 200, 60000, 12000);
		file.type42("JOBA", "PROD.A.KSDS", "VSAM", "VOL001", 8 * 3600 + 60, 500, 400, 100);
		file.type42("JOBB", "PROD.B.KSDS", "VSAM", "VOL002", 10 * 3600 + 60, 700, 600, 100);
		Files.createDirectories(dir.resolve("in"));
		Files.write(dir.resolve("in/two.bin"), file.bytes());
		// Only the input folder and file name are changed, so the populate steps read two.bin
		// while the database and template settings stay as in the shared configuration.
		String config = Files.writeString(dir.resolve("scan.json"), Files.readString(Path.of(CONFIG))
				.replace("examples/smf/in", dir.resolve("in").toString()).replace("smf-sample.bin", "two.bin")).toString();
		new DbHelper(ParamHelper.getParameters(null, config), new LocalLogger(PrintStatus.PASSIVE)).clearTable("BPI_DATA.TYPE_42");
		SmfContentDbPopulate30.main(new String[] { config, "two.bin" });
		BatchReductType30.main(new String[] { config, "two.bin" });
		SmfContentDbPopulate42.main(new String[] { "two.bin", config });
		BatchReductType42.main(new String[] { config, "two.bin" });
		// the report saves its template back, so it runs on a copy
		Path template = Files.copy(Path.of("examples/smf/vsam-usage-template.xlsx"), dir.resolve("template.xlsx"));
		BatchGenerateUsageReport.main(new String[] { config, dir.resolve("usage.csv").toString(), template.toString() });
		String csv = Files.readString(dir.resolve("usage.csv"));
		// reader start to end (date and time), and TCB + SRB CPU: JOBA 25 + 1 minutes, JOBB 10 + 2
		assertTrue(csv.contains(",JOBA    ,") && csv.contains(",07:59:55,Fri 10.04.2026,08:30:00,00:30:05,00:25:00,00:01:00,") && csv.contains(",00:26:00,100"), csv);
		assertTrue(csv.contains(",JOBB    ,") && csv.contains(",09:59:55,Fri 10.04.2026,10:45:30,00:45:35,00:10:00,00:02:00,") && csv.contains(",00:12:00,200"), csv);
	}

	@Test
	void anArchiveStillBeingCopiedIsLoadedWhenItsCopyEnds() throws Exception {
		// Emptying TYPE_30 first means the PAYROLL1 found at the end must come from loading the
		// archive, not from an earlier test.
		new DbHelper(ParamHelper.getParameters(null, CONFIG), new LocalLogger(PrintStatus.PASSIVE)).clearTable("BPI_DATA.TYPE_30");
		Path incoming = Files.createDirectories(dir.resolve("incoming"));
		Path template = Files.copy(Path.of("examples/smf/vsam-usage-template.xlsx"), dir.resolve("template.xlsx"));
		// SmfElkLink keeps watching the folder, so it runs on its own thread until interrupted;
		// the IOException is wrapped because a Runnable cannot throw checked exceptions.
		Thread watch = new Thread(() -> {
			try {
				SmfElkLink.main(new String[] { incoming.toString(), CONFIG, template.toString() });
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		});
		// the archive comes in ten parts a third of a second apart, the watch starting after the first
		byte[] zip = Files.readAllBytes(Path.of("examples/smf/elk/LPAR1-0410.zip"));
		// Adding 1 makes ten writes cover the whole file: for example, 1005 bytes give parts of
		// 101, and Math.min cuts the last write to 96.
		int part = zip.length / 10 + 1;
		try (OutputStream os = Files.newOutputStream(incoming.resolve("LPAR1-0410.zip"))) {
			for (int at = 0; at < zip.length; at += part) {
				os.write(zip, at, Math.min(part, zip.length - at));
				// Flushing puts each part on disk before the pause, so the watcher sees a file
				// that keeps growing.
				os.flush();
				if (at == 0) {
					watch.start();
				}
				Thread.sleep(300);
			}
		}
		// done when the archive is moved and the watch waits for the next one
		for (int i = 0; i < 300 && (!Files.exists(dir.resolve("incoming-processed/LPAR1-0410.zip")) || watch.getState() != Thread.State.WAITING); i++) {
			Thread.sleep(100);
		}
		// The interrupt ends the watch, and the join is bounded to 10 s so a watcher that ignores
		// it cannot hang the test.
		watch.interrupt();
		watch.join(10000);
		Path bulk = dir.resolve("es30.json");
		BatchElasticSearchType30.main(new String[] { CONFIG, bulk.toString() });
		String json = Files.readString(bulk);
		assertTrue(json.contains("\"job_name\":\"PAYROLL1\""), json);
	}

	@Test
	void aZeroRecordLengthEndsTheRdwScan() throws Exception {
		// Files.write truncates by default, so the sample is replaced by 64 zero bytes and the
		// first record length read is zero.
		Path file = Files.write(sample(), new byte[64]);
		BatchSmfFindSystemIdRdw.main(new String[] { file.toString() });
		String json = Files.readString(dir.resolve("results/json/smf-sample.bin.json")).replaceAll("\\s", "");
		// The scan stops at once yet still writes its JSON, reporting zero hits.
		assertTrue(json.contains("\"hits\":0,"), json);
	}

	@Test
	void aMissingSourceFileStopsTheScan() {
		// The IOException for the missing file must escape main rather than be caught inside the
		// program.
		assertThrows(IOException.class,
				() -> BatchSmfFindSystemIdRdw.main(new String[] { dir.resolve("in/none.bin").toString() }));
	}
}
