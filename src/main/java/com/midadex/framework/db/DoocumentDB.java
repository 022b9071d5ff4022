package com.midadex.framework.db;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The table dumps and text maps of a run, kept in memory by the name of the file they were read
 * from (without its extension), so that later tasks of the same run can look them up.
 */
public class DoocumentDB {
	/**
	 * One store per process; every access is synchronized on it.
	 */
	private static final DoocumentDB _INSTANCE_ = new DoocumentDB();
	private final SortedMap<String, DbExport> mapExport = new TreeMap<String, DbExport>();
	private final SortedMap<String, Map<String, String>> mapText = new TreeMap<String, Map<String, String>>();

	public static DoocumentDB getInstance() {
		return _INSTANCE_;
	}

	/** A later dump under the same name replaces the earlier one. */
	public synchronized void insert(String name, DbExport dbExport) {
		mapExport.put(name, dbExport);
	}

	public synchronized void insertMap(String name, Map<String, String> map) {
		// A later map under the same name replaces the earlier one; the map is kept as given, not
		// copied.
		mapText.put(name, map);
	}

	/** Null when no dump of that name was inserted. */
	public synchronized DbExport getDoocumentDB(String name) {
		return mapExport.get(name);
	}

	/** Null when no text map of that name was inserted. */
	public synchronized Map<String, String> getTextMap(String name) {
		return mapText.get(name);
	}
}
