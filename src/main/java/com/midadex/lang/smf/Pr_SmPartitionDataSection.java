/*
 * Prints a labelled, field-by-field dump of one fixed-layout partition data block by asking the
 * inherited ebcdicExtraction helper to render each field in turn. The constructor only forwards
 * its arguments to SmfHandlerBase, so the output writer, the byte source, the helper and the
 * logger all live in the base class and are reached through inherited fields. process writes a
 * heading to out, then requests nineteen fields in ascending offset order. Finally it wraps the
 * helper's getMaxSize() in a SubSectionReturn for the caller.
 */
package com.midadex.lang.smf;

import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.enumeration.EbcdicDataType;
import com.midadex.framework.smf.SmfEbcdicExtraction;
import com.midadex.framework.utilities.array.ILargeByteArray;

import java.io.PrintWriter;

public class Pr_SmPartitionDataSection extends SmfHandlerBase {
	
	/**
	 * All state is handed unchanged to SmfHandlerBase; this class declares no fields of its own.
	 */
	public Pr_SmPartitionDataSection(PrintWriter out, ILargeByteArray fc,
			int offset, int repeatCount, int size,
			SubTypeHandler mapOffsetHandler,
			SmfEbcdicExtraction ebcdicExtraction, LocalLogger logger) {
		super(out, fc, offset, repeatCount, size, mapOffsetHandler,
				ebcdicExtraction, logger);
	}

	/**
	 * The heading is written before any field is requested, and the requests that follow are
	 * issued in byte order, so the dump reads in the same order as the layout.
	 */
	@Override
	public SubSectionReturn process(int position) {
		
		out.println("Begin PR/SM Partition Data Section");
		
		// The offsets below tile bytes 0 to 80 with no gaps or overlaps, each start equal to the
		// previous offset plus its length; for example, 8 + 1 = 9 for the flags byte.
		this.ebcdicExtraction.println(0, 8, "Logical partition name", EbcdicDataType.EBCDIC, logger);		
		this.ebcdicExtraction.println(8, 1, "Logical partition number", EbcdicDataType.BINARY, logger);		
		this.ebcdicExtraction.println(9, 1, "Partition flags Bit Meaning When Set 0 Partition has changed from activated to deactivated, or vice versa, during interval 1 Number of logical processors in partition has changed 2 Number of dedicated processors in partition has changed 3 Number of shared processors in partition has changed 4 WLM LPAR management is active for this partition", EbcdicDataType.BINARY, logger);		
		this.ebcdicExtraction.println(10, 2, "Number of logical CPUs assigned to this partition", EbcdicDataType.BINARY, logger);		
		this.ebcdicExtraction.println(12, 4, "The PR/SM logical processor data blocks for all partitions are grouped together in the record", EbcdicDataType.BINARY, logger);		
		this.ebcdicExtraction.println(16, 4, "Accumulated number of active logical processors at a WLM partition", EbcdicDataType.BINARY, logger);		
		// Name fields at offsets 0, 20, 28 and 60 are read as EBCDIC text, while every other field
		// in this block is read as BINARY.
		this.ebcdicExtraction.println(20, 8, "LPAR cluster name", EbcdicDataType.EBCDIC, logger);		
		this.ebcdicExtraction.println(28, 8, "System name", EbcdicDataType.EBCDIC, logger);		
		this.ebcdicExtraction.println(36, 4, "Reserved", EbcdicDataType.BINARY, logger);		
		this.ebcdicExtraction.println(40, 4, "Number of megabytes of central storage currently online to this partition", EbcdicDataType.BINARY, logger);		
		this.ebcdicExtraction.println(44, 4, "Reserved", EbcdicDataType.BINARY, logger);		
		this.ebcdicExtraction.println(48, 4, "Number of megabytes of expanded storage currently online to this partition", EbcdicDataType.BINARY, logger);		
		this.ebcdicExtraction.println(52, 4, "Defined capacity limit (in millions of service units)", EbcdicDataType.BINARY, logger);		
		this.ebcdicExtraction.println(56, 2, "Additional partition flags", EbcdicDataType.BINARY, logger);		
		this.ebcdicExtraction.println(58, 1, "User partition ID", EbcdicDataType.BINARY, logger);		
		this.ebcdicExtraction.println(59, 1, "Reserved", EbcdicDataType.BINARY, logger);		
		this.ebcdicExtraction.println(60, 8, "Name of the capacity group to which this partition belongs", EbcdicDataType.EBCDIC, logger);		
		this.ebcdicExtraction.println(68, 4, "Maximum licensing units of a group", EbcdicDataType.BINARY, logger);		
		this.ebcdicExtraction.println(72, 8, "Unknown", EbcdicDataType.BINARY, logger);		
		
		// The caller receives the helper's getMaxSize() rather than a size computed in this method
		// from the offsets above.
		return new SubSectionReturn(this.ebcdicExtraction.getMaxSize());
	}

}
