package com.midadex.framework.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.midadex.framework.enumeration.TriggerType;

/**
 * The start and end of a run, read from text in the given date pattern.
 */
public class TimeRange {
	private Date startDateTime;
	private Date endDateTime;
	private final TriggerType triggerType;
	private final String pattern;

	public TimeRange(String start, String end, TriggerType triggerType, String pattern) {
		this.triggerType = triggerType;
		this.pattern = pattern;
		try {
			// Each use builds its own SimpleDateFormat, because an instance must not be shared
			// between threads. parse reads from the start of the text and ignores anything after
			// the date.
			this.startDateTime = new SimpleDateFormat(pattern).parse(start);
			this.endDateTime = new SimpleDateFormat(pattern).parse(end);
		} catch (ParseException e) {
			throw new IllegalArgumentException("date text does not match " + pattern + ": " + start + " / " + end, e);
		}
	}

	public Date getStartDateTime() {
		return startDateTime;
	}

	public Date getEndDateTime() {
		return endDateTime;
	}

	public String getStartDateTimeText() {
		return new SimpleDateFormat(pattern).format(startDateTime);
	}

	public String getEndDateTimeText() {
		return new SimpleDateFormat(pattern).format(endDateTime);
	}

	public long getRangeInSeconds() {
		// The division truncates, so 1999 ms gives 1; the result is negative when the end comes
		// before the start.
		return (endDateTime.getTime() - startDateTime.getTime()) / 1000;
	}

	/** Widens this range to cover the other: the earlier start and the later end. */
	public void merge(TimeRange other) {
		// Only a strictly earlier start or a strictly later end is taken, and then it is the other
		// range's Date object, which is shared, not copied.
		if (other.startDateTime.before(startDateTime)) {
			startDateTime = other.startDateTime;
		}
		if (other.endDateTime.after(endDateTime)) {
			endDateTime = other.endDateTime;
		}
	}
}
