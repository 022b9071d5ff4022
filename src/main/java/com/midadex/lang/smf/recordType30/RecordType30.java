/*
 * Prints four consecutive fixed-layout groups of a type-30 record as labelled fields through the
 * shared extraction helper: APPC/MVS counts, z/OS UNIX process data, ARM element data and product
 * usage data. Each println call takes a relative offset, a byte length, a label and a data type.
 * Between groups the helper's local offset is moved to this handler's offset plus the combined
 * size of the earlier groups, so each group's offsets start again at 0. The reads sit between
 * init() and reset(), and the method returns null instead of a size.
 */
package com.midadex.lang.smf.recordType30;

import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.enumeration.EbcdicDataType;
import com.midadex.framework.smf.SmfEbcdicExtraction;
import com.midadex.framework.utilities.array.ILargeByteArray;
import com.midadex.lang.smf.SmfHandlerBase;
import com.midadex.lang.smf.SubSectionReturn;
import com.midadex.lang.smf.SubTypeHandler;

import java.io.PrintWriter;

/**
 * Unlike the two section handlers alongside it, this handler prints no banner line and reports no
 * consumed size.
 */
public class RecordType30 extends SmfHandlerBase {

    /**
     * Every argument, including the extraction helper shared with the base, goes straight to the
     * base constructor; this class keeps no fields of its own.
     */
    public RecordType30(final PrintWriter out, final ILargeByteArray fc, final int offset, final int repeatCount, final int size,
        final SubTypeHandler mapOffsetHandler, final SmfEbcdicExtraction ebcdicExtraction, final LocalLogger logger) {
        super(out, fc, offset, repeatCount, size, mapOffsetHandler, ebcdicExtraction, logger);
    }

