/*
 * Copies examples/cobol/c-schema into a temporary directory shared by the class, then runs its
 * schema-grids and data-model workflows once, with examples/cobol in each xrt pointed at that
 * directory. Most tests only read those outputs. The content test runs its own workflow. The
 * payload and VSAM tests seed named graphs in GraphContainer and call the task classes directly
 * through mock adapters. The last two tests feed inline XML to XMLSchemaGridGenerator and
 * ContentParserDatenbanktabelle.
 */
package com.midadex.lang.cobol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.common.test.MockInputAdapter;
import com.midadex.common.test.MockOutputAdapter;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.utilities.encoding.ReplicationWriterArray;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.factory.GraphContainer;
import com.midadex.lang.cobol.core.schema.XMLSchemaGridGenerator;
import com.midadex.lang.cobol.core.xml.ContentParserDatenbanktabelle;
import com.midadex.lang.cobol.task.BuildVsimSchemas;
import com.midadex.lang.cobol.task.ExtractPayloadSchemas;
import com.midadex.runner.start.WorkflowRunner;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The schema-grid, table, payload, VSAM schema, table content and data model steps on the sample program's schema. */
class CobolSchemaWorkflowTest
{
	@TempDir
	static Path dir;

	@BeforeAll
	static void runWorkflows() throws Exception
	{
		final Path samples = Path.of("examples/cobol/c-schema");
		try (Stream<Path> files = Files.walk(samples))
		{
			// Files.walk lists a directory before its contents, starting with the root, which
			// relativizes to an empty path. So each folder is created before any file is copied
			// into it.
			for (final Path file : (Iterable<Path>) files::iterator)
			{
				final Path copy = dir.resolve("c-schema").resolve(samples.relativize(file).toString());
				if (Files.isDirectory(file))
					Files.createDirectories(copy);
				else
					Files.copy(file, copy);
			}
		}
		// Both workflows run once, before any test, and their outputs stay for all tests.
		run("schema-grids");
		run("data-model");
	}

	private static void run(final String name) throws Exception
	{
		final Path xrt = dir.resolve(name + ".xrt");
		// Every occurrence of examples/cobol in the xrt text is replaced, not only the root
		// attribute.
		Files.writeString(xrt, Files.readString(dir.resolve("c-schema/" + name + ".xrt")).replace("examples/cobol", dir.toString()));
		WorkflowRunner.main(new String[] { xrt.toString() });
	}

	/**
	 * Paths are taken relative to the temporary directory and read as UTF-8.
	 */
	private static String read(final String path) throws Exception
	{
		return Files.readString(dir.resolve(path), StandardCharsets.UTF_8);
	}

	@Test
	void gridShowsEachFieldAtItsColumnAndTheCsvListsThem() throws Exception
	{
		final String html = read("out/c-schema/grids/EMP-RECORD.html");
		// EMP-NAME is shown at column 5, after the 5-byte EMP-ID, with length 20. That is why
		// EMP-RATE is listed as 25:5 in the CSV below.
		assertTrue(html.contains("EMP-NAME</td><td>5</td><td>20</td>"), html);
		final String csv = read("out/c-schema/grids/fields.csv");
		assertTrue(csv.contains("PAYROLL,EMP-RECORD,,EMP-FILE:PAYROLL,,,EMP-RATE,25:5,9(3)V99"), csv);
		// WS-TOTAL is listed as 4:5, and the payload test below expects the same column, 4.
		assertTrue(csv.contains("PAYROLL,WS-TOTALS,,,,,WS-TOTAL,4:5,9(7)V99"), csv);
		final String db = read("out/c-schema/grids/db-content/PAYROLL.xml");
		// The db-content XML gives EMP-ID column 0 and names EMPLOYEE-KEY as its key map.
		assertTrue(db.contains("name=\"EMP-ID\" vi:alignment-col=\"0\"") && db.contains("vi:key-map=\"EMPLOYEE-KEY\""), db);
	}

	@Test
	void tablesLiftTopLevelFillersAndMoveTheirValuesIntoTheVariable() throws Exception
	{
		final ASTDocument xsd = new ASTDocument(dir.resolve("out/c-schema/tables/PAYROLL.xsd").toFile());
		// No top-level element named FILLER-1 may remain. Its value is expected on WS-HEADER
		// instead.
		assertEquals(null, xsd.getDocumentElement().getFirstNamedChild("element", "name", "FILLER-1"));
		final ASTElement header = xsd.getDocumentElement().getFirstNamedChild("element", "name", "WS-HEADER");
		assertEquals("PAYROLL   REPORT", header.getAttribute("vi:initial-value"));
	}

