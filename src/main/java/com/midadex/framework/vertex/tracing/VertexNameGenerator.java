package com.midadex.framework.vertex.tracing;

/**
 * Each call can change the generator's state, so two calls with the same name give different
 * results.
 */
public interface VertexNameGenerator
{
	/** A name for a new vertex made from the given name, not handed out before. */
	String getNextID(String name);
}
