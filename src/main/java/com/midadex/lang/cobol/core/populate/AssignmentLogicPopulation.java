/*
 * Adds data-flow facts for one module to a shared graph. resolve finds or creates the module
 * vertex and a name generator seeded on it. It then records an OVERWRITES edge for each assignment
 * and groups the vertices into clusters. The clusters are connected through OVERWRITES and
 * OVERWRITEN_BY edges. The call and payload builders rely on the module vertex and generator, so
 * they need resolve to have run first. toRDF writes out the whole graph.
 */
package com.midadex.lang.cobol.core.populate;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.enumeration.VertexWalkerStatus;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.tracing.VertexNameGenerator;
import com.midadex.framework.vertex.tracing.VertexNameGeneratorImpl;
import com.midadex.framework.vertex.walker.AbstractVertexWalkSelector;
import com.midadex.framework.vertex.walker.VertexWalker;
import com.midadex.framework.vertex.walker.WalkerContent;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;

public class AssignmentLogicPopulation implements CoreConstants {

	private Graph _graph = null;
	private ASTDocument _ast = null;
	/**
	 * Null until resolve runs, and read by the call and payload builders.
	 */
	private Vertex _vertexModule = null;
	private VertexNameGenerator _nameGenerator;

	public AssignmentLogicPopulation(Graph graph, ASTDocument doc) {
		this._graph = graph;
		this._ast = doc;
	}

	/**
	 * The order matters: assignments must be captured before clustering, or the walker finds no
	 * OVERWRITES edges to follow.
	 */
	public void resolve( String name ) throws ClassNotFoundException {

		// Upper-casing makes "prog1" and "PROG1" resolve to the same module vertex.
		_vertexModule = _graph.findOrCreateVertex(OntClass.MODULE, name.toUpperCase());
		
		_nameGenerator = new VertexNameGeneratorImpl(_vertexModule);

		captureAssignments();

		clusterGroups();	
	}


	/**
	 * Handles each dot element that has both an identifier child and an executable-identifier
	 * child. It skips the call when the call's first identifier has text "null" or a data-type of
	 * predefined or resolved-classifier. The transfer target vertex is named as target text, ".",
	 * then the dot text. A module vertex under exactly this name must already exist, because the
	 * findVertex result is used without a check.
	 */
	private void captureCalls(String name) {

		for (ASTElement elem : this._ast.getDescendantsOrSelf("dot")) {
			ASTElement target = elem.getFirstChild("identifier");

			ASTElement call = elem.getFirstChild("executable-identifier");

			if (target != null && call != null) {
				ASTElement ident1 = call.getFirstDescendantOrSelf("identifier");
				if (ident1!=null && !ident1.getAttribute("text").equals("null")) {
					if (!ident1.getAttribute("data-type").equals("predefined")) { 
						if (!ident1.getAttribute("data-type").equals("resolved-classifier")) {
							Vertex vertexTarget = _graph.findOrCreateVertex(OntClass.TRANSFERTARGET, target.getAttribute("text").concat(".").concat(elem.getAttribute("text")));
							Vertex vertexPayload = getPayloadVertex(elem, _vertexModule, _nameGenerator.getNextID(vertexTarget.getBaseName()));
							Vertex vertexTargetModule = this._graph.findVertex(OntClass.MODULE, name);
							vertexTargetModule.addEdge(OntProperty.USES, vertexPayload);
							_vertexModule.addEdge(OntProperty.DEFINES_EXPORT, vertexPayload);
							// Without a left bracket, each identifier in the call becomes a
							// variable that overwrites a parameter named after the module. For
							// example, X under module M gives variable X, then OVERWRITES, then
							// parameter "M.X", and the target gets a USED_BY edge to that
							// parameter.
							if ( call.getFirstDescendantOrSelf("left-bracket") == null) {
								for (ASTElement param : call.getDescendantsOrSelf("identifier")) {
									Vertex vertexRHS = _graph.findOrCreateVertex(OntClass.VARIABLE, param.getAttribute("text"));
									Vertex vertexLHS = _graph.findOrCreateVertex(OntClass.PARAMETER, name.concat(".").concat(param.getAttribute("text")));
									vertexRHS.addEdge(OntProperty.OVERWRITES, vertexLHS);
									vertexTarget.addEdge(OntProperty.USED_BY, vertexLHS);
								}
							}

						}
					}
				}
			}
		}
	}

	private void captureEntries(String name) {
	}