	@Test
	void dataModelLaysOutRecordsRedefinitionsAndConditionNames() throws Exception
	{
		final String rdf = read("out/c-schema/data-model/rdf/PAYROLL.rdf");
		// Starts are relative to the enclosing record. WS-DAY at 6 with size 2 ends at 8, which is
		// WS-DATE-PARTS' whole size, so it is the last part.
		assertLayout(rdf, "WS-DATE-PARTS.WS-DAY", 6, 2);
		assertLayout(rdf, "WS-DATE-PARTS", 0, 8);
		// END-OF-FILE is given the one byte at start 0 under WS-EOF.
		assertLayout(rdf, "WS-FLAGS.WS-EOF.END-OF-FILE", 0, 1);
		assertLayout(rdf, "WS-TOTALS", 0, 10);
		// Fields in a record are linked in order, so one of them must point to WS-MONTH as next in
		// sequence.
		assertTrue(rdf.contains("nextInSequence rdf:resource=\"Compoundtype:WS-DATE-PARTS.WS-MONTH\""), rdf);
		assertTrue(Files.exists(dir.resolve("out/c-schema/data-model/graphml/PAYROLL.graphml")));
	}

	/**
	 * Requires the name, start and size elements to follow each other with only whitespace
	 * between. Dots in the name are escaped because the name is used inside a regular expression.
	 */
	private static void assertLayout(final String rdf, final String name, final int start, final int size)
	{
		assertTrue(rdf.matches("(?s).*<vf:vertex-name>" + name.replace(".", "\\.") + "</vf:vertex-name>\\s*<vf:start>" + start
				+ "</vf:start>\\s*<vf:size>" + size + "</vf:size>.*"), name);
	}

	@Test
	void pageDescriptionsGoOntoTheFieldsOfKnownTables() throws Exception
	{
		// This workflow runs inside the test, so only this test depends on the c-schema-content
		// graph it fills.
		run("content");
		final Graph graph = GraphContainer.getInstance().getGraph("c-schema-content");
		assertEquals("Personalnummer", graph.findVertex(OntClass.FIELD, "EMP-RECORD.EMP-ID").getProperty(VertexProperty.DESIGNATION));
		// the first cell of the row is blank: the name is the first cell with text
		assertEquals("Name des Mitarbeiters", graph.findVertex(OntClass.FIELD, "EMP-RECORD.EMP-NAME").getProperty(VertexProperty.DESIGNATION));
		// ORDERS gets no field vertex, yet its page text still goes to ORDERS.json.
		assertEquals(null, graph.findVertex(OntClass.FIELD, "ORDERS.ORD-NR"));
		assertTrue(read("out/c-schema/content/ORDERS.json").contains("Auftragsnummer"));
	}

	@Test
	void payloadSchemaHoldsTheFieldsEachPayloadPasses() throws Exception
	{
		// The graph is seeded by hand: module PAYROLL uses payload TAXCALC_P1, whose next
		// parameter is PAYROLL.WS-TOTAL. findOrCreateVertex reuses any vertex that already exists.
		final Graph graph = GraphContainer.getInstance().getGraph("c-schema-payload");
		final Vertex module = graph.findOrCreateVertex(OntClass.MODULE, "PAYROLL");
		final Vertex payload = graph.findOrCreateVertex(OntClass.PAYLOAD, "TAXCALC_P1");
		module.addEdge(OntProperty.USES, payload);
		payload.addEdge(OntProperty.NEXT_PARAMETER, graph.findOrCreateVertex(OntClass.PARAMETER, "PAYROLL.WS-TOTAL"));
		final Path out = dir.resolve("payloads");
		// vertex-field names the seeded graph, schema-dir points at the copied xsd folder, and
		// target-dir at a new payloads folder. The output adapter is a mock and the third argument
		// is null.
		new ExtractPayloadSchemas().execute(new MockInputAdapter(new ByteArrayInputStream(new byte[0]), Map.of("vertex-field", "c-schema-payload",
				"schema-dir", dir.resolve("c-schema/xsd").toString(), "target-dir", out.toString())), new MockOutputAdapter(), null);

		// Each payload becomes a named element inside the module schema's choice. Its first
		// sequence element must be the parameter's field.
		final ASTElement choice = new ASTDocument(out.resolve("PAYROLL.xsd").toFile()).getFirstDescendantOrSelf("choice");
		final ASTElement field = choice.getFirstNamedChild("element", "name", "TAXCALC_P1").getFirstDescendantOrSelf("sequence").getFirstChild("element");
		assertEquals("WS-TOTAL", field.getAttribute("name"));
		assertEquals("PAYROLL.WS-TOTAL", field.getAttribute("vi:source-name"));
		// Column 4 matches WS-TOTAL's 4:5 in fields.csv.
		assertEquals("4", field.getAttribute("vi:alignment-col"));
	}

	/**
	 * The mock adapter reports the temporary directory as root and /c-schema/vsam as root
	 * directory. The schema-rules parameter carries the rules folder.
	 */
	private static MockInputAdapter vsamSource(final String rules) throws Exception
	{
		return new MockInputAdapter(new ByteArrayInputStream(new byte[0]), Map.of("vertex-field", "c-schema-vsam", "schema-rules", rules))
		{
			@Override
			public String getRoot()
			{
				return dir.toString();
			}

			@Override
			public String getRootDirectory()
			{
				return "/c-schema/vsam";
			}
		};
	}

