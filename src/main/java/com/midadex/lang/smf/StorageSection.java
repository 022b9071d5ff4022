/*
 * Prints a fixed field-by-field breakdown of a storage and paging block. process first writes a
 * banner to out. It then makes one ebcdicExtraction.println call per field in ascending offset
 * order, each giving an offset, byte length, description text and data type. Finally it wraps the
 * extraction object's max size in a SubSectionReturn. The class keeps no state of its own: out,
 * ebcdicExtraction and logger come from SmfHandlerBase through the constructor. Nothing here
 * checks offsets for gaps or overlaps, so adding or moving a field means keeping its offset and
 * length consistent with its neighbours by hand.
 */
package com.midadex.lang.smf;

import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.enumeration.EbcdicDataType;
import com.midadex.framework.smf.SmfEbcdicExtraction;
import com.midadex.framework.utilities.array.ILargeByteArray;

import java.io.PrintWriter;

public class StorageSection extends SmfHandlerBase {
    /**
     * Every argument goes unchanged to SmfHandlerBase, which supplies the out, ebcdicExtraction
     * and logger members that process uses.
     */
    public StorageSection(PrintWriter out, ILargeByteArray fc, int offset, int repeatCount, int maxSize, SubTypeHandler mapOffsetHandler, SmfEbcdicExtraction ebcdicExtraction, LocalLogger logger) {
        super(out, fc, offset, repeatCount, maxSize, mapOffsetHandler, ebcdicExtraction, logger);
    }

