/*
 * Decodes one data set header section, printing each field through the shared extraction between
 * init and reset. The offset fields at 52 and 56 are printed first and their returned text is
 * passed to SmfUtils.addListnerAndMark. Each resulting range gives a position and an offset: a new
 * IoStatisticsSection or AccessMethodStatisticsSection is built at that offset and registered with
 * mapOffsetHandler under that position. Both child sections share this section's writer, record
 * data, handler map and extraction, and the size reported back comes from getMaxSize.
 */
package com.midadex.lang.smf.recordType42;

import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.enumeration.EbcdicDataType;
import com.midadex.framework.smf.SmfEbcdicExtraction;
import com.midadex.framework.smf.SmfInstanceRange;
import com.midadex.framework.smf.SmfUtils;
import com.midadex.framework.utilities.array.ILargeByteArray;
import com.midadex.lang.smf.SmfHandlerBase;
import com.midadex.lang.smf.SubSectionReturn;
import com.midadex.lang.smf.SubTypeHandler;

import java.io.PrintWriter;

/**
 * Each instance decodes a single data set header section; the next one is found through the offset
 * field at position 0.
 */
public class DataSetHeaderSection extends SmfHandlerBase {
	/**
	 * The constructor for the data set header section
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
	public DataSetHeaderSection(PrintWriter out, ILargeByteArray fc, int offset, int occurrence, int size,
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
		ebcdicExtraction.addRecordTypeSeparator("Data Set Header Section - Subtype 6");

		// Section
		ebcdicExtraction.println(0, 4, "Offset to the next data set header section (0 if the last data set)",
				EbcdicDataType.BINARY, logger);
		// The 44-byte EBCDIC name fills positions 4 through 47, so the type byte follows at 48.
		ebcdicExtraction.println(4, 44, "Data set name", EbcdicDataType.EBCDIC, logger);
		// The type is printed as a plain binary number, and the label carries the meaning table so
		// readers can match the value.
		ebcdicExtraction.println(48, 1,
				"Data set type." + " Value Meaning" + " 0 Other" + " 1 Physical sequential" + " 2 PDS" + " 3 PDSE"
						+ " 4 Direct access" + " 5 ISAM" + " 6 EXCP" + " 7 Extended format data set" + " 10 HFS"
						+ " 16 KSDS data component" + " 17 KSDS index component" + " 18 Variable RRDS data component"
						+ " 19 Variable RRDS index component" + " 20 Fixed length RRDS" + " 21 Linear data set"
						+ " 22 ESDS",
				EbcdicDataType.BINARY, logger);
		// Only the top bit has a meaning here; the other seven bits are reserved.
		ebcdicExtraction.println(49, 1, "Entry descriptor flag" + " Bit Meaning" + " 1... .... First data set entry since Open." + " .xxx xxxx Reserved",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(50, 1, "Data set descriptor flags",  EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(51, 1, "Reserved",  EbcdicDataType.EBCDIC, logger);
		// The printed text of this offset is kept because it locates the I/O statistics range.
		String offset = ebcdicExtraction.println(52, 4,
				"Offset to data set I/O statistics section",  EbcdicDataType.BINARY, logger);
		// The length "72" and occurrence count "1" are passed as strings, like the offset.
		SmfInstanceRange ir = SmfUtils.addListnerAndMark(out, fc, ebcdicExtraction, offset, "72", "1");
		// The child handler is only registered under ir.getPos() here; it is built with the
		// range's offset and this extraction.
		mapOffsetHandler.addHandler(
				ir.getPos(), new IoStatisticsSection(out, fc, ir.getOffset(), 1, 72, mapOffsetHandler, ebcdicExtraction, logger));
		String offset1 = ebcdicExtraction.println(56, 4,
				"Offset to access method statistics section",  EbcdicDataType.BINARY, logger);
		// This range is marked with the length "48".
		SmfInstanceRange ir1 = SmfUtils.addListnerAndMark(out, fc, ebcdicExtraction, offset1, "48", "1");
		mapOffsetHandler.addHandler(ir1.getPos(), new AccessMethodStatisticsSection(out, fc,
				ir1.getOffset(), 1, 72, mapOffsetHandler, ebcdicExtraction, logger));
		// The fields from 60 onward are fixed-position values that lead to no other section.
		ebcdicExtraction.println(60, 6, "Volume serial number",  EbcdicDataType.EBCDIC, logger);
		ebcdicExtraction.println(66, 2, "Device number", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(68, 8, "Storage class name",  EbcdicDataType.EBCDIC, logger);
		ebcdicExtraction.println(76, 4, "Block size", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(80, 2, "Number of stripes", EbcdicDataType.BINARY, logger);
		// This reserved field ends the layout at position 88 (82 + 6).
		ebcdicExtraction.println(82, 6, "Reserved",  EbcdicDataType.EBCDIC, logger);

		super.reset();

		return new SubSectionReturn(ebcdicExtraction.getMaxSize());
	}
}
