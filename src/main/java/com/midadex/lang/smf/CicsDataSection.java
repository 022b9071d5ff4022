/*
 * Reads no bytes of the section and writes nothing. process returns a SubSectionReturn of size 0
 * for any position, and the constructor only passes its arguments to SmfHandlerBase.
 */
package com.midadex.lang.smf;

import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.smf.SmfEbcdicExtraction;
import com.midadex.framework.utilities.array.ILargeByteArray;

import java.io.PrintWriter;

public class CicsDataSection extends SmfHandlerBase {
    public CicsDataSection(PrintWriter out, ILargeByteArray fc, int offset, int repeatCount, int size, SubTypeHandler mapOffsetHandler, SmfEbcdicExtraction ebcdicExtraction, LocalLogger logger) {
        super(out, fc, offset, repeatCount, size, mapOffsetHandler, ebcdicExtraction, logger);
    }

    @Override
    public SubSectionReturn process(int position) {
        return new SubSectionReturn(0);
    }

}
