package com.midadex.lang.cobol.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Set;

/**
 * Builds a job call graph from fixed column job predecessor records, derives a graph of calls between
 * job groups and publishes both as GraphML and RDF.
 *
 */
public class JobNetImpl implements IStandaloneTask, CoreConstants {

	/**
	 * Step budget shared across every fork walk in one run, not per fork, because the counter is
	 * created once and passed to every walk.
	 */
	private static final int _MAX_STEPS_ = 10;

	@Override
	public TaskStatus execute(final ITaskSupport support) throws Exception {

		final Graph graph = support.getLocalGraph("call");
		final Graph graphGroup = support.getLocalGraph("group");

		this.buildGraph(support, graph);

		this.buildGroupGraph(graph, graphGroup);

		this.publishGraph(support, graph, graphGroup);

		// FIXME - analyze and identify decision points

		Set<Vertex> setForks = new HashSet<Vertex>();
		Set<Vertex> setJoins = new HashSet<Vertex>();

		// sort vertices into joins (single forward call) and forks (single inverse call)
		for(Vertex v : graph.getVertexList(OntClass.ASSEMBLY)){

			// Forward and inverse edge counts decide the class; a vertex with exactly one forward
			// edge is a join even if it also has exactly one incoming edge, so it never lands in
			// both sets.
			int forwardCount = v.getForwardEdges().size();
			int incomingCount = v.getInverseEdges().size();

			// case 1 - vertex with a single forward call
			if(forwardCount == 1){
				setJoins.add(v);
			}else if(incomingCount == 1){
				// case 2 - vertex with a single incoming call
				setForks.add(v);
			}

		}

		// walk each start vertex to test for possible matches with end vertices
		ContentContainer<Integer> ccCount = new ContentContainer<Integer>(0);
		// Each fork gets a fresh visited-edge set, but the step counter keeps growing, so forks
		// later in hash-set order may get no steps once ten are spent.
		for(Vertex v : setForks){
			// The walk records nothing and returns nothing; it only advances the counter.
			this.walkAndFindFork(v, setJoins, new HashSet<Edge>(), ccCount, _MAX_STEPS_);
		}

		return(new TaskStatus());

	}

	private void buildGroupGraph(final Graph graph, final Graph graphGroup) {

		// FIXME - preserve edge meta data

		// find all containing clusters and construct component
		for(Vertex v : graph.getVertexList(OntClass.CLUSTER)){
			// Every cluster gets a component up front, so a group with no outgoing calls still
			// shows up in the group graph.
			graphGroup.findOrCreateVertex(OntClass.COMPONENT, v.getBaseName());
		}

		// loop over all vertex and preference containing cluster
		for(Vertex v : graph.getVertexList(OntClass.ASSEMBLY)){

			// Assumes every assembly has a containing cluster; buildGraph always adds one, but an
			// assembly from elsewhere without it would give a null here.
			final Vertex vSourceCluster = v.getFirstVertex(OntProperty.CONTAINED_BY, OntClass.CLUSTER);
			Vertex vGroupSource = graphGroup.findOrCreateVertex(OntClass.COMPONENT, vSourceCluster.getBaseName());

			// walk all outbound edges
			for(Edge e : v.getEdgeList(OntProperty.CALLS)){

				// create edge based on target cluster
				final Vertex vCallTarget = e.getTargetVertex();
				final Vertex vCallTargetCluster = vCallTarget.getFirstVertex(OntProperty.CONTAINED_BY, OntClass.CLUSTER);
				final Vertex vGroupTarget = graphGroup.findOrCreateVertex(OntClass.COMPONENT, vCallTargetCluster.getBaseName());

				// ignore loopback
				if(!(vGroupSource.equals(vGroupTarget))){
					// Calls between jobs of the same group are dropped, so the group graph only
					// holds calls between groups.
					vGroupSource.addEdge(OntProperty.CALLS, vGroupTarget);
				}

			}

		}

	}

