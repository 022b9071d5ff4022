package com.midadex.framework.analysis;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * An ordered group of words, equal to another group holding the same words in the same order.
 */
public class MultiWordCollection {

	private final List<String> words;

	public MultiWordCollection(String[] words) {
		// Copies the array, so later changes to the caller's array cannot alter equality or the
		// hash code. The list is fixed-size.
		this.words = Arrays.asList(words.clone());
	}

	public Iterator<String> getIterator() {
		return words.iterator();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof MultiWordCollection && words.equals(((MultiWordCollection) obj).words);
	}

	@Override
	public int hashCode() {
		return words.hashCode();
	}

	@Override
	public String toString() {
		return String.join(" ", words);
	}
}
