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
 * Decodes the product section. Its fields run from offset 0 through 39, a total of 40 bytes.
 */
public class ProductSection extends SmfHandlerBase {
	/**
	 * The constructor for the product section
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
	public ProductSection(PrintWriter out, ILargeByteArray fc, int offset, int occurrence, int size,
			SubTypeHandler mapOffsetHandler, SmfEbcdicExtraction inputSmfEbcdicExtraction, LocalLogger logger) {
		super(out, fc, offset, occurrence, size, mapOffsetHandler, inputSmfEbcdicExtraction, logger);
	}

	/**
	 * Process
	 * @return Section result holding the extracted size
	 */
	@Override
	public SubSectionReturn process(int hashCode) {
		super.init();

		// Record Types
		ebcdicExtraction.addRecordTypeSeparator("Product Section");

		// Section
		ebcdicExtraction.println(0, 8, "Product level",  EbcdicDataType.EBCDIC, logger);
		ebcdicExtraction.println(8, 10, "Product name", EbcdicDataType.EBCDIC, logger);
		// The version byte records whether a volume header section exists: 0 means no and 1 means
		// yes. It is only printed here and nothing further is registered from it.
		ebcdicExtraction.println(18, 1,
				"Subtype version number" + " 0 Volume header section does not exist"
						+ " 1 Volume header section exists", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(19, 1, "Reserved", EbcdicDataType.BINARY, logger);
		// The two 8-byte stamps are in TOD clock format and reflect GMT. They are printed as raw
		// binary, and zero means the time was not available.
		ebcdicExtraction.println(20, 8,
				"Interval Start or OPEN time of day. This is zero if not available. These values are in time-of-day (TOD) clock format, and reflect GMT time, not local time", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(28, 8,
				"Interval End or CLOSE time of day. This is zero if not available. These values are in time-of-day (TOD) clock format, and reflect GMT time, not local time", EbcdicDataType.BINARY, logger);
		// The final 4 bytes are printed as EBCDIC text under a reserved label.
		ebcdicExtraction.println(36, 4, "2 Reserved",  EbcdicDataType.EBCDIC, logger);

		super.reset();

		// The section size comes from the extraction's maximum extent and not from the
		// constructor's size argument.
		return new SubSectionReturn(ebcdicExtraction.getMaxSize());
	}
}
