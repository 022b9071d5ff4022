/*
 * Data structure node that has the base child list and also its own Hierarchy of data structure
 * nodes, returned by getHerarchy.
 */
package com.midadex.lang.tpf;

import com.midadex.framework.ast.graph.Hierarchy;
import com.midadex.lang.assembler.Layout;

public class TpfDataContainer extends TpfDataStructureBase {

	final Hierarchy<TpfDataStructureBase> herarchy = new Hierarchy<>();

	public TpfDataContainer(Layout layout, String id) {
		super(layout, id);
	}

	public Hierarchy<TpfDataStructureBase> getHerarchy() {
		return herarchy;
	}

}
