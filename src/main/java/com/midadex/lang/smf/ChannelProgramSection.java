/*
 * Lays out one channel program (EXCP) section. It prints a banner on out, then hands eight fields
 * covering bytes 0 to 29 to the shared extraction object by offset, length, label and data type.
 * It returns the size that object reports.
 */
package com.midadex.lang.smf;

import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.enumeration.EbcdicDataType;
import com.midadex.framework.smf.SmfEbcdicExtraction;
import com.midadex.framework.utilities.array.ILargeByteArray;

import java.io.PrintWriter;

public class ChannelProgramSection extends SmfHandlerBase {    
    /**
     * Channel program (EXCP) section: per DD data set device, block and connect time statistics.
     */
    public ChannelProgramSection(PrintWriter out, ILargeByteArray fc, int offset, int repeatCount, int size, SubTypeHandler mapOffsetHandler, SmfEbcdicExtraction ebcdicExtraction, LocalLogger logger) {
        super(out, fc, offset, repeatCount, size, mapOffsetHandler, ebcdicExtraction, logger);
    }

    @Override
    public SubSectionReturn process(int position) {
        out.println("Begin Channel Program (EXCP) Section");
        // Labels in this handler begin with a tab character, which the labels in the other
        // handlers do not.
        ebcdicExtraction.println( 0, 1, "\tDevice class",                                                                                                          EbcdicDataType.BINARY,     logger);
        ebcdicExtraction.println( 1, 1, "\tUnit type",                                                                                                            EbcdicDataType.BINARY,     logger);
        ebcdicExtraction.println( 2, 2, "\tDevice number",                                                                                                         EbcdicDataType.BINARY,     logger);
        ebcdicExtraction.println( 4, 8, "\tDD Name used to access the data set. Data sets are recorded in the order of the DD statements; they are not identified by dsname. (An installation-written IEFUJV exit routine can record this order as each statement is validated). For concatenated DD statements, the ddname is the same on each entry, respectively", EbcdicDataType.EBCDIC, logger);
        // The 4-byte block count is printed as a raw binary value. Since its label says it wraps
        // to zero past X'FFFFFFFF', a small value does not prove that few blocks were transferred.
        ebcdicExtraction.println(12, 4, "\tCount of blocks issued for the device against the data set. This field has a maximum value of X\'FFFFFFFF\' = 4,294,967,295. If it exceeds that value it will wrap to zero and then continue to increase again for additional blocks transferred.\t", EbcdicDataType.BINARY,     logger);
        ebcdicExtraction.println(16, 2, "\tLargest blocksize of the data set\u00a0\t",                                                                                  EbcdicDataType.BINARY,     logger);
        // Connect time is printed as a raw count, without scaling by the 128-microsecond unit
        // named in its label.
        ebcdicExtraction.println(18, 4, "\tDevice connect time for this data set (in 128 micro-second units). For DIV object, device connect time is not collected by SMF; however, this field may not always be zero. For example, if a user is using a DIV data set and calls a VSAM utility to process it using the same DD statement, this will result in device connect time being charged by VSAM to the DIV object", EbcdicDataType.BINARY,     logger);
        // The last field spans bytes 22 to 29, which ends the layout at byte 30.
        ebcdicExtraction.println(22, 8, "\tBlock size value",                                                                                                        EbcdicDataType.BINARY,     logger);
 
        return new SubSectionReturn(ebcdicExtraction.getMaxSize());
    } 
}
