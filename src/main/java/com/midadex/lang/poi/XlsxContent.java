/*
 * Collects a table of cells row by row; addRow appends an empty list and returns an XlsxContentRow
 * that fills that same list, so its additions appear in getContent.
 */
package com.midadex.lang.poi;

import com.midadex.framework.string.HyperLinkedString;

import java.util.ArrayList;
import java.util.List;

public class XlsxContent {

	final List<List<HyperLinkedString>> csvContent = new ArrayList<List<HyperLinkedString>>();

	public List<List<HyperLinkedString>> getContent() {
		return csvContent;
	}

	public XlsxContentRow addRow() {
		List<HyperLinkedString> row = new ArrayList<>();
		csvContent.add(row);
		return new XlsxContentRow(row);
	}

}
