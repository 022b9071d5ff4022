/*
 * For each "source,target,depth" line of a text input, copies into a local graph the calls
 * reachable from modules named with the source prefix, stopping at modules named with the target
 * prefix or at the depth limit. The copy is pruned of dead ends. It is then refined in rounds:
 * each round deactivates modules that a LoopBreaker over CALLED_BY reports as unreachable, breaks
 * loops from the start modules and prunes again. Rounds repeat until one changes nothing. Every
 * round writes a numbered GraphML snapshot, and the final graph goes to GraphML and RDF.
 */
package com.midadex.lang.tpf.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.graph.LoopBreaker;
import com.midadex.framework.ast.graph.loop.breaker.LoopBreakerUtils;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.utilities.TimingUtilities;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

public class IsolateCallGraphImpl implements CoreConstants, IStandaloneTask {


	Set<String> pathVertexSet = new HashSet<String>();

	private static final boolean _DEBUG = true;

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {

		TimingUtilities tu = new TimingUtilities(_DEBUG);

		Graph globalCallGraph = support.getSource().loadAsGraph(
				"calls", support.getSource().getStream());

		// Variables and module fragments are deactivated once, before any input line is read, so
		// every isolation below works on the same adjusted global graph.
		globalCallGraph.deactivateAllVerteces(OntClass.VARIABLE);
		globalCallGraph.deactivateAllVerteces(OntClass.MODULEFRAGMENT);

		GraphFilter filter = new GraphFilterDefault();
		filter.setViewMode(ViewMode.BASE_NAME);

		FileWalker fw = new FileWalker(
				support.getSupplementalFileInputStream("source-text"));
		while (fw.hasNext()) {
			String[] items = fw.next().split(",");
			// Lines without exactly three comma-separated fields are skipped; "ABC,XYZ,5" gives
			// source ABC, target XYZ and depth 5, and a non-numeric third field throws out of
			// execute.
			if (items.length == 3) {
				String sourceProgram = items[0];
				String targetProgram = items[1];
				Integer serachDepth = Integer.parseInt(items[2]);

				tu.printElapsedTime("start");

				// "ABC-XYZ-5" names every output for this line, so lines with the same three
				// fields write to the same outputs.
				String targetName = sourceProgram + "-" + targetProgram + "-"
						+ serachDepth;

				tu.printElapsedTime(targetName);

				PrintWriter outIsolatedGraphML = support
						.getNamedSupplementalPrintWriter("target-graphml-1",
								targetName);
				PrintWriter outIsolatedGraphRdf = support
						.getNamedSupplementalPrintWriter("target-rdf-1",
								targetName);

				// Holds the current recursion depth of the walk; it must start at 0 for the depth
				// limit to count from the start modules.
				ContentContainer<Integer> cc = new ContentContainer<Integer>(0);

				Set<Vertex> startVertexSet = new HashSet<Vertex>();
				Set<Vertex> tagetVertexSet = new HashSet<Vertex>();

				Graph isolatedGraph = this.buildIsolatedGraph(globalCallGraph,
						support, cc, startVertexSet, tagetVertexSet,
						targetProgram, sourceProgram, serachDepth);

				// Starting at -1 names the raw snapshot "-pass--1", the first pruned one
				// "-pass-0", and the loop rounds 1, 2 and so on.
				int pass = -1;

				PrintWriter out = support.getNamedSupplementalPrintWriter(
						"target-graphml-3", targetName + "-pass-" + pass);
				GraphmlUtils.buildGraphmlForwardFromGraph(isolatedGraph, out,
						filter);
				out.flush();

				tu.printElapsedTime("buildIsolatedGraph : "
						+ isolatedGraph.getSize());

				// The first prune runs before any loop breaking, so LoopBreaker starts from a
				// graph without dead-end branches.
				this.pruneGraph(isolatedGraph, tagetVertexSet);

				pass++;
				PrintWriter outPrune = support.getNamedSupplementalPrintWriter(
						"target-graphml-3", targetName + "-pass-" + pass);
				GraphmlUtils.buildGraphmlForwardFromGraph(isolatedGraph,
						outPrune, filter);
				outPrune.flush();

				tu.printElapsedTime("pruneGraph : " + isolatedGraph.getSize());

				ContentContainer<Boolean> changed = new ContentContainer<Boolean>(
						false);

				while (true) {
					CoreLogger.println("Start Loop Breaker");
					pass++;
					changed.setValue(false);
					tu.printElapsedTime("loopbreaker start");
					LoopBreaker loopbreaker = new LoopBreaker(isolatedGraph,
							startVertexSet, serachDepth,
							OntProperty.CALLED_BY);
					Map<String, Integer> map = loopbreaker.getDepthMap();
					for (String name : map.keySet()) {
						Integer count = map.get(name);
						// Integer.MAX_VALUE is the depth recorded for a module the LoopBreaker
						// never reached from the start set, and such modules are deactivated.
						if (count == Integer.MAX_VALUE) {
							Vertex vDelete = isolatedGraph.findVertex(
									OntClass.MODULE, name);
							if (vDelete != null) {
								vDelete.deactivate();
							}
						}
					}
					tu.printElapsedTime("delete unreachable");

					CoreLogger.println(GsonHelper.toJsonFormatted(loopbreaker));

					PrintWriter outInter = support
							.getNamedSupplementalPrintWriter("target-graphml-3",
									targetName + "-pass-" + pass);
					GraphmlUtils.buildGraphmlForwardFromGraph(isolatedGraph,
							outInter, filter);
					outInter.flush();

					ContentContainer<Integer> ccDepth = new ContentContainer<Integer>(
							0);

					for (Vertex v : startVertexSet) {
						LoopBreakerUtils.walkAndBreakLoops(v, loopbreaker,
								new Stack<Vertex>(), ccDepth, changed,
								startVertexSet);
						// Once one start module's walk changes the graph, the other start modules
						// are skipped, and the next round rebuilds the LoopBreaker on the changed
						// graph.
						if (changed.getValue())
							break;
					}

					tu.printElapsedTime("walkAndBreakLoops");

					this.pruneGraph(isolatedGraph, tagetVertexSet);

					tu.printElapsedTime("pruneGraph");

					// The final GraphML and RDF are written only after a round in which no loop
					// was broken.
					if (changed.getValue() == false) {
						GraphmlUtils.buildGraphmlForwardFromGraph(
								isolatedGraph, outIsolatedGraphML, filter);
						isolatedGraph.toRDF(outIsolatedGraphRdf);
						outIsolatedGraphML.flush();
						break;
					}
				}
			}
		}

		return new TaskStatus();
	}