    @Override
    public SubSectionReturn process(int position) {

        // The banner is written before any field call, so it heads this section's lines in out.
        out.println("Begin Storage Section");

        // Bytes 0 to 1 use the RESERVED type, the only call in this section that does; every other
        // field, including the later one labelled Reserved, is BINARY.
        ebcdicExtraction.println(0, 2, "Note that SMF30RGN, formerly a two-byte field at this offset, has been increased to four bytes and moved to the end of the Storage and Paging Section", EbcdicDataType.RESERVED, logger);
        // The single-byte fields at 2 and 3 and the two-byte fields at 4 and 6 cover the first
        // eight bytes without overlap: 0+2=2, 2+1=3, 3+1=4, 4+2=6, 6+2=8.
        ebcdicExtraction.println(2, 1, "Storage Flags. If storage was not allocated (job step was flushed), these fields equal zero", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(3, 1, "Storage protect key, in the form xxxx0000 where xxxx is the key", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(4, 2, "Largest amount of storage used from bottom of private area, in 1 K units. This storage area includes subpools 0-127, 129\u2013132, 244, 251 and 252. If ADDRSPC=REAL is specified, this field equals the amount of contiguous real storage that was used", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(6, 2, "Largest amount of storage used from top of private area, in 1K units. This storage area includes the local system queue area (LSQA) and the SWA \u2014 subpools 229, 230, 236, 237, 249, and 253-255. If ADDRSPC=REAL is specified, this field equals the amount of storage used that was not from the contiguous real storage reserved for the program", EbcdicDataType.BINARY, logger);
        // From offset 8 the fields are four-byte counters laid end to end: 8, 12, 16 and so on up
        // to 60, each offset being the previous one plus 4.
        ebcdicExtraction.println(8, 4, "Number of pages that were paged in from auxiliary storage", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(12, 4, "Number of pages that were paged out to auxiliary storage", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(16, 4, "Number of attempts to read data from an ESO hiperspace that were not satisfied because the data has been deleted", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(20, 4, "Number of address space swap sequences. (A swap sequence consists of an address space swap-out and swap-in. Logical swap-out and swap-in are not included.)\u00a0\t", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(24, 4, "Number of pages swapped in from auxiliary storage to central storage. This field includes: (local system queue area (LSQA), fixed pages, and pages that the real storage manager determined to be active when the address space was swapping in. It does not include page reclaims or pages found in storage during the swap-in process (such as pages brought in by the service request blocks (SRB), started after completion of swap-in Stage 1 processing)", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(28, 4, "Number of pages swapped out from central storage to auxiliary storage. This field includes: local system queue area (LSQA), private area fixed pages, and private area non-fixed changed pages", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(32, 4, "Number of VIO page-ins from auxiliary storage to central storage for this step. This field includes page-ins resulting from page faults or specific page requests on a VIO window. It does not include VIO swap-ins or page-ins for the common area", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(36, 4, "Number of VIO page-outs from central storage to auxiliary storage for this step. This field includes page-outs resulting from specific page requests on a VIO window as well as those pages stolen by the paging supervisor through infrequent use. It does not include VIO swap-outs or page-outs for the common area", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(40, 4, "Number of VIO reclaims", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(44, 4, "Number of common area page-ins (LPA + CSA) from auxiliary storage to central storage", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(48, 4, "Number of hiperspace page-ins from auxiliary to processor storage", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(52, 4, "Number of LPA page-ins from auxiliary storage to central storage", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(56, 4, "Number of hiperspace page-outs from processor to auxiliary storage", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(60, 4, "Number of pages stolen from this address space", EbcdicDataType.BINARY, logger);
        // The first eight-byte value: 64+8 lands exactly on the next offset, 72.
        ebcdicExtraction.println(64, 8, "Number of CPU page seconds for this address space, in page millisecond units. (A page millisecond unit equals 1.024 milliseconds.)\u00a0\t", EbcdicDataType.BINARY, logger);
        // The pairs at 72/76, 80/84 and 88/92 are separate four-byte fields whose labels split one
        // quantity into its below and above 16 megabyte parts.
        ebcdicExtraction.println(72, 4, "Private area size in bytes (less than 16 megabytes)", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(76, 4, "Private area size in bytes (greater than 16 megabytes)", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(80, 4, "Maximum virtual storage in bytes allocated from the local system queue area (LSQA) and the SWA subpools (less than 16 megabytes)", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(84, 4, "Maximum virtual storage in bytes allocated from the local system queue area (LSQA) and the SWA subpools (greater than 16 megabytes)", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(88, 4, "Maximum virtual storage in bytes allocated from the user subpools (less than 16 megabytes)", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(92, 4, "Maximum virtual storage in bytes allocated from the user subpools (greater than 16 megabytes)", EbcdicDataType.BINARY, logger);
        // Fields from 96 to 116 keep the four-byte stride: 96+4=100 and so on, with 116+4 ending
        // at byte 120.
        ebcdicExtraction.println(96, 4, "Region size established, in 1K units, rounded up to a 4K boundary. The contents of this field is determined as follows", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(100, 4, "Amount of user key data space and hiperspace virtual storage (high water mark) used during the step/job (in megabytes). Must be in key 8 or higher, and the creator of the dataspace must be in problem program state. If these two conditions are not true, this field contains zeros", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(104, 4, "Number of unblocked pages that were paged in from expanded storage", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(108, 4, "Number of unblocked pages that were paged out to expanded storage", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(112, 4, "Number of blocked pages that were paged in from auxiliary storage", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(116, 4, "Number of blocked pages that were paged out to auxiliary storage. that were paged out to expanded storage", EbcdicDataType.BINARY, logger);
        // The offset jumps from 120, where the field at 116 ends, to 128, so bytes 120 to 127
        // produce no output line.
        ebcdicExtraction.println(128, 4, "Number of blocks that were paged in from auxiliary storage", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(132, 4, "Number of blocks that were paged out to auxiliary storage", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(136, 4, "Number of blocks that were paged in from expanded storage", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(140, 4, "Number of blocks that were paged out to expanded storage", EbcdicDataType.BINARY, logger);
        // From here the lengths mix 8 and 4: 144+8=152, 152+4=156, 156+4=160, 160+8=168,
        // 168+8=176.
        ebcdicExtraction.println(144, 8, "Number of CPU page seconds for the IARVSERV shared central storage frames in use by this address space, in page milliseconds", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(152, 4, "Number of IARVSERV shared pages that were paged in from auxiliary storage in this address space.\t", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(156, 4, "Number of IARVSERV shared pages that were paged in from expanded storage in this address space", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(160, 8, "Expanded storage page residency time in page-milliseconds", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(168, 8, "MEMLIMIT value in 1MB units as determined at step initialization time, after IEFUSI processing. An increase in the system default memlimit value is not reflected here. The maximum value of this field is \u201900000FFFFFFFF000\u2019x that is equivalent to MEMLIMIT having no limit", EbcdicDataType.BINARY, logger);
        // A one-byte field at 176 plus seven bytes at 177 bring the next offset to 177+7=184. That
        // is a multiple of 8, from which the six eight-byte fields run to 232.
        ebcdicExtraction.println(176, 1, "Source of Memlimit, which is one of the following", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(177, 7, "Reserved", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(184, 8, "High water mark for the number of real storage frames that is used to back 64-bit private storage", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(192, 8, "High water mark for the number of auxiliary storage slots that is used to back 64-bit private storage", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(200, 8, "Amount of 64-bit private storage in bytes that is obtained by this step or job. This includes guarded virtual storage", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(208, 8, "High water mark for the number of usable bytes of 64-bit private storage that is obtained by this step or job. This does not include guarded virtual storage", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(216, 8, "Amount of 64-bit shared storage in bytes, which this step or job has addressability or access to", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(224, 8, "High water mark for the number of usable bytes of 64-bit shared storage, which this step or job has access to.\t", EbcdicDataType.BINARY, logger);

        // The returned size is read from the extraction object rather than computed from the calls
        // above, whose last field ends at 224+8=232.
        return new SubSectionReturn(this.ebcdicExtraction.getMaxSize());
    }
}
