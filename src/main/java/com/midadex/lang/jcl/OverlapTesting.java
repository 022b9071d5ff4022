/*
 * Finds overlapping step timings and uses them to trim and reorder a list of step vertices, with
 * getColor grading a delay into a color.
 */
package com.midadex.lang.jcl;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.vertex.Vertex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class OverlapTesting implements CoreConstants {

	private final static int _THRESHOLD_TIME_ = 0;

	/**
	 * The caller's list is sorted in place.
	 */
	public static boolean testOverlap(List<TimingData> stepTiming) {
		stepTiming.sort(new Comparator<TimingData>() {
			@Override
			public int compare(TimingData o1, TimingData o2) {
				return o1.getStartDateTime().compareTo(o2.getStartDateTime());
			}
		});
		// List.sort is stable, so this end-time sort keeps steps with equal ends in start-time
		// order.
		stepTiming.sort(new Comparator<TimingData>() {
			@Override
			public int compare(TimingData o1, TimingData o2) {
				return o1.getEndDateTime().compareTo(o2.getEndDateTime());
			}
		});
		boolean overlapping = false;
		for (int i = 0; i < stepTiming.size(); i++) {
			TimingData firstTimeData = stepTiming.get(i);
			for (int j = i + 1; j < stepTiming.size(); j++) {
				TimingData secondTimeData = stepTiming.get(j);
				// Each pair is checked with the earlier-ending step first, and an overlap is
				// recorded on that step only when it ends after the other starts.
				if (firstTimeData.getEndDateTime().compareTo(secondTimeData.getStartDateTime()) > 0) {
					firstTimeData.setOverlapping(secondTimeData);
					overlapping = true;
				}
			}
		}
		return overlapping;
	}

	/**
	 * Vertices are matched to steps when their base name starts with the step name followed by
	 * "[".
	 */
	public static void clearNonBlockingSteps(List<TimingData> timingDataList, List<Vertex> list) {

		// When the list is not empty, it keeps only vertices of steps with positive contention,
		// together with the vertex of the step that contends most with each.
		if (!list.isEmpty()) {
			List<Vertex> listCopy = new ArrayList<Vertex>();
			listCopy.addAll(list);
			list.clear();
			for (TimingData td : timingDataList) {
				ContentionItem maxContention = td.getMaxContention();
				if (maxContention.getDiff() > 0) {
					String name = td.getNameStep() + "[";
					matchFound: 
					{
						for (Vertex v : listCopy) {
							if (v.getBaseName().startsWith(name)) {
								if (!list.contains(v)) {
									list.add(v);
									String nameSource = maxContention.getTd().getNameStep() + "[";
									for (Vertex vSource : listCopy) {
										if (vSource.getBaseName().startsWith(nameSource)) {
											if (!list.contains(vSource)) {
												list.add(vSource);
											}
											break matchFound;
										}
									}
								}
								break matchFound;
							}
						}
					}
				}
			}
		}

		// The survivors are reordered to follow timingDataList, and vertices that match no step
		// are dropped.
		List<Vertex> listCopy = new ArrayList<Vertex>();
		listCopy.addAll(list);
		list.clear();
		for (TimingData td : timingDataList) {
			String name = td.getNameStep() + "[";
			for (Vertex v : listCopy)
				if (v.getBaseName().startsWith(name))
					if (!list.contains(v))
						list.add(v);
		}
	}

	/**
	 * The diff is in milliseconds. For example, 1,200,000 is 20 minutes, which gives orange, while
	 * exactly 600,000 (10 minutes, 0 seconds) gives green because only the seconds part is checked
	 * for yellow.
	 */
	public static String getColor(long diff) {
		long diffSeconds = diff / 1000 % 60;
		long diffMinutes = diff / (60 * 1000) % 60;
		long diffHours = diff / (60 * 60 * 1000);
		if (diffHours > 0)
			return "red";
		if (diffMinutes > 15)
			return "orange";
		if (diffSeconds > 0)
			return "yellow";
		return "green";
	}

}
