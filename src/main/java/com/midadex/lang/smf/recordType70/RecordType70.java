/*
 * Prints a field-by-field listing of an SMF type 70 record. Each call to the inherited
 * ebcdicExtraction.println gives a byte offset, a byte length, a tab-framed label and an
 * EbcdicDataType that picks how those bytes are rendered. The constructor only hands its arguments
 * to SmfHandlerBase, which supplies the ebcdicExtraction and logger fields used here. Offsets
 * climb through the record header, then restart at 0x00 for each following section in turn. Every
 * call is unconditional, so each section's fields print once, in source order, whatever counts or
 * offsets the record holds.
 */
package com.midadex.lang.smf.recordType70;

import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.enumeration.EbcdicDataType;
import com.midadex.framework.smf.SmfEbcdicExtraction;
import com.midadex.framework.utilities.array.ILargeByteArray;
import com.midadex.lang.smf.SmfHandlerBase;
import com.midadex.lang.smf.SubSectionReturn;
import com.midadex.lang.smf.SubTypeHandler;

import java.io.PrintWriter;

/**
 * Handler for record type 70 that declares no fields of its own; process works only through
 * ebcdicExtraction and logger, which it inherits.
 */
public class RecordType70 extends SmfHandlerBase {

	/**
	 * All eight arguments, from the output writer to the logger, go to SmfHandlerBase unchanged
	 * and in the same order; nothing is checked or stored here.
	 */
	public RecordType70(final PrintWriter pw, final ILargeByteArray fc,
			final int offset, final int repeatCount, final int size,
			final SubTypeHandler voSubTypeHandler,
			final SmfEbcdicExtraction voEbcdicExtraction,
			final LocalLogger voLogger) {
		// The argument order must match the SmfHandlerBase constructor, because offset,
		// repeatCount and size are all int and a swap among them would still compile.
		super(pw, fc, offset, repeatCount, size, voSubTypeHandler,
				voEbcdicExtraction, voLogger);
	}

