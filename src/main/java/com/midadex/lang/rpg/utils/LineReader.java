package com.midadex.lang.rpg.utils;

import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

import com.midadex.framework.enumeration.LineValue;

/**
 * Reads fixed columns of a source line of a given width; columns are 1-based and inclusive. Keeps
 * the columns not read yet, so a statement can check that its layout covers the whole line.
 */
public class LineReader {

	private final int width;
	/**
	 * Starts as every column 1..width and shrinks as getString reads columns.
	 */
	private final SortedSet<Integer> referencedColumns = new TreeSet<>();

	public LineReader(int width) {
		this.width = width;
		for (int i = 1; i <= width; i++) {
			referencedColumns.add(i);
		}
	}

	public LineValue getString(String line, int column) {
		return getString(line, column, column);
	}

	/**
	 * The text of columns start to end; a short line is padded with blanks up to the width.
	 */
	public LineValue getString(String line, int start, int end) {
		// With width 80, getString("ABC", 2, 4) pads to 80 characters and returns "BC ".
		String padded = StringUtils.rightPad(line == null ? "" : line, width);
		for (int i = start; i <= end; i++) {
			referencedColumns.remove(i);
		}
		// Longer lines are not cut, so columns past width stay readable. An end past the padded
		// length is clipped, but a start past it throws.
		return new LineValue(padded.substring(start - 1, Math.min(end, padded.length())), start, end);
	}

	/**
	 * The columns that no getString call has read so far.
	 */
	public SortedSet<Integer> getReferencedColumns() {
		// The live set is returned, so later reads change what the caller sees.
		return referencedColumns;
	}
}
