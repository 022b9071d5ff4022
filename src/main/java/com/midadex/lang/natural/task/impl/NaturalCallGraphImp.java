/*
 * Adds the current file as a MODULE vertex to the "calls" graph read from "source-rdf", with a
 * CALLS edge to each module named by a callnat statement. The graph is written back to
 * "source-rdf" as RDF, so calls from earlier files carry into later runs, and it is also written
 * as graphml. Both writers are flushed and closed before the graph is removed from support.
 */
package com.midadex.lang.natural.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.natural.NaturalConstants;

import java.io.PrintWriter;

/**
 * Create a call graph and write it as graphml and rdf.
 */
public class NaturalCallGraphImp implements NaturalConstants, IStandaloneTask {

	@Override
	public TaskStatus execute(final ITaskSupport support) throws Exception {
		Graph graph = support.getOrCreateSupplementalGraph("source-rdf", "calls");
		ASTDocument ast = new ASTDocument(support.getSource().getStream());
		ASTList initialList = ast.getElementList();

		// findOrCreate reuses a vertex that already exists, such as one made earlier as another
		// module's call target.
		final Vertex vModule = graph.findOrCreateVertex(OntClass.MODULE, support.getFileName());

		// Only the first child of each callnat, the called name, is used.
		initialList.retain("callnat").getFirstChild().process(new ASTCustomProcessor() {
			@Override
			public void process(final ASTElement elem) {
				Vertex vTarget = graph.findOrCreateVertex(OntClass.MODULE,
						StringUtilities.removeDoubleQuotes(StringUtilities.removeSingleQuotes(elem.getAttribute("text"))));
				vModule.addEdge(OntProperty.CALLS, vTarget);
			}
		});

		PrintWriter outGraphml = support.getSupplementalPrintWriter("target-graphml");
		// Writes back to the same supplemental name the graph was read from.
		PrintWriter outRdf = support.getSupplementalPrintWriter("source-rdf");
		
		graph.toRDF(outRdf);
		
		GraphFilter filter = new GraphFilterDefault();
		filter.setViewMode(ViewMode.BASE_NAME);
		GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml, filter);

		support.flushAndClose(outGraphml);
		support.flushAndClose(outRdf);
		support.removeGraph(graph);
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
