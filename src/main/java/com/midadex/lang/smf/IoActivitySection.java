/*
 * Prints the I/O activity section of an SMF record as a table of labelled fields. process writes a
 * heading to the inherited PrintWriter. It then passes each field to the inherited extraction
 * helper as an offset, a byte length, a description and a data type, in ascending offset order.
 * The eighteen fields are packed with no gaps from offset 0 through byte 71. The constructor only
 * forwards its arguments to SmfHandlerBase.
 */
package com.midadex.lang.smf;

import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.enumeration.EbcdicDataType;
import com.midadex.framework.smf.SmfEbcdicExtraction;
import com.midadex.framework.utilities.array.ILargeByteArray;

import java.io.PrintWriter;

public class IoActivitySection extends SmfHandlerBase
{

	public IoActivitySection(PrintWriter out, ILargeByteArray fc, int offsetStart, int sectionRepeatCount,
			int sectionRepeatLength, SubTypeHandler functionHandler, 
			SmfEbcdicExtraction ebcdicExtraction, LocalLogger logger) 
	{
		super(out, fc, offsetStart, sectionRepeatCount, sectionRepeatLength, functionHandler, 
				ebcdicExtraction, logger);
	}

	@Override
	public SubSectionReturn process(int offsetTemp) 
	{
		out.println("Begin I/O Activity Section ");
		ebcdicExtraction.println(0, 4, "Number of card-image records in DD DATA and DD* data sets read by the reader for the map. "
				+ "This field is not set for subtypes 2 or 3. Offsets Name Length Format Description\u00a0", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(4, 4, "Total blocks transferred (accumulated execute channel program (EXCP) counts)", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(8, 4, "Number of TPUTS (terminal writes) for a TSO/E session. If a batch job or a started task successfully processes TPUTs, this field might be non-zero for batch jobs or started tasks", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(12, 4, "Number of TGETS (terminal reads) for a TSO/E session", 
				EbcdicDataType.BINARY, logger);
		// Offsets 16 and 17 are single bytes, so the next field starts at the unaligned offset 18:
		// 16 + 1 = 17, 17 + 1 = 18, and 18 + 4 = 22, where the flag word begins.
		ebcdicExtraction.println(16, 1, "Reader device class as defined in JESPARMS. 0 \u2014 for TSO/E sessions or started tasks", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(17, 1, "Reader device type as defined in JESPARMS. 0 \u2014 for TSO/E sessions or started tasks", 
				EbcdicDataType.BINARY, logger);
		// Time fields here are counts of 128-microsecond units and are passed as BINARY with no
		// conversion in this method, so a raw 1000 stands for 128,000 microseconds, or 0.128
		// seconds.
		ebcdicExtraction.println(18, 4, "Total device connect time (in 128 micro-second units) for this address space. "
				+ "For a DIV object, this field contains total device connect time for reads, writes, and re-reads", 
				EbcdicDataType.BINARY, logger);
		// The flag word is printed as one four-byte BINARY value, and its bits are not broken out
		// here.
		ebcdicExtraction.println(22, 4, "Flag word\u00a0", 
				EbcdicDataType.BINARY, logger);
		// Bytes 26 and 27 are passed with the RESERVED type and an empty label, the only such call
		// in this file, which keeps the next field at offset 28.
		ebcdicExtraction.println(26, 2, "", 
				EbcdicDataType.RESERVED, logger);
		ebcdicExtraction.println(28, 4, "Total address space REREAD count", 
				EbcdicDataType.BINARY, logger);
		// Offsets 32 to 47 and 48 to 63 hold two parallel groups of four DASD counters. The first
		// group covers the address space with dependent enclaves and the second covers independent
		// enclaves.
		ebcdicExtraction.println(32, 4, "DASD I/O connect time, in 128-microsecond units, for address space plus dependent enclaves", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(36, 4, "DASD I/O disconnect time, in 128-microsecond units, for address space plus dependent enclaves", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(40, 4, "DASD I/O pending plus control unit queue time, in 128-microsecond units, for address space plus dependent enclaves.", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(44, 4, "DASD I/O start subchannel count for address space plus dependent enclaves", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(48, 4, "DASD I/O connect time, in 128-microsecond units, for indpendent enclaves owned by the address space", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(52, 4, "DASD I/O disconnect time, in 128-microsecond units, for independent enclaves owned by the address space", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(56, 4, "DASD I/O pending plus control unit queue time, in 128-microsecond units, for independent enclaves owned by the address space", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(60, 4, "DASD I/O start subchannel count for independent enclaves", 
				EbcdicDataType.BINARY, logger);
		// The eight-byte total at 64 closes the layout, since 64 + 8 = 72.
		ebcdicExtraction.println(64, 8, "Total blocks transferred - accumulated EXCP counts. "
				+ "This field is the 8-byte equivalent of SMF30TEP, but this field remains valid after SMF30TEP is invalid", 
				EbcdicDataType.BINARY, logger);
	
		// getMaxSize is read only after all eighteen fields have gone to the helper.
		return new SubSectionReturn(ebcdicExtraction.getMaxSize());
	}

}
