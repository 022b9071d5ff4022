package com.midadex.lang.common.legacy.tools.singleton;

import java.util.SortedMap;
import java.util.TreeMap;

import com.google.gson.annotations.Expose;
import com.midadex.lang.common.legacy.tools.tika.singleton.NamePurpose;

/**
 * Names (modules, packages, clusters) with their title and purpose; shared by a run through
 * getInstance, or read from JSON.
 */
public class NamePurposeMap {
	/**
	 * Created once when the class loads, so getInstance never returns null and needs no locking.
	 */
	private static final NamePurposeMap _INSTANCE_ = new NamePurposeMap();
	@Expose
	private final SortedMap<String, NamePurpose> content = new TreeMap<>();

	public static NamePurposeMap getInstance() {
		return _INSTANCE_;
	}

	/**
	 * A second put for the same name replaces the first. A null name throws NullPointerException
	 * from the TreeMap, and entries stay sorted by name.
	 */
	public synchronized void addContent(String name, NamePurpose namePurpose) {
		content.put(name, namePurpose);
	}

	/**
	 * A null name throws NullPointerException, as in any TreeMap with natural ordering.
	 */
	public boolean containsKey(String name) {
		return content.containsKey(name);
	}

	/** The title and purpose of the name, null when it is unknown. */
	public NamePurpose getContent(String name) {
		return content.get(name);
	}
}
