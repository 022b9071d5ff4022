/*
 * Holds a map set name and a map of string properties, both marked @Expose for Gson serialization;
 * the TreeMap keeps keys sorted, and adding an existing key replaces its value.
 */
package com.midadex.lang.bms;

import com.google.gson.annotations.Expose;

import java.util.Map;
import java.util.TreeMap;

public class DFHMSD {

	@Expose
    private String mapSet;
	@Expose
    private Map<String, Object> properties = new TreeMap<String, Object>();

    /**
     * Constructor
     * 
     * @param mapSet
     */
    public DFHMSD(String mapSet) {
        this.mapSet = mapSet;
    }

    /**
     * Add a property
     * 
     * @param key
     * @param value
     */
    public void addProperty(String key, String value) {
        properties.put(key, value);
    }

}
