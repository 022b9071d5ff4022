/*
 * Process-wide registry, created once in a static initializer, that groups file names by base
 * name. The base is the name with any trailing run of digits, dots, underscores and hyphens
 * removed, so "lib-1.2_3" and "lib-2.0" share the base "lib", while "lib-1.2.jar" is its own base
 * because it ends in letters.
 */
package com.midadex.lang.jsf.task;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class JarCollector
{
	private final Map<String, SortedSet<String>> map = new HashMap<>();
	private static final JarCollector _this;

	private JarCollector()
	{	
	}
	
	static 
	{
		_this = new JarCollector();
	}
	
	public static JarCollector getInstance()
	{
		return _this;
	}
	
	/**
	 * Returns false the first time a base is seen and true afterwards, whether or not this exact
	 * name was already stored.
	 */
	public boolean addFile(String name)
	{
		boolean result = true;
		String baseName = getBaseName(name);
		if (!map.containsKey(baseName)) {
			map.put(baseName, new TreeSet<String>());
			result = false;
		}
		map.get(baseName).add(name);
		return result;		
	}
	
	private String getBaseName(String name) {
		return name.replaceAll("[0-9\\.\\_\\-]+$", "");
	}

	/**
	 * Creates an empty group for an unknown base, so it never returns null; the set it returns is
	 * the live group.
	 */
	public SortedSet<String> getSet(String name)	{
		String baseName = getBaseName(name);
		if (!map.containsKey(baseName))	{
			map.put(baseName, new TreeSet<String>());
		}
		return map.get(baseName);
	}
}
