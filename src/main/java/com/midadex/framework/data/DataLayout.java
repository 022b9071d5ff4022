package com.midadex.framework.data;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

/**
 * The records of a data division, item by item in source order. Sealing lays them out: each
 * level-01 record starts at byte 0, an elementary item takes its byte length, a group spans its
 * items, a condition name (88) lies over its item; the start, size and level go onto the item's COMPOUNDTYPE vertex.
 */
public class DataLayout {
	private final transient Graph graph;
	private final List<DataElement> elements = new ArrayList<DataElement>();

	public DataLayout(Graph graph) {
		this.graph = graph;
	}

	public void addDataElement(DataElement element) {
		elements.add(element);
	}

	/**
	 * Items must arrive in source order, each group before its items; sealing again recomputes
	 * everything from the stored lengths.
	 */
	public void seal() {
		int offset = 0;
		Deque<DataElement> groups = new ArrayDeque<DataElement>();
		DataElement item = null;
		for (DataElement element : elements) {
			// a condition name (level 88) lies over the item it belongs to
			if (element.getLevel() == 88) {
				if (item != null) {
					// Provisional: a group's byte length is still 0 here; the pass below sets the
					// final size.
					element.setLayout(item.getByteOffset(), item.getByteLength());
				}
				continue;
			}
			item = element;
			// A same or higher level number ends every open group at that depth; they close at the
			// current offset before a level 01 resets it. Example: 01 A, 05 B(3), 05 C(4), 01 D
			// closes A with size 7.
			while (!groups.isEmpty() && groups.peek().getLevel() >= element.getLevel()) {
				closeGroup(groups.pop(), offset);
			}
			if (element.getLevel() == 1) {
				offset = 0;
			}
			element.setLayout(offset, element.getByteLength());
			// A byte length of 0 marks a group, which stays open until its items end.
			if (element.getByteLength() > 0) {
				offset += element.getByteLength();
			} else {
				groups.push(element);
			}
		}
		// Groups still open at the end run to the last offset.
		while (!groups.isEmpty()) {
			closeGroup(groups.pop(), offset);
		}
		// Second pass: every group size is known now.
		item = null;
		for (DataElement element : elements) {
			if (element.getLevel() != 88) {
				item = element;
			} else if (item != null) {
				element.setLayout(item.getByteOffset(), item.getSize());
			}
		}
		for (DataElement element : elements) {
			// An item without a COMPOUNDTYPE vertex of its name keeps its layout only here.
			Vertex vertex = graph.findVertex(OntClass.COMPOUNDTYPE, element.getName());
			if (vertex != null) {
				vertex.setProperty(VertexProperty.START, element.getByteOffset());
				vertex.setProperty(VertexProperty.SIZE, element.getSize());
				vertex.setProperty(VertexProperty.LEVEL, element.getLevel());
			}
		}
	}

	private void closeGroup(DataElement group, int offset) {
		group.setLayout(group.getByteOffset(), offset - group.getByteOffset());
	}
}
