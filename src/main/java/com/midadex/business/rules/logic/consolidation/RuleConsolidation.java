package com.midadex.business.rules.logic.consolidation;

import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeSet;

import com.midadex.business.rules.logic.TargetPaths;
import com.midadex.business.rules.logic.bool.algebra.SymbolicLogicMap;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.rules.RuleComposite;
import com.midadex.framework.rules.SortedRuleMap;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.Graph;

/**
 * Consolidates the rules of one pass: each rule gets its symbolic expression, rules with the same outcome, conditions
 * and statement become one, and the rules graph links each variable a rule depends on to the outcome it sets.
 */
public class RuleConsolidation {

	private final SortedRuleMap mapRules;

	private final SymbolicLogicMap symbolicLogicMap;

	private final TargetPaths targetPaths;

	private final ITaskSupport support;

	public RuleConsolidation(SortedRuleMap mapRules, SymbolicLogicMap symbolicLogicMap, TargetPaths targetPaths, ITaskSupport support) {
		this.mapRules = mapRules;
		this.symbolicLogicMap = symbolicLogicMap;
		this.targetPaths = targetPaths;
		this.support = support;
	}

	public SortedSet<RuleComposite> consolidateRules(Graph graphRules, TreeResolverConfig trc, SortedMap<String, SortedSet<String>> mapLabels) {
		SortedSet<RuleComposite> set = new TreeSet<>();
		// Every rule gets its expression, even one the set then drops, and the symbols are handed
		// out in the order mapRules yields the rules.
		for (RuleComposite rule : mapRules.values()) {
			rule.setSymbolicLogic(symbolicLogicMap.getExpression(rule.getConditions()));
			// Only a rule the set does not already hold, by the ordering RuleComposite defines,
			// adds edges; a rule equal to an earlier one adds nothing to the graph.
			if (set.add(rule)) {
				Vertex vOutcome = graphRules.findOrCreateVertex(OntClass.VARIABLE, rule.getOutcome());
				for (String variable : rule.getDependentVariables()) {
					graphRules.findOrCreateVertex(OntClass.VARIABLE, variable).addEdge(OntProperty.CALCULATES_VALUE_OF, vOutcome);
				}
			}
		}
		return set;
	}
}
