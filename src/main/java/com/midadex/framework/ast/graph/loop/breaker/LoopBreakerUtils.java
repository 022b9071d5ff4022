/*
 * Breaks loops by walking depth first along the loop breaker's edge types, with the stack holding
 * the current path; the loop breaker's finished set outlives each call, so a vertex that was fully
 * walked is not walked again.
 */
package com.midadex.framework.ast.graph.loop.breaker;

import java.util.Set;
import java.util.Stack;

import com.midadex.framework.ast.graph.LoopBreaker;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Vertex;

/**
 * Depth-first walk along the loop breaker's edge types that removes each edge closing a loop back to a vertex on the
 * current path.
 */
public class LoopBreakerUtils {

	private LoopBreakerUtils() {
	}

	public static void walkAndBreakLoops(Vertex v, LoopBreaker loopBreaker, Stack<Vertex> path,
			ContentContainer<Integer> ccDepth, ContentContainer<Boolean> changed, Set<Vertex> startVertexSet) {
		// A vertex entered with a count above the depth is skipped and is not marked finished;
		// with a counter starting at 0 and depth 2, levels 0 to 2 are walked.
		if (loopBreaker.getFinished().contains(v) || ccDepth.getCount() > loopBreaker.getDepth())
			return;
		path.push(v);
		ccDepth.increment();
		boolean complete = true;
		for (Edge e : v.getEdgeList(loopBreaker.getProperties())) {
			Vertex target = e.getTargetVertex();
			if (!target.isActive())
				continue;
			// An edge back to a vertex on the path closes a loop: for A to B to A, B's edge to A
			// is deleted.
			if (path.contains(target)) {
				v.deleteEdgeAndInverse(e);
				changed.setValue(true);
			} else {
				walkAndBreakLoops(target, loopBreaker, path, ccDepth, changed, startVertexSet);
				// A target left unfinished, for example one cut off by the depth, keeps v
				// unfinished too.
				if (!loopBreaker.getFinished().contains(target))
					complete = false;
			}
		}
		ccDepth.decrement();
		path.pop();
		if (complete)
			loopBreaker.getFinished().add(v);
	}
}
