/*
 * Prints the fixed-layout product section of a CICS record, one labelled line per field, by
 * reading each field at a constant offset through ebcdicExtraction. Three of the values it reads,
 * the data record offset, the record length and the record count, are kept as text. Only when the
 * class of data is "0003" are they turned into a dictionary data section handler, registered on
 * mapOffsetHandler at the position that SmfUtils.addListnerAndMark works out. After that choice it
 * prints the trailing header fields. The return value carries ebcdicExtraction.getMaxSize().
 */
package com.midadex.lang.smf;

import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.enumeration.EbcdicDataType;
import com.midadex.framework.smf.SmfEbcdicExtraction;
import com.midadex.framework.smf.SmfInstanceRange;
import com.midadex.framework.smf.SmfUtils;
import com.midadex.framework.utilities.IntegerUtilities;
import com.midadex.framework.utilities.array.ILargeByteArray;

import java.io.PrintWriter;

public class CicsProductSection extends SmfHandlerBase  {

	/**
	 * All arguments go straight to SmfHandlerBase, so out, fc, mapOffsetHandler, ebcdicExtraction
	 * and logger are the inherited fields that process uses.
	 */
	public CicsProductSection(PrintWriter out, ILargeByteArray fc, int position, int bytesRead, int recordLength, SubTypeHandler mapOffsetHandler, SmfEbcdicExtraction ebcdicExtraction, LocalLogger logger) {
		super(out, fc, position, bytesRead, recordLength, mapOffsetHandler, ebcdicExtraction, logger);	
	}

	@Override
	public SubSectionReturn process(int position) {
		// Offsets are hard-coded and contiguous from 0 to 114: each field starts where the
		// previous one ends, so changing one width means shifting every later offset.
		ebcdicExtraction.println(0, 2, "RECORD VERSION (CICS)", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(2, 8, "PRODUCT NAME (GENERIC APPLID)", EbcdicDataType.EBCDIC, this.logger);
		ebcdicExtraction.println(10, 8, "PRODUCT NAME (SPECIFIC APPLID)", EbcdicDataType.EBCDIC, this.logger);
		ebcdicExtraction.println(18, 2, "RECORD MAINTENANCE INDICATOR", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(20, 2, "RESERVED", EbcdicDataType.BINARY, this.logger);
		// The switch below compares this returned text against four-character codes such as
		// "0003", so it depends on the exact text println returns for a 2-byte BINARY field.
		String classOfData = ebcdicExtraction.println(22, 2, "CLASS OF DATA\u00A0", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(24, 4, "OFFSET TO CICS FIELD CONNECTORS. Applies to performance class records only.", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(28, 2, "LENGTH OF EACH CICS FIELD CONNECTOR, Applies to performance class records only.", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(30, 2, "NUMBER OF CICS FIELD CONNECTORS, Applies to performance class records only.\u00A0", EbcdicDataType.BINARY, this.logger);
		// The offset, length and occurs texts are only used in the class "0003" branch, where they
		// size and place the dictionary entries.
		String offset = ebcdicExtraction.println(32, 4, "OFFSET TO FIRST CICS DATA RECORD. For dictionary class records, offset to the first dictionary entry. For performance and exception class records, offset to the first performance or exception class record. For transaction resource monitoring records, offset to the first transaction resource monitoring record.\u00A0", EbcdicDataType.BINARY, this.logger);
		String length = ebcdicExtraction.println(36, 2, "LENGTH OF EACH CICS DATA RECORD. For dictionary class records length of a single dictionary entry. For performance and exception class records, length of each performance or exception class record. For transaction resource monitoring records, this value is always zero because the transaction resource records in the data section are variable length. The length of each record is in the halfword field MNR_LENGTH at the start of each record.\u00A0", EbcdicDataType.BINARY, this.logger);
		String occurs = ebcdicExtraction.println(38, 2, "NUMBER OF CICS DATA RECORDS. For dictionary class records, number of dictionary entries within the CICS data section. For performance class records, Number of performance class records in the data section. For exception class records, this is always one. For transaction class records, number of transaction resource monitoring records in the data section.\u00A0", EbcdicDataType.BINARY, this.logger);
		
		// There is no default branch, so any code other than "0003", including "0001", "0004" and
		// "0005", registers nothing and just goes on printing the rest of the header.
		switch(classOfData) {
			case "0001":
				break;
			case "0003":
				// addListnerAndMark turns the three text values into an SmfInstanceRange whose
				// position, occurrence count and entry size feed the handler registration on the
				// next line.
				SmfInstanceRange ir = SmfUtils.addListnerAndMark(out, fc, ebcdicExtraction, offset, length, occurs);
				// The handler is keyed by the range position, but it receives the numeric offset
				// parsed by IntegerUtilities.getValue, plus the count and size from the range
				// rather than the raw strings.
				this.mapOffsetHandler.addHandler(ir.getPos() , new CicsDictornaryDataSection(out, fc, IntegerUtilities.getValue(offset), ir.getOccurs() , ir.getSize(), mapOffsetHandler, ebcdicExtraction, logger));
				break;
			case "0004":
			case "0005":
				// TODO - Properly handle both of these
				break;
		}
		
		// These fields are printed whatever the class of data, because they come after the
		// dispatch and do not depend on it.
		ebcdicExtraction.println(40, 18, "RESERVED", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(58, 2, "COMPRESSED RECORD LENGTH", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(60, 4, "LOCAL TOD CLOCK ADJUSTMENT VALUE", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(64, 8, "LEAP SECOND OFFSET TOD FORMAT", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(72, 8, "LOCAL TIME/DATE OFFSET", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(80, 2, "RESERVED", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(82, 8, "JOBNAME", EbcdicDataType.EBCDIC, this.logger);
		ebcdicExtraction.println(90, 4, "JOB DATE", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(94, 4, "JOB TIME", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(98, 8, "USER IDENTIFICATION", EbcdicDataType.EBCDIC, this.logger);
		ebcdicExtraction.println(106, 8, "OPERATING SYSTEM PRODUCT LEVEL", EbcdicDataType.EBCDIC, this.logger);
		
		return new SubSectionReturn(ebcdicExtraction.getMaxSize());
}

	
}
