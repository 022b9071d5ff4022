package com.midadex.common.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Writes a CSV per log file (target-path): for each line that starts with a time stamp
 * (yyyy-MM-dd HH:mm:ss[.,SSS], or HH:mm:ss[.,SSS] on the date last seen), its line number, the stamp, the milliseconds
 * since the previous stamped line and since the first one, and the rest of the line.
 */
public class ExtractTimingFromLogsImpl implements IStandaloneTask {

	private static final Pattern STAMP = Pattern
		.compile("^\\[?((\\d{4}-\\d{2}-\\d{2})[ T])?(\\d{2}:\\d{2}:\\d{2})(?:[.,](\\d{1,3}))?\\]?\\s*(.*)$");

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		PrintWriter out = support.getPrintWriter();
		out.println("line,time-stamp,elapsed-ms,total-ms,text");
		LocalDateTime first = null;
		LocalDateTime previous = null;
		// Time-only stamps before any dated line fall on the epoch date.
		LocalDate date = LocalDate.EPOCH;
		int number = 0;
		try (BufferedReader in = new BufferedReader(new InputStreamReader(support.getSource().getStream(), StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				// Counts every line, stamped or not, so the numbers match the log.
				number++;
				Matcher m = STAMP.matcher(line);
				if (!m.matches()) {
					continue;
				}
				// Pads the fraction to milliseconds: "5" means 500 ms and "25" means 250 ms.
				String millis = m.group(4) == null ? "0" : (m.group(4) + "00").substring(0, 3);
				LocalTime time = LocalTime.parse(m.group(3)).plus(Long.parseLong(millis), ChronoUnit.MILLIS);
				date = m.group(2) == null ? date : LocalDate.parse(m.group(2));
				LocalDateTime stamp = time.atDate(date);
				// The first stamped line shows 0 for both elapsed and total.
				if (first == null) {
					first = stamp;
					previous = stamp;
				}
				// The stamp column is the line up to the text, brackets included. Quotes in the
				// text are doubled for CSV.
				out.println(number + ",\"" + line.substring(0, m.start(5)).trim() + "\"," + ChronoUnit.MILLIS.between(previous, stamp) + ","
					+ ChronoUnit.MILLIS.between(first, stamp) + ",\"" + m.group(5).replace("\"", "\"\"") + "\"");
				previous = stamp;
			}
		}
		support.flushAndClose(out);
		return new TaskStatus();
	}

	@Override
	public boolean isRunOnce() {
		return false;
	}

	@Override
	public boolean isAlwaysExecute() {
		return false;
	}
}
