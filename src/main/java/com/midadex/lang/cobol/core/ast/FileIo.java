/*
 * Holds two maps from a string key to a set of strings, one for reads and one for writes. The
 * getters return the live maps for callers to fill.
 */
package com.midadex.lang.cobol.core.ast;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FileIo {

	@Expose
	private final Map<String,Set<String>> readMap = new HashMap<>();	

	@Expose
	private final Map<String,Set<String>> writeMap = new HashMap<>();	

	public Map<String,Set<String>> getReadMap() {
		return readMap;
	}

	public Map<String,Set<String>> getWriteMap() {
		return writeMap;
	}

}
