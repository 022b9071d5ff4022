package com.midadex.framework.vertex.factory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.midadex.framework.enumeration.GraphCacheWriteMode;
import com.midadex.framework.enumeration.ReportingStatus;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

/**
 * The vertex fields of a workflow: graphs known by id, shared by the steps that name the same
 * "vertex-field". They stay until removed; each group of steps ends by validating them and
 * writing those that have a file.
 */
public class GraphContainer
{
	/**
	 * There is one container for the whole process, so every step sees the same graphs.
	 */
	private static final GraphContainer INSTANCE = new GraphContainer();

	/**
	 * The linked map keeps ids in creation order, and that is the order of validation and flush.
	 */
	private final Map<String, Graph> _graphs = new LinkedHashMap<String, Graph>();

	private GraphContainer()
	{
	}

	public static GraphContainer getInstance()
	{
		return INSTANCE;
	}

	/** The graph of the id, made on first use. */
	public synchronized Graph getGraph(String fieldID)
	{
		// Callers hold the lock, so two callers asking for the same new id get the same graph.
		Graph graph = _graphs.get(fieldID);
		if (graph == null)
		{
			// A new field is always the extended in-memory kind.
			graph = VertexFactory.getInstance().createGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX, fieldID);
			_graphs.put(fieldID, graph);
		}
		return graph;
	}

	public Graph findOrCreateMemoryGraph(String fieldID)
	{
		return getGraph(fieldID);
	}

	public synchronized List<String> getGraphIds()
	{
		// This returns a copy, so callers may iterate over it while graphs are added or removed.
		return new ArrayList<String>(_graphs.keySet());
	}

	public synchronized void removeGraph(String fieldID)
	{
		_graphs.remove(fieldID);
	}

	/** Drops the graph kept under the owner's name, if any. */
	public synchronized void removeTempGraph(Object owner)
	{
		// A null owner becomes the string "null", so the graph kept under that id is removed.
		_graphs.remove(String.valueOf(owner));
	}

	/**
	 * Checks every vertex field: an edge whose end has left its graph is removed with its twin.
	 * Returns the number of edges removed.
	 */
	private int validateAllVertexFields()
	{
		int removed = 0;
		for (Graph graph : _graphs.values())
		{
			for (Vertex vertex : graph.getVertices())
			{
				for (Edge edge : vertex.getEdges())
				{
					Vertex target = edge.getTargetVertex();
					// Only edges whose target claims this graph are checked. Edges into other
					// graphs are left alone.
					if (target.getOwnerGraph() == graph && graph.findVertex(target) != target)
					{
						vertex.deleteEdgeAndInverse(edge);
						removed++;
					}
				}
			}
		}
		return removed;
	}

	/** Validates the vertex fields and writes each that has a file; they stay for the next group. */
	public synchronized void flushAndValidateAllVertexFields()
	{
		flushAndValidateAllGraph(GraphCacheWriteMode.EXCLUSIVE_LAZY_WRITE_GRAPH_MODE);
	}

	public synchronized void flushAndValidateAllGraph(GraphCacheWriteMode writeMode)
	{
		// Validation runs first, so the edges it removes are not written.
		validateAllVertexFields();
		for (Graph graph : _graphs.values())
		{
			graph.flush(ReportingStatus.REPORT_ALL, writeMode);
		}
	}
}