	/**
	 * Recursive function that walks forward calls searching for possible end point matches.
	 *
	 * @param v Current vertex to evaluate.
	 * @param setJoins Already determined set of possible join targets.
	 * @param visited Visited edges for current path walk.
	 * @param ccCount Counter for number of steps walked.
	 * @param maxSteps Maximum number of steps before giving up on walk.
	 */
	private void walkAndFindFork(final Vertex v, final Set<Vertex> setJoins, final HashSet<Edge> visited, final ContentContainer<Integer> ccCount, final int maxSteps) {

		// Counted before the limit check, so the call that goes past the limit still counts as a
		// step.
		ccCount.increment();

		// short circuit if search should terminate
		if(ccCount.getCount() > maxSteps){
			return;
		}

		// will walk all forward edges and recursively call self by passing each subject found
		for(Edge e : v.getForwardEdges()){

			// prevent looping
			if(!(visited.contains(e))){
				visited.add(e);
				// Visited is keyed on edges rather than vertices, so a vertex reached by two
				// different edges is walked twice; only reusing an edge is blocked.
				this.walkAndFindFork(e.getTargetVertex(), setJoins, visited, ccCount, maxSteps);
			}

		}

	}

	public void publishGraph(final ITaskSupport support, final Graph graph, final Graph graphGroup) throws IOException, ClassNotFoundException{

		final GraphFilter filter = new GraphFilterDefault();

		// Output keys come in pairs: the "-1" writers take the job graph and the "-2" writers take
		// the group graph.
		final PrintWriter outGraphml = support.getSupplementalPrintWriter("target-graphml-1");
		final PrintWriter outRdf = support.getSupplementalPrintWriter("target-rdf-1");

		// first graph
		GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml, filter);
		graph.toRDF(outRdf);

		final PrintWriter outGraphml1 = support.getSupplementalPrintWriter("target-graphml-2");
		final PrintWriter outRdf1 = support.getSupplementalPrintWriter("target-rdf-2");

		// graph of aggregate grouping
		GraphmlUtils.buildGraphmlForwardFromGraph(graphGroup, outGraphml1, filter);
		graphGroup.toRDF(outRdf1);

	}

	public void buildGraph(final ITaskSupport support, final Graph graph) throws UnsupportedEncodingException, IOException {

		final FileWalker fw = new FileWalker(support.getSource().getStream());

		// create a vertex for each leg

		// skip header
		fw.next();
		// The first line was consumed above as a header; an input holding only the header adds
		// nothing.
		while (fw.hasNext()) {

			final String line = fw.next();

			// guard
			if(line.length() <= 24){
				continue;
			}

			// substring based on columns
			final String groupName = line.substring(0, 8).trim();
			final String jobName = line.substring(8, 16).trim();
			final String preGroup = line.substring(16, 24).trim();
			final String preJob = line.substring(24).trim();

			// ignore incomplete entries (multi column naming)
			if(jobName.isEmpty() || preJob.isEmpty()){
				continue;
			}

			// Job vertices are named group.job, so the same job name in two groups gives two
			// vertices.
			final Vertex vJob = graph.findOrCreateVertex(OntClass.ASSEMBLY, groupName + "." + jobName);
			final Vertex vJobPre = graph.findOrCreateVertex(OntClass.ASSEMBLY, preGroup + "." + preJob);

			// group
			final Vertex vGroupPre = graph.findOrCreateVertex(OntClass.CLUSTER, preGroup);
			final Vertex vGroup = graph.findOrCreateVertex(OntClass.CLUSTER, groupName);

			// The edge runs from predecessor to successor, so forward edges follow run order.
			vJobPre.addEdge(OntProperty.CALLS, vJob);

			vGroupPre.addEdge(OntProperty.CONTAINS, vJobPre);
			vGroup.addEdge(OntProperty.CONTAINS, vJob);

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
