/*
 * Collects data for a report, keyed by name. Start and stop points are paired into Vector2D
 * segments. Alongside them it keeps lazily created sorted maps and sets for tables, UI entries,
 * capabilities and create/read/update/delete names. Each getter creates an empty collection on its
 * first request for a name and then returns that same stored instance, so callers fill it in
 * place. All stores are TreeMap or TreeSet, so they iterate in key order, and the NameValuePair
 * sets rely on that type's natural ordering.
 */
package com.midadex.lang.cobol.core.report;

import com.midadex.framework.schema.NameValuePair;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public class VectorBuilder {
	private final List<Vector2D> list = new ArrayList<Vector2D>();
	/**
	 * Shared by getMapTables and getTables, which read and create entries in this same map.
	 */
	private final SortedMap<String, SortedMap<String, String>> mapTables = new TreeMap<String, SortedMap<String, String>>();
	private final SortedMap<String, SortedMap<String, String>> uiTables = new TreeMap<String, SortedMap<String, String>>();
	private final SortedMap<String, SortedSet<NameValuePair<String, String>>> ui = new TreeMap<String, SortedSet<NameValuePair<String, String>>>();
	private final SortedMap<String, SortedSet<NameValuePair<String, String>>> capability = new TreeMap<String, SortedSet<NameValuePair<String, String>>>();
	private final SortedMap<String, SortedSet<String>> create = new TreeMap<String, SortedSet<String>>();
	private final SortedMap<String, SortedSet<String>> read = new TreeMap<String, SortedSet<String>>();
	private final SortedMap<String, SortedSet<String>> update = new TreeMap<String, SortedSet<String>>();
	private final SortedMap<String, SortedSet<String>> delete = new TreeMap<String, SortedSet<String>>();
	/**
	 * Hold at most one pending half of a segment; both are cleared as soon as a vector is emitted.
	 */
	private Point startPoint;
	private Point stopPoint;

	/**
	 * Points may arrive in either order, and a vector is emitted once both are set. For example,
	 * addStartPoint(A) then addEndPoint(B) gives A→B, while addEndPoint(C) then addStartPoint(D)
	 * gives D→C. A second start point before any stop point replaces the first one.
	 */
	public void addStartPoint(Point startPoint) {
		this.startPoint = startPoint;
		addVector();
	}

	private void addVector() {
		// A null argument leaves the pair incomplete, so nothing is added until both points are
		// non-null.
		if (startPoint != null && stopPoint != null) {
			list.add(new Vector2D(startPoint, stopPoint));
			startPoint = null;
			stopPoint = null;
		}
	}

	public void addEndPoint(Point stopPoint) {
		this.stopPoint = stopPoint;
		addVector();
	}

	/**
	 * Returns the builder's own list, so vectors added later show up in it.
	 */
	public List<Vector2D> getList() {
		return list;
	}

	/**
	 * On first use for a name, an empty sorted map is stored, so later calls with that name return
	 * the same map.
	 */
	public SortedMap<String, String> getMapTables(String name) {
		if (! mapTables.containsKey(name)) {
			mapTables.put(name, new TreeMap<String, String>());
		}
		return mapTables.get(name);
	}

	public SortedMap<String, String> getUiTables(String name) {
		if (! uiTables.containsKey(name)) {
			uiTables.put(name, new TreeMap<String, String>());
		}
		return uiTables.get(name);
	}

	public SortedSet<NameValuePair<String, String>> getUi(String name) {
		if (! ui.containsKey(name)) {
			ui.put(name, new TreeSet<NameValuePair<String, String>>());
		}
		return ui.get(name);
	}

	public SortedSet<NameValuePair<String, String>> getCapability(String name) {
		if (! capability.containsKey(name)) {
			capability.put(name, new TreeSet<NameValuePair<String, String>>());
		}
		return capability.get(name);
	}

	public SortedSet<String> getCreate(String name) {
		if (! create.containsKey(name)) {
			create.put(name, new TreeSet<String>());
		}
		return create.get(name);
	}

	public SortedSet<String> getRead(String name) {
		if (! read.containsKey(name)) {
			read.put(name, new TreeSet<String>());
		}
		return read.get(name);
	}

	public SortedSet<String> getUpdate(String name) {
		if (! update.containsKey(name)) {
			update.put(name, new TreeSet<String>());
		}
		return update.get(name);
	}

	public SortedSet<String> getDelete(String name) {
		if (! delete.containsKey(name)) {
			delete.put(name, new TreeSet<String>());
		}
		return delete.get(name);
	}

	/**
	 * Uses mapTables, just as getMapTables does, so both methods return the same map for a given
	 * name.
	 */
	public SortedMap<String, String> getTables(String name) {
		if (! mapTables.containsKey(name)) {
			mapTables.put(name, new TreeMap<String, String>());
		}
		return mapTables.get(name);
	}
}
