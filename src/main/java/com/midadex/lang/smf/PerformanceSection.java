/*
 * Prints the performance section of an SMF record as labelled fields. Each field goes to the
 * inherited extraction helper with an offset, a byte length, a tab-indented description and a data
 * type, in ascending order from offset 0 to the one-byte flags at 210, so the layout spans 211
 * bytes. Counts and times use BINARY, while the workload, class, group, environment and collection
 * names use EBCDIC. Six four-byte service counters at offsets 0, 4, 8, 12, 16 and 72 have
 * eight-byte counterparts at 144 to 191, printed later. After the last field the method returns
 * the helper's getMaxSize wrapped in a SubSectionReturn.
 */
package com.midadex.lang.smf;

import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.enumeration.EbcdicDataType;
import com.midadex.framework.smf.SmfEbcdicExtraction;
import com.midadex.framework.utilities.array.ILargeByteArray;

import java.io.PrintWriter;

public class PerformanceSection extends SmfHandlerBase
{

	public PerformanceSection(PrintWriter out, ILargeByteArray fc, int offsetStart, int sectionRepeatCount,
			int sectionRepeatLength, SubTypeHandler functionHandler, 
			SmfEbcdicExtraction ebcdicExtraction, LocalLogger logger) 
	{
		super(out, fc, offsetStart, sectionRepeatCount, sectionRepeatLength, functionHandler, 
				ebcdicExtraction, logger);
	}

