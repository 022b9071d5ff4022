/*
 * Holds one named linkage item and the inclusive position range it occupies, laid end to end after
 * the item before it.
 */
package com.midadex.lang.cobol.task;

public class LinkageSection {
    
    private final int startPosition;
    private final int endPosition;
    private final int size;
    private final String name;
    
    /**
     * With no previous entry, the range starts at 0. Otherwise it starts one past the previous
     * end. Sizes 4 then 6 give the ranges 0–3 and 4–9. A size of 0 gives an end one below the
     * start.
     */
    public 
    LinkageSection(String name, int size, LinkageSection lastEntry){
        this.name = name;
        this.size = size;
        if(lastEntry==null){
            startPosition = 0;
            endPosition = size-1;
        }else{
            startPosition = lastEntry.getEndPosition()+1;
            endPosition = startPosition+size-1;
        }
    }

    public int getStartPosition() {
        return startPosition;
    }

    public int getEndPosition() {
        return endPosition;
    }

    public int getSize() {
        return size;
    }

    public String getName() {
        return name;
    }
}
