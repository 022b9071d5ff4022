/*
 * Turns the data set usage in the main graph into a job-to-job dependency graph and then grades
 * each job's start time against its dependencies. execute first runs the time graph generator,
 * then links reader jobs to writer jobs, deactivates jobs with no links, assigns levels and colour
 * states, and deactivates data sets that show no two-sided usage. Levels and states flow from the
 * root jobs, those with no DEPENDS_ON edges, through DEPENDENCY edges. Results are written by
 * registering save targets and filters on both graphs.
 */
package com.midadex.lang.jcl.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.enumeration.GraphBuilderStatus;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.utilities.IntegerUtilities;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.jcl.results.TimeGraphGenerqator;
import com.midadex.lang.jcl.singleton.LogItem;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Set;

/**
 * CaptureBatchSchedule - (BATCH SCHEDULE) Builds the job dependency graph from the data sets that jobs
 * create, update and read, and marks each job by its start time relative to its dependencies.
 */
public class CaptureBatchSchedule implements IFrameworkGraphene, CoreConstants {
	/**
	 * The order matters: orphans must be cleared after the dependency edges exist, and the
	 * evaluation passes need the levels set by the depth pass.
	 */
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {

		TaskSupportImpl support = new CobolSupport( source, target);

		TimeGraphGenerqator tgg = new TimeGraphGenerqator();
		PrintWriter out = target.getPrintWriter();

		Graph graph = support.getGraphMain();
		Graph graphCall = support.getGraphLocalCall();

		// The generator works on the main graph and writes to the target's PrintWriter before any
		// dependency edges are built.
		tgg.process(graph, out);

		buildJobDependencyGraph(graph, graphCall);
		clearOrphans(graphCall);
		evaluateSequence(graphCall);
		removeExclusiveDependencants(graph);
		showResults(support);
		return (new TaskStatus() );
	}

	/**
	 * Three passes over the roots, each with a fresh visited set: roots get level 1, then depths
	 * spread outward, then states. A job not reachable from a root through DEPENDENCY edges gets
	 * no level or state here.
	 */
	private void evaluateSequence(Graph graphCall) {
		Set<Vertex> visited = new HashSet<Vertex>();
		for (Vertex v : graphCall.getVertexList(OntClass.ASSEMBLY)) {
			if (v.getEdgeList(OntProperty.DEPENDS_ON).length == 0) {
				v.setProperty(VertexProperty.LEVEL, "1");
			}
		}

		visited = new HashSet<Vertex>();
		for (Vertex v : graphCall.getVertexList(OntClass.ASSEMBLY)) {
			if (v.getEdgeList(OntProperty.DEPENDS_ON).length == 0) {
				walkAndFindDepth(v, visited);
			}
		}

		visited = new HashSet<Vertex>();
		for (Vertex v : graphCall.getVertexList(OntClass.ASSEMBLY)) {
			if (v.getEdgeList(OntProperty.DEPENDS_ON).length == 0) {
				walkAndEvaluate(v, visited);
			}
		}

	}

	/**
	 * Visits DEPENDENCY targets before grading the vertex. It compares the vertex's START with the
	 * latest START among its DEPENDS_ON targets. With targets at 450 and 480 and its own start at
	 * 470, the vertex is red and logs "name : 10"; the same start is yellow and a later start is
	 * green. With no DEPENDS_ON edges the maximum stays -1, so such a vertex is green unless its
	 * START is negative.
	 */
	private void walkAndEvaluate(Vertex v, Set<Vertex> visited) {
		if (!visited.contains(v)) {
			visited.add(v);

			// Visit dependencies before vertex
			for (Edge e : v.getEdgeList(OntProperty.DEPENDENCY)) {
				walkAndEvaluate(e.getTargetVertex(), visited);
			}

			int maxStart = -1;
			for (Edge e : v.getEdgeList(OntProperty.DEPENDS_ON)) {
				int start = IntegerUtilities.getValue(e.getTargetVertex().getProperty(VertexProperty.START));
				maxStart = Math.max(start, maxStart);
			}

			int myStart = IntegerUtilities.getValue(v.getProperty(VertexProperty.START));
			if (myStart == maxStart) {
				v.setProperty(VertexProperty.STATE, "yellow");
			} else if (myStart < maxStart) {
				v.setProperty(VertexProperty.STATE, "red");
				CoreLogger.println(v.getBaseName() + " : " + (maxStart - myStart));
			} else {
				v.setProperty(VertexProperty.STATE, "green");
			}
		}
	}

	private void walkAndFindDepth(Vertex v, Set<Vertex> visited) {
		if (!visited.contains(v)) {
			visited.add(v);

			// The level becomes one more than the smallest non-zero level among the DEPENDS_ON
			// targets, with zero treated as not yet set. Targets at levels 2 and 4 give 3. The
			// vertex is graded before its DEPENDENCY targets are visited.
			int minDepth = Integer.MAX_VALUE;
			for (Edge e : v.getEdgeList(OntProperty.DEPENDS_ON)) {
				int depth = IntegerUtilities.getValue(e.getTargetVertex().getProperty(VertexProperty.LEVEL));
				if (depth != 0) {
					minDepth = Math.min(depth, minDepth);
					v.setProperty(VertexProperty.LEVEL, minDepth + 1);
				}
			}

			// Then visit dependencies
			for (Edge e : v.getEdgeList(OntProperty.DEPENDENCY)) {
				walkAndFindDepth(e.getTargetVertex(), visited);
			}
		}

	}

