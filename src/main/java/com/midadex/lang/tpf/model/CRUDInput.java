/*
 * Groups macro names with their descriptions under a title in a nested map, creating a title's
 * inner map on first use.
 */
package com.midadex.lang.tpf.model;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CRUDInput {
    @Expose
    Map<String, Map<String, String>> macroMap = new HashMap<>();

    public void addTitle(String title) {
        if (!macroMap.containsKey(title)) {
            macroMap.put(title, new HashMap<>());
        }
    }

    /**
     * Adding a macro creates its title if needed; adding the same macro again replaces its
     * description.
     */
    public void addMacros(String title, String macro, String desc) {
        if (!macroMap.containsKey(title)) {
            macroMap.put(title, new HashMap<>());
        }

        macroMap.get(title).put(macro, desc);
    }

    /**
     * Returns null for an unknown title; otherwise the live inner map.
     */
    public Map<String, String> getMacrosFromTitle(String title) {
        return macroMap.get(title);
    }

    public Set<String> getTitles() {
        return macroMap.keySet();
    }
}
