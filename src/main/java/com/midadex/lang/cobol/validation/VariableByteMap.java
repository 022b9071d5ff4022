/*
 * Maps variable names to their start byte and length; adding a name again replaces the earlier
 * entry, and getEntry returns null for unknown names.
 */
package com.midadex.lang.cobol.validation;

import java.util.HashMap;
import java.util.Map;

public class VariableByteMap {
	
	Map<String, VariableByteDefinition> map;
	
	public VariableByteMap() {
		map = new HashMap<>();
	}
	
	public void addEntry(String name, int startByte, int length) {
		
		map.put(name, new VariableByteDefinition(name, startByte, length));
		
	}
	
	public VariableByteDefinition getEntry(final String key) {
		return map.get(key);
	}

}
