/*
 * Prints the CPU control section as a heading followed by one labelled line per field, each read
 * at a fixed offset and width through ebcdicExtraction. Most fields are BINARY counters, rates and
 * flags. The model identifiers, plant code and sequence code are 16- or 4-byte EBCDIC text.
 * Nothing read here affects control flow or registers further handlers on mapOffsetHandler. The
 * result carries ebcdicExtraction.getMaxSize().
 */
package com.midadex.lang.smf;

import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.enumeration.EbcdicDataType;
import com.midadex.framework.smf.SmfEbcdicExtraction;
import com.midadex.framework.utilities.array.ILargeByteArray;

import java.io.PrintWriter;

public class CpuControlSection extends SmfHandlerBase  {
	
	/**
	 * The parameters named offset and repeatCount go into the base constructor's second and third
	 * int slots, which CicsProductSection names position and bytesRead.
	 */
	public CpuControlSection(PrintWriter out, ILargeByteArray fc, int offset, int repeatCount, int recordLength, SubTypeHandler mapOffsetHandler, SmfEbcdicExtraction ebcdicExtraction, LocalLogger logger) {
		super(out, fc, offset, repeatCount, recordLength, mapOffsetHandler, ebcdicExtraction, logger);	
	}

	@Override
	public SubSectionReturn process(int position) {
		// The heading line is written directly to out before any field lines.
		this.out.println("Begin Cpu Control Section");
		// Field offsets run contiguously from 0 up to 228, so inserting or resizing a field means
		// shifting every later offset by hand.
		ebcdicExtraction.println(0, 2, "CPU processor family", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(2, 1, "CPU version number \u2014 meaning varies with model number", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(3, 1, "Number of physical processors assigned for use by PR/SM", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(4, 1, "PR/SM indicator bits", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(5, 1, "Flag", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(6, 2, "Dispatch accumulated interval time in milliseconds", EbcdicDataType.BINARY, this.logger);
		// This 16-byte identifier is extracted as EBCDIC text rather than BINARY, like the other
		// model identifier fields at 48, 116 and 132.
		ebcdicExtraction.println(8, 16, "CPC model identifier. See bit 4 of SMF70STF.", EbcdicDataType.EBCDIC, this.logger);
		ebcdicExtraction.println(24, 2, "Number of Diagnose samples", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(26, 2, "Number of zAAPs online at the end of the interval.", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(28, 4, "Physical CPU adjustment factor based on alternate CPU capability", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(32, 4, "Processor capacity available to MVS image measured in MSUs", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(36, 4, "Long-term average of CPU service (millions of service units).", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(40, 8, "Hypervisor date/time offset in STCK format (aka Sysplex timer offset)", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(48, 16, "CPC physical model identifier. Valid if bit 4 of SMF70STF is set.", EbcdicDataType.EBCDIC, this.logger);
		ebcdicExtraction.println(64, 2, "Number of zIIPs online at the end of the interval", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(66, 8, "ime in STCK format when the partition that wrote this record has joined or left a capacity group (last change of group name).", EbcdicDataType.EBCDIC, this.logger);
		ebcdicExtraction.println(74, 4, "EBCDIC plant code that identifies the plant of manufacture for the configuration.", EbcdicDataType.EBCDIC, this.logger);
		ebcdicExtraction.println(78, 16, "EBCDIC sequence code of the configuration.", EbcdicDataType.EBCDIC, this.logger);
		// The single-byte flag at 94 and the counters from 96 onward keep the layout contiguous
		// after the 16-byte sequence code at 78, which ends at 94.
		ebcdicExtraction.println(94, 1, "Additional flags", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(95, 1, "ZEP field 0", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(96, 4, "Accumulated number of blocked dispatchable units per second that may get promoted in their dispatch priority.", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(100, 4, "Number of blocked dispatchable units being promoted during the interval", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(104, 4, "Accumulated number of address spaces and enclaves being blocked during the interval.", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(108, 4, "Maximum number of address spaces and enclaves found being blocked during the interval", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(112, 2, "x1/1000s of the CPU capacity for promote slices (OPT parameter BLWLTRPCT).", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(114, 2, "Swapped-in starvation threshold", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(116, 16, "CPC model identifier indicating the permanent capacity of the CPC", EbcdicDataType.EBCDIC, this.logger);
		ebcdicExtraction.println(132, 16, "CPC model identifier indicating the temporary capacity of the CPC", EbcdicDataType.EBCDIC, this.logger);
		ebcdicExtraction.println(148, 4, "CPC model capacity rating associated with the model as identified by SMF70MDL", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(152, 4, "CPC permanent model capacity rating associated with the model as identified by SMF70MPC", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(156, 4, "CPC temporary model capacity rating associated with the model as identified by SMF70MTC", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(160, 4, "ZEP field 1", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(164, 8, "ZEP field 2", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(172, 8, "ZEP field 3", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(180, 8, "ZEP field 4", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(188, 4, "Normalization factor for zIIP. ", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(192, 4, "Long-term average of CPU service in millions of service units ", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(196, 8, "ZEP field 5", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(204, 4, "Nominal model-capacity rating in MSU/hour", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(208, 4, "Nominal permanent model-capacity rating in MSU/ hour", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(212, 4, "Nominal temporary model-capacity rating in MSU/ hour", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(216, 1, "Capacity-adjustment indication", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(217, 1, "Capacity-change reason. Valid if SMF70CAI is non- zero", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(218, 2, "Maximum CPU ID available for this IPL", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(220, 2, "Highest CPU ID installed at IPL time", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(222, 2, "Highest CPU ID currently installed", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(224, 4, "Physical CPU adjustment factor based on Model Capacity Rating ", EbcdicDataType.BINARY, this.logger);
		// This 2-byte field ends at 230 while the next one starts at 232, so bytes 230 and 231 are
		// not printed by any line.
		ebcdicExtraction.println(228, 2, "Scaling factor for SMF70CPA Actual", EbcdicDataType.BINARY, this.logger);
		// From 232 to 280 the layout is a run of twelve 4-byte BINARY fields, in groups of three
		// for general purpose, zIIP and zAAP.
		ebcdicExtraction.println(232, 4, "Multithreading maximum capacity numerator for general purpose processors", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(236, 4, "Multithreading maximum capacity numerator for zIIP", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(240, 4, "Multithreading maximum capacity numerator for zAAP", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(244, 4, "Multithreading capacity numerator for general purpose processors", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(248, 4, "Multithreading capacity numerator for zIIP", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(252, 4, "Multithreading capacity numerator for zAAP", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(256, 4, "Average Thread Density numerator for general purpose processors", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(260, 4, "Average Thread Density numerator for zIIP.", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(264, 4, "Average Thread Density numerator for zAAP", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(268, 4, "Long-term average of CPU service (millions of service units) ", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(272, 4, "Long-term average of CPU service (millions of service units) consumed ", EbcdicDataType.BINARY, this.logger);
		// The last field ends at byte 280, which is the furthest extent this section reads.
		ebcdicExtraction.println(276, 4, "Long-term average of CPU service (millions of service units)", EbcdicDataType.BINARY, this.logger);

		return new SubSectionReturn(ebcdicExtraction.getMaxSize());
	}

	
}
