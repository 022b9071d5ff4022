/*
 * Prints a labelled layout of an SMF type 73 record. It does this by passing a fixed series of
 * field definitions to the shared SmfEbcdicExtraction helper, each made of a byte offset, a
 * length, a description and a data type, together with the inherited logger. All the work is in
 * process, which walks the sections in a set order: the standard header and its triplets, the RMF
 * product section, the reassembly area header and information block, then the channel path data
 * groups. Offsets restart at zero for each section. The calls pass no section base, so the bytes
 * each definition refers to depend on the state held by ebcdicExtraction.
 */
package com.midadex.lang.smf;

import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.enumeration.EbcdicDataType;
import com.midadex.framework.smf.SmfEbcdicExtraction;
import com.midadex.framework.utilities.array.ILargeByteArray;

import java.io.PrintWriter;

/**
 * Handler for record type 73 built on SmfHandlerBase; the shown code reads no record bytes itself
 * and relies only on the inherited ebcdicExtraction and logger fields.
 */
public class RecordType73 extends SmfHandlerBase {

	/**
	 * Forwards every argument unchanged and in the same order to SmfHandlerBase; process
	 * dereferences ebcdicExtraction on each line, so the base must have set it before process is
	 * called.
	 */
	public RecordType73(PrintWriter out, ILargeByteArray fc, int offset, int repeatCount, int size,
			SubTypeHandler mapOffsetHandler, SmfEbcdicExtraction ebcdicExtraction, LocalLogger logger) {
		super(out, fc, offset, repeatCount, size, mapOffsetHandler, ebcdicExtraction, logger);
	}

