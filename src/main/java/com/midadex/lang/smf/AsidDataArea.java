/*
 * Prints one fixed-layout binary section as a sequence of labeled lines through a shared
 * SmfEbcdicExtraction helper. The constructor hands its arguments to SmfHandlerBase, which
 * provides the ebcdicExtraction and logger fields that process uses. process prints a section
 * separator and then makes one println call per field, in layout order. Its only state is a local
 * running offset, so the order of the calls is the layout itself. A field cannot be moved, widened
 * or removed without shifting every later offset. When the walk ends, it reports a size back to
 * the caller in a SubSectionReturn.
 */
package com.midadex.lang.smf;

import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.enumeration.EbcdicDataType;
import com.midadex.framework.smf.SmfEbcdicExtraction;
import com.midadex.framework.utilities.array.ILargeByteArray;

import java.io.PrintWriter;

/**
 * Adds no fields of its own. All of its behaviour is the fixed field walk in process, driven by
 * helpers inherited from SmfHandlerBase.
 */
public class AsidDataArea extends SmfHandlerBase {

	/**
	 * Takes the writer, the byte array, the offset and counts, the sub-type handler, the
	 * extraction helper and the logger. The body does nothing but hand them to the base class.
	 */
	public AsidDataArea(PrintWriter out, ILargeByteArray fc, int offset, int repeatCount,
			int size, SubTypeHandler mapOffsetHandler, SmfEbcdicExtraction ebcdicExtraction, LocalLogger logger) {
		// Forwards all eight arguments unchanged and in the same order. The base class therefore
		// owns them, and process reaches ebcdicExtraction and logger through inherited fields
		// rather than parameters.
		super(out, fc, offset, repeatCount, size, mapOffsetHandler, ebcdicExtraction, logger);
	}

