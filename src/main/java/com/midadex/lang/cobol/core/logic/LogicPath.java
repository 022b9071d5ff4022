/*
 * Tracks the state of one path through a set of conditions. It is seeded from a sorted map of
 * condition ids to initial states. addCondition flips matching items to true or false, and perform
 * and CICS names are collected into sorted, duplicate-free sets. isPopulated reports whether any
 * of these holds something beyond the "-" default.
 */
package com.midadex.lang.cobol.core.logic;

import com.midadex.framework.constants.CoreConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeSet;

public class LogicPath implements CoreConstants {
	
	private final SortedMap<String, String> mapCondition;

	private final List<LogicItem> logicItems = new ArrayList<>();

	private final SortedSet<String> performList = new TreeSet<>(); 
	
	private final SortedSet<String> cicsList = new TreeSet<>();

	/**
	 * Items are created in the sorted key order of the map, each with its mapped value as its
	 * initial state. For example, keys b and a give items a then b.
	 */
	public LogicPath(SortedMap<String, String> mapCondition) {
		super();

		for (String key : mapCondition.keySet() ) {
			logicItems.add(new LogicItem(key, mapCondition.get(key)));
		}
		
		this.mapCondition = mapCondition;
	}


	public List<LogicItem> getLogicItems() {
		return logicItems;
	}
	
	public SortedSet<String> getPerformList() {
		return performList;
	}
	
	public SortedSet<String> getCicsList() {
		return cicsList;
	}
	
	public void addCics(final String name) {
		cicsList.add(name);
	}
	
	public void addPerform(final String name) {
		performList.add(name);
	}

	/**
	 * The path counts as populated if either name set is non-empty, or if any item's state is
	 * other than "-". An item seeded with a value other than "-" therefore counts even without
	 * addCondition.
	 */
	public boolean isPopulated() {
		if (!performList.isEmpty()) {
			return true;
		}

		if (!cicsList.isEmpty()) {
			return true;
		}

		for (LogicItem logicItem : logicItems) {
			if (!logicItem.getState().equals("-")) {
				return true;
			}
		}

		return false;
	}


	/**
	 * Every item with a matching id is updated. An id with no matching item changes nothing.
	 */
	public void addCondition(String id, boolean state) {
	
		for (LogicItem logicItem : logicItems) {
			if (logicItem.getId().equals(id)) {
				if (state) {
					logicItem.setState("true");
				} else {
					logicItem.setState("false");
				}
			}
		}
	}
}
