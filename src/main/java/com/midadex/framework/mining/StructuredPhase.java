package com.midadex.framework.mining;

import java.util.LinkedHashSet;
import java.util.Set;

import com.google.gson.annotations.Expose;

/**
 * A phase of a process description, with its entry and exit criteria.
 */
public class StructuredPhase extends StructuredWorkProduct {
	/**
	 * Criteria keep the order they were first met in, and an exact repeat is dropped.
	 */
	@Expose
	private final Set<String> entryCriteria = new LinkedHashSet<String>();
	@Expose
	private final Set<String> exitCriteria = new LinkedHashSet<String>();

	public void setPhase(StructuredEnumeration phase) {
		// This sets the inherited phase field, which isPhasePopulated tests.
		this.phase = phase;
	}

	/** Whether the page named a phase. */
	public boolean isPhasePopulated() {
		return phase != null;
	}

	public void addEntryCriteria(String text) {
		entryCriteria.add(text);
	}

	public void addExitCriteria(String text) {
		exitCriteria.add(text);
	}
}