	/**
	 * Walks the section's fields in order, printing each one through ebcdicExtraction and
	 * advancing a running offset by the field width. The section totals 788 bytes: the last field
	 * starts at 784 and is 4 bytes wide. The returned size comes from
	 * ebcdicExtraction.getMaxSize(), not from the local offset.
	 */
	@Override
	public SubSectionReturn process(int position) {
		// The separator is emitted before any field, so the heading precedes the 788 bytes of
		// values in the output. Moving this call later would print the heading after some or all
		// of the fields it introduces.
		ebcdicExtraction.addRecordTypeSeparator("ASID Data Area Section");

		// Byte offset within this section's layout, starting at 0. It is handed to println
		// unchanged and is advanced only by the literal widths on the following lines.
		int offset = 0;
		// Each population group opens with a 2-byte minimum at group start + 0, a 2-byte maximum
		// at + 2 and a 4-byte total at + 4. Its 4-byte counters follow from + 8. Every field in
		// this section is printed as BINARY.
		ebcdicExtraction.println(offset, 2, "Ready minimum value over interval", EbcdicDataType.BINARY, logger);
		// Each width appears twice, once as the println length and once in the increment after it.
		// The two must change together, or that field and every later one is read from the wrong
		// bytes.
		offset += 2;

		ebcdicExtraction.println(offset, 2, "Ready maximum value over interval", EbcdicDataType.BINARY, logger);
		offset += 2;

		// The Ready total sits at offset 4, so the Ready counters begin at offset 8.
		ebcdicExtraction.println(offset, 4, "Ready total value over interval", EbcdicDataType.BINARY, logger);
		offset += 4;

		// The Ready histogram has one counter per exact value from zero through 14, plus a final
		// 15-or-more counter, for 16 counters in all. The counter for ready value k sits at 8 + 4
		// * k. For example, value 3 is at 20 and value 14 is at 64.
		ebcdicExtraction.println(offset, 4, "Count of times ready value was zero", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times ready value was 1", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times ready value was 2", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times ready value was 3", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times ready value was 4", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times ready value was 5", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times ready value was 6", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times ready value was 7", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times ready value was 8", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times ready value was 9", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times ready value was 10", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times ready value was 11", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times ready value was 12", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times ready value was 13", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times ready value was 14", EbcdicDataType.BINARY, logger);
		offset += 4;

		// The open-ended 15-or-more counter sits at 8 + 4 * 15 = 68. After its increment the
		// offset reaches 72, where the next group starts. The whole Ready group therefore spans 8
		// + 16 * 4 = 72 bytes.
		ebcdicExtraction.println(offset, 4, "Count of times ready value was 15 or more", EbcdicDataType.BINARY, logger);
		offset += 4;

		// The IN users group starts at offset 72. Unlike the Ready group, the user groups use 12
		// range counters instead of 16 exact ones. Each one is 2 + 2 + 4 + 12 * 4 = 56 bytes, so
		// this group covers 72 through 127.
		ebcdicExtraction.println(offset, 2, "IN users minimum over interval", EbcdicDataType.BINARY, logger);
		offset += 2;

		ebcdicExtraction.println(offset, 2, "IN users maximum over interval", EbcdicDataType.BINARY, logger);
		offset += 2;

		ebcdicExtraction.println(offset, 4, "IN users total value over interval", EbcdicDataType.BINARY, logger);
		offset += 4;

		// Counters in the user groups run zero, then pairs up to 9 or 10, then five-wide ranges
		// from 11 - 15 up to 31 - 35, then one open-ended 36-or-more bucket. That makes 12
		// counters at group start + 8 through + 52.
		ebcdicExtraction.println(offset, 4, "Count of times IN users was zero", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times IN users was 1 or 2", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times IN users was 3 or 4", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times IN users was 5 or 6", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times IN users was 7 or 8", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times IN users was 9 or 10", EbcdicDataType.BINARY, logger);
		offset += 4;

		// The first five-wide bucket is the 7th counter, at 72 + 8 + 6 * 4 = 104.
		ebcdicExtraction.println(offset, 4, "Count of times IN users was 11 - 15", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times IN users was 16 - 20", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times IN users was 21 - 25", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times IN users was 26 - 30", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times IN users was 31 - 35", EbcdicDataType.BINARY, logger);
		offset += 4;

		// The open-ended IN counter is at 124. The increment brings the offset to 128, the start
		// of the Out group.
		ebcdicExtraction.println(offset, 4, "Count of times IN users was 36 or more", EbcdicDataType.BINARY, logger);
		offset += 4;

		// The Out users group has the same 56-byte shape as the IN group and covers offsets 128
		// through 183.
		ebcdicExtraction.println(offset, 2, "Out users minimum over interval", EbcdicDataType.BINARY, logger);
		offset += 2;

		ebcdicExtraction.println(offset, 2, "Out users maximum over interval", EbcdicDataType.BINARY, logger);
		offset += 2;

		ebcdicExtraction.println(offset, 4, "Out users total value over interval", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times out users was zero", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times out users was 1 or 2", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times out users was 3 or 4", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times out users was 5 or 6", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times out users was 7 or 8", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times out users was 9 or 10", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times out users was 11 - 15", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times out users was 16 - 20", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times out users was 21 - 25", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times out users was 26 - 30", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times out users was 31 - 35", EbcdicDataType.BINARY, logger);
		offset += 4;

		// The last Out counter sits at 128 + 52 = 180. After this the offset is 184.
		ebcdicExtraction.println(offset, 4, "Count of times out users was 36 or more", EbcdicDataType.BINARY, logger);
		offset += 4;

		// The Wait users group covers offsets 184 through 239, with its total at 188 and its zero
		// counter at 192.
		ebcdicExtraction.println(offset, 2, "Wait user minimum over interval", EbcdicDataType.BINARY, logger);
		offset += 2;

		ebcdicExtraction.println(offset, 2, "Wait users maximum over interval", EbcdicDataType.BINARY, logger);
		offset += 2;

		ebcdicExtraction.println(offset, 4, "Wait users total value over interval", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times wait users was zero", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times wait users was 1 or 2", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times wait users was 3 or 4", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times wait users was 5 or 6", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times wait users was 7 or 8", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times wait users was 9 or 10", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times wait users was 11 - 15", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times wait users was 16 - 20", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times wait users was 21 - 25", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times wait users was 26 - 30", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times wait users was 31 - 35", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times wait users was 36 or more", EbcdicDataType.BINARY, logger);
		offset += 4;

		// The Batch users group covers offsets 240 through 295, using the same min, max, total and
		// 12-counter layout.
		ebcdicExtraction.println(offset, 2, "Batch users minimum over interval", EbcdicDataType.BINARY, logger);
		offset += 2;

		ebcdicExtraction.println(offset, 2, "Batch users maximum over interval", EbcdicDataType.BINARY, logger);
		offset += 2;

		ebcdicExtraction.println(offset, 4, "Batch users total value over interval", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times batch users was zero", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times batch users was 1 or 2", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times batch users was 3 or 4", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times batch users was 5 or 6", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times batch users was 7 or 8", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times batch users was 9 or 10\t", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times batch users was 11 - 15", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times batch users was 16 - 20", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times batch users was 21 - 25", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times batch users was 26 - 30", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times batch users was 31 - 35", EbcdicDataType.BINARY, logger);
		offset += 4;

		// The open-ended Batch counter is at 292. The next group therefore begins at 296.
		ebcdicExtraction.println(offset, 4, "Count of times batch users was 36 or more", EbcdicDataType.BINARY, logger);
		offset += 4;

		// The Started users group covers offsets 296 through 351. Its counter labels below say
		// only users, so in the output they belong to this group by position alone.
		ebcdicExtraction.println(offset, 2, "Started users minimum over interval", EbcdicDataType.BINARY, logger);
		offset += 2;

		ebcdicExtraction.println(offset, 2, "Started users maximum over interval", EbcdicDataType.BINARY, logger);
		offset += 2;

		ebcdicExtraction.println(offset, 4, "Started users total value over interval", EbcdicDataType.BINARY, logger);
		offset += 4;

		// The zero counter for this group is at 296 + 8 = 304, and the 36-or-more counter is at
		// 348.
		ebcdicExtraction.println(offset, 4, "Count of times users was zero", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times users was 1 or 2", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times users was 3 or 4", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times users was 5 or 6", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times users was 7 or 8", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times users was 9 or 10", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times users was 11 - 15", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times users was 16 - 20", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times users was 21 - 25", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times users was 26 - 30", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times users was 31 - 35", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times users was 36 or more", EbcdicDataType.BINARY, logger);
		offset += 4;

		// The TSO/E users group covers offsets 352 through 407.
		ebcdicExtraction.println(offset, 2, "TSO/E users minimum over interval", EbcdicDataType.BINARY, logger);
		offset += 2;

		ebcdicExtraction.println(offset, 2, "TSO/E users maximum over interval", EbcdicDataType.BINARY, logger);
		offset += 2;

		ebcdicExtraction.println(offset, 4, "TSO/E users total value over interval", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times TSO/E users was zero", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times TSO/E users was 1 or 2", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times TSO/E users was 3 or 4", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times TSO/E users was 5 or 6", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times TSO/E users was 7 or 8", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times TSO/E users was 9 or 10", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times TSO/E users was 11 - 15", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times TSO/E users was 16 - 20", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times TSO/E users was 21 - 25", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times TSO/E users was 26 - 30", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times TSO/E users was 31 - 35", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times TSO/E users was 36 or more", EbcdicDataType.BINARY, logger);
		offset += 4;

		// The logical ready users group covers offsets 408 through 463. Its counter buckets match
		// the other user groups even though the labels are worded differently.
		ebcdicExtraction.println(offset, 2, "Logical ready users minimum over interval", EbcdicDataType.BINARY, logger);
		offset += 2;

		ebcdicExtraction.println(offset, 2, "Logical ready users maximum over interval", EbcdicDataType.BINARY, logger);
		offset += 2;

		ebcdicExtraction.println(offset, 4, "Logical ready users total value over interval", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times the number of logical ready users was zero", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times the number of logical ready users was 1 or 2", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times the number of logical ready users was 3 or 4", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times the number of logical ready users was 5 or 6", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times the number of logical ready users was 7 or 8", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times the number of logical ready users was 9 or 10", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times the number of logical ready users was 11 - 15", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times the number of logical ready users was 16 - 20", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times the number of logical ready users was 21 - 25", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times the number of logical ready users was 26 - 30", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times the number of logical ready users was 31 - 35", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times the number of logical ready users was 36 or more", EbcdicDataType.BINARY, logger);
		offset += 4;

		// The logical wait users group covers offsets 464 through 519.
		ebcdicExtraction.println(offset, 2, "Logical wait users minimum over interval", EbcdicDataType.BINARY, logger);
		offset += 2;

		ebcdicExtraction.println(offset, 2, "Logical wait users maximum over interval", EbcdicDataType.BINARY, logger);
		offset += 2;

		ebcdicExtraction.println(offset, 4, "Logical wait users total value over interval", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times the number of logical wait users was zero", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times the number of logical wait users was 1 or 2", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times the number of logical wait users was 3 or 4", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times the number of logical wait users was 5 or 6", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times the number of logical wait users was 7 or 8", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times the number of logical wait users was 9 or 10", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times the number of logical wait users was 11 - 15", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times the number of logical wait users was 16 - 20", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times the number of logical wait users was 21 - 25", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times the number of logical wait users was 26 - 30", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times the number of logical wait users was 31 - 35", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times the number of logical wait users was 36 or more", EbcdicDataType.BINARY, logger);
		offset += 4;

		// The ASCH address-space group keeps the same 56-byte shape as the user groups, only with
		// different labels. It covers offsets 520 through 575, and its total is at 524.
		ebcdicExtraction.println(offset, 2, "Minimum number of ASCH address spaces", EbcdicDataType.BINARY, logger);
		offset += 2;

		ebcdicExtraction.println(offset, 2, "Maximum number of ASCH address spaces", EbcdicDataType.BINARY, logger);
		offset += 2;

		ebcdicExtraction.println(offset, 4, "Total number of ASCH address spaces", EbcdicDataType.BINARY, logger);
		offset += 4;

		// The ASCH counters run from 528 for the zero bucket to 572 for the 36-or-more bucket.
		ebcdicExtraction.println(offset, 4, "Number of times when 0 ASCH address spaces were found", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Number of times when 1 - 2 ASCH address spaces were found", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Number of times when 3 - 4 ASCH address spaces were found", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Number of times when 5 - 6 ASCH address spaces were found", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Number of times when 7 - 8 ASCH address spaces were found", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Number of times when 9 - 10 ASCH address spaces were found", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Number of times when 11 - 15 ASCH address spaces were found", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Number of times when 16 - 20 ASCH address spaces were found", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Number of times when 21 - 25 ASCH address spaces were found", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Number of times when 26 - 30 ASCH address spaces were found", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Number of times when 31 - 35 ASCH address spaces were found", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Number of times when 36 or more ASCH address spaces were found", EbcdicDataType.BINARY, logger);
		offset += 4;

		// The OMVS address-space group is the last of the ten 56-byte groups. It covers 576
		// through 631, which confirms that 72 + 10 * 56 = 632.
		ebcdicExtraction.println(offset, 2, "Minimum number of OMVS address spaces", EbcdicDataType.BINARY, logger);
		offset += 2;

		ebcdicExtraction.println(offset, 2, "Maximum number of OMVS address spaces", EbcdicDataType.BINARY, logger);
		offset += 2;

		ebcdicExtraction.println(offset, 4, "Total number of OMVS address spaces", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Number of times when zero OMVS address spaces were found", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Number of times when 1 - 2 OMVS address spaces were found", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Number of times when 3 - 4 OMVS address spaces were found", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Number of times when 5 - 6 OMVS address spaces were found", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Number of times when 7 - 8 OMVS address spaces were found", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Number of times when 9 - 10 OMVS address spaces were found", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Number of times when 11 - 15 OMVS address spaces were found", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Number of times when 16 - 20 OMVS address spaces were found", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Number of times when 21 - 25 OMVS address spaces were found", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Number of times when 26 - 30 OMVS address spaces were found", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Number of times when 31 - 35 OMVS address spaces were found.\u00a0\t", EbcdicDataType.BINARY, logger);
		offset += 4;

		// After the OMVS 36-or-more counter at 628, the offset reaches 632, where the In Ready
		// histogram starts.
		ebcdicExtraction.println(offset, 4, "Number of times when 36 or more OMVS address spaces were found", EbcdicDataType.BINARY, logger);
		offset += 4;

		// The In Ready histogram has no min, max or total header, only 13 counters of 4 bytes each
		// at offsets 632 through 683. N appears only in the label text; no value for N is read or
		// printed here.
		ebcdicExtraction.println(offset, 4, "Count of times In Ready users was less or equal N", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times In Ready users was N+1", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times In Ready users was N+2", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times In Ready users was N+3", EbcdicDataType.BINARY, logger);
		offset += 4;

		// From N+4 the buckets widen: first two values, then five, then ten or twenty. This
		// counter, the fifth, sits at 632 + 4 * 4 = 648.
		ebcdicExtraction.println(offset, 4, "Count of times In Ready users was N+4 or N+5", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times In Ready users was N+6 to N+10", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times In Ready users was N+11 to N+15", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times In Ready users was N+16 to N+20", EbcdicDataType.BINARY, logger);
		offset += 4;

		// This N+21 to N+30 counter is the ninth, at 664. The two counters after it cover ten
		// values each and the following two cover twenty each.
		ebcdicExtraction.println(offset, 4, "Count of times In Ready users was N+21 to N+30", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times In Ready users was N+31 to N+40", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times In Ready users was N+41 to N+60", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times In Ready users was N+61 to N+80", EbcdicDataType.BINARY, logger);
		offset += 4;

		// This open-ended counter is at 632 + 12 * 4 = 680, which closes the In Ready histogram at
		// 684.
		ebcdicExtraction.println(offset, 4, "Count of times In Ready users was greater than N+80", EbcdicDataType.BINARY, logger);
		offset += 4;

		// A single 4-byte sample count stands alone at offset 684 between the two histograms.
		ebcdicExtraction.println(offset, 4, "Number of samples taken by SRM\t", EbcdicDataType.BINARY, logger);
		offset += 4;

		// Each of the three processor work-unit groups is a min, max and total triple. All three
		// fields are 4 bytes wide, unlike the 2-byte min and max of the user groups. The general
		// purpose triple is at 688, 692 and 696.
		ebcdicExtraction.println(offset, 4, "Minimum number of work units for general purpose processors over interval", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Maximum number of work units for general purpose processors over interval", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Total number of work units for general purpose processors over interval", EbcdicDataType.BINARY, logger);
		offset += 4;

		// The zAAP triple is at 700, 704 and 708.
		ebcdicExtraction.println(offset, 4, "Minimum number of work units for zAAPs over interval", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Maximum number of work units for zAAPs over interval", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Total number of work units for zAAPs over interval", EbcdicDataType.BINARY, logger);
		offset += 4;

		// The zIIP triple is at 712, 716 and 720. The increment after its total leaves the offset
		// at 724.
		ebcdicExtraction.println(offset, 4, "Minimum number of work units for zIIPs over interval", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Maximum number of work units for zIIPs over interval", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Total number of work units for zIIPs over interval.\u00a0\t", EbcdicDataType.BINARY, logger);
		offset += 4;

		// The work-unit histogram has 16 counters relative to N, starting at offset 724. Its
		// buckets follow the same pattern as the In Ready histogram up to N+61 to N+80. After that
		// it adds N+81 to N+100, N+101 to N+120, N+121 to N+150 and an open-ended slot above
		// N+150. That ends the histogram at 724 + 16 * 4 = 788.
		ebcdicExtraction.println(offset, 4, "Count of times the number of work units was less or equal N", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times the number of work units was N+1", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times the number of work units was N+2", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times the number of work units was N+3", EbcdicDataType.BINARY, logger);
		offset += 4;

		// The work-unit buckets use the same widths as the In Ready histogram, so this fifth
		// counter sits at 724 + 16 = 740.
		ebcdicExtraction.println(offset, 4, "Count of times the number of work units was N+4 or N+5", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times the number of work units was between N+6 and N+10", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times the number of work units was between N+11 and N+15", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times the number of work units was between N+16 and N+20", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times the number of work units was between N+21 and N+30", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times the number of work units was between N+31 and N+40", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times the number of work units was between N+41 and N+60", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times the number of work units was between N+61 and N+80", EbcdicDataType.BINARY, logger);
		offset += 4;

		// This is the 13th work-unit counter, at 724 + 12 * 4 = 772, where the buckets first go
		// beyond N+80.
		ebcdicExtraction.println(offset, 4, "Count of times the number of work units was between N+81 and N+100", EbcdicDataType.BINARY, logger);
		offset += 4;

		ebcdicExtraction.println(offset, 4, "Count of times the number of work units was between N+101 and N+120", EbcdicDataType.BINARY, logger);
		offset += 4;

		// This N+121 to N+150 counter is at 780 and is the only thirty-wide bucket in the section.
		ebcdicExtraction.println(offset, 4, "Count of times the number of work units was between N+121 and N+150", EbcdicDataType.BINARY, logger);
		offset += 4;

		// This is the last field, at offset 784. No offset increment follows because nothing is
		// read after it. Any field added after this one must first advance the offset by 4.
		ebcdicExtraction.println(offset, 4, "Count of times the number of work units was greater N+150", EbcdicDataType.BINARY, logger);

		// The method has no early exit, so every call prints all fields before reaching this
		// point. A new SubSectionReturn is built on each call.
		return new SubSectionReturn(ebcdicExtraction.getMaxSize());
	}
}
