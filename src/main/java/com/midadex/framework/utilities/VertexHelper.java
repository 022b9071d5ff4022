package com.midadex.framework.utilities;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

public class VertexHelper
{
	/** The method vertex (a transfer target) of the qualified Java name; null for a blank name. */
	public static Vertex getJavaVertex(Graph graph, String name)
	{
		if (name == null || name.trim().isEmpty())
		{
			return null;
		}
		// The name is trimmed first, so padded and unpadded spellings give the same lookup.
		return graph.findOrCreateVertex(OntClass.TRANSFERTARGET, name.trim());
	}
}
