/*
 * Stores parsed values by name. Each addEntry builds a Level88Map from the given elements and
 * replaces any earlier entry with that name.
 */
package com.midadex.lang.cobol.core.ast;

import com.google.gson.annotations.Expose;
import com.midadex.framework.ast.ASTList;

import java.util.SortedMap;
import java.util.TreeMap;

public class Level88 {

	@Expose
	private final SortedMap<String,Level88Value> map = new TreeMap<>();
	
	public void addEntry(String name, ASTList nextElements) {
		map.put(name, new Level88Map(nextElements));
	}
}
