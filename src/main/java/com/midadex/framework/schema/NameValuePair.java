/*
 * Pairs a comparable name with a comparable value, ordering pairs by name and then by value, with
 * equality and hash taken over both parts.
 */
package com.midadex.framework.schema;

import com.midadex.framework.utilities.IntegerUtilities;

import java.util.Objects;

/**
 * A name with one value; pairs sort by name, then value.
 */
public class NameValuePair<N extends Comparable<N>, V extends Comparable<V>> implements Comparable<NameValuePair<N, V>> {
	private final N name;
	private final V value;

	public NameValuePair(N name, V value) {
		this.name = name;
		this.value = value;
	}

	public N getName() {
		return name;
	}

	public V getValue() {
		return value;
	}

	/** The value as a whole number, such as 10 for "10". */
	public int getIntegerValue() {
		// Spaces are trimmed before parsing, so " 10 " gives 10; a null value becomes "null" and a
		// non-numeric one fails with NumberFormatException.
		return Integer.parseInt(String.valueOf(value).trim());
	}

	@Override
	public int compareTo(NameValuePair<N, V> other) {
		int result = name.compareTo(other.name);
		// A tie on name falls back to value, so a=1 sorts before a=2.
		return result != 0 ? result : value.compareTo(other.value);
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof NameValuePair)) {
			return false;
		}
		NameValuePair<?, ?> pair = (NameValuePair<?, ?>) other;
		return Objects.equals(name, pair.name) && Objects.equals(value, pair.value);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, value);
	}

	@Override
	public String toString() {
		return name + "=" + value;
	}
}
