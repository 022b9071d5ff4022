/*
 * Checks rules that Graph and its helpers keep. Edges get inverse twins, duplicates return the
 * existing edge, and collapsing a vertex joins its neighbours. Behaviours refuse or replace edges,
 * and the shared GraphContainer keeps graphs by name. A VertexWalker follows only chosen edges and
 * stops where told, and a GraphFilter hides classes and edges in GraphML output.
 */
package com.midadex.framework.vertex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.enumeration.VertexWalkerStatus;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.vertex.constraint.SelfLoopConstraint;
import com.midadex.framework.vertex.constraint.UniquenessConstraint;
import com.midadex.framework.vertex.edge.VertexTriple;
import com.midadex.framework.vertex.factory.GraphContainer;
import com.midadex.framework.vertex.impl.GraphImpl;
import com.midadex.framework.vertex.walker.AbstractVertexWalkSelector;
import com.midadex.framework.vertex.walker.VertexWalker;

class GraphRulesTest
{
	@Test
	void edgesHaveInverseTwinsThatDeleteAndCollapseTogether()
	{
		Graph graph = new GraphImpl("g");
		Vertex a = graph.findOrCreateVertex(OntClass.MODULE, "A");
		Vertex b = graph.findOrCreateVertex(OntClass.PROCESS, "B");
		Vertex c = graph.findOrCreateVertex(OntClass.MODULE, "C");
		Edge ab = a.addEdge(OntProperty.CALLS, b);
		b.addEdge(OntProperty.CALLS, c);
		// Adding the same CALLS edge again returns the first edge, and b still has exactly one
		// CALLED_BY.
		assertEquals(ab, a.addEdge(OntProperty.CALLS, b));
		assertEquals(1, b.getEdgeCount(OntProperty.CALLED_BY));
		// b has the inverse CALLED_BY from a and its own forward CALLS to c.
		assertTrue(b.hasInverseEdge() && b.hasForwardEdge());

		// Collapsing B removes it and leaves a CALLS c with the matching CALLED_BY on c.
		graph.collapseVertex(b);
		assertNull(graph.findVertex(OntClass.PROCESS, "B"));
		assertEquals(c, a.getFirstVertex(OntProperty.CALLS));
		assertEquals(a, c.getFirstVertex(OntProperty.CALLED_BY));

		a.deleteEdgeAndInverse(a.getFirstEdge(OntProperty.CALLS));
		assertFalse(a.hasEdge(OntProperty.CALLS) || c.hasEdge(OntProperty.CALLED_BY));
	}

	@Test
	void vertexFieldsAreSharedByIdAndOutliveTheFlushAtTheEndOfAGroup()
	{
		// GraphContainer is a singleton, so the graph named field-test is visible to any code
		// using it.
		GraphContainer container = GraphContainer.getInstance();
		container.getGraph("field-test").findOrCreateVertex(OntClass.MODULE, "A");
		container.flushAndValidateAllVertexFields();
		assertEquals(1, container.getGraph("field-test").getSize());
		container.removeGraph("field-test");
		// getGraph after removal returns an empty graph rather than the removed one.
		assertTrue(container.getGraph("field-test").isEmpty());
		// Removes the empty graph the previous call left in the shared container.
		container.removeGraph("field-test");
	}

	@Test
	void behavioursRefuseOrReplaceEdges()
	{
		Graph graph = new GraphImpl("g");
		// Applies to every class, so var USES var below returns null.
		graph.addBehaviour(new SelfLoopConstraint());
		graph.addBehaviour(OntClass.VARIABLE, UniquenessConstraint.getInstance(new OntProperty[] { OntProperty.ASSIGNED_TO_CLUSTER }));
		// Unlike the VARIABLE rule, which refuses a second cluster, this FIELD rule replaces the
		// earlier cluster edge.
		graph.addBehaviour(OntClass.FIELD, UniquenessConstraint.getInstance(new OntProperty[] { OntProperty.ASSIGNED_TO_CLUSTER },
				new OntClass[] { OntClass.CLUSTER }, true));
		Vertex var = graph.findOrCreateVertex(OntClass.VARIABLE, "V");
		Vertex field = graph.findOrCreateVertex(OntClass.FIELD, "F");
		Vertex one = graph.findOrCreateVertex(OntClass.CLUSTER, "1");
		Vertex two = graph.findOrCreateVertex(OntClass.CLUSTER, "2");

		assertNull(var.addEdge(OntProperty.USES, var));
		var.addEdge(OntProperty.ASSIGNED_TO_CLUSTER, one);
		assertNull(var.addEdge(OntProperty.ASSIGNED_TO_CLUSTER, two));
		field.addEdge(OntProperty.ASSIGNED_TO_CLUSTER, one);
		field.addEdge(OntProperty.ASSIGNED_TO_CLUSTER, two);
		assertArrayEquals(new Vertex[] { two }, new Vertex[] { field.getEdges(OntProperty.ASSIGNED_TO_CLUSTER)[0].getTargetVertex() });
		assertEquals(1, field.getEdgeCount(OntProperty.ASSIGNED_TO_CLUSTER));
		// Cluster one keeps only var's inverse, because the replaced field edge took its inverse
		// with it.
		assertEquals(1, one.getEdgeCount(OntProperty.CLUSTER_CONTAINS));

		// t1 NEXT t2 gives t2 a PREVIOUS_IN_SEQUENCE through the inverse, so a new token's NEXT to
		// t2 would make a second one and is refused.
		graph.addBehaviour(OntClass.TOKEN, UniquenessConstraint.getInstance(new OntProperty[] { OntProperty.NEXT_IN_SEQUENCE,
				OntProperty.PREVIOUS_IN_SEQUENCE }));
		Vertex t1 = graph.findOrCreateVertex(OntClass.TOKEN);
		Vertex t2 = graph.findOrCreateVertex(OntClass.TOKEN);
		t1.addEdge(OntProperty.NEXT_IN_SEQUENCE, t2);
		assertNull(graph.findOrCreateVertex(OntClass.TOKEN).addEdge(OntProperty.NEXT_IN_SEQUENCE, t2));
	}

