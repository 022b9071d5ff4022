/*
 * Turns one fixed-layout record section into printed lines, one call per field. Each call gives a
 * byte offset, a byte length, a description and how the bytes are read: as EBCDIC text, as binary,
 * or in one place as packed. The constructor only forwards its arguments to SmfHandlerBase, and
 * process then works entirely through the inherited ebcdicExtraction and logger members, so any
 * state the calls share lives in that extraction object. Calls run in non-decreasing offset order
 * from 0 up to the 8-byte slot at 1840, so the highest byte end is 1840 + 8 = 1848. After the last
 * field, process returns a SubSectionReturn built from the same object's getMaxSize().
 */
package com.midadex.lang.smf;

import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.enumeration.EbcdicDataType;
import com.midadex.framework.smf.SmfEbcdicExtraction;
import com.midadex.framework.utilities.array.ILargeByteArray;

import java.io.PrintWriter;

/**
 * Adds no fields of its own and overrides only process. The layout is a fixed list of literal
 * calls with no branches, so the fields printed never depend on what the record's bytes contain.
 */
public class CicsDictornaryDataSection extends SmfHandlerBase {

	/**
	 * Every argument goes to the base constructor in the order received. Nothing is checked or
	 * stored here, so null or out-of-range values reach SmfHandlerBase unchanged.
	 */
	public CicsDictornaryDataSection(PrintWriter out, ILargeByteArray fc,
			int offset, int repeatCount, int size,
			SubTypeHandler mapOffsetHandler,
			SmfEbcdicExtraction ebcdicExtraction, LocalLogger logger) {
		// Java requires this call to come first. process reads ebcdicExtraction and logger as
		// inherited members because this class declares neither, so whatever the base constructor
		// does with these arguments decides what process prints through.
		super(out, fc, offset, repeatCount, size, mapOffsetHandler,
				ebcdicExtraction, logger);
	}