	private void showResults(TaskSupportImpl support) throws ClassNotFoundException, IOException {

		// The same filter object is handed to both graphs, so the HIDE_EDGE_NAMES status added
		// afterward is on the filter the main graph parameters hold too.
		GraphFilter filter = new GraphFilterDefault();
		filter.setViewMode(ViewMode.BASE_NAME);

		support.getGraphMainParameters()
			.saveRdf("target-rdf-1")
			.saveGraphml("target-graphml-1")
			.setGraphFilter(filter);

		filter.addGraphBuilderStatus(GraphBuilderStatus.HIDE_EDGE_NAMES);
		support.getGraphLocalCallsParameters()
			.saveRdf("target-rdf-2")
			.saveGraphml("target-graphml-2")
			.setGraphFilter( filter );
	}

	/**
	 * For each data set, jobs reached by CREATED_BY or UPDATED_BY edges are writers and jobs
	 * reached by READ_BY edges are readers. In the call graph every reader gets a DEPENDENCY edge
	 * to every writer, matched by base name. If A creates the data set and B and C read it, the
	 * edges are B to A and C to A. A job that both writes and reads it is skipped against itself.
	 */
	private void buildJobDependencyGraph(Graph graph, Graph graphCall) {
		for (Vertex v : graph.getVertexList(OntClass.COMPOUNDTYPE)) {

			Set<Vertex> writeTo = new HashSet<Vertex>();
			Set<Vertex> readForm = new HashSet<Vertex>();

			for (Edge e : v.getEdges()) {

				if (e.getEdgeType() == OntProperty.READ_BY) {
					readForm.add(e.getTargetVertex());
				} else if (e.getEdgeType() == OntProperty.CREATED_BY) {
					writeTo.add(e.getTargetVertex());
				} else if (e.getEdgeType() == OntProperty.UPDATED_BY) {
					writeTo.add(e.getTargetVertex());
				} 
			}

			for (Vertex writeSource : writeTo) {
				Vertex v1 = graphCall.findOrCreateVertex(OntClass.ASSEMBLY, writeSource.getBaseName());
				for (Vertex readSource : readForm) {
					Vertex v2 = graphCall.findOrCreateVertex(OntClass.ASSEMBLY, readSource.getBaseName());
					if (!v1.equals(v2)) {
						v2.addEdge(OntProperty.DEPENDENCY, v1);
					}
				}
			}
		}
	}

	/**
	 * Expects comma-separated rows of seven fields: name at index 1, start at 3, end at 5 and
	 * duration at 6. The JOBNAME header row is skipped, any other field count is logged as
	 * invalid, and the start in minutes is stored as START.
	 */
	private void buildCrudDependencyGraph(LogItem[][] timeSlot, FileWalker fw, Graph graph) throws IOException {

		while (fw.hasNext()) {
			String line = fw.next().trim();
			String[] items = line.split(",");
			if (items.length == 7) {
				String name = items[1];
				if (!name.contentEquals("JOBNAME")) {
					String start = items[3];
					String end = items[5];
					String duration = items[6];
					LogItem logItem = new LogItem(name, start, end, duration);
					logItem.getStartTimeInMinutes();
					logItem.getEndTimeInMinutes();
					Vertex v = graph.findOrCreateVertex(OntClass.ASSEMBLY, name);
					v.setProperty(VertexProperty.START, logItem.getStartTimeInMinutes());
				}
			} else {
				CoreLogger.warning("Invalid Row : " + line);
			}
		}
	}

	private void removeExclusiveDependencants(Graph graph) {

		// Deactivates data sets whose names start with "$amp$", and those with fewer than two
		// distinct edge types or fewer than two distinct linked vertices. A data set that many
		// jobs only read has one edge type and is dropped.
		for (Vertex v : graph.getVertexList(OntClass.COMPOUNDTYPE)) {
			Set<OntProperty> set = new HashSet<OntProperty>();
			Set<Vertex> setVertex = new HashSet<Vertex>();
			for (Edge e : v.getEdges()) {
				set.add(e.getEdgeType());
				setVertex.add(e.getTargetVertex());

			}
			if (v.getBaseName().startsWith("$amp$")) {
				v.deactivate();
			} else if (set.size() < 2 || setVertex.size() < 2) {
				v.deactivate();
			}
		}
	}

	private void clearOrphans(Graph graphCall) {
		// Jobs with no edges at all are deactivated before levels and states are computed.
		for (Vertex v : graphCall.getVertexList(OntClass.ASSEMBLY)) {
			if (v.getEdges().size() == 0) {
				v.deactivate();
			}
		}
	}
}
