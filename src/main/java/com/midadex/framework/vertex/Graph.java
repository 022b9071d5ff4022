package com.midadex.framework.vertex;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.enumeration.GraphCacheWriteMode;
import com.midadex.framework.enumeration.ReportingStatus;
import com.midadex.framework.vertex.constraint.SelfLoopConstraint;
import com.midadex.framework.vertex.constraint.UniquenessConstraint;
import com.midadex.framework.vertex.edge.VertexTriple;
import com.midadex.framework.vertex.persistence.rdf.VertexLoader;

/**
 * A set of vertices, one per ontology class and base name, held in the order they were
 * created. The graph is known by its field id; constraints added as behaviours can refuse edges.
 */
public class Graph
{
	private final String _fieldID;
	/**
	 * Keyed by Vertex.getKey, the class and base name. The map keeps creation order, which the
	 * find-first scans and the layout grid follow.
	 */
	private final Map<String, Vertex> _vertices = new LinkedHashMap<String, Vertex>();
	/**
	 * Looked up by the class of the source vertex only; the target's class does not select these.
	 */
	private final Map<OntClass, List<Object>> _behaviours = new HashMap<OntClass, List<Object>>();
	private final List<Object> _globalBehaviours = new ArrayList<Object>();
	/**
	 * Counter for generated names, shared by all classes. Only reset sets it back to 0.
	 */
	private int _anonymous;
	private String _path;

	public Graph(String fieldID)
	{
		_fieldID = fieldID;
	}

	public String getFieldID()
	{
		return _fieldID;
	}

	/** The RDF file that flush writes the graph to; none by default. */
	public void setPath(String path)
	{
		_path = path;
	}

	/**
	 * Keeps the behaviours and the path, so constraints still apply to vertices added afterwards.
	 */
	public void reset()
	{
		_vertices.clear();
		_anonymous = 0;
	}

	public int getSize()
	{
		return _vertices.size();
	}

	public boolean isEmpty()
	{
		return _vertices.isEmpty();
	}

	// behaviours

	public void addBehaviour(UniquenessConstraint constraint)
	{
		_globalBehaviours.add(constraint);
	}

	public void addBehaviour(SelfLoopConstraint constraint)
	{
		_globalBehaviours.add(constraint);
	}

	public void addBehaviour(OntClass type, UniquenessConstraint constraint)
	{
		_behaviours.computeIfAbsent(type, k -> new ArrayList<Object>()).add(constraint);
	}

	public void addBehaviour(OntClass type, SelfLoopConstraint constraint)
	{
		_behaviours.computeIfAbsent(type, k -> new ArrayList<Object>()).add(constraint);
	}

	/** Whether every behaviour that applies to the source vertex lets the edge be added. */
	boolean acceptEdge(Vertex source, OntProperty type, Vertex target)
	{
		// Global behaviours are checked first, then those for the source's class. The first
		// refusal ends the check.
		List<Object> list = new ArrayList<Object>(_globalBehaviours);
		list.addAll(_behaviours.getOrDefault(source.getType(), new ArrayList<Object>()));
		for (Object behaviour : list)
		{
			// Only the addBehaviour overloads fill these lists, so anything that is not a
			// SelfLoopConstraint is a UniquenessConstraint.
			boolean accepted = behaviour instanceof SelfLoopConstraint
					? ((SelfLoopConstraint) behaviour).accept(source, type, target)
					: ((UniquenessConstraint) behaviour).accept(source, type, target);
			if (!accepted)
			{
				return false;
			}
		}
		return true;
	}

	// vertices

	protected Vertex createVertex(OntClass type, String baseName)
	{
		return new Vertex(this, type, baseName);
	}

	public Vertex findVertex(OntClass type, String baseName)
	{
		// An exact, case-sensitive key lookup; findVertexIgnoreCase is the linear alternative.
		return _vertices.get(Vertex.buildName(type, baseName));
	}

	/** The vertex of the same class and base name, in this graph. */
	public Vertex findVertex(Vertex vertex)
	{
		return vertex == null ? null : _vertices.get(vertex.getKey());
	}

	/** The first vertex of the name, of any class. */
	public Vertex findVertex(String name)
	{
		// A linear scan in creation order. getName is the base name, so the first match of any
		// class wins.
		for (Vertex vertex : _vertices.values())
		{
			if (vertex.getName().equals(name))
			{
				return vertex;
			}
		}
		return null;
	}

