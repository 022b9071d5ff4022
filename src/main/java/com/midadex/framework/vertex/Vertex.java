/*
 * Keeps one node of a graph: its class, its base name, string properties and every edge that
 * touches it. A multi-valued property is one string joined with SEPARATOR. addEdge stores each
 * edge twice, the forward edge in this vertex's list and an inverse twin in the target's list,
 * after the owning graphs accept both ends, and the twins reference each other so either side can
 * delete both. The edge queries filter that single list, several through matches, and hand back
 * new collections.
 */
package com.midadex.framework.vertex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;

/**
 * A node of a graph: an ontology class, a base name unique within that class and graph,
 * string properties, and the forward and inverse edges that touch it.
 */
public class Vertex implements Comparable<Vertex>
{
	/** Separates the values that addProperty collects under one property. */
	public static final String SEPARATOR = "|";

	/**
	 * May be null; addEdge then skips this end's acceptEdge check.
	 */
	private final Graph _graph;
	private final OntClass _type;
	private final String _baseName;
	/**
	 * setProperty with null removes the key, so no stored value is null and hasProperty means set.
	 */
	private final Map<VertexProperty, String> _properties = new LinkedHashMap<VertexProperty, String>();
	/**
	 * Forward edges this vertex created and inverse twins that other vertices created toward it,
	 * told apart by isInverse.
	 */
	private final List<Edge> _edges = new ArrayList<Edge>();
	/**
	 * Created on the first setXMLDescription; until then every lookup returns null.
	 */
	private Map<String, Object> _xmlDescriptions;
	private String _description;
	private GraphTrace _trace;
	private boolean _active = true;

	protected Vertex(Graph graph, OntClass type, String baseName)
	{
		_graph = graph;
		_type = type;
		_baseName = baseName;
	}

	public static String buildName(OntClass type, String baseName)
	{
		// Two vertices with the same base name but different classes get different keys.
		return OntClass.getName(type) + ":" + baseName;
	}

	public String getBaseName()
	{
		return _baseName;
	}

	public String getName()
	{
		return _baseName;
	}

	/** The class and base name, which tell the vertex apart in its graph and in RDF and GraphML. */
	public String getKey()
	{
		return buildName(_type, _baseName);
	}

	public String buildDottedName(String name)
	{
		return _baseName + "." + name;
	}

	public OntClass getType()
	{
		return _type;
	}

	public boolean isType(OntClass type)
	{
		return _type == type;
	}

	public boolean hasTypeOf(OntClass... types)
	{
		return Arrays.asList(types).contains(_type);
	}

	public Graph getOwnerGraph()
	{
		return _graph;
	}

	public Graph getVertexField()
	{
		return _graph;
	}

	public boolean isActive()
	{
		return _active;
	}

	public void deactivate()
	{
		_active = false;
	}

	public void activate()
	{
		_active = true;
	}

	public GraphTrace getTrace()
	{
		return _trace;
	}

	public void setTrace(GraphTrace trace)
	{
		_trace = trace;
	}

	public String getDescription()
	{
		return _description;
	}

	public void setDescription(String description)
	{
		_description = description;
	}

	@SuppressWarnings("unchecked")
	public <T> T getXMLDescription(String key)
	{
		// Unchecked: a caller expecting the wrong type gets a ClassCastException where it uses the
		// result, not here.
		return _xmlDescriptions == null ? null : (T) _xmlDescriptions.get(key);
	}

	public void setXMLDescription(String key, Object description)
	{
		if (_xmlDescriptions == null)
		{
			_xmlDescriptions = new HashMap<String, Object>();
		}
		_xmlDescriptions.put(key, description);
	}

	// properties

	public Set<VertexProperty> getProperties()
	{
		return new LinkedHashSet<VertexProperty>(_properties.keySet());
	}

	public boolean hasProperty(VertexProperty property)
	{
		return _properties.containsKey(property);
	}

