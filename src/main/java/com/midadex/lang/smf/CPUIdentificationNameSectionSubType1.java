package com.midadex.lang.smf;

import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.enumeration.EbcdicDataType;
import com.midadex.framework.smf.SmfEbcdicExtraction;
import com.midadex.framework.utilities.array.ILargeByteArray;

import java.io.PrintWriter;

/**
CPU Identification Name Section (Subtype ID=1)

Section type 1:
Offset(hex)	Length Description of field
0(0)	16 	chars	CPU-identification name
16(10)	2 	binary	Number of physical CPUs of this type at interval end 
18(12)	2 	binary	Reserved
20(14)	4 	binary	Accumulated number of physical CPUs
*/
public class CPUIdentificationNameSectionSubType1 extends SmfHandlerBase {
    
    /**
     * Layout offsets below are relative to the section start the base class is given.
     */
    public CPUIdentificationNameSectionSubType1(PrintWriter out, ILargeByteArray fc, int offset, int repeatCount, int size, SubTypeHandler mapOffsetHandler, SmfEbcdicExtraction ebcdicExtraction, LocalLogger logger) {
        super(out, fc, offset, repeatCount, size, mapOffsetHandler, ebcdicExtraction, logger);
    }

    @Override
    public SubSectionReturn process(int position) {
        out.println("Begin CPU Identification Section Type 1");

        // Offsets and lengths match the decimal values in the class layout table above.
        ebcdicExtraction.println(  0, 16, "CPU-identification name",                    EbcdicDataType.EBCDIC, logger);
        ebcdicExtraction.println( 16,  2, "Number of physical CPUs of this type at interval end", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println( 18,  2, "Reserved",                                   EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println( 20,  4, "Accumulated number of physical CPUs",        EbcdicDataType.BINARY, logger);

        // Returns null rather than a size, unlike the other sections, so callers must cope with a
        // null result here.
        return null;
    }
}
