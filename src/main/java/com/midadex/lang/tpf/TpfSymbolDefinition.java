/*
 * Adds nothing to TpfDataStructureBase; the constructor forwards layout and id unchanged.
 */
package com.midadex.lang.tpf;

import com.midadex.lang.assembler.Layout;

public class TpfSymbolDefinition extends TpfDataStructureBase
{
    public TpfSymbolDefinition(Layout layout, String id)
    {
        super(layout, id);
    }
}
