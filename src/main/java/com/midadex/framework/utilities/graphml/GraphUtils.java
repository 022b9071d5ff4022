/*
 * sanatizeName strips quotes and control characters from a name. loadGraph reads the whole adapter
 * input into memory, checks its start to choose the GraphML or the RDF loader, and fills a new
 * extended memory-based graph named after the input file.
 */
package com.midadex.framework.utilities.graphml;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.factory.VertexFactory;
import com.midadex.framework.vertex.factory.VertexPersistence;
import com.midadex.framework.vertex.persistence.rdf.VertexLoader;

public class GraphUtils
{
	/** The text without quotes and control characters, trimmed; it may come out empty. */
	public static String sanatizeName(String name)
	{
		if (name == null)
		{
			return "";
		}
		// Example: Order's followed by a tab becomes Orders.
		return name.replaceAll("[\"'`\\p{Cntrl}]", "").trim();
	}

	/** The graph in the input, GraphML or RDF, named after the input file. */
	public static Graph loadGraph(IAdapterInput source) throws Exception
	{
		Graph graph = VertexFactory.getInstance().createGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX, source.getFileName());
		byte[] content;
		try (InputStream in = source.getStream())
		{
			// The stream is read whole so the same bytes can be both checked and parsed. The try
			// closes the stream before parsing starts.
			content = in.readAllBytes();
		}
		// Only the first 512 bytes at most are decoded, so content whose graphml tag starts later
		// is sent to the RDF loader.
		String head = new String(content, 0, Math.min(content.length, 512), StandardCharsets.UTF_8);
		if (head.contains("<graphml"))
		{
			GraphmlUtils.loadGraphml(graph, new ByteArrayInputStream(content));
		}
		else
		{
			new VertexLoader(graph).loadContent(new ByteArrayInputStream(content));
		}
		return graph;
	}
}
