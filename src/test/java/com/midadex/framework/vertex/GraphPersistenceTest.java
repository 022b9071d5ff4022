/*
 * Builds a three-vertex graph whose key and name hold XML-special characters, writes it as GraphML
 * and as RDF, and loads each text into a fresh graph. assertSample checks that vertices, single
 * and repeated properties, edges and the inverse CALLED_BY survive the round trip. A second RDF
 * pass writes only active vertices after one is deactivated.
 */
package com.midadex.framework.vertex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.vertex.factory.VertexFactory;
import com.midadex.framework.vertex.factory.VertexPersistence;
import com.midadex.framework.vertex.persistence.rdf.VertexLoader;

class GraphPersistenceTest
{
	private static Graph sample()
	{
		Graph graph = VertexFactory.getInstance().createGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX, "sample");
		// The < and > in the key and the & in the name must survive escaping in both text formats.
		Vertex module = graph.findOrCreateVertex(OntClass.MODULE, "PAY<01>");
		module.setProperty(VertexProperty.NAME, "Payroll & tax");
		// Two addProperty calls make MODIFIER hold both values; the check below looks for the
		// second.
		module.addProperty(VertexProperty.MODIFIER, "batch");
		module.addProperty(VertexProperty.MODIFIER, "predefined");
		Vertex table = graph.findOrCreateVertex(OntClass.COMPOUNDTYPE, "EMPLOYEE");
		module.addEdge(OntProperty.CALLS, graph.findOrCreateVertex(OntClass.MODULE, "TAX"));
		module.addEdge(OntProperty.READ, table);
		return graph;
	}

	private static void assertSample(Graph graph)
	{
		// PAY<01>, EMPLOYEE and TAX.
		assertEquals(3, graph.getSize());
		Vertex module = graph.findVertex(OntClass.MODULE, "PAY<01>");
		assertNotNull(module);
		assertEquals("Payroll & tax", module.getProperty(VertexProperty.NAME));
		assertEquals(true, module.testPropertyContains(VertexProperty.MODIFIER, "predefined"));
		// assertSame checks that the READ target is the very vertex the graph returns for
		// EMPLOYEE.
		assertSame(graph.findVertex(OntClass.COMPOUNDTYPE, "EMPLOYEE"), module.getFirstVertex(OntProperty.READ));
		assertEquals("TAX", module.getFirstEdge(OntProperty.CALLS).getTargetBaseName());
		// Only the CALLS edge was added, yet TAX is expected to point back through CALLED_BY after
		// loading.
		assertSame(module, graph.findVertex(OntClass.MODULE, "TAX").getFirstVertex(OntProperty.CALLED_BY));
	}

	@Test
	void graphmlWrittenAndReadBackKeepsVerticesEdgesAndProperties()
	{
		StringWriter text = new StringWriter();
		// A null filter is passed here.
		GraphmlUtils.buildGraphmlForwardFromGraph(sample(), new PrintWriter(text), null);

		Graph graph = VertexFactory.getInstance().createGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX, "read");
		GraphmlUtils.loadGraphml(graph, new ByteArrayInputStream(text.toString().getBytes(StandardCharsets.UTF_8)));
		assertSample(graph);
	}

	@Test
	void rdfWrittenAndLoadedKeepsTheGraphAndLeavesInactiveOutOnRequest()
	{
		Graph source = sample();
		StringWriter text = new StringWriter();
		source.toRDF(new PrintWriter(text));
		Graph graph = VertexFactory.getInstance().createGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX, "read");
		new VertexLoader(graph).loadContent(new ByteArrayInputStream(text.toString().getBytes(StandardCharsets.UTF_8)));
		assertSample(graph);

		// With TAX inactive and the active-only flag set, the reloaded graph has two vertices, and
		// PAY<01> keeps no CALLS edge to the missing target.
		source.findVertex(OntClass.MODULE, "TAX").deactivate();
		text = new StringWriter();
		source.toRDF(new PrintWriter(text), true);
		Graph active = VertexFactory.getInstance().createGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX, "active");
		new VertexLoader(active).loadContent(new ByteArrayInputStream(text.toString().getBytes(StandardCharsets.UTF_8)));
		assertEquals(2, active.getSize());
		assertFalse(active.findVertex(OntClass.MODULE, "PAY<01>").hasEdge(OntProperty.CALLS));
	}
}
