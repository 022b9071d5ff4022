package com.midadex.framework.generation;

import java.util.EnumMap;
import java.util.Map;

import com.midadex.framework.enumeration.VariableResolution;

/**
 * The texts of one translated item: its original text and, where known, its business term.
 */
public class CodeItem {
	/**
	 * One text for each resolution; a second add of the same resolution replaces the first.
	 */
	private final Map<VariableResolution, String> texts = new EnumMap<>(VariableResolution.class);

	public void add(VariableResolution resolution, String text) {
		texts.put(resolution, text);
	}

	/** The original text, "" where none was given. */
	public String getOriginal() {
		return texts.getOrDefault(VariableResolution.ORIGINAL, "");
	}

	/**
	 * Empty only when nothing was added, so an item whose original is "" is still not empty.
	 */
	boolean isEmpty() {
		return texts.isEmpty();
	}

	/** The business term where there is one, else the original text. */
	@Override
	public String toString() {
		// For example, with ORIGINAL "WS-AMT" and no business term added, the result is "WS-AMT".
		return texts.getOrDefault(VariableResolution.BUSINESS_TERM, getOriginal());
	}
}