	/**
	 * The position argument is never read; every call below uses literal offsets, so the output
	 * follows the call order and not the contents of the record.
	 */
	@Override
	public SubSectionReturn process(int position) {
		// The header begins with the 4-byte RDW: a 2-byte length at 0 followed by a 2-byte segment
		// descriptor at 2, both printed as BINARY.
		ebcdicExtraction.println(0, 2, "Record length. This field and the next field (total of four bytes) form the RDW (record descriptor word)", EbcdicDataType.BINARY,
				logger);
		ebcdicExtraction.println(2, 2, "Segment descriptor (see record length field)", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(4, 1, "System indicator:", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(5, 1, "Record type 73 (X'49')", EbcdicDataType.BINARY, logger);
		// The time at 6 is a 4-byte binary count while the date at 10 is 4 bytes of packed
		// decimal, so each is given the data type that decodes it.
		ebcdicExtraction.println(6, 4, "Time since midnight, in hundredths of a second, that the record was moved into the SMF buffer",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(10, 4,
				"Date when the record was moved into the SMF buffer, in the form 0cyydddF. See \ufffdStandard SMF Record Header\ufffd on page 13-1 for a detailed description",
				EbcdicDataType.PACKED, logger);
		// SID and subsystem ID are both 4-byte EBCDIC text fields, which together end at 22 where
		// the 2-byte subtype begins.
		ebcdicExtraction.println(14, 4, "System identification (from the SMFPRMxx SID parameter)", EbcdicDataType.EBCDIC, logger);
		ebcdicExtraction.println(18, 4, "Subsystem identification (\ufffdRMF')", EbcdicDataType.EBCDIC, logger);
		ebcdicExtraction.println(22, 2, "Record subtype=1", EbcdicDataType.BINARY, logger);
		// The triplets start at 28 and each takes 8 bytes: a 4-byte offset, a 2-byte length and a
		// 2-byte number. The product triplet spans 28-35, channel path control 36-43, channel path
		// data 44-51 and extended data 52-59, so the header ends at byte 60.
		ebcdicExtraction.println(24, 2,
				"Number of triplets in this record. A triplet is a set of three SMF fields (offset/length/number values) that defines a section of the record. The offset is the offset from the RDW",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(26, 2, "Reserved", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(28, 4, "Offset to RMF product section from RDW", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(32, 2, "Length of RMF product section", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(34, 2, "Number of RMF product sections", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(36, 4, "Offset to channel path control section from RDW", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(40, 2, "Length of channel path control section", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(42, 2, "Number of channel path control sections", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(44, 4, "Offset to channel path data section from RDW", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(48, 2, "Length of channel path data section", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(50, 2, "Number of channel path data sections", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(52, 4, "Offset to extended channel path data section from RDW", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(56, 2, "Length of extended channel path data section", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(58, 2, "Number of extended channel path data sections", EbcdicDataType.BINARY, logger);
		// Offsets restart at 0 because the following fields describe the RMF product section,
		// which the triplet at 28 locates; its last field at 96 with length 8 makes the section
		// 104 bytes long.
		ebcdicExtraction.println(0, 2, "RMF version number", EbcdicDataType.PACKED, logger);
		ebcdicExtraction.println(2, 8, "Product name (\ufffdRMF')", EbcdicDataType.EBCDIC, logger);
		ebcdicExtraction.println(10, 4,
				"Time that the RMF measurement interval started, in the form 0hhmmssF, where hh is the hours, mm is the minutes, ss is the seconds, and F is the sign",
				EbcdicDataType.PACKED, logger);
		ebcdicExtraction.println(14, 4,
				"Date when the RMF measurement interval started, in the form 0cyydddF. See \ufffdStandard SMF Record Header\ufffd on page 13-1 for a detailed description",
				EbcdicDataType.PACKED, logger);
		// The duration is packed decimal like the start time at 10 and the start date at 14, so
		// all three are decoded with the same PACKED type.
		ebcdicExtraction.println(18, 4,
				"Duration of the RMF measurement interval, in the form mmsstttF where mm is the minutes, ss is the seconds, " +
						"ttt is the milliseconds, and F is the sign. " +
						"(The end of the measurement interval is the sum of the recorded start time and this field.",
				EbcdicDataType.PACKED, logger);
		// Reserved fields in the product section are printed as BINARY, so their raw bytes are
		// shown rather than being decoded as text or decimal.
		ebcdicExtraction.println(22, 2, "Reserved", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(24, 4, "Number of RMF samples", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(28, 2, "Reserved", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(30, 2, "Flag", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(32, 4, "Reserved", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(36, 4, "Sampling cycle length, in the form 000ttttF, where tttt is the milliseconds and F is the sign " +
				"(taken from CYCLE option). The range of values is 0.050 to 9.999 seconds", EbcdicDataType.PACKED, logger);
		ebcdicExtraction.println(40, 8,
				"MVS software level (consists of an acronym and the version, release, and modification level - ZVvvrrmm)",
				EbcdicDataType.EBCDIC, logger);
		ebcdicExtraction.println(48, 1, "Indicates the type of processor complex on which data measurements were taken. Value Meaning 3 9672, zSerie", EbcdicDataType.BINARY,
				logger);
		ebcdicExtraction.println(49, 1, "Processor flags", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(50, 1, "PR/SM partition number of the partition that wrote this record", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(51, 1,
				"SMF record level change number. This field enables processing of SMF record level changes in an existing releas",
				EbcdicDataType.BINARY, logger);
		// The interval token is the only field in this handler typed CHAR; the other text fields
		// use EBCDIC.
		ebcdicExtraction.println(52, 8, "Interval expiration time token. This token can be used to identify other than RMF records " +
				"that belong to the same interval (if interval was synchronized with SMF)", EbcdicDataType.CHAR, logger);
		// This STCK offset and the interval end at 80 are 8 bytes each and printed as BINARY
		// rather than converted to a time.
		ebcdicExtraction.println(60, 8, "Offset GMT to local time (STCK format)", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(68, 4, "Offset to reassembly area relative to start of RMF product section", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(72, 2, "Length of reassembly area. Area consists of a fixed header and a variable number of information blocks. " +
				"Length depends on the record type/subtype, but is fixed for a specific type/subtype", EbcdicDataType.BINARY, logger);
		// The indicator at 74 decides whether the offset at 68 and the length at 72 are
		// meaningful. This method prints all three regardless and never branches on the
		// indicator's value.
		ebcdicExtraction.println(74, 2, "Reassembly area indicator. Value Meaning 0 Record is not broken. 1 Record is broken." +
				"Note: This field is used to indicate whether an SMF record is a broken record. " +
				"Therefore, offset (SMF73RAO) and length (SMF73RAL) are only valid if SMF73RAN = 1. " +
				"A reassembly area is only present in broken records", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(76, 2, "Original interval length as defined in the session or by SMF (in seconds)", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(78, 2, "SYNC value in seconds", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(80, 8, "Projected gathering interval end (STCK format) GMT time", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(88, 8, "Sysplex name as defined in parmlib member COUPLExx", EbcdicDataType.EBCDIC, logger);
		ebcdicExtraction.println(96, 8, "System name for current system as defined in parmlib member IEASYSxx SYSNAME parameter", EbcdicDataType.EBCDIC, logger);
		// Offsets restart for the 16-byte reassembly area header, covering fields 0 through 15,
		// which the offset at 68 of the product section locates.
		ebcdicExtraction.println(0, 2, "Total number of broken records built from the original large record", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(2, 2, "Sequence number of this broken record. Every broken record built from the same large record must have a unique sequence number, it is in the range from 1 to SMF73RBR", EbcdicDataType.BINARY,
				logger);
		// The offset at 4 and the block length at 8 together give where each reassembly
		// information block begins and how far it runs.
		ebcdicExtraction.println(4, 4, "Offset to first reassembly information block relative to start of reassembly area header", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(8, 2, "Length of reassembly information block", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(10, 2, "Number of reassembly information blocks (same value as SMF73TRN in header section)", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(12, 4, "Reserved", EbcdicDataType.BINARY, logger);
		// Another restart, for the 4-byte reassembly information block: a 2-byte total at 0 and a
		// 2-byte position at 2.
		ebcdicExtraction.println(0, 2, "Total number of sections in the original large record. This field contains information of how many sections of a " +
				"specific type were contained in the original SMF record. This field is a copy of the number field of the triplet in the original (non broken) record", EbcdicDataType.BINARY,
				logger);
		ebcdicExtraction.println(2, 2, "Position of the first of one or more consecutive sections described by this block as in the original record. " +
				"Values in the range of 1 to SMF73RNN are valid for correct processing. A value of 0 will skip processing of this information block. This field provides information where the sections " +
				"that are part of this broken record were placed in the original record before the split took place. The actual number of consecutive sections contained in this record is available from the " +
				"actual triplet in the header extension", EbcdicDataType.BINARY, logger);
		// Offsets restart for the channel path data section: two 4-byte S_FLOAT busy times
		// followed by 40 reserved bytes, 48 bytes in all.
		ebcdicExtraction.println(0, 4, "Total channel path busy time (in units of 128 microseconds)", EbcdicDataType.S_FLOAT, logger);
		ebcdicExtraction.println(4, 4, "LPAR channel path busy time (in units of 128 microseconds)", EbcdicDataType.S_FLOAT, logger);
		ebcdicExtraction.println(8, 40, "Reserved", EbcdicDataType.BINARY, logger);
		// The next restart covers twelve 4-byte S_FLOAT fields at 0, 4, up to 44, which make up
		// another 48-byte group.
		ebcdicExtraction.println(0, 4, "Maximum bus cycles per second", EbcdicDataType.S_FLOAT, logger);
		ebcdicExtraction.println(4, 4, "Maximum channel work units per second", EbcdicDataType.S_FLOAT, logger);
		ebcdicExtraction.println(8, 4, "Maximum WRITE data units per second", EbcdicDataType.S_FLOAT, logger);
		ebcdicExtraction.println(12, 4, "Maximum READ data units per second", EbcdicDataType.S_FLOAT, logger);
		ebcdicExtraction.println(16, 4, "Data unit size (in bytes)", EbcdicDataType.S_FLOAT, logger);
		ebcdicExtraction.println(20, 4, "Total bus cycles count", EbcdicDataType.S_FLOAT, logger);
		ebcdicExtraction.println(24, 4, "Total channel work unit count", EbcdicDataType.S_FLOAT, logger);
		ebcdicExtraction.println(28, 4, "LPAR channel work units count", EbcdicDataType.S_FLOAT, logger);
		ebcdicExtraction.println(32, 4, "Total WRITE data units count", EbcdicDataType.S_FLOAT, logger);
		ebcdicExtraction.println(36, 4, "LPAR WRITE data units count", EbcdicDataType.S_FLOAT, logger);
		ebcdicExtraction.println(40, 4, "Total READ data units count", EbcdicDataType.S_FLOAT, logger);
		ebcdicExtraction.println(44, 4, "LPAR READ data units count", EbcdicDataType.S_FLOAT, logger);
		// Offsets restart once more for a further 48-byte group of 4-byte S_FLOAT fields; the
		// reserved word at 16 is printed as BINARY instead.
		ebcdicExtraction.println(0, 4, "LPAR data unit size (in bytes)", EbcdicDataType.S_FLOAT, logger);
		ebcdicExtraction.println(4, 4, "Total data unit size (in bytes)", EbcdicDataType.S_FLOAT, logger);
		ebcdicExtraction.println(8, 4, "LPAR message sent unit size (in bytes)\t", EbcdicDataType.S_FLOAT, logger);
		ebcdicExtraction.println(12, 4, "Total message sent unit size (in bytes)\t", EbcdicDataType.S_FLOAT, logger);
		ebcdicExtraction.println(16, 4, "Reserved", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(20, 4, "LPAR count of message sent units", EbcdicDataType.S_FLOAT, logger);
		ebcdicExtraction.println(24, 4, "Total count of message sent units", EbcdicDataType.S_FLOAT, logger);
		ebcdicExtraction.println(28, 4, "LPAR count of unsuccessful attempts to send messages", EbcdicDataType.S_FLOAT, logger);
		ebcdicExtraction.println(32, 4, "LPAR count of unsuccessful attempts to receive messages due to unavailable buffers", EbcdicDataType.S_FLOAT, logger);
		ebcdicExtraction.println(36, 4, "Total count of unsuccessful attempts to receive messages due to unavailable buffers", EbcdicDataType.S_FLOAT, logger);
		ebcdicExtraction.println(40, 4, "LPAR count of data units sent", EbcdicDataType.S_FLOAT, logger);
		ebcdicExtraction.println(44, 4,"Total count of data units sent", EbcdicDataType.S_FLOAT, logger);
		// The last group uses FLOAT rather than S_FLOAT. The counts at 0, 4, 16 and 20 are 4
		// bytes, and the two summation counts at 8 and 24 are 8 bytes, so the group ends at byte
		// 32.
		ebcdicExtraction.println(0, 4, "Total number of FICON command-mode operations (CPC) that have been attempted by the channel", EbcdicDataType.FLOAT, logger);
		ebcdicExtraction.println(4, 4, "Total number of FICON command-mode operations (CPC) that could not be initiated by the channel because " +
				"of a lack of available resources", EbcdicDataType.FLOAT, logger);
		ebcdicExtraction.println(8, 8, "Summation count of FICON command-mode operations (CPC). Each time the number of FICON command-mode operations " +
				"is incremented, the number of FICON command-mode operations active at the channel, including the one being initiated, is added to this field", EbcdicDataType.FLOAT, logger);
		ebcdicExtraction.println(16, 4, "Total number of FICON transport-mode operations (CPC) that have been attempted by the channel. Zero when zHPF is not available", EbcdicDataType.FLOAT, logger);
		ebcdicExtraction.println(20, 4, "Total number of FICON transport-mode operations (CPC) that could not be initiated by the channel because of a lack of available resources. " +
				"Zero when zHPF is not available", EbcdicDataType.FLOAT, logger);
		ebcdicExtraction.println(24, 8, "Summation count of FICON transport-mode operations (CPC). Each time the number of FICON transport-mode operations " +
				"is incremented, the number of transport-mode operations active at the channel, including the one being initiated, is added to this field. Zero when zHPF is not available", EbcdicDataType.FLOAT,
				logger);
		// Returns null, so nothing printed above is handed back to the caller as a
		// SubSectionReturn.
		return null;
	}
}
