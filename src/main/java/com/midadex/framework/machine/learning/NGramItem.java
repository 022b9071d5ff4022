package com.midadex.framework.machine.learning;

import java.util.ArrayList;
import java.util.List;

/**
 * One description given for a name: its text and its words, lower case, with everything but
 * letters and digits taken as a word break.
 */
public class NGramItem {
	private final String text;
	private final List<String> words = new ArrayList<>();

	public NGramItem(String text) {
		// Null gives empty text and no words.
		this.text = text == null ? "" : text.trim();
		// Lower-casing first makes every letter outside a-z a break: "Cust. No/2" gives cust, no
		// and 2.
		for (final String word : this.text.toLowerCase().split("[^a-z0-9]+")) {
			// A text starting with a break makes split yield a leading empty string, which is
			// skipped.
			if (!word.isEmpty()) {
				words.add(word);
			}
		}
	}

	public String getText() {
		return text;
	}

	public List<String> getWords() {
		return words;
	}
}