	public Vertex findVertexIgnoreCase(OntClass type, String baseName)
	{
		for (Vertex vertex : _vertices.values())
		{
			if (vertex.getType() == type && vertex.getBaseName().equalsIgnoreCase(baseName))
			{
				return vertex;
			}
		}
		return null;
	}

	public Vertex findOrCreateVertexIgnoreCase(OntClass type, String baseName)
	{
		Vertex vertex = findVertexIgnoreCase(type, baseName);
		// Reuses a match that differs only in case; otherwise the vertex is created with baseName
		// spelled as given.
		return vertex == null ? findOrCreateVertex(type, baseName) : vertex;
	}

	public Vertex findOrCreateVertex(OntClass type, String baseName, GraphTrace trace)
	{
		Vertex vertex = findOrCreateVertex(type, baseName);
		// The first trace given sticks; later calls do not replace it.
		if (vertex.getTrace() == null)
		{
			vertex.setTrace(trace);
		}
		return vertex;
	}

	public Vertex findFirstVertex(OntClass type)
	{
		for (Vertex vertex : _vertices.values())
		{
			if (vertex.getType() == type)
			{
				return vertex;
			}
		}
		return null;
	}

	public Vertex findOrCreateVertex(OntClass type, String baseName)
	{
		Vertex vertex = findVertex(type, baseName);
		if (vertex == null)
		{
			vertex = createVertex(type, baseName);
			_vertices.put(vertex.getKey(), vertex);
		}
		return vertex;
	}

	/** A new vertex with a generated name, unique in the graph. */
	public Vertex findOrCreateVertex(OntClass type)
	{
		String name;
		do
		{
			// With the counter at 2, the next try is the class name followed by "_3". Names
			// already taken are skipped, and each skip still uses up a number.
			name = OntClass.getName(type) + "_" + (++_anonymous);
		}
		while (findVertex(type, name) != null);
		return findOrCreateVertex(type, name);
	}

	/** The vertex of the same class and base name, created here with its properties if missing. */
	public Vertex findOrCreateVertex(Vertex vertex)
	{
		// Found by key. An existing vertex is returned untouched; only a new one gets the
		// properties and trace.
		Vertex result = findVertex(vertex);
		if (result == null)
		{
			result = findOrCreateVertex(vertex.getType(), vertex.getBaseName());
			result.importProperties(vertex);
			result.setTrace(vertex.getTrace());
		}
		return result;
	}

	/** Copies the triple's source, target and edge into this graph. */
	public Edge findOrCreateTriple(VertexTriple triple)
	{
		Vertex source = findOrCreateVertex(triple.getSourceVertex());
		Vertex target = findOrCreateVertex(triple.getTargetVertex());
		// Returns null when a constraint refuses the edge, and the existing edge when it is
		// already there.
		return source.addEdge(triple.getEdgeType(), target);
	}

	public Vertex importVertex(Vertex vertex, boolean withEdges)
	{
		return importVertex(vertex, withEdges, false);
	}

	/** Copies the vertex and its properties; the callers copy no edges with it. */
	public Vertex importVertex(Vertex vertex, boolean withEdges, boolean recursive)
	{
		Vertex result = findOrCreateVertex(vertex);
		// importProperties only fills in properties the result lacks, so values already on this
		// graph's vertex win.
		result.importProperties(vertex);
		return result;
	}

	/** Copies every vertex with its property values and forward edge of the other graph into this one. */
	public void importGraph(Graph graph)
	{
		// All vertices are copied before any edge, so the second pass finds every target by key.
		for (Vertex vertex : graph.getVertices())
		{
			Vertex result = findOrCreateVertex(vertex);
			for (VertexProperty property : vertex.getProperties())
			{
				for (String value : vertex.getPropertyArray(property))
				{
					// addProperty merges the values, skipping ones already held, so values from
					// both graphs end up joined by the separator.
					result.addProperty(property, value);
				}
			}
		}
		for (Vertex vertex : graph.getVertices())
		{
			Vertex source = findVertex(vertex);
			for (Edge edge : vertex.getForwardEdges())
			{
				// addEdge makes the twin, so inverse edges are not copied themselves. This graph's
				// constraints may still refuse an edge.
				source.addEdge(edge.getEdgeType(), findVertex(edge.getTargetVertex()));
			}
		}
	}

