package com.midadex.business.rules.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds in each file the names that the definition scan put in the shared graph ("vertex-field")
 * and that another file defines: the file references that name. After the last file the graph goes
 * to target-path (RDF) and target-graphml-1, and the file to file references alone to
 * target-graphml-2.
 */
public class UUIDDependencyReferenceScannerImpl implements IStandaloneTask {

	/**
	 * Hyphens count as word characters here, so a hyphenated name such as a UUID stays one token.
	 */
	private static final Pattern TOKEN = Pattern.compile("[\\w-]+");

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		// This is the same graph field as the definition scan. findVertex does not create, so only
		// names some file defined can become references.
		Graph graph = support.getSingletonGraph(getFieldParameter());
		Vertex module = graph.findOrCreateVertex(OntClass.MODULE, support.getSource().getRelativePath());
		Matcher m = TOKEN.matcher(support.getSource().asString());
		while (m.find()) {
			Vertex name = graph.findVertex(OntClass.RESOURCE, m.group());
			// A file's own definitions are never recorded as its references.
			if (name != null && !module.contains(OntProperty.DEFINES, name)) {
				module.addEdge(OntProperty.REFERENCES, name);
			}
		}
		// The outputs are written only once, after the last file, when all references are in the
		// graph.
		if (support.isLastFile()) {
			PrintWriter out = support.getSupplementalPrintWriter("target-path");
			graph.toRDF(out);
			support.flushAndClose(out);
			GraphmlUtils.buildGraphmlForwardFromGraph(graph, support.getSupplementalPrintWriter("target-graphml-1"), new GraphFilterDefault());
			GraphmlUtils.buildGraphmlForwardFromGraph(buildReferenceOnly(graph), support.getSupplementalPrintWriter("target-graphml-2"),
				new GraphFilterDefault());
		}
		return new TaskStatus();
	}

	protected String getFieldParameter() {
		return "vertex-field";
	}

	/** module references module, through the names the second defines */
	private Graph buildReferenceOnly(Graph graph) {
		// A separate graph holds only module vertices. The shared graph keeps its resource
		// vertices.
		Graph result = new Graph(graph.getFieldID() + "-reference-only");
		for (Vertex module : graph.getVertexList(OntClass.MODULE)) {
			for (Edge ref : module.getEdges(OntProperty.REFERENCES)) {
				// One edge per defining module. A name defined by two modules links the
				// referencing module to both. Modules without such a link never appear.
				for (Edge def : ref.getTargetVertex().getEdges(OntProperty.DEFINED_BY)) {
					result.findOrCreateVertex(OntClass.MODULE, module.getBaseName())
						.addEdge(OntProperty.REFERENCES, result.findOrCreateVertex(OntClass.MODULE, def.getTargetBaseName()));
				}
			}
		}
		return result;
	}

	@Override
	public boolean isRunOnce() {
		return false;
	}

	@Override
	public boolean isAlwaysExecute() {
		return true;
	}
}
