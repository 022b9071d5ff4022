/*
 * Maps names to boolean flags and keeps the names in first-insertion order: put overwrites the
 * value but lists a name only once.
 */
package com.midadex.lang.tpf.logic;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class ListMap {
    final SortedMap<String, Boolean> mapState = new TreeMap<>();
    final List<String> list = new ArrayList<>();

    public void put(String name, boolean value) {
        mapState.put(name, value);

        // The list lookup is linear, so each put costs time proportional to the number of names
        // held.
        if (!list.contains(name)) {
            list.add(name);
        }
    }

    public List<String> keyList() {
        return list;
    }

    /**
     * Returns null for a name never put.
     */
    public Boolean get(String key) {
        return mapState.get(key);
    }
}
