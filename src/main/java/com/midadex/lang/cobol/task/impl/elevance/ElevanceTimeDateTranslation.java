/*
 * Builds a fixed table of date-call patterns and looks them up by operation variable names. The
 * constructor fills a sorted map with ten items, each pairing two operation names with the begin
 * and end input names, the output parameter and a translation template. Both findPatterns
 * overloads scan every entry in index order and return all items whose operation list contains the
 * given names, so callers must check for zero or several matches.
 */
package com.midadex.lang.cobol.task.impl.elevance;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class ElevanceTimeDateTranslation implements ElevanceConstants
{
	/**
	 * Keyed by pattern index; the TreeMap makes findPatterns return matches in ascending index
	 * order.
	 */
	final SortedMap<Integer, ElevanceTimeDateTranslationItem> map;

	/**
	 $B = Begin Date
	 $E = End Date
	 $N = Number
	 */
	public ElevanceTimeDateTranslation()
	{
		this.map = new TreeMap<Integer, ElevanceTimeDateTranslationItem>();

		// Indexes start at 1 and each add takes the next one, so keys run 1 to 10 in the order
		// added; reusing an index would replace the earlier item.
		int index = 1;

		/*
		   Differences subtract the begin date $B from the end date $E.
		 */
		add(index++, "WGMDTCLS-DATES-DIFFERENCE", "WGMDTCLS-ANSWER-DAYS", "WGMDTCLS-BEGIN-DATE", "WGMDTCLS-END-DATE", "WGMDTCLS-NBR-DAYS", "$E MINUS DAYS $B");

		add(index++, "WGMDTCLS-DATES-DIFFERENCE", "WGMDTCLS-ANSWER-MONTHS", "WGMDTCLS-BEGIN-DATE", "WGMDTCLS-END-DATE", "WGMDTCLS-NBR-MONTHS", "$E MINUS MONTHS $B");

		add(index++, "WGMDTCLS-DATES-DIFFERENCE", "WGMDTCLS-ANSWER-WEEKS", "WGMDTCLS-BEGIN-DATE", "WGMDTCLS-END-DATE", "WGMDTCLS-NBR-WEEKS", "$E MINUS WEEKS $B");

		add(index++, "WGMDTCLS-DATES-DIFFERENCE", "WGMDTCLS-ANSWER-YRS", "WGMDTCLS-BEGIN-DATE", "WGMDTCLS-END-DATE", "WGMDTCLS-NBR-YEARS", "$E MINUS YEARS $B");

		// For additions and subtractions the fourth argument is the number variable and the fifth
		// is the date being computed, so timeDate2 holds the count here rather than an end date.
		add(index++, "WGMDTCLS-ADD-DAYS", "WGMDTCLS-ANSWER-DAYS", "WGMDTCLS-BEGIN-DATE", "WGMDTCLS-NBR-DAYS", "WGMDTCLS-END-DATE", // this answer - and this is the output parameter
				"$B PLUS DAYS \"$N\"");

		add(index++, "WGMDTCLS-ADD-MONTHS", "WGMDTCLS-ANSWER-DAYS", "WGMDTCLS-BEGIN-DATE", "WGMDTCLS-NBR-MOS", "WGMDTCLS-END-DATE", "$B PLUS MONTHS \"$N\"");

		add(index++, "WGMDTCLS-SUB-DAYS", "WGMDTCLS-ANSWER-DAYS", "WGMDTCLS-END-DATE", "WGMDTCLS-NBR-DAYS", "WGMDTCLS-BEGIN-DATE", "$E MINUS DAYS \"$N\"");

		// WGMDTCLS-SUB-MONTHS
		add(index++, "WGMDTCLS-SUB-MONTHS", "WGMDTCLS-ANSWER-DAYS", "WGMDTCLS-END-DATE", "WGMDTCLS-NBR-MOS", "WGMDTCLS-BEGIN-DATE", "$E MINUS MONTHS \"$N\"");

		add(index++, "WGMDTCLS-DIFF", "WGMDTCLS-D", "WGMDTCLS-BEGIN-DATE", "WGMDTCLS-END-DATE", "WGMDTCLS-NBR-DAYS", "$E MINUS DAYS $B");

		add(index++, "WGMDTCLS-DIFF", "WGMDTCLS-Y", "WGMDTCLS-BEGIN-DATE", "WGMDTCLS-END-DATE", "WGMDTCLS-NBR-YEARS", "$E MINUS YEARS $B");
	}

	public void add(int index, String op1, String op2, String startDateName, String endDateName, String outputParameters, String outputTranslation)
	{
		ElevanceTimeDateTranslationItem item = new ElevanceTimeDateTranslationItem(index, op1, op2, startDateName, endDateName, outputParameters, outputTranslation);

		map.put(index, item);
	}

	/**
	 * Single-name lookup, e.g. "WGMDTCLS-ANSWER-DAYS" matches indexes 1, 5, 6, 7 and 8.
	 */
	public List<ElevanceTimeDateTranslationItem> findPatterns(String operation)
	{
		List<ElevanceTimeDateTranslationItem> results = new ArrayList<ElevanceTimeDateTranslationItem>();

		for (Integer key : map.keySet())
		{
			ElevanceTimeDateTranslationItem item = map.get(key);

			if (item.getOperations().contains(operation))
			{
				results.add(item);
			}
		}

		return results;
	}

	/**
	 * Matches regardless of argument order, e.g. "WGMDTCLS-DATES-DIFFERENCE" with
	 * "WGMDTCLS-ANSWER-YRS" returns only index 4.
	 */
	public List<ElevanceTimeDateTranslationItem> findPatterns(String key1, String key2)
	{
		List<ElevanceTimeDateTranslationItem> results = new ArrayList<ElevanceTimeDateTranslationItem>();

		for (Integer key : map.keySet())
		{
			ElevanceTimeDateTranslationItem item = map.get(key);

			List<String> operations = item.getOperations();
			if (operations.contains(key1) && operations.contains(key2))
			{
				results.add(item);
			}
		}

		return results;
	}
}
