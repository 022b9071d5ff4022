/*
 * Holds the start and end of one step, parsed from date strings, together with the overlaps
 * recorded against later steps. The largest overlap is exposed as a ContentionItem.
 */
package com.midadex.lang.jcl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TimingData  {
	
	private final String nameStep;
	
	private final List<OverlapTiming> overlapsWith = new ArrayList<OverlapTiming>();

	private final Date startDateTime;
	
	private final Date endDateTime;

	public TimingData(String nameStep, String start, String end) throws ParseException {
		this.nameStep = nameStep;
		// The pattern matches the text that Date.toString prints, such as "Mon Jan 6 10:00:00 UTC
		// 2020". A ParseException from either value reaches the caller.
		SimpleDateFormat parser=new SimpleDateFormat("EEE MMM d HH:mm:ss zzz yyyy", Locale.ENGLISH);
		this.startDateTime = parser.parse(start);
		this.endDateTime = parser.parse(end);
	}

	public String getNameStep() {
		return nameStep;
	}

	public List<OverlapTiming> getOverlapsWith() {
		return overlapsWith;
	}

	public Date getStartDateTime() {
		return startDateTime;
	}

	public Date getEndDateTime() {
		return endDateTime;
	}

	/**
	 * For example, if this step ends at 10:05 and the other starts at 10:00, the diff is 300,000
	 * ms.
	 */
	public void setOverlapping(TimingData overlappingTimingData) {
		long diff = this.getEndDateTime().getTime() - overlappingTimingData.getStartDateTime().getTime();
		overlapsWith.add(new OverlapTiming(this, diff,  overlappingTimingData));
	}

	/**
	 * Only strictly positive overlaps count. With none, the result has diff 0 and a null step.
	 */
	public ContentionItem getMaxContention() {
		long diff = 0;
		TimingData maxTd = null;
		for (OverlapTiming overlap : overlapsWith) {
			if (overlap.getContensionTime() > diff) {
				diff = overlap.getContensionTime();
				maxTd = overlap.getTarget();
			}
		}
		return new ContentionItem(diff, maxTd);
	}

	/**
	 * Duration in milliseconds, which is negative if the end comes before the start.
	 */
	public Long getDuration() {
		return endDateTime.getTime() - startDateTime.getTime();
	}

}