	@Override
	public SubSectionReturn process(int offsetTemp) 
	{
		out.println("Begin Performance Section");
		// These four-byte counters can wrap. Once a value reaches X'FFFFFFFF', that is
		// 4,294,967,295, the next unit brings it back to 0. The eight-byte fields from offset 144
		// carry the same totals without that limit.
		ebcdicExtraction.println(0, 4, "\tTotal service units. This field grows to X'FFFFFFFF' and then wraps back to zero and continues "
				+ "growing. When wrapping occurs, SMF30SRV_INV is set to on. SMF30SRV_L is the 8-byte equivalent of this field", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(4, 4, "\tCPU service units.This field grows to X'FFFFFFFF' and then wraps back to zero and continues "
				+ "growing. When wrapping occurs, SMF30CSU_INV is set to on. SMF30CSU_L is the 8-byte equivalent of this field", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(8, 4, "\tService request block (SRB) service units.This field grows to X'FFFFFFFF' and then wraps back to "
				+ "zero and continues growing. When wrapping occurs, SMF30SRB_INV is set to on. SMF30SRB_L is the 8-byte equivalent of this field", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(12, 4, "\tI/O service units.This field grows to X'FFFFFFFF' and then wraps back to zero and continues "
				+ "growing. When wrapping occurs, SMF30IO_INV is set to on. SMF30IO_L is the 8–byte equivalent of this field", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(16, 4, "\tMain storage occupancy (MSO) service units.This field grows to X'FFFFFFFF' and then wraps back "
				+ "to zero and continues growing. When wrapping occurs, SMF30MSO_INV is set to on. SMF30MSO_L is the 8–byte equivalent of "
				+ "this field", 
				EbcdicDataType.BINARY, logger);
		// Times in this section are raw counts of 1024-microsecond units, so a value of 500 stands
		// for 512,000 microseconds, about 0.51 seconds. No scaling is applied before printing.
		ebcdicExtraction.println(20, 4, "\tSystem resources manager (SRM) transaction active time, in 1024-microsecond units", 
				EbcdicDataType.BINARY, logger);
		// This adjustment value is in sixteenths of a CPU microsecond per service unit, so a raw
		// 160 means 10 microseconds per service unit.
		ebcdicExtraction.println(24, 4, "\tCopy of RmctAdjC when this SMF record was produced, number of sixteenths of one CPU microsecond "
				+ "per CPU service unit", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(28, 4, "\tSystem resources manager (SRM) transaction residency time, in 1024-microsecond units. "
				+ "That is the amount of time the SRM transaction was in real storage", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(32, 4, "\tNumber of system resources manager (SRM) transactions", 
				EbcdicDataType.BINARY, logger);
		// Offsets 36 to 67 hold four eight-byte names decoded as EBCDIC text: workload at 36,
		// service class at 44, resource group at 52 and report class at 60.
		ebcdicExtraction.println(36, 8, "\tWorkload name. This field is blank (X\u201840\u2019) when in workload management compatibility mode", 
				EbcdicDataType.EBCDIC, logger);
		ebcdicExtraction.println(44, 8, "\tService class name. This field will contain SYSOTHER during the time of a WLM POLICY switch", 
				EbcdicDataType.EBCDIC, logger);
		ebcdicExtraction.println(52, 8, "\tResource group name", 
				EbcdicDataType.EBCDIC, logger);
		ebcdicExtraction.println(60, 8, "\tReport class name. This field is blank (X\u201840\u2019) during the time of a WLM POLICY switch", 
				EbcdicDataType.EBCDIC, logger);
		ebcdicExtraction.println(68, 4, "\tIndependent enclave transaction active time in 1024-microsecond units", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(72, 4, "\tIndependent enclave CPU service units.This field grows to X'FFFFFFFF' and then wraps back to zero "
				+ "and continues growing. When wrapping occurs, SMF30ESU_INV is set to on. SMF30ESU_L is the 8–byte equivalent of this field",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(76, 4, "\tIndependent enclave transaction count", 
				EbcdicDataType.BINARY, logger);
		// The scheduling environment name is the only sixteen-byte text field, so it occupies 80
		// to 95 and the job timing fields start at 96.
		ebcdicExtraction.println(80, 16, "\tScheduling environment name. Binary zeros if no scheduling environment is specified", 
				EbcdicDataType.EBCDIC, logger);
		// Offsets 96, 100, 104 and 108 hold four consecutive job preparation and wait times, each
		// a four-byte BINARY count of 1024-microsecond units.
		ebcdicExtraction.println(96, 4, "\tJob preparation time. This is the elapsed time before the job was first queued for execution. "
				+ "It excludes time to read the job into the system. It includes delays incurred waiting for and during conversion, such "
				+ "as when eligible systems are not active to convert the job. If the JOB statement specified TYPRUN=JCLHOLD, this time "
				+ "is 0. The time is in 1024-microsecond units",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(100, 4, "\tTime following job preparation when the job was ineligible for execution due to either the "
				+ "job’s eligible systems being inactive or the job’s scheduling environment not being available. The time is in 1024-microsecond units",
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(104, 4, "\tTime following job preparation when the job was ineligible for execution for reasons not "
				+ "included in SMF30RQT. This includes job hold, job class hold, job queue hold, duplicate jobname serialization, and "
				+ "job class execution limits. If the JOB statement specified TYPRUN=HOLD, the time that the job is held for this reason "
				+ "is not included. The time is in 1024-microsecond units", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(108, 4, "\tTime the job was eligible for execution. This is the amount of time between the end of job conversion "
				+ "and Problem Program Start time (SMF30PPS). The time is in 1024-microsecond units. For JES3, this field includes time the job was "
				+ "ineligible for execution", 
				EbcdicDataType.BINARY, logger);
		// Offsets 112 to 114 are three separate flag bytes that share one label. They are decoded
		// as BINARY, like the flag byte at 115.
		ebcdicExtraction.println(112, 1, "\tPerformance section flag byte:\u00a0	", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(113, 1, "\tPerformance section flag byte:\u00a0	", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(114, 1, "\tPerformance section flag byte:\u00a0	", 
				EbcdicDataType.BINARY, logger);
		// Offset 115 completes the run of four single bytes from 112, so the subsystem collection
		// name that follows starts at offset 116.
		ebcdicExtraction.println(115, 1, "\tContains information associated with a potential future function and no further details are "
				+ "available at this time", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(116, 8, "\tSubsystem collection name from IWMCLSFY SUBCOLN", 
				EbcdicDataType.EBCDIC, logger);
		// The service definition coefficients are printed unscaled. A raw MSO value of 25000 at
		// offset 124 means 2.5, and a raw two-byte CPU value of 100 at offset 128 means 10.0.
		ebcdicExtraction.println(124, 4, "\tMSO Service Definition Coefficient (SDC) scaled by 10000", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(128, 2, "\tCPU Service Definition Coefficient (SDC) scaled by 10", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(130, 2, "\tIOC Service Definition Coefficient (SDC) scaled by 10", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(132, 2, "\tSRB Service Definition Coefficient (SDC) scaled by 10", 
				EbcdicDataType.BINARY, logger);
		// Both normalization factors are two-byte multipliers taken over 256. With a factor of
		// 512, an IFA time of 1000 becomes 1000 × 512 / 256 = 2000 normalized units. The factor is
		// printed raw, and the multiplication is not done here.
		ebcdicExtraction.println(134, 2, "\tNormalization factor for IFA service time. Used to convert between real IFA times and “normalized” "
				+ "IFA times, that is, the equivalent time on a standard CP. Multiply SMF30_TIME_ON_IFA by this value and divide by 256 to calculate "
				+ "the normalized IFA time", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(136, 2, "\tNormalization factor for zIIP service time. Used to convert between real zIIP times and normalized "
				+ "zIIP times, that is, the equivalent time on a standard CP. Multiply SMF30_TIME_ON_zIIP by this value and divide by 256 to calculate "
				+ "the normalized zIIP time", 
				EbcdicDataType.BINARY, logger);
		// The six reserved bytes at 138 to 143 are passed with the EBCDIC type and bring the next
		// field to offset 144.
		ebcdicExtraction.println(138, 6, "\tReserved", 
				EbcdicDataType.EBCDIC, logger);
		// Offsets 144 to 191 hold six eight-byte service totals that match, in order, the
		// four-byte counters at 0, 4, 8, 12, 16 and 72.
		ebcdicExtraction.println(144, 8, "\tTotal service units. This is the 8–byte equivalent of SMF30SRV. The value of this field continues "
				+ "to grow after SMF30SRV_INV is set", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(152, 8, "\tCPU service units. This is the 8–byte equivalent of SMF30CSU. The value of this field continues to "
				+ "grow after SMF30CSU_INV is set", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(160, 8, "\tSRB service units. This is the 8–byte equivalent of SMF30SRB. The value of this field continues to "
				+ "grow after SMF30SRB_INV is set", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(168, 8, "\tI/O service units. This is the 8–byte equivalent of SMF30IO. The value of this field continues to "
				+ "grow after SMF30IO_INV is set", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(176, 8, "\tMSO service units. This is the 8–byte equivalent of SMF30MSO. The value of this field continues to "
				+ "grow after SMF30MSO_INV is set", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(184, 8, "\tESU service units. This is the 8–byte equivalent of SMF30ESU. The value of this field continues to "
				+ "grow after SMF30ESU_INV is set", 
				EbcdicDataType.BINARY, logger);
		// Bytes 192 and 193 are two separate one-byte fields with the same label, which places the
		// capacity change count at 194.
		ebcdicExtraction.println(192, 1, "\tContains information associated with a potential future function, no further details are provided "
				+ "at this time", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(193, 1, "\tContains information associated with a potential future function, no further details are provided "
				+ "at this time", 
				EbcdicDataType.BINARY, logger);
		// The capacity change count is a two-byte field at 194. It is followed by two four-byte
		// adjustment factors at 196 and 200 and their shared scaling factor at 204.
		ebcdicExtraction.println(194, 2, "\tThe number of processor capacity changes that occurred since the previous interval or event interval. "
				+ "This number will be greater than 1 when the number of processor capacity changes exceeded the number specified in the MAXEVENTINTRECS parmlib option", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(196, 4, "\tPhysical CPU adjustment factor (this is the adjustment factor for converting CPU time to equivalent service, "
				+ "in basic-mode with all processors online). Based on model capacity rating", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(200, 4, "\tPhysical CPU adjustment factor (this is the adjustment factor for converting CPU time to equivalent "
				+ "service in basic-mode with all processors online). Based on nominal model capacity rating", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(204, 4, "\tScaling factor for SMF30_RCTPCPUA_actual and SMF30_RCTPCPUA_nominal", 
				EbcdicDataType.BINARY, logger);
		// Offsets 208 to 210 are three single-byte flag or indicator fields, each printed as one
		// BINARY value without its bits broken out.
		ebcdicExtraction.println(208, 1, "\tWhen:\u00a0	", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(209, 1, "\tIndicates the reason that is associated with the present value contained in SMF30_Capacity_Adjustment_Ind. "
				+ "The bit values of this field correspond to those described in RMCTZ_Capacity_Adjustment_Indication of the IRARMCTZ mapping macro. "
				+ "(See MVS Data Areas. )\u00a0	", 
				EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(210, 1, "\tProcessor capacity flags", 
				EbcdicDataType.BINARY, logger);
		return new SubSectionReturn(ebcdicExtraction.getMaxSize());
	}

}