	/** A new graph with only the given vertices and the edges among them, of the types if given. */
	public Graph cloneWithVertexConstraint(Set<Vertex> vertices, OntProperty... types)
	{
		// No types given means edges of every type are kept.
		List<OntProperty> list = Arrays.asList(types);
		// The copy gets the field id only: no behaviours and no path, so no edge is refused and
		// flush writes nothing.
		Graph graph = new Graph(_fieldID);
		for (Vertex vertex : _vertices.values())
		{
			if (vertices.contains(vertex))
			{
				graph.findOrCreateVertex(vertex);
			}
		}
		for (Vertex vertex : _vertices.values())
		{
			if (vertices.contains(vertex))
			{
				for (Edge edge : vertex.getForwardEdges())
				{
					// Both ends must be in the set, so no edge leads out of the copy.
					if (vertices.contains(edge.getTargetVertex()) && (list.isEmpty() || list.contains(edge.getEdgeType())))
					{
						graph.findVertex(vertex).addEdge(edge.getEdgeType(), graph.findVertex(edge.getTargetVertex()));
					}
				}
			}
		}
		return graph;
	}

	public void removeVertex(Vertex vertex)
	{
		// Edges go first, so no remaining vertex keeps a twin that points at the removed one.
		vertex.deleteAllEdges();
		_vertices.remove(vertex.getKey());
	}

	public void removeVertexList(OntClass type, String... baseNames)
	{
		for (String baseName : baseNames)
		{
			Vertex vertex = findVertex(type, baseName);
			if (vertex != null)
			{
				removeVertex(vertex);
			}
		}
	}

	/** Removes the vertices that have no edge at all. */
	public void removeOrphans()
	{
		// getVertices is a copy, so removing from the map inside the loop does not disturb the
		// iteration.
		for (Vertex vertex : getVertices())
		{
			if (vertex.getEdgeCount() == 0)
			{
				_vertices.remove(vertex.getKey());
			}
		}
	}

	/**
	 * Removes the vertex and links each vertex that pointed at it to each vertex it pointed at,
	 * with the type of the incoming edge.
	 */
	public void collapseVertex(Vertex vertex)
	{
		List<Edge> incoming = new ArrayList<Edge>();
		for (Edge edge : vertex.getInverseEdges())
		{
			// The twin of an inverse edge here is the forward edge on the vertex that points at
			// this one.
			incoming.add(edge.getTwin());
		}
		Set<Edge> outgoing = vertex.getForwardEdges();
		for (Edge in : incoming)
		{
			for (Edge out : outgoing)
			{
				// Skips this vertex's own loops. For example, A -p-> V -q-> B becomes A -p-> B,
				// and V is then removed.
				if (out.getTargetVertex() != vertex)
				{
					in.getSourceVertex().addEdge(in.getEdgeType(), out.getTargetVertex());
				}
			}
		}
		removeVertex(vertex);
	}

	public void collapseVertices(OntClass... types)
	{
		for (OntClass type : types)
		{
			// Classes are collapsed in the order given, and a later class sees the edges left by
			// earlier collapses. The list is a copy, so removals do not disturb it.
			for (Vertex vertex : getVertexList(type))
			{
				collapseVertex(vertex);
			}
		}
	}

	public void deactivateAllVerteces(OntClass type)
	{
		for (Vertex vertex : getVertexList(type))
		{
			// The vertex stays in the graph; toRDF with activeOnly leaves it out.
			vertex.deactivate();
		}
	}

	public Collection<Vertex> getVertices()
	{
		return new ArrayList<Vertex>(_vertices.values());
	}

	public Iterator<Vertex> getIterator()
	{
		return getVertices().iterator();
	}

	public Iterator<Vertex> getIterator(OntClass type)
	{
		return getVertexList(type).iterator();
	}

	public VertexSet getVertexList(OntClass type)
	{
		// Bound to this graph, so retain on the result also removes the rejected vertices from the
		// graph.
		VertexSet list = new VertexSet(this);
		for (Vertex vertex : _vertices.values())
		{
			if (vertex.getType() == type)
			{
				list.add(vertex);
			}
		}
		return list;
	}

