/*
 * Describes, field by field, the byte layout of an SMF type 72 record (the type named in the label
 * at offset 5) to the shared extraction object. The constructor only forwards its arguments to
 * SmfHandlerBase. process then makes one straight run of calls, one per field, each giving an
 * offset, a length in bytes, a label, an EbcdicDataType and the logger. The header and triplet
 * offsets are counted from the start of the RDW. Later groups restart at zero, so their offsets
 * are relative to the start of their own section. The calls follow the order of the record:
 * header, triplets, RMF product section, reassembly area, then the workload manager sections.
 */
package com.midadex.lang.smf.recordType72;

import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.enumeration.EbcdicDataType;
import com.midadex.framework.smf.SmfEbcdicExtraction;
import com.midadex.framework.utilities.array.ILargeByteArray;
import com.midadex.lang.smf.SmfHandlerBase;
import com.midadex.lang.smf.SubSectionReturn;
import com.midadex.lang.smf.SubTypeHandler;

import java.io.PrintWriter;

/**
 * Declares no fields of its own. The ebcdicExtraction and logger objects that process calls are
 * inherited from SmfHandlerBase and reach it only through the constructor.
 */
public class RecordType72SubType3 extends SmfHandlerBase {

	/**
	 * Takes the output writer, the record bytes, the type, repeat and what values, the subtype
	 * handler, the extraction object and the logger, and stores none of them locally, so any
	 * change to how they are kept belongs in the base class.
	 */
	public RecordType72SubType3(PrintWriter iebcdicT, ILargeByteArray ifchannel, int ithisType, int irepeat, int iwhat, SubTypeHandler imapoffset, SmfEbcdicExtraction iebcdicExtraction, LocalLogger ilogger ) {
		   // The arguments must follow the base constructor's parameter order exactly. ithisType,
		   // irepeat and iwhat are all int, so swapping two of them would still compile.
		   super(iebcdicT,ifchannel,ithisType, irepeat,iwhat,imapoffset , iebcdicExtraction, ilogger);

	   }
	/**
	 * There is no branch or loop, so the order of the calls below is the order in which field
	 * descriptions reach the extraction object. Every offset and length is a fixed literal rather
	 * than a value computed from the triplets in the record.
	 */
	@Override
	public  SubSectionReturn process(int ioff) {
		// The header offsets are contiguous: 0+2 gives 2, 2+2 gives 4, 4+1 gives 5, and 5+1 gives
		// 6, so each field starts where the previous one ends. The first two 2-byte fields
		// together form the 4-byte record descriptor word.
		ebcdicExtraction.println(    0,    2, "Record length. This field and the next field (total of four bytes) form the RDW (record descriptor word). See ".concat("\uFFFDStandard SMF Record Header".concat("\uFFFD on page 13-1 for a detailed description")),EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(    2,    2, "Segment descriptor (see record length field)",EbcdicDataType.BINARY,logger);
    	// A 1-byte indicator field followed by the 1-byte type at 5. The header is tightly packed,
    	// so changing one length here means shifting every later header offset.
    	ebcdicExtraction.println(    4,    1, "System indicator:".concat("\u00A0\u00A0").concat("\t "),EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(    5,    1, "Record type 72(X'48')",EbcdicDataType.BINARY,logger);
    	// A 4-byte binary count of hundredths of a second. A whole day is 8,640,000 hundredths,
    	// well inside the 4-byte range.
    	ebcdicExtraction.println(    6,    4, "Time since midnight, in hundredths of a second, that the record was moved into the SMF buffer",EbcdicDataType.BINARY,logger);
    	// Read as packed decimal. In the form 0cyydddF each character is one 4-bit nibble, so four
    	// bytes hold the leading zero, the century digit, two year digits, three day-of-year
    	// digits and the sign nibble F.
    	ebcdicExtraction.println(   10,    4, "Date when the record was moved into the SMF buffer, in the form 0cyydddF. See ".concat("\uFFFDStandard SMF Record Header".concat("\uFFFD on page 13-1 for a detailed description")),EbcdicDataType.PACKED,logger);
    	// System and subsystem identifiers are 4-byte EBCDIC character fields at 14 and 18, ending
    	// at 22.
    	ebcdicExtraction.println(   14,    4, "System identification (from the SMFPRMxx SID parameter)",EbcdicDataType.EBCDIC,logger);
    	ebcdicExtraction.println(   18,    4, "Subsystem identification (".concat("\uFFFDRMF')"),EbcdicDataType.EBCDIC,logger);
    	// The subtype is only described here, not compared with anything, so this handler does not
    	// itself check that the record matches the layout it lays out.
    	ebcdicExtraction.println(   22,    2, "Record subtype",EbcdicDataType.BINARY,logger);
    	// The triplet count comes just before the 2 reserved bytes at 26. The triplet table starts
    	// at 28, so the fixed header covers bytes 0 through 27.
    	ebcdicExtraction.println(   24,    2, "Number of triplets in this record. A triplet is a set of three SMF fields (offset/length/number values) that defines a section of the record. The offset is the offset from the RDW",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   26,    2, "Reserved",EbcdicDataType.BINARY,logger);
    	// Each triplet is 8 bytes: a 4-byte offset, a 2-byte length and a 2-byte count. The
    	// triplets here start at 28, 36, 44, 52, 60, 68, 76 and 84, and the last one ends at byte
    	// 91. A section run covers offset through offset + length × count − 1; for example, offset
    	// 200, length 256 and count 2 span bytes 200 through 711.
    	ebcdicExtraction.println(   28,    4, "Offset to RMF product section from RDW",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   32,    2, "Length of RMF product section",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   34,    2, "Number of RMF product sections.".concat("\u00A0").concat("\t "),EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   36,    4, "Offset to workload manager control section",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   40,    2, "Length of workload manager control section",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   42,    2, "Number of workload manager control sections",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   44,    4, "Offset to service class served data section",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   48,    2, "Length of service class served data section",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   50,    2, "Number of service class served data sections",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   52,    4, "Offset to resource group data section",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   56,    2, "Length of resource group data section",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   58,    2, "Number of resource group data sections",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   60,    4, "Offset to service/report class period data section",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   64,    2, "Length of service/report class period data section",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   66,    2, "Number of service/report class period data sections" ,EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   68,    4, "Offset to response time distribution data section",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   72,    2, "Length of response time distribution data section",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   74,    2, "Number of response time distribution data sections",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   76,    4, "Offset to work/resource manager state section",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   80,    2, "Length of work/resource manager state section",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   82,    2, "Number of work/resource manager state sections.".concat("\u00A0").concat("\t "),EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   84,    4, "Offset to resource delay type names sections",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   88,    2, "Length of resource delay type names sections",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   90,    2, "Number of resource delay type names sections",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   36,    4, "Offset to service class period data section",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   40,    2, "Length of service class period data section",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   42,    2, "Number of service class period data sections",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   44,    4, "Offset to swap reason data section",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   48,    2, "Length of swap reason data section",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   50,    2, "Number of swap reason data sections\t ",EbcdicDataType.BINARY,logger);
    	// Offsets restart at zero here for the RMF product section, so a field's position in the
    	// record is the section offset from its triplet plus the value passed. If the offset read
    	// at 28 were 92, the system name at 96 would sit at byte 188. The 2-byte packed version
    	// holds three digits and a sign nibble.
    	ebcdicExtraction.println(    0,    2, "RMF version number.".concat("\u00A0").concat("\t "),EbcdicDataType.PACKED,logger);
    	// An 8-byte EBCDIC product name, ending at 10 where the interval start time begins.
    	ebcdicExtraction.println(    2,    8, "Product name (".concat("\uFFFDRMF').".concat("\u00A0").concat("\t ")),EbcdicDataType.EBCDIC,logger);
    	// 0hhmmssF packs six time digits between a leading zero and the sign. For 09:30:15 the
    	// nibbles are 0 0 9 3 0 1 5 F, which gives the bytes X'00' X'93' X'01' X'5F'.
    	ebcdicExtraction.println(   10,    4, "Time that the RMF measurement interval started, in the form 0hhmmssF, where hh is the hours, mm is the minutes, ss is the seconds, and F is the sign.".concat("\u00A0").concat("\t ")  ,EbcdicDataType.PACKED,logger);
    	ebcdicExtraction.println(   14,    4, "Date when the RMF measurement interval started, in the form 0cyydddF. See ".concat("\uFFFDStandard SMF Record Header".concat("\uFFFD on page 13-1 for a detailed description.").concat("\u00A0").concat("\t ")),EbcdicDataType.PACKED,logger);
    	// mmsstttF holds minutes, seconds and milliseconds. Exactly 15 minutes gives the nibbles 1
    	// 5 0 0 0 0 0 F, that is the bytes X'15' X'00' X'00' X'0F'. Per the label, the interval
    	// end is the start time plus this value.
    	ebcdicExtraction.println(   18,    4, "Duration of the RMF measurement interval, in the form mmsstttF where mm is the minutes, ss is the seconds, ttt is the milliseconds, and F is the sign. (The end of the measurement interval is the sum of the recorded start time and this field.)".concat("\u00A0").concat("\t "),EbcdicDataType.PACKED,logger);
    	ebcdicExtraction.println(   22,    2, "Reserved.".concat("\u00A0").concat("\t "),EbcdicDataType.BINARY,logger);
    	// A 4-byte binary sample count, placed between the 2-byte reserved fields at 22 and 28.
    	ebcdicExtraction.println(   24,    4, "Number of RMF samples.".concat("\u00A0").concat("\t "),EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   28,    2, "Reserved.".concat("\u00A0").concat("\t "),EbcdicDataType.BINARY,logger);
    	// The 2-byte flags at 30 are passed as raw binary, with no individual bits broken out
    	// here.
    	ebcdicExtraction.println(   30,    2, "Flags".concat("\u00A0").concat("\t ")  ,EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   32,    4, "Reserved.".concat("\u00A0").concat("\t "),EbcdicDataType.BINARY,logger);
    	// The four tttt digits are milliseconds, so the label's range of 0.050 to 9.999 seconds
    	// maps to stored digits 0050 through 9999. One second gives the nibbles 0 0 0 1 0 0 0 F,
    	// that is X'00' X'01' X'00' X'0F'.
    	ebcdicExtraction.println(   36,    4, "Sampling cycle length, in the form 000ttttF, where tttt is the milliseconds and F is the sign (taken from CYCLE option). The range of values is 0.050 to 9.999 seconds.".concat("\u00A0").concat("\t ")   ,EbcdicDataType.PACKED,logger);
    	// An 8-byte EBCDIC level string at 40, ending at 48.
    	ebcdicExtraction.println(   40,    8, "MVS software level (consists of an acronym and the version, release, and modification level - ZVvvrrmm).".concat("\u00A0").concat("\t ")  ,EbcdicDataType.EBCDIC,logger);
    	ebcdicExtraction.println(   48,    1, "Indicates the type of processor complex on which data measurements were taken. Value Meaning 3 9672, zSeries 49 31 SMF73PRF 1 binary Processor flags.".concat("\u00A0").concat("\t ")  ,EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   50,    1, "PR/SM partition number of the partition that wrote this record.".concat("\u00A0").concat("\t ")  ,EbcdicDataType.BINARY,logger);
    	// A 1-byte binary level number, so it can hold values from 0 to 255.
    	ebcdicExtraction.println(   51,    1, "SMF record level change number (X'5D' for z/OS V1R13 RMF). This field enables processing of SMF record level changes in an existing release.".concat("\u00A0").concat("\t ")  ,EbcdicDataType.BINARY,logger);
    	// This is the only call in the method that uses CHAR rather than EBCDIC. The 8-byte token
    	// is described only for matching records from the same interval.
    	ebcdicExtraction.println(   52,    8, "Interval expiration time token. This token can be used to identify other than RMF records that belong to the same interval (if interval was synchronized with SMF).".concat("\u00A0").concat("\t ")   ,EbcdicDataType.CHAR ,logger);
    	// STCK is the 8-byte z/Architecture time-of-day clock format. Bit 51 counts microseconds,
    	// so one second is 4,096,000,000 units of the 64-bit value.
    	ebcdicExtraction.println(   60,    8, "Offset GMT to local time (STCK format).".concat("\u00A0").concat("\t ")  ,EbcdicDataType.BINARY,logger);
    	// This offset is counted from the start of the RMF product section, not from the RDW, and
    	// the reassembly header described further down starts there. Per the label at 74, the
    	// offset and the length at 72 mean something only when that indicator is 1.
    	ebcdicExtraction.println(   68,    4, "Offset to reassembly area relative to start of RMF product section.".concat("\u00A0").concat("\t ")  ,EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   72,    2, "Length of reassembly area. Area consists of a fixed header and a variable number of information blocks. Length depends on the record type/subtype, but is fixed for a specific type/subtype.".concat("\u00A0").concat("\t ")  ,EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   74,    2, "Reassembly area indicator. Value Meaning 0 Record is not broken. 1 Record is broken.Note: This field is used to indicate whether an SMF record is a broken record. Therefore, offset (SMF72RAO) and length (SMF72RAL) are only valid if SMF72RAN = 1. A reassembly area is only present in broken records.".concat("\u00A0").concat("\t ")  ,EbcdicDataType.BINARY,logger);
    	// The interval length and the SYNC value are 2-byte binary counts of seconds, each at most
    	// 65,535.
    	ebcdicExtraction.println(   76,    2, "Original interval length as defined in the session or by SMF (in seconds).".concat("\u00A0").concat("\t ")  ,EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   78,    2, "SYNC value in seconds.".concat("\u00A0").concat("\t ")  ,EbcdicDataType.BINARY,logger);
    	// Another 8-byte STCK value, this one in GMT, unlike the local offset at 60.
    	ebcdicExtraction.println(   80,    8, "Projected gathering interval end (STCK format) GMT time.".concat("\u00A0").concat("\t ")  ,EbcdicDataType.BINARY,logger);
    	// The 8-byte sysplex name and the system name at 96 close the product section at 96 + 8 =
    	// 104 bytes.
    	ebcdicExtraction.println(   88,    8, "Sysplex name as defined in parmlib member COUPLExx.".concat("\u00A0").concat("\t ")  ,EbcdicDataType.EBCDIC,logger);
    	ebcdicExtraction.println(   96,    8, "System name for current system as defined in parmlib member IEASYSxx SYSNAME parameter",EbcdicDataType.EBCDIC,logger);
    	// Offsets restart at zero for the reassembly area header, which spans 16 bytes and ends
    	// with the 4 reserved bytes at 12. The total count limits the sequence number that
    	// follows: with a total of 3, the valid sequence numbers are 1, 2 and 3.
    	ebcdicExtraction.println(    0,    2, "Total number of broken records built from the original large record",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(    2,    2, "Sequence number of this broken record. Every broken record built from the same large record must have a unique sequence number, it is in the range from 1 to SMF72RBR",EbcdicDataType.BINARY,logger);
    	// Counted from the start of this reassembly header, not from the product section or the
    	// RDW.
    	ebcdicExtraction.println(    4,    4, "Offset to first reassembly information block relative to start of reassembly area header",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(    8,    2, "Length of reassembly information block",EbcdicDataType.BINARY,logger);
    	// Per its label, this block count equals the triplet count at offset 24 of the header.
    	ebcdicExtraction.println(   10,    2, "Number of reassembly information blocks (same value as SMF72TRN in header section)",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   12,    4, "Reserved",EbcdicDataType.BINARY,logger);
    	// A reassembly information block is described by a single 2-byte field at offset 0, the
    	// section count copied from the unbroken record's triplet.
    	ebcdicExtraction.println(    0,    2, "Total number of sections in the original large record. This field contains information of how many sections of a specific type were contained in the original SMF record. This field is a copy of the number field of the triplet in the original (non broken) record",EbcdicDataType.BINARY,logger);
    	// Offsets restart at zero for the workload manager control section, whose described fields
    	// end at 252 + 4 = 256 bytes. Its first two bytes are class flags and general flags, both
    	// passed as raw binary.
    	ebcdicExtraction.println(    0,    1, "Service/Report class flags.".concat("\u00A0").concat("\t "),EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(    1,    1, "Flags.".concat("\u00A0").concat("\t "),EbcdicDataType.BINARY ,logger);
    	ebcdicExtraction.println(    2,    2, "Reserved.".concat("\u00A0").concat("\t "),EbcdicDataType.BINARY,logger);
    	// Name and description widths are fixed: the 8-byte name at 4 ends at 12, where the
    	// 32-byte description starts, and that ends at 44.
    	ebcdicExtraction.println(    4,    8, "Policy name",EbcdicDataType.EBCDIC,logger);
    	ebcdicExtraction.println(   12,   32, "Policy description",EbcdicDataType.EBCDIC,logger);
    	// An 8-byte STCK value in local time rather than GMT.
    	ebcdicExtraction.println(   44,    8, "Local time/date of policy activation (STCK format)",EbcdicDataType.BINARY,logger);
    	// Each coefficient is a binary integer scaled by 10,000, so a stored 10000 means 1.0 and
    	// 5000 means 0.5. The four coefficients sit back to back at 52, 56, 60 and 64.
    	ebcdicExtraction.println(   52,    4, "CPU service coefficient * 10,000".concat("\t "),EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   56,    4, "I/O service coefficient * 10,000".concat("\t "),EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   60,    4, "Storage service coefficient * 10,000".concat("\t "),EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   64,    4, "SRB service coefficient * 10,000".concat("\t "),EbcdicDataType.BINARY,logger);
    	// The sample interval in milliseconds and, at 72, the run count are both 4-byte binary
    	// values.
    	ebcdicExtraction.println(   68,    4, "WLM sample interval (in milliseconds)",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   72,    4, "Number of times when WLM sampling code ran",EbcdicDataType.BINARY,logger);
    	// The 2-byte suffix is read as EBCDIC text, and 2 reserved bytes follow it so that the
    	// workload name starts at 80.
    	ebcdicExtraction.println(   76,    2, "Suffix of the IEAOPTxx parmlib member",EbcdicDataType.EBCDIC,logger);
    	ebcdicExtraction.println(   78,    2, "Reserved",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   80,    8, "Workload name",EbcdicDataType.EBCDIC,logger);
    	ebcdicExtraction.println(   88,   32, "Workload description",EbcdicDataType.EBCDIC,logger);
    	// The 8-byte class name at 120 and its 32-byte description at 128 end at 160, where the
    	// period count begins.
    	ebcdicExtraction.println(  120,    8, "Service/Report class name",EbcdicDataType.EBCDIC,logger);
    	ebcdicExtraction.println(  128,   32, "Service/Report class description",EbcdicDataType.EBCDIC,logger);
    	ebcdicExtraction.println(  160,    2, "Number of periods belonging to this service or report class",EbcdicDataType.BINARY,logger);
    	// A 1-byte count, at most 255, followed by 3 reserved bytes that carry the layout on to
    	// 166.
    	ebcdicExtraction.println(  162,    1, "Number of entries in the work/resource manager state section belonging to a subsystem",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(  163,    3, "Reserved",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(  166,    6, "Enqueue residency CPU service factor",EbcdicDataType.EBCDIC,logger);
    	// A 4-byte binary factor at 172, directly before the service definition fields at 176.
    	ebcdicExtraction.println(  172,    4, "Adjustment factor for CPU rate",EbcdicDataType.BINARY,logger);
    	// The service definition name (8 bytes), description (32), STCK install time (8) and
    	// userid (8) run contiguously from 176 to 232.
    	ebcdicExtraction.println(  176,    8, "Service definition name",EbcdicDataType.EBCDIC,logger);
    	ebcdicExtraction.println(  184,   32, "Service definition description",EbcdicDataType.EBCDIC,logger);
    	ebcdicExtraction.println(  216,    8, "Local time/date the service definition was installed (STCK format)",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(  224,    8, "Userid that installed the service definition",EbcdicDataType.EBCDIC,logger);
    	// An 8-byte EBCDIC class name. Per the label it is blank for a service class.
    	ebcdicExtraction.println(  232,    8, "Service class that last contributed to this report class. Blank if this is a service class.".concat("\u00A0").concat("\t ")  ,EbcdicDataType.EBCDIC,logger);
    	// The CP equivalent is value × factor / 256, so a factor of 256 leaves the value unchanged
    	// and a factor of 384 turns 1,000 service units into 1,500.
    	ebcdicExtraction.println(  240,    4, "Normalization factor for zAAP. Multiply zAAP service times or service units with this value and divide by 256 to calculate the CP equivalent value.".concat("\u00A0").concat("\t ")  ,EbcdicDataType.BINARY,logger);
    	// Same scaling as at 240: a factor of 512 doubles zIIP service units, since 1,000 × 512 /
    	// 256 is 2,000.
    	ebcdicExtraction.println(  244,    4, "Normalization factor for zIIP. Multiply zIIP service units with this value and divide by 256 to calculate the CP equivalent value.".concat("\u00A0").concat("\t ")  ,EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(  248,    4, "Nominal adjustment factor for CPU rate.".concat("\u00A0").concat("\t ")   ,EbcdicDataType.BINARY,logger);
    	// The last described field of the control section, ending at 256.
    	ebcdicExtraction.println(  252,    4, "CEC adjustment factor",EbcdicDataType.BINARY,logger);
    	// Offsets restart at zero for the response time distribution section: 14 consecutive
    	// 4-byte counters, with bucket k at offset 4 × k, covering bytes 0 through 55. A
    	// transaction that finishes at 115% of its goal falls in the over-110% to 120% counter at
    	// offset 28.
    	ebcdicExtraction.println(    0,    4, "Count of completed transactions with: Response time <= 50% of the goal",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(    4,    4, "Count of completed transactions with: Response time > 50% of the goal. Response time <= 60% of the goal",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(    8,    4, "Count of completed transactions with: Response time > 60% of the goal. Response time <= 70% of the goal",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   12,    4, "Count of completed transactions with: Response time > 70% of the goal. Response time <= 80% of the goal",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   16,    4, "Count of completed transactions with: Response time > 80% of the goal. Response time <= 90% of the goal",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   20,    4, "Count of completed transactions with: Response time > 90% of the goal. Response time <= 100% of the goal",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   24,    4, "Count of completed transactions with: Response time > 100% of the goal. Response time <= 110% of the goal",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   28,    4, "Count of completed transactions with: Response time > 110% of the goal. Response time <= 120% of the goal",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   32,    4, "Count of completed transactions with: Response time > 120% of the goal. Response time <= 130% of the goal",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   36,    4, "Count of completed transactions with: Response time > 130% of the goal. Response time <= 140% of the goal",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   40,    4, "Count of completed transactions with: Response time > 140% of the goal. Response time <= 150% of the goal",EbcdicDataType.BINARY,logger);
    	// The bucket width grows here from 10% steps to 50%, and then to 200% for the next bucket.
    	ebcdicExtraction.println(   44,    4, "Count of completed transactions with: Response time > 150% of the goal. Response time <= 200% of the goal",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   48,    4, "Count of completed transactions with: Response time > 200% of the goal. Response time <= 400% of the goal",EbcdicDataType.BINARY,logger);
    	// This final bucket has no upper bound, so by the labels every completed transaction falls
    	// in exactly one of the 14 counters.
    	ebcdicExtraction.println(   52,    4, "Count of completed transactions with: Response time > 400% of the goal",EbcdicDataType.BINARY,logger);
    	// Offsets restart at zero for the work/resource manager state section, whose described
    	// fields end at 164 + 8 = 172 bytes. Per the label at 8, the flags byte at 4 names the
    	// phase that the sample totals describe.
    	ebcdicExtraction.println(    0,    4, "Subsystem type, as used in the classification rules specified in the WLM administrative application. The subsystem's documentation should explain the meaning that the product attributes to the various states",EbcdicDataType.EBCDIC,logger);
    	ebcdicExtraction.println(    4,    1, "Work/Resource manager flags.".concat("\u00A0").concat("\t "),EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(    5,    3, "Reserved",EbcdicDataType.BINARY,logger);
    	// The total sample count comes first, followed by 4-byte state counters every 4 bytes from
    	// 12 onward.
    	ebcdicExtraction.println(    8,    4, "Total number of transaction states sampled in the phase specified by SMF723RFLG",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   12,    4, "Total number of active state samples. Active indicates that there is a program executing on behalf of the work request, from the perspective of the work manager. This does not mean that the program is active from the base control program's perspective",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   16,    4, "Total number of ready state samples. Ready indicates that there is a program ready to execute on behalf of the work request described by the monitoring environment, but the work manager has given priority to another work request",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   20,    4, "Total number of idle state samples. Idle indicates that no work request is available to the work manager that is allowed to run",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   24,    4, "Total number of waiting for lock state samples",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   28,    4, "Total number of waiting for I/O state samples. Waiting for I/O indicates that the work manager is waiting for an activity related to an I/O request. This may be an actual I/O operation or some other function associated with the I/O request",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   32,    4, "Total number of waiting for conversation state samples. Waiting for conversation may have been used in conjunction with the WLM service IWMMSWCH to identify where the recipient of the conversation is located. In this case, only the switched state will be recorded",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   36,    4, "Total number of waiting for distributed request state samples. Waiting for distributed request indicates a high level that some function or data must be routed prior to resumption of the work request. This is to be contrasted with waiting for conversation, which is a low level view of the precise resource that is needed. A distributed request could involve waiting on a conversation as part of its processing",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   40,    4, "Total number of waiting for a session to be established locally samples. Waiting for a session to be established locally, i.e. on the current MVS image",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   44,    4, "Total number of waiting for a session to be established somewhere in the network samples",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   48,    4, "Total number of waiting for a session to be established somewhere in the sysplex samples",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   52,    4, "Total number of waiting for a timer samples",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   56,    4, "Total number of waiting for another product samples",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   60,    4, "Total number of waiting for unidentified resource samples. Waiting for unidentified resource, possibly among another more specific category, but which may not be readily determined",EbcdicDataType.BINARY,logger);
    	// The three continuation counts at 64, 68 and 72 separate work shipped within this image,
    	// within the sysplex and across the network.
    	ebcdicExtraction.println(   64,    4, "Number of states representing transactions for which there are logical continuations on this MVS image. Subsystem work managers might set this state when they function ship a transaction to another component within the same MVS image" ,EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   68,    4, "Number of states representing transactions for which there are logical continuations on another MVS image in the sysplex. Subsystem work managers might set this state when they function ship a transaction to another component on another MVS image within the sysplex",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   72,    4, "Number of states representing transactions for which there are logical continuations somewhere within the network. Subsystem work managers might set this state when they function ship a transaction to another component within the network",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   76,    4, "Total number of waiting for SSL thread samples",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   80,    4, "Total number of waiting for regular thread samples",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   84,    4, "Total number of waiting for work table registration samples",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   88,    4, "Total number of active application state samples",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(   92,    4, "Total number of state samples reflecting waiting for new latch",EbcdicDataType.BINARY,logger);
    	// From 96 on, the counters keep a 4-byte stride. Resource types 3 through 15 sit at 104 +
    	// 4 × (n − 3), so type 15 lands at 104 + 48 = 152.
    	ebcdicExtraction.println(   96,    4, "For future use",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(  100,    4, "For future use",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(  104,    4, "Total number of waiting for resource type 3 samples (for future use).".concat("\u00A0").concat("\t "),EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(  108,    4, "Total number of waiting for resource type 4 samples (for future use)",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(  112,    4, "Total number of waiting for resource type 5 samples (for future use)",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(  116,    4, "Total number of waiting for resource type 6 samples (for future use)",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(  120,    4, "Total number of waiting for resource type 7 samples (for future use)",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(  124,    4, "Total number of waiting for resource type 8 samples (for future use)",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(  128,    4, "Total number of waiting for resource type 9 samples (for future use)",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(  132,    4, "Total number of waiting for resource type 10 samples (for future use)",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(  136,    4, "Total number of waiting for resource type 11 samples (for future use)",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(  140,    4, "Total number of waiting for resource type 12 samples (for future use)",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(  144,    4, "Total number of waiting for resource type 13 samples (for future use)",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(  148,    4, "Total number of waiting for resource type 14 samples (for future use)",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(  152,    4, "Total number of waiting for resource type 15 samples (for future use)",EbcdicDataType.BINARY,logger);
    	// Follows directly after the resource type 15 counter at 152.
    	ebcdicExtraction.println(  156,    4, "Number of state samples representing buffer pool misses that resulted in I/O",EbcdicDataType.BINARY,logger);
    	// The 2-byte index and the entry count point into the resource delay type names table that
    	// the last group of calls describes.
    	ebcdicExtraction.println(  160,    2, "Index into resource delay type names table",EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(  162,    2, "Number of entries in resource delay type names table",EbcdicDataType.BINARY,logger);
    	// 8 reserved bytes at 164 close the section at 172.
    	ebcdicExtraction.println(  164,    8, "Reserved",EbcdicDataType.BINARY,logger);
    	// Offsets restart at zero for one resource delay type names entry of 24 bytes: a 4-byte
    	// EBCDIC subsystem type, a 2-byte number at 4, a 16-byte description from 6 through 21,
    	// and 2 reserved bytes at 22.
    	ebcdicExtraction.println(    0,    4, "Subsystem type as used in the classification rules specified in the WLM administrative application",EbcdicDataType.EBCDIC,logger);
    	// Per this label, the values 1 through 15 map to the resource type counters in the state
    	// section, whose types 3 to 15 sit at 104 + 4 × (n − 3).
    	ebcdicExtraction.println(    4,    2, "Number of the resource delay type. Values 1 ... 15 are related to SMF723RW01 ... SMF723RW15 respectively" ,EbcdicDataType.BINARY,logger);
    	ebcdicExtraction.println(    6,   16, "Resource delay description",EbcdicDataType.EBCDIC,logger);
    	ebcdicExtraction.println(   22,    2, "Reserved.".concat("\u00A0").concat("\t "),EbcdicDataType.BINARY,logger);
		
		return null;
	}
}
