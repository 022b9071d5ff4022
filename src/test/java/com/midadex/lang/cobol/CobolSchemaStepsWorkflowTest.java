/*
 * Runs the schema, documents and trace workflows of the c-wfschema samples through WorkflowRunner
 * in this JVM against a temp copy, then checks the XSD, CSV, JSON, RDF and HTML they write. Other
 * tests feed small inline ASTs or schemas to one task through runXrt, or call IntegrateXMLSchemas
 * directly with a graph built by hand. Graphs are fetched by name from GraphContainer, and the
 * SchemaMerger check reads the "schema" graph that the in-process run left behind. The class-level
 * timeout fails any test that runs longer than sixty seconds.
 */
package com.midadex.lang.cobol;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.common.test.MockInputAdapter;
import com.midadex.common.test.MockOutputAdapter;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.factory.GraphContainer;
import com.midadex.lang.cobol.core.schema.SchemaMerger;
import com.midadex.lang.cobol.task.IntegrateXMLSchemas;
import com.midadex.runner.start.WorkflowRunner;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** The workflows of examples/cobol/c-wfschema: XML schema steps, documents and HTML, copybook trace. */
@Timeout(60)
class CobolSchemaStepsWorkflowTest
{
	/**
	 * A new directory for each test method, so run's copy never meets files from another test.
	 */
	@TempDir
	Path dir;

	/**
	 * Copies the whole sample tree into dir/c-wfschema and runs the named definition. Files.copy
	 * throws when a file already exists, so run can be called only once per test.
	 */
	private Path run(final String xrt) throws Exception
	{
		final Path samples = Path.of("examples/cobol/c-wfschema");
		try (Stream<Path> files = Files.walk(samples))
		{
			for (final Path file : (Iterable<Path>) files::iterator)
			{
				final Path copy = dir.resolve("c-wfschema").resolve(samples.relativize(file).toString());
				if (Files.isDirectory(file))
				{
					Files.createDirectories(copy);
				}
				else
				{
					Files.copy(file, copy);
				}
			}
		}
		// The definition text comes from the repository samples, not from the copy.
		return runXrt(Files.readString(samples.resolve(xrt)));
	}

	/**
	 * Writes the text to run.xrt with its root pointed at dir and runs it. It always returns
	 * out/c-wfschema, even for inline definitions whose targets lie elsewhere.
	 */
	private Path runXrt(final String text) throws Exception
	{
		final Path xrt = dir.resolve("run.xrt");
		Files.writeString(xrt, text.replace("root=\"examples/cobol\"", "root=\"" + dir + "\""));
		WorkflowRunner.main(new String[] { xrt.toString() });
		return dir.resolve("out/c-wfschema");
	}

	@Test
	void schemaStepsLayOutUnpackAndInflateThePayrollRecords() throws Exception
	{
		final Path out = run("xml-schema.xrt").resolve("schema");

		assertTrue(Files.readString(out.resolve("csv/PAYROLL.csv")).contains("PAYROLL, EMP-RATE, EMP-RECORD, /EMP-RECORD/EMP-RATE, 25, 9(3)V99"));
		final String uncompressed = Files.readString(out.resolve("uncompressed/PAYROLL.xsd"));
		// [^>]* keeps each attribute match inside the tag of the named element.
		assertTrue(uncompressed.matches("(?s).*name=\"WS-COUNT\"[^>]*vi:physical-field-length=\"10\".*"), uncompressed);
		assertTrue(uncompressed.matches("(?s).*name=\"WS-TOTAL\"[^>]*vi:alignment-col=\"10\"[^>]*vi:field-length=\"11\".*"), uncompressed);
		final String inflated = Files.readString(out.resolve("inflated/PAYROLL.xsd"));
		assertTrue(inflated.matches("(?s).*name=\"WS-DATE-TEXT\"[^>]*vi:physical-field-length=\"20\".*"), inflated);
		assertTrue(Files.readString(out.resolve("fragments/PAYROLL/EMP-ID.xsd")).contains("vi:database-read=\"EMPLOYEE\""));
		final String graph = Files.readString(out.resolve("graph/kunde.rdf"));
		assertTrue(graph.contains("<vf:designation>Lohnabrechnung</vf:designation>") && graph.contains("<vf:create rdf:resource=\"Variable:WS-TOTAL\"/>"), graph);
		// Removing all whitespace makes the JSON checks independent of indentation and line
		// breaks.
		final String physical = Files.readString(out.resolve("physical/PAYROLL.json")).replaceAll("\\s", "");
		assertTrue(physical.contains("\"redefines\":\"WS-DATE\""), physical);
		assertTrue(physical.contains("\"name\":\"EMP-ID\",\"level\":5,\"dataLength\":5,\"dataType\":\"numeric\"")
				&& physical.contains("\"name\":\"EMP-NAME\",\"level\":5,\"dataLength\":20,\"dataType\":\"alphanumeric\""), physical);
		final StringWriter merged = new StringWriter();
		// The workflow ran in this JVM, so the "schema" graph it filled is read here without
		// another run.
		final Graph schema = GraphContainer.getInstance().getGraph("schema");
		new SchemaMerger(schema).merge(schema.findVertex(OntClass.MODULE, "PAYROLL"), out.resolve("xsd").toString(), new PrintWriter(merged));
		// The PAYROLL element must be followed directly by a choice with no content.
		assertTrue(merged.toString().matches("(?s).*<element name=\"PAYROLL\">\\s*<choice/>.*"), merged.toString());
	}