	@Test
	void walkerFollowsSelectedEdgesOnceAndStopsWhereTold()
	{
		Graph graph = new GraphImpl("g");
		Vertex a = graph.findOrCreateVertex(OntClass.MODULE, "A");
		Vertex b = graph.findOrCreateVertex(OntClass.MODULE, "B");
		Vertex c = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, "C");
		Vertex d = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, "D");
		a.addEdge(OntProperty.CALLS, b);
		b.addEdge(OntProperty.CALLS, a);
		a.addEdge(OntProperty.CALLS, c);
		b.addEdge(OntProperty.CALLS, d);
		a.addEdge(OntProperty.USES, d);

		// Only CALLS edges are followed and the walk stops at b, so d, reached through b's CALLS
		// or a's USES, never appears.
		VertexWalker walker = new VertexWalker(new AbstractVertexWalkSelector()
		{
			@Override
			public Edge[] getRelatonships(Vertex vertex)
			{
				return vertex.getEdges(OntProperty.CALLS);
			}

			@Override
			public VertexWalkerStatus setWalkerStatus(Vertex vertex)
			{
				return vertex == b ? VertexWalkerStatus.STOP_CURRENT_WALK : VertexWalkerStatus.CONTINUE;
			}
		}, a);
		// The cycle b to a adds no second a, because b stops the walk and a was already visited.
		assertArrayEquals(new Vertex[] { a, b, c }, walker.getVertices());
		// Only a to c counts; b to d was never walked.
		VertexTriple[] toTargets = walker.getEdgeTriples(OntClass.TRANSFERTARGET);
		assertEquals(1, toTargets.length);
		assertEquals(c, toTargets[0].getTargetVertex());
	}

	@Test
	void filterHidesExcludedClassesAndEdgesAndTheLaterOfExcludeOrActivateCounts()
	{
		Graph graph = new GraphImpl("g");
		Vertex a = graph.findOrCreateVertex(OntClass.MODULE, "A");
		a.addEdge(OntProperty.CALLS, graph.findOrCreateVertex(OntClass.MODULE, "B"));
		a.addEdge(OntProperty.READ, graph.findOrCreateVertex(OntClass.COMPOUNDTYPE, "T"));
		a.addEdge(OntProperty.CONTAINS, graph.findOrCreateVertex(OntClass.MODULEFRAGMENT, "F"));
		a.addEdge(OntProperty.USES, graph.findOrCreateVertex(OntClass.VARIABLE, "X"));

		// CALLS is excluded and later activated, so the later call wins and CALLS is shown. USES
		// is never activated and stays hidden, while MODULEFRAGMENT F is dropped.
		GraphFilter filter = new GraphFilterDefault();
		filter.addExclusion(OntClass.MODULEFRAGMENT);
		filter.addExclusion(OntProperty.CALLS);
		filter.addActiveEdge(OntProperty.READ);
		filter.addActiveEdge(OntProperty.CALLS);
		StringWriter text = new StringWriter();
		GraphmlUtils.buildGraphmlForwardFromGraph(graph, new PrintWriter(text), filter);

		Graph shown = GraphmlUtils.loadGraphml(new GraphImpl("shown"),
				new ByteArrayInputStream(text.toString().getBytes(StandardCharsets.UTF_8)));
		assertNull(shown.findVertex(OntClass.MODULEFRAGMENT, "F"));
		Vertex shownA = shown.findVertex(OntClass.MODULE, "A");
		assertTrue(shownA.hasEdge(OntProperty.CALLS) && shownA.hasEdge(OntProperty.READ));
		assertFalse(shownA.hasEdge(OntProperty.USES));
	}
}
