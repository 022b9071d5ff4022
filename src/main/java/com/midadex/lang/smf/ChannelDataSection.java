/*
 * Lays out one channel path data section. It first hands a separator to the shared extraction
 * object, then passes each field's section-relative offset, length, label and data type to its
 * println in turn. The fields run back to back from byte 0 to byte 80 with no gaps or overlaps.
 * The handler returns the size that the extraction object reports.
 */
package com.midadex.lang.smf;

import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.enumeration.EbcdicDataType;
import com.midadex.framework.smf.SmfEbcdicExtraction;
import com.midadex.framework.utilities.array.ILargeByteArray;

import java.io.PrintWriter;

public class ChannelDataSection extends SmfHandlerBase {

    /**
     * Channel path data section of SMF record type 73.
     */
    
    public ChannelDataSection(PrintWriter out, ILargeByteArray fc, int offset, int repeatCount, int size, SubTypeHandler mapOffsetHandler, SmfEbcdicExtraction ebcdicExtraction, LocalLogger logger) {
        super(out, fc, offset, repeatCount, size, mapOffsetHandler, ebcdicExtraction, logger);
    }

    @Override
    public SubSectionReturn process(int position) {
        // The banner goes through the extraction object as a record type separator, whereas the
        // neighbouring handlers print theirs straight to out.
        ebcdicExtraction.addRecordTypeSeparator("Begin Channel Path Data Section\u00a0");
        // Each call gives its offset explicitly, so changing one field's length does not move the
        // others; each field's offset plus length meets the next field's offset.
        ebcdicExtraction.println(  0,  1, "Channel path identification. The range of values is X'0' to X'FF'. Support for dynamic I/0. There are always X'FF' path data sections in record type 73, even though there might not be X'FF' CHPIDs defined in the system. These \ufffddummy\' data sections in the SMF records contain only the channel path id; the rest is hexadecimal zeroes", EbcdicDataType.BINARY,       logger);
        ebcdicExtraction.println(  1,  1, "Flags",                                                                                     EbcdicDataType.BINARY,       logger);
        ebcdicExtraction.println(  2,  1, "Channel flags extensio",                                                                    EbcdicDataType.BINARY,       logger);
        ebcdicExtraction.println(  3,  1, "Channel path flags",                                                                        EbcdicDataType.BINARY,       logger);
        ebcdicExtraction.println(  4,  4, "Count of store channel path status (STCPS) samples taken by SRM in which the channel path related to this entry was found busy. This count is normalized (broken down into the simplest expression)", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(  8,  4, "Partition's channel-path-busy-time since last RMF interval, in units of 1024 microseconds", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println( 12,  4, "Partition's channel-path measurement interval, in units of 1024 microseconds", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println( 16,  1, "Channel path description. For an explanation, you can issue the command D M=CHP",            EbcdicDataType.BINARY,       logger);
        ebcdicExtraction.println( 17,  5, "Channel path acronym",                                                                              EbcdicDataType.EBCDIC,       logger);
        ebcdicExtraction.println( 22,  1, "CPMF Channel measurement group",                                                                    EbcdicDataType.BINARY,       logger);
        ebcdicExtraction.println( 23,  1, "CPMF validation flags - each bit (if on) indicates that the corresponding measurement data is available and valid. This refers to the first five words of the channel measurement data in field SMF73CCM", EbcdicDataType.BINARY, logger);
        // The 48 measurement bytes are printed as a single binary field. Although its label says
        // the layout varies by measurement group, no per-group breakdown happens here.
        ebcdicExtraction.println( 24, 48, "CPMF Channel measurement data (extended mode). The contents of this field is different for each measurement group, as described in the following tables", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println( 72,  1, "Channel path parameter",                                                                            EbcdicDataType.BINARY,       logger);
        ebcdicExtraction.println( 73,  1, "Channel type generation",                                                                           EbcdicDataType.BINARY,       logger);
        // The two-byte index is printed whether or not the flag named in its label is set.
        ebcdicExtraction.println( 74,  2, "Index to Extended Channel Path Data section. Only valid if bit 6 of SMF73FG4 is set",                   EbcdicDataType.BINARY,       logger);
        // The last field covers bytes 76 to 79, so the layout ends at byte 80.
        ebcdicExtraction.println( 76,  4, "Unknown",                                                                                   EbcdicDataType.BINARY,       logger);

        // The returned size comes from getMaxSize on the extraction object, not from a constant.
        return new SubSectionReturn(ebcdicExtraction.getMaxSize());
    }           

}
