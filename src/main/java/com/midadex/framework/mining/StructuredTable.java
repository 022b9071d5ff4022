package com.midadex.framework.mining;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;

/**
 * A table of rows by columns; its cells are held in the order they are added, row by row.
 */
public class StructuredTable {
	@Expose
	private final int rows;
	@Expose
	private final int cols;
	@Expose
	private final List<StructuredTableCell> cells = new ArrayList<StructuredTableCell>();

	/**
	 * Rows and cols are the declared size. addCell does not check cells against them or count
	 * them.
	 */
	public StructuredTable(int rows, int cols) {
		this.rows = rows;
		this.cols = cols;
	}

	public StructuredTableCell addCell(int row, int col) {
		// The cell is appended, so the order of cells is the order of addCell calls.
		StructuredTableCell cell = new StructuredTableCell(row, col);
		cells.add(cell);
		return cell;
	}

	public int getRows() {
		return rows;
	}

	public int getCols() {
		return cols;
	}

	public List<StructuredTableCell> getCells() {
		return cells;
	}
}
