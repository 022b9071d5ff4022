/*
 * Writing uses GraphExporter for the header, key declarations and nodes, but prints edges itself
 * so that each edge can carry its edge-type data. Reading parses such a file with DOM and turns
 * nodes into vertices and edges into forward edges. The data key ids written here are the ones
 * loadGraphml reads, so both sides must change together. A GraphFilter, or GraphFilterDefault when
 * none is given, decides what is written. The per-module export narrows a cloned graph to a set of
 * vertices and reuses the same writer.
 */
package com.midadex.framework.graphml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.enumeration.GraphBuilderStatus;
import com.midadex.framework.utilities.BinaryTreeResolver;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

/**
 * Writes graphs as GraphML and reads them back. A node's id is the vertex's full name; its class,
 * base name and properties are node data, an edge's type is edge data.
 */
public class GraphmlUtils
{
	/**
	 * These ids are declared with the same text as attribute name, and loadGraphml looks data up
	 * by them.
	 */
	private static final String KEY_CLASS = "vertex-class";
	private static final String KEY_NAME = "vertex-name";
	private static final String KEY_TYPE = "edge-type";

	/** The forward edges the filter shows, between the vertices it shows; a null filter shows all. */
	public static void buildGraphmlForwardFromGraph(Graph graph, PrintWriter out, GraphFilter filter)
	{
		// With an empty colour map, every vertex takes its class colour.
		buildGraphmlForwardFromGraphWithCustomizedColor(graph, out, filter, new HashMap<Vertex, String>());
	}

	/** As buildGraphmlForwardFromGraph; a vertex in the map gets that colour. */
	public static void buildGraphmlForwardFromGraphWithCustomizedColor(Graph graph, PrintWriter out, GraphFilter filter, Map<Vertex, String> colors)
	{
		GraphFilter view = filter == null ? new GraphFilterDefault() : filter;
		GraphExporter exporter = new GraphExporter();
		exporter.openGraphML(out);
		Map<String, String> keys = new LinkedHashMap<String, String>();
		keys.put(KEY_CLASS, KEY_CLASS);
		keys.put(KEY_NAME, KEY_NAME);
		// Every VertexProperty name is declared up front, because GraphML keys must come before
		// the graph element, whichever vertices use them later.
		for (VertexProperty property : VertexProperty.values())
		{
			keys.put(property.getName(), property.getName());
		}
		exporter.addKeys(out, "node", keys);
		Map<String, String> edgeKeys = new LinkedHashMap<String, String>();
		edgeKeys.put(KEY_TYPE, KEY_TYPE);
		exporter.addKeys(out, "edge", edgeKeys);
		// The graph is opened only after the node and edge keys have been declared.
		exporter.openGraph(out);
		for (Vertex vertex : graph.getVertices())
		{
			if (view.isVisible(vertex))
			{
				Map<String, String> data = new LinkedHashMap<String, String>();
				data.put(KEY_CLASS, OntClass.getName(vertex.getType()));
				data.put(KEY_NAME, vertex.getBaseName());
				for (VertexProperty property : vertex.getProperties())
				{
					// A null property value is written as empty text by the exporter's escaping.
					data.put(property.getName(), vertex.getProperty(property));
				}
				// A colour given in the map wins over the class colour.
				String color = colors.containsKey(vertex) ? colors.get(vertex) : GraphmlHelper.getColor(vertex.getType());
				// vertex.getKey() is the node id; the edges below use the same keys so that source
				// and target match these nodes.
				exporter.addNode(out, vertex.getKey(), view.getLabel(vertex), color, "rectangle", data);
			}
		}
		// With HIDE_EDGE_NAMES the visible label is left empty, but the edge-type data is still
		// written, so loadGraphml can restore the type.
		boolean hideNames = view.hasGraphBuilderStatus(GraphBuilderStatus.HIDE_EDGE_NAMES);
		for (Vertex vertex : graph.getVertices())
		{
			for (Edge edge : vertex.getForwardEdges())
			{
				// Both ends are checked again through isVisible(Vertex), so a filter that hides
				// more vertices, such as GraphFilterCapability, does not leave edges pointing at
				// nodes that were never written.
				if (view.isVisible(edge) && view.isVisible(edge.getSourceVertex()) && view.isVisible(edge.getTargetVertex()))
				{
					String type = edge.getEdgeType().getName();
					// This edge is printed directly instead of through addEdge so that the extra
					// edge-type data element can be added.
					out.println("    <edge source=\"" + GraphExporter.xml(vertex.getKey()) + "\" target=\"" + GraphExporter.xml(edge.getTargetVertex().getKey()) + "\">");
					out.println("      <data key=\"edge-label\">" + (hideNames ? "" : type) + "</data>");
					out.println("      <data key=\"" + KEY_TYPE + "\">" + type + "</data>");
					out.println("    </edge>");
				}
			}
		}
		// The writer is flushed but not closed.
		exporter.closeGraphML(out);
	}

	/** The whole graph, as the filter shows it, to the target's own file. */
	public static void buildOverallGraphmlFromGraphModule(IAdapterOutput target, Graph graph, GraphFilter filter) throws IOException
	{
		// This writer is not closed here; the target keeps it.
		PrintWriter out = target.getPrintWriter();
		buildGraphmlForwardFromGraph(graph, out, filter);
	}

