package com.midadex.framework.smf;

/**
 * <code>SmfInstanceRange</code> pos, size and occurs of each instance.
 */
public class SmfInstanceRange {
    /**
     * Describes where each repeated entry sits: a start position, the distance between entries,
     * the length of each entry and how many there are.
     */
    private final int pos;
    private final int offset;
    private final int size;
    private final int occurs;

    /**
     * Constructor Range
     *
     * @param pos    Start point within the instance
     * @param offset Offset between occurences
     * @param size   Length of the occurence
     * @param occurs Number of occurences
     */
    public SmfInstanceRange(int pos, int offset, int size, int occurs) {
        super();
        this.pos = pos;
        this.offset = offset;
        this.size = size;
        this.occurs = occurs;
    }

    public int getOffset() {
        return offset;
    }

    public int getPos() {
        return pos;
    }

    public int getSize() {
        return size;
    }

    public int getOccurs() {
        return occurs;
    }

}
