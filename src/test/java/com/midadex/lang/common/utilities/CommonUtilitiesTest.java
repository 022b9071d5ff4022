/*
 * Drives CommonUtilities steps over small hand-written workspaces in a temporary folder and checks
 * what each step writes below the out project. The workspace helper lays down a rule (.brl), a
 * variable file (.var) and a rule flow (.rfl) linked through uuid elements. The tests cover the
 * reference scans with the generated emitter, the ODM metadata, project and XOM steps, and three
 * single steps on a log, a call graph and an assignment tree.
 */
package com.midadex.lang.common.utilities;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.framework.standalone.ConfigContainer;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommonUtilitiesTest
{
	private static void write(final Path file, final String text) throws Exception
	{
		// Parents are created first so that nested paths such as the Rule Designer folders can be
		// written in one call.
		Files.createDirectories(file.getParent());
		Files.write(file, text.getBytes(StandardCharsets.UTF_8));
	}

	private static String read(final Path file) throws Exception
	{
		return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
	}

	/** the workspace is a folder below the temporary one: the emitters go to ../business-rules by default */
	private static void run(final Path root, final String... args) throws Exception
	{
		// root and project-root take the first two slots, and System.arraycopy puts the caller's
		// arguments after them; two extra arguments give an array of four.
		final String[] all = new String[args.length + 2];
		all[0] = "root=" + root;
		all[1] = "project-root=out";
		System.arraycopy(args, 0, all, 2, args.length);
		new CommonUtilities(new ConfigContainer(all)).execute();
	}

	private static void workspace(final Path root) throws Exception
	{
		// CheckAge.brl carries uuid u-1 and refers to u-2, the uuid of customer.var. main.rfl
		// carries u-3, refers to u-1 in its task and also contains the plain name CheckAge.
		write(root.resolve("source/out/Rule Designer/Rule Project/CheckAge.brl"), "<brl><uuid>u-1</uuid><ref>u-2</ref></brl>");
		write(root.resolve("source/out/Rule Designer/Rule Project/customer.var"), "<var><uuid>u-2</uuid></var>");
		write(root.resolve("source/out/Rule Designer/Rule Flow Project/main.rfl"), "<rfl><uuid>u-3</uuid><task ref=\"u-1\"/>CheckAge</rfl>");
	}

	@Test
	void theDefaultStepFindsWhichFileReferencesWhichThroughUuidsAndFileNames(@TempDir final Path dir) throws Exception
	{
		final Path root = dir.resolve("ws");
		workspace(root);
		run(root, "parameter-run-single-step=DEFAULT", "target-generated-odm-base-java=gen/java/odm/ODMEmitterBase.java",
			"target-generated-odm-brl-java=gen/java/odm/ODMEmitterBrl.java");

		// The uuid scan should link main.rfl to CheckAge.brl through u-1, and CheckAge.brl to
		// customer.var through u-2. The file name scan finds CheckAge by the name written inside
		// main.rfl.
		final String uuid = read(root.resolve("out/uuid-scan-path/uuid-scan-reference-only-path.graphml"));
		assertTrue(uuid.contains("source=\"Module:Rule Flow Project/main.rfl\" target=\"Module:Rule Project/CheckAge.brl\""), uuid);
		assertTrue(uuid.contains("source=\"Module:Rule Project/CheckAge.brl\" target=\"Module:Rule Project/customer.var\""), uuid);
		assertTrue(read(root.resolve("out/file-name-scan-path/file-name-scan-reference-path.rdf")).contains("Resource:CheckAge"));
		// The generated BRL emitter is in package odm, matching the odm folder of its target path.
		// It embeds the text of CheckAge.brl but not of the .var file.
		final String brl = read(root.resolve("gen/java/odm/ODMEmitterBrl.java"));
		assertTrue(brl.contains("package odm;") && brl.contains("{ \"Rule Project/CheckAge.brl\", \"<brl>"), brl);
		assertFalse(brl.contains("customer.var"), brl);
	}

	@Test
	void theOdmStepsBuildTheXomOfTheCatalogVariablesFoundInTheDatabaseStructure(@TempDir final Path dir) throws Exception
	{
		final Path root = dir.resolve("ws");
		workspace(root);
		// The database structure has one entity CUSTOMER with fields AGE and STAMP, while the
		// verbalisation sheet lists only age, of type int.
		write(root.resolve("db.rdf"), "<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" xmlns:vf=\"http://midadex.com/vertex#\">"
			+ "<rdf:Description rdf:about=\"Entity:CUSTOMER\"><vf:vertex-class>Entity</vf:vertex-class><vf:vertex-name>CUSTOMER</vf:vertex-name>"
			+ "<vf:contains rdf:resource=\"Field:AGE\"/><vf:contains rdf:resource=\"Field:STAMP\"/></rdf:Description></rdf:RDF>");
		Files.createDirectories(root.resolve("source/out/variable-verbalisation"));
		try (XSSFWorkbook workbook = new XSSFWorkbook(); OutputStream out = Files.newOutputStream(root.resolve("source/out/variable-verbalisation/c.xlsx")))
		{
			final XSSFSheet sheet = workbook.createSheet("Sheet1");
			final String[][] rows = { { "Variable", "Type" }, { "age", "int" } };
			for (int ix = 0; ix < rows.length; ix++)
			{
				final XSSFRow row = sheet.createRow(ix);
				row.createCell(0).setCellValue(rows[ix][0]);
				row.createCell(1).setCellValue(rows[ix][1]);
			}
			workbook.write(out);
		}
		run(root, "parameter-run-single-step=ANALYSE_ECLIPSE,GENERATE_ODM_METADATA,GENERATE_ODM_PROJECT,EXTEND_METADATA,GENERATE_ODM_PROJECT",
			"source-odm-meta-data-json=out/reference.json", "target-odm-generated-project-meta-data-json=out/project.json",
			"target-database-structure-rdf=db.rdf", "reference-xom-project-source=out/xom");

		assertTrue(read(root.resolve("out/project.json")).contains("\"Rule Project/CheckAge.brl\""));
		assertTrue(read(root.resolve("out/generated-workspace/Rule Flow Project/.project")).contains("<project>Rule Project</project>"));
		// Only the field named in the sheet reaches the XOM class: Customer gets setAge(int age)
		// and nothing for stamp.
		final String xom = read(root.resolve("out/xom/Customer.java"));
		assertTrue(xom.contains("public void setAge(int age)"), xom);
		assertFalse(xom.contains("stamp"), xom);
	}

	@Test
	void theSingleStepsTimeALogSplitSharedLeavesAndFollowAssignmentsThroughOtherVariables(@TempDir final Path root) throws Exception
	{
		// The second log line has no time stamp but still counts, so the end line is row 3. From
		// 10:00:00,100 to 10:00:01.6 is 1500 milliseconds.
		write(root.resolve("source/out/run.log"), "2026-01-02 10:00:00,100 start\nno stamp\n10:00:01.6 end\n");
		// Modules A and B both call the leaf C. After the split the graph should hold a vertex
		// Module:C#2 beside calls to Module:C.
		write(root.resolve("source/out/unbifrucated-graph/rdf/g.rdf"), "<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" "
			+ "xmlns:vf=\"http://midadex.com/vertex#\"><rdf:Description rdf:about=\"Module:A\"><vf:vertex-class>Module</vf:vertex-class>"
			+ "<vf:vertex-name>A</vf:vertex-name><vf:calls rdf:resource=\"Module:C\"/></rdf:Description><rdf:Description rdf:about=\"Module:B\">"
			+ "<vf:vertex-class>Module</vf:vertex-class><vf:vertex-name>B</vf:vertex-name><vf:calls rdf:resource=\"Module:C\"/></rdf:Description>"
			+ "<rdf:Description rdf:about=\"Module:C\"><vf:vertex-class>Module</vf:vertex-class><vf:vertex-name>C</vf:vertex-name></rdf:Description></rdf:RDF>");
		// The tree assigns A to B and then adds B to C. C's row therefore lists B directly, and A,
		// B once the assignment to B is followed.
		write(root.resolve("out/java/02_structure/01-ast/P.java-ast-xml"), "<p><eq-assign><lhs><identifier text=\"B\"/></lhs><rhs><identifier text=\"A\"/>"
			+ "</rhs></eq-assign><add><lhs><identifier text=\"C\"/></lhs><rhs><identifier text=\"B\"/></rhs></add></p>");
		run(root, "parameter-run-single-step=EXTRACT_TIMING_FROM_LOG, BIFURCATE_GRAPH_AT_LEAF,GENERATE_VARIABLE_DEPENDENCY");

		assertTrue(read(root.resolve("out/timing/run.csv")).contains("3,\"10:00:01.6\",1500,1500,\"end\""));
		final String rdf = read(root.resolve("out/bifrucated-graph/rdf/g.rdf"));
		assertTrue(rdf.contains("Module:C#2") && rdf.contains("calls rdf:resource=\"Module:C\""), rdf);
		assertTrue(read(root.resolve("out/business rules/variable-dependency/html/P.html")).contains("<td>C</td><td>B</td><td>A, B</td>"));
	}
}
