/*
 * Process-wide singleton that maps each key to a sorted set of distinct values, with the keys also
 * kept in sorted order.
 */
package com.midadex.lang.cobol.task.impl;

import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public class OneToManyMap {

    private static final OneToManyMap _this = new OneToManyMap();

    private final SortedMap<String, SortedSet<String>> map;

    private OneToManyMap() {
        map = new TreeMap<String, SortedSet<String>>();
    }

    public static OneToManyMap getInstance() {
        return _this;
    }

    /**
     * Creates the set the first time a key is used; adding a value that is already present leaves
     * the set unchanged.
     */
    public void addEntry(String name, String value) {
        if (!map.containsKey(name)) {
            map.put(name, new TreeSet<String>());
        }
        map.get(name).add(value);
    }

    public Set<String> getKeys() {
        return map.keySet();
    }

    /**
     * Returns null for a key that was never added.
     */
    public Set<String> getValues(String key) {
        return map.get(key);
    }
}
