package com.midadex.framework.graphml;

import java.util.Map;
import java.util.function.Function;

import com.midadex.framework.vertex.Vertex;

/** Labels a job vertex with its name and the time range recorded for it. */
public class GraphmlLabelJobTiming implements Function<Vertex, String>
{
	private final Map<String, ?> _timeRanges;

	public GraphmlLabelJobTiming(Map<String, ?> timeRanges)
	{
		_timeRanges = timeRanges;
	}

	@Override
	public String apply(Vertex vertex)
	{
		Object range = _timeRanges.get(vertex.getBaseName());
		// The range is written on a second line, using its toString. A vertex with no range gets
		// its base name alone.
		return range == null ? vertex.getBaseName() : vertex.getBaseName() + "\n" + range;
	}
}
