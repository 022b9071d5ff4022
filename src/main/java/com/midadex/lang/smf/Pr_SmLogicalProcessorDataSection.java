/*
 * Prints the PR/SM logical processor data section of an SMF record. It writes a heading, then
 * passes each field's offset, byte length, label and type in ascending order to the inherited
 * extraction helper, covering 88 bytes from offset 0 to 87. Every field in this section, reserved
 * and unknown bytes included, is typed BINARY. The constructor only forwards its arguments to
 * SmfHandlerBase.
 */
package com.midadex.lang.smf;

import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.enumeration.EbcdicDataType;
import com.midadex.framework.smf.SmfEbcdicExtraction;
import com.midadex.framework.utilities.array.ILargeByteArray;

import java.io.PrintWriter;

public class Pr_SmLogicalProcessorDataSection extends SmfHandlerBase
{

	public Pr_SmLogicalProcessorDataSection(PrintWriter out, ILargeByteArray fc, int offsetStart, int sectionRepeatCount,
			int sectionRepeatLength, SubTypeHandler functionHandler, 
			SmfEbcdicExtraction ebcdicExtraction, LocalLogger logger) 
	{
		super(out, fc, offsetStart, sectionRepeatCount, sectionRepeatLength, functionHandler, 
				ebcdicExtraction, logger);
	}

	@Override
	public SubSectionReturn process(int offsetTemp) 
	{
		out.println("Begin PR/SM Logical Processor Data Section");
		// Dispatch, effective dispatch, online and wait times are eight-byte fields at offsets 0,
		// 16, 40 and 48, and the first two are in microseconds.
		ebcdicExtraction.println(0, 8, "Logical processor dispatch time, in microseconds", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(8, 2, "Logical processor address", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(10, 2, "Partition processor resource weight factor", 
				EbcdicDataType.BINARY, logger);
		// The flag byte is printed as a single BINARY value. The bit meanings appear only in its
		// label text and are not decoded bit by bit.
		ebcdicExtraction.println(12, 1, "Logical processor flags"
				+ " Bit Meaning When Set"
				+ " 0 Wait completion is enabled"
				+ " 1 Wait completion status has changed during interval"
				+ " 2 Weight has changed during interval"
				+ " 3 Partition capping is enabled"
				+ " 4 Partition capping status has changed during the interval"
				+ " 5 Logical processor varied online during the measurement interval"
				+ " 6-7 Reserved", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(13, 1, "Reserved", 
				EbcdicDataType.BINARY, logger);
		// This two-byte index is printed as a raw number and is not followed into the
		// CPU-identification name section here.
		ebcdicExtraction.println(14, 2, "Index to the CPU-identification name section that contains the EBCDIC name corresponding to the CPU type of the logical processor",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(16, 8, "Logical processor effective dispatch time, in microseconds", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(24, 4, "Accumulated processor actual share", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(28, 2, "Processor minimum share", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(30, 2, "Processor maximum share", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(32, 4, "Number of samples within 10% of the specified minimum", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(36, 4, "Number of samples within 10% of the specified maximum", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(40, 8, "Logical processor online time", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(48, 8, "Logical processor wait state time", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(56, 4, "Average adjustment weight for pricing management", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(60, 4, "Number of samples when WLM capped partition", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(64, 4, "Polarization weight for the logical CPU when HiperDispatch mode is active", 
				EbcdicDataType.BINARY, logger);
		// Offsets 68 to 79 are twelve reserved bytes, then eight bytes at 80 to 87 close the
		// layout: 68 + 12 = 80 and 80 + 8 = 88.
		ebcdicExtraction.println(68, 12, "Reserved", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(80, 8, "Unknown", 
				EbcdicDataType.BINARY, logger);
		
		return null;
	}

}
