/*
 * Prints a labelled dump of one fixed-layout processor timing block, field by field, through the
 * inherited ebcdicExtraction helper, in the same pattern as Pr_SmPartitionDataSection. The
 * constructor forwards all arguments to SmfHandlerBase, which holds the writer, byte source,
 * helper and logger that process uses. process writes a heading, then requests forty-eight fields
 * in ascending offset order, and returns the helper's getMaxSize() wrapped in a SubSectionReturn.
 * Most fields are four-byte BINARY counters; exactly one is PACKED and one is EBCDIC text.
 */
package com.midadex.lang.smf;

import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.enumeration.EbcdicDataType;
import com.midadex.framework.smf.SmfEbcdicExtraction;
import com.midadex.framework.utilities.array.ILargeByteArray;

import java.io.PrintWriter;

public class ProcessorSection extends SmfHandlerBase {
	
	/**
	 * Nothing is stored locally; out, ebcdicExtraction and logger, which process relies on, are
	 * all inherited from SmfHandlerBase after this super call.
	 */
	public ProcessorSection(PrintWriter out, ILargeByteArray fc, int offset,
			int repeatCount, int size,
			SubTypeHandler mapOffsetHandler,
			SmfEbcdicExtraction ebcdicExtraction, LocalLogger logger) {
		super(out, fc, offset, repeatCount, size, mapOffsetHandler,
				ebcdicExtraction, logger);
	}
	
