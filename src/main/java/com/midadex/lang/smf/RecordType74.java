/*
 * Prints a labelled layout of an SMF type 74 record through the shared SmfEbcdicExtraction helper,
 * giving an offset, length, description and data type for each field. process walks the standard
 * header with its three triplets, the RMF product section, the reassembly area header and the
 * reassembly information block, then returns null. The header triplets for the device control and
 * device data sections are printed, but no fields inside those sections are. Offsets restart at
 * zero for each section, and no section base is passed with the calls.
 */
package com.midadex.lang.smf;

import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.enumeration.EbcdicDataType;
import com.midadex.framework.smf.SmfEbcdicExtraction;
import com.midadex.framework.utilities.array.ILargeByteArray;

import java.io.PrintWriter;

/**
 * Handler for record type 74 built on SmfHandlerBase; like the other handlers it uses only the
 * inherited ebcdicExtraction and logger fields.
 */
public class RecordType74 extends SmfHandlerBase {

	/**
	 * Passes every argument unchanged to SmfHandlerBase; ebcdicExtraction must be set by the base
	 * before process runs, because process calls it on each line.
	 */
	public RecordType74(PrintWriter out, ILargeByteArray fc, int offset, int repeatCount, int size,
			SubTypeHandler mapOffsetHandler, SmfEbcdicExtraction ebcdicExtraction, LocalLogger logger) {
		super(out, fc, offset, repeatCount, size, mapOffsetHandler, ebcdicExtraction, logger);
	}
	
