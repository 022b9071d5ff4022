package com.midadex.business.rules.standalone.isolation.bre;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.factory.VertexPersistence;

import java.io.PrintWriter;

/**
 * Links the isolated graph (source-path, RDF) along the call sequence of source-text: each line
 * names modules in the order they call each other ("A -> B -> C" or "A, B, C"), and each pair in
 * a line gets a CALLS edge. Writes the linked graph as GraphML (target-graphml) and RDF
 * (target-rdf).
 */
public class LinkGraphsImpl implements IStandaloneTask, CoreConstants {

	@Override
	public TaskStatus execute(final ITaskSupport support) throws Exception {
		final Graph graph = support.getSource().loadAsGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX);

		// Without source-text, the loaded graph is written unchanged.
		if (support.supplimentantalFileExists("source-text")) {
			for (final String line : support.getSupplementalTextAsList("source-text")) {
				// Each line starts a new chain, so no edge joins the last name of one line to the
				// first name of the next.
				Vertex previous = null;
				// Arrows, commas and whitespace all separate names: "A -> B, C" gives A, B and C.
				// An empty piece, as from a leading separator, is skipped. Each name is a MODULE
				// vertex, found or created, and each consecutive pair gets a CALLS edge.
				for (final String name : line.split("\\s*(->|,)\\s*|\\s+")) {
					if (name.isEmpty()) {
						continue;
					}
					final Vertex current = graph.findOrCreateVertex(OntClass.MODULE, name);
					if (previous != null) {
						previous.addEdge(OntProperty.CALLS, current);
					}
					previous = current;
				}
			}
		}

		final GraphFilter filter = new GraphFilterDefault();
		filter.setViewMode(ViewMode.BASE_NAME);
		final PrintWriter outGraphml = support.getSupplementalPrintWriter("target-graphml");
		GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml, filter);
		support.flushAndClose(outGraphml);

		final PrintWriter outRdf = support.getSupplementalPrintWriter("target-rdf");
		graph.toRDF(outRdf);
		support.flushAndClose(outRdf);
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
