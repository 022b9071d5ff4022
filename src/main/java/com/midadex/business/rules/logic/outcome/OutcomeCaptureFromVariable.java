/*
 * Maps each requested variable name to an outcome that holds every identifier element of the
 * initial list whose text matches that name, ignoring case. Entries are keyed and sorted by the
 * name as requested, so CUST-ID and cust-id are kept as separate keys even though they find the
 * same elements.
 */
package com.midadex.business.rules.logic.outcome;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.midadex.framework.ast.ASTList;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;

/**
 * Captures outcomes from the names of the variables they set.
 */
public class OutcomeCaptureFromVariable {

	private final TreeResolverConfig trc;

	public OutcomeCaptureFromVariable(TreeResolverConfig trc) {
		this.trc = trc;
	}

	public Map<String, OutcomeBlock> captureOutcomeFromVariable(List<String> variableList, ASTList initialList, ITaskSupport support) {
		Map<String, OutcomeBlock> map = new TreeMap<>();
		for (String variable : variableList) {
			ASTList found = initialList.retain("identifier").retainWithAttributesIgnoreCase("text", variable);
			// A name that matches no identifier only produces a warning and gets no entry, so the
			// map can be smaller than the list.
			if (found.isEmpty()) {
				CoreLogger.showWarning("Outcome variable not found", variable);
			} else {
				map.put(variable, new OutcomeBlock(variable, found));
			}
		}
		return map;
	}
}
