/*
 * Prints the APPC/MVS resource section of an SMF record as labelled fields, each read through the
 * inherited ebcdicExtraction at a fixed offset within the section. The constructor hands all its
 * arguments to SmfHandlerBase. process writes a header line, then prints eight fields in ascending
 * offset order, and returns the size the extractor reports.
 */
package com.midadex.lang.smf;

import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.enumeration.EbcdicDataType;
import com.midadex.framework.smf.SmfEbcdicExtraction;
import com.midadex.framework.utilities.array.ILargeByteArray;

import java.io.PrintWriter;

public class ResourceSection extends SmfHandlerBase {

	public ResourceSection(PrintWriter out, ILargeByteArray fc, int offset, int repeatCount, int maxOffset,
			SubTypeHandler mapOffsetHandler, SmfEbcdicExtraction ebcdicExtraction, 
			LocalLogger logger) {
		super(out, fc, offset, repeatCount, maxOffset, mapOffsetHandler, ebcdicExtraction, logger);
		
	}

	public SubSectionReturn process(int position) {
		
		out.println("Begin APPC/MVS Resource Section");
		// Offsets are relative to the section, and the position argument is not read anywhere in
		// this method.
		ebcdicExtraction.println(0, 4,
				"Number of conversations, both currently active and deallocated, associated with the transaction program ID", 
				EbcdicDataType.BINARY, logger);

		ebcdicExtraction.println(4, 4,
				"Number of all conversations allocated", 
				EbcdicDataType.BINARY, logger);

		ebcdicExtraction.println(8, 4,
				"Number of times the transaction program issued a Send call. Note: Because an interval or step might end in the middle of a Send call, this field might contain zero while SMF30DDS contains a nonzero value", 
				EbcdicDataType.BINARY, logger);

		// The two byte totals at 12 and 24 are eight bytes wide and read as LONG, while the counts
		// around them are four-byte BINARY values. The fields are contiguous: 12 + 8 = 20, which
		// is where the next field starts.
		ebcdicExtraction.println(12, 8,
				"floating point hex Amount of data, in bytes, sent by the transaction program", 
				EbcdicDataType.LONG, logger);

		ebcdicExtraction.println(20, 4,
				"Number of times the transaction program issued a Receive call. Note: Because an interval or step might end in the middle of a Receive call, this field might contain zero while SMF30DDR contains a nonzero value", 
				EbcdicDataType.BINARY, logger);

		ebcdicExtraction.println(24, 8,
				"floating point hex Amount of data, in bytes, received by the transaction program", 
				EbcdicDataType.LONG, logger);

		ebcdicExtraction.println(32, 4,
				"Number of active conversations", 
				EbcdicDataType.BINARY, logger);

		ebcdicExtraction.println(36, 4,
				"Number of APPC/MVS transactions programs scheduled by the APPC/MVS transaction scheduler (ASCH).", 
				EbcdicDataType.BINARY, logger);

		// The last field ends at 36 + 4 = 40 bytes into the section.
		return new SubSectionReturn(ebcdicExtraction.getMaxSize());
	}
}
