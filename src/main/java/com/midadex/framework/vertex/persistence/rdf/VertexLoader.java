/*
 * Maps a graph to and from RDF/XML. loadContent parses the stream with a namespace-aware DOM
 * parser and reads every rdf:Description twice: first to make each vertex with its class, name,
 * properties, description and active flag, then to add the edges given by child elements carrying
 * rdf:resource. write prints the same layout by hand, escaping each text, and can leave out
 * inactive vertices. Vertex references in rdf:about and rdf:resource are read back as
 * "Class:baseName" and split at the first colon.
 */
package com.midadex.framework.vertex.persistence.rdf;

import java.io.InputStream;
import java.io.PrintWriter;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.text.StringEscapeUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

/**
 * Reads a graph from RDF/XML into a graph, and writes one. Each vertex is an rdf:Description
 * about "Class:baseName", with its class, name, properties and forward edges as elements.
 */
public class VertexLoader
{
	public static final String RDF_NS = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
	public static final String VERTEX_NS = "http://midadex.com/vertex#";

	private final Graph _graph;

	public VertexLoader(Graph graph)
	{
		_graph = graph;
	}

	/** Adds the vertices and edges of the content to the graph. */
	public void loadContent(InputStream in)
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			// With this feature any document holding a DOCTYPE declaration fails to parse, which
			// reaches the caller as the IllegalArgumentException below.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = factory.newDocumentBuilder().parse(in);
			NodeList list = doc.getElementsByTagNameNS(RDF_NS, "Description");
			// Every vertex is made and filled before the second pass adds edges, so an edge never
			// meets a Description that has not yet been read.
			for (int i = 0; i < list.getLength(); i++)
			{
				readVertex((Element) list.item(i));
			}
			for (int i = 0; i < list.getLength(); i++)
			{
				readEdges((Element) list.item(i));
			}
		}
		catch (Exception e)
		{
			// Parser, lookup and split failures alike come out unchecked, tagged with the graph's
			// field id.
			throw new IllegalArgumentException("Unable to load graph " + _graph.getFieldID() + ": " + e.getMessage(), e);
		}
	}

	private void readVertex(Element elem)
	{
		OntClass type = OntClass.getEnum(childText(elem, "vertex-class"));
		Vertex vertex = _graph.findOrCreateVertex(type, childText(elem, "vertex-name"));
		for (Node node = elem.getFirstChild(); node != null; node = node.getNextSibling())
		{
			// Elements carrying rdf:resource are edges for readEdges; any other child whose local
			// name matches no VertexProperty is passed over.
			if (node instanceof Element && !((Element) node).hasAttributeNS(RDF_NS, "resource"))
			{
				VertexProperty property = VertexProperty.getEnum(node.getLocalName());
				if (property != null)
				{
					vertex.setProperty(property, node.getTextContent());
				}
			}
		}
		vertex.setDescription(childText(elem, "vertex-description"));
		// Only the text "false" deactivates; a missing vertex-active element leaves the vertex as
		// it was found or created.
		if ("false".equals(childText(elem, "vertex-active")))
		{
			vertex.deactivate();
		}
	}

	private void readEdges(Element elem)
	{
		Vertex vertex = findOrCreate(elem.getAttributeNS(RDF_NS, "about"));
		for (Node node = elem.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if (node instanceof Element && ((Element) node).hasAttributeNS(RDF_NS, "resource"))
			{
				OntProperty type = OntProperty.getEnum(node.getLocalName());
				vertex.addEdge(type, findOrCreate(((Element) node).getAttributeNS(RDF_NS, "resource")));
			}
		}
	}

	/** The vertex of a "Class:baseName" reference. */
	private Vertex findOrCreate(String key)
	{
		// Split at the first colon: "Class:a:b" gives class "Class" and base name "a:b"; a key
		// with no colon makes substring throw, which loadContent wraps.
		int colon = key.indexOf(':');
		return _graph.findOrCreateVertex(OntClass.getEnum(key.substring(0, colon)), key.substring(colon + 1));
	}

	private static String childText(Element elem, String name)
	{
		// Descendants at any depth are searched and the first in document order wins; null when
		// there is none.
		NodeList list = elem.getElementsByTagNameNS(VERTEX_NS, name);
		return list.getLength() == 0 ? null : list.item(0).getTextContent();
	}

	/** Writes the graph; with activeOnly, inactive vertices and the edges to them are left out. */
	public static void write(Graph graph, PrintWriter out, boolean activeOnly)
	{
		out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		out.println("<rdf:RDF xmlns:rdf=\"" + RDF_NS + "\" xmlns:vf=\"" + VERTEX_NS + "\">");
		for (Vertex vertex : graph.getVertices())
		{
			if (activeOnly && !vertex.isActive())
			{
				continue;
			}
			out.println("  <rdf:Description rdf:about=\"" + xml(vertex.getKey()) + "\">");
			out.println("    <vf:vertex-class>" + OntClass.getName(vertex.getType()) + "</vf:vertex-class>");
			out.println("    <vf:vertex-name>" + xml(vertex.getBaseName()) + "</vf:vertex-name>");
			// Written only when false, matching the loader, which deactivates on that text alone.
			if (!vertex.isActive())
			{
				out.println("    <vf:vertex-active>false</vf:vertex-active>");
			}
			if (vertex.getDescription() != null)
			{
				out.println("    <vf:vertex-description>" + xml(vertex.getDescription()) + "</vf:vertex-description>");
			}
			for (VertexProperty property : vertex.getProperties())
			{
				out.println("    <vf:" + property.getName() + ">" + xml(vertex.getProperty(property)) + "</vf:" + property.getName() + ">");
			}
			for (Edge edge : vertex.getForwardEdges())
			{
				// With activeOnly, edges to skipped vertices are dropped so no rdf:resource names
				// a Description absent from the output.
				if (!activeOnly || edge.getTargetVertex().isActive())
				{
					out.println("    <vf:" + edge.getEdgeType().getName() + " rdf:resource=\"" + xml(edge.getTargetVertex().getKey()) + "\"/>");
				}
			}
			out.println("  </rdf:Description>");
		}
		out.println("</rdf:RDF>");
		// Flushed but not closed; the caller keeps the writer.
		out.flush();
	}

	private static String xml(String text)
	{
		return StringEscapeUtils.escapeXml10(text);
	}
}
