/*
 * Builds four views of a call graph and writes each as GraphML and RDF to eight named writers,
 * which are closed at the end. Modules are grouped into clusters by name prefix, optionally titled
 * from a name-purpose map. The cluster graph is then collapsed into a graph of processes linked by
 * the calls between their clusters. Those processes are grouped under functional groups from a
 * name-to-list lookup. Finally getSimplifiedGraph collapses the groups into processes linked by
 * calls.
 */
package com.midadex.lang.tpf.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.container.NameValueListPairData;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.common.legacy.tools.singleton.NamePurposeMap;
import com.midadex.lang.common.legacy.tools.tika.singleton.NamePurpose;

import java.io.PrintWriter;

import org.apache.commons.lang3.StringUtils;

public class GenerateFunctionalCluster implements CoreConstants, IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {

		Graph extendedCallGraph = support.getSource().loadAsGraph(
				"calls", support.getSource().getStream());

		// Output names use the input file name up to its first dash, so "PAY-calls.xml" gives
		// "PAY"; a name with no dash is used whole.
		String fileName = support.getFileName().split( "-" )[0];
		PrintWriter outFunctionalGraph = support.getNamedSupplementalPrintWriter(
				"target-graphml-1", fileName);
		PrintWriter outFunctionalRdf = support.getNamedSupplementalPrintWriter(
				"target-rdf-1", fileName);
		PrintWriter outFunctionalSimpleGraph = support
				.getNamedSupplementalPrintWriter("target-graphml-2", fileName);
		PrintWriter outFunctionalSimpleRdf = support
				.getNamedSupplementalPrintWriter("target-rdf-2", fileName);
		PrintWriter outFunctionalCommunityGraph = support
				.getNamedSupplementalPrintWriter("target-graphml-3", fileName);
		PrintWriter outFunctionalCommunityRdf = support
				.getNamedSupplementalPrintWriter("target-rdf-3", fileName);
		PrintWriter outFunctionalCommunitySimplifiedGraph = support
				.getNamedSupplementalPrintWriter("target-graphml-4", fileName);
		PrintWriter outFunctionalCommunitySimplifiedRdf = support
				.getNamedSupplementalPrintWriter("target-rdf-4", fileName);


		// The first of the two JSON sources that is non-null supplies the titles; if neither does,
		// npm stays null and clusters keep their bare prefix.
		NamePurposeMap npm = null;
		if (support.getOrCreateSupplementalJsonSource("source-global-json-1",
				NamePurposeMap.class) != null) {
			npm = support.getOrCreateSupplementalJsonSource(
					"source-global-json-1", NamePurposeMap.class);
		} else if (support.getOrCreateSupplementalJsonSource(
				"source-global-json-7", NamePurposeMap.class) != null) {
			npm = support.getOrCreateSupplementalJsonSource(
					"source-global-json-7", NamePurposeMap.class);
		}

		Graph graphFunctional = support.getLocalGraph("Cluster");
		Graph graphFunctionalSimple = support.getLocalGraph("Cluster-simple");

		// Local graphs are fetched by name, so both are cleared before use to keep content from an
		// earlier call out of this run.
		graphFunctional.reset();
		graphFunctionalSimple.reset();

		// The cluster graph starts as a copy of the call graph, so cluster vertices sit beside the
		// modules and keep their call edges.
		graphFunctional.importGraph(extendedCallGraph);

		// assign every module to a cluster named after its first three characters
		for (Vertex v : graphFunctional.getVertexList(OntClass.MODULE)) {
			
			String name = v.getBaseName();

			// The prefix is at most three characters, so "PAY0123" gives "PAY" and a shorter name
			// is used whole.
			String cluster = StringUtils.substring(name, 0, 3);
			
			// only create clusters for valid names
			if (! cluster.trim().matches("^[A-Za-z].*$"))
			{
				CoreLogger.showError("Invalid cluster name", cluster);
			}
			else
			{
				if (npm != null) {
					if (npm.containsKey(cluster)) {
						NamePurpose np = npm.getContent(cluster);
						if (np != null) {
							String title = np.getTitle();
							// With a title "Pay & Bill", prefix "PAY" becomes "PAY-Pay AND Bill";
							// the dash added here is what the community step later splits on.
							cluster = cluster + "-" + title.replace("&", "AND");
						}
					}
				}
				// create cluster vertex
				Vertex vCluster = graphFunctional.findOrCreateVertex(
						OntClass.CLUSTER, cluster);
	
				// link vertex to cluster
				vCluster.addEdge(OntProperty.CONTAINS, v);
			}
		}

		// create a simplified graph
		for (Vertex v : graphFunctional.getVertexList(OntClass.CLUSTER)) {
			// Each cluster becomes one PROCESS vertex of the same name in the simple graph.
			Vertex vSimple = graphFunctionalSimple.findOrCreateVertex(
					OntClass.PROCESS, v.getBaseName());

			for (Edge eModule : v.getEdgeList(OntProperty.CONTAINS)) {
				Vertex vModule = eModule.getTargetVertex();
				// Every forward edge of a contained module is lifted to its target's cluster,
				// keeping the original edge type.
				for (Edge e : vModule.getForwardEdges()) {
					Vertex vTarget = e.getTargetVertex();
					Vertex vCluster = vTarget.getFirstVertex(
							OntProperty.CONTAINED_BY, OntClass.CLUSTER);
					// Targets without a containing cluster, such as modules with an invalid
					// prefix, add no edge.
					if (vCluster != null) {
						Vertex vSimpleTarget = graphFunctionalSimple
								.findOrCreateVertex(OntClass.PROCESS,
										vCluster.getBaseName());
						// Calls between modules of the same cluster would form a self-loop, so
						// they are skipped.
						if (!vSimple.equals(vSimpleTarget))
							vSimple.addEdge(e.getEdgeType(), vSimpleTarget);
					}
				}
			}
		}