	/** For each module, the module and the vertices its shown edges touch, to "<module>.graphml" in the target. */
	public static void buildGraphmlFromGraphModule(IAdapterOutput target, Graph graph, GraphFilter filter)
	{
		// The same filter is passed on to each module's own export.
		GraphFilter view = filter == null ? new GraphFilterDefault() : filter;
		for (Vertex module : graph.getVertexList(OntClass.MODULE))
		{
			if (!view.isVisible(module))
			{
				continue;
			}
			Set<Vertex> vertices = new HashSet<Vertex>();
			vertices.add(module);
			for (Edge edge : module.getEdges())
			{
				// An inverse edge is judged by its forward twin, so a link counts whichever way it
				// is stored; an inverse edge with no twin is skipped.
				Edge forward = edge.isInverse() ? edge.getTwin() : edge;
				if (forward != null && view.isVisible(forward))
				{
					vertices.add(edge.getTargetVertex());
				}
			}
			PrintWriter out = target.getPrintWriter(module.getBaseName() + ".graphml");
			// The graph is cloned down to this vertex set, and the export then applies the filter
			// again.
			buildGraphmlForwardFromGraph(graph.cloneWithVertexConstraint(vertices), out, view);
			// Each per-module writer is closed here, unlike the one in the overall export.
			out.close();
		}
	}

	/** The condition's text with AND and OR each on a line of its own. */
	public static String getResolvedCondition(ASTElement condition)
	{
		// Whitespace runs are collapsed before decoding. A decoded text "A && B OR C" becomes "A
		// \rAND\r B\rOR\rC": the spaces around && stay, while " OR " gives up its spaces.
		return StringUtilities.internalDecode(StringUtils.normalizeSpace(new BinaryTreeResolver().resolve(condition)))
				.replace("&&", "\rAND\r")
				.replace(" OR ", "\rOR\r");
	}

	/** Writes the whole graph as GraphML to the file, making its folder if needed. */
	public static void saveGraph(Graph graph, String path)
	{
		File file = new File(path);
		// getParentFile is null for a bare file name, which needs no folder.
		if (file.getParentFile() != null)
		{
			file.getParentFile().mkdirs();
		}
		// UTF-8 matches the encoding declared in the header; try-with-resources closes the file
		// even when writing fails.
		try (PrintWriter out = new PrintWriter(file, "UTF-8"))
		{
			buildGraphmlForwardFromGraph(graph, out, null);
		}
		catch (IOException e)
		{
			// Opening the file can fail with FileNotFoundException or
			// UnsupportedEncodingException; both are IOExceptions and are rethrown unchecked here.
			throw new java.io.UncheckedIOException(e);
		}
	}

	/** Adds the nodes and edges of GraphML written by this class to the graph. */
	public static Graph loadGraphml(Graph graph, InputStream in)
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// The parse fails on any input that declares a DOCTYPE. If the factory does not
			// support this feature, setFeature throws, and that failure is wrapped below as well.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = factory.newDocumentBuilder().parse(in);
			// Node ids map to vertices so that edge ends can be resolved after every node has been
			// read.
			Map<String, Vertex> nodes = new HashMap<String, Vertex>();
			NodeList list = doc.getElementsByTagName("node");
			for (int i = 0; i < list.getLength(); i++)
			{
				Element node = (Element) list.item(i);
				Map<String, String> data = readData(node);
				// A node without the class or name data passes null for that argument.
				Vertex vertex = graph.findOrCreateVertex(OntClass.getEnum(data.get(KEY_CLASS)), data.get(KEY_NAME));
				for (Map.Entry<String, String> entry : data.entrySet())
				{
					VertexProperty property = VertexProperty.getEnum(entry.getKey());
					// Keys for which getEnum returns null are skipped; vertex-name is skipped
					// because it has already served as the base name.
					if (property != null && !entry.getKey().equals(KEY_NAME))
					{
						vertex.setProperty(property, entry.getValue());
					}
				}
				// The map is keyed by the id attribute, so two ids that resolve to one vertex both
				// point to it.
				nodes.put(node.getAttribute("id"), vertex);
			}
			list = doc.getElementsByTagName("edge");
			for (int i = 0; i < list.getLength(); i++)
			{
				Element edge = (Element) list.item(i);
				Vertex source = nodes.get(edge.getAttribute("source"));
				Vertex target = nodes.get(edge.getAttribute("target"));
				OntProperty type = OntProperty.getEnum(readData(edge).get(KEY_TYPE));
				// An edge whose source id names no node is skipped.
				if (source != null)
				{
					source.addEdge(type, target);
				}
			}
			return graph;
		}
		catch (Exception e)
		{
			// Every failure, runtime exceptions included, becomes an IllegalArgumentException that
			// keeps the cause.
			throw new IllegalArgumentException("Unable to read GraphML into " + graph.getFieldID() + ": " + e.getMessage(), e);
		}
	}

	private static Map<String, String> readData(Element elem)
	{
		Map<String, String> data = new LinkedHashMap<String, String>();
		// getElementsByTagName searches all descendants, not only direct children.
		NodeList list = elem.getElementsByTagName("data");
		for (int i = 0; i < list.getLength(); i++)
		{
			Element item = (Element) list.item(i);
			// When a key repeats, the later value overwrites the earlier one.
			data.put(item.getAttribute("key"), item.getTextContent());
		}
		return data;
	}
}
