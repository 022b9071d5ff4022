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
 * Decodes the job header of a data set statistics record. This is the entry point that registers
 * the chain of data set header sections.
 */
public class HeaderSectionDataSetStatistics extends SmfHandlerBase {
	/**
	 * The constructor for the job header section (data set statistics)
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
	public HeaderSectionDataSetStatistics(PrintWriter out, ILargeByteArray fc, int offset, int occurrence, int size,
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
		ebcdicExtraction.addRecordTypeSeparator("Job Header Section (Data Set Statistics)");

		// Section
		ebcdicExtraction.println(0, 8, "Job name", EbcdicDataType.EBCDIC, logger);
		// The value counts hundredths of a second, so 360000 means one hour after midnight.
		ebcdicExtraction.println(8, 4,
				"Time since midnight, in hundreds of a second, reader recognized the JOB card for this job",  EbcdicDataType.BINARY, logger);
		// This field is packed decimal, 0cyydddF: a century digit, a two-digit year, a three-digit
		// day of year and a sign nibble.
		ebcdicExtraction.println(12, 4,
				"Date reader recognized the JOB card for this job, in the form 0cyydddF",
				EbcdicDataType.PACKED, logger);
		ebcdicExtraction.println(16, 8,
				"User-defined identification field (taken from common exit parameter area, not from USER=parameter on job statement)", EbcdicDataType.EBCDIC, logger);
		// The offset text is kept so it can be combined with the length read at offset 28 when the
		// data set header range is marked.
		String offset = ebcdicExtraction.println(24, 4, "Offset to first data set header section",  EbcdicDataType.BINARY, logger);
		String size = ebcdicExtraction.println(28, 2, "Length of data set header section", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(30, 1, "0=Close, 1=Interval record", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(31, 1, "Reserved", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(32, 2, "Job performance group number",  EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(34, 2, "Length of data set I/O statistics section",  EbcdicDataType.BINARY, logger);
		// The range at the next line takes its length from the header length field at offset 28.
		// It is not taken from this field, at offset 36.
		ebcdicExtraction.println(36, 2, "Length of access method statistics section",  EbcdicDataType.BINARY, logger);
		// "1" marks a single occurrence. Whatever occurrence count and size the range reports is
		// handed on to DataSetHeaderSection unchanged.
		SmfInstanceRange ir = SmfUtils.addListnerAndMark(out, fc, ebcdicExtraction, offset, size, "1");
		mapOffsetHandler.addHandler(ir.getPos(),
				new DataSetHeaderSection(out, fc, ir.getOffset(), ir.getOccurs(), ir.getSize(), mapOffsetHandler, ebcdicExtraction, logger));
		ebcdicExtraction.println(38, 2, "Reserved",  EbcdicDataType.EBCDIC, logger);
		// Each unit is 1.048576 seconds, so a value of 3433 is about 3600 seconds, or one hour.
		ebcdicExtraction.println(40, 4, "Greenwich Mean Time (GMT) offset represented in 1.048576 seconds",  EbcdicDataType.BINARY,
				logger);
		ebcdicExtraction.println(44, 8, "Workload Manager (WLM) Service Class Name",  EbcdicDataType.EBCDIC, logger);
		ebcdicExtraction.println(52, 8, "Workload Manager (WLM) workload name", 	EbcdicDataType.EBCDIC, logger);
		ebcdicExtraction.println(60, 4, "Reserved", EbcdicDataType.EBCDIC, logger);

		super.reset();

		return new SubSectionReturn(ebcdicExtraction.getMaxSize());
	}
}
