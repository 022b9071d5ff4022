/*
 * Prints the operator section of an SMF record: a heading line, then six four-byte BINARY mount
 * counters at offsets 0, 4, 8, 12, 16 and 20, covering bytes 0 to 23. Each counter goes to the
 * inherited extraction helper with a tab-indented label, and the method returns the helper's
 * getMaxSize wrapped in a SubSectionReturn.
 */
package com.midadex.lang.smf;

import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.enumeration.EbcdicDataType;
import com.midadex.framework.smf.SmfEbcdicExtraction;
import com.midadex.framework.utilities.array.ILargeByteArray;

import java.io.PrintWriter;

public class OperatorSection extends SmfHandlerBase
{

	public OperatorSection(PrintWriter out, ILargeByteArray fc, int offsetStart, int sectionRepeatCount,
			int sectionRepeatLength, SubTypeHandler functionHandler, 
			SmfEbcdicExtraction ebcdicExtraction, LocalLogger logger) 
	{
		super(out, fc, offsetStart, sectionRepeatCount, sectionRepeatLength, functionHandler, 
				ebcdicExtraction, logger);
	}

	@Override
	public SubSectionReturn process(int offsetTemp) 
	{
		out.println("Begin Operator Section");
		ebcdicExtraction.println(0, 4, "\tNumber of non-specific DASD mounts", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(4, 4, "\tNumber of specific DASD mounts", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(8, 4, "\tNumber of non-specific tape mounts",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(12, 4, "\tNumber of specific tape mounts", 
				EbcdicDataType.BINARY, logger);
		// The two MSS counters at 16 and 20 are still read and printed, so the layout keeps its
		// 24-byte length.
		ebcdicExtraction.println(16, 4, "\tNumber of non-specific MSS mounts. As of MVS/SP4.1, this field is no longer valid, and contains zeroes", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(20, 4, "\tNumber of specific MSS mounts. As of MVS/SP4.1, this field is no longer valid, and contains zeroes.	", 
				EbcdicDataType.BINARY, logger);	
		return new SubSectionReturn(ebcdicExtraction.getMaxSize());
	}

}
