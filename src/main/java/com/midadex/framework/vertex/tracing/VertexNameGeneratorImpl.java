/*
 * Numbers generated names per name, within one generator instance.
 */
package com.midadex.framework.vertex.tracing;

import java.util.HashMap;
import java.util.Map;

import com.midadex.framework.vertex.Vertex;

/** Names under a vertex: "owner.name.1", "owner.name.2", ... counted per name. */
public class VertexNameGeneratorImpl implements VertexNameGenerator
{
	private final Vertex _owner;
	private final Map<String, Integer> _counts = new HashMap<String, Integer>();

	public VertexNameGeneratorImpl(Vertex owner)
	{
		_owner = owner;
	}

	@Override
	public String getNextID(String name)
	{
		// merge stores 1 for a new name and adds 1 after, so asking for "x" twice ends the names
		// in ".1" then ".2".
		int count = _counts.merge(name, 1, Integer::sum);
		return _owner.buildDottedName(name) + "." + count;
	}
}
