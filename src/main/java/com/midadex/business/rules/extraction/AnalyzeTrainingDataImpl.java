/*
 * Splits the source text into lines, keeps each non-blank trimmed line as a rule, and pulls out
 * its conditions and variables with two regular expressions. Rules keep their input order, and the
 * conditions of all rules are also gathered into one sorted set without repeats. The three
 * supplemental outputs are written one after another, each opened, filled and closed in turn.
 */
package com.midadex.business.rules.extraction;

import com.google.gson.annotations.Expose;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads business-rule training text, one rule a line, and writes the rules with their conditions
 * (the text between IF or WHEN and THEN) and the variables they name: as JSON (target-json-1), as
 * numbered text (target-text-1) and as the sorted list of distinct conditions (target-text-2).
 */
public class AnalyzeTrainingDataImpl implements IStandaloneTask, CoreConstants {

	/**
	 * Case-insensitive, lazy match up to the nearest THEN or the end of the rule: "IF A-B > 1 THEN
	 * SET C-D" gives "A-B > 1", and each IF or WHEN in a rule adds one condition.
	 */
	private static final Pattern _CONDITION_ = Pattern.compile("(?i)\\b(?:if|when)\\s+(.+?)(?:\\s+then\\b|$)");
	/**
	 * Case-sensitive: only upper-case names with at least one hyphen match, e.g. CUST-ID but not
	 * TOTAL or cust-id.
	 */
	private static final Pattern _VARIABLE_ = Pattern.compile("\\b[A-Z][A-Z0-9]*(?:-[A-Z0-9]+)+\\b");

	static class TrainingRule {
		@Expose
		String rule;
		@Expose
		List<String> conditions = new ArrayList<String>();
		@Expose
		Set<String> variables = new TreeSet<String>();
	}

	@Override
	public TaskStatus execute(final ITaskSupport support) throws Exception {
		final List<TrainingRule> rules = new ArrayList<TrainingRule>();
		final Set<String> conditions = new TreeSet<String>();

		// \R splits on any line break, CRLF included.
		for (final String line : support.getSource().asString().split("\\R")) {
			if (line.trim().isEmpty()) {
				continue;
			}
			final TrainingRule rule = new TrainingRule();
			rule.rule = line.trim();
			final Matcher mc = _CONDITION_.matcher(rule.rule);
			while (mc.find()) {
				rule.conditions.add(mc.group(1).trim());
			}
			final Matcher mv = _VARIABLE_.matcher(rule.rule);
			while (mv.find()) {
				// The TreeSet keeps each rule's variables sorted and drops repeats.
				rule.variables.add(mv.group());
			}
			conditions.addAll(rule.conditions);
			rules.add(rule);
		}

		final PrintWriter outJson = support.getSupplementalPrintWriter("target-json-1");
		outJson.print(GsonHelper.toJsonFormatted(rules));
		support.flushAndClose(outJson);

		final PrintWriter outText = support.getSupplementalPrintWriter("target-text-1");
		for (int i = 0; i < rules.size(); i++) {
			// Numbering starts at 1 in input order; skipped blank lines are not counted.
			outText.println((i + 1) + ". " + rules.get(i).rule);
		}
		support.flushAndClose(outText);

		final PrintWriter outConditions = support.getSupplementalPrintWriter("target-text-2");
		for (final String condition : conditions) {
			outConditions.println(condition);
		}
		support.flushAndClose(outConditions);
		return new TaskStatus();
	}

	@Override
	public boolean isRunOnce() {
		return false;
	}

	@Override
	public boolean isAlwaysExecute() {
		return false;
	}
}