	public SortedSet<Vertex> getSortedSet(OntClass type)
	{
		// All entries share one class, so Vertex.compareTo sorts them by base name.
		return new TreeSet<Vertex>(getVertexList(type));
	}

	public TreeMap<String, Vertex> buildSortedVertexMap(OntClass type)
	{
		TreeMap<String, Vertex> map = new TreeMap<String, Vertex>();
		for (Vertex vertex : getVertexList(type))
		{
			// Base names are unique within a class, so no entry is overwritten.
			map.put(vertex.getBaseName(), vertex);
		}
		return map;
	}

	/**
	 * Lays the vertices out on a grid: the row is the length of the longest forward path that
	 * reaches a vertex from a vertex nothing points at, the column its place in that row. Both
	 * are kept as the TOP and POSITION properties.
	 */
	public Map<Integer, List<Vertex>> getLayoutGrid()
	{
		// Keeps the order in which vertices were first reached. A later put that deepens a row
		// does not move the entry, so POSITION follows first-reach order.
		Map<Vertex, Integer> rows = new LinkedHashMap<Vertex, Integer>();
		for (Vertex vertex : _vertices.values())
		{
			// Starts from the vertices nothing points at.
			if (!vertex.hasInverseEdge())
			{
				layout(vertex, 0, rows, new java.util.HashSet<Vertex>());
			}
		}
		// Vertices reached from no root, such as those on a cycle with no way in, start at row 0
		// themselves.
		for (Vertex vertex : _vertices.values())
		{
			if (!rows.containsKey(vertex))
			{
				layout(vertex, 0, rows, new java.util.HashSet<Vertex>());
			}
		}
		Map<Integer, List<Vertex>> grid = new TreeMap<Integer, List<Vertex>>();
		for (Map.Entry<Vertex, Integer> entry : rows.entrySet())
		{
			List<Vertex> row = grid.computeIfAbsent(entry.getValue(), k -> new ArrayList<Vertex>());
			entry.getKey().setProperty(VertexProperty.TOP, entry.getValue());
			// The column is the count already placed in that row. For example, the third vertex in
			// row 2 gets TOP 2 and POSITION 2.
			entry.getKey().setProperty(VertexProperty.POSITION, row.size());
			row.add(entry.getKey());
		}
		return grid;
	}

	private void layout(Vertex vertex, int row, Map<Vertex, Integer> rows, Set<Vertex> path)
	{
		Integer known = rows.get(vertex);
		// Stops when the vertex already sits at this row or deeper, or is on the current path,
		// which would be a cycle. For example, with A->B and A->C->B, B moves from row 1 to row 2.
		if ((known != null && known >= row) || !path.add(vertex))
		{
			return;
		}
		rows.put(vertex, row);
		for (Edge edge : vertex.getForwardEdges())
		{
			layout(edge.getTargetVertex(), row + 1, rows, path);
		}
		// Taken off the path so other paths may reach it again.
		path.remove(vertex);
	}

	// persistence

	public void toRDF(PrintWriter out)
	{
		toRDF(out, false);
	}

	/** Writes the graph in the form VertexLoader reads; with activeOnly, inactive vertices are left out. */
	public void toRDF(PrintWriter out, boolean activeOnly)
	{
		VertexLoader.write(this, out, activeOnly);
	}

	/** The graph as toRDF writes it, the form that loadAsGraph reads back. */
	public void toXML(PrintWriter out)
	{
		toRDF(out);
	}

	/** Writes the graph to its file, if it has one; reporting anything but REPORT_ALL leaves inactive vertices out. */
	public void flush(ReportingStatus reporting, GraphCacheWriteMode writeMode)
	{
		if (_path != null)
		{
			File file = new File(_path);
			// A bare file name has no parent directory to create.
			if (file.getParentFile() != null)
			{
				file.getParentFile().mkdirs();
			}
			// Truncates an existing file. Encoding and open failures arrive as IOException
			// subclasses and are rethrown unchecked.
			try (PrintWriter out = new PrintWriter(file, "UTF-8"))
			{
				// Any status other than REPORT_ALL writes only the active vertices.
				toRDF(out, reporting != ReportingStatus.REPORT_ALL);
			}
			catch (IOException e)
			{
				throw new UncheckedIOException(e);
			}
		}
	}

	@Override
	public String toString()
	{
		return _fieldID + " (" + _vertices.size() + " vertices)";
	}
}
