package com.midadex.framework.vertex;

/** Where a vertex or edge came from: the source it was read from and the anchor inside it. */
public interface GraphTrace
{
	/**
	 * Read together with getAnchor. Graph.findOrCreateVertex keeps the first trace a vertex is
	 * given.
	 */
	String getSource();

	String getAnchor();
}
