/*
 * The filter's settings are mutable state written by the setters and read again on every isVisible
 * and getLabel call. Set it up before exporting. A vertex counts only when it is active and its
 * class is not excluded. An edge also needs its type to pass the exclusion and activation sets and
 * both ends to pass the same vertex rule.
 */
package com.midadex.framework.graphml;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.enumeration.GraphBuilderStatus;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Vertex;

/**
 * Shows every active vertex and forward edge that is not excluded; labels by the view mode
 * (the whole base name, or with SHORT_NAME its last dotted part), unless a display name or a
 * label generator is set.
 */
public class GraphFilterDefault implements GraphFilter
{
	private ViewMode _viewMode = ViewMode.BASE_NAME;
	private final Set<OntClass> _excludedClasses = EnumSet.noneOf(OntClass.class);
	private final Set<OntProperty> _excludedEdges = EnumSet.noneOf(OntProperty.class);
	/**
	 * While this set is empty, edge types are not restricted; once it has members, only those
	 * types are shown.
	 */
	private final Set<OntProperty> _activeEdges = EnumSet.noneOf(OntProperty.class);
	private final Set<GraphBuilderStatus> _status = EnumSet.noneOf(GraphBuilderStatus.class);
	private final Map<Vertex, String> _displayNames = new HashMap<Vertex, String>();
	private Function<Vertex, String> _labelGenerator;
	private boolean _formatConditional = true;
	private Object _treeResolverConfig;

	@Override
	public void setViewMode(ViewMode viewMode)
	{
		_viewMode = viewMode;
	}

	@Override
	public void addExclusion(OntClass type)
	{
		_excludedClasses.add(type);
	}

	@Override
	public void addExclusion(OntProperty type)
	{
		_excludedEdges.add(type);
		// If addActiveEdge(X) is followed by addExclusion(X), X ends up excluded. If X was the
		// only active type, the active set becomes empty and every other type is shown again.
		_activeEdges.remove(type);
	}

	@Override
	public void addActiveEdge(OntProperty type)
	{
		_activeEdges.add(type);
		// Removing the type from the exclusions makes this later call override an earlier
		// exclusion.
		_excludedEdges.remove(type);
	}

	@Override
	public void addGraphBuilderStatus(GraphBuilderStatus status)
	{
		_status.add(status);
	}

	@Override
	public boolean hasGraphBuilderStatus(GraphBuilderStatus status)
	{
		return _status.contains(status);
	}

	@Override
	public void setFormatConditional(boolean formatConditional)
	{
		_formatConditional = formatConditional;
	}

	@Override
	public void setDisplayName(Vertex vertex, String name)
	{
		// Storing a null name is allowed; getLabel then finds null and falls through to the
		// generator or the view mode.
		_displayNames.put(vertex, name);
	}

	@Override
	public void setLabelGenerator(Function<Vertex, String> labelGenerator)
	{
		_labelGenerator = labelGenerator;
	}

	@Override
	public void setTreeResolverConfig(Object config)
	{
		_treeResolverConfig = config;
	}

	@Override
	public boolean isVisible(Vertex vertex)
	{
		return isShown(vertex);
	}

	private boolean isShown(Vertex vertex)
	{
		// This check is kept private so that isVisible(Edge) tests the ends with this base rule. A
		// subclass such as GraphFilterCapability overrides isVisible(Vertex) and calls
		// isVisible(Edge) from it, which would otherwise recurse.
		return vertex.isActive() && !_excludedClasses.contains(vertex.getType());
	}

	@Override
	public boolean isVisible(Edge edge)
	{
		// Inverse edges are never shown, so each link is drawn once, from its forward side. If
		// only type X is active, an edge of type Y is hidden even though Y was never excluded.
		return !edge.isInverse() && !_excludedEdges.contains(edge.getEdgeType())
				&& (_activeEdges.isEmpty() || _activeEdges.contains(edge.getEdgeType()))
				&& isShown(edge.getSourceVertex()) && isShown(edge.getTargetVertex());
	}

	@Override
	public String getLabel(Vertex vertex)
	{
		String name = _displayNames.get(vertex);
		if (name != null)
		{
			return name;
		}
		// The generator is used only when no display name is set for this vertex.
		if (_labelGenerator != null)
		{
			return _labelGenerator.apply(vertex);
		}
		// With SHORT_NAME, a base name "a.b.C" is labelled "C".
		return GraphExporter.label(vertex.getBaseName(), _viewMode);
	}
}
