/*
 * Groups external references under each variable name; each reference pairs a called program with
 * a passed parameter. A name's set is created on its first add. Lookups of an unknown name return
 * null. The @Expose map is the state that Gson serializes.
 */
package com.midadex.lang.cobol.tng.task.impl;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UninitializedVariableMap
{
	@Expose
	private final Map<String, Set<ExternalReference>> map = new HashMap<>();

	public void addExternalReference(String undefinedVariable, String calledProgram, String passedParameter)
	{
		if (!map.containsKey(undefinedVariable))
		{
			map.put(undefinedVariable, new HashSet<>());
		}
		map.get(undefinedVariable).add(new ExternalReference(calledProgram, passedParameter));
	}

	public boolean containsKey(String text)
	{
		return map.containsKey(text);
	}

	public Set<ExternalReference> getValue(String text)
	{
		return map.get(text);
	}

	public Set<String> getVariableNames()
	{
		return map.keySet();
	}

	public Set<ExternalReference> getExternalReferences(String key)
	{
		return map.get(key);
	}

	public int size()
	{
		return map.size();
	}
}