	/**
	 * Fills the caller's start and target sets with copies in the isolated graph, and keeps the
	 * global originals locally to drive the walk.
	 */
	public Graph buildIsolatedGraph(Graph globalCallGraph,
			ITaskSupport support, ContentContainer<Integer> cc,
			Set<Vertex> startIsolatedVertexSet,
			Set<Vertex> targetIsolatedVertexSet, String targetProgram,
			String sourceProgram, Integer searchDepth) throws Exception {

		// The same local graph is fetched and cleared for every input line, so the graph returned
		// for one line is wiped by the next.
		Graph isolatedGraph = support.getGraphLocalCall();

		isolatedGraph.reset();

		Set<Vertex> startVertexSet = new HashSet<Vertex>();
		Set<Vertex> targetVertexSet = new HashSet<Vertex>();

		for (Vertex v : globalCallGraph.getVertexList(OntClass.MODULE)) {
			String baseName = v.getBaseName();
			// A module matching both prefixes counts only as a start module.
			if (baseName.startsWith(sourceProgram)) {
				startIsolatedVertexSet.add(isolatedGraph.findOrCreateVertex(v));
				startVertexSet.add(v);
			} else if (baseName.startsWith(targetProgram)) {
				targetIsolatedVertexSet
						.add(isolatedGraph.findOrCreateVertex(v));
				targetVertexSet.add(v);
			}
		}

		for (Vertex v : startVertexSet) {
			this.walkAndGetVertex(cc, v, new HashSet<Edge>(), globalCallGraph,
					isolatedGraph, targetVertexSet, searchDepth,
					startIsolatedVertexSet);
		}

		return isolatedGraph;
	}

	/**
	 * Deactivates one module at a time that has no forward edge and is not a target. The scan
	 * restarts after each deactivation and stops only after a full pass deactivates nothing.
	 */
	public void pruneGraph(Graph isolatedGraph, Set<Vertex> tagetVertexSet) {
		boolean changed = true;
		while (changed) {
			changed = false;

			for (Vertex v : isolatedGraph.getVertexList(OntClass.MODULE)) {
				if (!v.hasForwardEdge() && ! tagetVertexSet.contains(v)) {
					CoreLogger.println("Removing : " + v.getBaseName());
					v.deactivate();
					changed = true;
					break;
				}
			}
		}
	}

	/**
	 * Depth-first copy of calls from v into the isolated graph, with cc counting the depth and the
	 * caller's increment matched by a decrement on every return.
	 */
	private void walkAndGetVertex(ContentContainer<Integer> cc, Vertex v,
			HashSet<Edge> visited, Graph globalCallGraph,
			Graph isolatedGraph, Set<Vertex> targetertexSet,
			Integer searchDepth, Set<Vertex> startIsolatedVertexSet) {
		cc.increment();

		// With searchDepth 2, the start module is at depth 1 and its callees at 2. A callee's
		// callees reach 3 and return here, yet they were already added with an edge by their
		// caller, so vertices reach depth searchDepth + 1.
		if (cc.getCount() > searchDepth) {
			cc.decrement();
			return;
		}

		CoreLogger.println(v.getBaseName() + " - " + cc.getCount());

		Vertex vIsolated = isolatedGraph.findOrCreateVertex(v);

		// stop if at target
		if (!targetertexSet.contains(v)) {
			// recurse on all new paths

			for (Edge e : v.getEdgeList(OntProperty.CALLS)) {
				Vertex vCall = e.getTargetVertex();
				Vertex vTarget = isolatedGraph.findOrCreateVertex(vCall);
				// Calls back into a start module are neither linked nor followed, so the isolated
				// graph has no edges entering the start set.
				if (! startIsolatedVertexSet.contains(vTarget)) 
				{
				
					if (!vIsolated.equals(vTarget)) {
						vIsolated.addEdge(OntProperty.CALLS, vTarget);
					}
		
					// Each edge is followed at most once along the current path, so loops end.
					// Other branches may follow it again, so shorter paths are expanded too.
					if (!visited.contains(e)) {
						visited.add(e);
						this.walkAndGetVertex(cc, vCall, visited,
								globalCallGraph, isolatedGraph,
								targetertexSet, searchDepth, startIsolatedVertexSet);
						visited.remove(e);
					}
				}
			}
		}

		cc.decrement();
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
