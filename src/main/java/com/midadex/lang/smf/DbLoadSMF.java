/*
 * Prints field-by-field layouts of SMF records held in a large byte array, with one method per
 * record family: types 42, 30 and 110, and two RMF layouts. Each method reads header fields at
 * fixed offsets from a record position p through its own SmfEbcdicExtraction. Each
 * offset/length/count triplet is passed to SmfUtils.addListnerAndMark, which updates the shared
 * mapped array and returns an SmfInstanceRange, and a section handler built from that range is
 * registered with the base class at the range's position. processSubSection later walks a
 * handler's repeated instances, generateToc lists where record types occur, and showUnmapped scans
 * the mapped array.
 */
package com.midadex.lang.smf;

import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.enumeration.EbcdicDataType;
import com.midadex.framework.enumeration.EbcdicExtractionStatus;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.smf.SmfEbcdicExtraction;
import com.midadex.framework.smf.SmfInstanceRange;
import com.midadex.framework.smf.SmfUtils;
import com.midadex.framework.utilities.array.ILargeByteArray;
import com.midadex.lang.smf.recordType30.AccountingSection;
import com.midadex.lang.smf.recordType30.Type30SubSystemSection;
import com.midadex.lang.smf.recordType42.HeaderSectionDataSetStatistics;
import com.midadex.lang.smf.recordType42.ProductSection;

import java.io.PrintWriter;

/**
 * Fills in the record-type hooks of DbLoadSmfBase. The inherited parms and mapOffsetHandler fields
 * are passed to every extraction and section handler it creates, so all printing shares the base
 * class's settings and offset mapping.
 */
public class DbLoadSMF extends DbLoadSmfBase {
	/**
	 * Logger supplied at construction and passed to every println call, except inside
	 * processType42, where a parameter of the same name hides this field.
	 */
	private final LocalLogger logger;

	private static final boolean _EXTENDED_70_01 = true;

	/**
	 * Keeps the given logger for later println calls; nothing else is set up here, so the
	 * inherited fields must already be usable by the time a process method runs.
	 */
	public DbLoadSMF(final LocalLogger _logger) {
		logger =_logger;
	}

