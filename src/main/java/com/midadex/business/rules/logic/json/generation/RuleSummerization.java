/*
 * Keeps, for each task support, an insertion-ordered map from outcome name to rule rows, and after
 * each call writes the whole map again as formatted JSON to the named supplemental file. Each call
 * first resets the lists of the outcomes it is given, then appends one row per rule (name,
 * conditions, action, dependencies) under that rule's outcome. Outcomes added by earlier calls on
 * the same support therefore stay in the document.
 */
package com.midadex.business.rules.logic.json.generation;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.WeakHashMap;

import com.midadex.framework.gson.GsonHelper;
import com.midadex.business.rules.logic.TargetPaths;
import com.midadex.business.rules.logic.outcome.OutcomeBlock;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.rules.RuleComposite;
import com.midadex.framework.rules.SortedRuleMap;
import com.midadex.framework.trace.TraceLogger;
import com.midadex.framework.vertex.Graph;

/**
 * Writes the rules of each outcome as a JSON summary: one document for a source, holding the outcomes of both passes.
 */
public class RuleSummerization {

	/** the summary of each source so far: GenerateLogicPathsImpl calls once for each pass, and the file is written anew */
	private static final Map<ITaskSupport, Map<String, List<Map<String, Object>>>> summaries = new WeakHashMap<>();

	public void generateRuleSummary(ITaskSupport support, TargetPaths targetPaths, SortedRuleMap mapRules, Map<String, OutcomeBlock> mapOutcome,
			TreeResolverConfig trc, String name, Graph graphRules, SortedMap<String, SortedSet<String>> mapLabels, TraceLogger traceLogger)
			throws IOException {
		// Weak keys let a summary be dropped once its support is no longer referenced elsewhere;
		// the map is static, so every instance shares it.
		Map<String, List<Map<String, Object>>> summary = summaries.computeIfAbsent(support, k -> new LinkedHashMap<>());
		for (String outcome : mapOutcome.keySet()) {
			// An outcome given again starts from an empty list, so a repeated pass replaces its
			// rows rather than doubling them, and an outcome with no rules still appears as an
			// empty list.
			summary.put(outcome, new ArrayList<>());
		}
		for (RuleComposite rule : mapRules.values()) {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("rule", rule.getName());
			row.put("conditions", rule.getConditions());
			row.put("action", rule.getStatement());
			row.put("depends-on", rule.getDependentVariables());
			// A rule whose outcome was not in mapOutcome gets its own list here.
			summary.computeIfAbsent(rule.getOutcome(), k -> new ArrayList<>()).add(row);
		}
		File file = support.getSupplementalFile(name);
		if (file != null) {
			file.getAbsoluteFile().getParentFile().mkdirs();
			// The file is overwritten on each call, in UTF-8, with a line separator at the end.
			Files.writeString(file.toPath(), GsonHelper.toJsonFormatted(summary) + System.lineSeparator(), StandardCharsets.UTF_8);
		}
	}
}
