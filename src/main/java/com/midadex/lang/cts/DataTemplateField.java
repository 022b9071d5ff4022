package com.midadex.lang.cts;

import java.util.HashMap;
import java.util.Map;

/**
 * Arbitrary key:value pairs
 */
public class DataTemplateField {

    /*
        a set of key:value pairs
     */
    private final Map<String, String> map;


    /*
        used optionally to read a string somehow to a decimal format
     */
    private String format;

    public DataTemplateField() {
        this.map = new HashMap<>();
    }

    /**
     * Adding the same key again replaces the earlier value.
     */
    public void addMapping(final String key, final String value) {
        map.put(key, value);
    }

    /**
     * This returns null for any key that was never added.
     */
    public String getMapping(final String key) {
        return map.get(key);
    }

    public void addFormat(final String format) {
        this.format = format;
    }

    public String getFormat() {
        return format;
    }

}
