/*
 * Decodes the data set I/O statistics section as eighteen consecutive 4-byte binary fields at
 * positions 0 through 68. The last field ends at byte 72, which is the length DataSetHeaderSection
 * uses when it marks this range and builds this handler. No child sections are registered, so
 * processing stays within this block, and the size reported back is the extraction's getMaxSize.
 */
package com.midadex.lang.smf.recordType42;

import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.enumeration.EbcdicDataType;
import com.midadex.framework.smf.SmfEbcdicExtraction;
import com.midadex.framework.utilities.array.ILargeByteArray;
import com.midadex.lang.smf.SmfHandlerBase;
import com.midadex.lang.smf.SubSectionReturn;
import com.midadex.lang.smf.SubTypeHandler;

import java.io.PrintWriter;

/**
 * Instances are created and registered by DataSetHeaderSection, one per data set header.
 */
public class IoStatisticsSection extends SmfHandlerBase {
	/**
	 * The constructor for the data set I/O statistics section
	 * 
	 * @param out        Output writer
	 * @param fc         Record data
	 * @param offset     Offset within the record.
	 * @param occurrence Number of occurrences
	 * @param size       Size of this section
	 * 
	 * @param mapOffsetHandler         Handler for sections found at offsets
	 * @param inputSmfEbcdicExtraction EbcdicExtraction
	 * @param logger                   Logger
	 */
	public IoStatisticsSection(PrintWriter out, ILargeByteArray fc, int offset, int occurrence, int size,
			SubTypeHandler mapOffsetHandler, SmfEbcdicExtraction inputSmfEbcdicExtraction, LocalLogger logger) {
		// All arguments go to the base unchanged; offset comes from the range marked in
		// DataSetHeaderSection and size is 72 there.
		super(out, fc, offset, occurrence, size, mapOffsetHandler, inputSmfEbcdicExtraction, logger);
	}

	/**
	 * Process
	 * @return Section result holding the extracted size
	 */
	@Override
	public SubSectionReturn process(int hashCode) {
		// init is called before the first println and reset after the last, so every field is
		// printed between them.
		super.init();

		// Record Types
		ebcdicExtraction.addRecordTypeSeparator("Data Set I/O Statistics Section");

		// Section
		ebcdicExtraction.println(0, 4, "Average response time",  EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(4, 4, "Average I/O connect time",  EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(8, 4, "Average I/O pending time",  EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(12, 4, "Average I/O disconnect time",  EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(16, 4, "Average control unit queue time",  EbcdicDataType.BINARY, logger);
		// Fields from 20 through 48 are counts rather than averages; all are still four bytes
		// wide.
		ebcdicExtraction.println(20, 4, "Total number of I/Os",  EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(24, 4, "Number of cache candidates",  EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(28, 4, "Number of cache hits",  EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(32, 4, "Number of write candidates",  EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(36, 4, "Number of write hits",  EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(40, 4,
				"Number of sequential I/O operations. Operations counted here are not accumulated in SMF42DSCND and SMF42DSWCN",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(44, 4, "Number of record level cache I/O operations", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(48, 4, "Number of inhibit cache load I/O operations", EbcdicDataType.BINARY, logger);
		// Positions 52 through 64 return to timing values.
		ebcdicExtraction.println(52, 4, "Average I/O device-active-only time",  EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(56, 4, "Maximum data set I/O response time",  EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(60, 4, "Maximum data set service time",  EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(64, 4, "Average disconnect time for reads",  EbcdicDataType.BINARY, logger);
		// Position 68 plus its 4 bytes gives the 72-byte section length.
		ebcdicExtraction.println(68, 4, "Total number of read operations",  EbcdicDataType.BINARY, logger);
		
		super.reset();

		// The result uses getMaxSize from the extraction, not the size passed to the constructor.
		return new SubSectionReturn(ebcdicExtraction.getMaxSize());
	}
}