	@Test
	void vsamSchemaGathersTheRecordsThatUseTheFileWithItsRules() throws Exception
	{
		final Graph graph = GraphContainer.getInstance().getGraph("c-schema-vsam");
		// Each file compound type references the record it holds. ORDERS has no zip, per the check
		// below.
		graph.findOrCreateVertex(OntClass.COMPOUNDTYPE, "EMP-FILE").addEdge(OntProperty.REFERENCES, graph.findOrCreateVertex(OntClass.FIELD, "PAYROLL"));
		graph.findOrCreateVertex(OntClass.COMPOUNDTYPE, "ORDER-FILE").addEdge(OntProperty.REFERENCES, graph.findOrCreateVertex(OntClass.FIELD, "ORDERS"));
		// The output adapter reports /vsam-out, and the test reads the schema back from vsam-out
		// under the temporary directory.
		new BuildVsimSchemas().execute(vsamSource("c-schema/rules"), new MockOutputAdapter()
		{
			@Override
			public String getRootDirectory()
			{
				return "/vsam-out";
			}
		}, null);

		final ASTDocument xsd = new ASTDocument(dir.resolve("vsam-out/EMP-FILE.xsd").toFile());
		final ASTElement file = xsd.getDocumentElement().getFirstNamedChild("element", "name", "EMP-FILE");
		// the known record length wins over the schema's own total
		assertEquals("31", file.getAttribute("vi:physical-total-size"));
		// A record element is named by module and record joined with "--", for example
		// PAYROLL--EMP-RECORD.
		final ASTElement rate = file.getFirstDescendant("element");
		assertEquals("PAYROLL--EMP-RECORD", rate.getAttribute("name"));
		// The search covers every element in the document. get() throws if no EMP-RATE element
		// exists, which fails the test.
		final ASTElement selected = xsd.getDocumentElement().getDescendants("element").stream()
				.filter(e -> e.getAttribute("name").equals("PAYROLL--EMP-RATE")).findFirst().get();
		assertEquals("EMP-RATE", selected.getAttribute("vi:choice-selector"));
		// The rules found under schema-rules are embedded in the file element.
		assertTrue(file.getFirstDescendant("vi:schema-rules") != null);
		// ORDERS.zip is missing: no fragment, no schema
		assertFalse(Files.exists(dir.resolve("vsam-out/ORDER-FILE.xsd")));
	}

	@Test
	void gridChoiceTakesTheNameOfTheIncludedFieldAtItsColumn() throws Exception
	{
		// Record R carries one inclusion rule: variable KEY at start 0 with length 2. Field A, 2
		// bytes long, has selector S and item X. Field B is a 3-byte filler.
		final String schema = "<schema xmlns:vi=\"v\"><element name=\"R\"><annotation><documentation><vi:schema-rules><vi:inclusions>"
				+ "<vi:include variable=\"KEY\" start=\"0\" length=\"2\"/></vi:inclusions></vi:schema-rules></documentation></annotation>"
				+ "<complexType><sequence><element name=\"A\" vi:physical-total-size=\"2\" vi:physical-field-length=\"2\" vi:choice-selector=\"S\" vi:choice-items=\"X\"/>"
				+ "<element name=\"B\" vi:field-type=\"filler\" vi:physical-total-size=\"3\" vi:physical-field-length=\"3\"/></sequence></complexType></element></schema>";
		final StringWriter db = new StringWriter();
		// Grid output goes to a writer that is thrown away, and only the db-content writer is kept
		// for the checks.
		new XMLSchemaGridGenerator(new ASTDocument(new ByteArrayInputStream(schema.getBytes(StandardCharsets.UTF_8))), null)
				.generate(new ReplicationWriterArray(new PrintWriter(new StringWriter())), "M", "R", "", new PrintWriter(db));

		final ASTDocument dom = new ASTDocument(new ByteArrayInputStream(db.toString().getBytes(StandardCharsets.UTF_8)));
		final ASTElement choice = dom.getFirstDescendantOrSelf("choice");
		// The choice takes the included variable's name, not A's selector S. So the column becomes
		// KEY=0 and the items become KEY=X.
		assertEquals("KEY=0", choice.getAttribute("vi:alignment-col"));
		assertEquals("KEY=X", choice.getAttribute("vi:choice-items"));
		// the filler is laid out but dropped from the content
		assertEquals(null, dom.getDocumentElement().getFirstNamedChild("element", "name", "B"));
	}

	@Test
	void brokenTablePageKeepsTheRowsReadBeforeTheFault()
	{
		// The page holds one complete row, then a second row cut off inside its first cell.
		final ContentParserDatenbanktabelle parser = new ContentParserDatenbanktabelle();
		parser.parse(new ByteArrayInputStream("<page name=\"T\"><tab><tabrow><tabentry>F1</tabentry><tabentry>D1</tabentry></tabrow><tabrow><tabentry>F2"
				.getBytes(StandardCharsets.UTF_8)));
		// The map is keyed by page name, with rows as lists of cell texts. Only the complete row
		// is kept, and parse returns without throwing.
		assertEquals(Map.of("T", List.of(List.of("F1", "D1"))), parser.getMap());
	}
}
