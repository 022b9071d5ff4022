/*
 * Prints one fixed-layout data section as labelled fields and keeps no state of its own. The
 * constructor hands all eight arguments unchanged to SmfHandlerBase. process() then uses the
 * inherited out, ebcdicExtraction and logger members. It writes a banner and then walks the layout
 * in ascending offset order from byte 0 to byte 720. Each field gets a byte length and a data
 * type: BINARY for integers, flags and the clock timestamp, FLOATING for 8-byte totals and times,
 * and EBCDIC for a single 8-byte class name. Once the last field is printed it returns null, and
 * no field value ever changes which fields are printed.
 */
package com.midadex.lang.smf;

import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.enumeration.EbcdicDataType;
import com.midadex.framework.smf.SmfEbcdicExtraction;
import com.midadex.framework.utilities.array.ILargeByteArray;

import java.io.PrintWriter;

/**
 * A SmfHandlerBase subclass whose only work is the field dump in process(). It declares no fields,
 * so all state it relies on is held by the base class.
 */
public class ServiceReportClassPeriodDataSectionSubType3 extends SmfHandlerBase {

	/**
	 * Nothing is read or printed at construction time. The byte data is only touched once
	 * process() is called.
	 */
	public ServiceReportClassPeriodDataSectionSubType3(final PrintWriter out,
			final ILargeByteArray fc, final int offset,
			final int repeatCount, final int size, final SubTypeHandler handler,
			final SmfEbcdicExtraction ebcdicExtraction,
			final LocalLogger logger) {
		// Arguments go to the base in the same order they arrive. Validation or storage of them,
		// if any, is the base constructor's job.
		super(out, fc, offset, repeatCount, size, handler, ebcdicExtraction,
				logger);
	}

