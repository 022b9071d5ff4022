/*
 * Fixed lookup from a system identifier to an LPAR name, filled once when the class loads.
 * translateLpar returns null for an identifier that is not listed, and containsKey can be used to
 * check first.
 */
package com.midadex.framework.smf;

import java.util.HashMap;
import java.util.Map;

/**
 * The class <code>SmfLparMap</code> maps a system identifier to an LPAR name.
 */
public class SmfLparMap {
    private static final Map<String, String> sidMap = new HashMap<>();

    static {
        sidMap.put("PDCB", "LPARB");
        sidMap.put("PDCP", "LPARD");
        sidMap.put("ADCP", "LPARE");
        sidMap.put("ADCG", "LPARG");
        sidMap.put("ADCH", "LPARH");
    }

    public static boolean containsKey(String sid) {
        return sidMap.containsKey(sid);
    }

    public static String translateLpar(String sid) {
        return sidMap.get(sid);
    }
}