	/**
	 * The heading line is written before any field is requested. The field requests that follow
	 * are kept in ascending offset order, which keeps the dump in byte-layout order.
	 */
	@Override
	public SubSectionReturn process(int position) {
		
		out.println("Processor Section");
		
		// Two two-byte fields open the block, then four-byte fields run contiguously from offset 4
		// up to 84, each starting where the previous one ends; for example, 4 + 4 = 8. Reserved
		// bytes are still requested, so the dump shows every byte in that range.
		this.ebcdicExtraction.println(0, 2, "Reserved", EbcdicDataType.BINARY, logger);		
		this.ebcdicExtraction.println(2, 2, "Invalid timer flags", EbcdicDataType.BINARY, logger);		
		this.ebcdicExtraction.println(4, 4, "All standard CPU step time in hundredths of a second. Includes enclave time, preemptable class SRB time, client SRB time. Also includes time consumed by IFA eligible work running on a standard processor. For time spent on an IFA, see SMF30_TIME_ON_IFA", EbcdicDataType.BINARY, logger);		
		this.ebcdicExtraction.println(8, 4, "Step CPU time under the service request block (SRB), in hundredths of a second", EbcdicDataType.BINARY, logger);		
		this.ebcdicExtraction.println(12, 4, "Initiator CPU time under the task control block (TCB), in hundredths of a second. This field is set at step termination", EbcdicDataType.BINARY, logger);		
		this.ebcdicExtraction.println(16, 4, "Initiator CPU time under the service request block (SRB), in hundredths of a second. This field is set at step termination", EbcdicDataType.BINARY, logger);		
		this.ebcdicExtraction.println(20, 4, "Step vector CPU time, in hundredths of a second", EbcdicDataType.BINARY, logger);		
		this.ebcdicExtraction.println(24, 4, "Initiator vector CPU time, in hundredths of a second. This field is set at step termination", EbcdicDataType.BINARY, logger);		
		this.ebcdicExtraction.println(28, 4, "Step vector affinity time, in hundredths of a second", EbcdicDataType.BINARY, logger);		
		this.ebcdicExtraction.println(32, 4, "Initiator vector affinity time, in hundredths of a second. This field is set at step termination", EbcdicDataType.BINARY, logger);		
		this.ebcdicExtraction.println(36, 4, "Interval start time for type 30 subtype 2 and 3 records, in hundredths of a second", EbcdicDataType.BINARY, logger);		
		// This is the only PACKED field in the block. The four bytes at offset 40 are handed to
		// the helper as packed decimal rather than as a binary integer, while the neighbouring
		// time field at 36 stays BINARY.
		this.ebcdicExtraction.println(40, 4, "Interval start date for type 30 subtype 2 and 3 records, in the form 0cyydddF", EbcdicDataType.PACKED, logger);		
		this.ebcdicExtraction.println(44, 4, "Amount of CPU time used to process I/O interrupts, in hundredths of a second", EbcdicDataType.BINARY, logger);		
		this.ebcdicExtraction.println(48, 4, "Amount of CPU time used by the region control task (RCT), in hundredths of a second", EbcdicDataType.BINARY, logger);		
		this.ebcdicExtraction.println(52, 4, "CPU time consumed for the step, in hundredths of a second, to support requests for data to be transferred between a hiperspace and an address space, when the hiperspace is backed by expanded storage. The CPU time may vary depending on the availability of expanded storage", EbcdicDataType.BINARY, logger);		
		this.ebcdicExtraction.println(56, 4, "Integrated Cryptographic Service Facility/MVS (ICSF/MVS) service count. This is the number of cryptographic instructions executed on behalf of caller (within caller’s address space)", EbcdicDataType.BINARY, logger);		
		this.ebcdicExtraction.println(60, 4, "ADMF-Number of pages moved with ADMF WRITE operation", EbcdicDataType.BINARY, logger);		
		this.ebcdicExtraction.println(64, 4, "ADMF-Number of pages moved with ADMF READ operation", EbcdicDataType.BINARY, logger);		
		this.ebcdicExtraction.println(68, 4, "Additional CPU time accumulated by the preemptable SRBs and client SRBs for this job, in hundredths of a second. This value is also included in the value in SMF30CPT", EbcdicDataType.BINARY, logger);		
		this.ebcdicExtraction.println(72, 4, "CPU time used by the independent enclave, but only when in the WLM enclave. Note that independent enclave time on an IFA is not included. See field SMF30_ENCLAVE_TIME_ON_IFA for that value. SMF30ENC is also part of the value in SMF30CPT", EbcdicDataType.BINARY, logger);		
		this.ebcdicExtraction.println(76, 4, "CPU time used by the dependent enclave, but only when in the WLM enclave. Note that dependent enclave time on an IFA is not included - see field SMF30_DEP_ENCLAVE_TIME_ON_IFA for that value. SMF30DET is also part of the value in SMF30CPT", EbcdicDataType.BINARY, logger);		
		this.ebcdicExtraction.println(80, 4, "Cumulative CPU time consumed for an address space or job while enqueue promoted (in 1.024 millisecond units)", EbcdicDataType.BINARY, logger);		
		// Offsets 84 to 87 switch to four one-byte flag and reserved fields, which together fill
		// exactly one four-byte slot, so the next counter starts at 88.
		this.ebcdicExtraction.println(84, 1, "Additional timer flags", EbcdicDataType.BINARY, logger);		
		this.ebcdicExtraction.println(85, 1, "Additional failure flags", EbcdicDataType.BINARY, logger);		
		this.ebcdicExtraction.println(86, 1, "Additional failure flags", EbcdicDataType.BINARY, logger);		
		this.ebcdicExtraction.println(87, 1, "Reserved", EbcdicDataType.BINARY, logger);		
		// The four-byte run resumes at 88 and continues without gaps up to offset 168; for
		// example, 164 + 4 = 168.
		this.ebcdicExtraction.println(88, 4, "CPU time spent on IFA in hundredths of a second (including enclave time)", EbcdicDataType.BINARY, logger);		
		this.ebcdicExtraction.println(92, 4, "Enclave time spent on IFA in hundredths of a second", EbcdicDataType.BINARY, logger);		
		this.ebcdicExtraction.println(96, 4, "Dependent enclave time spent on IFA in hundredths of a second", EbcdicDataType.BINARY, logger);		
		this.ebcdicExtraction.println(100, 4, "CPU time spent running IFA eligible work on a standard CP in hundredths of a second (including enclave time)", EbcdicDataType.BINARY, logger);		
		this.ebcdicExtraction.println(104, 4, "IFA Enclave time spent on a standard CP in hundredths of a second", EbcdicDataType.BINARY, logger);		
		this.ebcdicExtraction.println(108, 4, "IFA Dependent enclave time spent on a standard CP in hundredths of a second", EbcdicDataType.BINARY, logger);		
		this.ebcdicExtraction.println(112, 4, "CPU time consumed for an address space or job while enqueue promoted (in 1.024 millisecond units). Contains only the time consumed during the interval (not cumulative)", EbcdicDataType.BINARY, logger);		
		this.ebcdicExtraction.println(116, 4, "Time spent on zIIP in hundredths of a second (including enclave time)", EbcdicDataType.BINARY, logger);		
		this.ebcdicExtraction.println(120, 4, "Enclave time spent on zIIP in hundredths of a second", EbcdicDataType.BINARY, logger);		
		this.ebcdicExtraction.println(124, 4, "Dependent enclave time spent on zIIP in hundredths of a second", EbcdicDataType.BINARY, logger);		
		this.ebcdicExtraction.println(128, 4, "CPU time spent on CP in hundredths of a second (including enclave time)", EbcdicDataType.BINARY, logger);		
		this.ebcdicExtraction.println(132, 4, "zIIP enclave time spent on CP in hundredths of a second", EbcdicDataType.BINARY, logger);		
		this.ebcdicExtraction.println(136, 4, "zIIP dependent enclave time spent on CP in hundredths of a second", EbcdicDataType.BINARY, logger);		
		// The normalized times at 140 and 144 are separate fields from the raw zIIP enclave times
		// at 120 and 124, and both sets are printed.
		this.ebcdicExtraction.println(140, 4, "Normalized enclave time spent on zIIP in hundredths of a second", EbcdicDataType.BINARY, logger);		
		this.ebcdicExtraction.println(144, 4, "Normalized dependent enclave time spent on zIIP in hundredths of a second", EbcdicDataType.BINARY, logger);		
		this.ebcdicExtraction.println(148, 4, "CPU time consumed for an address space or job while promoted because of chronic resource contention (in 1.024 millisecond units). For interval records, this field contains only the time consumed during the interval itself", EbcdicDataType.BINARY, logger);		
		this.ebcdicExtraction.println(152, 4, "CPU TCB time spent by the Initiator during job step termination processing. This field is the step termination portion of SMF30ICU that is reported in the next step end record", EbcdicDataType.BINARY, logger);		
		// This label ends with a tab character, which is passed to the helper as part of the label
		// text; the label at offset 178 ends the same way.
		this.ebcdicExtraction.println(156, 4, "CPU TCB time spent by the Initiator during job step initialization processing. This field is the step initialization portion of SMF30ICU for this step end record.\t", EbcdicDataType.BINARY, logger);		
		this.ebcdicExtraction.println(160, 4, "CPU SRB time spent by the Initiator during job step termination processing. This field is the step termination portion of SMF30ISB that is reported in the next step end record", EbcdicDataType.BINARY, logger);		
		this.ebcdicExtraction.println(164, 4, "CPU SRB time spent by the Initiator during job step initialization processing. This field is the step initialization portion of SMF30ISB for this step end record", EbcdicDataType.BINARY, logger);		
		// After the field ending at 168, the next request starts at 176, so bytes 168 to 175 are
		// not printed. This two-byte percentage value is the first field past that skip.
		this.ebcdicExtraction.println(176, 2, "For interval records, the largest percentage of CPU time used by any task in this address space, rounded to the nearest integer. The percentage value is calculated as: TCB time * 100 / interval time. For step-end and job-end records, the value is the largest reported interval value", EbcdicDataType.BINARY, logger);		
		// This eight-byte EBCDIC program name starting at 178 is the last request, so the highest
		// offset requested ends at 178 + 8 = 186.
		this.ebcdicExtraction.println(178, 8, "Program name running in the task that used the largest percentage of CPU time in this address space. This field corresponds to SMF30_Highest_Task_CPU_Percent. A value of blanks indicates that no task reported any CPU time in the address space, or that the CPU time could not be obtained. A value of '????????' indicates that the program name could not be obtained for the task that reported the highest percentage of CPU time.\t", EbcdicDataType.EBCDIC, logger);		
		

		// The returned size comes from the helper's getMaxSize(), not from the offsets listed
		// above, so the caller's view of this block's length depends on the helper.
		return new SubSectionReturn(this.ebcdicExtraction.getMaxSize());
	}
	
}
