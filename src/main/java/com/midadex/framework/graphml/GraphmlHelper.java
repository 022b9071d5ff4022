package com.midadex.framework.graphml;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.vertex.Vertex;

/** Colours and texts for vertices in GraphML. */
public class GraphmlHelper
{
	private static final String[] COLORS = { "FFCC00", "99CCFF", "CCFFCC", "FF9999", "CC99FF", "FFCC99", "99FFFF", "CCCCCC" };
	private static final String[] COLORS_ALTERNATE = { "FFE680", "CCE6FF", "E6FFE6", "FFCCCC", "E6CCFF", "FFE6CC", "CCFFFF", "E6E6E6" };

	/** The fill colour of the class, as hex without #. */
	public static String getColor(OntClass type)
	{
		// Colours repeat by ordinal: ordinal 9 takes COLORS[1], so classes 8 apart share a colour.
		return COLORS[type.ordinal() % COLORS.length];
	}

	/** A lighter shade of the class's colour. */
	public static String getColorAlternate(OntClass type)
	{
		// Both arrays have 8 entries, so a class's two shades sit at the same index.
		return COLORS_ALTERNATE[type.ordinal() % COLORS_ALTERNATE.length];
	}

	public static String getDescription(OntClass type)
	{
		return OntClass.getName(type);
	}

	/** The property, or an empty text when the vertex has none. */
	public static String getProperty(Vertex vertex, VertexProperty property)
	{
		// A null vertex and a missing property both give "".
		String value = vertex == null ? null : vertex.getProperty(property);
		return value == null ? "" : value;
	}
}
