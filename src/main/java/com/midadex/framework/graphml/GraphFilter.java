package com.midadex.framework.graphml;

import java.util.function.Function;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.enumeration.GraphBuilderStatus;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Vertex;

/** Chooses what of a graph is written as GraphML, and how vertices are labelled. */
public interface GraphFilter
{
	void setViewMode(ViewMode viewMode);

	void addExclusion(OntClass type);

	void addExclusion(OntProperty type);

	/**
	 * Once an edge type is made active, only active edge types are shown. Of an exclusion and an
	 * activation of the same type, the later one counts.
	 */
	void addActiveEdge(OntProperty type);

	/**
	 * Writers check these flags; HIDE_EDGE_NAMES empties edge labels.
	 */
	void addGraphBuilderStatus(GraphBuilderStatus status);

	boolean hasGraphBuilderStatus(GraphBuilderStatus status);

	void setFormatConditional(boolean formatConditional);

	void setDisplayName(Vertex vertex, String name);

	void setLabelGenerator(Function<Vertex, String> labelGenerator);

	void setTreeResolverConfig(Object config);

	boolean isVisible(Vertex vertex);

	boolean isVisible(Edge edge);

	/**
	 * A label set through setDisplayName comes before one from the label generator.
	 */
	String getLabel(Vertex vertex);
}
