package com.midadex.framework.louvain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.bre.SuffixCounter;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.machine.learning.NGramItem;
import com.midadex.framework.machine.learning.NGramMap;
import com.midadex.framework.simulation.StateCollection;
import com.midadex.framework.topology.FallThroughTest;
import com.midadex.framework.topology.LogicTopology;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.lang.reflect.Proxy;
import java.util.Set;

import com.midadex.framework.metrics.ITaskSupport;

import org.junit.jupiter.api.Test;

class TpfFrameworkRulesTest
{
	@Test
	void louvainSplitsTwoGroupsJoinedByOneCall()
	{
		Graph graph = new Graph("calls");
		String[][] groups = { { "A1", "A2", "A3" }, { "B1", "B2", "B3" } };
		for (String[] group : groups) {
			for (String from : group) {
				for (String to : group) {
					if (!from.equals(to)) {
						graph.findOrCreateVertex(OntClass.MODULE, from).addEdge(OntProperty.CALLS, graph.findOrCreateVertex(OntClass.MODULE, to));
					}
				}
			}
		}
		graph.findOrCreateVertex(OntClass.MODULE, "A1").addEdge(OntProperty.CALLS, graph.findOrCreateVertex(OntClass.MODULE, "B1"));
		ITaskSupport support = (ITaskSupport) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ITaskSupport.class },
			(proxy, method, args) -> { throw new java.io.IOException("no file"); });

		LouvainAnalysis.getAnalysis(graph, "target-text", support);

		Vertex a = cluster(graph, "A2");
		assertEquals(a, cluster(graph, "A3"));
		assertEquals(cluster(graph, "B1"), cluster(graph, "B3"));
		assertNotEquals(a, cluster(graph, "B2"));
	}

	private Vertex cluster(Graph graph, String name)
	{
		return graph.findOrCreateVertex(OntClass.MODULE, name).getFirstVertex(OntProperty.CONTAINED_BY, OntClass.CLUSTER);
	}

	@Test
	void ngramExpandsAbbreviationsFromDescriptions()
	{
		NGramMap map = new NGramMap();
		map.integrate("CUST_NO", new NGramItem("Customer number"), "CUST");
		map.integrate("CUST_ID", new NGramItem("The customer id"), "CUST");
		map.integrate("CUST_X", new NGramItem(""), "CUST");
		assertEquals("customer", map.getBestMatch());
		assertEquals(2, map.getMapUnigrams().get("customer"));
		assertEquals(2, map.getMapBusinessName().size());
		assertEquals("aa", SuffixCounter.toAlphabeticRadix(26));
		assertEquals("z", SuffixCounter.toAlphabeticRadix(25));
	}

	@Test
	void fallThroughAndKnownConditionStates()
	{
		LogicTopology topology = new LogicTopology(new FallThroughTest() {
			public Set<String> getBranches() { return Set.of("then", "else"); }
			public Set<String> getTerminators() { return Set.of("goto"); }
		});
		ASTDocument doc = new ASTDocument("root");
		ASTElement then = doc.getDocumentElement().createAndAppend("then");
		assertTrue(topology.isFallThrough(then));
		then.createAndAppend("goto");
		assertFalse(topology.isFallThrough(then));

		StateCollection sc = new StateCollection();
		sc.setState(true, "IF(A)");
		sc.setState(null, "IF(B)");
		assertFalse(sc.testCondition("IF(A)", false));
		assertTrue(sc.testCondition("IF(B)", false) && sc.testCondition("IF(B)", true));
		assertEquals("unknown", sc.getState("IF(C)"));
	}
}
