/*
 * Immutable rectangle of cells given by a start and a count per axis, with exclusive ends:
 * rowStart 2 and rowCount 3 give getRowEnd 5, covering rows 2 to 4.
 */
package com.midadex.lang.poi;

public class TableRegion {
	private final int rowStart;
	private final int rowCount;
	private final int colStart;
	private final int colCount;

	public TableRegion(int rowStart, int rowCount, int colStart, int colCount) {
	    this.rowStart = rowStart;
	    this.rowCount = rowCount;
	    this.colStart = colStart;
	    this.colCount = colCount;
	}

    public int getRowStart() {
        return rowStart;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getColStart() {
        return colStart;
    }

    public int getColCount() {
        return colCount;
    }
    
    public int getRowEnd() {
        return rowStart + rowCount;
    }

    public int getColEnd() {
        return colStart + colCount;
    }
}
