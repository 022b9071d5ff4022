/*
 * Prints a banner line and then the fixed header of a type-30 subsystem section as seven labelled
 * fields at relative offsets 0 through 37, returning the helper's maximum size as the extent.
 */
package com.midadex.lang.smf.recordType30;

import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.enumeration.EbcdicDataType;
import com.midadex.framework.smf.SmfEbcdicExtraction;
import com.midadex.framework.utilities.array.ILargeByteArray;
import com.midadex.lang.smf.SmfHandlerBase;
import com.midadex.lang.smf.SubSectionReturn;
import com.midadex.lang.smf.SubTypeHandler;

import java.io.PrintWriter;

public class Type30SubSystemSection extends SmfHandlerBase {

    public Type30SubSystemSection(final PrintWriter out, final ILargeByteArray fc, final int offset, final int repeatCount, final int size,
        final SubTypeHandler mapOffsetHandler, final SmfEbcdicExtraction ebcdicExtraction, final LocalLogger logger) {
        super(out, fc, offset, repeatCount, size, mapOffsetHandler, ebcdicExtraction, logger);
    }

    @Override
    public SubSectionReturn process(int position) {

        out.println("Begin Subsystem Section ");
        // The fields are contiguous: each offset is the previous offset plus its length, for
        // example 6 + 8 = 14, and the last one ends at 30 + 8 = 38.
        ebcdicExtraction.println(0, 2, "Subtype identification", EbcdicDataType.BINARY, logger);
        // The two reserved bytes use the RESERVED type rather than BINARY.
        ebcdicExtraction.println(2, 2, "Reserved", EbcdicDataType.RESERVED, logger);
        // The record version number is two bytes read as EBCDIC text, not as a binary value.
        ebcdicExtraction.println(4, 2, "Record version number", EbcdicDataType.EBCDIC, logger);
        ebcdicExtraction.println(6, 8, "Subsystem or product name, for example SMF", EbcdicDataType.EBCDIC, logger);
        ebcdicExtraction.println(14, 8, "MVS software level (consists of an acronym and the version, release, and modification level numbers)",
            EbcdicDataType.EBCDIC, logger); // Length 8
        ebcdicExtraction.println(22, 8, "System name (from the SYSNAME parameter in the IEASYSxx parmlib member)", EbcdicDataType.EBCDIC, logger);
        ebcdicExtraction.println(30, 8, "Sysplex name (from the SYSPLEX parameter in the COUPLExx parmlib member).\t", EbcdicDataType.EBCDIC, logger);
        // The size is read from the helper only after all seven fields are printed, so any new
        // field must be added above this return.
        return new SubSectionReturn(ebcdicExtraction.getMaxSize());
    }

}
