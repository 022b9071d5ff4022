/*
 * Prints the extended channel path data section: a heading, a 1-byte channel path id, 3 reserved
 * bytes, and a 32-byte measurement block at offset 4 that is decoded as a structure, ending at
 * byte 36.
 */
package com.midadex.lang.smf;

import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.enumeration.EbcdicDataType;
import com.midadex.framework.smf.SmfEbcdicExtraction;
import com.midadex.framework.utilities.array.ILargeByteArray;

import java.io.PrintWriter;

public class ExtendedChannelDataSection extends SmfHandlerBase {

	public ExtendedChannelDataSection(PrintWriter out, ILargeByteArray fc, int offset, int repeatCount, int size,
			SubTypeHandler mapOffsetHandler, SmfEbcdicExtraction ebcdicExtraction, LocalLogger logger) {
		super(out, fc, offset, repeatCount, size, mapOffsetHandler, ebcdicExtraction, logger);
	}

	@Override
	public SubSectionReturn process(int position) {
		
		out.println("Begin Extended Channel Path Data Section");
		
		ebcdicExtraction.println(0,1,"Channel path identification\t",EbcdicDataType.BINARY,logger);
		ebcdicExtraction.println(1,3,"Reserved",EbcdicDataType.BINARY,logger);
		ebcdicExtraction.println(4,32,"CPMF extended channel path measurement data. This field is only available for measurement group 2. See \ufffdSMF73EDT \u2013 CPMF Extended Channel Measurement Data (Measurement Group 2)\ufffd for the contents of the field",EbcdicDataType.STRUCTURE,logger);
		// Returns null instead of a SubSectionReturn, so no size is handed back for this section.
		return null;
	}

}
