/*
 * Records versioned variable names of the form base_suffix against line numbers and groups the
 * versions under their base name. A base with exactly one recorded version counts as input and a
 * base with more than one counts as output, so the two sets never overlap.
 */
package com.midadex.lang.tpf.list;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

public class VariableSummary {
    final SortedMap<String, Integer> mapVariable2Line = new TreeMap<>();
    final SortedMap<Integer, String> mapLine2Variable = new TreeMap<>();
    final Map<String, SortedSet<String>> mapVariableNames = new HashMap<>();

    /**
     * Re-adding a name or line replaces that entry's mapping in the matching map, but the name's
     * set of versions only grows.
     */
    public void addVariable(String ssaName, Integer lineNumber) {
        mapVariable2Line.put(ssaName, lineNumber);
        mapLine2Variable.put(lineNumber, ssaName);

        // "x_2" gives base "x"; a name without an underscore is its own base.
        String varName = StringUtils.substringBeforeLast(ssaName, "_");

        if (!mapVariableNames.containsKey(varName)) {
            mapVariableNames.put(varName, new TreeSet<>());
        }

        mapVariableNames.get(varName).add(ssaName);
    }

    /**
     * The lookup takes the full versioned name, not the base, and returns null when that name was
     * never added.
     */
    public Integer getLineDetails(String varName) {
        return mapVariable2Line.get(varName);
    }

    public Set<String> getInputVariables() {
        SortedSet<String> result = new TreeSet<>();

        for (String key : mapVariableNames.keySet()) {
            SortedSet<String> instances = mapVariableNames.get(key);
            if (instances.size() == 1) {
                result.add(key);
            }
        }

        return result;
    }

    public Set<String> getOutputVariables() {
        SortedSet<String> result = new TreeSet<>();

        for (String key : mapVariableNames.keySet()) {
            SortedSet<String> instances = mapVariableNames.get(key);
            if (instances.size() > 1) {
                result.add(key);
            }
        }

        return result;
    }

    /**
     * A base that was never recorded is not an input.
     */
    public boolean isInput(String varName) {
        SortedSet<String> setSSA = mapVariableNames.get(varName);
        if (setSSA != null) {
            if (setSSA.size() == 1) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }
}