	/**
	 * Dumps the whole section in one straight pass with no branches. A discretionary or system
	 * goal period still gets its goal, importance and percentile lines, and its labels say those
	 * hold zero in that case. The flag bytes printed near the start likewise never skip later
	 * fields.
	 */
	@Override
	public SubSectionReturn process(final int position) {
		// The banner goes to out before any extraction call. There is no matching end line after
		// the last field.
		out.println("Begin Report Class Period Data Section");
		// Each call passes an offset, a byte length, a label, how to read those bytes, and the
		// logger. Offsets are literals in ascending order, and almost every one equals the
		// previous offset plus its length, e.g. 0+2=2 and 2+2=4. Resizing or inserting a field
		// therefore means shifting every later offset by hand.
		ebcdicExtraction
				.println(0, 2,
						"Index into the response time distribution count table in the response time distribution data section. These buckets exist only for periods with a response time goal",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(2, 2, "Index into the work/resource manager states area",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(
						4,
						2,
						"Number of entries in the work/resource manager states area associated with this period (SMF723CWMX points to the first entry)",
						EbcdicDataType.BINARY, logger);
		// This entry starts at 7, while the previous 2-byte entry at 4 ends at 6. Byte 6 therefore
		// gets no line of its own.
		ebcdicExtraction
				.println(
						7,
						1,
						"Data flags - they indicate the availability of actual measured data in one of the subsections being a part of this section",
						EbcdicDataType.BINARY, logger);
		// Offsets 8, 9, 10 and 11 are single bytes, each read as BINARY. The flags are printed as
		// raw values and not split into bits here.
		ebcdicExtraction.println(8, 1, "Service or report class period number",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(9, 1,
				"Response time flags (indicates units for SMF723CVAL)",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(10, 1, "Response time goal flags",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(11, 1, "Reserved", EbcdicDataType.BINARY,
				logger);
		// A 4-byte BINARY value at 12. The entries at 16 and 18 are 2 bytes each and the one at 20
		// is 4 bytes, which closes a 24-byte run of header fields.
		ebcdicExtraction
				.println(
						12,
						4,
						"Response time or execution velocity goal - or zero if discretionary or system goal. Units are defined in SMF723CRTF",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(16, 2, "Goal percentile value (in percentage)",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(
						18,
						2,
						"Importance of the goal to be achieved for this period (1=highest, 5=lowest). The value is zero for a discretionary or system goal",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(20, 4,
						"Period duration in weighted service units, or zero for the last period",
						EbcdicDataType.BINARY, logger);
		// From here to offset 168 every field is an 8-byte FLOATING value: 19 entries at 24, 32,
		// ..., 168. The run ends at 24 + 19 * 8 = 176.
		ebcdicExtraction.println(24, 8, "Total service units",
				EbcdicDataType.FLOATING, logger);
		ebcdicExtraction.println(32, 8, "Total TCB service units",
				EbcdicDataType.FLOATING, logger);
		ebcdicExtraction.println(40, 8, "Total IOC service units",
				EbcdicDataType.FLOATING, logger);
		ebcdicExtraction.println(48, 8, "Total central storage service units",
				EbcdicDataType.FLOATING, logger);
		ebcdicExtraction.println(56, 8, "Total SRB service units",
				EbcdicDataType.FLOATING, logger);
		ebcdicExtraction.println(64, 8, "Total page-in count",
				EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						72,
						8,
						"Total hiperspace page-in count. This value includes only those hiperspace pages that were moved by the Real Storage Manager and not by the MVPG instruction",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction.println(80, 8, "Total block page-in from auxiliary count",
				EbcdicDataType.FLOATING, logger);
		ebcdicExtraction.println(88, 8, "Total page-in from expanded count",
				EbcdicDataType.FLOATING, logger);
		ebcdicExtraction.println(96, 8, "Total block page-in from expanded count",
				EbcdicDataType.FLOATING, logger);
		ebcdicExtraction.println(104, 8, "Total auxiliary blocks paged in",
				EbcdicDataType.FLOATING, logger);
		ebcdicExtraction.println(112, 8, "Total expanded blocks paged in",
				EbcdicDataType.FLOATING, logger);
		// println is given no scale factor, so the value appears in the unit the label names. For
		// example, 1000 in 1024-microsecond units is 1,024,000 microseconds, about 1.024 seconds.
		ebcdicExtraction.println(120, 8,
				"Total page residency time (1024-microsecond units)",
				EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(128, 8,
						"Total expanded page residency time (1024-microsecond units)",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(136, 8,
						"Total in storage residency time (1024-microsecond units)",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(144, 8,
						"Total transaction active time (1024-microsecond units)",
						EbcdicDataType.FLOATING, logger);
		// The unit here changes to plain microseconds. Values in this entry and the next two are
		// not comparable with the 1024-microsecond totals above without converting one side.
		ebcdicExtraction.println(152, 8, "Total RCT time (microseconds)",
				EbcdicDataType.FLOATING, logger);
		ebcdicExtraction.println(160, 8,
				"Total I/O interrupt time (microseconds)",
				EbcdicDataType.FLOATING, logger);
		ebcdicExtraction.println(168, 8,
				"Total hiperspace service time (microseconds)",
				EbcdicDataType.FLOATING, logger);
		// The type switches back to 4-byte BINARY for counts at 176, 180, 184, 188, 192 and 196,
		// ending at 200.
		ebcdicExtraction.println(176, 4, "Total swap count", EbcdicDataType.BINARY,
				logger);
		ebcdicExtraction.println(180, 4, "Total hiperspace ESO read miss count",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(
						184,
						4,
						"Count of transaction completions for this period. This field includes transaction completions reported by subsystem work managers via the IWMRPT service",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(
						188,
						4,
						"Count of transactions that completed abnormally as reported by subsystem work manager. This value is not part of SMF723CRCP and should not be used for response time calculations",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(
						192,
						4,
						"Count of transactions that completed their execution phase as reported by subsystem work managers via the IWMNTFY service",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(
						196,
						4,
						"Count of transactions that completed their execution phase abnormally as reported by subsystem work Manager. This value is not part of SMF723CNCP and should not be used for execution response time calculations",
						EbcdicDataType.BINARY, logger);
		// Three 8-byte FLOATING times at 200, 208 and 216 end at 224.
		ebcdicExtraction.println(200, 8,
				"Total transaction elapsed time (1024-microsecond units)",
				EbcdicDataType.FLOATING, logger);
		ebcdicExtraction.println(208, 8,
				"Total transaction execution time (1024-microsecond units)",
				EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						216,
						8,
						"Sum of transaction elapsed times squared (1024-microsecond units)",
						EbcdicDataType.FLOATING, logger);
		// A run of 4-byte BINARY sample counts begins here: 17 entries at 224, 228, ..., 288,
		// ending at 292.
		ebcdicExtraction
				.println(224, 4,
						"CPU using samples. These are included in SMF723CTOU",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(
						228,
						4,
						"Total general execution delay samples used in WLM's execution velocity calculation. For the velocity formula, see z/OS MVS Planning: Workload Management",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(232, 4,
						"CPU delay. A TCB or SRB is waiting to be dispatched or a TCB is waiting for local lock",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(
						236,
						4,
						"CPU capping delay. A TCB or SRB is marked non-dispatchable because a resource group maximum is being enforced. Note that SMF723CCCA is NOT a subset of SMF723CCDE",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(240, 4,
				"Swap-in delay. Swap-in has started, but not completed",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(244, 4, "MPL delay. Ready but swap-in has not started",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(248, 4, "Auxiliary page from private",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(252, 4, "Auxiliary page from common",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(256, 4, "Auxiliary page from cross memory",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(260, 4, "Auxiliary page from VIO",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(264, 4,
				"Auxiliary page from standard hiperspaces",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(268, 4, "Auxiliary page from ESO hiperspaces",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(
						272,
						4,
						"Unknown. Address space or enclave is waiting, but none of the above general execution delays apply",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(
						276,
						4,
						"Idle. Address space or enclave is in STIMER wait, TSO terminal wait, APPC wait, or an initiator waiting for work",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(
						280,
						4,
						"Resource group capping count. Group maximum is being enforced for work in this class",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(
						284,
						4,
						"Quiesce count. Some work in this service class has been reset via the RESET xxx, QUIESCE command",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(
						288,
						4,
						"Sampled address space count. Number of address spaces that contributed delay and using samples to this class",
						EbcdicDataType.BINARY, logger);
		// Six 8-byte FLOATING values run from 292 to 332. They start at 292, not on a multiple of
		// 8, because the preceding run of 4-byte counts ended there.
		ebcdicExtraction.println(292, 8,
				"Total shared page residency time in 1024-microsecond units",
				EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(300, 8, "Total shared page-ins from auxiliary storage",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(308, 8, "Total shared page-ins from expanded storage",
						EbcdicDataType.FLOATING, logger);
		// These DASD times are in 128-microsecond units, unlike the 1024-microsecond totals. For
		// example, 1000 units is 128,000 microseconds, or 0.128 seconds.
		ebcdicExtraction
				.println(316, 8,
						"Total non-paging DASD connect time in 128-microsecond units",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						324,
						8,
						"Total non-paging DASD wait time (queue time + pending time) in 128-microsecond units",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						332,
						8,
						"Total non-paging DASD disconnect time in 128-microsecond units. This does not include IOS queue time",
						EbcdicDataType.FLOATING, logger);
		// Back to 4-byte BINARY counts: 12 entries at 340, 344, ..., 384, ending at 388.
		ebcdicExtraction
				.println(
						340,
						4,
						"Total non-paging DASD I/O start subchannel count. This can be used with the above fields (SMF723CICT, SMF723CIWT, and SMF723CIDT) to determine the average DASD response time for the period. Additional General Execution Delay Data \ufffd Actuals:\t ",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(
						344,
						4,
						"Total using samples. For the velocity formula, see z/OS MVS Planning: Workload Management",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(
						348,
						4,
						"DASD using samples. Only non-paging DASD I/O can contribute to I/O using samples",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(352, 4, "DASD delay samples",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(356, 4,
				"Queue delay samples, work is waiting for a server",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(360, 4, "Server private area paging delay samples",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(364, 4, "Server space VIO paging delay samples",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(368, 4, "Server hiperspace paging delay samples",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(372, 4, "Server MPL delay samples",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(376, 4, "Server swap-in delay samples",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(380, 4, "Non-DASD I/O using or delay samples",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(
						384,
						4,
						"Total delay samples always including batch queue delay. For service classes that contain batch jobs that were not run in WLM managed initiators the batch queue delay samples are derived from the measured batch queue delay time. For service classes that contain jobs that ran in WLM managed initiators this value is the same as RCEATOTD. RCAETOTDQ can be used as a migration aid to determine what a batch service class period's velocity will be if its jobs are run in WLM managed initiators",
						EbcdicDataType.BINARY, logger);
		// Nine 8-byte FLOATING values at 388, 396, ..., 452 end at 460.
		ebcdicExtraction
				.println(
						388,
						8,
						"Total execution samples. It is the sum of RCAETOTU, RCAETOTD, RCAEUNKN, RCAEIDLE",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction.println(396, 8,
				"Total DASD IOS queue time in 128-microsecond units",
				EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						404,
						8,
						"Total queue delay time in 1024-microsecond units. For batch jobs, this is the time jobs spent on the job queue while eligible to run on some system. It represents the time the jobs spent waiting for an initiator. For TSO users, this time can be a portion of the LOGON process. For APPC, this is the time an APPC request spent on an APPC queue",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						412,
						8,
						"Total time (in 1024-microsecond units) batch jobs were ineligible to run because a resource that the job had affinity to was unavailable",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						420,
						8,
						"Total time (in 1024-microsecond units) batch jobs spent in JCL conversion",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						428,
						8,
						"Total time (in 1024-microsecond units) batch jobs spent on job queue (after JCL conversion) while ineligible to run on any system for reasons other than resource affinities",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						436,
						8,
						"Independent enclave total transaction active time (in 1024-microsecond units) for enclaves that originated on this system",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						444,
						8,
						"Exported enclave total transaction active time (in 1024-microsecond units)",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						452,
						8,
						"Foreign enclave total transaction active time (in 1024-microsecond units)",
						EbcdicDataType.FLOATING, logger);
		// Five 4-byte BINARY sample counts at 460, 464, 468, 472 and 476 end at 480.
		ebcdicExtraction
				.println(
						460,
						4,
						"CAM crypto using samples: a TCB was found executing on a cryptographic asynchronous message processor",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(
						464,
						4,
						"CAM crypto delay samples: a TCB was found waiting for a cryptographic asynchronous message processor",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(
						468,
						4,
						"AP crypto using samples: a TCB was found executing on a cryptographic assist processor",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(
						472,
						4,
						"AP crypto delay samples: a TCB was found waiting for a cryptographic assist processor",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(
						476,
						4,
						"Feature queue delay samples: a TCB was found waiting on a processor feature queue associated with a CPU. This is a subset of SMF723CCDE. Note: SMF723CCUS includes feature queue using samples",
						EbcdicDataType.BINARY, logger);
		// The only EBCDIC entry: 8 bytes at 480 are read as text rather than as a number, because
		// the label describes a class name.
		ebcdicExtraction
				.println(
						480,
						8,
						"Service class that last contributed to this report class period during this interval. Blank if this is a service class period",
						EbcdicDataType.EBCDIC, logger);
		// Two 4-byte BINARY counts at 488 and 492 are followed by one FLOATING value at 496 that
		// ends at 504.
		ebcdicExtraction
				.println(
						488,
						4,
						"Contention delay sample count. One sample is accumulated for each held resource which is reported to WLM by the resource manager via IWMCNTN",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(
						492,
						4,
						"Contention using sample count. One sample is accumulated for each resource in use which is reported to WLM by the resource manager via IWMCNTN",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(
						496,
						8,
						"CPU time consumed while dispatching priority was temporarily raised by enqueue management because the work held a resource that other work needed (in 1024 microsecond units)",
						EbcdicDataType.FLOATING, logger);
		// Three 4-byte counts at 504, 508 and 512 come first. Then two 8-byte FLOATING times at
		// 516 and 524 end at 532.
		ebcdicExtraction.println(504, 4, "zAAP using samples", EbcdicDataType.BINARY,
				logger);
		ebcdicExtraction.println(508, 4,
				"zAAP on CP using samples. These samples are included in SMF723CCUS",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(512, 4, "zAAP delay samples", EbcdicDataType.BINARY,
				logger);
		// Only the raw service time is printed. The CP-equivalent arithmetic the label mentions is
		// left to the reader of the output and is not done here.
		ebcdicExtraction
				.println(
						516,
						8,
						"zAAP sevice time in microseconds (long floating point format). Multiply with SMF723NFFI and divide by 256 to calculate the equivalent time on a standard CP",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						524,
						8,
						"zAAP service time spent on CPs in microseconds (long floating point format)",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction.println(532, 4, "zIIP using samples", EbcdicDataType.BINARY,
				logger);
		// This 4-byte entry ends at 540, but the next one starts at 544. Bytes 540 to 543
		// therefore get no line of their own.
		ebcdicExtraction
				.println(
						536,
						4,
						"zIIP on CP using samples. 540 21C SMF23SUPD 4 binary zIIP delay samples",
						EbcdicDataType.BINARY, logger);
		// Eight 8-byte FLOATING values at 544, 552, ..., 600 end at 608.
		ebcdicExtraction
				.println(
						544,
						8,
						"Total service units on zIIPs. Multiply with SMF723NFFS and divide by 256 to calculate the CP equivalent value",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction.println(552, 8,
				"Total service units on CPs spent by zIIP eligible work",
				EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						560,
						8,
						"Total service units on zAAPs. Multiply with SMF723NFFI and divide by 256 to calculate the CP equivalent value",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction.println(568, 8,
				"Total service units on CPs spent by zAAP eligible work",
				EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						576,
						8,
						"CPU time consumed while dispatching priority of work with low importance was temporarily raised to help blocked workloads (in 1024 microsecond units)",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						584,
						8,
						"CPU time consumed while dispatching priority was temporarily raised by chronic resource contention management because the work held a resource that other work needed (in 1024 microsecond units)",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						592,
						8,
						"CPU time consumed while dispatching priority was temporarily raised to shorten the lock hold time of a local suspend lock held by the work unit (in 1024 microsecond units). Only valid if HiperDispatch is active",
						EbcdicDataType.FLOATING, logger);
		ebcdicExtraction
				.println(
						600,
						8,
						"CPU time consumed while dispatching priority for a work unit was temporarily raised by the z/OS supervisor to a higher dispatching priority than assigned by WLM (in 1024-microsecond units)",
						EbcdicDataType.FLOATING, logger);
		// Two 4-byte BINARY values at 608 and 612 end at 616.
		ebcdicExtraction
				.println(
						608,
						4,
						"Midpoint of all response times that were collected in the response time distribution buckets in milliseconds. For response time goals, the midpoint is always the response time goal. For execution velocity goals, it is the average of all response times that were collected in the response time distribution buckets\u00a0\t ",
						EbcdicDataType.BINARY, logger);
		ebcdicExtraction
				.println(
						612,
						4,
						"Number of midpoint changes that occurred during the interval. Number equals zero for response time goals",
						EbcdicDataType.BINARY, logger);
		// The 8-byte STCK timestamp is read as BINARY, not FLOATING, because a store-clock value
		// is an unsigned 64-bit fixed-point count rather than a float.
		ebcdicExtraction
				.println(
						616,
						8,
						"Timestamp in STCK format, showing the latest point in time when a midpoint change occurred in SMF723RTDM",
						EbcdicDataType.BINARY, logger);
		// The last 96 bytes, 624 to 719, are printed as one BINARY block. The layout covered by
		// this method thus spans 624 + 96 = 720 bytes.
		ebcdicExtraction.println(624, 96, "Unknown", EbcdicDataType.BINARY, logger);
		// Returns null rather than a SubSectionReturn, so the caller gets no result object from
		// this section.
		return null;
	}
}
