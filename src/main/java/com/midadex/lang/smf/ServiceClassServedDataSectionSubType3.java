/*
 * Prints a service class served entry followed by resource group fields for an SMF subtype 3
 * record, reading each field at a fixed offset through ebcdicExtraction. process brackets all its
 * reads between super.init() and super.reset(), then returns the maximum size the extractor
 * reports.
 */
package com.midadex.lang.smf;

import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.enumeration.EbcdicDataType;
import com.midadex.framework.smf.SmfEbcdicExtraction;
import com.midadex.framework.utilities.array.ILargeByteArray;

import java.io.PrintWriter;

public class ServiceClassServedDataSectionSubType3 extends SmfHandlerBase {

	public ServiceClassServedDataSectionSubType3(PrintWriter out, ILargeByteArray fc, int offset, int repeatCount,
						int maxOffset, SubTypeHandler mapOffsetHandler, SmfEbcdicExtraction ebcdicExtraction,
						LocalLogger logger) {
		super(out, fc, offset, repeatCount, maxOffset, mapOffsetHandler, ebcdicExtraction, logger);
	}

	public SubSectionReturn process(int position) {
		
		// init is called before any field is read and reset after the last one, so the two calls
		// enclose every read in this method.
		super.init();
		out.println("Service Class Served Data Section Sub Tyoe 3");
		ebcdicExtraction.println(0, 8,
				"Name of service class being served (by one or more address spaces in service class SMF723MCNM)", 
				EbcdicDataType.EBCDIC, logger);

		ebcdicExtraction.println(8, 4,
				"Number of times an address space running in service class SMF723MCNM was observed serving the served service class SMF723SCSN", 
				EbcdicDataType.BINARY, logger);

		// Offsets restart at 0 here, so the resource group fields are read from the same bytes as
		// the served class name and count printed above.
		ebcdicExtraction.println(0, 8,
				"Resource group name", 
				EbcdicDataType.EBCDIC, logger);
		
		ebcdicExtraction.println(8, 32,
				"Resource group description", 
				EbcdicDataType.EBCDIC, logger);

		// The flags take one byte at 40 and the reserved field fills 41 to 43, so the two capacity
		// words start at 44 and 48 and end at 52.
		ebcdicExtraction.println(40, 1,
				"Resource group flags.\u00A0\t ", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(41, 3,
				"Reserved", 
				EbcdicDataType.BINARY, logger);

		ebcdicExtraction.println(44, 4,
				"If SMF723GMNS = ON, minimum sysplex capacity strived for in unweighted TCB+SRB service units per seconds, otherwise 0", 
				EbcdicDataType.BINARY, logger);

		ebcdicExtraction.println(48, 4,
				"If SMF723GMXS = ON, maximum sysplex capacity allowed in unweighted TCB+SRB service units per seconds, otherwise 0", 
				EbcdicDataType.BINARY, logger);

		super.reset();
		return new SubSectionReturn(ebcdicExtraction.getMaxSize());
	}
}