	/**
	 * Each call passes only an offset and a length, never a base position, so the offsets below
	 * are the only placement information process supplies; ebcdicExtraction decides where they
	 * land. Output order follows call order, so moving a call moves its line in the listing.
	 */
	@Override
	public SubSectionReturn process(int position) {
		// Header fields run back to back: each offset is the previous offset plus the previous
		// length, e.g. 0x00 + 2 = 0x02 and 0x02 + 2 = 0x04. Keep that chain intact when inserting
		// a field.
		ebcdicExtraction
				.println(
						0x00,
						0x02,
						"\tRecord length",
						EbcdicDataType.BINARY, logger);
		// Together with the length at 0x00, these 2 bytes make up the 4-byte descriptor that later
		// labels call the RDW.
		ebcdicExtraction
				.println(
						0x02,
						0x02,
						"\tSegment descriptor (see record length field).\t",
						EbcdicDataType.BINARY, logger);
		// One byte printed as a single BINARY value; the bit meanings appear only in the label
		// text, and no individual bit is split out.
		ebcdicExtraction
				.println(
						0x04,
						0x01,
						"\tSystem indicator: Bit Meaning When Set 0 New record format 1 Subtypes used 2 Reserved",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(0x05, 0x01, "\tRecord type 70 (X'46').\t",
						EbcdicDataType.BINARY, logger);
		// Hundredths of a second since midnight fit easily in 4 bytes: one hour reads 360000 and a
		// full day 8640000.
		ebcdicExtraction
				.println(
						0x06,
						0x04,
						"\tTime since midnight, in hundredths of a second, that the record was moved into the SMF buffer.\t",
						EbcdicDataType.BINARY, logger);
		// PACKED over 4 bytes gives eight nibbles, the last being the sign F, which is why a
		// 0cyydddF value needs exactly length 0x04.
		ebcdicExtraction
				.println(0x0A, 0x04,
						"\tDate when the record was moved into the SMF buffer, in the form 0cyydddF",
						EbcdicDataType.PACKED, logger);
		// System and subsystem identifiers are 4 EBCDIC characters each, at 0x0E and 0x12,
		// rendered as text rather than as numbers.
		ebcdicExtraction
				.println(0x0E,
						0x04,
						"\tSystem identification (from the SMFPRMxx SID parameter).\t",
						EbcdicDataType.EBCDIC, logger);
		ebcdicExtraction
				.println(0x12, 0x04,
						"\tSubsystem identification (\ufffdRMF').\t",
						EbcdicDataType.EBCDIC, logger);
		// The subtype at 0x16 is printed but does not choose which fields follow; every subtype
		// gets the same sections listed.
		ebcdicExtraction.println(0x16, 0x02, "\tRecord subtype.\t",
				EbcdicDataType.BINARY, logger);
		// The ten triplets below are printed whatever this count says.
		ebcdicExtraction.println(0x18, 0x02,
				"\tNumber of triplets in this record",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(0x1A, 0x02, "\tReserved.\t",
				EbcdicDataType.BINARY, logger);
		// Each triplet is 4 + 2 + 2 = 8 bytes: offset, length, count. Ten of them start at 0x1C,
		// 0x24, 0x2C and so on up to 0x64, so the header ends at 0x64 + 8 = 0x6C.
		ebcdicExtraction
				.println(0x1C, 0x04,
						"\tOffset to RMF product section from the RDW.\t",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(0x20, 0x02,
				"\tLength of RMF product section.\t",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(0x22, 0x02,
				"\tNumber of RMF product sections.\t",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(0x24, 0x04,
				"\tOffset to CPU control section from RDW.\t",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(0x28, 0x02,
				"\tLength of CPU control section.\t",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(0x2A, 0x02,
				"\tNumber of CPU control section.\t",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(0x2C, 0x04,
				"\tOffset to CPU data section from RDW.\t",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(0x30, 0x02,
				"\tLength of CPU data section.\t",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(0x32, 0x02,
						"\tNumber of CPU data sections in this record.\t",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(0x34, 0x04,
						"\tOffset to ASID data section from RDW.\t",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(0x38, 0x02,
				"\tLength of ASID data section.\t",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(0x3A, 0x02,
				"\tNumber of ASID data sections.\t",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(0x3C, 0x04,
						"\tOffset to PR/SM partition data section from RDW.\t",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(0x40, 0x02,
						"\tLength of PR/SM partition data section.\t",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(0x42, 0x02,
						"\tNumber of PR/SM partition data sections.\t",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(
						0x44,
						0x04,
						"\tOffset to PR/SM logical processor data section from RDW.\t",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(0x48, 0x02,
						"\tLength of PR/SM logical processor data section.\t",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(
						0x4A,
						0x02,
						"\tNumber of PR/SM logical processor data sections.\t",
						EbcdicDataType.BINARY, logger);
		// From here the labels no longer say "from RDW", but each triplet keeps the same 8-byte
		// shape.
		ebcdicExtraction
				.println(0x4C, 0x04,
						"\tOffset to CPU-identification name sections.\t",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(0x50, 0x02,
						"\tLength of CPU-identification name section.\t",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(
						0x52,
						0x02,
						"\tNumber of CPU-identification name sections.\t",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(
						0x54,
						0x04,
						"\tOffset to cryptographic coprocessor data section.\t",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(
						0x58,
						0x02,
						"\tLength of cryptographic coprocessor data section.\t",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(
						0x5A,
						0x02,
						"\tNumber of cryptographic coprocessor data sections.\t",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(
						0x5C,
						0x04,
						"\tOffset to cryptographic accelerator data section.\t",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(
						0x60,
						0x02,
						"\tLength of cryptographic accelerator data section.\t",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(
						0x62,
						0x02,
						"\tNumber of cryptographic accelerator data sections.\t",
						EbcdicDataType.BINARY, logger);
		// This is the tenth triplet; its count at 0x6A is printed but does not make the ICSF
		// section print more than once.
		ebcdicExtraction
				.println(
						0x64,
						0x04,
						"\tOffset to ICSF Services Data Section.\t",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(
						0x68,
						0x02,
						"\tLength of ICSF Services Data Section.\t",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(
						0x6A,
						0x02,
						"\tNumber of ICSF Services Data Sections.\t",
						EbcdicDataType.BINARY, logger);
		// Offsets restart at 0x00. From here the fields belong to the RMF product section that the
		// triplet at 0x1C points to. The version number is 2 packed bytes: three digits and a sign
		// nibble.
		ebcdicExtraction
				.println(0x00, 0x02, "\tRMF version number.\u00a0\t",
						EbcdicDataType.PACKED, logger);
		// The product name spans 8 EBCDIC bytes and ends at 0x0A, where the interval start time
		// begins.
		ebcdicExtraction.println(0x02, 0x08,
				"\tProduct name (\ufffdRMF').\u00a0\t",
				EbcdicDataType.EBCDIC, logger);
		// For packed 0hhmmssF, the time 13:05:30 is stored as bytes 01 30 53 0F: a leading 0
		// nibble, six digits, then the sign.
		ebcdicExtraction
				.println(
						0x0A,
						0x04,
						"\tTime that the RMF measurement interval started, in the form 0hhmmssF, where hh is the hours, mm is the minutes, ss is the seconds, and F is the sign.\u00a0\t",
						EbcdicDataType.PACKED, logger);
		ebcdicExtraction.println(0x0E, 0x04,
				"\tDate when the RMF measurement interval started, in the form 0cyydddF",
				EbcdicDataType.PACKED, logger);
		// For packed mmsstttF, a 15-minute interval is stored as 15 00 00 0F: mm=15, ss=00,
		// ttt=000, then the sign.
		ebcdicExtraction
				.println(
						0x12,
						0x04,
						"\tDuration of the RMF measurement interval, in the form mmsstttF where mm is the minutes, ss is the seconds, ttt is the milliseconds, and F is the sign",
						EbcdicDataType.PACKED, logger);
		ebcdicExtraction.println(0x16, 0x02, "\tReserved.\u00a0\t",
				EbcdicDataType.BINARY, logger);
		// The 4-byte sample count sits between two 2-byte reserved fields, at 0x16 and 0x1C.
		ebcdicExtraction.println(0x18, 0x04, "\tNumber of RMF samples.\u00a0\t",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(0x1c, 0x02, "\tReserved.\u00a0\t",
				EbcdicDataType.BINARY, logger);
		// Two-byte flag word printed as one BINARY value; its bits 0 to 15 are described only in
		// the label.
		ebcdicExtraction
				.println(
						0x1e,
						0x02,
						"\tFlags Bit Meaning When Set 0 Reserved 1 Samples have been skipped 2 Record was written by RMF Monitor III 3 Interval was synchronized with SMF 4-15 Reserved.\u00a0\t",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(0x20, 0x04, "\tReserved.\u00a0\t",
				EbcdicDataType.BINARY, logger);
		// For packed 000ttttF, a 1000 ms cycle is stored as 00 01 00 0F.
		ebcdicExtraction
				.println(
						0x24,
						0x04,
						"\tSampling cycle length, in the form 000ttttF, where tttt is the milliseconds and F is the sign (taken from CYCLE option)",
						EbcdicDataType.PACKED, logger);
		// Eight EBCDIC characters, from 0x28 up to 0x30.
		ebcdicExtraction
				.println(
						0x28,
						0x08,
						"\tMVS software level (consists of an acronym and the version, release, and modification level - ZVvvrrmm).\u00a0\t",
						EbcdicDataType.EBCDIC, logger);
		// The processor-complex type is one byte at 0x30 and the next field starts at 0x32, so no
		// call prints byte 0x31.
		ebcdicExtraction
				.println(
						0x30,
						0x01,
						"\tIndicates the type of processor complex on which data measurements were taken",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(
						0x32,
						0x01,
						"\tPR/SM partition number of the partition that wrote this record.\u00a0\t",
						EbcdicDataType.BINARY, logger);
		// One byte, so the change number ranges from 0x00 to 0xFF.
		ebcdicExtraction
				.println(
						0x33,
						0x01,
						"\tSMF record level change number (X'5D' for z/OS V1R13 RMF)",
						EbcdicDataType.BINARY, logger);
		// This token uses the CHAR data type over 8 bytes, unlike the EBCDIC text fields around
		// it.
		ebcdicExtraction.println(0x34, 0x08, "\tInterval expiration time token",
				EbcdicDataType.CHAR, logger);
		// In STCK format, bit 51 is one microsecond, so the 8-byte value divided by 0x1000 gives
		// microseconds; 0x1000 itself is 1 microsecond.
		ebcdicExtraction.println(0x3c, 0x08,
				"\tOffset GMT to local time (STCK format).\u00a0\t",
				EbcdicDataType.BINARY, logger);
		// The label makes this offset relative to the product section. The reassembly area it
		// points to is the next group printed.
		ebcdicExtraction.println(0x44, 0x04,
				"\tOffset to reassembly area relative to start of RMF product section.\u00a0\t",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(0x48, 0x02, "\tLength of reassembly area",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(0x4A, 0x02, "\tReassembly area indicator",
				EbcdicDataType.BINARY, logger);
		// Interval length and SYNC value are 2-byte binary seconds, so each can be at most 65535.
		ebcdicExtraction
				.println(0x4c, 0x02,
						"\tOriginal interval length as defined in the session or by SMF (in seconds).\u00a0\t",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(0x4e, 0x02,
				"\tSYNC value in seconds.\u00a0\t", EbcdicDataType.BINARY,
				logger);
		ebcdicExtraction.println(0x50, 0x08,
				"\tProjected gathering interval end (STCK format) GMT time.\u00a0\t",
				EbcdicDataType.BINARY, logger);
		// The sysplex and system names are 8-byte EBCDIC fields back to back at 0x58 and 0x60,
		// which closes the product section at 0x68.
		ebcdicExtraction.println(0x58, 0x08,
				"\tSysplex name as defined in parmlib member COUPLExx.\u00a0\t",
				EbcdicDataType.EBCDIC, logger);
		ebcdicExtraction
				.println(
						0x60,
						0x08,
						"\tSystem name for current system as defined in parmlib member IEASYSxx SYSNAME parameter.\t",
						EbcdicDataType.EBCDIC, logger);
		// Offsets restart at 0x00 for the reassembly area header. It is printed right after the
		// product section even when the reassembly length or indicator read zero.
		ebcdicExtraction
				.println(
						0x00,
						0x02,
						"\tTotal number of broken records built from the original large record.\t",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(0x02, 0x02, "\tSequence number of this broken record",
						EbcdicDataType.BINARY, logger);
		// This offset is relative to the start of the reassembly area header. The block it points
		// to is printed next.
		ebcdicExtraction
				.println(
						0x04,
						0x04,
						"\tOffset to first reassembly information block relative to start of reassembly area header.\t",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(0x08, 0x02,
				"\tLength of reassembly information block.\t",
				EbcdicDataType.BINARY, logger);
		// A 2-byte count that the label ties to the triplet count in the record header.
		ebcdicExtraction
				.println(
						0x0a,
						0x02,
						"\tNumber of reassembly information blocks (same value as SMF70TRN in header section).\t",
						EbcdicDataType.BINARY, logger);
		// These 4 reserved bytes end the reassembly header at 0x10.
		ebcdicExtraction.println(0x0c, 0x04, "\tReserved.\t",
				EbcdicDataType.BINARY, logger);
		// Reassembly information block: only two 2-byte fields, at 0x00 and 0x02, are printed, and
		// only once, even when the header counts several blocks.
		ebcdicExtraction.println(0x00, 0x02,
				"\tTotal number of sections in the original large record",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(
						0x02,
						0x02,
						"\tPosition of the first of one or more consecutive sections described by this block as in the original record",
						EbcdicDataType.BINARY, logger);
		// Offsets restart at 0x00 for the CPU control section, whose fields run up to 0xDC (0xDA +
		// 2).
		ebcdicExtraction.println(0x00, 0x02, "\tCPU processor family.\t",
				EbcdicDataType.EBCDIC, logger);
		ebcdicExtraction
				.println(0x02, 0x01,
						"\tCPU version number \u2013 meaning varies with model number.\u00a0\t",
						EbcdicDataType.BINARY, logger);
		// A single byte, so the processor count ranges from 0 to 255.
		ebcdicExtraction
				.println(
						0x03,
						0x01,
						"\tNumber of physical processors assigned for use by PR/SM.\u00a0\t",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(0x04, 0x01, "\tPR/SM indicator bits\u00a0\t",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(0x05, 0x01, "\tFlag\u00a0\t",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(0x06, 0x02,
				"\tDispatch accumulated interval time in milliseconds",
				EbcdicDataType.BINARY, logger);
		// This 16-byte EBCDIC field ends at 0x08 + 0x10 = 0x18, where the Diagnose sample count
		// begins.
		ebcdicExtraction.println(0x08, 0x10,
				"\tCPC model identifier.\u00a0\t", EbcdicDataType.EBCDIC,
				logger);
		ebcdicExtraction.println(0x18, 0x02,
				"\tNumber of Diagnose samples.\u00a0\t",
				EbcdicDataType.BINARY, logger);
		// The IFA count at 0x1a and the zIIP count at 0x40 are both 2-byte BINARY values.
		ebcdicExtraction
				.println(
						0x1a,
						0x02,
						"\tIFA processors online at the end of the interval.\u00a0\t",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(
						0x1c,
						0x04,
						"\tPhysical CPU adjustment factor (will be used for converting processor time to service units).\u00a0\t",
						EbcdicDataType.BINARY, logger);
		// The MSU figures at 0x20 and 0x24 are 4-byte values printed as BINARY.
		ebcdicExtraction
				.println(
						0x20,
						0x04,
						"\tProcessor capacity available to MVS image measured in MSUs (millions of service units) per hour",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(0x24, 0x04,
				"\tLong-term average of CPU service (millions of service units)\u00a0\t",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(
						0x28,
						0x08,
						"\tHypervisor date/time offset in STCK format (aka Sysplex timer offset).\u00a0\t",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(0x30, 0x10, "\tCPC physical model identifier",
				EbcdicDataType.EBCDIC, logger);
		ebcdicExtraction
				.println(
						0x40,
						0x02,
						"\tNumber of zIIPs online at the end of the interval.\u00a0\t",
						EbcdicDataType.BINARY, logger);
		// Eight bytes at 0x42, followed by the 4-byte plant code at 0x4a and the 16-byte sequence
		// code at 0x4E, which ends at 0x5E.
		ebcdicExtraction
				.println(
						0x42,
						0x08,
						"\tTime in STCK format when the partition that wrote this record has joined or left a capacity group (last change of group name)",
						EbcdicDataType.EBCDIC, logger);
		ebcdicExtraction
				.println(0x4a, 0x04,
						"\tEBCDIC plant code that identifies the plant of manufacture for the configuration",
						EbcdicDataType.EBCDIC, logger);
		ebcdicExtraction.println(0x4E, 0x10, "\tEBCDIC sequence code of the configuration",
				EbcdicDataType.EBCDIC, logger);

		// One byte each at 0x5e and 0x5f bring the layout back to a 4-byte boundary at 0x60 for
		// the blocked-workload counters.
		ebcdicExtraction.println(0x5e, 0x01, "\tHiperDispatch information",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(0x5f, 0x01, "\tReserved.\u00a0\t",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(0x60, 0x04,
						"\tAccumulated number of blocked dispatchable units per second that may get promoted in their dispatch priority",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(
						0x64,
						0x04,
						"\tNumber of blocked dispatchable units being promoted during the interval.\u00a0\t",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(0x68, 0x04,
						"\tAccumulated number of address spaces and enclaves being blocked during the interval",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(
						0x6c,
						0x04,
						"\tMaximum number of address spaces and enclaves found being blocked during the interval.\u00a0\t",
						EbcdicDataType.BINARY, logger);
		// The value is in thousandths, so 5 stands for 0.5% of CPU capacity.
		ebcdicExtraction
				.println(
						0x70,
						0x02,
						"\t1/1000s of the CPU capacity for promote slices (OPT parameter BLWLTRPCT).\u00a0\t",
						EbcdicDataType.BINARY, logger);

		ebcdicExtraction.println(0x72, 0x02, "\tSwapped-in starvation threshold",
				EbcdicDataType.BINARY, logger);

		// Two 16-byte model identifiers at 0x74 and 0x84 follow the shape of the one at 0x08:
		// permanent capacity first, then temporary capacity, ending at 0x94.
		ebcdicExtraction
				.println(
						0x74,
						0x10,
						"\tCPC model identifier indicating the permanent capacity of the CPC, without the temporarily increased capacity and the temporarily available replacement capacity",
						EbcdicDataType.EBCDIC, logger);

		ebcdicExtraction
				.println(
						0x84,
						0x10,
						"\tCPC model identifier indicating the temporary capacity of the CPC, which is the total of permanent capacity and temporarily increased capacity, without the temporarily available replacement capacity",
						EbcdicDataType.EBCDIC, logger);

		// Three 4-byte ratings at 0x94, 0x98 and 0x9c, one for each model identifier named in its
		// label.
		ebcdicExtraction
				.println(
						0x94,
						0x04,
						"\tCPC model capacity rating associated with the model as identified by SMF70MDL",
						EbcdicDataType.BINARY, logger);

		ebcdicExtraction
				.println(
						0x98,
						0x04,
						"\tCPC permanent model capacity rating associated with the model as identified by SMF70MPC",
						EbcdicDataType.BINARY, logger);

		ebcdicExtraction
				.println(
						0x9c,
						0x04,
						"\tCPC temporary model capacity rating associated with the model as identified by SMF70MTC",
						EbcdicDataType.BINARY, logger);

		// ZEP fields 1 to 4 have lengths 4, 8, 8 and 8, so they run from 0xa0 to 0xbc (0xa0 + 4 +
		// 8 + 8 + 8).
		ebcdicExtraction.println(0xa0, 0x04, "\tZEP field 1.\u00a0\t",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(0xa4, 0x08, "\tZEP field 2.\u00a0\t",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(0xac, 0x08, "\tZEP field 3.\u00a0\t",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(0xb4, 0x08, "\tZEP field 4.\u00a0\t",
				EbcdicDataType.BINARY, logger);
		// The zIIP factor takes 4 bytes at 0xbc, right after ZEP field 4 ends.
		ebcdicExtraction.println(0xbc, 0x04, "\tNormalization factor for zIIP",
				EbcdicDataType.BINARY, logger);

		ebcdicExtraction.println(0xc0, 0x04,
				"\tLong-term average of CPU service in millions of service units which would be allowed by the limit of the capacity group but is not used by its mmbers",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(0xc4, 0x08, "\tZEP field 5.\t",
				EbcdicDataType.BINARY, logger);

		// Three nominal ratings in MSU/hour, each 4 bytes, at 0xcc, 0xd0 and 0xd4.
		ebcdicExtraction.println(0xcc, 0x04,
				"\tNominal model-capacity rating in MSU/hour",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(0xd0, 0x04,
				"\tNominal permanent model-capacity rating in MSU/hour",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(0xd4, 0x04,
						"\tNominal temporary model-capacity rating in MSU/hour",
						EbcdicDataType.BINARY, logger);
		// Two 1-byte indicators and 2 reserved bytes finish the CPU control section at 0xdc.
		ebcdicExtraction.println(0xd8, 0x01,
				"\tCapacity-adjustment indication", EbcdicDataType.BINARY,
				logger);
		ebcdicExtraction.println(0xd9, 0x01, "\tCapacity-change reason",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(0xda, 0x02, "\tReserved.\t",
				EbcdicDataType.BINARY, logger);
		// Offsets restart at 0x00 for the CPU data section. With bit 51 as one microsecond, a
		// right shift of 12 bits gives microseconds, so 0x3000 is 3 microseconds.
		ebcdicExtraction.println(0x00, 0x08,
				"\tCPU wait time, where bit 51 = 1 microsecond",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(0x08, 0x02, "\tCPU identification\t",
				EbcdicDataType.BINARY, logger);
		// The value prints as one byte; only the label text spells out the individual bits.
		ebcdicExtraction
				.println(
						0x0a,
						0x01,
						"\tConfiguration activity indicator Bit Meaning When Set 0-3 Reserved 4 Data available for complete interval 5 CPU reconfigured during post processor duration interval 6 CPU reconfigured during the measurement interval (data for this CPU is incorrect) 7 CPU online at end of interval.\t",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(0x0b, 0x01, "\tReserved.\t",
				EbcdicDataType.BINARY, logger);
		// Three bytes carry the six hexadecimal digits, two per byte, printed with the CHAR type.
		ebcdicExtraction.println(0x0c, 0x03,
				"\tCPU serial number (6 hexadecimal digits).\t",
				EbcdicDataType.CHAR, logger);
		ebcdicExtraction.println(0x0f, 0x01, "\tCPU type", EbcdicDataType.BINARY,
				logger);
		// The I/O SLIH count and the TPI count are 4-byte counters at 0x10 and 0x14.
		ebcdicExtraction
				.println(
						0x10,
						0x04,
						"\tNumber of entries to the I/O SLIH; number of I/O interruptions that this processor handled by entry into the I/O interrupt handler.\t",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(
						0x14,
						0x04,
						"\tNumber of TPI (test pending interrupt) with CC=1; number of I/O interruptions that this processor handled from issuing the TPI instruction.\t",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(
						0x18,
						0x04,
						"\tNumber of samples when the vector bit in the PSA image was on, which is used to determine the percentage of time vector affinity was on.\t",
						EbcdicDataType.BINARY, logger);
		// One configuration byte at 0x1c, then 3 reserved bytes, bring the next offset to 0x20.
		ebcdicExtraction
				.println(0x1c, 0x01,
						"\tVector configuration Bit Meaning When Set 0 Vector was online 1-7 Reserved.\t",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(0x1d, 0x03, "\tReserved.\t",
				EbcdicDataType.BINARY, logger);
		// Parked time uses the same bit-51 microsecond scale as the wait time at 0x00.
		ebcdicExtraction.println(0x20, 0x08,
				"\tCPU parked time, where bit 51 = 1 microsecond.\t",
				EbcdicDataType.BINARY, logger);
		// Five 8-byte counters from 0x28 to 0x50 close this section: TCB, SRB, I/O, SIGP and wait
		// dispatch counts.
		ebcdicExtraction
				.println(0x28, 0x08,
						"\tNumber of TCB dispatches for this CPU.\t",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(0x30, 0x08,
						"\tNumber of SRB dispatches for this CPU.\t",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(0x38, 0x08,
				"\tNumber of I/Os for this CPU.\t",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(0x40, 0x08,
				"\tTotal number of SIGPs done by this CPU.\t",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(0x48, 0x08,
						"\tWait dispatch count for this CPU.\t",
						EbcdicDataType.BINARY, logger);
		// Offsets restart at 0x00 for the cryptographic coprocessor section. The 1-byte index and
		// type fields plus 6 reserved bytes place the first 8-byte value at 0x08.
		ebcdicExtraction.println(0x00, 0x01, "\tCrypto processor index.\t",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(0x01, 0x01, "\tCrypto processor type.\t",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(0x02, 0x06, "\tReserved.\t",
				EbcdicDataType.BINARY, logger);

		// FLOATING marks the 8-byte values in this section, while the index, type and reserved
		// bytes stay BINARY.
		ebcdicExtraction
				.println(0x08, 0x08,
						"\tScaling factor for this cryptographic coprocessor",
						EbcdicDataType.FLOATING, logger);

		// The execution time and the operation count both use FLOATING, even though a count is a
		// whole number.
		ebcdicExtraction
				.println(
						0x10,
						0x08,
						"\tExecution time of all operations on the specified cryptographic coprocessor.\t",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						0x18,
						0x08,
						"\tNumber of all operations on the specified cryptographic coprocessor.\t",
						EbcdicDataType.FLOATING, logger);

		// Eight reserved bytes at 0x20 separate the operation count from the RSA key-generation
		// count at 0x28, so the section ends at 0x30.
		ebcdicExtraction.println(0x20, 0x08, "\tReserved.\t",
				EbcdicDataType.BINARY, logger);

		ebcdicExtraction.println(
				0x28,
				0x08,
				"\tNumber of all RSA-key-generation operations.\t",
				EbcdicDataType.FLOATING, logger);
		// Offsets restart at 0x00 for the cryptographic accelerator section; its index and type
		// bytes repeat the coprocessor layout.
		ebcdicExtraction.println(0x00, 0x01, "\tCrypto processor index.\u00a0\t",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(0x01, 0x01, "\tCrypto processor type.\u00a0\u00a0\t",
				EbcdicDataType.BINARY, logger);
		// The validity mask is one byte at 0x02 and the engine count starts at 0x04, so no call
		// prints byte 0x03.
		ebcdicExtraction.println(0x02, 0x01, "\tValidity bit mask",
				EbcdicDataType.BINARY, logger);
		// The engine count is 4-byte BINARY, unlike the FLOATING values that follow from 0x08.
		ebcdicExtraction.println(
				0x04,
				0x04,
				"\tNumber of engines on the Crypto accelerator card",
				EbcdicDataType.BINARY, logger);
		// After the scaling factor, each format has a time then a count, 8 bytes each: 1024-bit ME
		// at 0x10/0x18, 2048-bit ME at 0x20/0x28, 1024-bit CRT at 0x30/0x38 and 2048-bit CRT at
		// 0x40/0x48.
		ebcdicExtraction
				.println(0x08, 0x08,
						"\tScaling factor for this cryptographic accelerator",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						0x10,
						0x08,
						"\tExecution time for all operations in 1024-bit-ME format.\t",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						0x18,
						0x08,
						"\tNumber of all operations in 1024-bit-ME format.\t",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						0x20,
						0x08,
						"\tExecution time for all operations in 2048-bit-ME format.\t",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						0x28,
						0x08,
						"\tNumber of all operations in 2048-bit-ME format.\t",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						0x30,
						0x08,
						"\tExecution time for all operations in 1024-bit-CRT format.\t",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						0x38,
						0x08,
						"\tNumber of all operations in 1024-bit-CRT format.\t",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						0x40,
						0x08,
						"\tExecution time for all operations in 2048-bit-CRT format.\t",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						0x48,
						0x08,
						"\tNumber of all operations in 2048-bit-CRT format.\u00a0\t",
						EbcdicDataType.FLOATING, logger);
		// The next offset is 0x150. After the field ending at 0x50 (0x48 + 8), bytes up to 0x14F
		// produce no line, and the 4096-bit pairs run from 0x150 to 0x170.
		ebcdicExtraction
				.println(
						0x150,
						0x08,
						"\tExecution time for all operations in 4096-bit ME-format.\t",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						0x158,
						0x08,
						"\tNumber of all operations in 4096-bit ME-format.\t",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						0x160,
						0x08,
						"\tExecution time for all operations in 4096-bit CRT-format.\t",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						0x168,
						0x08,
						"\tNumber of all operations in 4096-bit CRT-format.\t",
						EbcdicDataType.FLOATING, logger);
		// Offsets restart at 0x00 for the ICSF services section. Its counters come in threes of 8
		// bytes (calls, bytes, instructions), so each group spans 0x18; single DES encipher runs
		// from 0x00 to 0x18.
		ebcdicExtraction
				.println(
						0x00,
						0x08,
						"\tSingle DES: Number of calls to encipher the data.\t",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						0x08,
						0x08,
						"\tSingle DES: Number of bytes of data enciphered.\t",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						0x10,
						0x08,
						"\tSingle DES: Number of instructions used to encipher the data.\t",
						EbcdicDataType.FLOATING, logger);
		// Triple DES encipher follows at 0x18, then the decipher groups at 0x30 and 0x48, each
		// 0x18 after the last.
		ebcdicExtraction
				.println(
						0x18,
						0x08,
						"\tTriple DES: Number of calls to encipher the data.\t",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						0x20,
						0x08,
						"\tTriple DES: Number of bytes of data enciphered.\t",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						0x28,
						0x08,
						"\tTriple DES: Number of instructions used to encipher the data.\t",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						0x30,
						0x08,
						"\tSingle DES: Number of calls to decipher the data.\t",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						0x38,
						0x08,
						"\tSingle DES: Number of bytes of data deciphered.\t",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						0x40,
						0x08,
						"\tSingle DES: Number of instructions used to decipher the data.\t",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						0x48,
						0x08,
						"\tTriple DES: Number of calls to decipher the data.\t",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						0x50,
						0x08,
						"\tTriple DES: Number of bytes of data deciphered.\t",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						0x58,
						0x08,
						"\tTriple DES: Number of instructions used to decipher the data.\t",
						EbcdicDataType.FLOATING, logger);
		// The MAC generate, MAC verify and hash groups use the same three-counter shape at 0x60,
		// 0x78 and 0x90.
		ebcdicExtraction
				.println(
						0x60,
						0x08,
						"\tNumber of calls to generate the message authentication code (MAC).\t",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						0x68,
						0x08,
						"\tNumber of bytes of data for which the MAC was generated.\t",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						0x70,
						0x08,
						"\tNumber of PCMF instructions used to generate the MAC.\t",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						0x78,
						0x08,
						"\tNumber of calls to verify the MAC.\t",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						0x80,
						0x08,
						"\tNumber of bytes of data for which the MAC was verified.\t",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						0x88,
						0x08,
						"\tNumber of PCMF instructions used to verify the MAC.\t",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						0x90,
						0x08,
						"\tNumber of calls to hash the data.\t",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						0x98,
						0x08,
						"\tNumber of bytes of data which was hashed.\t",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						0xa0,
						0x08,
						"\tNumber of PCMF instructions used to hash the data.\t",
						EbcdicDataType.FLOATING, logger);
		// PIN translate and PIN verify are single 8-byte counts at 0xa8 and 0xb0, which breaks the
		// three-counter pattern.
		ebcdicExtraction
				.println(
						0xa8,
						0x08,
						"\tNumber of calls to translate the PIN.\t",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						0xb0,
						0x08,
						"\tNumber of calls to verify the PIN.\t",
						EbcdicDataType.FLOATING, logger);
		// The SHA-2 groups follow at 0xb8 and 0xd0, each made of three 8-byte counters, ending at
		// 0xe8.
		ebcdicExtraction
				.println(
						0xb8,
						0x08,
						"\tFor SHA-224 and SHA-256 hashing: Number of calls to hash the data.\t",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						0xc0,
						0x08,
						"\tFor SHA-224 and SHA-256 hashing: Number of bytes of data which was hashed.\t",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						0xc8,
						0x08,
						"\tFor SHA-224 and SHA-256 hashing: Number of PCMF instructions used to hash the data.\t",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						0xd0,
						0x08,
						"\tFor SHA-384 and SHA-512 hashing: Number of calls to hash the data.\t",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						0xd8,
						0x08,
						"\tFor SHA-384 and SHA-512 hashing: Number of bytes of data which was hashed.\t",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						0xe0,
						0x08,
						"\tFor SHA-384 and SHA-512 hashing: Number of PCMF instructions used to hash the data.\u00a0\t",
						EbcdicDataType.FLOATING, logger);
		// This 4-byte level field shifts what follows off the 8-byte grid, so the AES counters
		// start at 0xec, 0xf4, 0xfc and so on.
		ebcdicExtraction.println(0xE8, 0x04, "\tICSF data level.\t",
				EbcdicDataType.BINARY, logger);

		// AES encipher and AES decipher each get three 8-byte counters, running from 0xec to 0x11c
		// (0x114 + 8).
		ebcdicExtraction
				.println(
						0xec,
						0x08,
						"\tNumber of AES encipher calls sent to a coprocessor.\t",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						0xf4,
						0x08,
						"\tNumber of bytes processed by the AES encipher services handled by a coprocessor.\t",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						0xfc,
						0x08,
						"\tNumber of operations required to complete the AES encipher service calls to a coprocessor.\t",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						0x104,
						0x08,
						"\tNumber of AES decipher calls sent to a coprocessor.\t",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						0x10c,
						0x08,
						"\tNumber of bytes processed by the AES decipher services handled by a coprocessor.\t",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						0x114,
						0x08,
						"\tNumber of operations required to complete the AES decipher service calls to a coprocessor.\u00a0\t",
						EbcdicDataType.FLOATING, logger);
		// No SubSectionReturn is built, so every caller receives null from this handler.
		return null;
	}

}
