/*
 * Maps each requested id to an outcome that holds the elements of the initial list whose id
 * attribute matches it. The result is keyed and sorted by id.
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
 * Captures outcomes from the ids of the elements that set them.
 */
public class OutcomeCaptureFromId {

	private final TreeResolverConfig trc;

	public OutcomeCaptureFromId(TreeResolverConfig trc) {
		this.trc = trc;
	}

	public Map<String, OutcomeBlock> captureOutcomeFromId(List<String> idList, ASTList initialList, ITaskSupport support) {
		Map<String, OutcomeBlock> map = new TreeMap<>();
		for (String id : idList) {
			ASTList found = initialList.retainWithAttributes("id", id);
			// A missing id only produces a warning and is left out of the map, so later steps see
			// fewer outcomes; a repeated id is looked up again and overwrites its entry with the
			// same result.
			if (found.isEmpty()) {
				CoreLogger.showWarning("Outcome id not found", id);
			} else {
				map.put(id, new OutcomeBlock(id, found));
			}
		}
		return map;
	}
}
