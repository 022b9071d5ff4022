package com.midadex.business.rules.logic.excel;

import java.io.PrintWriter;
import java.util.SortedMap;
import java.util.SortedSet;

import com.midadex.business.rules.logic.metrics.RuleMetrics;
import com.midadex.business.rules.trace.RuleTrace;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.data.DataDivisionModelList;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.rules.RuleComposite;
import com.midadex.framework.trace.TraceLogger;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.vertex.Graph;

/**
 * Writes one rule as a numbered BRE row, in program text or with the business names of its variables, with and without
 * its tracing.
 */
public class ExcelGenerator {

	private final ITaskSupport support;

	public ExcelGenerator(ITaskSupport support) {
		this.support = support;
	}

	public void generateExcel(DisplayType displayType, String target, TreeResolverConfig trc, RuleComposite rule,
			SortedMap<String, SortedSet<String>> mapLabels, RuleMetrics ruleMetrics, Graph graphRules, TraceLogger traceLogger,
			PrintWriter out, PrintWriter outWithTracing, ContentContainer<Integer> ccRuleCount, DataDivisionModelList ddml,
			RuleTrace ruleTrace) {
		ccRuleCount.setValue(ccRuleCount.getValue() + 1);
		if (displayType == DisplayType.PROGRAM_TEXT)
			ruleMetrics.addRule(rule);
		String row = "Rule " + ccRuleCount.getValue() + "\t" + text(displayType, trc, rule.getOutcome()) + "\t" + "IF "
				+ text(displayType, trc, rule.getConditionText()) + " THEN " + text(displayType, trc, rule.getStatement()) + "\t"
				+ rule.getSymbolicLogic();
		out.println(row);
		outWithTracing.println(row + "\t" + (rule.getTracing() == null ? "" : rule.getTracing()));
	}

	private String text(DisplayType displayType, TreeResolverConfig trc, String text) {
		if (displayType == DisplayType.PROGRAM_TEXT)
			return text;
		StringBuilder sb = new StringBuilder();
		for (String token : text.split("(?<=[^\\w-])|(?=[^\\w-])"))
			sb.append(token.matches("[\\w-]+") ? trc.getBusinessText(token) : token);
		return sb.toString();
	}
}
