/*
 * Prints the device control data section of a subtype 1 record: a heading line, then one labelled
 * line per field. Each field goes through the shared SmfEbcdicExtraction with a byte offset, a
 * length, a label and a decoding. The fields run without gaps from offset 0 to 112. Offset 78 is
 * described twice: once as a 16-byte token and once as its 8-byte date and time parts. The result
 * carries the maximum size reported by the extraction.
 */
package com.midadex.lang.smf;

import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.enumeration.EbcdicDataType;
import com.midadex.framework.smf.SmfEbcdicExtraction;
import com.midadex.framework.utilities.array.ILargeByteArray;

import java.io.PrintWriter;

public class DeviceControlDataSectionSubType1 extends SmfHandlerBase {

	/**
	 * The handler keeps no state of its own; the out, ebcdicExtraction and logger used by process
	 * come from SmfHandlerBase.
	 */
	public DeviceControlDataSectionSubType1(PrintWriter out, ILargeByteArray fc, int offset, int repeatCount, int size,
			SubTypeHandler mapOffsetHandler, SmfEbcdicExtraction ebcdicExtraction, LocalLogger logger) {
		super(out, fc, offset, repeatCount, size, mapOffsetHandler, ebcdicExtraction, logger);
	}

	@Override
	public SubSectionReturn process(int position) {
		out.println("Begin Subtype 1 \ufffd Device Control Data Section");
		
		// The three counts are 2-byte binary values at offsets 0, 2 and 4, printed as numbers.
		ebcdicExtraction.println(0, 2, "Number of device data sections in following records for this class", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(2, 2, "Total number of device data sections in all records for this class", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(4, 2, "Total number of devices specified for all classes at system installation", EbcdicDataType.BINARY,
				logger);
		ebcdicExtraction.println(6, 2, "Device class code:\u00a0", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(8, 1, "Flags for DASD class\u00a0", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(9, 1, "Message flag for DASD class\u00a0", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(10, 1, "Flags for environment.\u00a0", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(11, 1, "Reserved", EbcdicDataType.BINARY, logger);
		// Offsets 12, 16 and 20 hold three 4-byte binary codes from the SMS interface; a normal
		// return shows as zero in each.
		ebcdicExtraction.println(12, 4, "Contents of register 15 after SMS interface call, zero if normal return", EbcdicDataType.BINARY,
				logger);
		ebcdicExtraction.println(16, 4, "Return code from SMS interface, zero if normal return", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(20, 4, "Reason code from SMS interface, zero if normal return", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(24, 2, "Total number of small SMF records", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(26, 1, "Configuration change flags\u00a0", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(27, 3, "Reserved", EbcdicDataType.BINARY, logger);
		// The 44-byte name at offset 30 and the 2-byte field at offset 74 are printed as two
		// separate EBCDIC text lines under the same label.
		ebcdicExtraction.println(30, 44, "IODF name suffix", EbcdicDataType.EBCDIC, logger);
		ebcdicExtraction.println(74, 2, "IODF name suffix", EbcdicDataType.EBCDIC, logger);
		ebcdicExtraction.println(76, 2, "Reserved", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(78, 16, "Partial token information", EbcdicDataType.EBCDIC, logger);
		// These two calls reread bytes 78 to 93, which were already printed as one 16-byte field,
		// and split them into a date (bytes 78 to 85) and a time (bytes 86 to 93).
		ebcdicExtraction.println(78, 8, "IODF creation date, in the form mm/dd/yy", EbcdicDataType.EBCDIC, logger);
		ebcdicExtraction.println(86, 8, "IODF creation time, in the form hh.mm.ss", EbcdicDataType.EBCDIC, logger);
		ebcdicExtraction.println(94, 2, "Reserved", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(96, 4, "Maximum number of allocated tape devices. This field is zero for devices other than tape",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(100, 10, "IODF creation date, in the form mm/dd/yyyy", EbcdicDataType.EBCDIC, logger);
		ebcdicExtraction.println(110, 2, "Reserved", EbcdicDataType.BINARY, logger);

		// The last call covers bytes 110 and 111, so the fields of this section span 112 bytes.
		return new SubSectionReturn(ebcdicExtraction.getMaxSize());
	}

}