	@Test
	void documentsAreSortedTranslatedTracedAndGridded() throws Exception
	{
		final Path out = run("documents.xrt").resolve("documents");

		// Each of the five members must be classified while keeping its own extension.
		for (final String name : new String[] { "MEMBER1.cbl", "MEMBER2.txt", "MEMBER3.html", "MEMBER4.js", "MEMBER5.cpy" })
		{
			assertTrue(Files.exists(out.resolve("classified/" + name)), name);
		}
		assertTrue(Files.readString(out.resolve("translated/kunde.html")).contains("<h1>Customer number driver</h1>"));
		assertTrue(Files.readString(out.resolve("copybook-trace/KUNDREC.rdf")).contains("Entity:VERTRAG"));
		final String grid = Files.readString(out.resolve("grid/PAYROLL.html"));
		assertTrue(grid.contains("<h2 align='left'>PAY INQUIRY</h2>") && grid.contains(">Used</td>") && grid.contains("<td>WS-EMP-KEY</td>"), grid);
	}

	@Test
	void copybookTraceDropsUnusedStructuresAndVariablesTakeTheirSourcesType() throws Exception
	{
		final Path out = run("trace.xrt").resolve("trace");

		final String summary = Files.readString(out.resolve("summary/rdf/summary.rdf"));
		// KUNDE stays in the summary while the structure H-ALT, which the test name counts as
		// unused, is dropped.
		assertTrue(summary.contains("Entity:KUNDE") && !summary.contains("H-ALT"), summary);
		final String types = Files.readString(out.resolve("return-types/PAYROLL.rdf"));
		// The lazy .*? lets the datatype match anywhere after the WS-TOTAL description begins.
		assertTrue(types.matches("(?s).*\"Variable:WS-TOTAL\">.*?<vf:resultant-datatype>double</vf:resultant-datatype>.*"), types);
		assertTrue(types.contains("<vf:modifier>private</vf:modifier>"), types);
	}

