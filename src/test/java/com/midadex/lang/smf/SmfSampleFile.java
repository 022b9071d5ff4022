package com.midadex.lang.smf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Builds small SMF files byte by byte, as the layouts of BPI_DATA.SMF_TEMPLATES and DbLoadSMF
 * describe them: each record starts with its RDW (length, segment), then the standard header
 * (flag, type, time in hundredths of a second, date 0cyydddF packed, SID and subsystem in EBCDIC,
 * subtype), then the triplets (offset from the record start, length, number) of its sections.
 * main writes examples/smf/in/smf-sample.bin: two type 30, two type 42, two type 110 and one
 * type 70 record.
 */
public class SmfSampleFile {
	/**
	 * Code page 1047 uses one byte per character, so a padded text of n characters fills exactly n
	 * bytes.
	 */
	private static final Charset EBCDIC = Charset.forName("Cp1047");
	public static final String SID = "SYSA";

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	public static void main(String[] args) throws IOException {
		// The default target is relative to the working directory.
		Path target = Paths.get(args.length > 0 ? args[0] : "examples/smf/in/smf-sample.bin");
		Files.createDirectories(target.toAbsolutePath().getParent());
		Files.write(target, sample());
	}

	public static byte[] sample() {
		SmfSampleFile file = new SmfSampleFile();
		file.type30("PAYROLL1", "PAY010", "STEP01", "JOB00101", 8 * 3600, 8 * 3600 + 750, 1250, 321, 45);
		file.type30("CICSPRD1", "DFHSIP", "CICS", "STC00102", 6 * 3600, 9 * 3600 + 1800, 88, 12000, 800);
		file.type42("PAYROLL1", "PROD.PAYROLL.MASTER", "VSAM", "VOL001", 8 * 3600 + 60, 1500, 1200, 300);
		file.type42("PAYROLL1", "PROD.PAYROLL.REPORT", "NONVSAM", "VOL002", 8 * 3600 + 600, 40, 0, 40);
		file.type110("CICSPRD1", "PAY1", "PAYUSER", "PAYPGM01", 12, 3, 140, "INQ1", "CLERK01", "INQPGM01", 5, 1, 900);
		file.type110("CICSPRD1", "PAY1", "PAYUSER", "PAYPGM01", 15, 4, 160, "UPD1", "CLERK02", "UPDPGM01", 30, 9, 75);
		file.type70();
		return file.bytes();
	}

	public byte[] bytes() {
		return out.toByteArray();
	}

	/**
	 * Job termination: header to 72, identification 72-143, I/O activity 144-171, processor
	 * accounting 172-227; times in seconds since midnight, CPU in hundredths.
	 */
	public void type30(String job, String program, String step, String jesId, int startSeconds, int endSeconds,
			int excp, int tcbCpu, int srbCpu) {
		// The header time is the end time; 228 bytes is where the accounting section ends.
		ByteBuffer r = record(228, 30, 5, "JES2", endSeconds * 100);
		triplet(r, 32, 72, 72, 1);
		triplet(r, 40, 144, 28, 1);
		triplet(r, 56, 172, 56, 1);
		text(r, 72, job, 8);
		text(r, 80, program, 8);
		text(r, 88, step, 8);
		text(r, 104, jesId, 8);
		// 72+56 holds the start time, and 72+64 a time 500 hundredths (5 s) earlier.
		r.putInt(72 + 56, startSeconds * 100);
		r.put(72 + 60, DATE);
		r.putInt(72 + 64, startSeconds * 100 - 500);
		r.put(72 + 68, DATE);
		r.putInt(144 + 4, excp);
		r.putInt(172 + 4, tcbCpu);
		r.putInt(172 + 8, srbCpu);
		write(r);
	}