		// write both graphs to the GraphML and RDF output streams
		GraphFilter filter = new GraphFilterDefault();
		// Vertices are labelled by base name in all GraphML written below.
		filter.setViewMode(ViewMode.BASE_NAME);
		
		GraphmlUtils.buildGraphmlForwardFromGraph(graphFunctional, outFunctionalGraph, filter);
		graphFunctional.toRDF(outFunctionalRdf);

		GraphmlUtils.buildGraphmlForwardFromGraph(graphFunctionalSimple, outFunctionalSimpleGraph, filter);
		graphFunctionalSimple.toRDF(outFunctionalSimpleRdf);

		// group functional groups together
		NameValueListPairData nvpd = support.
				getOrCreateSupplementalJsonSource("source-json-1", NameValueListPairData.class );

		Graph functionalCommunityGraph = support.getLocalGraph("Functional-community");
		functionalCommunityGraph.reset();
		// The community graph starts as a copy of the simple graph, so group clusters are added
		// around the existing processes and their edges.
		functionalCommunityGraph.importGraph(graphFunctionalSimple);

		for (Vertex v : functionalCommunityGraph.getVertexList(OntClass.PROCESS)) {

			String name = v.getBaseName();
			
			// If the lookup is missing, no groups are added and the community graph is written as
			// a plain copy of the simple graph.
			if (nvpd != null) {
				if (name.contains("-"))
				{
					// Lookup keys are the bare prefix, so "PAY-Payments" is looked up as "PAY".
					name = StringUtils.substringBefore(name, "-");
				}

				// A process is placed in every group listed for it; group names are upper-cased,
				// so "billing" and "Billing" share one cluster.
				for (String functionalGroup : nvpd.getValues(name))
				{
					Vertex vFunctionalCommunity = functionalCommunityGraph.findOrCreateVertex(
							OntClass.CLUSTER, functionalGroup.toUpperCase());
					vFunctionalCommunity.addEdge(OntProperty.CONTAINS,  v);
				}
			}
		}
		functionalCommunityGraph.toRDF(outFunctionalCommunityRdf);

		GraphmlUtils.buildGraphmlForwardFromGraph(functionalCommunityGraph, outFunctionalCommunityGraph, filter);

		// group functional groups together at a high level
		Graph functionalSimplifiedCommunityClusterGraph = support.getLocalGraph("Functional-community-simplified");
		functionalSimplifiedCommunityClusterGraph.reset();

		// Must run after the community graph is complete, since it reads that graph's clusters and
		// containment edges.
		getSimplifiedGraph(functionalCommunityGraph, functionalSimplifiedCommunityClusterGraph);

		// write the simplified graph to the GraphML and RDF output streams
		GraphmlUtils.buildGraphmlForwardFromGraph(functionalSimplifiedCommunityClusterGraph, outFunctionalCommunitySimplifiedGraph, filter);
		functionalSimplifiedCommunityClusterGraph.toRDF(outFunctionalCommunitySimplifiedRdf);

		// All eight writers are flushed and closed only here, after every graph has been written.
		support.flushAndClose(outFunctionalCommunityGraph);
		support.flushAndClose(outFunctionalCommunityRdf);
		support.flushAndClose(outFunctionalCommunitySimplifiedGraph);
		support.flushAndClose(outFunctionalCommunitySimplifiedRdf);
		support.flushAndClose(outFunctionalGraph);
		support.flushAndClose(outFunctionalRdf);
		support.flushAndClose(outFunctionalSimpleGraph);
		support.flushAndClose(outFunctionalSimpleRdf);

		return new TaskStatus();
	}

	/**
	 * Rebuilds graphFinal as one PROCESS vertex per cluster of graphInitial, linked by CALLS
	 * wherever a member of one cluster calls a member of another.
	 */
	private void getSimplifiedGraph(Graph graphInitial, Graph graphFinal) {

		// create all clusters
		for (Vertex vCluster : graphInitial.getVertexList(OntClass.CLUSTER)) {
			// All process vertices are created first, so the findVertex lookups in the second pass
			// find both ends of each edge.
			graphFinal.findOrCreateVertex(OntClass.PROCESS, vCluster.getBaseName());
		}

		// create calls to clusters
		for (Vertex vCluster : graphInitial.getVertexList(OntClass.CLUSTER)) {
			for (Edge e : vCluster.getEdgeList(OntProperty.CONTAINS)) 
			{
				Vertex vTarget = e.getTargetVertex();
				// Only CALLS edges between members are lifted; other edge types copied into the
				// simple graph are not carried over.
				for (Edge eCall : vTarget.getEdgeList(OntProperty.CALLS)) 
				{
					Vertex vCall = eCall.getTargetVertex();
					// Only the callee's first container is used, so a process in several groups
					// links to one of them, and a callee in no group adds no edge.
					Vertex vClusterLocal = vCall.getFirstVertex(OntProperty.CONTAINED_BY);
					if ((vClusterLocal!=null) && !vClusterLocal.equals(vCluster) )
					{
						Vertex vSourceNew = graphFinal.findVertex(OntClass.PROCESS, vCluster.getBaseName());
						Vertex vTargetNew = graphFinal.findVertex(OntClass.PROCESS, vClusterLocal.getBaseName());
						vSourceNew.addEdge(OntProperty.CALLS, vTargetNew);
					}
				}
			}
		}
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