	/**
	 * Neither a step whose source folder is missing nor an inflation step without an assignment
	 * file may write output.
	 */
	@Test
	void aMissingSourceFolderOrAssignmentGraphWritesNothing() throws Exception
	{
		// The full schema run comes first so that xsd/PAYROLL.xsd exists as input for the
		// inflation step below.
		final Path out = run("xml-schema.xrt").resolve("schema");
		Files.delete(dir.resolve("c-wfschema/assignments/PAYROLL.xsd"));

		// The first step reads /c-wfschema/none, which does not exist. The second reads the
		// PAYROLL schema, but its parameter points at the assignments folder, whose PAYROLL.xsd
		// was just deleted.
		runXrt("<batch-definition version=\"1.0\" name=\"t\" id=\"t\" group=\"g\" root=\"examples/cobol\">"
				+ "<batch class=\"com.midadex.lang.cobol.task.GenerateXMLSchema\"><source root-directory=\"/c-wfschema/none\" ext=\"xml\"/>"
				+ "<target root-directory=\"/out/none\" ext=\"xsd\"/><parameter name=\"vertex-field\" value=\"schema\"/></batch>"
				+ "<batch new-group=\"true\" class=\"com.midadex.lang.cobol.task.AddInflationToXMLSchema\">"
				+ "<source root-directory=\"/out/c-wfschema/schema/xsd\" ext=\"xsd\"/><target root-directory=\"/out/uninflated\" ext=\"xsd\"/>"
				+ "<parameter name=\"assigment-vertex-dir\" value=\"c-wfschema/assignments\"/></batch></batch-definition>");

		// The earlier run's output must survive the failed steps.
		assertTrue(Files.exists(out.resolve("xsd/PAYROLL.xsd")));
		assertFalse(Files.exists(dir.resolve("out/none")));
		assertFalse(Files.exists(dir.resolve("out/uninflated/PAYROLL.xsd")));
	}

	/**
	 * Builds three payloads by hand, one local and two remote, with one and two parameters, and
	 * checks that both remote shapes appear in the integrated schema.
	 */
	@Test
	void aRemotePayloadOfTwoParametersKeepsBothBesideAOneParameterPayload() throws Exception
	{
		final Graph graph = GraphContainer.getInstance().getGraph("integrate");
		final Vertex module = graph.findOrCreateVertex(OntClass.MODULE, "PAYROLL");
		final Vertex callee = graph.findOrCreateVertex(OntClass.MODULE, "CALLEE");
		// In each row the first entry is the payload type and the rest are parameter names; the
		// payload vertex name joins them all, for example remote,TWO.REC-A,TWO.REC-B.
		final String[][] payloads = { { "local", "PAYROLL.EMP-ID" }, { "remote", "ONE.REC-A" }, { "remote", "TWO.REC-A", "TWO.REC-B" } };
		for (final String[] names : payloads)
		{
			// previous starts at the payload and walks down the NEXT_PARAMETER chain, giving
			// payload, then TWO.REC-A, then TWO.REC-B.
			Vertex previous = graph.findOrCreateVertex(OntClass.PAYLOAD, String.join(",", names));
			previous.setProperty(VertexProperty.TYPE, names[0]);
			// Every payload is used by PAYROLL and exported by CALLEE.
			module.addEdge(OntProperty.USES, previous);
			callee.addEdge(OntProperty.DEFINES_EXPORT, previous);
			for (int i = 1; i < names.length; i++)
			{
				final Vertex parameter = graph.findOrCreateVertex(OntClass.PARAMETER, names[i]);
				previous.addEdge(OntProperty.NEXT_PARAMETER, parameter);
				previous = parameter;
			}
		}
		Files.createDirectories(dir.resolve("xsd"));
		// CALLEE's schema in schema-dir supplies both records the remote parameters name.
		Files.writeString(dir.resolve("xsd/CALLEE.xsd"), "<schema><element name=\"REC-A\"/><element name=\"REC-B\"/></schema>");
		final byte[] xsd = "<schema><element name=\"EMP-ID\"/></schema>".getBytes(StandardCharsets.UTF_8);
		final MockInputAdapter source = new MockInputAdapter(new ByteArrayInputStream(xsd), Map.of("vertex-field", "integrate", "schema-dir", dir.resolve("xsd").toString()))
		{
			@Override
			public String getFullPath()
			{
				// The path has the fragments/<program>/<field>.xsd form that the schema workflow
				// writes, as the first test shows.
				return dir.resolve("fragments/PAYROLL/EMP-ID.xsd").toString();
			}
		};
		final MockOutputAdapter target = new MockOutputAdapter();

		new IntegrateXMLSchemas().execute(source, target, null);

		final String integrated = new String(target.getTargetStream().readAllBytes(), StandardCharsets.UTF_8);
		// After whitespace is removed, the choice must hold one sequence per remote payload: REC-A
		// alone, and REC-A followed by REC-B, each prefixed with CALLEE-.
		assertTrue(integrated.replaceAll("\\s", "").contains("<choice><sequence><elementname=\"CALLEE-REC-A\"/></sequence>"
				+ "<sequence><elementname=\"CALLEE-REC-A\"/><elementname=\"CALLEE-REC-B\"/></sequence></choice>"), integrated);
	}

