/*
 * Lays out the channel path control section. It prints a banner on out, then gives the shared
 * extraction object's println each field's offset, length, label and data type, from byte 0 to
 * byte 92. Bytes 56 to 71 are printed twice: once as a 16-byte text field and again split into an
 * 8-byte date and an 8-byte time. The result carries the size the extraction object reports.
 */
package com.midadex.lang.smf;

import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.enumeration.EbcdicDataType;
import com.midadex.framework.smf.SmfEbcdicExtraction;
import com.midadex.framework.utilities.array.ILargeByteArray;

import java.io.PrintWriter;

public class ChannelPathControlSection extends SmfHandlerBase {
    /**
     * Passes every argument unchanged to SmfHandlerBase; the class keeps no state of its own.
     */
    public ChannelPathControlSection(PrintWriter out, ILargeByteArray fc, int offset, int repeatCount, int size, SubTypeHandler mapOffsetHandler, SmfEbcdicExtraction ebcdicExtraction, LocalLogger logger) {
        super(out, fc, offset, repeatCount, size, mapOffsetHandler, ebcdicExtraction, logger);
    }
    @Override
    public SubSectionReturn process(int position){
        out.println("Begin Channel Path Control Section");
        // Offsets are stated explicitly in every call, so no call depends on the lengths used by
        // the calls before it.
        ebcdicExtraction.println( 0, 4, "This field contains the number of samples while the busy count is stored in field SMF73BSY. Only valid if bit 2 of SMF73SFL is not set", EbcdicDataType.BINARY,                logger);
        // The flag byte is printed as one binary value; the bit meanings in its label are not
        // split out into separate fields.
        ebcdicExtraction.println( 4, 1, "Configuration change flags Bit Meaning When Set 0 Configuration changed. Used to decide whether to provide the text \ufffdPOR\ufffd or \ufffdACTIVATE\ufffd on reports. Also used to check whether data can be combined in a duration report. 1 Configuration change since power-on-reset (POR). 2 POR using IODF data set that supports dynamic configuration change (contains I/O token). 3 I/O token is valid. 4 Record may include data sections that are not valid. 5 CPMF (channel path measurement facility) available. 6 Reserved. 7 CPMF mode has changed",EbcdicDataType.BINARY,     logger);
        ebcdicExtraction.println( 5, 1, "Status flags",                                                                                                                                                                              EbcdicDataType.BINARY,     logger);
        ebcdicExtraction.println( 6, 2, "Reserved",                                                                                                                                                                                  EbcdicDataType.BINARY,     logger);
        // Bytes 8 to 51 are read as text, and the 2-byte suffix follows directly at 52.
        ebcdicExtraction.println( 8,44, "IODF name",                                                                                                                                                                                 EbcdicDataType.EBCDIC,     logger);
        ebcdicExtraction.println(52, 2, "IODF name suffix",                                                                                                                                                                          EbcdicDataType.EBCDIC,     logger);
        ebcdicExtraction.println(54, 2, "Reserved",                                                                                                                                                                                  EbcdicDataType.BINARY,     logger);
        // This covers bytes 56 to 71; the next two calls reread the same bytes as the date half
        // and the time half.
        ebcdicExtraction.println(56,16, "Partial token information",                                                                                                                                                                 EbcdicDataType.EBCDIC,     logger);
        ebcdicExtraction.println(56, 8, "IODF creation date, in the form mm/dd/yy",                                                                                                                                                  EbcdicDataType.EBCDIC,     logger);
        ebcdicExtraction.println(64, 8, "IODF creation time, in the form hh.mm.ss",                                                                                                                                                  EbcdicDataType.EBCDIC,     logger);
        ebcdicExtraction.println(72, 4, "CPMF (channel path measurement facility) restart count",                                                                                                                                                  EbcdicDataType.BINARY,     logger);
        ebcdicExtraction.println(76, 4, "Last CPMF (channel path measurement facility) sample count",                                                                                                                                               EbcdicDataType.BINARY,     logger);
        // A second creation date, ten characters wide, separate from the eight-character date at
        // 56.
        ebcdicExtraction.println(80,10, "IODF creation date, in the form mm/dd/yyyy",                                                                                                                                                EbcdicDataType.EBCDIC,     logger);
        // Byte 90 is printed as binary and byte 91 as text, so the layout ends at byte 92.
        ebcdicExtraction.println(90, 1, "CPMF mode.",                                                                                                                                                                                EbcdicDataType.BINARY,     logger);
        ebcdicExtraction.println(91, 1, "Channel subsystem ID. Only valid if bit 2 of SMF73SFL is set",                                                                                                                              EbcdicDataType.EBCDIC,     logger);
        
        // The returned size is whatever getMaxSize reports, not the end of the last field written
        // here.
        return new SubSectionReturn(ebcdicExtraction.getMaxSize());
    }	    
}
