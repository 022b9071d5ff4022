/*
 * Data structure node for a data section, with no added state.
 */
package com.midadex.lang.tpf;

import com.midadex.lang.assembler.Layout;

public class TpfDataSection extends TpfDataStructureBase {

	public TpfDataSection(Layout layout, String id) {
		super(layout, id);
	}
}
