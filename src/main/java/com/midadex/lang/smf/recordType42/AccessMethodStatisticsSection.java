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
 * Decodes one access method statistics section. Every offset passed to println is relative to the
 * section start given to the constructor, not to the record start.
 */
public class AccessMethodStatisticsSection extends SmfHandlerBase {
	/**
	 * The constructor for the access method statistics section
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
	public AccessMethodStatisticsSection(PrintWriter out, ILargeByteArray fc, int offset, int occurrence, int size,
			SubTypeHandler mapOffsetHandler, SmfEbcdicExtraction inputSmfEbcdicExtraction, LocalLogger logger) {
		super(out, fc, offset, occurrence, size, mapOffsetHandler, inputSmfEbcdicExtraction, logger);
	}

	/**
	 * Process
	 * @return Section result holding the extracted size
	 */
	@Override
	public SubSectionReturn process(int hashCode) {
		// init has to run before the first println so that field offsets are resolved against this
		// section. The reset after the last field closes that pairing and must stay last.
		super.init();

		// Record Types
		ebcdicExtraction.addRecordTypeSeparator("Access Method Statistics Section - Subtype 6");

		// Section
		ebcdicExtraction.println(0, 4, "Sequential read: number of blocks",  EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(4, 4, "Sequential read: input/output delay",  EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(8, 4, "Sequential write: number of blocks",  EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(12, 4, "Sequential write: input/output delay",  EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(16, 4, "Direct read: number of blocks",  EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(20, 4, "Direct read: total input/output delay",  EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(24, 4, "Direct write: number of blocks",  EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(28, 4, "Direct write: total input/output delay",  EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(32, 4, "Number of directory reads",  EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(36, 4, "Directory read: input/output delay",  EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(40, 4, "Number of directory writes",  EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(44, 4, "Directory write: input/output delay",  EbcdicDataType.BINARY, logger);
		// The last 40 bytes are printed as one raw binary field. With the twelve 4-byte counters
		// before them, the fields here cover bytes 0 through 87, which is 88 bytes in total.
		ebcdicExtraction.println(48, 40, "Unknown",  EbcdicDataType.BINARY, logger);

		super.reset();

		// The size reported to the caller is the extraction's maximum extent, not the size passed
		// to the constructor.
		return new SubSectionReturn(ebcdicExtraction.getMaxSize());
	}
}
