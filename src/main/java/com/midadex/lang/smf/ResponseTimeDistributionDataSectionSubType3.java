/*
 * Prints the first array of the subtype 3 response time distribution data section as fourteen
 * four-byte binary entries, laid back to back from offset 0 to offset 52. Each label names the
 * percentage of the goal response time that its entry stands for. The final entry is labelled as
 * the open-ended bucket beyond 400 percent. process returns null instead of a SubSectionReturn, so
 * a caller that reads its result has to allow for null.
 */
package com.midadex.lang.smf;

import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.enumeration.EbcdicDataType;
import com.midadex.framework.smf.SmfEbcdicExtraction;
import com.midadex.framework.utilities.array.ILargeByteArray;

import java.io.PrintWriter;

/***
 * Subtype 3 extension of Response Time Distribution Data Section
 *
 *
 */
public class ResponseTimeDistributionDataSectionSubType3 extends SmfHandlerBase {

	public ResponseTimeDistributionDataSectionSubType3(PrintWriter out, ILargeByteArray fc, int offset, int repeatCount,
			int maxOffset, SubTypeHandler mapOffsetHandler, SmfEbcdicExtraction ebcdicExtraction, 
			LocalLogger logger) {
		super(out, fc, offset, repeatCount, maxOffset, mapOffsetHandler, ebcdicExtraction, logger);
	}

	public SubSectionReturn process(int position) {
		
		out.println("Begin Subtype 3 \ufffd Response Time Distribution Data Section (Array 1)");
		// Entries sit at fixed four-byte steps, so entry n is at offset 4 * n. For example, the
		// 100 percent entry is n = 5 and sits at offset 20.
		ebcdicExtraction.println(0, 4, 
				"50 Each map entry defines a maximum percentage of the midpoint that was calculated for the response time distribution. When used in conjunction with an entry in the response time distribution count table, it shows the number of transactions that completed in a percentage of the midpoint.\u00A0\t ",
			EbcdicDataType.BINARY, logger);

		ebcdicExtraction.println(4, 4, 
				"60 - this value means: 60% of the goal response time", 
			EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(8, 4, 
				"70 - this value means: 70% of the goal response time", 
			EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(12, 4, 
				"80 - this value means: 80% of the goal response time", 
			EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(16, 4, 
				"90 - this value means: 90% of the goal response time", 
			EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(20, 4, 
				"100 - this value means: 100% of the goal response time", 
			EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(24, 4, 
				"110 - this value means: 110% of the goal response time", 
			EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(28, 4, 
				"120 - this value means: 120% of the goal response time", 
			EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(32, 4, 
				"130 - this value means: 130% of the goal response time", 
			EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(36, 4, 
				"140 - this value means: 140% of the goal response time", 
			EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(40, 4, 
				"150 - this value means: 150% of the goal response time", 
			EbcdicDataType.BINARY, logger);
		// Past 150 percent the labelled percentages stop rising by 10: this entry is 200 and the
		// next is 400.
		ebcdicExtraction.println(44, 4, 
				"200 - this value means: 200% of the goal response time", 
			EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(48, 4, 
				"400 - this value means: 400% of the goal response time", 
			EbcdicDataType.BINARY, logger);
		// This entry at 52 ends the array at 56 bytes, and its label marks it as the bucket for
		// anything slower than 400 percent.
		ebcdicExtraction.println(52, 4, 
				"X'FFFFFFFF' - last entry : >400% of the goal response time.\u00A0\t ",
			EbcdicDataType.BINARY, logger);
		// No size is reported for this array.
		return null;
	}
}
