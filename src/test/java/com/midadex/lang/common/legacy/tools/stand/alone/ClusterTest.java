/*
 * Checks that Cluster places each source file, as a .egl file, into a folder named after the
 * cluster a spreadsheet assigns to it. Files the sheet does not list go under unclustered.
 */
package com.midadex.lang.common.legacy.tools.stand.alone;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.lang.common.legacy.tools.stand.alone.inventory.Cluster;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClusterTest
{
	@Test
	void filesGoToTheFolderOfTheirClusterAndTheOthersToUnclustered(@TempDir final Path root) throws Exception
	{
		Files.createDirectories(root.resolve("src"));
		Files.write(root.resolve("src/PAY.cbl"), "PAY\n".getBytes(StandardCharsets.UTF_8));
		Files.write(root.resolve("src/MISC.cbl"), "MISC\n".getBytes(StandardCharsets.UTF_8));
		// The lookup sheet has a header row and one data row mapping program PAY to cluster
		// payroll. MISC is absent from it.
		try (XSSFWorkbook workbook = new XSSFWorkbook(); OutputStream out = Files.newOutputStream(root.resolve("lookup.xlsx")))
		{
			final XSSFSheet sheet = workbook.createSheet("Sheet1");
			final String[][] rows = { { "Program", "Cluster" }, { "PAY", "payroll" } };
			for (int ix = 0; ix < rows.length; ix++)
			{
				final XSSFRow row = sheet.createRow(ix);
				row.createCell(0).setCellValue(rows[ix][0]);
				row.createCell(1).setCellValue(rows[ix][1]);
			}
			workbook.write(out);
		}

		new Cluster(new ConfigContainer(new String[] { "root=" + root, "project-root=out", "source-root=src/*.*",
			"source-excel-cluster-lookup-xlsx=lookup.xlsx" })).execute();

		// PAY.cbl is expected as payroll/PAY.egl and MISC.cbl as unclustered/MISC.egl.
		assertTrue(Files.isRegularFile(root.resolve("out/payroll/PAY.egl")));
		assertTrue(Files.isRegularFile(root.resolve("out/unclustered/MISC.egl")));
	}
}
