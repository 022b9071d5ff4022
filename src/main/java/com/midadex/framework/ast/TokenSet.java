package com.midadex.framework.ast;

import java.util.HashSet;
import java.util.Set;

/**
 * The token names a TokenMutator works on, given by nameSet.
 */
public abstract class TokenSet {

	public abstract void nameSet(Set<String> set);

	public Set<String> getNames() {
		// A fresh set on every call, which nameSet only fills.
		Set<String> set = new HashSet<>();
		nameSet(set);
		return set;
	}
}
