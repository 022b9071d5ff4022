package com.midadex.framework.machine.learning;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

import com.google.gson.annotations.Expose;

/**
 * The descriptions found for one abbreviation (a part of variable names), with how often each
 * run of one, two and three words occurs in them, and the words or runs that spell the
 * abbreviation out.
 */
public class NGramMap {
	@Expose
	private final SortedMap<String, Set<String>> mapBusinessName = new TreeMap<>();
	@Expose
	private final SortedMap<String, Integer> mapUnigrams = new TreeMap<>();
	@Expose
	private final SortedMap<String, Integer> mapBigrams = new TreeMap<>();
	@Expose
	private final SortedMap<String, Integer> mapTrigrams = new TreeMap<>();
	@Expose
	private final SortedMap<String, Integer> mapExpansions = new TreeMap<>();

	/**
	 * Adds the description of a name holding the abbreviation. A blank description only counts
	 * the name.
	 */
	public void integrate(String name, NGramItem item, String abbreviation) {
		final List<String> words = item.getWords();
		// A description with no letters or digits records nothing, not even the name.
		if (words.isEmpty()) {
			return;
		}
		// The same description given for several names collects each name once.
		mapBusinessName.computeIfAbsent(item.getText(), k -> new TreeSet<>()).add(name);
		count(words, 1, mapUnigrams);
		count(words, 2, mapBigrams);
		count(words, 3, mapTrigrams);
		// A null abbreviation becomes "", which expands nothing.
		final String abv = abbreviation == null ? "" : abbreviation.toLowerCase();
		for (int n = 1; n <= 3; n++) {
			for (int p = 0; p + n <= words.size(); p++) {
				// Each run of one to three consecutive words is tested; a run occurring twice
				// counts twice.
				final List<String> run = words.subList(p, p + n);
				if (expands(abv, run)) {
					mapExpansions.merge(String.join(" ", run), 1, Integer::sum);
				}
			}
		}
	}

	/**
	 * Whether the words spell the abbreviation out: their initials give it (two or three words),
	 * or the single word starts with its first letter and holds all its letters in order.
	 */
	static boolean expands(String abv, List<String> words) {
		if (abv.isEmpty()) {
			return false;
		}
		if (words.size() > 1) {
			final StringBuilder initials = new StringBuilder();
			for (final String word : words) {
				// Only initials count here: "customer number" expands "cn". Words are never empty,
				// as NGramItem drops empty ones.
				initials.append(word.charAt(0));
			}
			return initials.toString().equals(abv);
		}
		final String word = words.get(0);
		// The word itself, a word with another first letter, or a shorter word never expands.
		if (word.equals(abv) || word.charAt(0) != abv.charAt(0) || word.length() < abv.length()) {
			return false;
		}
		int pos = 0;
		for (final char c : abv.toCharArray()) {
			// Each letter is searched after the last one found, so letters are used in order and
			// once each: "cust" fits "customer", "aa" does not fit "abc".
			pos = word.indexOf(c, pos);
			if (pos < 0) {
				return false;
			}
			pos++;
		}
		return true;
	}

	private static void count(List<String> words, int n, SortedMap<String, Integer> map) {
		for (int p = 0; p + n <= words.size(); p++) {
			map.merge(String.join(" ", words.subList(p, p + n)), 1, Integer::sum);
		}
	}

	/** The expansion found most often (the first in order among equals), "" where there is none. */
	public String getBestMatch() {
		String best = "";
		int max = 0;
		for (final Map.Entry<String, Integer> e : mapExpansions.entrySet()) {
			if (e.getValue() > max) {
				best = e.getKey();
				max = e.getValue();
			}
		}
		return best;
	}

	/** The descriptions, each with the names it was given for. */
	public SortedMap<String, Set<String>> getMapBusinessName() {
		return mapBusinessName;
	}

	public SortedMap<String, Integer> getMapUnigrams() {
		return mapUnigrams;
	}

	public SortedMap<String, Integer> getMapBigrams() {
		return mapBigrams;
	}

	public SortedMap<String, Integer> getMapTrigrams() {
		return mapTrigrams;
	}
}
