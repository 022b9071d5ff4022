package com.midadex.framework.mining;

import com.google.gson.annotations.Expose;

/**
 * A cell of a table, at its row and column.
 */
public class StructuredTableCell extends StructuredContainer {
	@Expose
	private final int row;
	@Expose
	private final int col;

	/**
	 * A cell is a container, so it holds text, tables and pictures the same way a shape does.
	 */
	public StructuredTableCell(int row, int col) {
		this.row = row;
		this.col = col;
	}

	public int getRow() {
		return row;
	}

	public int getCol() {
		return col;
	}
}
