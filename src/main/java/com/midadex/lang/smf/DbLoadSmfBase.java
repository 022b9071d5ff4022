/*
 * Scans a raw SMF file held wholly in memory and dispatches records to abstract hooks that
 * subclasses implement. At each offset a handler registered for that offset is tried first.
 * Otherwise the bytes are tested for record types 110, 111, 42 and 30, and the hook's return value
 * sets how far the scan moves. Type 42 records are only processed when their text at offset 79
 * starts with "BP2TFVA1". Processed 110, 42 and 30 records are counted, and the scan stops once
 * that count exceeds getMaxRootInstances. showUnmapped runs after the scan.
 */
package com.midadex.lang.smf;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.constants.CobolConstants;
import com.midadex.framework.constants.JdbcConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.enumeration.PrintStatus;
import com.midadex.framework.smf.SmfContentParameters;
import com.midadex.framework.smf.SmfEbcdicExtraction;
import com.midadex.framework.smf.SmfUtils;
import com.midadex.framework.utilities.array.ILargeByteArray;
import com.midadex.framework.utilities.array.LargeByteArray;

import java.io.File;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.text.NumberFormat;

/*

SMF : Scans System Management Facilities records and hands each supported record type to its handler

Source  : Mainframe System Management Facilities Objects
*/
public abstract class DbLoadSmfBase implements IFrameworkGraphene, CobolConstants, JdbcConstants {

	/**
	 * Used only as the maxLength handed to showUnmapped.
	 */
	private static final int _SCAN_LENGTH_ = 10000000;

	// Counts the root instances processed; the limit is supplied by the
	// concrete class through getMaxRootInstances()

	private int hits = 0;

	/**
	 * Shared with the EBCDIC extraction built in execute and with subclass hooks.
	 */
	protected final SmfContentParameters parms = new SmfContentParameters();
	/**
	 * Maps absolute offsets to handlers added through addListener. It is cleared whenever a 110,
	 * 111, 42 or 30 record is recognised, so a registration lasts only until the next recognised
	 * record.
	 */
	protected final SubTypeHandler mapOffsetHandler = new SubTypeHandler();

	private LocalLogger logger;

	@Override
	public TaskStatus execute(final IAdapterInput source, final IAdapterOutput target, final IEnvironment parm) throws Exception {

		// A new passive logger is created on each execute and passed to processType42.
		logger = new LocalLogger(PrintStatus.PASSIVE);

		// Runs before the file is read, so subclasses can load the driver and build their loaders
		// first.
		initalize(source);

		final PrintWriter out = target.getPrintWriter();
		final File file = new File(source.getFullPath());
		final ILargeByteArray fc = new LargeByteArray();
		// The whole file is loaded into memory before scanning starts.
		fc.loadContent(file);

		out.println(NumberFormat.getIntegerInstance().format(fc.getLengthText()) + " Bytes Read");
		// In this class it is used only to read the type 42 filter text.
		final SmfEbcdicExtraction ebcdicExtraction = new SmfEbcdicExtraction(0, out, fc, 0L, null, null, parms);
		// An empty array is handed to every hook and to showUnmapped.
		boolean[] mapped = new boolean[0];

		int start = 0;

		// Main Scan
		int p = start;
		// hits is incremented before its record is processed, so with a limit of N the loop ends
		// after N + 1 counted records. For example, a limit of 0 still processes the first counted
		// record. A limit of Integer.MAX_VALUE leaves fc.isValid as the only stop.
		while (fc.isValid(p) && hits <= getMaxRootInstances()) {

			// Handle any functional subsections first

			final SmfHandler processor = mapOffsetHandler.getSmfHandler(p);
			if (processor != null) {
				p += processSubSection(out, p, processor);
			} else {

				// Rules are extracted from the master section

				int increment;
				// The handler map is cleared before processType110 runs, so that hook can register
				// fresh subsection handlers.
				if (SmfUtils.isType(fc, p, 110)) {
					mapOffsetHandler.clear();
					hits++;
					increment = processType110(out, fc, mapped, p);
				} else if (SmfUtils.isType(fc, p, 111)) {
					mapOffsetHandler.clear();
					increment = 1;
				} else if (SmfUtils.isType(fc, p, 42)) {
					mapOffsetHandler.clear();
					// Reads 8 EBCDIC characters starting 79 bytes past p.
					final String text = ebcdicExtraction.extractText(fc, p, 79L, 8);
					// A non-matching type 42 record is skipped one byte at a time and not counted,
					// though the handler map has already been cleared.
					if (!text.trim().startsWith("BP2TFVA1")) {
						p++;
						continue;
					}
					hits++;
					increment = processType42(out, fc, mapped, p, logger);
				} else if (SmfUtils.isType(fc, p, 30)) {
					mapOffsetHandler.clear();
					hits++;
					increment = processType30(out, fc, mapped, p);
				} else {
					increment = 1;
				}
				// A hook that returns 0 still moves the scan one byte, so these branches always
				// make progress.
				if (increment == 0) {
					p++;
				} else {
					p += increment;
				}
			}
		}

		// Dump remaining unmapped regions
		showUnmapped(mapped, fc, _SCAN_LENGTH_);
		return new TaskStatus();
	}

	protected abstract int getMaxRootInstances();

	protected abstract void initalize(IAdapterInput source) throws ClassNotFoundException, SQLException;

	protected abstract void showUnmapped(boolean[] mapped, ILargeByteArray fc, int maxLength);

	protected abstract int processRmf1Blank(PrintWriter out, ILargeByteArray fc, boolean[] mapped, int p);

	protected abstract int processRmf5Blanks(PrintWriter out, ILargeByteArray fc, boolean[] mapped, int p);

	protected abstract int processType30(PrintWriter out, ILargeByteArray fc, boolean[] mapped, int p);

	protected abstract int processType42(PrintWriter out, ILargeByteArray fc, boolean[] mapped, int p, LocalLogger logger) throws SQLException;

	protected abstract int processType110(PrintWriter out, ILargeByteArray fc, boolean[] mapped, int p);

	protected abstract int processSubSection(PrintWriter out, int p, SmfHandler processor);

	protected abstract void generateToc(ILargeByteArray fc, PrintWriter printWriter);

	/**
	 * Masking with 0xFF turns each signed byte into 0..255, so it can be compared with constants
	 * such as 0xD9.
	 */
	protected boolean isRMF(final ILargeByteArray fc, final int p) {
		// First 5 bytes: EBCDIC "RMF " followed by a non-blank byte
		return 
		                     (fc.getByte(p) & 0xFF) == 0xD9 && (fc.getByte(p + 1) & 0xFF) == 0xD4 && (fc.getByte(p + 2) & 0xFF) == 0xC6
		                                            && (fc.getByte(p + 3) & 0xFF) == 0x40 && (fc.getByte(p + 4) & 0xFF) != 0x40;
	}

	/**
	 * The handler fires when the scan reaches exactly offset pos, unless a recognised record
	 * clears the map first.
	 */
	public void addListener(final int pos, final SmfHandlerBase type30SubSystemSection) {
		mapOffsetHandler.addHandler(pos, type30SubSystemSection);
	}
}
