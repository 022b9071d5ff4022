/*
 * Collects the distinct integer keys and variable names seen during an extraction, each kept in
 * ascending order. The getters return the live sets, so variable names are added through
 * getVarNamesUsed.
 */
package com.midadex.framework.smf;

import java.util.SortedSet;
import java.util.TreeSet;

public class SmfExtractionContentSummary {

    final SortedSet<Integer> keysUsed = new TreeSet<Integer>();

    final SortedSet<String> varNamesUsed = new TreeSet<String>();

    public SmfExtractionContentSummary() {
        super();
    }

    public SortedSet<Integer> getKeysUsed() {
        return keysUsed;
    }

    public SortedSet<String> getVarNamesUsed() {
        return varNamesUsed;
    }

    public boolean containsKeyValue(int value) {
        return keysUsed.contains(value);
    }

    public void addKeyValue(int value) {
        keysUsed.add(value);
    }
}
