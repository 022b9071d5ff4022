package com.midadex.framework.graph;

import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Vertex;

/** Shows only the vertices that keep at least one visible edge, so the capabilities stand alone. */
public class GraphFilterCapability extends GraphFilterDefault
{
	@Override
	public boolean isVisible(Vertex vertex)
	{
		if (!super.isVisible(vertex))
		{
			return false;
		}
		for (Edge edge : vertex.getEdges())
		{
			// An inverse edge counts through its forward twin, because the edge filter never shows
			// inverse edges. An edge without a twin is skipped.
			Edge forward = edge.isInverse() ? edge.getTwin() : edge;
			if (forward != null && super.isVisible(forward))
			{
				return true;
			}
		}
		return false;
	}
}
