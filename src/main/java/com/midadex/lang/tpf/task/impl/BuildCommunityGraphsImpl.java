/*
 * Builds two graphs from a call graph, a package-to-process mapping and optional business titles.
 * Each process named in the mapping gets a vertex, labelled with its title when one exists, and
 * each of its packages gets a CONTAINS edge to it. The combined graph is written as graphml and
 * RDF. Then, for each package, the calls reachable below it are walked to link it to other
 * packages, and the process vertices are dropped, which yields a package-level community graph
 * written to the second graphml output.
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
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.common.legacy.tools.singleton.NamePurposeMap;
import com.midadex.lang.common.legacy.tools.tika.singleton.NamePurpose;

import java.io.PrintWriter;
import java.util.HashSet;

import org.apache.commons.text.StringEscapeUtils;

public class BuildCommunityGraphsImpl implements IStandaloneTask, CoreConstants {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		NameValueListPairData nvpd = support.getOrCreateSupplementalJsonSource("source-path", NameValueListPairData.class);
		NamePurposeMap npm = null;
		// The json-1 title map is used when present and json-7 otherwise; when both are null, npm
		// stays null and processes are named without titles.
		if (support.getOrCreateSupplementalJsonSource("source-global-json-1", NamePurposeMap.class)!= null) {
			npm = support.getOrCreateSupplementalJsonSource("source-global-json-1", NamePurposeMap.class);
		} else if (support.getOrCreateSupplementalJsonSource("source-global-json-7", NamePurposeMap.class)!= null) {
			npm = support.getOrCreateSupplementalJsonSource("source-global-json-7", NamePurposeMap.class);
		}
		Graph graph = support.getLocalGraph("calls");
		Graph graphCommunity = support.getLocalGraph("group");
		Graph simpleFunctionalGraph = support.getSource().loadAsGraph("call-macro", support.getSupplementalFileInputStream("source-rdf")); 
		// The call-macro graph loaded from the RDF input is merged into the local calls graph
		// first, so the package and process vertices created below can attach to existing call
		// vertices.
		graph.importGraph(simpleFunctionalGraph);
		for (String name : nvpd.getKeys()) {
			String mName = name;
			//
			//	Align to methods.
			//
			if (name.endsWith(":")) 	mName = mName.substring(0, mName.length() -1);
			//
			//	Add 'business' content. This may help label/comment a process.
			//
			if (npm != null && npm.containsKey(mName)) {
				// The title is appended after a space, so a name "ABC" with title "Read Record"
				// becomes the vertex "ABC Read Record".
				NamePurpose np = npm.getContent(mName);
				if (np != null) {
					String title = np.getTitle();
					mName = mName + " " + title;
				}
			}
			// Names are XML-escaped before lookup, so the same escaped form must be used wherever
			// this vertex is matched.
			Vertex vProcess = graph.findOrCreateVertex(OntClass.PROCESS, StringEscapeUtils.escapeXml10(mName));
			//
			//	Add packages.
			//
			for (String value : nvpd.getValues(name)) {
				Vertex vPackage = graph.findOrCreateVertex(OntClass.PACKAGE, StringEscapeUtils.escapeXml10(value));
				// A process listed under several packages gets a CONTAINS edge from each of them.
				vPackage.addEdge(OntProperty.CONTAINS, vProcess);
			}
		}
		PrintWriter outGraphml = support.getPrintWriter();
		PrintWriter outCommunityGraphml = support.getSupplementalPrintWriter("target-graphml");
		PrintWriter outRDF = support.getSupplementalPrintWriter("target-rdf");
		GraphFilter filter = new GraphFilterDefault();
		filter.setViewMode(ViewMode.BASE_NAME);
		//
		//	Build simple picture.
		//
		GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml, filter);
		graph.toRDF(outRDF);
		//
		//	Build functional graph.
		//
		graphCommunity.importGraph(graph);
		// Each package is imported into the community graph and then walked in the source graph,
		// with a fresh visited set for each package.
		for (Vertex v : graph.getVertexList(OntClass.PACKAGE)) {
			Vertex vFunctinalArea = graphCommunity.importVertex(v, false);
			walkAnCaptureCalls(v,vFunctinalArea, new HashSet<Edge>());
		}
		// Deactivating every process before removing orphans leaves the written community graph
		// built around the package vertices and the CALLS edges added by the walk.
		for (Vertex v : graphCommunity.getVertexList(OntClass.PROCESS)) {
			v.deactivate();
		}
		graphCommunity.removeOrphans();
		GraphmlUtils.buildGraphmlForwardFromGraph(graphCommunity, outCommunityGraphml, filter);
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
	
	/**
	 * Depth-first walk over outgoing edges. It descends through non-package vertices, and on
	 * reaching another package it adds one CALLS edge from the functional area and stops scanning
	 * the current vertex's remaining edges. A parent frame still continues with its own edges. The
	 * visited set holds edges rather than vertices and is shared across the whole walk from one
	 * package, so cycles terminate.
	 */
	private void walkAnCaptureCalls(Vertex v, Vertex vFunctinalArea, HashSet<Edge> visited) {
		for (Edge e : v.getEdges()) {
			if (visited.contains(e)) continue;
			visited.add(e);
			Vertex vTarget = e.getTargetVertex();
			if (vTarget.getType() == OntClass.PACKAGE) {
				Vertex vImport = vFunctinalArea.getOwnerGraph().importVertex(vTarget, false);
				// Reaching the area's own package is not a dependency, so scanning continues
				// without recursing past it.
				if (!vFunctinalArea.equals(vImport)) {
					vFunctinalArea.addEdge(OntProperty.CALLS, vImport);
					return;
				}
			} else {
				walkAnCaptureCalls(vTarget, vFunctinalArea, visited);
			}
		}
	}
}
