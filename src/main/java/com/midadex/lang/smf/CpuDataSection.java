/*
 * Prints the CPU data section: a heading, then labelled fields at fixed, contiguous offsets from 0
 * to 92, read through ebcdicExtraction. It covers 8-byte time and dispatch counters, small flag
 * bytes, a packed serial number and 4-byte interrupt counts. It returns
 * ebcdicExtraction.getMaxSize() and registers no follow-up handlers.
 */
package com.midadex.lang.smf;

import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.enumeration.EbcdicDataType;
import com.midadex.framework.smf.SmfEbcdicExtraction;
import com.midadex.framework.utilities.array.ILargeByteArray;

import java.io.PrintWriter;

public class CpuDataSection extends SmfHandlerBase  {
	
	/**
	 * As in CpuControlSection, offset and repeatCount are passed into the base constructor's
	 * second and third int slots.
	 */
	public CpuDataSection(PrintWriter out, ILargeByteArray fc, int offset, int repeatCount, int recordLength, SubTypeHandler mapOffsetHandler, SmfEbcdicExtraction ebcdicExtraction, LocalLogger logger) {
		super(out, fc, offset, repeatCount, recordLength, mapOffsetHandler, ebcdicExtraction, logger);	
	}

	@Override
	public SubSectionReturn process(int position) {
		this.out.println("Begin Cpu Data Section");
		// The 8-byte time fields at 0 and 32 are printed as BINARY values as stored, with no unit
		// conversion done here.
		ebcdicExtraction.println(0, 8, "CPU wait time, where bit 51 = 1 microsecond", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(8, 2, "CPU identification", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(10, 1, "Configuration activity indicator", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(11, 1, "Reserved", EbcdicDataType.BINARY, this.logger);
		// This is the only field in the section read as PACKED: 3 bytes that the label describes
		// as 6 hexadecimal digits, two per byte.
		ebcdicExtraction.println(12, 3, "CPU serial number (6 hexadecimal digits).", EbcdicDataType.PACKED, this.logger);
		ebcdicExtraction.println(15, 1, "CPU type", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(16, 4, "Number of entries to the I/O SLIH", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(20, 4, "Number of TPI (test pending interrupt) ", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(24, 4, "Number of samples when the vector bit in the PSA image was on", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(28, 1, "Vector configuration", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(29, 3, "Reserved", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(32, 8, "CPU parked time, where bit 51 = 1 microsecond", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(40, 8, "Number of TCB dispatches for this CPU", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(48, 8, "Number of SRB dispatches for this CPU", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(56, 8, "Number of I/Os for this CPU", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(64, 8, "Total number of SIGPs done by this CPU", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(72, 8, "Wait dispatch count for this CPU", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(80, 4, "The number of times PR/SM issued a warning-track interruption to a logical processor ", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(84, 4, "The number of times PR/SM issued a warning-track interruption to a logical processor ", EbcdicDataType.BINARY, this.logger);
		// The final 4-byte field starts at 88, so the section's printed extent ends at byte 92.
		ebcdicExtraction.println(88, 4, "Amount of time in milliseconds that a logical processor was yielded to PR/SM due to warning-track processing", EbcdicDataType.BINARY, this.logger);
		
		return new SubSectionReturn(ebcdicExtraction.getMaxSize());
	}

	
}
