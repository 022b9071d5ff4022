package com.midadex.framework.time;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.midadex.framework.enumeration.TriggerType;

import org.junit.jupiter.api.Test;

class TimeRangeTest {
	private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	@Test
	void mergeWidensToTheEarlierStartAndLaterEnd() {
		TimeRange range = new TimeRange("2024-03-01 10:00:00", "2024-03-01 10:10:00", TriggerType.SCHEDULER, PATTERN);
		range.merge(new TimeRange("2024-03-01 09:55:00", "2024-03-01 10:05:00", TriggerType.SCHEDULER, PATTERN));
		assertEquals("2024-03-01 09:55:00", range.getStartDateTimeText());
		assertEquals(900, range.getRangeInSeconds());
	}

	@Test
	void textNotInThePatternIsRejectedUnchecked() {
		assertThrows(IllegalArgumentException.class,
				() -> new TimeRange("2024-03-01 10:00:00", "2024-03-01 10:10:00", TriggerType.SCHEDULER, "EEE dd.MM.yyyy HH:mm:ss"));
	}
}