	/**
	 * The position argument is not used; the field offsets are fixed literals, so each subtype and
	 * each record produces the same listing.
	 */
	@Override
	public SubSectionReturn process(int position) {
		// The 2-byte record length at 0 and the segment descriptor at 2 together form the 4-byte
		// RDW.
		ebcdicExtraction.println(0, 2, "Record length. This field and the next field (total of four bytes) form the RDW (record descriptor word). See \ufffdStandard SMF Record Header\ufffd on page 13-1 for a detailed description", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(2, 2, "Segment descriptor (see record length field)", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(4, 1, "System indicator\u00A0", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(5, 1, "Record type 74 (X'4A')", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(6, 4, "Time since midnight, in hundredths of a second, that the record was moved into the SMF buffer", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(10, 4, "Date when the record was moved into the SMF buffer, in the form 0cyydddF. See \ufffdStandard SMF Record Header\ufffd on page 13-1 for a detailed description", EbcdicDataType.PACKED, logger);
		ebcdicExtraction.println(14, 4, "System identification (from the SMFPRMxx SID parameter)", EbcdicDataType.EBCDIC, logger);
		ebcdicExtraction.println(18, 4, "Subsystem identification (\ufffdRMF\')", EbcdicDataType.EBCDIC, logger);
		// The subtype is printed as a 2-byte binary field at 22, but no branch depends on its
		// value.
		ebcdicExtraction.println(22, 2, "Record subtype", EbcdicDataType.BINARY, logger);
		// After the reserved field at 26 come three 8-byte triplets: the product section at 28-35,
		// device control at 36-43 and device data at 44-51, so the header ends at byte 52.
		ebcdicExtraction.println(24, 2, "Number of triplets in this record. A triplet is a set of three SMF fields (offset/length/number values) that defines a section of the record. The offset is the offset from the RDW", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(26, 2, "Reserved", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(28, 4, "Offset to RMF product section from RDW", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(32, 2, "Length of RMF product section", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(34, 2, "Number of RMF product sections", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(36, 4, "Offset to device control data section from RDW", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(40, 2, "Length of device control data section", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(42, 2, "Number of device control data sections", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(44, 4, "Offset to device data section from RDW", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(48, 2, "Length of device data section", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(50, 2, "Number of device data sections", EbcdicDataType.BINARY, logger);
		// Offsets restart at 0 for the RMF product section, located by the triplet at 28; its last
		// field at 96 with length 8 gives 104 bytes.
		ebcdicExtraction.println(0, 2, "RMF version number.", EbcdicDataType.PACKED, logger);
		ebcdicExtraction.println(2, 8, "Product name (\ufffdRMF\').", EbcdicDataType.EBCDIC, logger);
		ebcdicExtraction.println(10, 4, "Time that the RMF measurement interval started, in the form 0hhmmssF, where hh is the hours, mm is the minutes, ss is the seconds, and F is the sign.", 
				EbcdicDataType.PACKED, logger);
		ebcdicExtraction.println(14, 4, "Date when the RMF measurement interval started, in the form 0cyydddF. See \ufffdStandard SMF Record Header\ufffd on page 13-1 for a detailed description.", 
				EbcdicDataType.PACKED, logger);
		// The interval start time, start date and duration are all decoded as PACKED, each 4 bytes
		// wide, at 10, 14 and 18.
		ebcdicExtraction.println(18, 4, "Duration of the RMF measurement interval, in the form mmsstttF " +
				"where mm is the minutes, ss is the seconds, ttt is the milliseconds, and F is the sign. " +
				"(The end of the measurement interval is the sum of the recorded start time and this field.)",
				EbcdicDataType.PACKED, logger);
		ebcdicExtraction.println(22, 2, "Reserved.", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(24, 4, "Number of RMF samples.", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(28, 2, "Reserved.", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(30, 2, "Flags\u00A0", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(32, 4, "Reserved.", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(36, 4, "Sampling cycle length, in the form 000ttttF, where tttt is the milliseconds and F is the sign (taken from CYCLE option). " +
				"The range of values is 0.050 to 9.999 seconds.", EbcdicDataType.PACKED, logger);
		ebcdicExtraction.println(40, 8, "MVS software level (consists of an acronym and the version, release, and modification level - ZVvvrrmm).", 
				EbcdicDataType.EBCDIC, logger);
		ebcdicExtraction.println(48, 1, "Indicates the type of processor complex on which data measurements were taken.\u00A0",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(50, 1, "PR/SM partition number of the partition that wrote this record.", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(51, 1, "SMF record level change number (X'5D' for z/OS V1R13 RMF). " +
				"This field enables processing of SMF record level changes in an existing release.", 
				EbcdicDataType.BINARY, logger);
		// The 8-byte interval token is the only field here typed CHAR; the system and sysplex
		// names at 88 and 96 use EBCDIC.
		ebcdicExtraction.println(52, 8, "Interval expiration time token. This token can be used to identify other than RMF records that belong to the same interval " +
				"(if interval was synchronized with SMF).", 
				EbcdicDataType.CHAR, logger);
		ebcdicExtraction.println(60, 8, "Offset GMT to local time (STCK format).", EbcdicDataType.BINARY, logger);
		// The reassembly offset at 68 is relative to the product section start. Together with the
		// 2-byte length at 72 and the indicator at 74, it locates the area printed next.
		ebcdicExtraction.println(68, 4, "Offset to reassembly area relative to start of RMF product section.", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(72, 2, "Length of reassembly area. Area consists of a fixed header and a variable number of information blocks. " +
				"Length depends on the record type/subtype, but is fixed for a specific type/subtype.", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(74, 2, "Reassembly area indicator.\u00A0", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(76, 2, "Original interval length as defined in the session or by SMF (in seconds).", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(78, 2, "SYNC value in seconds.", EbcdicDataType.BINARY, logger);
		// The STCK fields at 60 and 80 are 8 bytes each and printed as raw BINARY.
		ebcdicExtraction.println(80, 8, "Projected gathering interval end (STCK format) GMT time.", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(88, 8, "Sysplex name as defined in parmlib member COUPLExx.", EbcdicDataType.EBCDIC, logger);
		ebcdicExtraction.println(96, 8, "System name for current system as defined in parmlib member IEASYSxx SYSNAME parameter", EbcdicDataType.EBCDIC, logger);
		// Offsets restart for the 16-byte reassembly area header, which runs from 0 to 15 with a
		// reserved word at 12.
		ebcdicExtraction.println(0, 2, "Total number of broken records built from the original large record", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(2, 2, "Sequence number of this broken record. Every broken record built from the same large record must have a unique sequence number, " +
				"it is in the range from 1 to SMF74RBR", EbcdicDataType.BINARY, logger);
		// The offset at 4 and the length at 8 give the placement and size of each information
		// block; the count at 10 gives how many there are.
		ebcdicExtraction.println(4, 4, "Offset to first reassembly information block relative to start of reassembly area header", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(8, 2, "Length of reassembly information block", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(10, 2, "Number of reassembly information blocks (same value as SMF74TRN in header section)", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(12, 4, "Reserved", EbcdicDataType.BINARY, logger);
		// A final restart covers the 4-byte reassembly information block: a 2-byte total at 0 and
		// a 2-byte position at 2.
		ebcdicExtraction.println(0, 2, "Total number of sections in the original large record. This field contains information of how many sections of a specific type " +
				"were contained in the original SMF record. This field is a copy of the number field of the triplet in the original (non broken) record",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(2, 2, "Position of the first of one or more consecutive sections described by this block as in the original record. " +
				"Values in the range of 1 to SMF74RNN are valid for correct processing. A value of 0 will skip processing of this information block. This field provides information where the sections " +
				"that are part of this broken record were placed in the original record before the split took place. The actual number of consecutive sections contained in this record is available from the " +
				"actual triplet in the header extension", EbcdicDataType.BINARY, logger);
		// Returns null after the last information block field; no SubSectionReturn is built from
		// the printed fields.
		return null;
	}

}
