/*
 * Turns program entries and labels in a parse tree into graph vertices, with each call or GOTO
 * they contain linked as a separate point. resolve ties the work to a module vertex, buildOntology
 * walks entries and then labels, and processCalls records each jump inside one of them. The
 * running counter is shared across all of these calls.
 */
package com.midadex.lang.cobol.core.populate;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * Collects program entries, labels and their calls and GOTOs into the graph.
 */
public class DetailedGotoLogicPopulation extends CobolPopulationBase {

	// The Ontology.
	private Graph _graph = null;
	// The AST to read from.
	private ASTDocument _ast = null;
	/**
	 * Never reset, so transfer point names stay distinct across every label and every resolve call
	 * on this instance.
	 */
	int _count = 0;

	public DetailedGotoLogicPopulation(Graph graph, ASTDocument doc) {
		_graph = graph;
		_ast = doc;
	}

	public void resolve(String sourceBaseName) throws ClassNotFoundException, IOException {

		Vertex vertexModule = _graph.findOrCreateVertex(OntClass.MODULE, sourceBaseName.toUpperCase());
		buildOntology(vertexModule);
	}

	private void buildOntology(Vertex vertexModule) {

		// Entries are handled before labels, and only entries get a uses edge from the module.
		for (ASTElement label : _ast.getDescendantsOrSelf("entry")) {

			Vertex vertexLabel = _graph.findOrCreateVertex(OntClass.TRANSFERTARGET, label.getAttribute("text"));
			vertexModule.addEdge(OntProperty.USES, vertexLabel);

			// This cluster is keyed by the vertex base name, while processCalls adds a second
			// membership keyed by the raw text attribute.
			Vertex vertexSourceCluster = _graph.findOrCreateVertex(OntClass.CLUSTER, vertexLabel.getBaseName());
			vertexSourceCluster.addEdge(OntProperty.CLUSTER_CONTAINS, vertexLabel);

			processCalls(label, vertexLabel);
		}

		for (ASTElement label : _ast.getDescendantsOrSelf("label")) {

			Vertex vertexLabel = _graph.findOrCreateVertex(OntClass.TRANSFERTARGET, label.getAttribute("text"));

			Vertex vertexSourceCluster = _graph.findOrCreateVertex(OntClass.CLUSTER, vertexLabel.getBaseName());
			vertexSourceCluster.addEdge(OntProperty.CLUSTER_CONTAINS, vertexLabel);

			processCalls(label, vertexLabel);
		}

	}

	private void processCalls(ASTElement label, Vertex vertexLabel) {

		String sourceName = label.getAttribute("text");

		// Every jump found under this label is placed in this cluster.
		Vertex vertexSourceCluster = _graph.findOrCreateVertex(OntClass.CLUSTER, sourceName);
		vertexSourceCluster.addEdge(OntProperty.CLUSTER_CONTAINS, vertexLabel);

		// Collect all calls and insert them into the graph.
		for (ASTElement elem : label.getDescendantsOrSelf(new String[] { "executable-identifier", "goto" })) {

			String name;
			if (elem.testName("goto")) {
				// A well-formed GOTO counts exactly two nodes, itself plus one target child, so
				// its first child names the target.
				if (elem.getDescendantsOrSelf().size() == 2) {
					ASTElement identifier = elem.getFirstChild();
					if (identifier != null) {
						name = identifier.getAttribute("text");
					} else {
						CoreLogger.error("Invalid GOTO : " + "\n" + elem.serialize(true));
						// Every malformed GOTO points at one shared vertex named unknown.
						name = "unknown";
					}
				} else {
					CoreLogger.error("Invalid GOTO : " + "\n" + elem.serialize(true));
					name = "unknown";
				}
			} else {
				name = elem.getAttribute("text");
			}

			_count++;

			Vertex vertexTarget = _graph.findOrCreateVertex(OntClass.TRANSFERTARGET, name);
			if (vertexTarget != null) {

				Vertex vertexTargetCluster = _graph.findOrCreateVertex(OntClass.CLUSTER, name);

				vertexTarget.addProperty(VertexProperty.TYPE, elem.getAttribute("original-type"));

				// The point name joins source, element name and counter. For example, the third
				// jump overall, a goto under label PARA-A, becomes PARA-A_goto_3.
				Vertex vertexPoint = _graph.findOrCreateVertex(OntClass.TRANSFERPOINT, sourceName + "_" + elem.getName() + "_" + _count);

				vertexSourceCluster.addEdge(OntProperty.CLUSTER_CONTAINS, vertexPoint);
				// The chain runs label uses point, and point calls target, so each individual jump
				// keeps its own vertex.
				vertexPoint.addEdge(OntProperty.CALLS, vertexTarget);
				vertexLabel.addEdge(OntProperty.USES, vertexPoint);

				vertexTargetCluster.addEdge(OntProperty.CLUSTER_CONTAINS, vertexTarget);

			} else {
				CoreLogger.error("Unable to find label : " + name);
			}
		}

	}

	public void toRDF(PrintWriter out) throws IOException, ClassNotFoundException {
		_graph.toRDF(out);
	}
}
