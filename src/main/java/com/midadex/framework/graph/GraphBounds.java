package com.midadex.framework.graph;

import java.util.LinkedHashSet;
import java.util.Set;

/** The names where a walk through a graph may start (sources) and where it ends (targets). */
public class GraphBounds
{
	/**
	 * Insertion order is kept, and a name added twice is kept once.
	 */
	private final Set<String> _sources = new LinkedHashSet<String>();
	private final Set<String> _targets = new LinkedHashSet<String>();

	public void addSource(String name)
	{
		_sources.add(name);
	}

	public void addTarget(String name)
	{
		_targets.add(name);
	}

	/**
	 * Names are matched exactly, with case counting.
	 */
	public boolean containsSource(String name)
	{
		return _sources.contains(name);
	}

	public boolean containsTarget(String name)
	{
		return _targets.contains(name);
	}

	public boolean hasNoSources()
	{
		return _sources.isEmpty();
	}

	public boolean hasNoTargets()
	{
		return _targets.isEmpty();
	}
}
