/*
 * Data structure node for a data definition, with no added state.
 */
package com.midadex.lang.tpf;

import com.midadex.lang.assembler.Layout;

public class TpfDataDefinition extends TpfDataStructureBase {

	public TpfDataDefinition(Layout layout, String id) {
		super(layout, id);
	}
}
