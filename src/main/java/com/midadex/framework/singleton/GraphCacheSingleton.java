package com.midadex.framework.singleton;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import com.midadex.framework.enumeration.GraphCacheWriteMode;
import com.midadex.framework.enumeration.ReportingStatus;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.factory.VertexFactory;
import com.midadex.framework.vertex.factory.VertexPersistence;
import com.midadex.framework.vertex.persistence.rdf.VertexLoader;

/**
 * Graphs kept across the files of a run, one per name, each tied to the RDF file it was loaded
 * from; the last file writes them all back, as RDF and as GraphML.
 */
public class GraphCacheSingleton
{
	private static final GraphCacheSingleton INSTANCE = new GraphCacheSingleton();

	private final Map<String, Graph> _graphs = new LinkedHashMap<String, Graph>();
	private final Map<String, ITaskSupport> _supports = new LinkedHashMap<String, ITaskSupport>();

	private GraphCacheSingleton()
	{
	}

	public static GraphCacheSingleton getInstance()
	{
		return INSTANCE;
	}

	/**
	 * The cached graph of the name; on first use it is read from the file that the parameter
	 * names for it, when that file exists, and is empty otherwise.
	 */
	public synchronized Graph loadGraph(ITaskSupport support, String parameter, String name) throws IOException
	{
		Graph graph = _graphs.get(name);
		// Once a name is cached, later calls return that graph and ignore their own support and
		// parameter.
		if (graph == null)
		{
			graph = VertexFactory.getInstance().createGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX, name, support);
			String path = support.getNamedSupplementalFileCanonicalPath(parameter, name);
			// The path is set before loading so a later flush writes back to the same RDF file.
			graph.setPath(path);
			if (new File(path).isFile())
			{
				try (InputStream in = new FileInputStream(path))
				{
					new VertexLoader(graph).loadContent(in);
				}
			}
			// The graph is cached only after a successful read. An IOException leaves the name
			// uncached, so the next call reads the file again.
			_graphs.put(name, graph);
			// The support of the first load is kept, and flushAndSaveGraphml resolves GraphML
			// paths through it.
			_supports.put(name, support);
		}
		return graph;
	}

	/** Writes each cached graph as GraphML to the file the parameter names for it. */
	public synchronized void flushAndSaveGraphml(String parameter, GraphFilter filter) throws IOException
	{
		for (Map.Entry<String, Graph> entry : _graphs.entrySet())
		{
			String path = _supports.get(entry.getKey()).getNamedSupplementalFileCanonicalPath(parameter, entry.getKey());
			// Creates or truncates the file. Graphs are written in the order they were first
			// loaded.
			try (PrintWriter out = new PrintWriter(path, "UTF-8"))
			{
				GraphmlUtils.buildGraphmlForwardFromGraph(entry.getValue(), out, filter);
			}
		}
	}

	/** Writes each cached graph back to its RDF file. */
	public synchronized void flushAndSaveRdf()
	{
		for (Graph graph : _graphs.values())
		{
			graph.flush(ReportingStatus.REPORT_ALL, GraphCacheWriteMode.EXCLUSIVE_LAZY_WRITE_GRAPH_MODE);
		}
	}
}