    /**
     * The position argument is not used. Each group's offsets are resolved against the handler's
     * offset plus the sizes of the groups before it.
     */
    @Override
    public SubSectionReturn process(int position) {
        // init() must run before the first read: the APPC group below is read without a
        // setLocalOffset call, so its offsets 0 to 39 rest on whatever base state init() leaves in
        // place.
        super.init();

        // APPC/MVS fields
        ebcdicExtraction.println(0, 4,
            "\tTotal number of conversations associated with the transaction program (TP) ID, both currently active and deallocated", EbcdicDataType.BINARY,
            logger);
        ebcdicExtraction.println(4, 4, "\tTotal number of all conversations allocated", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(8, 4, "\tTotal number of times the transaction program (TP) issued a Send call", EbcdicDataType.BINARY, logger);
        // The two data-volume fields are 8 bytes wide and read with the LONG type, while the other
        // APPC fields are 4-byte BINARY counts; the sizes 4+4+4+8+4+8+4+4 add up to 40.
        ebcdicExtraction.println(12, 8, "\tfloating point hex Total amount of data sent by the transaction program (TP) in bytes (long floating point)",
            EbcdicDataType.LONG, logger);
        ebcdicExtraction.println(20, 4, "\tTotal number of times the transaction program (TP) issued a Receive call", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(24, 8, "\tfloating point hex Total amount of data received by the transaction program (TP) in bytes (long floating point)",
            EbcdicDataType.LONG, logger);
        ebcdicExtraction.println(32, 4, "\tTotal number of active conversations", EbcdicDataType.BINARY, logger);
        // This last APPC field ends at 36 + 4 = 40, which is why the UNIX group is based at
        // getOffset() + 40.
        ebcdicExtraction.println(36, 4,
            "\tTotal number of APPC/MVS transactions programs scheduled by the APPC/MVS transaction scheduler (ASCH).\t", EbcdicDataType.BINARY, logger);

        // z/OS UNIX System Services fields (offsets restart at 0)
        ebcdicExtraction.setLocalOffset(getOffset() + 40);
        // Offset 0 here is getOffset() + 40; the group holds twenty-four 4-byte fields at 0
        // through 92, so it spans 96 bytes and ends at 40 + 96 = 136.
        ebcdicExtraction.println(0, 4, "\tz/OS UNIX System Services process ID", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(4, 4, "\tz/OS UNIX System Services process group ID", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(8, 4, "\tz/OS UNIX System Services process user ID", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(12, 4, "\tz/OS UNIX System Services process user group ID", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(16, 4, "\tz/OS UNIX System Services process session ID", EbcdicDataType.BINARY, logger);
        // The syscall count and the syscall CPU time that follows are plain 4-byte BINARY words
        // like the surrounding IDs; their long labels are printed exactly as given.
        ebcdicExtraction.println(20, 4,
            "\tNumber of z/OS UNIX services requested by the process. When the z/OS UNIX parmlib option SYSCALL_COUNTS is set to NO, there is no collection of data for the count of syscalls. When gathering syscall counts for a job, do not switch between SYSCALL_COUNTS=YES and SYSCALL_COUNTS=NO because doing so can lead to inaccurate values in the SMF30OSC field",
            EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(24, 4,
            "\tTotal CPU time (in hundredths of a second) accumulated by z/OS UNIX services requested by the process. Note that the value in SMF30OST is already included in fields SMF30CPT or SMF30CPS. When the z/OS UNIX parmlib option SYSCALL_COUNTS is set to NO, there is no collection of data for CPU usage. When gathering CPU usage for a job, do not switch between SYSCALL_COUNTS=YES and SYSCALL_COUNTS=NO because doing so can lead to inaccurate values in the SMF30OST field",
            EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(28, 4, "\tNumber of z/OS UNIX System Services directory reads for the process", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(32, 4, "\tRead I/O block count for z/OS UNIX System Services regular files", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(36, 4, "\tWrite I/O block count for z/OS UNIX System Services regular files", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(40, 4, "\tRead I/O block count for z/OS UNIX System Services pipes and AF_UNIX sockets", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(44, 4, "\tWrite I/O block count for z/OS UNIX System Services pipes and AF_UNIX sockets", EbcdicDataType.BINARY, logger);
        // Reserved words are still printed as BINARY, which keeps every byte of the group in the
        // output in offset order.
        ebcdicExtraction.println(48, 4, "\tReserved", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(52, 4, "\tReserved", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(56, 4, "\tNumber of pathname lookup calls to the logical file system", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(60, 4, "\tNumber of pathname lookup calls to the physical file system", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(64, 4, "\tNumber of pathname generation calls to the logical file system", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(68, 4, "\tNumber of pathname generation calls to the physical file system to determine a pathname", EbcdicDataType.BINARY,
            logger);
        // The parent process ID sits at 72, right after the four path-name counters at 56 to 68.
        ebcdicExtraction.println(72, 4, "\tParent process ID", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(76, 4, "\tReserved", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(80, 4, "\tReserved", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(84, 4, "\tReserved", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(88, 4, "\tReserved", EbcdicDataType.BINARY, logger);
        // This is the last UNIX field, ending 92 + 4 = 96 bytes into the group; the ARM group's
        // base of 136 depends on that sum.
        ebcdicExtraction.println(92, 4, "\tNumber of times the sync() function was called.\t", EbcdicDataType.BINARY, logger);

        // ARM element fields
        ebcdicExtraction.setLocalOffset(getOffset() + 136);
        // The ARM group starts at getOffset() + 136; the element name, type, restart group and
        // initial system name are fixed-width EBCDIC text of 16, 8, 16 and 8 bytes, filling
        // offsets 0 to 47.
        ebcdicExtraction.println(0, 16, "\tElement name", EbcdicDataType.EBCDIC, logger);
        ebcdicExtraction.println(16, 8, "\tElement type", EbcdicDataType.EBCDIC, logger);
        ebcdicExtraction.println(24, 16, "\tRestart group for element in SMF30RNM", EbcdicDataType.EBCDIC, logger);
        ebcdicExtraction.println(40, 8,
            "\tThe system name for the system on which the element was initially started; blank, for the initial start. Note: The current system name is in the SMF30SYN field",
            EbcdicDataType.EBCDIC, logger);
        // From offset 48 the group alternates 4-byte time and date words, all read as BINARY, in
        // pairs for REGISTER, WAITPRED, READY and deregistration; the labels give the
        // hundredths-of-a-second and 0cyydddF forms.
        ebcdicExtraction.println(48, 4, "\tThe time (local) when the element issued the IXCARM macro with the REGISTER parameter, in hundredths of a second",
            EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(52, 4, "\tThe date when the element issued the REGISTER request, in the form 0cyydddF", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(56, 4,
            "\tThe time (local) when the element issued the IXCARM macro with the WAITPRED parameter, in hundredths of a second. This field will be zero if this function was not requested",
            EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(60, 4,
            "\tThe date when the element issued IXCARM with the WAITPRED parameter, in the form 0cyydddF (where ‘F’ is the sign). This field will be zero if this function was not requested",
            EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(64, 4, "\tThe time (local) when the element issued the IXCARM macro with the READY parameter, in hundredths of a second",
            EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(68, 4,
            "\tThe date when this element issued the IXCARM macro with the READY parameter, in the format 0cyydddF (where ‘F’ is the sign)", EbcdicDataType.BINARY,
            logger);
        ebcdicExtraction.println(72, 4,
            "\tThe time (local) when the element was deregistered, in hundredths of a second. This field will be zero if this element is not yet deregistered or if it ended abnormally",
            EbcdicDataType.BINARY, logger);
        // The last pair ends at 76 + 4 = 80, so the usage group starts at 136 + 80 = 216.
        ebcdicExtraction.println(76, 4,
            "\tThe date when this element was deregistered, in the format 0cyydddF. This field will be zero if this element is not yet deregistered or if it ended abnormally.\t",
            EbcdicDataType.BINARY, logger);

        // Usage data fields
        ebcdicExtraction.setLocalOffset(getOffset() + 216);
        // In the usage group, five EBCDIC identifiers of 16, 16, 8, 8 and 8 bytes take offsets 0
        // to 55, and the 4-byte TCB and SRB times follow at 56 and 60.
        ebcdicExtraction.println(0, 16, "\tProduct owner or vendor name (specified on the PRODOWNER option of the IFAUSAGE macro)", EbcdicDataType.EBCDIC, logger);
        ebcdicExtraction.println(16, 16, "\tProduct name (specified on the PRODNAME option of the IFAUSAGE macro)", EbcdicDataType.EBCDIC, logger);
        ebcdicExtraction.println(32, 8, "\tProduct version (if specified on the PRODVERS option of the IFAUSAGE macro or ‘NONE’)", EbcdicDataType.EBCDIC,
            logger);
        ebcdicExtraction.println(40, 8, "\tProduct qualifier (if specified on the PRODQUAL option of the IFAUSAGE macro or ‘NONE’)", EbcdicDataType.EBCDIC,
            logger);
        ebcdicExtraction.println(48, 8, "\tProduct ID (if specified on the PRODID option of the IFAUSAGE macro or ‘NONE’)", EbcdicDataType.EBCDIC, logger);
        ebcdicExtraction.println(56, 4, "\tProduct TCB Time (in hundredths of a second)", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(60, 4, "\tProduct SRB Time (in hundredths of a second). 64 40 SMF30URD 8 various Product specific resource data (specified on the DATA option on the IFAUSAGE macro FUNCTIONDATA request). SMF30UDF identifies the format of the data in this field",
            EbcdicDataType.BINARY, logger);
        // The data format and the usage flags are single bytes, each printed with the BINARY type.
        ebcdicExtraction.println(72, 1, "\tData format of value in SMF30URD\u00a0\t", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(73, 1, "\tUsage entry flags\u00a0\t", EbcdicDataType.BINARY, logger);
        // The final reserved halfword ends the group at 74 + 2 = 76 bytes past offset 216.
        ebcdicExtraction.println(74, 2, "\tReserved.\t", EbcdicDataType.BINARY, logger);
        // reset() follows the last read and pairs with init() at the start, so any new field must
        // be printed before this call.
        super.reset();

        // The method returns null, so this handler passes no SubSectionReturn or size back to its
        // caller.
        return null;

    }

}
