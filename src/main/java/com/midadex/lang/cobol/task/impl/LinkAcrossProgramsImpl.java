package com.midadex.lang.cobol.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.data.DataDivisionModelList;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.singleton.GraphCacheSingleton;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;

import org.apache.commons.lang3.StringUtils;

/**
 * Analysis of data structures used across programs.
 *
 */
public class LinkAcrossProgramsImpl implements IStandaloneTask, CoreConstants {

	private final GraphCacheSingleton graphStore;

	public LinkAcrossProgramsImpl() {
		graphStore = GraphCacheSingleton.getInstance();
	}

	@Override
	public TaskStatus execute(final ITaskSupport support) throws Exception {

		final Graph graph = support.getSource().loadAsGraph("sequence", support.getSupplementalFileInputStream("source-path"));

		// loop over each program and link data structures
		for(final Vertex vAssembly : graph.getVertexList(OntClass.ASSEMBLY)){

			// formulate name for output cache target
			final String nameProgram = StringUtils.substringBefore(vAssembly.getBaseName(), ".");
			// One result graph per program, named by the part of the assembly base name before the
			// first dot.
			final Graph graphResult = graphStore.loadGraph(support, "target-rdf", nameProgram);

			final Set<String> incomingStructureSet = new HashSet<String>();
			final Set<String> outgoingStructureSet = new HashSet<String>();

			// extract incoming and outgoing edges
			for(final Edge e : vAssembly.getEdges()){

				// The structure name is the part after the last dot of the target name; structures
				// with the same last part end up as one entry in each set.
				final String nameStructure = StringUtils.substringAfterLast(e.getTargetBaseName(), ".");

				// forward edges are outgoing, all others incoming
				if(e.getEdgeType().isForwardEdge()){
					outgoingStructureSet.add(nameStructure);
				}else{
					incomingStructureSet.add(nameStructure);
				}

			}

			// load data division models for program
			final DataDivisionModelList listModels = support.getOrCreateNamedSupplementalJsonSource("source-json", DataDivisionModelList.class, nameProgram);

			// load graph of data structure dependencies
			final Graph graphVariables = support.getSource().loadAsGraph("dependency", support.getNamedSupplementalFileInputStream("source-rdf", nameProgram));

			// loop over noted structures and walk all downstream dependent variables
			for(final String incomingStructure : incomingStructureSet){

				// Every variable of an incoming structure is a possible source of data flowing
				// out.
				final SortedSet<String> incomingVariables = listModels.getVariableListSubset(incomingStructure);

				for(final String incomingVariable : incomingVariables){

					final Vertex vIncoming = graphVariables.findVertex(OntClass.VARIABLE, incomingVariable);

					// recursively find dependent variables
					if(vIncoming != null){

						final Set<String> dependencies = new HashSet<String>();
						// Collects only variables reached through USED_BY edges, so the starting
						// variable is not in the set unless a cycle leads back to it.
						this.walkAndFindDependents(vIncoming, dependencies);

						// does a dependency output flow from this program ?
						if(dependencies.isEmpty()){
							continue;
						}

						// match dependencies against variables of each other outgoing structure
						for(final String outgoingStructure : outgoingStructureSet){

							if(incomingStructure.equals(outgoingStructure)){
								// loop back - no match
								continue;
							}

							final SortedSet<String> outgoingVariables = listModels.getVariableListSubset(outgoingStructure);
							// retainAll changes the returned set; if getVariableListSubset returns
							// shared model state this would strip variables for later lookups.
							outgoingVariables.retainAll(dependencies);

							// is there a match in the list
							for(final String outgoingVariable : outgoingVariables){

								// capture joins (internal) to new graph result
								final Vertex vIncomingStructure = graphResult.findOrCreateVertex(OntClass.CLUSTER, incomingStructure);
								final Vertex vOutgoingStructure = graphResult.findOrCreateVertex(OntClass.CLUSTER, outgoingStructure);

								final Vertex vIncomingVariable = graphResult.findOrCreateVertex(OntClass.VARIABLE, incomingVariable);
								final Vertex vOutgoingVariable = graphResult.findOrCreateVertex(OntClass.VARIABLE, outgoingVariable);

								// join together forward dependency
								vIncomingStructure.addEdge(OntProperty.CONTAINS, vIncomingVariable);
								vOutgoingStructure.addEdge(OntProperty.CONTAINS, vOutgoingVariable);
								// USES points from the written variable back to the read variable
								// it depends on.
								vOutgoingVariable.addEdge(OntProperty.USES, vIncomingVariable);

							}

						}

					}

				}

			}

		}

		// test for last file
		if(support.isLastFile()){

			final GraphFilter filter = new GraphFilterDefault();
			graphStore.flushAndSaveGraphml("target-graphml", filter);
			graphStore.flushAndSaveRdf();

		}

		return(new TaskStatus());

	}

	/**
	 * Recursive function that walks data structure dependencies and collects all downstream variables.
	 *
	 * @param v Current vertex to evaluate.
	 * @param results Set to accumulate base names of dependent variables.
	 */
	private void walkAndFindDependents(final Vertex v, final Set<String> results) {

		// must be variable
		if(!(v.getType().equals(OntClass.VARIABLE))){
			return;
		}

		// everything downstream matters
		for(final Edge e : v.getEdgeList(OntProperty.USED_BY)){

			final Vertex targetVertex = e.getTargetVertex();

			// only walk variables not yet collected
			if(targetVertex.getType().equals(OntClass.VARIABLE) && results.add(targetVertex.getBaseName())){
				this.walkAndFindDependents(targetVertex, results);
			}

		}

	}

	@Override
	public boolean isRunOnce() {
		return(false);
	}

	@Override
	public boolean isAlwaysExecute() {
		return(false);
	}

}
