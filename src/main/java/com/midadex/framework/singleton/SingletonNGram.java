package com.midadex.framework.singleton;

import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

import com.midadex.framework.bre.RootWordDictionary;

/**
 * The n-gram analyses of a run, one per key (an operand, a variable), shared by all files.
 */
public class SingletonNGram {
	private static final SingletonNGram _INSTANCE_ = new SingletonNGram();
	private final SortedMap<String, NGramAnalysis> map = new TreeMap<>();

	private SingletonNGram() {
	}

	public static SingletonNGram getInstance() {
		return _INSTANCE_;
	}

	public synchronized SortedMap<String, NGramAnalysis> getMap() {
		// The live map; the lock covers only this call, not later use of the result.
		return map;
	}

	/** The analysis of the key, new where there is none yet. */
	public synchronized NGramAnalysis getAnalysis(String key) {
		return map.computeIfAbsent(key, k -> new NGramAnalysis());
	}

	/**
	 * Adds a text found for the key in the file. Its sanitized form is the lower-case words of the
	 * text, with everything but letters and digits taken as a word break.
	 */
	public synchronized void addEntry(String key, String text, String fileName, RootWordDictionary rwd) {
		if (text == null) {
			return;
		}
		// Example: "Cust-No. 12" becomes "cust no 12". Letters outside a to z also count as
		// breaks.
		final String sanatized = text.toLowerCase().replaceAll("[^a-z0-9]+", " ").trim();
		getAnalysis(key).add(text, sanatized, fileName);
	}

	/** Drops the keys that have only one text. */
	public synchronized void removeSingleEnties() {
		for (final Iterator<NGramAnalysis> it = map.values().iterator(); it.hasNext();) {
			// Terms is a set, so a text given several times still counts once here.
			if (it.next().getTerms().size() <= 1) {
				it.remove();
			}
		}
	}
}