	public String getProperty(VertexProperty property)
	{
		return _properties.get(property);
	}

	/** The values collected by addProperty; empty when the property is not set. */
	public List<String> getPropertyArray(VertexProperty property)
	{
		String value = _properties.get(property);
		// The pipe is escaped because split takes a regular expression, and limit -1 keeps
		// trailing empties: A|B| gives [A, B, ""].
		return value == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(value.split("\\" + SEPARATOR, -1)));
	}

	/** The value as a number; 0 when it is missing or not a number. */
	public int getIntegerProperty(VertexProperty property)
	{
		try
		{
			// Trims first, so " 7 " gives 7; a missing value throws NullPointerException and one
			// out of int range, such as 99999999999, NumberFormatException, both caught.
			return Integer.parseInt(_properties.get(property).trim());
		}
		catch (NullPointerException | NumberFormatException e)
		{
			return 0;
		}
	}

	public void setProperty(VertexProperty property, String value)
	{
		if (value == null)
		{
			_properties.remove(property);
		}
		else
		{
			_properties.put(property, value);
		}
	}

	public void setProperty(VertexProperty property, int value)
	{
		setProperty(property, Integer.toString(value));
	}

	public void setProperty(VertexProperty property, Object value)
	{
		setProperty(property, value == null ? null : value.toString());
	}

	public void setPropertyAsJson(VertexProperty property, String json)
	{
		// Stores the text as given; nothing here parses or checks it.
		setProperty(property, json);
	}

	/** Adds a value to those already held, once; the first value simply sets the property. */
	public void addProperty(VertexProperty property, String value)
	{
		if (value == null)
		{
			return;
		}
		// Whole values are compared after splitting: with A|B set, adding B changes nothing and
		// adding C gives A|B|C.
		String current = _properties.get(property);
		if (current == null)
		{
			_properties.put(property, value);
		}
		else if (!getPropertyArray(property).contains(value))
		{
			_properties.put(property, current + SEPARATOR + value);
		}
	}

	public void addProperty(VertexProperty property, Object value)
	{
		addProperty(property, value == null ? null : value.toString());
	}

	public void deleteProperty(VertexProperty property)
	{
		_properties.remove(property);
	}

	public void incrementProperty(VertexProperty property)
	{
		// A missing or non-numeric value counts as 0, so the first call stores 1.
		setProperty(property, getIntegerProperty(property) + 1);
	}

	public boolean testProperty(VertexProperty property, String value)
	{
		String current = _properties.get(property);
		// Asking for null is true exactly when the property is not set.
		return current == null ? value == null : current.equals(value);
	}

	public boolean testPropertyContains(VertexProperty property, String value)
	{
		return getPropertyArray(property).contains(value);
	}

	public void importProperties(Vertex vertex)
	{
		// This vertex's own values win on shared keys; edges are not copied.
		for (Map.Entry<VertexProperty, String> entry : vertex._properties.entrySet())
		{
			if (!_properties.containsKey(entry.getKey()))
			{
				_properties.put(entry.getKey(), entry.getValue());
			}
		}
		if (_description == null)
		{
			_description = vertex._description;
		}
	}

	// edges

	/**
	 * Adds the edge and its inverse twin on the target, unless the constraints of either end
	 * refuse it; an identical edge is not added twice. Returns the edge, or null when refused.
	 */
	public Edge addEdge(OntProperty type, Vertex target)
	{
		return addEdge(type, target, null, true);
	}

	public Edge addEdge(Edge edge)
	{
		// Only type, target and trace come from the given edge; its source is ignored, so the copy
		// always starts here.
		return addEdge(edge.getEdgeType(), edge.getTargetVertex(), edge.getTrace(), true);
	}

	public Edge addTracedRel(OntProperty type, Vertex target, GraphTrace trace)
	{
		return addEdge(type, target, trace, true);
	}

	public Edge addMirroredTracedRel(OntProperty type, Vertex target, GraphTrace trace)
	{
		Edge edge = addEdge(type, target, trace, true);
		// If the edge already existed, addEdge returned it unchanged, so only its twin's trace is
		// replaced.
		if (edge != null && edge.getTwin() != null)
		{
			edge.getTwin().setTrace(trace);
		}
		return edge;
	}

	private Edge addEdge(OntProperty type, Vertex target, GraphTrace trace, boolean twin)
	{
		if (target == null || type == null)
		{
			return null;
		}
		// Only forward edges count as duplicates; a duplicate is returned as it is, and the trace
		// argument is then dropped.
		for (Edge e : _edges)
		{
			if (!e.isInverse() && e.getEdgeType() == type && e.getTargetVertex() == target)
			{
				return e;
			}
		}
		// This graph must accept the forward edge and, when the type has an inverse, the target's
		// graph the twin; a vertex without a graph refuses nothing.
		if ((_graph != null && !_graph.acceptEdge(this, type, target))
				|| (twin && type.hasInverse() && target._graph != null && !target._graph.acceptEdge(target, type.getInverse(), this)))
		{
			return null;
		}
		Edge edge = new Edge(this, type, target, false);
		edge.setTrace(trace);
		_edges.add(edge);
		if (twin)
		{
			// The twin starts at the target and points back here; linking the pair both ways lets
			// deleteEdgeAndInverse find the partner.
			Edge inverse = new Edge(target, type.getInverse(), this, true);
			edge.setTwin(inverse);
			inverse.setTwin(edge);
			target._edges.add(inverse);
		}
		return edge;
	}

	public void deleteEdgeAndInverse(Edge edge)
	{
		if (edge == null)
		{
			return;
		}
		// Removes from the edge's own source rather than this vertex, so the call works on
		// whichever vertex it is made.
		edge.getSourceVertex()._edges.remove(edge);
		if (edge.getTwin() != null)
		{
			edge.getTwin().getSourceVertex()._edges.remove(edge.getTwin());
		}
	}

	public void deleteEdgeAndInverse(OntProperty type, Vertex target)
	{
		// A copy is iterated because deleteEdgeAndInverse removes from _edges; the live list could
		// throw ConcurrentModificationException.
		for (Edge edge : new ArrayList<Edge>(_edges))
		{
			if (matches(edge, type) && edge.getTargetVertex() == target)
			{
				deleteEdgeAndInverse(edge);
			}
		}
	}

	public void deleteAllEdges()
	{
		// Twins are removed from the other vertices too, so they lose their edges to this one.
		for (Edge edge : new ArrayList<Edge>(_edges))
		{
			deleteEdgeAndInverse(edge);
		}
	}

	/** A forward edge of that type, or an inverse edge whose type is the inverse of another. */
	private static boolean matches(Edge edge, OntProperty type)
	{
		return edge.getEdgeType() == type && (!edge.isInverse() || type.hasInverse());
	}

	public List<Edge> getEdges()
	{
		return new ArrayList<Edge>(_edges);
	}

	public Iterator<Edge> getEdgeIterator()
	{
		return getEdges().iterator();
	}

	public Set<Edge> getForwardEdges()
	{
		Set<Edge> result = new LinkedHashSet<Edge>();
		for (Edge edge : _edges)
		{
			if (!edge.isInverse())
			{
				result.add(edge);
			}
		}
		return result;
	}

	public Set<Edge> getInverseEdges()
	{
		Set<Edge> result = new LinkedHashSet<Edge>();
		for (Edge edge : _edges)
		{
			if (edge.isInverse())
			{
				result.add(edge);
			}
		}
		return result;
	}

	public boolean hasForwardEdge()
	{
		return !getForwardEdges().isEmpty();
	}

	public boolean hasInverseEdge()
	{
		return !getInverseEdges().isEmpty();
	}

	public Edge[] getEdges(OntProperty type)
	{
		return getEdgeList(type);
	}

	public Edge[] getEdges(OntProperty type, OntClass targetType)
	{
		List<Edge> result = new ArrayList<Edge>();
		for (Edge edge : _edges)
		{
			if (matches(edge, type) && edge.getTargetType() == targetType)
			{
				result.add(edge);
			}
		}
		return result.toArray(new Edge[result.size()]);
	}

	public Edge[] getEdgesWithTargetType(OntClass... targetTypes)
	{
		List<OntClass> types = Arrays.asList(targetTypes);
		List<Edge> result = new ArrayList<Edge>();
		for (Edge edge : _edges)
		{
			// Forward edges only, unlike getEdges(type, targetType), which through matches can
			// also return inverse edges.
			if (!edge.isInverse() && types.contains(edge.getTargetType()))
			{
				result.add(edge);
			}
		}
		return result.toArray(new Edge[result.size()]);
	}

	/** The edges of any of the types, in the order they were added. */
	public Edge[] getEdgeList(OntProperty... types)
	{
		List<Edge> result = new ArrayList<Edge>();
		for (Edge edge : _edges)
		{
			for (OntProperty type : types)
			{
				if (matches(edge, type))
				{
					result.add(edge);
					// The break adds an edge once even when it matches several listed types.
					break;
				}
			}
		}
		return result.toArray(new Edge[result.size()]);
	}

	public SortedSet<Edge> getSortedEdges(OntProperty type, OntClass targetType)
	{
		// The TreeSet orders by Edge's compareTo and keeps only one of any edges that compare
		// equal.
		return new TreeSet<Edge>(Arrays.asList(getEdges(type, targetType)));
	}

	public int getEdgeCount()
	{
		// Counts forward and inverse edges together.
		return _edges.size();
	}

	public int getEdgeCount(OntProperty... types)
	{
		return getEdgeList(types).length;
	}

	public boolean hasEdge(OntProperty... types)
	{
		return getEdgeList(types).length > 0;
	}

	public boolean hasEdge(OntProperty type, OntClass targetType)
	{
		return getEdges(type, targetType).length > 0;
	}

	public boolean contains(OntProperty type, Vertex target)
	{
		return getFirstEdge2(type, target) != null;
	}

	public Edge getFirstEdge(OntProperty type)
	{
		Edge[] edges = getEdgeList(type);
		return edges.length == 0 ? null : edges[0];
	}

	public Edge getFirstEdge(OntProperty type, OntClass targetType)
	{
		Edge[] edges = getEdges(type, targetType);
		return edges.length == 0 ? null : edges[0];
	}

	/** The first edge of any of the types. */
	public Edge getFirstEdge2(OntProperty... types)
	{
		Edge[] edges = getEdgeList(types);
		return edges.length == 0 ? null : edges[0];
	}

	/** The first edge of the type that leads to the vertex. */
	public Edge getFirstEdge2(OntProperty type, Vertex target)
	{
		for (Edge edge : _edges)
		{
			if (matches(edge, type) && edge.getTargetVertex() == target)
			{
				return edge;
			}
		}
		return null;
	}

	public Vertex getFirstVertex(OntProperty... types)
	{
		Edge edge = getFirstEdge2(types);
		return edge == null ? null : edge.getTargetVertex();
	}

	public Vertex getFirstVertex(OntProperty type, OntClass targetType)
	{
		Edge edge = getFirstEdge(type, targetType);
		return edge == null ? null : edge.getTargetVertex();
	}

	public Vertex getNextVertex(OntProperty type)
	{
		// Always the first matching vertex, the same as getFirstVertex.
		return getFirstVertex(type);
	}

	@Override
	public int compareTo(Vertex other)
	{
		// Class first, then base name, the two fields of the key; vertices of different graphs
		// with equal class and name compare as 0.
		int result = _type.compareTo(other._type);
		return result == 0 ? _baseName.compareTo(other._baseName) : result;
	}

	@Override
	public String toString()
	{
		return getKey();
	}
}