	/**
	 * Builds a payload vertex and, when elem is non-null, a chain of parameters hanging from it.
	 * The TYPE is local when elem.testName accepts transfer-target or initializer, and remote
	 * otherwise. A null elem returns the bare payload.
	 */
	private Vertex getPayloadVertex( ASTElement elem, Vertex vertexModule, String id ) {

		Vertex payload = this._graph.findOrCreateVertex(OntClass.PAYLOAD, id);

		if ( elem != null ) {

			if ( elem.testName("transfer-target", "initializer")) {
				payload.addProperty(VertexProperty.TYPE, "local");
			} else {
				payload.addProperty(VertexProperty.TYPE, "remote");
			}

			// Each new parameter links from the previous one, so identifiers A then B give payload
			// to A to B through NEXT_PARAMETER edges. Each parameter USES a field named as the
			// module base name, ".", then the identifier. Parameter ids come from a generator
			// seeded on the payload.
			Vertex prevParameter = payload;


			VertexNameGenerator nameGenerator = new VertexNameGeneratorImpl(payload);

			for (ASTElement initializer :  elem.getDescendantsOrSelf("initializer")) {
				for (ASTElement parameter : initializer.getDescendantsOrSelf("parameter")) {
						ASTElement identifier = parameter.getFirstChild("identifier");
						if ( identifier != null ) {

							Vertex nextParameter = this._graph.findOrCreateVertex(OntClass.PARAMETER, nameGenerator.getNextID(identifier.getAttribute("text")));
							Vertex nextField = this._graph.findOrCreateVertex(OntClass.FIELD, vertexModule.getBaseName().concat(".").concat(identifier.getAttribute("text")));
							nextParameter.addProperty(VertexProperty.VARIABLE_NAME, identifier.getAttribute("text"));
							nextParameter.addEdge(OntProperty.USES, nextField);
							prevParameter.addEdge(OntProperty.NEXT_PARAMETER, nextParameter);
							prevParameter = nextParameter;
						}

				}
			}

		}

		return payload;
	}

	/**
	 * For each eq-assign, the first identifier under rhs gets an OVERWRITES edge to the first
	 * identifier under lhs. Every eq-assign must have rhs and lhs children, since their lookups
	 * are dereferenced directly. A non-identifier side is skipped.
	 */
	private void captureAssignments() {

		for (ASTElement elem : this._ast.getDescendantsOrSelf("eq-assign")) {
			ASTElement rhs = elem.getFirstChild("rhs").getFirstChild("identifier");
			ASTElement lhs = elem.getFirstChild("lhs").getFirstChild("identifier");
			if ( rhs != null && lhs != null ) {
				Vertex vertexRHS = _graph.findOrCreateVertex(OntClass.VARIABLE, rhs.getAttribute("text"));
				Vertex vertexLHS = _graph.findOrCreateVertex(OntClass.VARIABLE, lhs.getAttribute("text"));
				vertexRHS.addEdge(OntProperty.OVERWRITES, vertexLHS);
			}
		}
	}
	
	
	/**
	 * Each non-cluster vertex without an ASSIGNED_TO_CLUSTER edge opens a new cluster, and the
	 * walker tags the VARIABLE vertices it reaches through overwrite edges in either direction.
	 * This method never tags a non-variable vertex such as the module vertex. Such a vertex
	 * therefore opens its own new cluster whenever the iterator reaches it.
	 */
	private void clusterGroups() throws ClassNotFoundException {


		int count = 0;

		final Iterator<Vertex> iter = this._graph.getIterator();

		while (iter.hasNext()) {

			Vertex vertexLabel = iter.next();

			if (vertexLabel.getType() != OntClass.CLUSTER) {
				if (vertexLabel.getFirstEdge(OntProperty.ASSIGNED_TO_CLUSTER) == null) {
					count++;
					// Clusters are numbered in iteration order, starting at Group_1.
					final Vertex vertexCluster  = this._graph.findOrCreateVertex(OntClass.CLUSTER, "Group_"+count);
					final VertexWalker walker = new VertexWalker(new AbstractVertexWalkSelector() {
						@Override
						public Edge[] getRelatonships(Vertex vertexC) {
							return vertexC.getEdgeList(OntProperty.OVERWRITES, 
									OntProperty.OVERWRITEN_BY);
						}

						@Override
						public VertexWalkerStatus setWalkerStatus( Vertex vertex ) {

							if (vertex.getType() == OntClass.VARIABLE) {
								vertex.addEdge(OntProperty.ASSIGNED_TO_CLUSTER, vertexCluster);
							}

							return VertexWalkerStatus.CONTINUE;
						}

						@Override
						public void setStack(WalkerContent stackWrapper) {
							// Nothing to be added here
						}

					}, vertexLabel);

					// The returned triples are not used. The effect of the walk is the cluster
					// edges added in setWalkerStatus.
					walker.getTriples();

				}
			}
		}


	}
	
	
	
	public void toRDF(PrintWriter out) throws IOException, ClassNotFoundException {
		this._graph.toRDF(out);
	}
}
