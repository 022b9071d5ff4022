/*
 * A yes-or-no test on one vertex; VertexSet.retain drops the vertices it rejects.
 */
package com.midadex.framework.vertex;

public interface GraphPredicate
{
	boolean apply(Vertex v);
}
