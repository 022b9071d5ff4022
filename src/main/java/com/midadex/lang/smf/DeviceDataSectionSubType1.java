/*
 * Prints the device data section of a subtype 1 record as labelled lines in offset order. Each
 * line goes through the shared SmfEbcdicExtraction with a byte offset, a length, a label and a
 * decoding. Counters, flags and times are decoded as binary, and names and serials as EBCDIC text.
 * No value is scaled or combined, so times appear in their raw 128-microsecond units. The layout
 * runs from offset 0 to 296, and the returned SubSectionReturn carries the maximum size reported
 * by the extraction.
 */
package com.midadex.lang.smf;

import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.enumeration.EbcdicDataType;
import com.midadex.framework.smf.SmfEbcdicExtraction;
import com.midadex.framework.utilities.array.ILargeByteArray;

import java.io.PrintWriter;

public class DeviceDataSectionSubType1 extends SmfHandlerBase {

	/**
	 * Passes every argument to SmfHandlerBase, which supplies out, ebcdicExtraction and logger to
	 * process.
	 */
	public DeviceDataSectionSubType1(PrintWriter out, ILargeByteArray fc, int offset, int repeatCount, int size,
			SubTypeHandler mapOffsetHandler, SmfEbcdicExtraction ebcdicExtraction, LocalLogger logger) {
				super(out, fc, offset, repeatCount, size, mapOffsetHandler, ebcdicExtraction, logger);
	}
	@Override
	public SubSectionReturn process(int position) {

		// The heading goes out first, so the field lines that follow read as one section in the
		// output.
		out.println("Begin Subtype 1 - Device Data Section");

		// Two binary bytes can hold any device number from 0 to 65535.
		ebcdicExtraction.println(0, 2, "Device number, in the range X'0000' to X'FFFF'", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(2, 2, "Logical control unit number, in the range X'0000' to X'FFFF'", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(4, 1, "Reserved", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(5, 1, "Device indicator\u00a0", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(6, 6, "Volume serial of the volume mounted on this device (tape or direct access device only)",
				EbcdicDataType.EBCDIC, logger);
		ebcdicExtraction.println(12, 4, "Unit type", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(16, 4, "Number of unit control blocks (UCBs) for a parallel access volume", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(20, 4,
				"Start subchannel count. This is the number of physical requests to the device and includes SSCH and RSSCH instructions",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(24, 4,
				"Measurement event count (number of SSCH instructions for which connect, pending, and active times were stored)", EbcdicDataType.BINARY,
				logger);
		// The four time fields are printed as raw counts. A connect time of 1000 means 1000 × 128
		// = 128000 microseconds, or 128 milliseconds.
		ebcdicExtraction.println(28, 4, "Device connect time (in 128-microsecond units)", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(32, 4, "Device pending time (in 128-microsecond units)", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(36, 4, "Device active time (in 128-microsecond units)", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(40, 4, "Device disconnect time (in 128-microsecond units)", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(44, 4, "Number of requests queued in IOS for this device", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(48, 4,
				"Number of samples when the device was reserved but an SSCH instruction had not been issued to the device", EbcdicDataType.BINARY,
				logger);
		ebcdicExtraction.println(52, 4, "Number of samples taken when the device was reserved", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(56, 4, "Reserved", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(60, 4, "Number of samples taken that indicated that the device was allocated", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(64, 4, "Number of samples taken that indicated a mount pending condition", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(68, 4, "Number of samples taken that indicated that the device was not ready", EbcdicDataType.BINARY, logger);
		// Unlike the neighbouring 4-byte counters, these two values at offsets 72 and 74 are only
		// 2 bytes wide, so each tops out at 65535.
		ebcdicExtraction.println(72, 2, "Number of requests that had hardware timer overflow for connect time measurement", EbcdicDataType.BINARY,
				logger);
		ebcdicExtraction.println(74, 2, "Number of incorrect samples", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(76, 4, "Device busy delay time, from subchannel information block (SCHIB) (in 128-microsecond units)",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(80, 4, "Reserve", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(84, 1, "DASD report control flag\u00a0", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(85, 3, "Reserved.", EbcdicDataType.BINARY, logger);
		// The names at offsets 88, 100 and 108 are 8-byte EBCDIC text fields.
		ebcdicExtraction.println(88, 8, "Storage group name as defined by DFSMS", EbcdicDataType.EBCDIC, logger);
		ebcdicExtraction.println(96, 4, "Total number of allocations in effect for the device", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(100, 8, "Device model name. This field is blank if device name cannot be determined", EbcdicDataType.EBCDIC, logger);
		ebcdicExtraction.println(108, 8, "Control unit name. Blank if control unit name cannot be determined", EbcdicDataType.EBCDIC, logger);
		ebcdicExtraction.println(116, 4, "Reserved", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(120, 1, "Device flag extensions\u00a0", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(121, 1, "Reserved", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(122, 2, "Number of tape mounts detected against the device during the interval", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(124, 1, "Shared Device report control flag\u00a0", EbcdicDataType.BINARY, logger);
		// This field covers the 28 bytes from 125 to 152. It is always decoded as EBCDIC; the flag
		// bits named in the label are not checked here.
		ebcdicExtraction.println(125, 28,
				"Node descriptor ID for selfdescribing devices (if bit 0 of SMF74SRD on). 4-byte device number in EBCDIC format left justified with trailing blanks (if bit 1 of SMF74DTS is on)",
				EbcdicDataType.EBCDIC, logger);
		ebcdicExtraction.println(153, 7, "Reserved", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(160, 4, "Number of unsuccessful PAV counts", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(164, 4, "Command response time in units of 128 microseconds", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(168, 4, "DASD volume capacity (specified by the number of available cylinders).", EbcdicDataType.BINARY, logger);
		// The 124 bytes from 172 to 295 are printed as one binary block with no breakdown, which
		// takes the section to 296 bytes.
		ebcdicExtraction.println(172, 124, "Unknown", EbcdicDataType.BINARY, logger);

		// The size comes from the extraction rather than from a constant in this class.
		return new SubSectionReturn(ebcdicExtraction.getMaxSize());
	}

}
