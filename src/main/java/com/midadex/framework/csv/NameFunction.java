/*
 * Turns a null name or function into an empty string, so both compare without null checks.
 * Equality follows the ordering, so two pairs are equal exactly when they sort together.
 */
package com.midadex.framework.csv;

import java.util.Objects;

/**
 * An application name with its function, ordered by name, then function.
 */
public class NameFunction implements Comparable<NameFunction> {

	private final String name;
	private final String function;

	public NameFunction(String name, String function) {
		this.name = name == null ? "" : name;
		this.function = function == null ? "" : function;
	}

	@Override
	public int compareTo(NameFunction other) {
		// The name decides first and the function only breaks a tie, so ("A","z") sorts before
		// ("B","a").
		int result = name.compareTo(other.name);
		return result != 0 ? result : function.compareTo(other.function);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof NameFunction && compareTo((NameFunction) obj) == 0;
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, function);
	}
}
