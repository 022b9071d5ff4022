package com.midadex.lang.cobol.task.impl;

import java.util.Objects;
import java.util.Set;

/**
 * A level 88 condition name and the values that make it true.
 */
public class Level88Item {
	private final String name;
	private final Set<String> values;

	public Level88Item(String name, Set<String> values) {
		this.name = name;
		// The set is stored as given, so changing it later changes equals and hashCode. That
		// breaks lookups once the item sits in a hash set.
		this.values = values;
	}

	public String getName() {
		return name;
	}

	public Set<String> getValues() {
		return values;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Level88Item && Objects.equals(name, ((Level88Item) other).name)
				&& Objects.equals(values, ((Level88Item) other).values);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, values);
	}
}
