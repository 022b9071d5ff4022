/*
 * Holds named line counts in one shared instance reached through getInstance, so every caller
 * reads and writes the same map.
 */
package com.midadex.lang.tpf.model;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.Map;

public class LineCountModel {
    private static final LineCountModel instance = new LineCountModel();

    public static LineCountModel getInstance() {
        return instance;
    }

    @Expose
    private Map<String, Integer> lineCountMap = new HashMap<>();

    /**
     * A second count for the same name replaces the first.
     */
    public void addCount(String name, Integer value) {
        lineCountMap.put(name, value);
    }

    public boolean containsKey(String name) {
        return lineCountMap.containsKey(name);
    }

    /**
     * Unknown names report 1, so containsKey is the only way to tell a stored 1 from a missing
     * name.
     */
    public Integer getCount(String item) {
        if (lineCountMap.containsKey(item)) {
            return lineCountMap.get(item);
        } else {
            return 1;
        }
    }
}
