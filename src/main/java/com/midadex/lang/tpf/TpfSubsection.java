/*
 * Adds nothing to TpfDataStructureBase; the constructor passes layout and id through.
 */
package com.midadex.lang.tpf;

import com.midadex.lang.assembler.Layout;

public class TpfSubsection extends TpfDataStructureBase
{
	public TpfSubsection(Layout layout, String id)
	{
		super(layout, id);
	}
}
