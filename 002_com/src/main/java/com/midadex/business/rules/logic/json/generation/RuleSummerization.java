package com.midadex.business.rules.logic.json.generation;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;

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
 * Writes the rules of each outcome as a JSON summary.
 */
public class RuleSummerization {

	public void generateRuleSummary(ITaskSupport support, TargetPaths targetPaths, SortedRuleMap mapRules, Map<String, OutcomeBlock> mapOutcome,
			TreeResolverConfig trc, String name, Graph graphRules, SortedMap<String, SortedSet<String>> mapLabels, TraceLogger traceLogger)
			throws IOException {
		Map<String, List<Map<String, Object>>> summary = new LinkedHashMap<>();
		for (String outcome : mapOutcome.keySet()) {
			summary.put(outcome, new ArrayList<>());
		}
		for (RuleComposite rule : mapRules.values()) {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("rule", rule.getName());
			row.put("conditions", rule.getConditions());
			row.put("action", rule.getStatement());
			row.put("depends-on", rule.getDependentVariables());
			summary.computeIfAbsent(rule.getOutcome(), k -> new ArrayList<>()).add(row);
		}
		PrintWriter out = support.getSupplementalPrintWriter(name);
		out.println(GsonHelper.toJsonFormatted(summary));
		support.flushAndClose(out);
	}
}