	/**
	 * Data set I/O statistics (subtype 6): header to 56, job header 56-71, data set section
	 * 72-155.
	 */
	public void type42(String job, String dsn, String accessMethod, String volser, int seconds, int ioCount,
			int reads, int writes) {
		ByteBuffer r = record(156, 42, 6, "SMS ", seconds * 100);
		r.putShort(24, (short) 3);
		triplet(r, 36, 56, 16, 1);
		triplet(r, 44, 72, 84, 1);
		text(r, 56, job, 8);
		r.put(64, DATE);
		// Two minutes before the record time.
		r.putInt(68, (seconds - 120) * 100);
		text(r, 72, dsn, 44);
		text(r, 116, accessMethod, 8);
		text(r, 124, volser, 6);
		r.putShort(130, (short) 1);
		r.putInt(132, ioCount);
		r.putInt(136, ioCount);
		r.putInt(140, reads);
		r.putInt(144, writes);
		text(r, 148, "STANDARD", 8);
		write(r);
	}

	/**
	 * CICS monitoring (subtype 1): header to 40, product section 40-75, two transaction entries of
	 * 32 bytes from 76; response and CPU time in hundredths of a second.
	 */
	public void type110(String applid, String tran1, String user1, String program1, int response1, int cpu1,
			int count1, String tran2, String user2, String program2, int response2, int cpu2, int count2) {
		ByteBuffer r = record(140, 110, 1, "CICS", 10 * 3600 * 100);
		triplet(r, 24, 40, 36, 1);
		// Two entries of 32 bytes from offset 76 end at 140, the record length.
		triplet(r, 32, 76, 32, 2);
		text(r, 40, "CICS TS", 8);
		text(r, 48, "V6R1", 8);
		text(r, 56, applid, 8);
		text(r, 64, SID, 4);
		transaction(r, 76, tran1, user1, program1, response1, cpu1, count1);
		transaction(r, 108, tran2, user2, program2, response2, cpu2, count2);
		write(r);
	}

	private static void transaction(ByteBuffer r, int at, String tran, String user, String program, int response,
			int cpu, int count) {
		text(r, at, tran, 4);
		text(r, at + 4, user, 8);
		text(r, at + 12, program, 8);
		r.putInt(at + 20, response);
		r.putInt(at + 24, cpu);
		r.putInt(at + 28, count);
	}

	/**
	 * RMF CPU activity, header only: a type the type 30 and 42 programs skip.
	 */
	public void type70() {
		write(record(44, 70, 1, "RMF ", 12 * 3600 * 100));
	}

	/**
	 * Day 100 of 2026.
	 */
	private static final byte[] DATE = { 0x01, 0x26, 0x10, 0x0F };

	/**
	 * ByteBuffer writes big-endian by default. Bytes 2-3 of the RDW stay zero.
	 */
	private ByteBuffer record(int length, int type, int subType, String subSystem, int hundredths) {
		ByteBuffer r = ByteBuffer.allocate(length);
		r.putShort(0, (short) length);
		r.put(4, (byte) 0x5E);
		r.put(5, (byte) type);
		r.putInt(6, hundredths);
		r.put(10, DATE);
		text(r, 14, SID, 4);
		text(r, 18, subSystem, 4);
		r.putShort(22, (short) subType);
		return r;
	}

	/**
	 * Eight bytes: the offset as an int, then the length and number as shorts.
	 */
	private static void triplet(ByteBuffer r, int at, int offset, int length, int number) {
		r.putInt(at, offset);
		r.putShort(at + 4, (short) length);
		r.putShort(at + 6, (short) number);
	}

	/**
	 * Pads with blanks but does not cut. A value longer than length overwrites the next field, or
	 * throws at the buffer's end.
	 */
	private static void text(ByteBuffer r, int at, String value, int length) {
		String padded = String.format("%-" + length + "s", value);
		r.put(at, padded.getBytes(EBCDIC));
	}

	private void write(ByteBuffer r) {
		// Absolute puts never move the position, so the whole capacity is written rather than up
		// to the position.
		out.write(r.array(), 0, r.capacity());
	}
}
