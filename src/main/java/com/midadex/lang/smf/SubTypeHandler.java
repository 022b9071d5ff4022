/*
 * A registry of section handlers keyed by integer position in a HashMap: adding at an existing
 * position replaces the earlier handler, and looking up an unregistered position returns null.
 */
package com.midadex.lang.smf;

import java.util.HashMap;
import java.util.Map;

public class SubTypeHandler {
    final private Map<Integer, SmfHandlerBase> mapSubTypes;

    public SubTypeHandler() {
        this.mapSubTypes = new HashMap<>();
    }
    public void addHandler(int pos, SmfHandlerBase smfHandlerBase) {
        mapSubTypes.put(pos, smfHandlerBase);
    }

    public SmfHandler getSmfHandler(int pos) {
        return mapSubTypes.get(pos);
    }

    public void clear() {
        mapSubTypes.clear();
    }
}