	// Prints every field of the CICS dictionary data section at its fixed offset and returns the extent read.
	@Override
	public SubSectionReturn process(int position) {
  		// Reads bytes 0–1 as a 2-byte binary value, and the next call reads bytes 0–3 as text, so
  		// the first two bytes are printed twice: once as a number and once as characters. The
  		// chain of offsets follows the 4-byte call, since 0 + 4 = 4 is where the slot after it
  		// begins.
  		ebcdicExtraction.println( 0 ,  2, "Value to connect dictionary entries with fields in performance records.", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 0 ,  4, "Transaction identification", EbcdicDataType.EBCDIC, logger);;
  		// Each call uses an absolute literal offset rather than a running cursor, so the chain has
  		// to be kept by hand: here 4 + 4 = 8, the next offset, and then 8 + 8 = 16. Deleting a
  		// call leaves a gap instead of shifting later fields, and inserting one needs a free byte
  		// range.
  		ebcdicExtraction.println( 4 ,  4, "", EbcdicDataType.EBCDIC, logger);;
  		ebcdicExtraction.println( 8 ,  8, "User identification at task attach. This can also be a remote user identifier for a task created as the result of receiving an ATTACH request across an MRO or APPC link with attach-time security enabled", EbcdicDataType.EBCDIC, logger);;
  		ebcdicExtraction.println( 16 ,  4, "Type of transaction start (Start Code or Start Type):", EbcdicDataType.EBCDIC, logger);;
  		// The two calls at offset 20 read the same eight bytes as binary, first under a time label
  		// and then under a date label, so one slot gives two output lines. The pair covers only
  		// 20–27, and the next distinct offset is 20 + 8 = 28. If either offset changes, the pair
  		// no longer describes one slot unless both change together.
  		ebcdicExtraction.println( 20 ,  8, "The start time (in GMT) of the measurement period. This is either:", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 20 ,  8, "The start date (in GMT) of the measurement period. This is either:", EbcdicDataType.BINARY, logger);;
  		// The pattern repeats at 28, where time and date labels share bytes 28–35, and 28 + 8 = 36
  		// is where the next slot starts.
  		ebcdicExtraction.println( 28 ,  8, "The finish time (in GMT) of the measurement period. This is either:", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 28 ,  8, "The finish date (in GMT) of the measurement period. This is either:", EbcdicDataType.BINARY, logger);;
  		// This is the only PACKED read in the method, covering bytes 36–39. Its description says
  		// some system tasks put special characters here instead of packed digits, so the printed
  		// result depends on how the extraction object treats such bytes. The call passes them on
  		// without a check.
  		ebcdicExtraction.println( 36 ,  4, "The transaction identification number. Note: The transaction number field is normally a 4-byte packed decimal number. However, some CICS system tasks are identified by special characters in this field as follows:", EbcdicDataType.PACKED, logger);;
  		// A 4-byte binary slot at 40 is followed by three 8-byte text slots. The chain runs 40 + 4
  		// = 44, then 44 + 8 = 52, then 52 + 8 = 60, then 60 + 8 = 68.
  		ebcdicExtraction.println( 40 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 44 ,  8, "", EbcdicDataType.EBCDIC, logger);;
  		ebcdicExtraction.println( 52 ,  8, "", EbcdicDataType.EBCDIC, logger);;
  		ebcdicExtraction.println( 60 ,  8, "The name of the initial application program invoked at transaction attach", EbcdicDataType.EBCDIC, logger);;
  		// A 20-byte text slot spans 68–87. It is followed by an 8-byte slot at 88 and a 4-byte
  		// slot at 96, since 88 + 8 = 96.
  		ebcdicExtraction.println( 68 ,  20, "", EbcdicDataType.EBCDIC, logger);;
  		ebcdicExtraction.println( 88 ,  8, "", EbcdicDataType.EBCDIC, logger);;
  		// The description says this slot is empty when the task was not routed, and that the
  		// program name at 60 then identifies the program. Both slots are printed every time, with
  		// no branch between them.
  		ebcdicExtraction.println( 96 ,  4, "The Transaction Routing Sysid RSYSID field IDentifies the connection name (sysid) of the remote system to which the transaction was routed. If the transaction was not routed this field is null and the initial program name (field: PGMNAME, owner: DFHPROG, field ID: 071) will identify the initial application program name invoked for the transaction. See Table 1 for more details", EbcdicDataType.EBCDIC, logger);;
  		// Besides this slot, the only binary reads before offset 552 are at 0, 20, 28, 40, 400 and
  		// 532. Counts like this one are printed as binary, while the names and identifiers around
  		// them are read as text.
  		ebcdicExtraction.println( 100 ,  4, "The total number of performance class records written by the CICS Monitoring Facility (CMF) for this user task", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 104 ,  8, "", EbcdicDataType.EBCDIC, logger);;
  		// The service class at 112 and the report class at 120 are two 8-byte text slots, with 112
  		// + 8 = 120 and 120 + 8 = 128. Both descriptions say the field is empty when no
  		// classification rule applies. Nothing here tests for that, so the printed text is
  		// whatever bytes the slot holds.
  		ebcdicExtraction.println( 112 ,  8, "The MVS™ Workload Manager (WLM) service class for this transaction. This field is null if there are no transaction classification rules defined for CICS subsystems in the active MVS Workload Manager (WLM) service policy or the transaction was WLM-classified in another CICS region", EbcdicDataType.EBCDIC, logger);;
  		ebcdicExtraction.println( 120 ,  8, "The MVS Workload Manager (WLM) report class for this transaction. This field is null if there are no transaction classification rules defined for CICS subsystems in the active MVS Workload Manager (WLM) service policy or the transaction was WLM-classified in another CICS region", EbcdicDataType.EBCDIC, logger);;
  		// This run of text slots with no description has mixed widths that chain exactly:
  		// 128+4=132, 132+8=140, 140+4=144, 144+4=148, 148+4=152, 152+16=168, 168+36=204,
  		// 204+8=212, 212+52=264, 264+52=316 and 316+16=332. Changing any one length without moving
  		// the next offset would make two slots overlap or leave a gap.
  		ebcdicExtraction.println( 128 ,  4, "", EbcdicDataType.EBCDIC, logger);;
  		ebcdicExtraction.println( 132 ,  8, "", EbcdicDataType.EBCDIC, logger);;
  		ebcdicExtraction.println( 140 ,  4, "", EbcdicDataType.EBCDIC, logger);;
  		ebcdicExtraction.println( 144 ,  4, "", EbcdicDataType.EBCDIC, logger);;
  		ebcdicExtraction.println( 148 ,  4, "", EbcdicDataType.EBCDIC, logger);;
  		ebcdicExtraction.println( 152 ,  16, "", EbcdicDataType.EBCDIC, logger);;
  		ebcdicExtraction.println( 168 ,  36, "", EbcdicDataType.EBCDIC, logger);;
  		ebcdicExtraction.println( 204 ,  8, "", EbcdicDataType.EBCDIC, logger);;
  		ebcdicExtraction.println( 212 ,  52, "", EbcdicDataType.EBCDIC, logger);;
  		ebcdicExtraction.println( 264 ,  52, "", EbcdicDataType.EBCDIC, logger);;
  		ebcdicExtraction.println( 316 ,  16, "", EbcdicDataType.EBCDIC, logger);;
  		// The description's nnn.nnn.nnn.nnn form needs four groups of three digits plus three
  		// dots, which is 15 characters. That fits in this 16-byte text slot with one byte to
  		// spare.
  		ebcdicExtraction.println( 332 ,  16, "The Client IP address in the form of nnn.nnn.nnn.nnn or Telnet client IP address.", EbcdicDataType.EBCDIC, logger);;
  		// A 28-byte slot spans 348–375, since 348 + 28 = 376. It is followed by 8-byte text slots
  		// at 376, 384 and 392, and the last of these ends at 400.
  		ebcdicExtraction.println( 348 ,  28, "", EbcdicDataType.EBCDIC, logger);;
  		ebcdicExtraction.println( 376 ,  8, "", EbcdicDataType.EBCDIC, logger);;
  		ebcdicExtraction.println( 384 ,  8, "", EbcdicDataType.EBCDIC, logger);;
  		ebcdicExtraction.println( 392 ,  8, "The name of the installed TCP/IP service resource definition from which the transaction was initiated", EbcdicDataType.EBCDIC, logger);;
  		// The port number is read as a 4-byte binary value at 400. Four bytes are enough for any
  		// TCP port, since the largest, 65535, fits in two.
  		ebcdicExtraction.println( 400 ,  4, "The port number of the installed TCP/IP service resource definition from which the transaction was initiated", EbcdicDataType.BINARY, logger);;
  		// This is the widest slot in the method: 128 text bytes from 404 to 531. The next call
  		// therefore starts at 404 + 128 = 532.
  		ebcdicExtraction.println( 404 ,  128, "", EbcdicDataType.EBCDIC, logger);;
  		// This 4-byte binary slot's description refers to byte 4 of a flags field. The method
  		// reads no flags and treats every slot the same way, whatever other slots contain.
  		ebcdicExtraction.println( 532 ,  4, "The CorbaServer for which this request processor instance is handling requests. Request processor transactions can be identified using byte 4 of the transaction flags field, TRANFLAG (owner: DFHTASK, field ID: 164)", EbcdicDataType.BINARY, logger);;
  		// The slots at 536, 540, 544 and 548 are the last ones read as text. From 552 to the end,
  		// every call in the method is BINARY. The 32 bits the description speaks of are the 4
  		// bytes × 8 bits of this slot.
  		ebcdicExtraction.println( 536 ,  4, "Task error flags, a string of 32 bits used for signaling unusual conditions occurring during the user task:", EbcdicDataType.EBCDIC, logger);;
  		// The original and current abend codes at 540 and 544 are separate 4-character slots. Both
  		// are printed as they are, with no comparison between them.
  		ebcdicExtraction.println( 540 ,  4, "If the transaction abends, this field contains the 4 character abend code of the original abend", EbcdicDataType.EBCDIC, logger);;
  		ebcdicExtraction.println( 544 ,  4, "If the transaction abends, this field contains the 4 character abend code of the current abend", EbcdicDataType.EBCDIC, logger);;
  		// The description speaks of the low-order byte, but the method reads all four bytes at 548
  		// as one text value rather than picking that byte out.
  		ebcdicExtraction.println( 548 ,  4, "The performance record type (low-order byte-3). This field indicates the reason why a performance record has been output for the user task. It can be one of the following values:", EbcdicDataType.EBCDIC, logger);;
  		// Thirteen 4-byte binary slots with no description cover 552 through 603. Since 552 + 13 ×
  		// 4 = 604, the labelled storage counts begin right after them.
  		ebcdicExtraction.println( 552 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 556 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 560 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 564 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 568 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 572 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 576 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 580 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 584 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 588 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 592 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 596 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 600 ,  4, "", EbcdicDataType.BINARY, logger);;
  		// Four storage request counts sit at 604, 608, 612 and 616. They are followed by four
  		// high-water marks at 620–632.
  		ebcdicExtraction.println( 604 ,  4, "The number of user-storage GETMAIN requests issued by the user task for storage below the 16MB line, in the UDSA", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 608 ,  4, "The number of user-storage GETMAIN requests issued by the user task for storage above the 16MB line, in the EUDSA", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 612 ,  4, "The number of user-storage GETMAIN requests issued by the user task for storage below the 16MB line, in the CDSA", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 616 ,  4, "The number of user-storage GETMAIN requests issued by the user task for storage above the 16MB line, in the EUDSA", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 620 ,  4, "Maximum amount (high-water mark) of user-storage allocated to the user task below the 16MB line, in the user dynamic storage area (UDSA)", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 624 ,  4, "Maximum amount (high-water mark) of user-storage allocated to the user task above the 16MB line, in the user dynamic storage area (EUDSA)", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 628 ,  4, "Maximum amount (high-water mark) of user-storage allocated to the user task below the 16MB line, in the CICS® dynamic storage area (CDSA)", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 632 ,  4, "Maximum amount (high-water mark) of user-storage allocated to the user task above the 16MB line, in the CICS dynamic storage area (CDSA)", EbcdicDataType.BINARY, logger);;
  		// These four occupancy values are 8 bytes each, at 636, 644, 652 and 660, inside a run of
  		// 4-byte fields. They do not sit on 8-byte boundaries (636 = 8 × 79 + 4), which works only
  		// because offsets are given directly. After them, 660 + 8 = 668 resumes the 4-byte
  		// spacing.
  		ebcdicExtraction.println( 636 ,  8, "The storage occupancy of the user task below the 16MB line, in the UDSA. This is a measure of the area under the curve of the storage in use against elapsed time", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 644 ,  8, "The storage occupancy of the user task above the 16MB line, in the EUDSA. This is a measure of the area under the curve of the storage in use against elapsed time", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 652 ,  8, "The storage occupancy of the user task below the 16MB line, in the CDSA. This is a measure of the area under the curve of the storage in use against elapsed time", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 660 ,  8, "The storage occupancy of the user task above the 16MB line, in the ECDSA. This is a measure of the area under the curve of the storage in use against elapsed time", EbcdicDataType.BINARY, logger);;
  		// There are six shared-storage slots. The first three hold a request count, bytes obtained
  		// and bytes freed below the line, at 668, 672 and 676. The same three follow for storage
  		// above the line, at 680, 684 and 688.
  		ebcdicExtraction.println( 668 ,  4, "The number of storage GETMAIN requests issued by the user task for shared storage below the 16MB line, in the CDSA or SDSA", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 672 ,  4, "The number of bytes of shared storage GETMAINed by the user task below the 16MB line, in the CDSA or SDSA", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 676 ,  4, "The number of bytes of shared storage FREEMAINed by the user task below the 16MB line, in the CDSA or SDSA", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 680 ,  4, "The number of storage GETMAIN requests issued by the user task for shared storage above the 16MB line, in the ECDSA or ESDSA", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 684 ,  4, "The number of bytes of shared storage GETMAINed by the user task above the 16MB line, in the ECDSA or ESDSA", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 688 ,  4, "The number of bytes of shared storage FREEMAINed by the user task above the 16MB line, in the CDSA or SDSA", EbcdicDataType.BINARY, logger);;
  		// These are program-storage high-water marks. The slot at 692 covers both sides of the
  		// line, 696 and 700 split it into above and below, and 704 through 724 split those further
  		// by storage area, alternating above (704, 712, 720) and below (708, 716, 724). The
  		// descriptions call these subsets, but each is printed on its own line and no sum or
  		// ordering among them is checked.
  		ebcdicExtraction.println( 692 ,  4, "The maximum amount (high-water mark) of program storage in use by the user task both above and below the 16MB line", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 696 ,  4, "The maximum amount (high-water mark) of program storage in use by the user task above the 16MB line. This field is a subset of PCSTGHWM (field ID: 087) that resides above the 16MB line", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 700 ,  4, "The maximum amount (high-water mark) of program storage in use by the user task below the 16MB line. This field is a subset of PCSTGHWM (field ID: 087) that resides below the 16MB line", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 704 ,  4, "The maximum amount (high-water mark) of program storage in use by the user task above the 16MB line, in the extended CICS® dynamic storage area (ECDSA). This field is a subset of PC31AHWM (field ID: 139) that resides in the ECDSA", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 708 ,  4, "The maximum amount (high-water mark) of program storage in use by the user task below the 16MB line, in the CICS dynamic storage area (CDSA). This field is a subset of PC24BHWM (field ID: 108) that resides in the CDSA", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 712 ,  4, "The maximum amount (high-water mark) of program storage in use by the user task above the 16MB line, in the extended read-only dynamic storage area (ERDSA). This field is a subset of PC31AHWM (field ID: 139) that resides above the 16MB line", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 716 ,  4, "The maximum amount (high-water mark) of program storage in use by the user task below the 16MB line, in the read-only dynamic storage area (RDSA). This field is a subset of PC24BHWM (field ID: 108) that resides in the RDSA", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 720 ,  4, "The maximum amount (high-water mark) of program storage in use by the user task above the 16MB line, in the extended shared dynamic storage area (ESDSA). This field is a subset of PC31AHWM (field ID: 139) that resides in the ESDSA", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 724 ,  4, "The maximum amount (high-water mark) of program storage in use by the user task below the 16MB line, in the shared dynamic storage area (SDSA). This field is a subset of PC24BHWM (field ID: 108) that resides in the SDSA", EbcdicDataType.BINARY, logger);;
  		// File request counts for get, put, browse, add and delete sit at 728–744, followed by two
  		// totals at 748 and 752. The total at 748 is read from the record rather than added up
  		// here. Its description excludes open, close, enable and disable, so it need not equal the
  		// sum of the five slots before it.
  		ebcdicExtraction.println( 728 ,  4, "The number of file control GET requests issued by the user task", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 732 ,  4, "The number of file control PUT requests issued by the user task", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 736 ,  4, "The number of file control BROWSE requests issued by the user task", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 740 ,  4, "The number of file control ADD requests issued by the user task", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 744 ,  4, "The number of file control DELETE requests issued by the user task", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 748 ,  4, "The total number of file control requests issued by the user task. This number excludes any request for OPEN, CLOSE, ENABLE or DISABLE of a file.", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 752 ,  4, "The number of times the user task invoked file access-method interfaces. This number excludes requests for file OPEN and CLOSE", EbcdicDataType.BINARY, logger);;
  		// Transient data counts for get, put and purge sit at 756, 760 and 764, with the record's
  		// own total at 768. The temporary storage counts start at 768 + 4 = 772.
  		ebcdicExtraction.println( 756 ,  4, "The number of transient data GET requests issued by the user task. 042 (Type-A, TDPUTCT, 4 bytes", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 760 ,  4, "The number of transient data PUT requests issued by the user task", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 764 ,  4, "The number of transient data PURGE requests issued by the user tas", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 768 ,  4, "The total number of transient data requests issued by the user task", EbcdicDataType.BINARY, logger);;
  		// The temporary storage counts are reads at 772, auxiliary writes at 776 and main writes
  		// at 780.
  		ebcdicExtraction.println( 772 ,  4, "The number of temporary storage READQ requests issued by the user task", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 776 ,  4, "The number of temporary storage WRITEQ AUX requests issued by the user task", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 780 ,  4, "The number of temporary storage WRITEQ MAIN requests issued by the user task", EbcdicDataType.BINARY, logger);;
  		// Delete requests have no slot of their own; by this description they are the total minus
  		// the other three counts. For example, a total of 10 here with 4, 2 and 3 at 772, 776 and
  		// 780 gives 10 − (4 + 2 + 3) = 1 delete. The method prints the four inputs and leaves that
  		// subtraction to whoever reads the output.
  		ebcdicExtraction.println( 784 ,  4, "The total number of temporary storage DELETEQ, READQ, WRITEQ AUX and WRITEQ MAIN requests issued by the user task. Note: The number of temporary storage DELETEQ requests can be calculated by subtracting the temporary storage request counts TSGETCT, TSPUTACT, and TSPUTMCT from the total temporary storage request count, TSTOTCT", EbcdicDataType.BINARY, logger);;
  		// Map request counts sit at 788, 792 and 796, with a total at 800. The total's description
  		// also takes in send-text and send-control requests, which have no slot here, so the total
  		// can exceed 788 + 792 + 796.
  		ebcdicExtraction.println( 788 ,  4, "The number of BMS RECEIVE MAP requests issued by the user task. This field corresponds to the number of RECEIVE MAP requests that did not incur a terminal I/O and the number of RECEIVE MAP FROM requests", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 792 ,  4, "The number of BMS RECEIVE MAP requests issued by the user task that did incur a terminal I/O", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 796 ,  4, "The number of BMS SEND MAP requests issued by the user task", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 800 ,  4, "The total number of BMS requests issued by the user task. This field is the sum of the BMS RECEIVE MAP, RECEIVE MAP FROM and SEND MAP requests as well as the number of BMS SEND TEXT and SEND CONTROL requests issued by the user task", EbcdicDataType.BINARY, logger);;
  		// Program control counts at 804–820 cover link, transfer, load, user-replaceable link and
  		// distributed link. The slots at 824 and 828 are byte lengths rather than counts. They
  		// cover data sent and returned through channel containers, headers included.
  		ebcdicExtraction.println( 804 ,  4, "The number of program LINK requests issued by the user task", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 808 ,  4, "The number of program XCTL requests issued by the user task", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 812 ,  4, "The number of program LOAD requests issued by the user task.", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 816 ,  4, "The number of program LINK URM (user-replaceable module) requests issued by the user task", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 820 ,  4, "The number of distributed program link (DPL) requests issued by the user tas", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 824 ,  4, "The total length, in bytes, of the data in the containers of all the distributed program link (DPL) requests, with the CHANNEL option, issued by the user task. This total includes the length of any headers to the data", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 828 ,  4, "The total length, in bytes, of the data in the containers of all the distributed program link (DPL) RETURN requests, with the CHANNEL option, issued by the user task. This total includes the length of any headers to the data", EbcdicDataType.BINARY, logger);;
  		// The channel-option counts at 832, 836 and 840 are described as subsets of the link,
  		// transfer and distributed-link counts at 804, 808 and 820. Each is read and printed
  		// without reference to its parent.
  		ebcdicExtraction.println( 832 ,  4, "Number of local program LINK requests, with the CHANNEL option, issued by the user task. Note: This field is a subset of the program LINK requests field, PCLINKCT (055)", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 836 ,  4, "Number of program XCTL requests, with the CHANNEL option, issued by the user task. Note: This field is a subset of the program XCTL requests field, PCXCTLCT (056)", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 840 ,  4, "Number of program distributed program link (DPL) requests, with the CHANNEL option, issued by the user task. Note: This field is a subset of the distributed program link requests field, PCDPLCT (073)", EbcdicDataType.BINARY, logger);;
  		// The slot at 844 counts remote pseudoconversational returns with a channel. The slot at
  		// 848 holds the byte total of their containers, again counting headers.
  		ebcdicExtraction.println( 844 ,  4, "Number of remote pseudoconversational RETURN requests, with the CHANNEL option, issued by the user task", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 848 ,  4, "The total length, in bytes, of the data in the containers of all the remote pseudoconversational RETURN CHANNEL commands issued by the user task. This total includes the length of any headers to the data", EbcdicDataType.BINARY, logger);;
  		// Journal writes sit at 852, logstream writes at 856 and interval starts at 860. Five
  		// slots with no description follow at 864–880, and 880 + 4 = 884.
  		ebcdicExtraction.println( 852 ,  4, "The number of journal write requests issued by the user task", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 856 ,  4, "The number of CICS logstream write requests issued by the user task", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 860 ,  4, "The number of Interval Control START requests issued by the user task", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 864 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 868 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 872 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 876 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 880 ,  4, "", EbcdicDataType.BINARY, logger);;
  		// The syncpoint total is at 884 and the class-request total at 888. The description for
  		// 888 says the two kinds of class request are not told apart, so one 4-byte count carries
  		// both.
  		ebcdicExtraction.println( 884 ,  4, "The total number of syncpoint requests issued by the user task. This also includes:", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 888 ,  4, "The total number of CICS® OO foundation class requests and Java API for CICS (JCICS) class requests issued by the user task. CICS does not distinguish between the OO foundation class and JCICS class requests", EbcdicDataType.BINARY, logger);;
  		// The conversation-service block spans 892–924. It holds allocations, receives, sends,
  		// starts, characters sent and received, two timeout counts, and an overall total at 924.
  		// By their descriptions, a converse request adds to both the receive count at 896 and the
  		// send count at 900.
  		ebcdicExtraction.println( 892 ,  4, "The number of FEPI conversations allocated by the user task. This number is incremented for each FEPI ALLOCATE POOL or FEPI CONVERSE POOL", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 896 ,  4, "The number of FEPI RECEIVE requests issued by the user task. This number is also incremented for each FEPI CONVERSE request", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 900 ,  4, "The number of FEPI SEND requests issued by the user task. This number is also incremented for each FEPI CONVERSE request", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 904 ,  4, "The number of FEPI START requests issued by the user task", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 908 ,  4, "The number of characters sent through FEPI by the user task", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 912 ,  4, "The number of characters received through FEPI by the user task", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 916 ,  4, "The number of times the user task timed out while waiting to allocate a conversation", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 920 ,  4, "The number of times the user task timed out while waiting to receive data", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 924 ,  4, "The total number of FEPI API and SPI requests issued by the user task", EbcdicDataType.BINARY, logger);;
  		// Thirty-five 4-byte binary slots with no description fill 928 through 1067. Since 928 +
  		// 35 × 4 = 1068, the encryption byte counts start right after them.
  		ebcdicExtraction.println( 928 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 932 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 936 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 940 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 944 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 948 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 952 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 956 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 960 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 964 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 968 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 972 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 976 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 980 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 984 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 988 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 992 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 996 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1000 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1004 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1008 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1012 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1016 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1020 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1024 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1028 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1032 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1036 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1040 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1044 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1048 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1052 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1056 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1060 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1064 ,  4, "", EbcdicDataType.BINARY, logger);;
  		// Encrypted and decrypted byte counts sit at 1068 and 1072, and certificate-extract
  		// requests at 1076. Outbound socket create counts follow, starting at 1080.
  		ebcdicExtraction.println( 1068 ,  4, "The number of bytes encrypted by the secure sockets layer (SSL) for the user task", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1072 ,  4, "The number of bytes decrypted by the secure sockets layer (SSL) for the user task", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1076 ,  4, "The number of EXTRACT TCPIP and EXTRACT CERTIFICATE requests issued by the user task", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1080 ,  4, "The number of non-persistent outbound socket create requests issued by the user task", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1084 ,  4, "The number of persistent outbound socket create requests issued by the user task", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1088 ,  4, "The number of persistent outbound socket create requests issued by the user task", EbcdicDataType.BINARY, logger);;
  		// The slot at 1092 is a peak (high-water mark) rather than a running count. After it come
  		// outbound receive and send counts with their character totals at 1096–1108, the total
  		// socket requests at 1112, and the inbound equivalents at 1116–1128.
  		ebcdicExtraction.println( 1092 ,  4, "The peak number (high-water mark) of persistent outbound sockets owned by the user task", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1096 ,  4, "The number of outbound socket RECEIVE requests issued by the user task", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1100 ,  4, "The number of characters received by outbound socket RECEIVE requests issued by the user task", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1104 ,  4, "The number of outbound socket SEND requests issued by the user task", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1108 ,  4, "The number of characters sent by outbound socket SEND requests issued by the user task", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1112 ,  4, "The total number of inbound and outbound socket requests issued by the user task", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1116 ,  4, "The number of inbound socket RECEIVE requests issued by the user task", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1120 ,  4, "The number of characters received by inbound socket RECEIVE requests issued by the user task", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1124 ,  4, "The number of inbound socket SEND requests issued by the user task", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1128 ,  4, "The number of characters sent by inbound socket SEND requests issued by the user task", EbcdicDataType.BINARY, logger);;
  		// Two database request totals sit at 1132 and 1136. They are followed by slots with no
  		// description at 1140 and 1144, which end at 1148.
  		ebcdicExtraction.println( 1132 ,  4, "The total number of IMS (DBCTL) requests issued by the user task", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1136 ,  4, "The total number of DB2 EXEC SQL and Instrumentation Facility Interface (IFI) requests issued by the user task", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1140 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1144 ,  4, "", EbcdicDataType.BINARY, logger);;
  		// Five bean counts sit at 1148, 1152, 1156, 1160 and 1164, with their total at 1168 = 1148
  		// + 5 × 4. The total is read from the record: counts of 1, 1, 2, 0 and 6 would be expected
  		// to show 10 there, but the method neither computes nor compares it.
  		ebcdicExtraction.println( 1148 ,  4, "The number of bean activations that have occurred in this request processor", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1152 ,  4, "The number of bean passivations that have occurred in this request processor", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1156 ,  4, "The number of bean creation calls that have occurred in this request processor", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1160 ,  4, "The number of bean removal calls that have occurred in this request processor", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1164 ,  4, "The number of bean method calls run in this request processor", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1168 ,  4, "The total for this request processor of activation, passivation, creation, removal and method calls (fields 312–316)", EbcdicDataType.BINARY, logger);;
  		// Nineteen 4-byte slots with no description run from 1172 to 1247. Since 1172 + 19 × 4 =
  		// 1248, they close the 4-byte region.
  		ebcdicExtraction.println( 1172 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1176 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1180 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1184 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1188 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1192 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1196 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1200 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1204 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1208 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1212 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1216 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1220 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1224 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1228 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1232 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1236 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1240 ,  4, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1244 ,  4, "", EbcdicDataType.BINARY, logger);;
  		// From 1248 to the end, every slot is 8 bytes. The switch lines up because the last 4-byte
  		// slot ends at 1244 + 4 = 1248. Since 1248 = 8 × 156, each later offset is a multiple of
  		// eight.
  		ebcdicExtraction.println( 1248 ,  8, "Total elapsed time during which the user task was dispatched on each CICS TCB under which the task ran. The TCB modes managed by the CICS dispatcher are: QR, RO, CO, FO, SZ, RP, SL, SP, SO, EP, J8, J9, L8, L9, S8, TP, T8, X8, X9, JM, and D2. Be aware that, for each CICS release, new TCB modes might be added to this list, or obsolete TCB modes might be removed", EbcdicDataType.BINARY, logger);;
  		// Dispatch time at 1248, processor time at 1256 and suspend time at 1264 are each printed
  		// as a single binary value, even where the description lists several contributing parts.
  		ebcdicExtraction.println( 1256 ,  8, "Processor time for which the user task was dispatched on each CICS TCB under which the task ran. The TCB modes managed by the CICS dispatcher are: QR, RO, CO, FO, SZ, RP, SL, SP, SO, EP, J8, J9, L8, L9, S8, TP, T8, X8, X9, JM, and D2. Be aware that, for each CICS release, new TCB modes might be added to this list, or obsolete TCB modes might be removed.", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1264 ,  8, "The total elapsed suspend (wait) time for which the user task was suspended by the CICS dispatcher domain. This includes:", EbcdicDataType.BINARY, logger);;
  		// Twenty-five 8-byte slots with no description run from 1272 to 1471. Since 1272 + 25 × 8
  		// = 1472, the exception clock starts right after them.
  		ebcdicExtraction.println( 1272 ,  8, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1280 ,  8, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1288 ,  8, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1296 ,  8, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1304 ,  8, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1312 ,  8, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1320 ,  8, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1328 ,  8, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1336 ,  8, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1344 ,  8, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1352 ,  8, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1360 ,  8, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1368 ,  8, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1376 ,  8, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1384 ,  8, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1392 ,  8, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1400 ,  8, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1408 ,  8, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1416 ,  8, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1424 ,  8, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1432 ,  8, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1440 ,  8, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1448 ,  8, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1456 ,  8, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1464 ,  8, "", EbcdicDataType.BINARY, logger);;
  		// The description speaks of a timer and a period count inside this clock. The method reads
  		// the eight bytes at 1472 as one binary value and does not split them.
  		ebcdicExtraction.println( 1472 ,  8, "Accumulated data for exception conditions. The timer component of the clock contains the total elapsed time for which the user waited on exception conditions. The period count equals the number of exception conditions that have occurred for this task. Note: This field is updated when any of the exception conditions are encountered by the user task even when the exception class is inactive", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1480 ,  8, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1488 ,  8, "", EbcdicDataType.BINARY, logger);;
  		// Wait-time slots sit at 1496, 1504, 1520 and 1528, with a slot at 1512 between them that
  		// has no description. Several descriptions call themselves parts of the task suspend time,
  		// but each is printed separately and none is related to the suspend-time slot at 1264.
  		ebcdicExtraction.println( 1496 ,  8, "The elapsed time in which the user task waited for journal (logstream) I/O", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1504 ,  8, "The elapsed time in which the user task waited for VSAM I/O to the auxiliary temporary storage data set, DFHTEMP. Note: This field is a component of the task suspend time.", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1512 ,  8, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1520 ,  8, "The elapsed time in which the user task waited for VSAM I/O to the intrapartition transient data set, DFHINTRA. Note: This field is a component of the task suspend time field, SUSPTIME (owner: DFHTASK, field ID: 014).", EbcdicDataType.BINARY, logger);;
  		// The program fetch wait is at 1528. Seven slots with no description follow at 1536–1584,
  		// and 1584 + 8 = 1592 is where the next labelled wait begins.
  		ebcdicExtraction.println( 1528 ,  8, "The total elapsed time in which the user task waited for program fetches from the DFHRPL program library. Only fetches for programs with installed program definitions or autoinstalled as a result of application program requests are included in this figure. Installed programs residing in the LPA are not included because they do not incur a physical fetch from a program library", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1536 ,  8, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1544 ,  8, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1552 ,  8, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1560 ,  8, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1568 ,  8, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1576 ,  8, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1584 ,  8, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1592 ,  8, "The elapsed time in which the user task waited for FEPI services", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1600 ,  8, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1608 ,  8, "", EbcdicDataType.BINARY, logger);;
  		// The syncpoint elapsed time is at 1616 and the file I/O wait at 1624. At 1632 sits a
  		// processor time that its description says belongs with the task's main processor time;
  		// the method prints it as its own line and adds nothing.
  		ebcdicExtraction.println( 1616 ,  8, "The elapsed time in which the user task was dispatched or suspended processing syncpoint requests", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1624 ,  8, "The elapsed time in which the user task waited for RLS file I/O", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1632 ,  8, "The RLS File Request CPU (SRB) time field (RLSCPUT) is the SRB CPU time this transaction spent processing RLS file requests. This field should be added to the transaction CPU time field (USRCPUT) when considering the measurement of the total CPU time consumed by a transaction", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1640 ,  8, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1648 ,  8, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1656 ,  8, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1664 ,  8, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1672 ,  8, "", EbcdicDataType.BINARY, logger);;
  		// Two server wait times sit at 1680 and 1688, and a syncpoint wait at 1696. They come
  		// after five slots with no description at 1640–1672, since 1672 + 8 = 1680.
  		ebcdicExtraction.println( 1680 ,  8, "The elapsed time in which the user task waited for an asynchronous shared temporary storage request to a temporary storage data server to complete", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1688 ,  8, "The elapsed time in which the user task waited for a data table access request to the coupling facility data table server to complete", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1696 ,  8, "The elapsed time in which the user task waited for completion of syncpoint or resynchronization processing using the coupling facility data table server to complete. Note: This field is a component of the task suspend time field, SUSPTIME (owner: DFHTASK, field ID: 014)", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1704 ,  8, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1712 ,  8, "", EbcdicDataType.BINARY, logger);;
  		// The parent-syncpoint wait is at 1720, the inbound socket wait at 1728, and the database
  		// waits at 1736 and 1744. The inbound (1728) and outbound (1784) socket waits point to
  		// each other by field ID in their descriptions.
  		ebcdicExtraction.println( 1720 ,  8, "The elapsed time in which the user task waited for a syncpoint request to be issued by it's parent transaction. The user task was executing as a result of the parent transaction issuing a CICS® Business Transaction Services (BTS) Run ACQPROCESS or Run Activity requests to run a process or activity synchronously", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1728 ,  8, "The elapsed time in which the user task waited for inbound socket I/O. The outbound socket I/O wait time is measured in field ID: 299", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1736 ,  8, "The total elapsed time in which the user task waited for IMS (DBCTL) to service the IMS requests issued by the user task. Note: This field is a component of the task suspend time field, SUSPTIME (owner: DFHTASK, field ID: 014 and is also a component of the RMI suspend time field, RMISUSP (owner: DFHTASK, field ID: 171)", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1744 ,  8, "The elapsed time in which the user task waited for a DB2 thread to become available", EbcdicDataType.BINARY, logger);;
  		// The slots at 1752 and 1760 have descriptions that end in a colon. They are two separate
  		// 8-byte binary values, and the method does not choose between them.
  		ebcdicExtraction.println( 1752 ,  8, "The value of this field depends on the version of DB2 to which CICS® is connected:", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1760 ,  8, "The value of this field depends on the version of DB2 to which CICS is connected:", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1768 ,  8, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1776 ,  8, "", EbcdicDataType.BINARY, logger);;
  		// The outbound socket wait is at 1784. Slots with no description follow at 1792 and 1800,
  		// and then an indoubt syncpoint time at 1808.
  		ebcdicExtraction.println( 1784 ,  8, "The elapsed time in which the user task waited for outbound socket I/O. The inbound socket I/O wait time is measured in field ID: 241", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1792 ,  8, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1800 ,  8, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1808 ,  8, "The elapsed time in which the user task was dispatched or suspended indoubt whilst processing a syncpoint for an Object Transaction Service (OTS) Syncpoint request", EbcdicDataType.BINARY, logger);;
  		// The last four slots with no description sit at 1816, 1824, 1832 and 1840. The final one
  		// ends at 1840 + 8 = 1848, the highest byte end of any call in the method.
  		ebcdicExtraction.println( 1816 ,  8, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1824 ,  8, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1832 ,  8, "", EbcdicDataType.BINARY, logger);;
  		ebcdicExtraction.println( 1840 ,  8, "", EbcdicDataType.BINARY, logger);;
		// The size comes from the extraction object, not from a constant here. It is requested
		// after the last println, so it reflects that object's state once every field has been
		// read. Nothing in this method compares it with the 1848-byte span the offsets cover.
		return new SubSectionReturn(ebcdicExtraction.getMaxSize());
	}
}
