/*
 * An immutable holder for the max size a section's process call hands back.
 */
package com.midadex.lang.smf;

public class SubSectionReturn {
    final private int maxSize;
    public SubSectionReturn(int maxSize) {
        this.maxSize = maxSize;
    }
    public int getMaxSize() {
        return maxSize;
    }
}
