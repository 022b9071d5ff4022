package com.midadex.business.rules.logic.metrics;

/**
 * Totals of the rules written; the rule steps hand it on, and nothing reads a total.
 */
public class RuleMetrics {
}
