package com.midadex.lang.smf;

import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.enumeration.EbcdicDataType;
import com.midadex.framework.smf.SmfEbcdicExtraction;
import com.midadex.framework.utilities.array.ILargeByteArray;

import java.io.PrintWriter;

/**
CPU Identification Name Section (Subtype ID=2)

Section type 2:
Offset(hex)	Length Description of field
0(0)	1 	binary	Crypto processor index
1(1)	1 	binary	Crypto processor type
2(2)	6 	binary	Reserved
8(8)	8 	float	Scaling factor for this cryptographic coprocessor
16(10)	8 	float	Execution time of all operations on the specified cryptographic coprocessor
24(18)	8 	float	Number of all operations on the specified cryptographic coprocessor
32(20)	8 	binary	Reserved
40(28)	8 	float	Number of all RSA-key-generation operations
*/
public class CPUIdentificationNameSectionSubType2 extends SmfHandlerBase {
    
    /**
     * Section layout is the 48-byte table in the class comment above.
     */
    public CPUIdentificationNameSectionSubType2(PrintWriter out, ILargeByteArray fc, int offset, int repeatCount, int size, SubTypeHandler mapOffsetHandler, SmfEbcdicExtraction ebcdicExtraction, LocalLogger logger) {
        super(out, fc, offset, repeatCount, size, mapOffsetHandler, ebcdicExtraction, logger);
    }

    @Override
    public SubSectionReturn process(int position) {
        out.println("Begin CPU Identification Section Type 2");
        
        ebcdicExtraction.println( 0,  1, "Crypto processor index",    EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println( 1,  1, "Crypto processor type",     EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println( 2,  6, "Reserved",                  EbcdicDataType.BINARY, logger);
        // The four float fields are 8 bytes each at 8, 16, 24 and 40, with a reserved binary gap
        // at 32 between them.
        ebcdicExtraction.println( 8,  8, "Scaling factor for this cryptographic coprocessor", EbcdicDataType.FLOATING, logger);
        ebcdicExtraction.println(16,  8, "Execution time of all operations on the specified cryptographic coprocessor", EbcdicDataType.FLOATING, logger);
        ebcdicExtraction.println(24,  8, "Number of all operations on the specified cryptographic coprocessor", EbcdicDataType.FLOATING, logger);
        ebcdicExtraction.println(32,  8, "Reserved",                  EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(40,  8, "Number of all RSA-key-generation operations",EbcdicDataType.FLOATING, logger);
 
        // The size returned is the largest extent the extractor has seen, which after these fields
        // is at least the 48 bytes ending at offset 40 plus 8.
        return new SubSectionReturn(ebcdicExtraction.getMaxSize()); 
    }
}
