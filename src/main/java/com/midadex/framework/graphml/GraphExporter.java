/*
 * Writes GraphML text straight to a PrintWriter, one fragment per call. Callers must call
 * openGraphML, then any addKeys, then openGraph, then nodes and edges, then closeGraphML, because
 * nothing here checks that order. Ids, labels, colours and data go through xml(), which escapes
 * them and turns null into an empty text. label() is also used by GraphFilterDefault, so both
 * shorten names the same way.
 */
package com.midadex.framework.graphml;

import java.io.PrintWriter;
import java.util.Map;

import org.apache.commons.text.StringEscapeUtils;

import com.midadex.framework.enumeration.ViewMode;

/** Writes GraphML node by node and edge by edge; a node's id is its name. */
public class GraphExporter
{
	public void openGraphML(PrintWriter out)
	{
		// The four keys declared here are the ids that addNode and addEdge refer to in their data
		// elements.
		out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		out.println("<graphml xmlns=\"http://graphml.graphdrawing.org/xmlns\">");
		out.println("  <key id=\"label\" for=\"node\" attr.name=\"label\" attr.type=\"string\"/>");
		out.println("  <key id=\"color\" for=\"node\" attr.name=\"color\" attr.type=\"string\"/>");
		out.println("  <key id=\"shape\" for=\"node\" attr.name=\"shape\" attr.type=\"string\"/>");
		out.println("  <key id=\"edge-label\" for=\"edge\" attr.name=\"label\" attr.type=\"string\"/>");
	}

	/** Declares further data keys, id to name, before the graph opens. */
	public void addKeys(PrintWriter out, String target, Map<String, String> keys)
	{
		for (Map.Entry<String, String> key : keys.entrySet())
		{
			// The map key becomes the id that data elements use, and the map value becomes the
			// attribute name.
			out.println("  <key id=\"" + xml(key.getKey()) + "\" for=\"" + target + "\" attr.name=\"" + xml(key.getValue()) + "\" attr.type=\"string\"/>");
		}
	}

	public void openGraph(PrintWriter out)
	{
		// The graph element stays open until closeGraphML, so every node and edge must be written
		// before that call.
		out.println("  <graph id=\"G\" edgedefault=\"directed\">");
	}

	public void closeGraphML(PrintWriter out)
	{
		out.println("  </graph>");
		out.println("</graphml>");
		// The writer is flushed but not closed, so the caller still owns it.
		out.flush();
	}

	public void addNode(PrintWriter out, String name, ViewMode viewMode, String color)
	{
		// The name serves as both the id and, shortened by the view mode, the label; no further
		// data is written.
		addNode(out, name, label(name, viewMode), color, "rectangle", null);
	}

	/** A node with its label, fill colour (hex, without #), shape and further data, by key id. */
	public void addNode(PrintWriter out, String id, String label, String color, String shape, Map<String, String> data)
	{
		out.println("    <node id=\"" + xml(id) + "\">");
		out.println("      <data key=\"label\">" + xml(label) + "</data>");
		// The '#' is added here, so callers pass the hex digits alone; a null colour gives just
		// "#".
		out.println("      <data key=\"color\">#" + xml(color) + "</data>");
		out.println("      <data key=\"shape\">" + shape + "</data>");
		if (data != null)
		{
			for (Map.Entry<String, String> entry : data.entrySet())
			{
				out.println("      <data key=\"" + xml(entry.getKey()) + "\">" + xml(entry.getValue()) + "</data>");
			}
		}
		out.println("    </node>");
	}

	public void addEdge(PrintWriter out, String source, String target, String label)
	{
		out.println("    <edge source=\"" + xml(source) + "\" target=\"" + xml(target) + "\">");
		out.println("      <data key=\"edge-label\">" + xml(label) + "</data>");
		out.println("    </edge>");
	}

	protected static String label(String name, ViewMode viewMode)
	{
		// With SHORT_NAME, "a.b.C" gives "C"; a name with no dot gives lastIndexOf -1, so
		// substring(0) keeps the whole name.
		return viewMode == ViewMode.SHORT_NAME ? name.substring(name.lastIndexOf('.') + 1) : name;
	}

	protected static String xml(String text)
	{
		return StringEscapeUtils.escapeXml10(text == null ? "" : text);
	}
}
