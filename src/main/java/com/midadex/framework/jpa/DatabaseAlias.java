package com.midadex.framework.jpa;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

/**
 * 
 * Class holding aliases for a database TABLE name and/or FUNCTION name
 *
 */
public class DatabaseAlias {

	private static final DatabaseAlias _this = new DatabaseAlias();
	
	private final List<String> listTables = new ArrayList<String>();
	private final List<String> listFunctions = new ArrayList<String>();
	
	private final SortedMap<String,String> mapTables = new TreeMap<String,String>();
	private final SortedMap<String,String> mapFunctions = new TreeMap<String,String>();
	
	/**
	 * @return {@link DatabaseAlias#_this}
	 */
	public static DatabaseAlias getInstance() {
		return _this;
	}
	
	

	/**
	 * Returns the alias [F#] if a function alias (contains a '(') <br>
	 * [T#] if a table alias, where '#' is the list position for the given name
	 * @param name 
	 * @return the alias
	 */
	public String getAlias(String name) {
		if (name.endsWith(".")) {
			// A trailing '.' is dropped and spaces around inner dots are removed, so "A . B."
			// becomes "A.B".
			name = StringUtils.substringBeforeLast(name,".").replaceAll("\\s*\\.\\s*", ".").trim();
		}
		String key = name.toUpperCase();
		// The '(' check runs on the original case, but the key is upper-cased, so "abc" and "ABC"
		// share one alias.
		if (name.contains("(")) {
			return addName("F",key.trim(),listFunctions,mapFunctions);
		}
		return addName("T",key,listTables,mapTables);
	}

	
	/**
	 * Adds the key if new and returns its alias.
	 * @param prefix
	 * @param key
	 * @param list
	 * @param map 
	 * @return the alias for <code>key</code>
	 */
	public String addName(String prefix, String key, List<String> list, SortedMap<String,String> map) {
		if (!list.contains(key)) {
			list.add(key);
		}
		if (!map.containsKey(key)) {
			// The alias number is the key's 1-based position in the list: the third new table gets
			// "[T3]". Once assigned, an alias never changes.
			map.put(key,"["+prefix + list.size()+"]");
		}
		return map.get(key);
	}

	public Map<String, String> getTableMap() {
		return new TreeMap<String, String>(mapTables);
	}
	
	public Map<String, String> getAliasMap() {
		Map<String, String> result = new TreeMap<String, String>();
		
		for (String name : mapTables.keySet()) {
			// Aliases are unique, so turning the map round loses no entries.
			result.put(mapTables.get(name),name);
		}
		return result ;
	}


	public String getTableFromAlias(String alias) {
		// This is a linear scan; it returns null when the alias is unknown.
		for (String name : mapTables.keySet()) {
			if (mapTables.get(name).equals(alias)) return name;
		}
		return null;
	}



	public String getFunctionFromAlias(String alias) {
		for (String name : mapFunctions.keySet()) {
			if (mapFunctions.get(name).equals(alias)) return name;
		}
		return null;
	}
	
}