	@Test
	void twoGroupsOfOneNameEachKeepTheirFields() throws Exception
	{
		Files.createDirectories(dir.resolve("ast"));
		// %<s repeats the level as field-level, the third %s adds extra attributes, and %2$s
		// repeats the field name. For example, format(level, "05", "GRP", "") gives <level
		// text="05" field-level="05" field-name="GRP"><identifier text="GRP"/></level>.
		final String level = "<level text=\"%s\" field-level=\"%<s\" field-name=\"%s\"%s><identifier text=\"%2$s\"/></level>";
		// Both 01 records contain a 05 group named GRP, with different children: CODE in REC-A and
		// AMOUNT in REC-B.
		Files.writeString(dir.resolve("ast/DUPS.xml"), "<result><data-division><section text=\"WORKING-STORAGE\">"
				+ String.format(level, "01", "REC-A", "") + String.format(level, "05", "GRP", "")
				+ String.format(level, "10", "CODE", " data-length=\"3\" field-length=\"3\" field-type=\"numeric\"")
				+ String.format(level, "01", "REC-B", " data-usage=\"computational-3\"") + String.format(level, "05", "GRP", "")
				+ String.format(level, "10", "AMOUNT", " data-length=\"6\" field-length=\"6\" field-type=\"numeric\"")
				+ "</section></data-division></result>");

		runXrt("<batch-definition version=\"1.0\" name=\"t\" id=\"t\" group=\"g\" root=\"examples/cobol\">"
				+ "<batch class=\"com.midadex.lang.cobol.task.GenerateXMLSchema\"><source root-directory=\"/ast\" ext=\"xml\"/>"
				+ "<target root-directory=\"/xsd\" ext=\"xsd\"/><parameter name=\"vertex-field\" value=\"schema\"/></batch></batch-definition>");

		final String xsd = Files.readString(dir.resolve("xsd/DUPS.xsd"));
		// The first GRP keeps its name and its CODE; the second becomes GRP1 with its AMOUNT, so
		// neither group loses its fields.
		assertTrue(xsd.matches("(?s).*<complexType[^>]*name=\"GRP\">\\s*<sequence[^>]*>\\s*<element ref=\"CODE\"/>.*"), xsd);
		assertTrue(xsd.matches("(?s).*<complexType[^>]*name=\"GRP1\">\\s*<sequence[^>]*>\\s*<element ref=\"AMOUNT\"/>.*"), xsd);
	}

	@Test
	void aSchemaThatContainsItselfExpandsOnce() throws Exception
	{
		Files.createDirectories(dir.resolve("xsd"));
		// NODE contains NEXT, which is again of type NODE, so the schema refers to itself.
		Files.writeString(dir.resolve("xsd/LIST.xsd"), "<schema xmlns=\"http://www.w3.org/2001/XMLSchema\" xmlns:vi=\"http://www.midadex.com/vi\">"
				+ "<element name=\"LIST\" type=\"NODE\"/><complexType name=\"NODE\"><sequence>"
				+ "<element name=\"KEY\" vi:physical-total-size=\"4\"/><element name=\"NEXT\" type=\"NODE\"/>"
				+ "</sequence></complexType></schema>");

		runXrt("<batch-definition version=\"1.0\" name=\"t\" id=\"t\" group=\"g\" root=\"examples/cobol\">"
				+ "<batch class=\"com.midadex.lang.cobol.task.ExpandXMLSchema\"><source root-directory=\"/xsd\" ext=\"xsd\"/>"
				+ "<target root-directory=\"/expanded\" ext=\"xsd\"/></batch></batch-definition>");

		final String expanded = Files.readString(dir.resolve("expanded/LIST.xsd"));
		// NEXT is placed at column 4, after KEY's size of 4. Splitting on <complexType gives two
		// parts, so exactly one complex type remains after expansion.
		assertTrue(expanded.contains("name=\"NEXT\" type=\"NODE\" vi:alignment-col=\"4\"") && expanded.split("<complexType").length == 2, expanded);
	}
}
