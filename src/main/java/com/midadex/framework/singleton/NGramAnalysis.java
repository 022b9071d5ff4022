package com.midadex.framework.singleton;

import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The texts (comments) found for one key, their sanitized forms, the files they came from, and
 * the word n-grams (one to five words) counted over the sanitized texts.
 */
public class NGramAnalysis {
	private final SortedSet<String> terms = new TreeSet<>();
	private final SortedSet<String> sanatizedTerms = new TreeSet<>();
	private final SortedSet<String> files = new TreeSet<>();
	private final SortedMap<String, Integer> frequency = new TreeMap<>();
	/**
	 * Holds the last result of each getNGram call by n; each call replaces it.
	 */
	private final SortedMap<Integer, SortedMap<String, Integer>> ngrams = new TreeMap<>();

	void add(String term, String sanatizedTerm, String fileName) {
		terms.add(term);
		files.add(fileName);
		// The raw text and its file are kept even when nothing survives sanitizing, but such a
		// text is never counted.
		if (!sanatizedTerm.isEmpty()) {
			sanatizedTerms.add(sanatizedTerm);
			frequency.merge(sanatizedTerm, 1, Integer::sum);
		}
	}

	public SortedSet<String> getTerms() {
		return terms;
	}

	public SortedSet<String> getSanatizedTerms() {
		return sanatizedTerms;
	}

	public SortedSet<String> getFiles() {
		return files;
	}

	/** The sanitized text given most often (the first in order among equals), "" where there is none. */
	public String getBestMatch() {
		String best = "";
		int max = 0;
		for (final Map.Entry<String, Integer> e : frequency.entrySet()) {
			if (e.getValue() > max) {
				best = e.getKey();
				max = e.getValue();
			}
		}
		return best;
	}

	public SortedMap<String, Integer> getUnigram() {
		return getNGram(1);
	}

	public SortedMap<String, Integer> getBigram() {
		return getNGram(2);
	}

	public SortedMap<String, Integer> getTrigram() {
		return getNGram(3);
	}

	public SortedMap<String, Integer> getFourgram() {
		return getNGram(4);
	}

	public SortedMap<String, Integer> getFivegram() {
		return getNGram(5);
	}

	/** How often each run of n words occurs over the sanitized texts (each text counted as often as it was given). */
	private SortedMap<String, Integer> getNGram(int n) {
		final SortedMap<String, Integer> result = new TreeMap<>();
		for (final Map.Entry<String, Integer> e : frequency.entrySet()) {
			// Texts from SingletonNGram.addEntry have single spaces between words, so this split
			// yields no empty words.
			final String[] words = e.getKey().split(" ");
			for (int p = 0; p + n <= words.length; p++) {
				// Example: "a b c" given twice, with n = 2, adds 2 to "a b" and 2 to "b c". Texts
				// with fewer than n words add nothing.
				result.merge(String.join(" ", java.util.Arrays.copyOfRange(words, p, p + n)), e.getValue(), Integer::sum);
			}
		}
		ngrams.put(n, result);
		return result;
	}
}
