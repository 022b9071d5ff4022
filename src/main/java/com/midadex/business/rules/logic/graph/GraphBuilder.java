/*
 * Turns the elements that set each outcome into chains of the then and else branches that enclose
 * them. buildGraphFromOutcome draws one local graph per outcome, linking the program top through
 * one selection vertex per branch to the outcome vertex, and records the AST element each vertex
 * stands for. buildSymbolicLogicFromCombinedOutcome walks the same branches for one outcome and
 * makes one rule per element, holding the branch conditions, the identifiers they read and the
 * resolved statement. Both use conditionText, so a branch's vertex name and its rule condition are
 * the same string.
 */
package com.midadex.business.rules.logic.graph;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import com.midadex.business.rules.logic.TargetPaths;
import com.midadex.business.rules.logic.outcome.OutcomeBlock;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.rules.RuleComposite;
import com.midadex.framework.rules.SortedRuleMap;
import com.midadex.framework.trace.TraceLogger;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

/**
 * Builds, for each outcome, the logic graph from the program entry through the conditions to the outcome, and the
 * rules read from it.
 */
public class GraphBuilder {

	private final TreeResolverConfig trc;

	public GraphBuilder(TreeResolverConfig trc) {
		this.trc = trc;
	}

	public Map<String, Graph> buildGraphFromOutcome(Graph graph, Vertex vTreeTop, ASTList initialList,
			SortedMap<String, Map<ASTElement, ASTList>> mapMethods, Map<String, ASTElement> vertexElementMap,
			Map<String, OutcomeBlock> mapOutcome, ITaskSupport support, TargetPaths targetPaths) {
		Map<String, Graph> mapGraphs = new TreeMap<>();
		for (OutcomeBlock outcome : mapOutcome.values()) {
			// There is one graph per outcome, named outcome-<name>; findOrCreateVertex reuses
			// vertices with the same text, so paths through the same conditions merge.
			Graph g = support.getLocalGraph("outcome-" + outcome.getName());
			Vertex vTop = g.findOrCreateVertex(OntClass.TRANSFERTARGET, vTreeTop.getBaseName());
			Vertex vOutcome = g.findOrCreateVertex(OntClass.COMPUTATIONALDEFINITION, outcome.getName());
			// Only the outcome's first element is recorded for the outcome vertex.
			vertexElementMap.put(vOutcome.getName(), outcome.getElements().getFirstElement());
			for (ASTElement elem : outcome.getElements()) {
				Vertex vPrevious = vTop;
				ASTList branches = elem.getAncestors("then", "else");
				// The ancestor list is walked from its end to its start, and each branch is linked
				// after the one before it.
				for (int i = branches.size() - 1; i >= 0; i--) {
					ASTElement branch = branches.get(i);
					String text = conditionText(branch);
					Vertex vCondition = g.findOrCreateVertex(OntClass.SELECTION, text);
					vertexElementMap.put(vCondition.getName(), branch);
					vPrevious.addEdge(OntProperty.CONTAINS, vCondition);
					vPrevious = vCondition;
				}
				// The last branch on the path, or the top when the element is in no branch, links
				// to the outcome.
				vPrevious.addEdge(OntProperty.CONTAINS, vOutcome);
			}
			mapGraphs.put(outcome.getName(), g);
		}
		return mapGraphs;
	}

	public void buildSymbolicLogicFromCombinedOutcome(ITaskSupport support, Graph singleGraph, Map<String, ASTElement> vertexElementMap,
			ASTList initialList, OutcomeBlock outcome, TreeResolverConfig trc, TraceLogger traceLogger, SortedRuleMap mapRules,
			String fName, TargetPaths targetPaths) {
		if (outcome == null)
			return;
		int index = 0;
		for (ASTElement elem : outcome.getElements()) {
			// The statement is the element's parent, or the element itself when it has no parent;
			// a parent named lhs or rhs is climbed once more so that the whole enclosing statement
			// is resolved.
			ASTElement statement = elem.getParent() == null ? elem : elem.getParent();
			if (statement.testName("lhs", "rhs") && statement.getParent() != null)
				statement = statement.getParent();
			// Rules are named fName-1, fName-2 and so on, in element order.
			RuleComposite rule = new RuleComposite(fName + "-" + (++index), outcome.getName(), StringUtilities.internalDecode(statement.resolveBinaryTree(trc)),
					statement.getTracing());
			ASTList branches = elem.getAncestors("then", "else");
			for (int i = branches.size() - 1; i >= 0; i--) {
				ASTElement branch = branches.get(i);
				rule.getConditions().add(conditionText(branch));
				ASTElement condition = branch.getParent().getChildren("condition").getFirstElement();
				if (condition != null) {
					// Identifiers anywhere inside the condition count as dependencies.
					for (ASTElement identifier : condition.getDescendants("identifier")) {
						rule.getDependentVariables().add(identifier.getAttribute("text"));
					}
				}
			}
			// The outcome is removed, so a condition that tests the outcome variable does not make
			// the rule depend on it.
			rule.getDependentVariables().remove(outcome.getName());
			mapRules.addRule(rule);
			traceLogger.adMainTitleToLog("Rule " + rule.getName() + " : " + rule);
		}
	}

	private String conditionText(ASTElement branch) {
		// Without a condition child, the name of the branch's parent element becomes the text;
		// with one, the resolved text of each of its children is joined with single spaces.
		ASTElement condition = branch.getParent() == null ? null : branch.getParent().getChildren("condition").getFirstElement();
		String text = "";
		if (condition == null) {
			text = branch.getParent() == null ? "" : branch.getParent().getName();
		} else {
			for (ASTElement part : condition.getChildren())
				text = text.isEmpty() ? part.resolveBinaryTree(trc) : text + " " + part.resolveBinaryTree(trc);
		}
		// An else branch is wrapped as NOT (text), the form that SymbolicLogicMap strips before
		// giving the negated symbol.
		return StringUtilities.internalDecode(branch.testName("else") ? "NOT (" + text + ")" : text);
	}
}
