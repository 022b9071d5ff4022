/*
 * Counts how often each word occurs in a file's term lists and scores the file by how many words
 * match a fixed list of business terms.
 */
package com.midadex.lang.tpf;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

public class TermFrequencyItem {
	@Expose
	private final String fileName;
	@Expose
	private int score = 0;

	public int getScore() {
		return score;
	}

	/**
	 * Counts keyed by exact, case-sensitive word.
	 */
	private final SortedMap<String, Integer> mapFrequency = new TreeMap<>();
	private static final List<String> businessTerms = new ArrayList<>();
	static {
		businessTerms.add("Aircraft");
		businessTerms.add("City");
		businessTerms.add("Class");
		businessTerms.add("Destination");
		businessTerms.add("Displacement");
		businessTerms.add("Equipment");
		businessTerms.add("Fleet");
		businessTerms.add("Flight");
		businessTerms.add("Leg");
		businessTerms.add("Legs");
		businessTerms.add("Offpoint");
		businessTerms.add("Redefinition");
		businessTerms.add("Seat");
		businessTerms.add("Seatmap");
		businessTerms.add("Secondary");
		businessTerms.add("Section");
		businessTerms.add("Service");
		businessTerms.add("Ship");
		businessTerms.add("Wrap");

	}

	public TermFrequencyItem(String fileName) {
		this.fileName = fileName.toLowerCase();
	}

	/**
	 * Parentheses, plus signs and dots become spaces and runs of spaces collapse, so
	 * "Flight.Leg(2)" yields Flight, Leg and 2 and raises the score by two. An item left blank
	 * after this still records one empty-string term.
	 */
	public void addTermList(List<String> terms) {
		for (String item : terms) {
			String text = StringUtils.normalizeSpace(item.replaceAll("[\\(\\)\\+\\.]", " "));
			for (String term : text.split(" ")) {
				// The match is case-sensitive, so "flight" adds nothing, and every repeat adds
				// one.
				if (businessTerms.contains(term)) {
					score++;
				}
				if (!mapFrequency.containsKey(term)) {
					mapFrequency.put(term, 0);
				}

				mapFrequency.put(term, mapFrequency.get(term) + 1);
			}
		}
	}

}