	/**
	 * Prints the type 42 header at record position p and returns the extraction's getMaxSize
	 * value. The logger parameter, not the field, is used for every line in this method. Only the
	 * product section and, for subtype "0006", the job header section get section handlers; for
	 * the other subtypes the triplets are printed but nothing is registered or marked from them.
	 */
	@Override
	protected int processType42(final PrintWriter out, final ILargeByteArray fc, final boolean[] mapped, final int p,
			final LocalLogger logger) {
		// A new extraction is created for each record, so the values it tracks, and therefore
		// getMaxSize, apply to this record only and start fresh at position p.
		final SmfEbcdicExtraction ebcdicExtraction = new SmfEbcdicExtraction(5, out, fc, p, "Type 42",
				EbcdicExtractionStatus.PRINT, parms);

		// Every offset passed to println is relative to p: offset 0 here is the first byte of the
		// record descriptor word, and offset 5 below is the record type byte.
		ebcdicExtraction.println(0, 2,
				"Record length. This field and the next field (total of four bytes) form the record descriptor word (RDW). See “Standard SMF Record Header” on page 13-1 for a detailed description",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(2, 2,
				"Segment descriptor (see record length field). This is zero, if the record is not spanned",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(4, 1, "System indicator flags Bit Meaning When Set 0 Subsystem identification "
				+ "follows system identification. 1 Subtypes are used 2 Reserved 3-6 Version indicators* 7 Reserved.*See “Standard SMF Record Header” on page 13-1 for a detailed description",
				EbcdicDataType.BINARY, logger);

		ebcdicExtraction.println(5, 1, "Record type 42 (X'2A')", EbcdicDataType.BINARY, logger);

		ebcdicExtraction.println(6, 4,
				"Time since midnight, in hundredths of a second, when the record was moved into the SMF buffer",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(10, 4, "Date when the record was moved into the SMF buffer, in the form 0cyydddF. See “Standard SMF Record Header” on page 13-1 for a detailed description", EbcdicDataType.PACKED, logger);
		ebcdicExtraction.println(14, 4, "System identification (from the SID parameter)",
				EbcdicDataType.EBCDIC, logger);
		ebcdicExtraction.println(18, 4, "Subsystem identification", EbcdicDataType.EBCDIC, logger);

		// The returned subtype text drives the dispatch below; it is compared as a four-character
		// string, so a two-byte binary field must come back in that exact form for any branch to
		// match.
		final String subType = ebcdicExtraction.println(22, 2, "Record subtype. Value Meaning 1 BMF cache summary 2 Cache control units having SMS-managed device(s) attached. 3 SMS configuration changed 4 System Data Mover session statistics 5 Storage class VTOC and VVDS I/O statistics 6 Data set level I/O statistics 9 B37/D37/E37 abend information 10 Volume Selection Failure 11 Extended remote copy session statistics 14 ADSM session resource usage 15 VSAM RLS CF storage class response time 16 VSAM RLS CF data set response time 17 VSAM RLS CF lock structure usage 18 VSAM RLS CF cache partition usage 19 VSAM RLS Buffer Manager LRU Activity 20 STOW Initialize 21 Member Delete",
				EbcdicDataType.BINARY, logger);

		ebcdicExtraction.println(24, 2,
				"Number of triplets in record. A triplet is a set of offset/length/number values that defines a section of the record",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(26, 2, "Reserved", EbcdicDataType.BINARY, logger);

		// The first triplet, at offsets 28, 32 and 34, is read for every subtype; offset is 4
		// bytes while length and count are 2 bytes each, so the fixed header ends at offset 36
		// before the subtype-specific triplets begin.
		final String offset = ebcdicExtraction.println(28, 4,
				"Offset to product section from start of record, including record descriptor word (RDW)",
				EbcdicDataType.BINARY, logger);
		final String size = ebcdicExtraction.println(32, 2, "Length of product section", EbcdicDataType.BINARY, logger);
		final String occurs = ebcdicExtraction.println(34, 2, "Number of product sections", EbcdicDataType.BINARY,
				logger);

		// Hands the three raw strings to SmfUtils, which also receives the mapped array; the
		// returned range supplies the position, offset, occurrence count and size used to build
		// the section handler on the next line.
		final SmfInstanceRange ir = SmfUtils.addListnerAndMark(out, fc, ebcdicExtraction, offset, size, occurs, mapped);
		// Registering the handler at the range's position lets the base class process the product
		// section later; the same extraction object is passed in, so the handler works against the
		// same record base.
		super.addListener(ir.getPos(), new ProductSection(out, fc, ir.getOffset(), ir.getOccurs(), ir.getSize(),
				mapOffsetHandler, ebcdicExtraction, logger));

		// Each branch describes the triplets that follow offset 36 for one subtype; a subtype that
		// matches no branch prints only the common header and product-section triplet, and the
		// method still returns normally.
		if (subType.contentEquals("0001")) {
			ebcdicExtraction.println(36, 4,
					"Offset to BMF totals section from start of record, including record descriptor word (RDW)",
					EbcdicDataType.BINARY, logger);
			ebcdicExtraction.println(40, 2, "Length of BMF totals section", EbcdicDataType.BINARY, logger);
			ebcdicExtraction.println(42, 2, "Number of BMF totals sections", EbcdicDataType.BINARY, logger);
			ebcdicExtraction.println(44, 4,
					"Offset to storage class summary section from start of record, including record descriptor word (RDW)",
					EbcdicDataType.BINARY, logger);
			ebcdicExtraction.println(48, 2, "Length of storage class summary section", EbcdicDataType.BINARY, logger);
			ebcdicExtraction.println(50, 2, "Number of storage class summary sections", EbcdicDataType.BINARY, logger);

		} else if (subType.contentEquals("0002")) {
			ebcdicExtraction.println(36, 4,
					"Offset to control unit cache section from start of record, including record descriptor word (RDW)",
					EbcdicDataType.BINARY, logger);
			ebcdicExtraction.println(40, 2, "Length of control unit cache section", EbcdicDataType.BINARY, logger);
			ebcdicExtraction.println(42, 2, "Number of control unit cache sections", EbcdicDataType.BINARY, logger);
			ebcdicExtraction.println(44, 4,
					"Offset to volume section from start of record, including record descriptor word (RDW)",
					EbcdicDataType.BINARY, logger);
			ebcdicExtraction.println(48, 2,
					"Total length of all volume sections. (Number of volume sections multiplied by the length of one volume section.)",
					EbcdicDataType.BINARY, logger);
			ebcdicExtraction.println(50, 2, "Number of volume sections", EbcdicDataType.BINARY, logger);

		} else if (subType.contentEquals("0003")) {
			ebcdicExtraction.println(36, 4,
					"Offset to event audit section from start of record, including record descriptor word (RDW)",
					EbcdicDataType.BINARY, logger);
			ebcdicExtraction.println(40, 2, "Length of event audit section", EbcdicDataType.BINARY, logger);
			ebcdicExtraction.println(42, 2, "Number of event audit sections", EbcdicDataType.BINARY, logger);

		} else if (subType.contentEquals("0004")) {
			ebcdicExtraction.println(36, 4, "Offset to CC statistics", EbcdicDataType.BINARY, logger);
			ebcdicExtraction.println(40, 2, "Length of CC statistics", EbcdicDataType.BINARY, logger);
			ebcdicExtraction.println(42, 2, "Number of CC sessions", EbcdicDataType.BINARY, logger);
			ebcdicExtraction.println(44, 4, "Offset to EXT statistics", EbcdicDataType.BINARY, logger);
			ebcdicExtraction.println(48, 2, "Length of EXT statistics", EbcdicDataType.BINARY, logger);
			ebcdicExtraction.println(50, 2, "Number of EXT data sets", EbcdicDataType.BINARY, logger);

		} else if (subType.contentEquals("0005")) {
			ebcdicExtraction.println(36, 4,
					"Offset to storage class response time section from start of record, including record descriptor word (RDW)",
					EbcdicDataType.BINARY, logger);
			ebcdicExtraction.println(40, 2, "Length of storage class response time section", EbcdicDataType.BINARY,
					logger);
			ebcdicExtraction.println(42, 2, "Number of storage class response time sections", EbcdicDataType.BINARY,
					logger);
			ebcdicExtraction.println(44, 4,
					"Offset to volume header section from start of record, including read descriptor word (RDW)",
					EbcdicDataType.BINARY, logger);
			ebcdicExtraction.println(48, 2, "Length of volume header section", EbcdicDataType.BINARY, logger);
			ebcdicExtraction.println(50, 2, "Number of volume header sections", EbcdicDataType.BINARY, logger);

		} else if (subType.contentEquals("0006")) {
			// Subtype "0006" is the only branch in this method that keeps its triplet values,
			// because they feed a second handler registration below.
			final String jobOffset = ebcdicExtraction.println(36, 4,
					"Offset to job header section from start of record, including record descriptor word (RDW)",
					EbcdicDataType.BINARY, logger);
			final String jobSize = ebcdicExtraction.println(40, 2, "Length of job header section", EbcdicDataType.BINARY,
					logger);
			final String jobOccurs = ebcdicExtraction.println(42, 2, "Number of job header sections",
					EbcdicDataType.BINARY,
					logger);

			// Same pattern as the product section: offset, length and count from offsets 36, 40
			// and 42 become a range, with the mapped array updated as part of the call.
			final SmfInstanceRange jobRange = SmfUtils.addListnerAndMark(out, fc, ebcdicExtraction, jobOffset, jobSize,
					jobOccurs, mapped);
			// The job header handler is registered under its own range position, so one type 42
			// subtype "0006" record ends up with two registered listeners.
			super.addListener(jobRange.getPos(), new HeaderSectionDataSetStatistics(out, fc, jobRange.getOffset(),
					jobRange.getOccurs(), jobRange.getSize(), mapOffsetHandler, ebcdicExtraction, logger));

		} else if (subType.contentEquals("0009")) {
			ebcdicExtraction.println(36, 4, "Offset to X37 abend data section", EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(40, 2, "Length of X37 abend data section", EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(42, 2, "Number of X37 abend sections (always 1)", EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(44, 4, "Offset to SMS data section (0 if data set is not SMS managed)",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(48, 2, "Length of SMS data section (0 if data set is not SMS managed)",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(50, 2,
					"Number of SMS sections (always 1 if data set is SMS managed. Otherwise, 0)",
					EbcdicDataType.BINARY, logger);

		} else if (subType.contentEquals("000A")) {
			// In this branch the length field is printed as 4 bytes from offset 40, while the
			// count is read from offset 42.
			ebcdicExtraction.println(36, 4, "Offset to volume selection failure record", EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(40, 4, "Length of volume selection failure record", EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(42, 2, "Number of volume selection failure records", EbcdicDataType.BINARY, logger);

		} else if (subType.contentEquals("0011")) {
			ebcdicExtraction.println(36, 4, "Offset to XRC service", EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(40, 2, "Length of XRC service", EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(42, 2, "Number of XRC sessions", EbcdicDataType.BINARY, logger);

		} else if (subType.contentEquals("0014")) {
			ebcdicExtraction.println(36, 4, "Offset to ADSM section", EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(40, 2, "Length of ADSM section", EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(42, 2, "Number of ADSM sections, 1", EbcdicDataType.BINARY, logger);

		} else if (subType.contentEquals("0015")) {
			ebcdicExtraction.println(36, 4, "Offset to sysplex-wide storage class (SC) summary data section",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(40, 2, "Length of sysplex-wide SC summary data section", EbcdicDataType.BINARY,
					logger);

			ebcdicExtraction.println(42, 2, "Number of sysplex-wide SC summary data sections", EbcdicDataType.BINARY,
					logger);

			ebcdicExtraction.println(44, 4, "Offset to SC, CF, SYS summary section", EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(48, 2, "Length of SC, CF, SYS summary section", EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(50, 2, "Number of SC, CF, SYS summary sections", EbcdicDataType.BINARY, logger);

		} else if (subType.contentEquals("0015")) {
			ebcdicExtraction.println(52, 4, "Offset to sysplex-wide storage class (SC) summary data section",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(56, 2, "Length of sysplex-wide SC summary data section", EbcdicDataType.BINARY,
					logger);

			ebcdicExtraction.println(58, 2, "Number of sysplex-wide SC summary data sections", EbcdicDataType.BINARY,
					logger);

			ebcdicExtraction.println(60, 4, "Offset to SC, CF, SYS summary section", EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(64, 2, "Length of SC, CF, SYS summary section", EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(66, 2, "Number of SC, CF, SYS summary sections", EbcdicDataType.BINARY, logger);

		} else if (subType.contentEquals("0016")) {
			ebcdicExtraction.println(36, 4, "Offset to sysplex-wide data set summary section", EbcdicDataType.BINARY,
					logger);

			ebcdicExtraction.println(40, 2, "Length of sysplex-wide data set summary section", EbcdicDataType.BINARY,
					logger);

			ebcdicExtraction.println(42, 2, "Number of sysplex-wide data set summary sections", EbcdicDataType.BINARY,
					logger);

			ebcdicExtraction.println(44, 4, "Offset to data set, CF, SYS summary section", EbcdicDataType.BINARY,
					logger);

			ebcdicExtraction.println(48, 2, "Total length of all data set, CF, SYS summary sections",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(50, 2, "Number of data set, CF, SYS summary sections", EbcdicDataType.BINARY,
					logger);

		} else if (subType.contentEquals("0016")) {
			ebcdicExtraction.println(52, 4, "Offset to sysplex-wide data set summary section", EbcdicDataType.BINARY,
					logger);

			ebcdicExtraction.println(56, 2, "Length of sysplex-wide data set summary section", EbcdicDataType.BINARY,
					logger);

			ebcdicExtraction.println(58, 2, "Number of sysplex-wide data set summary sections", EbcdicDataType.BINARY,
					logger);

			ebcdicExtraction.println(60, 4, "Offset to data set, CF, SYS summary section", EbcdicDataType.BINARY,
					logger);

			ebcdicExtraction.println(64, 2, "Total length of all data set, CF, SYS summary sections",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(66, 2, "Number of data set, CF, SYS summary sections", EbcdicDataType.BINARY,
					logger);

		} else if (subType.contentEquals("0017")) {
			ebcdicExtraction.println(36, 4, "Offset to MVS system CF lock structure activity totals section",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(40, 2, "Length of MVS system CF lock structure activity totals section",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(42, 2, "Number of MVS system CF lock structure activity totals sections",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(44, 4, "Offset to lock structure summary section",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(48, 2, "Length of lock structure summary section",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(50, 2, "Number of lock structure summary sections", EbcdicDataType.BINARY,
					logger);

		} else if (subType.contentEquals("0018")) {
			ebcdicExtraction.println(36, 4, "Offset to CF cache partition activity totals section",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(40, 2, "Length of CF cache partition activity totals section",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(42, 2, "Number of CF cache partition activity totals sections",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(44, 4, "Offset to single CF cache partition summary section",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(48, 2, "Length of single CF cache partition summary section",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(50, 2, "Number of single CF cache partition summary sections",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(52, 4, "Offset to directory/element ratio data sections",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(56, 2, "Length of directory/element ratio data sections",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(58, 2, "Number of directory/element ratio data sections",
					EbcdicDataType.BINARY, logger);

		} else if (subType.contentEquals("0019")) {
			ebcdicExtraction.println(36, 4, "Offset to Sysplex Buffer Manager LRU activity totals section",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(40, 2, "Length of Sysplex Buffer Manager LRU activity totals section",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(42, 2, "Number of Sysplex Buffer Manager LRU activity totals sections",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(44, 4, "Offset to Local Buffer Manager LRU activity section",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(48, 2, "Length of Local Buffer Manager LRU activity section",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(50, 2, "Number of Local Buffer Manager LRU activity sections",
					EbcdicDataType.BINARY, logger);

		} else if (subType.contentEquals("0019")) {
			ebcdicExtraction.println(52, 4, "Offset to Sysplex Buffer Manager LRU activity totals section",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(56, 2, "Length of Sysplex Buffer Manager LRU activity totals section",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(58, 2, "Number of Sysplex Buffer Manager LRU activity totals sections",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(60, 4, "Offset to Local Buffer Manager LRU activity section",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(64, 2, "Length of Local Buffer Manager LRU activity section",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(66, 2, "Number of Local Buffer Manager LRU activity sections",
					EbcdicDataType.BINARY, logger);

		} else if (subType.contentEquals("0020")) {
			ebcdicExtraction.println(36, 4, "Offset to STOW Initialize section",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(40, 2, "Length of STOW Initialize section",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(42, 2, "Number of STOW Initialize sections",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(44, 4, "Offset to STOW Initialize additional information section",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(48, 2, "Length of STOW Initialize additional information section",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(50, 2, "Number of STOW Initialize additional information section",
					EbcdicDataType.BINARY, logger);

		} else if (subType.contentEquals("0021")) {
			ebcdicExtraction.println(36, 4, "Offset to Member Delete section",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(40, 2, "Length of Member Delete section",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(42, 2, "Number of Member Delete sections",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(44, 4, "Offset to Deleted Alias Names section",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(48, 2, "Length of Deleted Alias Names section",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(50, 2, "Number of Deleted Alias Names sections",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(52, 4, "Offset to Member Delete additional information section",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(56, 2, "Length of Member Delete additional information section",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(58, 2, "Number of Member Delete additional information section",
					EbcdicDataType.BINARY, logger);

		} else if (subType.contentEquals("0022")) {
			ebcdicExtraction.println(36, 4, "Offset to audit section",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(40, 2, "Length of audit section",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(42, 2, "Number of audit sections",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(44, 4, "Offset to record section",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(48, 2, "Length of record section",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(50, 2, "Number of record sections",
					EbcdicDataType.BINARY, logger);

		} else if (subType.contentEquals("0023")) {
			ebcdicExtraction.println(36, 4, "Offset to security section",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(40, 2, "Length of security section",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(42, 2, "Number of security sections",
					EbcdicDataType.BINARY, logger);

		} else if (subType.contentEquals("0024")) {
			ebcdicExtraction.println(36, 4, "Offset to Member add/replace header section",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(40, 2, "Length of Member add/replace header section",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(42, 2, "Number of Member add/replace header section",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(44, 4, "Offset to Alias names section",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(48, 2, "Length of Alias names section",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(50, 2, "Number of Alias names section",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(52, 4, "Offset to Member add/replace additional information section",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(56, 2, "Length of Member add/replace additional information section",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(58, 2, "Number of Member add/replace additional information section",
					EbcdicDataType.BINARY, logger);

		} else if (subType.contentEquals("0025")) {
			ebcdicExtraction.println(36, 4, "Offset to Member rename section",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(40, 2, "Length of Member rename section",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(42, 2, "Number of Member rename sections",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(44, 4, "Offset to old member name section",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(48, 2, "Length of old member name section",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(50, 2, "Number of old member name sections",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(52, 4, "Offset to Member rename additional information section",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(56, 2, "Length of Member rename additional information section",
					EbcdicDataType.BINARY, logger);

			ebcdicExtraction.println(58, 2, "Number of Member rename additional information section",
					EbcdicDataType.BINARY, logger);

		}

		// The method's int result is whatever size the extraction reports after all the println
		// calls above.
		return ebcdicExtraction.getMaxSize();
	}

	/**
	 * Prints a type 30 header at p and registers a handler for each of eleven sections: subsystem,
	 * identification, I/O activity, completion, processor, accounting, storage, performance,
	 * operator, EXCP and APPC/MVS resource. Each section follows the same three steps: read a
	 * triplet, convert it to a range with the mapped array, then register the matching handler.
	 * Fields after offset 104 are mostly printed only.
	 */
	@Override
	protected int processType30(final PrintWriter out, final ILargeByteArray fc, final boolean[] mapped, final int p) {
		// Same set-up as type 42 except for the label; the logger field is used throughout this
		// method.
		final SmfEbcdicExtraction ebcdicExtraction = new SmfEbcdicExtraction(5, out, fc, p, "Type 30",
				EbcdicExtractionStatus.PRINT, parms);

		ebcdicExtraction.println(0, 2,
				"Record Length. This field along with the next, are referred to as the RDW (record descriptor word)",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(2, 2, "Segment descriptor (see record length field)", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(4, 1, "System indicator", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(5, 1, "Record type 30 (X'1E')", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(6, 4,
				"Time since midnight, in hundredths of a second, that the record was moved to the SMF buffer",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(10, 4, "Date that the record was moved to the SMF buffer, in the form 0cyydddF (in local time)",
				EbcdicDataType.PACKED, logger);
		ebcdicExtraction.println(14, 4, "System identification (from the SID parameter)", EbcdicDataType.EBCDIC,
				logger);

		ebcdicExtraction.println(18, 4,
				"Work type indicator for the address space. The value identifies the type of address space that is being reported on (for example: “STC” for started tasks and system address spaces, “TSO” for TSO/E users, etc)",
				EbcdicDataType.EBCDIC, logger);
		// The subtype is printed but not kept, so every type 30 record is handled the same way
		// whatever its subtype.
		ebcdicExtraction.println(22, 2, "Record subtype", EbcdicDataType.BINARY, logger);

		// The subsystem triplet starts at offset 24, four bytes earlier than the type 42 triplets,
		// because this header has no triplet-count and reserved fields before it.
		final String subsystemOffset = ebcdicExtraction.println(24, 4,
				"Offset to subsystem section from start of record, including the record descriptor word (RDW)",
				EbcdicDataType.BINARY, logger);
		final String subsystemSize = ebcdicExtraction.println(28, 2, "Length of subsystem section",
				EbcdicDataType.BINARY,
				logger);
		final String subsystemOccurs = ebcdicExtraction.println(30, 2, "Number of subsystem sections",
				EbcdicDataType.BINARY,
				logger);

		// The range is built before the next triplet is read, so if addListnerAndMark fails for
		// this section, nothing after it is printed.
		final SmfInstanceRange subsystemRange = SmfUtils.addListnerAndMark(out, fc, ebcdicExtraction, subsystemOffset,
				subsystemSize, subsystemOccurs, mapped);
		// The handler receives the range's offset, occurrence count and size in that order; the
		// same argument order is used for every handler below.
		super.addListener(subsystemRange.getPos(), new Type30SubSystemSection(out, fc, subsystemRange.getOffset(),
				subsystemRange.getOccurs(), subsystemRange.getSize(), mapOffsetHandler, ebcdicExtraction, logger));

		final String identificationOffset = ebcdicExtraction.println(32, 4, "Offset to identification section from start of record, including the record descriptor word (RDW)", EbcdicDataType.BINARY, logger);
		final String identificationSize = ebcdicExtraction.println(36, 2, "Length of identification section", EbcdicDataType.BINARY, logger);
		final String identificationOccurs = ebcdicExtraction.println(38, 2, "Number of identification sections", EbcdicDataType.BINARY, logger);

		// The identification triplet sits at offsets 32, 36 and 38, right after the subsystem
		// triplet: each triplet takes 8 bytes, so the n-th one starts at 24 + 8·(n − 1).
		final SmfInstanceRange identificationRange = SmfUtils.addListnerAndMark(out, fc, ebcdicExtraction,
				identificationOffset, identificationSize, identificationOccurs, mapped);
		super.addListener(identificationRange.getPos(), new IdentificationSection(out, fc, identificationRange.getOffset(),
				identificationRange.getOccurs(),
				identificationRange.getSize(), mapOffsetHandler, ebcdicExtraction, logger));

		final String ioOffset = ebcdicExtraction.println(40, 4,
				"Offset to I/O activity section from start of record, including the record descriptor word (RDW)",
				EbcdicDataType.BINARY, logger);
		final String ioSize = ebcdicExtraction.println(44, 2, "Length of I/O activity section", EbcdicDataType.BINARY,
				logger);

		final String ioOccurs = ebcdicExtraction.println(46, 2, "Number of I/O activity sections", EbcdicDataType.BINARY,
				logger);

		// I/O activity is the third triplet, at 24 + 8·2 = 40, following the same spacing.
		final SmfInstanceRange ioRange = SmfUtils.addListnerAndMark(out, fc, ebcdicExtraction, ioOffset, ioSize, ioOccurs,
				mapped);
		super.addListener(ioRange.getPos(), new IoActivitySection(out, fc, ioRange.getOffset(),
				ioRange.getOccurs(),
				ioRange.getSize(), mapOffsetHandler, ebcdicExtraction, logger));

		final String completionOffset = ebcdicExtraction.println(48, 4, "Offset to completion section from start of record, including the record descriptor word (RDW)", EbcdicDataType.BINARY, logger);
		final String completionSize = ebcdicExtraction.println(52, 2, "Length of completion section", EbcdicDataType.BINARY, logger);
		final String completionOccurs = ebcdicExtraction.println(54, 2, "Number of completion sections", EbcdicDataType.BINARY, logger);

		// Completion section triplet at offset 48, the fourth in the run of 8-byte triplets.
		final SmfInstanceRange completionRange = SmfUtils.addListnerAndMark(out, fc, ebcdicExtraction,
				completionOffset, completionSize, completionOccurs, mapped);
		super.addListener(completionRange.getPos(), new CompletionSection(out, fc, completionRange.getOffset(),
				completionRange.getOccurs(),
				completionRange.getSize(), mapOffsetHandler, ebcdicExtraction, logger));

		final String processorOffset = ebcdicExtraction.println(56, 4,
				"Offset to processor section from start of record, including the record descriptor word (RDW)",
				EbcdicDataType.BINARY, logger);

		final String processorSize = ebcdicExtraction.println(60, 2, "Length of processor section", EbcdicDataType.BINARY,
				logger);

		final String processorOccurs = ebcdicExtraction.println(62, 2, "Number of processor sections", EbcdicDataType.BINARY,
				logger);

		// Processor section triplet at offset 56, the fifth triplet.
		final SmfInstanceRange processorRange = SmfUtils.addListnerAndMark(out, fc, ebcdicExtraction, processorOffset,
				processorSize, processorOccurs, mapped);
		super.addListener(processorRange.getPos(), new ProcessorSection(out, fc, processorRange.getOffset(),
				processorRange.getOccurs(),
				processorRange.getSize(), mapOffsetHandler, ebcdicExtraction, logger));

		// The accounting triplet at offset 64 differs from the others: its length covers one whole
		// accounting section, and its count is a number of variable-length text segments.
		final String accountingOffset = ebcdicExtraction.println(64, 4,
				"Offset to accounting section from start of record, including the record descriptor word (RDW)",
				EbcdicDataType.BINARY, logger);

		final String accountingSize = ebcdicExtraction.println(68, 2, "Total length of the single accounting section", EbcdicDataType.BINARY, logger);
		final String accountingOccurs = ebcdicExtraction.println(70, 2, "Number of variable length text segments", EbcdicDataType.BINARY, logger);
		// The segment count is passed as the occurrence count and the total length as the size, so
		// the accounting handler gets the segment count and the whole section length rather than a
		// count of equal sections.
		final SmfInstanceRange accountingRange = SmfUtils.addListnerAndMark(out, fc, ebcdicExtraction, accountingOffset,
				accountingSize, accountingOccurs, mapped);
		super.addListener(accountingRange.getPos(), new AccountingSection(out, fc, accountingRange.getOffset(),
				accountingRange.getOccurs(),
				accountingRange.getSize(), mapOffsetHandler, ebcdicExtraction, logger));

		final String storageOffset = ebcdicExtraction.println(72, 4,
				"Offset to storage section from start of record, including the record descriptor word (RDW)",
				EbcdicDataType.BINARY, logger);

		final String storageSize = ebcdicExtraction.println(76, 2, "Length of storage section", EbcdicDataType.BINARY, logger);

		final String storageOccurs = ebcdicExtraction.println(78, 2, "Number of storage sections", EbcdicDataType.BINARY, logger);

		// Storage section triplet at offset 72, the seventh in the sequence.
		final SmfInstanceRange storageRange = SmfUtils.addListnerAndMark(out, fc, ebcdicExtraction, storageOffset,
				storageSize, storageOccurs, mapped);
		super.addListener(storageRange.getPos(), new StorageSection(out, fc, storageRange.getOffset(),
				storageRange.getOccurs(),
				storageRange.getSize(), mapOffsetHandler, ebcdicExtraction, logger));

		final String performanceOffset = ebcdicExtraction.println(80, 4, "Offset to performance section from start of record, including the record descriptor word (RDW)", EbcdicDataType.BINARY, logger);
		final String performanceSize = ebcdicExtraction.println(84, 2, "Length of the performance section", EbcdicDataType.BINARY, logger);
		final String performanceOccurs = ebcdicExtraction.println(86, 2, "Number of performance sections", EbcdicDataType.BINARY, logger);

		// Performance section triplet at offset 80.
		final SmfInstanceRange performanceRange = SmfUtils.addListnerAndMark(out, fc, ebcdicExtraction,
				performanceOffset, performanceSize, performanceOccurs, mapped);
		super.addListener(performanceRange.getPos(), new PerformanceSection(out, fc, performanceRange.getOffset(),
				performanceRange.getOccurs(), performanceRange.getSize(), mapOffsetHandler, ebcdicExtraction, logger));

		final String operatorOffset = ebcdicExtraction.println(88, 4,
				"Offset to operator section from start of record, including the record descriptor word (RDW)",
				EbcdicDataType.BINARY, logger);

		final String operatorSize = ebcdicExtraction.println(92, 2, "Length of the operator section", EbcdicDataType.BINARY, logger);

		final String operatorOccurs = ebcdicExtraction.println(94, 2, "Number of operator sections", EbcdicDataType.BINARY, logger);

		// Operator section triplet at offset 88.
		final SmfInstanceRange operatorRange = SmfUtils.addListnerAndMark(out, fc, ebcdicExtraction, operatorOffset,
				operatorSize, operatorOccurs, mapped);
		super.addListener(operatorRange.getPos(), new OperatorSection(out, fc, operatorRange.getOffset(),
				operatorRange.getOccurs(),
				operatorRange.getSize(), mapOffsetHandler, ebcdicExtraction, logger));

		final String excpOffset = ebcdicExtraction.println(96, 4,
				"Offset to the execute channel program (EXCP) section from start of record, including the record descriptor word (RDW)",
				EbcdicDataType.BINARY, logger);

		final String excpSize = ebcdicExtraction.println(100, 2,
				"Length of the execute channel program (EXCP) section, in this record", EbcdicDataType.BINARY, logger);

		final String excpOccurs = ebcdicExtraction.println(102, 2,
				"Number of execute channel program (EXCP) sections in this record", EbcdicDataType.BINARY, logger);

		// The EXCP triplet at 96 describes only the sections in this record; the counts at 104 and
		// 108 describe later records and are printed without creating any range.
		final SmfInstanceRange excpRange = SmfUtils.addListnerAndMark(out, fc, ebcdicExtraction, excpOffset, excpSize,
				excpOccurs, mapped);
		super.addListener(excpRange.getPos(), new ChannelProgramSection(out, fc, excpRange.getOffset(),
				excpRange.getOccurs(),
				excpRange.getSize(), mapOffsetHandler, ebcdicExtraction, logger));

		// Printed for display only; the 4-byte count at offset 108 is the wider field for the same
		// quantity.
		ebcdicExtraction.println(104, 2,
				"Number of execute channel program (EXCP) sections in subsequent records. When this number exceeds two bytes, it is invalid. See SMF30EOS for the correct value",
				EbcdicDataType.BINARY, logger);

		ebcdicExtraction.println(106, 2, "Reserved", EbcdicDataType.RESERVED, logger);

		ebcdicExtraction.println(108, 4, "Number of execute channel program (EXCP) sections in subsequent records",
				EbcdicDataType.BINARY, logger);

		// The resource triplet is split by the printed field at 120, but the range below uses only
		// the values from 112, 116 and 118, so that print does not change it.
		final String resourceOffset = ebcdicExtraction.println(112, 4,
				"Offset to APPC/MVS resource section from start of record, including the record descriptor word (RDW)",
				EbcdicDataType.BINARY, logger);

		final String resourceSize = ebcdicExtraction.println(116, 2, "Length of APPC/MVS resource section",
				EbcdicDataType.BINARY, logger);

		final String resourceOccurs = ebcdicExtraction.println(118, 2,
				"Number of APPC/MVS resource sections in this record (this number is 0 or 1)", EbcdicDataType.BINARY,
				logger);

		// This 4-byte offset belongs to the cumulative resource section, whose length and count
		// are printed after the resource handler is registered; no range is built for it.
		ebcdicExtraction.println(120, 4,
				"Offset to APPC/MVS cumulative resource section from start of record, including the record descriptor word (RDW)",
				EbcdicDataType.BINARY, logger);

		final SmfInstanceRange resourceRange = SmfUtils.addListnerAndMark(out, fc, ebcdicExtraction, resourceOffset,
				resourceSize, resourceOccurs, mapped);
		super.addListener(resourceRange.getPos(), new ResourceSection(out, fc, resourceRange.getOffset(),
				resourceRange.getOccurs(),
				resourceRange.getSize(), mapOffsetHandler, ebcdicExtraction, logger));

		// The cumulative resource length and count are printed only; from here to offset 172 no
		// field creates a range or handler.
		ebcdicExtraction.println(124, 2, "Length of APPC/MVS cumulative resource section", EbcdicDataType.BINARY,
				logger);

		ebcdicExtraction.println(126, 2,
				"Number of APPC/MVS cumulative resource sections in this record (this number is 0 or 1)",
				EbcdicDataType.BINARY, logger);

		// Printing the UNIX process, usage data, restart management and multisystem enclave
		// triplets still matters, because each println can change the size the extraction reports
		// at the end.
		ebcdicExtraction.println(128, 4, "Offset to z/OS UNIX System Services process section", EbcdicDataType.BINARY,
				logger);

		ebcdicExtraction.println(132, 2, "Length of z/OS UNIX System Services process section",
				EbcdicDataType.BINARY, logger);

		ebcdicExtraction.println(134, 2, "Number of z/OS UNIX System Services process sections on current record",
				EbcdicDataType.BINARY, logger);

		ebcdicExtraction.println(136, 4, "Number of z/OS UNIX System Services process sections on subsequent records",
				EbcdicDataType.BINARY, logger);

		ebcdicExtraction.println(140, 4,
				"Offset to first usage data section from the start of the record, including the record descriptor word (RDW)",
				EbcdicDataType.BINARY, logger);

		ebcdicExtraction.println(144, 2, "Length of each usage data section - ‘76’", EbcdicDataType.BINARY, logger);

		ebcdicExtraction.println(146, 2, "Number of usage data sections in this record", EbcdicDataType.BINARY,
				logger);

		ebcdicExtraction.println(148, 4, "Number of usage data sections in subsequent records", EbcdicDataType.BINARY,
				logger);

		ebcdicExtraction.println(152, 4, "Offset to first automatic restart management section",
				EbcdicDataType.BINARY,
				logger);

		ebcdicExtraction.println(156, 2, "Length of automatic restart management section",
				EbcdicDataType.BINARY, logger);

		ebcdicExtraction.println(158, 2, "Number of automatic restart management sections",
				EbcdicDataType.BINARY, logger);

		ebcdicExtraction.println(160, 4, "Number of automatic restart management sections in subsequent records",
				EbcdicDataType.BINARY, logger);

		ebcdicExtraction.println(164, 4, "Offset to the Multisystem Enclave Remote Data section",
				EbcdicDataType.BINARY, logger);

		ebcdicExtraction.println(168, 2, "Length of MultiSystem Enclave Remote System Data section",
				EbcdicDataType.BINARY, logger);

		ebcdicExtraction.println(170, 2, "Number of MultiSystem Enclave Remote System Data sections in this record",
				EbcdicDataType.BINARY, logger);

		ebcdicExtraction.println(172, 4,
				"Number of MultiSystem Enclave Remote System Data sections in subsequent records",
				EbcdicDataType.BINARY, logger);
		// The returned value covers every field printed here, up to the 4-byte field at offset
		// 172.
		return ebcdicExtraction.getMaxSize();
	}

	/**
	 * Prints one RMF product-section layout at p: version, product name, interval times and
	 * length, sample counts, processor data and system names. No ranges or handlers are created,
	 * so the mapped array is not touched, and the method returns the extraction's getMaxSize
	 * value.
	 */
	@Override
	protected int processRmf5Blanks(final PrintWriter out, final ILargeByteArray fc, final boolean[] mapped, final int p) {
		// The first constructor argument is 2 here, unlike 5 in the type 30, 42 and 110 methods
		// and 18 in processRmf1Blank; the label is the same "Type RMF" text as in
		// processRmf1Blank.
		final SmfEbcdicExtraction ebcdicExtraction = new SmfEbcdicExtraction(2, out, fc, p, "Type RMF",
				EbcdicExtractionStatus.PRINT, parms);

		// The interval start time, date and duration below are decoded as PACKED, while the sample
		// count at 24 and the times from 76 on are decoded as BINARY.
		ebcdicExtraction.println(0, 2, "RMF version number.", EbcdicDataType.PACKED, logger);

		ebcdicExtraction.println(2, 8, "Product name", EbcdicDataType.EBCDIC, logger);

		ebcdicExtraction.println(10, 4, "Time that the RMF measurement interval started", EbcdicDataType.PACKED,
				logger);

		ebcdicExtraction.println(14, 4, "Date when the RMF measurement interval started", EbcdicDataType.PACKED,
				logger);

		ebcdicExtraction.println(18, 4, "Duration of the RMF measurement interval", EbcdicDataType.PACKED,
				logger);

		ebcdicExtraction.println(22, 2, "Reservred", EbcdicDataType.UNKNOWN, logger);

		ebcdicExtraction.println(24, 4, "Number of RMF samples.", EbcdicDataType.BINARY, logger);

		ebcdicExtraction.println(28, 2, "Reserved", EbcdicDataType.UNKNOWN, logger);

		ebcdicExtraction.println(30, 2, "Flags",
				EbcdicDataType.BINARY, logger);

		ebcdicExtraction.println(32, 4, "Reserved", EbcdicDataType.UNKNOWN, logger);

		ebcdicExtraction.println(36, 2, "Sampling cycle length,", EbcdicDataType.PACKED, logger);

		ebcdicExtraction.println(40, 8, "z/OS software level", EbcdicDataType.EBCDIC, logger);

		ebcdicExtraction.println(48, 1, "Indicates the type of processor complex", EbcdicDataType.BINARY, logger);

		ebcdicExtraction.println(49, 1, "Processor flags.", EbcdicDataType.BINARY, logger);

		ebcdicExtraction.println(50, 1, "PR/SM partition number of the partition that wrote this record.", EbcdicDataType.BINARY, logger);

		ebcdicExtraction.println(51, 1, "SMF record level change number ",
				EbcdicDataType.BINARY, logger);

		// The 8-byte token at 52 is printed as CHAR, and the 8-byte GMT offset after it is printed
		// as BINARY.
		ebcdicExtraction.println(52, 8, "Interval expiration time token", EbcdicDataType.CHAR, logger);

		ebcdicExtraction.println(60, 8, "Offset GMT to local time",
				EbcdicDataType.BINARY, logger);

		// This offset is measured from the start of the RMF product section, not from the RDW like
		// the record-header offsets in the other methods.
		ebcdicExtraction.println(68, 4, "Offset to reassembly area relative to start of RMF product section.",
				EbcdicDataType.BINARY, logger);

		ebcdicExtraction.println(72, 2, "Length of reassembly area", EbcdicDataType.BINARY,
				logger);

		ebcdicExtraction.println(74, 2, "Reassembly area indicator.", EbcdicDataType.BINARY,
				logger);

		ebcdicExtraction.println(76, 2, "Original interval length as defined in the session or by SMF",
				EbcdicDataType.BINARY, logger);

		ebcdicExtraction.println(78, 2, "SYNC value in seconds", EbcdicDataType.BINARY,
				logger);

		ebcdicExtraction.println(80, 4, "Projected gathering interval end ",
				EbcdicDataType.BINARY, logger);

		ebcdicExtraction.println(88, 8, "Sysplex name as defined in parmlib member COUPLExx.", EbcdicDataType.EBCDIC,
				logger);

		ebcdicExtraction.println(96, 8, "System name for current system ", EbcdicDataType.EBCDIC,
				logger);

		// As in the other methods, the result is taken from the extraction after the last field at
		// offset 96 has been printed.
		return ebcdicExtraction.getMaxSize();
	}

	/**
	 * Prints the common RMF record header at p, marks the header area and product section, and
	 * then branches on the record type and subtype text. Type "48" records go to processType72,
	 * "49" to processType73, "4D" to processType77, "4A" with subtype "0001" to
	 * processType74Subtype1, and "46" gets inline handling for subtypes "0001" and "0002". The
	 * other listed combinations only log a warning.
	 */
	@Override
	protected int processRmf1Blank(final PrintWriter out, final ILargeByteArray fc, final boolean[] mapped, final int p) {
		// The first constructor argument is 18 here; the label text is the same as in
		// processRmf5Blanks.
		final SmfEbcdicExtraction ebcdicExtraction = new SmfEbcdicExtraction(18, out, fc, p, "Type RMF",
				EbcdicExtractionStatus.PRINT, parms);
		ebcdicExtraction.println(0, 2, "Record length", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(2, 2, "Segment descriptor", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(4, 1, "System indicator", EbcdicDataType.BINARY, logger);
		// The record type is kept as text for the dispatch below and compared as a two-character
		// string such as "48".
		final String recordType = ebcdicExtraction.println(5, 1, "Record type", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(6, 4, "Time since midnight", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(10, 4, "Date when the record was moved", EbcdicDataType.PACKED, logger);
		ebcdicExtraction.println(14, 4, "System identification", EbcdicDataType.EBCDIC, logger);
		ebcdicExtraction.println(18, 4, "Subsystem identification", EbcdicDataType.EBCDIC, logger);
		// The subtype text is passed on to processType72 and checked again in the "46" and "4A"
		// branches.
		final String subType = ebcdicExtraction.println(22, 2, "Record subtype", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(24, 2, "Number of Triples in Record", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(26, 2, "Reserved", EbcdicDataType.UNKNOWN, logger);
		// This offset, length and count describe the RMF product section and are used twice below.
		final String offsetToRMF = ebcdicExtraction.println(28, 4, "Offset to RMF product section from the RDW", EbcdicDataType.BINARY, logger);
		final String lengthToRMF = ebcdicExtraction.println(32, 2, "Length of RMF product section", EbcdicDataType.BINARY, logger);
		final String numberOfRMF = ebcdicExtraction.println(34, 2, "Number of RMF product sections", EbcdicDataType.BINARY, logger);
		// Passes offset "0", size = the product-section offset and count "1", so one instance
		// spans from the record start up to the product section; the returned range is ignored, so
		// the call is used only for its marking of the mapped array.
		SmfUtils.addListnerAndMark(out, fc, ebcdicExtraction, "0", offsetToRMF, "1", mapped);
		// Marks the product section from its own triplet; no handler is registered for it here,
		// and the range is discarded.
		SmfUtils.addListnerAndMark(out, fc, ebcdicExtraction, offsetToRMF, lengthToRMF, numberOfRMF, mapped);

		// Conditions are tested in order and only the first match runs. Because "48", "49" and
		// "4D" are checked on record type alone, those types go to their helpers whatever the
		// subtype, and processType72 checks the subtype itself.
		if (recordType.equals("48")) {
			processType72(out, fc, mapped, ebcdicExtraction, subType);
		} else if (recordType.equals("49")) {
			processType73(out, fc, mapped, ebcdicExtraction);
		} else if (recordType.equals("4D")) {
			// processType77 receives only the extraction, because it prints fields without
			// building ranges.
			processType77(ebcdicExtraction);
		} else if (recordType.equals("4A") && subType.equals("0001")) {
			processType74Subtype1(out, fc, mapped, ebcdicExtraction);
		} else if (recordType.equals("48") && subType.equals("0003")) {
			// These branches print nothing beyond the common header; they report the record type
			// through CoreLogger, and the subtype is not part of the message.
			CoreLogger.warning("Undefined recordType : " + recordType);
		} else if (recordType.equals("48") && subType.equals("0004")) {
			// Prints one field at offset 50 before logging the same warning as the neighbouring
			// branches.
			ebcdicExtraction.println(50, 2, "Number of Device data sections", EbcdicDataType.BINARY, logger);
			CoreLogger.warning("Undefined recordType : " + recordType);
		} else if (recordType.equals("4A") && subType.equals("0002")) {
			CoreLogger.warning("Undefined recordType : " + recordType);
		} else if (recordType.equals("4A") && subType.equals("0003")) {
			CoreLogger.warning("Undefined recordType : " + recordType);
		} else if (recordType.equals("4A") && subType.equals("0004")) {
			CoreLogger.warning("Undefined recordType : " + recordType);
		} else if (recordType.equals("4A") && subType.equals("0005")) {
			CoreLogger.warning("Undefined recordType : " + recordType);
		} else if (recordType.equals("46") && subType.equals("0001")) {
			// Type "46" subtype "0001": each section triplet from offset 36 to 82 is read, turned
			// into a range, and given a handler in the order the triplets appear.
			final String offsetToCpuControlSection = ebcdicExtraction.println(36, 4,
					"Offset to CPU control section from RDW. ", EbcdicDataType.BINARY, logger);
			final String sizeOfCpuControlSection = ebcdicExtraction.println(40, 2, "Length of CPU control section.",
					EbcdicDataType.BINARY, logger);
			final String numberOfCpuControlSection = ebcdicExtraction.println(42, 2, "Number of CPU control section.",
					EbcdicDataType.BINARY, logger);

			// Like every other triplet in this file, the CPU control values are passed to
			// addListnerAndMark as the raw strings returned by println.
			final SmfInstanceRange cpuControlRange = SmfUtils.addListnerAndMark(out, fc, ebcdicExtraction,
					offsetToCpuControlSection, sizeOfCpuControlSection, numberOfCpuControlSection, mapped);
			// The CPU control handler is registered under its own range position.
			super.addListener(cpuControlRange.getPos(), new CpuControlSection(out, fc, cpuControlRange.getOffset(),
					cpuControlRange.getOccurs(), cpuControlRange.getSize(), mapOffsetHandler, ebcdicExtraction, logger));

			final String offsetToCpuDataSection = ebcdicExtraction.println(44, 4, "Offset to CPU data section from RDW.",
					EbcdicDataType.BINARY, logger);
			final String sizeOfCpuDataSections = ebcdicExtraction.println(48, 2, "Length of CPU data section. ",
					EbcdicDataType.BINARY, logger);
			final String numberOfCpuDataSections = ebcdicExtraction.println(50, 2, "Number of CPU data sections in this record. ",
					EbcdicDataType.BINARY, logger);

			// The CPU data section triplet at 44 to 50 gets its own range and handler, just like
			// the control section.
			final SmfInstanceRange cpuDataRange = SmfUtils.addListnerAndMark(out, fc, ebcdicExtraction,
					offsetToCpuDataSection, sizeOfCpuDataSections, numberOfCpuDataSections, mapped);
			super.addListener(cpuDataRange.getPos(), new CpuDataSection(out, fc, cpuDataRange.getOffset(),
					cpuDataRange.getOccurs(), cpuDataRange.getSize(), mapOffsetHandler, ebcdicExtraction, logger));

			final String offsetToAsidDataArea = ebcdicExtraction.println(52, 4, "Offset to ASID Data Area section from RDW. ",
					EbcdicDataType.BINARY, logger);
			final String lengthOfAsidDataArea = ebcdicExtraction.println(56, 2, "Length of ASID Data Area section.",
					EbcdicDataType.BINARY, logger);
			final String numberOfAsidDataArea = ebcdicExtraction.println(58, 2, "Number of ASID Data Area sections. ",
					EbcdicDataType.BINARY, logger);

			// The ASID data area triplet at offsets 52, 56 and 58 gets its own range and handler.
			final SmfInstanceRange asidRange = SmfUtils.addListnerAndMark(out, fc, ebcdicExtraction,
					offsetToAsidDataArea, lengthOfAsidDataArea, numberOfAsidDataArea, mapped);
			super.addListener(asidRange.getPos(), new AsidDataArea(out, fc, asidRange.getOffset(),
					asidRange.getOccurs(), asidRange.getSize(), mapOffsetHandler, ebcdicExtraction, logger));

			final String offsetToPr_SmPartitionDataSection = ebcdicExtraction.println(60, 4, "Offset to PR/SM Partition data section from RDW.",
					EbcdicDataType.BINARY, logger);
			final String lengthOfPr_SmPartitionDataSection = ebcdicExtraction.println(64, 2, "Length of PR/SM Partition data section.",
					EbcdicDataType.BINARY, logger);
			final String numberOfPr_SmPartitionDataSection = ebcdicExtraction.println(66, 2, "Number of PR/SM Partition data sections.",
					EbcdicDataType.BINARY, logger);

			// The partition data triplet at 60 to 66 is handled the same way.
			final SmfInstanceRange prSmPartitionRange = SmfUtils.addListnerAndMark(out, fc, ebcdicExtraction,
					offsetToPr_SmPartitionDataSection, lengthOfPr_SmPartitionDataSection, numberOfPr_SmPartitionDataSection, mapped);
			super.addListener(prSmPartitionRange.getPos(), new Pr_SmPartitionDataSection(out, fc,
					prSmPartitionRange.getOffset(),
					prSmPartitionRange.getOccurs(), prSmPartitionRange.getSize(), mapOffsetHandler, ebcdicExtraction, logger));

			final String offsetToPr_SmfLogicalProcessorDataSection = ebcdicExtraction.println(68, 4, "Offset to PR/SM Logical Processor data section from RDW. ",
					EbcdicDataType.BINARY, logger);
			final String lengthOfPr_SmfLogicalProcessorDataSection = ebcdicExtraction.println(72, 2, "Length of PR/SM Logical Processor data section. ",
					EbcdicDataType.BINARY, logger);
			final String numberOfPr_SmfLogicalProcessorDataSection = ebcdicExtraction.println(74, 2, "Number of PR/SM Logical Processor data sections. ",
					EbcdicDataType.BINARY, logger);

			// The logical processor triplet at 68 to 74 is handled the same way.
			final SmfInstanceRange prSmLogicalRange = SmfUtils.addListnerAndMark(out, fc, ebcdicExtraction,
					offsetToPr_SmfLogicalProcessorDataSection, lengthOfPr_SmfLogicalProcessorDataSection,
					numberOfPr_SmfLogicalProcessorDataSection, mapped);
			super.addListener(prSmLogicalRange.getPos(), new Pr_SmLogicalProcessorDataSection(out, fc,
					prSmLogicalRange.getOffset(),
					prSmLogicalRange.getOccurs(), prSmLogicalRange.getSize(), mapOffsetHandler, ebcdicExtraction, logger));

			final String offsetToCPUIdentificationNameSection = ebcdicExtraction.println(76, 4, "Offset to CPU-identification name sections. ",
					EbcdicDataType.BINARY, logger);
			final String lengthOfCPUIdentificationNameSection = ebcdicExtraction.println(80, 2, "Length of CPU-identification name section. ",
					EbcdicDataType.BINARY, logger);
			final String numberOfCPUIdentificationNameSection = ebcdicExtraction.println(82, 2, "Number of CPU-identification name sections.",
					EbcdicDataType.BINARY, logger);

			// The CPU-identification range is built once; the test below only chooses which
			// handler class receives it.
			final SmfInstanceRange cpuIdRange = SmfUtils.addListnerAndMark(out, fc, ebcdicExtraction,
					offsetToCPUIdentificationNameSection, lengthOfCPUIdentificationNameSection, numberOfCPUIdentificationNameSection,
					mapped);
			// This test picks between the subtype 1 and subtype 2 handlers for the
			// CPU-identification name sections.
			if (subType.equals("0001")) {
				super.addListener(cpuIdRange.getPos(), new CPUIdentificationNameSectionSubType1(out, fc,
						cpuIdRange.getOffset(),
						cpuIdRange.getOccurs(), cpuIdRange.getSize(), mapOffsetHandler, ebcdicExtraction, logger));
			} else {
				super.addListener(cpuIdRange.getPos(), new CPUIdentificationNameSectionSubType2(out, fc,
						cpuIdRange.getOffset(),
						cpuIdRange.getOccurs(), cpuIdRange.getSize(), mapOffsetHandler, ebcdicExtraction, logger));
			}

			// The logical core and tenant resource group triplets, from 84 to 98, are printed but
			// get no range or handler.
			ebcdicExtraction.println(84, 4, "Offset to Logical Core data section from RDW.",
					EbcdicDataType.BINARY, logger);
			ebcdicExtraction.println(88, 2, "Length of Logical Core  data section. ",
					EbcdicDataType.BINARY, logger);
			ebcdicExtraction.println(90, 2, "Number of Logical Core data sections.",
					EbcdicDataType.BINARY, logger);
			ebcdicExtraction.println(92, 4, "Offset to Tenant Resource Group data section from RDW.",
					EbcdicDataType.BINARY, logger);
			ebcdicExtraction.println(96, 2, "Length of Tenant Resource Group data section.",
					EbcdicDataType.BINARY, logger);
			ebcdicExtraction.println(98, 2, "Number of Tenant Resource Group data sections. ",
					EbcdicDataType.BINARY, logger);
		} else if (recordType.equals("46") && subType.equals("0002")) {
			ebcdicExtraction.println(36, 4, "Offset to Cryptographic CCA Coprocessor data section.",
					EbcdicDataType.BINARY, logger);
			ebcdicExtraction.println(40, 2, "Length of Cryptographic CCA Coprocessor data section. ",
					EbcdicDataType.BINARY, logger);
			ebcdicExtraction.println(42, 2, "Number of Cryptographic CCA Coprocessor data sections. ",
					EbcdicDataType.BINARY, logger);
			ebcdicExtraction.println(44, 4, "Offset to Cryptographic Accelerator data section. ",
					EbcdicDataType.BINARY, logger);
			ebcdicExtraction.println(48, 2, "Length of Cryptographic Accelerator data section. ",
					EbcdicDataType.BINARY, logger);
			ebcdicExtraction.println(50, 2, "Number of Cryptographic Accelerator data sections. ",
					EbcdicDataType.BINARY, logger);
			ebcdicExtraction.println(52, 4, "Offset to ICSF Services data section.",
					EbcdicDataType.BINARY, logger);
			ebcdicExtraction.println(56, 2, "Length of ICSF Services data section. ",
					EbcdicDataType.BINARY, logger);
			ebcdicExtraction.println(58, 2, "Number of ICSF Services data sections.",
					EbcdicDataType.BINARY, logger);
			ebcdicExtraction.println(60, 4, "Offset to Cryptographic PKCS11 Coprocessor data section.",
					EbcdicDataType.BINARY, logger);
			ebcdicExtraction.println(64, 2, "Length of Cryptographic PKCS11 Coprocessor data section. ",
					EbcdicDataType.BINARY, logger);
			ebcdicExtraction.println(66, 2, "Number of Cryptographic PKCS11 Coprocessor data sections. ",
					EbcdicDataType.BINARY, logger);

		}

		// The size returned covers only the fields printed on the path that ran, so it differs
		// between record types and subtypes.
		return ebcdicExtraction.getMaxSize();
	}

	/**
	 * Handles the body of a type "48" RMF record, using the extraction already positioned by
	 * processRmf1Blank; only subtype "0003" prints anything, and any other subtype returns with no
	 * output and no marking.
	 */
	private void processType72(final PrintWriter out, final ILargeByteArray fc, final boolean[] mapped,
			final SmfEbcdicExtraction ebcdicExtraction, final String subType) {
		// For subtype "0003", five triplets from offset 36 to 74 each get a range and handler in
		// order, and the two triplets from 76 to 90 are printed only.
		if (subType.equals("0003")) {
			final String wlmOffset = ebcdicExtraction.println(36, 4, "Offset to Workload Manager control section",
					EbcdicDataType.BINARY, logger);
			final String wlmSize = ebcdicExtraction.println(40, 2, "Length of Workload Manager control section", EbcdicDataType.BINARY,
					logger);
			final String wlmOccurs = ebcdicExtraction.println(42, 2, "Number of Workload Manager control sections", EbcdicDataType.BINARY,
					logger);

			// The WLM control range is built from the raw strings, so the mapped array is updated
			// here before the service class triplet is read.
			final SmfInstanceRange wlmRange = SmfUtils.addListnerAndMark(out, fc, ebcdicExtraction, wlmOffset, wlmSize, wlmOccurs, mapped);
			super.addListener(wlmRange.getPos(), new WorkloadManagerControlSection(out, fc, wlmRange.getOffset(),
					wlmRange.getOccurs(),
					wlmRange.getSize(), mapOffsetHandler, ebcdicExtraction, logger));

			final String serviceClassOffset = ebcdicExtraction.println(44, 4, "Offset to Service Class Served data section",
					EbcdicDataType.BINARY, logger);
			final String serviceClassSize = ebcdicExtraction.println(48, 2, "Length of Service Class Served data section",
					EbcdicDataType.BINARY, logger);
			final String serviceClassOccurs = ebcdicExtraction.println(50, 2, "Number of Service Class Served data sections",
					EbcdicDataType.BINARY, logger);
			final SmfInstanceRange serviceClassRange = SmfUtils.addListnerAndMark(out, fc, ebcdicExtraction,
					serviceClassOffset, serviceClassSize, serviceClassOccurs, mapped);
			// The service-class handler is the subtype 3 variant, matching the subtype that got
			// this branch to run.
			super.addListener(serviceClassRange.getPos(), new ServiceClassServedDataSectionSubType3(out, fc,
					serviceClassRange.getOffset(),
					serviceClassRange.getOccurs(),
					serviceClassRange.getSize(), mapOffsetHandler, ebcdicExtraction, logger));

			final String resourceGroupOffset = ebcdicExtraction.println(52, 4, "Offset to Resource Group data section",
					EbcdicDataType.BINARY, logger);
			final String resourceGroupSize = ebcdicExtraction.println(56, 2, "Length of Resource Group data section.",
					EbcdicDataType.BINARY, logger);
			final String resourceGroupOccurs = ebcdicExtraction.println(58, 2, "Number of Resource Group data sections",
					EbcdicDataType.BINARY, logger);

			final SmfInstanceRange resourceGroupRange = SmfUtils.addListnerAndMark(out, fc, ebcdicExtraction,
					resourceGroupOffset, resourceGroupSize, resourceGroupOccurs, mapped);
			// The resource group handler follows the same range-to-listener pattern as the
			// triplets before it.
			super.addListener(resourceGroupRange.getPos(), new ResourceGroupDataSection(out, fc,
					resourceGroupRange.getOffset(),
					resourceGroupRange.getOccurs(), resourceGroupRange.getSize(), mapOffsetHandler, ebcdicExtraction, logger));

			final String srpOffset = ebcdicExtraction.println(60, 4, "Offset to Service/Report Class Period data section",
					EbcdicDataType.BINARY, logger);
			final String srpSize = ebcdicExtraction.println(64, 2, "Length of Service/Report Class Period data section",
					EbcdicDataType.BINARY, logger);
			final String srpOccurs = ebcdicExtraction.println(66, 2, "Number of Service/Report Class Period data sections",
					EbcdicDataType.BINARY, logger);

			final SmfInstanceRange srpRange = SmfUtils.addListnerAndMark(out, fc, ebcdicExtraction,
					srpOffset, srpSize, srpOccurs, mapped);
			// The service/report class period handler is also the subtype 3 variant.
			super.addListener(srpRange.getPos(), new ServiceReportClassPeriodDataSectionSubType3(out, fc,
					srpRange.getOffset(),
					srpRange.getOccurs(), srpRange.getSize(), mapOffsetHandler, ebcdicExtraction, logger));

			final String rtdOffset = ebcdicExtraction.println(68, 4, "Offset to Response Time Distribution data section",
					EbcdicDataType.BINARY, logger);
			final String rtdSize = ebcdicExtraction.println(72, 2, "Length of Response Time Distribution data section",
					EbcdicDataType.BINARY, logger);
			final String rtdOccurs = ebcdicExtraction.println(74, 2, "Number of Response Time Distribution data sections",
					EbcdicDataType.BINARY, logger);

			final SmfInstanceRange rtdRange = SmfUtils.addListnerAndMark(out, fc, ebcdicExtraction,
					rtdOffset, rtdSize, rtdOccurs, mapped);
			// Response time distribution is the last section in this branch that gets a handler.
			super.addListener(rtdRange.getPos(), new ResponseTimeDistributionDataSectionSubType3(out, fc,
					rtdRange.getOffset(),
					rtdRange.getOccurs(), rtdRange.getSize(), mapOffsetHandler, ebcdicExtraction, logger));

			// The work/resource manager state and resource delay type triplets are printed for
			// display only.
			ebcdicExtraction.println(76, 4, "Offset to Work/Resource Manager State section.",
					EbcdicDataType.BINARY, logger);
			ebcdicExtraction.println(80, 2, "Length of Work/Resource Manager State section",
					EbcdicDataType.BINARY, logger);
			ebcdicExtraction.println(82, 2, "Number of Work/Resource Manager State sections",
					EbcdicDataType.BINARY, logger);
			ebcdicExtraction.println(84, 4, "Offset to Resource Delay Type Names sections",
					EbcdicDataType.BINARY, logger);
			ebcdicExtraction.println(88, 2, "Length of Resource Delay Type Names sections",
					EbcdicDataType.BINARY, logger);
			ebcdicExtraction.println(90, 2, "Number of Resource Delay Type Names sections",
					EbcdicDataType.BINARY, logger);
		}
	}

	/**
	 * Handles the body of a type "49" RMF record for any subtype: three triplets, for channel path
	 * control, channel path data and extended channel path data, at offsets 36, 44 and 52, each
	 * turned into a range and registered with its handler.
	 */
	private void processType73(final PrintWriter out, final ILargeByteArray fc, final boolean[] mapped,
			final SmfEbcdicExtraction ebcdicExtraction) {
		final String offsetToChannelPathControlSection = ebcdicExtraction.println(36, 4,
				"Offset to channel path control section from RDW", EbcdicDataType.BINARY, logger);

		final String lengthOfChannelPathControlSection = ebcdicExtraction.println(40, 2,
				"Length of channel path control section", EbcdicDataType.BINARY, logger);

		final String numberOfChannelPathControlSection = ebcdicExtraction.println(42, 2,
				"Number of channel path control sections", EbcdicDataType.BINARY, logger);

		// The control-section range is registered before the data-section triplet is read, so
		// listeners are added in the same order the triplets appear in the header.
		final SmfInstanceRange ir = SmfUtils.addListnerAndMark(out, fc, ebcdicExtraction,
				offsetToChannelPathControlSection, lengthOfChannelPathControlSection, numberOfChannelPathControlSection,
				mapped);
		super.addListener(ir.getPos(), new ChannelPathControlSection(out, fc, ir.getOffset(), ir.getOccurs(),
				ir.getSize(), mapOffsetHandler, ebcdicExtraction, logger));
		final String offsetToChannelDataSection = ebcdicExtraction.println(44, 4,
				"Offset to Channel Path data section from RDW", EbcdicDataType.BINARY, logger);
		final String lengthOfChannelDataSection = ebcdicExtraction.println(48, 2, "Length of Channel Path data section",
				EbcdicDataType.BINARY, logger);
		final String numberOfChannelDataSection = ebcdicExtraction.println(50, 2, "Number of Channel Path data sections",
				EbcdicDataType.BINARY, logger);

		// The channel path data range uses the triplet at 44, 48 and 50.
		final SmfInstanceRange ir1 = SmfUtils.addListnerAndMark(out, fc, ebcdicExtraction,
				offsetToChannelDataSection, lengthOfChannelDataSection, numberOfChannelDataSection,
				mapped);
		super.addListener(ir1.getPos(), new ChannelDataSection(out, fc, ir1.getOffset(), ir1.getOccurs(),
				ir1.getSize(), mapOffsetHandler, ebcdicExtraction, logger));

		final String offsetToExtendedChannelDataSection = ebcdicExtraction.println(52, 4,
				"Offset to Extended Channel Path data section from RDW", EbcdicDataType.BINARY, logger);
		final String lengthOfExtendedChannelDataSection = ebcdicExtraction.println(56, 2,
				"Length of Extended Channel Path data section",
				EbcdicDataType.BINARY, logger);
		final String numberOfExtendedChannelDataSection = ebcdicExtraction.println(58, 2,
				"Number of Extended Channel Path data sections", EbcdicDataType.BINARY, logger);

		// The extended channel path range uses the triplet at 52, 56 and 58, the last one this
		// helper reads.
		final SmfInstanceRange ir2 = SmfUtils.addListnerAndMark(out, fc,
				ebcdicExtraction,
				offsetToExtendedChannelDataSection, lengthOfExtendedChannelDataSection,
				numberOfExtendedChannelDataSection,
				mapped);
		super.addListener(ir2.getPos(), new ExtendedChannelDataSection(out, fc, ir2.getOffset(), ir2.getOccurs(),
				ir2.getSize(), mapOffsetHandler, ebcdicExtraction, logger));

	}

	/**
	 * Handles the body of a type "4D" RMF record by printing six fields from offset 36 to 51; no
	 * range is built and no handler is registered, so the mapped array is left as processRmf1Blank
	 * marked it.
	 */
	private void processType77(final SmfEbcdicExtraction ebcdicExtraction) {
		ebcdicExtraction.println(36, 4, "Offset to Enqueue Control section", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(40, 2, "Length of channel path control section",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(42, 2, "Length of Enqueue Control section.", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(44, 4, "Offset to Enqueue data section",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(48, 2, "Number of Enqueue Control sections", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(50, 2, "Number of Enqueue data sections", EbcdicDataType.BINARY, logger);
	}

	/**
	 * Handles type "4A" subtype "0001": reads the device control triplet at 36 and the device data
	 * triplet at 44, turns each into a range through the mapped array, and registers the subtype 1
	 * handler for each.
	 */
	private void processType74Subtype1(final PrintWriter out, final ILargeByteArray fc, final boolean[] mapped,
			final SmfEbcdicExtraction ebcdicExtraction) {
		final String offsetToDeviceControlDataSection = ebcdicExtraction.println(36, 4,
				"Offset to Device Control data section from RDW", EbcdicDataType.BINARY, logger);
		final String lengthOfDeviceControlDataSection = ebcdicExtraction.println(40, 2,
				"Length of Device Control data section", EbcdicDataType.BINARY,
				logger);
		final String numberOfDeviceControlDataSection = ebcdicExtraction.println(42, 2,
				"Number of Device Control data sections", EbcdicDataType.BINARY, logger);
		final SmfInstanceRange ir = SmfUtils.addListnerAndMark(out, fc, ebcdicExtraction,
				offsetToDeviceControlDataSection,
				lengthOfDeviceControlDataSection, numberOfDeviceControlDataSection,
				mapped);
		// Like all other registrations, this one is keyed by the range position returned by
		// SmfUtils, not by the offset printed from the header.
		super.addListener(ir.getPos(), new DeviceControlDataSectionSubType1(out, fc, ir.getOffset(),
				ir.getOccurs(),
				ir.getSize(), mapOffsetHandler, ebcdicExtraction, logger));
		final String offsetToDeviceDataSection = ebcdicExtraction.println(44, 4,
				"Offset to Device data section from RDW", EbcdicDataType.BINARY, logger);
		final String lengthOfDeviceDataSection = ebcdicExtraction.println(48, 2,
				"Length of Device data section",
				EbcdicDataType.BINARY, logger);
		final String numberOfDeviceDataSection = ebcdicExtraction.println(50, 2,
				"Number of Device data sections", EbcdicDataType.BINARY, logger);
		final SmfInstanceRange ir1 = SmfUtils.addListnerAndMark(out, fc, ebcdicExtraction,
				offsetToDeviceDataSection,
				lengthOfDeviceDataSection, numberOfDeviceDataSection,
				mapped);
		// The device data handler is registered after the device control handler, which keeps the
		// order of the header's triplets.
		super.addListener(ir1.getPos(), new DeviceDataSectionSubType1(out, fc, ir1.getOffset(),
				ir1.getOccurs(),
				ir1.getSize(), mapOffsetHandler, ebcdicExtraction, logger));
	}

	/**
	 * Prints the type 110 header at p and its two triplets, for the product section at 28 and the
	 * data section at 36. The triplets are printed for every subtype, but ranges are built and
	 * handlers registered only when the subtype is "0001", so other subtypes leave the mapped
	 * array unchanged.
	 */
	@Override
	protected int processType110(final PrintWriter out, final ILargeByteArray fc, final boolean[] mapped, final int p) {
		final SmfEbcdicExtraction ebcdicExtraction = new SmfEbcdicExtraction(5, out, fc, p, "Type 110",
				EbcdicExtractionStatus.PRINT, parms);
		ebcdicExtraction.println(0, 2,
				"Record length. This field and the next field (total of four bytes) form the RDW (record descriptor word). See “Standard SMF Record Header” on page 13-1 for a detailed description.",
				EbcdicDataType.BINARY, logger);

		ebcdicExtraction.println(2, 2, "Segment descriptor (see record length field).",
				EbcdicDataType.BINARY, logger);

		ebcdicExtraction.println(4, 1, "System indicator: Bit Meaning When Set 0-2 Reserved 3-6 Version indicators* 7 Reserved.*See “Standard SMF Record Header” on page 13-1 for a detailed description.", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(5, 1, "Record type 110 (X'6E').", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(6, 4, "Time since midnight, in hundredths of a second, that the record was moved into the SMF buffer.", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(10, 4, "Date when the record was moved into the SMF buffer, in the form 0cyydddF. See “Standard SMF Record Header” on page 13-1 for a detailed description.", EbcdicDataType.PACKED, logger);
		ebcdicExtraction.println(14, 4, "System identification (from the SID parameter).\u00a0", EbcdicDataType.EBCDIC, logger);
		// Here the subsystem field at offset 18 is decoded as BINARY, while the type 42 method
		// decodes the same offset as EBCDIC.
		ebcdicExtraction.println(18, 4, "Subsystem ID", EbcdicDataType.BINARY, logger);

		// The subtype text is kept because both registration blocks below are gated on it.
		final String subType = ebcdicExtraction.println(22, 2, "Record subtype", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(24, 2, "Number of triplets", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(26, 2, "Reserved", EbcdicDataType.BINARY, logger);

		final String offset = ebcdicExtraction.println(28, 4, "Offset to CICS product section",
				EbcdicDataType.BINARY, logger);
		final String size = ebcdicExtraction.println(32, 2, "Length of CICS product section",
				EbcdicDataType.BINARY, logger);

		final String occurs = ebcdicExtraction.println(34, 2, "Number of CICS product sections",
				EbcdicDataType.BINARY, logger);

		// The range is built inside the test, so for other subtypes addListnerAndMark is never
		// called for the product section.
		if (subType.equals("0001")) {
			final SmfInstanceRange ir = SmfUtils.addListnerAndMark(out, fc, ebcdicExtraction, offset, size, occurs, mapped);
			super.addListener(ir.getPos(), new CicsProductSection(out, fc, ir.getOffset(),
					ir.getOccurs(),
					ir.getSize(), mapOffsetHandler, ebcdicExtraction, logger));

		}

		// The data section triplet is printed whether or not the subtype test passes, which keeps
		// the output layout the same for every subtype.
		final String offset1 = ebcdicExtraction.println(36, 4, "Offset to CICS data section",
				EbcdicDataType.BINARY, logger);
		final String size1 = ebcdicExtraction.println(40, 2, "Length of CICS data section",
				EbcdicDataType.BINARY, logger);

		final String occurs1 = ebcdicExtraction.println(42, 2, "Number of CICS data sections",
				EbcdicDataType.BINARY, logger);

		// Same gate as above: only subtype "0001" registers a data section handler.
		if (subType.equals("0001")) {
			final SmfInstanceRange ir = SmfUtils.addListnerAndMark(out, fc, ebcdicExtraction, offset1, size1, occurs1, mapped);
			super.addListener(ir.getPos(), new CicsDataSection(out, fc, ir.getOffset(),
					ir.getOccurs(),
					ir.getSize(), mapOffsetHandler, ebcdicExtraction, logger));

		}

		// The result covers the header fields up to offset 43, whatever the subtype.
		return ebcdicExtraction.getMaxSize();
	}

	/**
	 * Calls processor.process once per instance at a fixed stride and adds up the sizes the
	 * returned objects report. With repeatCount 3, size 20 and p 100, instances are processed at
	 * 100, 120 and 140, and the result is the sum of the three getMaxSize values. A repeatCount of
	 * zero or less returns 0 and prints nothing.
	 */
	@Override
	protected int processSubSection(final PrintWriter out, final int p, final SmfHandler processor) {
		int step = 0;
		final int repeatCount = processor.getRepeatCount();
		final int size = processor.getSize();
		// The repeat count and size are read once before the loop, so the stride stays fixed even
		// if processing changes the processor.
		for (int r = 0; r < repeatCount; r++) {
			// The position is p + r * size; the amount added is the processed instance's own
			// getMaxSize, not size, so the result can differ from repeatCount * size.
			step += processor.process(p + r * size).getMaxSize();
			// The instance label is printed after that instance's fields and numbered from 1, so
			// each label closes the block just printed.
			out.println("Instance Number " + (r + 1));
		}
		// The sum of the instance sizes is returned to the base class.
		return step;
	}

	/**
	 * Tests every byte position for which fc.isValid holds and prints one line for each match, so
	 * the scan grows linearly with the array length. At any position only the first matching test
	 * prints, and the RMF test comes first.
	 */
	@Override
	protected void generateToc(final ILargeByteArray fc, final PrintWriter out) {
		for (int p = 0; fc.isValid(p); p++) {
			// An RMF match at p takes priority: the type checks for 30, 42, 110 and 111 are not
			// made at that position.
			if (isRMF(fc, p)) {
				// The type printed is the raw byte 13 positions before p, and the position printed
				// is p itself, not adjusted the way the other lines below are.
				out.println("RMF Type " + fc.getByte(p - 13) + " at " + p);

			} else if (SmfUtils.isType(fc, p, 30)) {
				// p − 5 is printed, 5 being the offset at which the header methods above print the
				// record type byte, so a match on that byte reports the record start.
				out.println("    Type 30 at " + (p - 5));

			} else if (SmfUtils.isType(fc, p, 42)) {
				// The data set name is read as 44 bytes starting at p + 147; taking p − 5 as the
				// record start, that is offset 152 of the record.
				out.println("    Type 42 at " + (p - 5) + " DSN=" + SmfUtils.getDsnName(p + 147, 44, fc));

			} else if (SmfUtils.isType(fc, p, 110)) {
				out.println("    Type 110 at " + (p - 5));

			} else if (SmfUtils.isType(fc, p, 111)) {
				out.println("    Type 111 at " + (p - 5));

			}
		}
	}

	/**
	 * Walks positions 0 to scanLength − 1 and follows runs of unmapped bytes: start holds the
	 * first position of the current run, and count grows when a mapped byte ends a run. For mapped
	 * = {true, false, false, true} and scanLength 4, start becomes 1 at position 1 and count
	 * becomes 1 at position 3. A run still open at scanLength is not counted.
	 */
	@Override
	protected void showUnmapped(final boolean[] mapped, final ILargeByteArray fc, final int scanLength) {
		// The value −1 means no unmapped run is open.
		int start = -1;
		int count = 0;
		for (int pos = 0; pos < scanLength; pos++) {
			// Positions at or past mapped.length count as unmapped; the length check comes first,
			// so a scanLength larger than the array causes no index error.
			if (pos < mapped.length && mapped[pos]) {
				// A mapped byte ends the open run, if there is one, and resets start so the next
				// unmapped byte begins a new run.
				if (start != -1) {
					count++;
					start = -1;
				}
			} else {
				// Only the first unmapped byte of a run sets start; later bytes in the same run
				// leave it unchanged.
				if (start == -1)
					start = pos;
			}
		}
	}

	/**
	 * Does nothing with the given input, so no per-source state is prepared before the process
	 * methods run.
	 */
	@Override
	protected void initalize(final IAdapterInput source) {
	}

	/**
	 * Always reports 1, whatever the input.
	 */
	@Override
	protected int getMaxRootInstances() {
		return 1;
	}

}
