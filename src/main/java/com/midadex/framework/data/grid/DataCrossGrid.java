package com.midadex.framework.data.grid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.midadex.framework.ast.ASTElement;

/**
 * The data items of a data division as a grid: one row per elementary item, holding the item and
 * the group items above it, top first. Rows of an item that redefines another can be moved onto
 * the rows of the redefined item, so that items sharing storage stand in one row.
 */
public class DataCrossGrid {
	private final List<List<ASTElement>> grid = new ArrayList<List<ASTElement>>();
	/**
	 * Items by name in the order added; the same element added twice is kept once.
	 */
	private final Map<String, Set<ASTElement>> mapDataNames = new HashMap<String, Set<ASTElement>>();
	/**
	 * Every item of a row, group or elementary, maps to the rows it belongs to; the rows are the
	 * same objects as in the grid.
	 */
	private final Map<ASTElement, List<List<ASTElement>>> mapRows = new HashMap<ASTElement, List<List<ASTElement>>>();

	/** Adds a level item; an elementary item (no level below it) gets its row. */
	public void addLeafElement(ASTElement elem) {
		String name = getName(elem);
		if (!mapDataNames.containsKey(name)) {
			mapDataNames.put(name, new LinkedHashSet<ASTElement>());
		}
		mapDataNames.get(name).add(elem);
		// Only an item with no level below it starts a row.
		if (!elem.hasChild("level")) {
			List<ASTElement> row = new ArrayList<ASTElement>();
			// Climbs parents while they are level items, inserting at the front so the top group
			// comes first. Example: 01 A, 05 B, 10 C gives [A, B, C].
			for (ASTElement item = elem; item != null && item.testName("level"); item = item.getParent()) {
				row.add(0, item);
			}
			grid.add(row);
			for (ASTElement item : new ArrayList<ASTElement>(row)) {
				if (!mapRows.containsKey(item)) {
					mapRows.put(item, new ArrayList<List<ASTElement>>());
				}
				mapRows.get(item).add(row);
			}
		}
	}

	public Set<ASTElement> getDataNameMap(String name) {
		return mapDataNames.get(name);
	}

	/** The rows of the item and the items below it, in order. */
	public List<List<ASTElement>> getRowVector(ASTElement elem) {
		List<List<ASTElement>> rows = mapRows.get(elem);
		// The stored list itself, or a fresh empty list for an unknown item.
		return rows == null ? new ArrayList<List<ASTElement>>() : rows;
	}

	/** The rows of a redefining item, taken out of the grid so that they can join other rows. */
	public List<List<ASTElement>> extractRedefinesVector(ASTElement elem) {
		// Copied so that the caller's list is not the one kept in mapRows.
		List<List<ASTElement>> rows = new ArrayList<List<ASTElement>>(getRowVector(elem));
		for (List<ASTElement> row : rows) {
			// Removed by identity, so another row with equal items stays in the grid; the rows
			// stay in mapRows.
			grid.removeIf(r -> r == row);
		}
		return rows;
	}

	public List<List<ASTElement>> getGrid() {
		return grid;
	}

	/** The grid as item names, one list per row. */
	public DataCrossMap getDataCrossMap() {
		DataCrossMap dataCrossMap = new DataCrossMap();
		for (List<ASTElement> row : grid) {
			List<String> names = new ArrayList<String>();
			for (ASTElement item : row) {
				names.add(getName(item));
			}
			dataCrossMap.addRow(names);
		}
		return dataCrossMap;
	}

	private String getName(ASTElement elem) {
		ASTElement definition = elem.getFirstChild("definition");
		// The name is the text of the definition child, else the element's text attribute.
		return definition == null ? elem.getAttribute("text") : definition.getFirstChildText();
	}
}
