/*
 * Prints the identification section of a job or step record as labelled lines through the shared
 * SmfEbcdicExtraction. Each call gives a byte offset, a length, a label and a decoding. Names and
 * IDs are read as EBCDIC text, counters and times as binary, and the three dates as packed decimal
 * in the 0cyydddF layout. Values are printed as decoded, with no conversion of units. The last
 * field ends at byte 184, and the returned SubSectionReturn carries the maximum size reported by
 * the extraction.
 */
package com.midadex.lang.smf;

import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.enumeration.EbcdicDataType;
import com.midadex.framework.smf.SmfEbcdicExtraction;
import com.midadex.framework.utilities.array.ILargeByteArray;

import java.io.PrintWriter;

public class IdentificationSection extends SmfHandlerBase {

	/**
	 * Every argument goes to SmfHandlerBase, which is the source of out, ebcdicExtraction and
	 * logger.
	 */
	public IdentificationSection(PrintWriter out, ILargeByteArray fc, int offset, int repeatCount, int size,
			SubTypeHandler mapOffsetHandler, SmfEbcdicExtraction ebcdicExtraction, LocalLogger logger) {
		super(out, fc, offset, repeatCount, size, mapOffsetHandler, ebcdicExtraction, logger);
	}

	@Override
	public SubSectionReturn process(int position) {
		
		out.println("Begin Identification Section");
		
		// Offsets 0, 8, 16, 24 and 32 hold five consecutive 8-byte EBCDIC name fields.
		ebcdicExtraction.println(0, 8,
				"Job or session name. The job name, time and date that the reader recognized the JOB card (for this job) constitute the job log identification", EbcdicDataType.EBCDIC, logger);
		ebcdicExtraction.println(8, 8,
				"Program name (taken from PGM= parameter on EXEC card). If a backward reference was used, this field contains PGM=*.DD", EbcdicDataType.EBCDIC, logger);
		ebcdicExtraction.println(16, 8, "Step name (taken from name on EXEC card)", EbcdicDataType.EBCDIC, logger);
		ebcdicExtraction.println(24, 8,
				"User-defined identification field (taken from common exit parameter area, not from USER=parameter on job statement)", EbcdicDataType.EBCDIC, logger);
		ebcdicExtraction.println(32, 8,
				"JES job identifier. Jobs scheduled by the APPC/MVS transaction scheduler (ASCH) start with an \u201cA\u201d followed by a seven-digit number", EbcdicDataType.EBCDIC, logger);
		// The step number, the job class and the bytes after them are decoded as binary, so the
		// 1-byte job class prints as a number rather than as a character.
		ebcdicExtraction.println(40, 2, "Step number (first step = 1, etc.)", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(42, 1, "Job class (blank for TSO/E session or started tasks)", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(43, 1, "Reserved", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(44, 2, "Beginning with z/OS V1R3, this field is always zero", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(46, 2,
				"JES input priority. If no value is specified for the PRTY parameter (on the JOB card), this field contains: v For JES3, the default priority specified on the JES3 STANDARDS initialization card v For JES2, a zero.Note that JES2 does not use the priority value reported in the field. (The JES2 job selection priority is requested via the JES2 PRIORITY control statement.)\u00a0\t", EbcdicDataType.BINARY, logger);
		// The allocation and program start times are 4-byte counts in hundredths of a second; a
		// value of 1500 is 15 seconds.
		ebcdicExtraction.println(48, 4, "Device allocation start time, in hundredths of a second", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(52, 4, "Problem program start time, in hundredths of a second", EbcdicDataType.BINARY, logger);
		// Time-since-midnight values are raw hundredths of a second: 360000 is 3600 seconds, one
		// hour after midnight.
		ebcdicExtraction.println(56, 4,
				"Time since midnight, in hundredths of a second, that the initiator selected this step or job", EbcdicDataType.BINARY, logger);
		// Each packed date sits at the 4 bytes after its matching time field: 60 after 56, 68
		// after 64, and 76 after 72.
		ebcdicExtraction.println(60, 4, "Date that the initiator selected this step, in the form 0cyydddF", EbcdicDataType.PACKED, logger);
		ebcdicExtraction.println(64, 4,
				"Time since midnight, in hundredths of a second, that the reader recognized the JOB card (for this job)", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(68, 4,
				"Date that the reader recognized the JOB card (for this job), in the form 0cyydddF", EbcdicDataType.PACKED, logger);
		ebcdicExtraction.println(72, 4,
				"Time since midnight, in hundredths of a second, that the reader recognized the end of the job or started task (reader stop time). For TSO/E this is the logon enqueue time", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(76, 4,
				"Date that the reader recognized the end of the batch job or started task (reader stop date), in the form 0cyydddF", EbcdicDataType.PACKED, logger);
		// The programmer name takes 20 bytes, offsets 80 to 99. Each RACF field after it is 8
		// bytes of EBCDIC text.
		ebcdicExtraction.println(80, 20, "Programmer\u2019s name", EbcdicDataType.EBCDIC, logger);
		ebcdicExtraction.println(100, 8, "RACF group ID. 0 = RACF is not active", EbcdicDataType.EBCDIC, logger);
		ebcdicExtraction.println(108, 8, "RACF user ID. 0 = RACF is not active", EbcdicDataType.EBCDIC, logger);
		ebcdicExtraction.println(116, 8,
				"RACF terminal ID. This field is zero if RACF is not active (or the user is not a terminal user)", EbcdicDataType.EBCDIC, logger);
		ebcdicExtraction.println(124, 8, "Terminal symbolic name", EbcdicDataType.EBCDIC, logger);
		ebcdicExtraction.println(132, 8,
				"The name of the step that invoked the procedure. This field contains blanks if not part of a procedure", EbcdicDataType.EBCDIC, logger);
		ebcdicExtraction.println(140, 8,
				"8-character job class (left justified, padded with blanks). For JES2, taken from the SMF30CLS field (if not specified), blank for TSO session or started tasks. For JES3, taken from CLASS= parameter on //* MAIN card (if valid), or the default (JES3BATCH)", EbcdicDataType.EBCDIC, logger);
		// The TOD stamps at offsets 148 and 156 are 8 bytes each and are printed as raw binary,
		// not converted to a clock time.
		ebcdicExtraction.println(148, 8,
				"Time and date that the interval started for subtype 2 and 3 records, in time-of-day (TOD) format, an unsigned 64-bit fixed-point number where bit 51 is equivalent to 1 microsecond. The representation of this value in local time is stored in SMF30IST and SMF30IDT. Variations in setting the local time can make the times appear to be out of synchronization", EbcdicDataType.BINARY, logger);
		ebcdicExtraction.println(156, 8,
				"Time and date that the interval ended for subtype 2 and 3 records, in time-of-day (TOD) format, an unsigned 64-bit fixed-point number where bit 51 is equivalent to 1 microsecond. If you requested synchronized interval recording, you can use this field to compare this record with other records generated at the end of the same interval. If the address space being reported was not swapped in when the interval ended then the time contained in this field might be earlier than the time that the record was generated. Substep number. This field is set to zero for non-z/OS UNIX steps. When the z/OS UNIX exec function is requested, a new substep is begun and this value is incremented", EbcdicDataType.BINARY, logger);
		// No call prints bytes 164 to 167. The 16-byte program name at offset 168 is decoded as
		// binary, not as EBCDIC text.
		ebcdicExtraction.println(168, 16,
				"Program name. For an OpenEdition program, this contains the name, for up to 16 bytes, starting after the last slash in the filename, of the program that was run. The OpenEdition name ends with the null character X'00'. For an MVS program, it is an unqualified name of up to 8 characters of the program that was executed. The MVS program name is padded with blanks to a length of 16 characters. For example, for an OpenEdition name of /usr/joe/somepgm, the field in SMF record type 30 is somepgm ended by X'00'. For an OpenEdition name of /usr/joe/someverylongprogramname, the field is truncated to someverylongprog", EbcdicDataType.BINARY, logger);

		// The last field covers bytes 168 to 183, so the section spans 184 bytes.
		return new SubSectionReturn(ebcdicExtraction.getMaxSize());
	}

}
