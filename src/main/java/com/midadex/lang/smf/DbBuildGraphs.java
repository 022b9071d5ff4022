/*
 * Reads job run times and scheduler dependencies from a database, builds a job graph, extracts the
 * paths between fixed source and target jobs, and marks late jobs along with the dependencies that
 * may explain the delay. execute first fills mapTimeRange from TYPE_30 rows, then turns SCHEDULER
 * rows into ASSEMBLY vertices with NEXT_IN_SEQUENCE and DEPENDS_ON edges in the call graph. For
 * each source job, walkAndFilter selects the vertices on sequence paths that reach a target, and
 * those vertices are cloned into the goto graph. findDelays then walks that clone and calls
 * copyDependencies to pull timed dependencies from the full graph into it. Finally the graphs are
 * saved with a label generator that reads mapTimeRange.
 */
package com.midadex.lang.smf;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CobolConstants;
import com.midadex.framework.constants.JdbcConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.enumeration.TriggerType;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graph.GraphBounds;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlLabelJobTiming;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.GraphParameters;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.framework.time.TimeRange;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.utilities.db.DbUtils;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.TreeMap;

/**
 * Scheduler Dependency - Interpretor
 */
public class DbBuildGraphs implements IFrameworkGraphene, CobolConstants, JdbcConstants {

	/**
	 * Compared with a delta in seconds in copyDependencies, so this means 10000 seconds.
	 */
	private static final int _GAP_THREASHOLD_ = 1000 * 10;
	/**
	 * Seconds a successor may start after its predecessor ends before findDelays marks it orange.
	 */
	private static final int _DELAY_THRESHOLD_ = 5;
	/**
	 * Job name to its run interval, filled by execute and read by findDelays, copyDependencies and
	 * the label generator; a job seen in several rows keeps the last one, and entries remain
	 * between calls on the same instance.
	 */
	private final Map<String, TimeRange> mapTimeRange = new HashMap<>();

	/**
	 * Create Graphs based upon Scheduler Dependencies
	 */
	@Override
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		TaskSupportImpl support = new CobolSupport(source, target);
		Graph graph = support.getGraphLocalCall();

		// Loading the JDBC driver class named by the "driver" parameter registers it before the
		// loader queries the database.
		Class.forName(source.getParameterValue("driver"));

		DatabaseLoader dbl = new DatabaseLoader("BPI_DATA", "LPAR", DbUtils.getTableName("SCHEDULER"));

		String sqlBase = "SELECT SMF30JBN, SMF30STD, SMF30RST,SMF30DTE, SMF30TME FROM BPI_DATA.TYPE_30";

		// Each row yields a job name plus start and end texts, each joined from a date column and
		// a time column with a space, which must parse with the pattern given below.
		ResultSet rs = dbl.select(sqlBase);
		while (rs.next()) {
			String job = rs.getString(1);
			String start = rs.getString(2) + " " + rs.getString(3);
			String end = rs.getString(4) + " " + rs.getString(5);
			try {
				mapTimeRange.put(job, new TimeRange(start, end, TriggerType.SCHEDULER, "EEE dd.MM.yyyy HH:mm:ss"));
			} catch (Throwable e) {
				// A row whose times fail to parse is logged and skipped, so that job has no time
				// range and later delay checks treat it as untimed.
				CoreLogger.captureException(e);
			}
		}

		// Load Dependencies
		FileWalker fw = new FileWalker(source.getStream());
		fw.next();

		ResultSet rsJobs = dbl.select("SELECT JOB_NAME,TRGD_JOB,TRGD_BY,SUCC_JOB,RQMT_JOB FROM SCHEDULER");
		// Each row links the named job to the job it triggers, the job that triggers it and the
		// job it requires; a row with an empty job name adds nothing because vAssembly stays null.
		while (rsJobs.next()) {
			String nameJob = rsJobs.getString(1);
			String triggeredJob = rsJobs.getString(2);
			String triggeredByJob = rsJobs.getString(3);
			String rqmtJob = rsJobs.getString(5);

			Vertex vAssembly = null;
			if (isPopulated(nameJob)) {
				vAssembly = graph.findOrCreateVertex(OntClass.ASSEMBLY, nameJob);
				vAssembly.addProperty(VertexProperty.CATEGORY, support.getFileName());
			}
			if (isPopulated(triggeredJob) && (vAssembly != null)) {
				if (!triggeredJob.isEmpty()) {
					Vertex vAssemblyTriggered = graph.findOrCreateVertex(OntClass.ASSEMBLY, triggeredJob);
					vAssembly.addEdge(OntProperty.NEXT_IN_SEQUENCE, vAssemblyTriggered);
					vAssemblyTriggered.addProperty(VertexProperty.CATEGORY, support.getFileName());
				}
			}
			if (isPopulated(triggeredByJob) && (vAssembly != null)) {
				Vertex vAssemblyTriggered = graph.findOrCreateVertex(OntClass.ASSEMBLY, triggeredByJob);
				// The edge runs from the triggering job to this one, the same direction used for
				// the triggered-job column.
				vAssemblyTriggered.addEdge(OntProperty.NEXT_IN_SEQUENCE, vAssembly);
				vAssemblyTriggered.addProperty(VertexProperty.CATEGORY, support.getFileName());
			}
			if (isPopulated(rqmtJob) && (vAssembly != null)) {
				if (!rqmtJob.isEmpty()) {
					Vertex vAssemblyTriggered = graph.findOrCreateVertex(OntClass.ASSEMBLY, rqmtJob);
					// Required jobs get a DEPENDS_ON edge but no category, unlike triggered jobs.
					vAssembly.addEdge(OntProperty.DEPENDS_ON, vAssemblyTriggered);
				}
			}
		}
		// Tallies how many jobs have each number of dependency edges, then each number of sequence
		// edges, logging the edge types used.
		buildDebendencyFrequencyMap(graph, "ALL", OntProperty.DEPENDS_ON, OntProperty.PREVIOUS_IN_SEQUENCE);
		buildDebendencyFrequencyMap(graph, "ALL", OntProperty.NEXT_IN_SEQUENCE);

		// Bound the Graph
		GraphBounds graphBounds = new GraphBounds();
		// Paths are extracted only from jobs named as sources and end at jobs named as targets.
		graphBounds.addSource("BCMIPGDD");
		graphBounds.addTarget("BCMIPR6D");

		// Locate Individual Paths
		Graph graphSingle = support.getGraphLocalGoto();
		for (Vertex v : graph.getVertexList(OntClass.ASSEMBLY)) {

			if (graphBounds.containsSource(v.getBaseName())) {

				Stack<Vertex> candidateList = new Stack<>();
				Set<Vertex> selectionList = new HashSet<>();

				Set<Vertex> visited = new HashSet<>();
				// Fills selectionList with every vertex on a sequence path from v that reaches a
				// target.
				walkAndFilter(v, graphBounds, selectionList, candidateList, visited);

				// Clone the graph
				graphSingle.importGraph(graph.cloneWithVertexConstraint(selectionList, OntProperty.NEXT_IN_SEQUENCE));

				// Create a cluster for Single Path Jobs
				Vertex vCluster = graphSingle.findOrCreateVertex(OntClass.CLUSTER, "Primary Path");
				// graphSingle accumulates across source jobs and findOrCreateVertex returns the
				// same cluster each pass, so the cluster gets every assembly vertex imported so
				// far.
				for (Vertex v1 : graphSingle.getVertexList(OntClass.ASSEMBLY)) {
					vCluster.addEdge(OntProperty.CONTAINS, v1);
				}

				// Processs
				findDelays(graphSingle.findVertex(v), null, new HashSet<>(), graph, graphSingle);
			}
		}

		target.getPrintWriter().print("TEST");
		GraphFilter filter = new GraphFilterDefault();
		filter.setViewMode(ViewMode.BASE_NAME);
		// Node labels come from mapTimeRange, so job times appear in the saved graphml.
		filter.setLabelGenerator(new GraphmlLabelJobTiming(mapTimeRange));
		// Each graph is saved as RDF and graphml under its own key, all with the same base-name
		// filter.
		support.getGraphLocalCicsParameters().saveRdf("target-rdf-1").saveGraphml("target-graphml-1").setGraphFilter(filter);
		support.getGraphLocalCallsParameters().saveRdf("target-rdf-2").saveGraphml("target-graphml-2").setGraphFilter(filter);

		GraphParameters graphLocalGotoParameters = support.getGraphLocalGotoParameters();
		graphLocalGotoParameters.saveRdf("target-rdf-3").saveGraphml("target-graphml-3").setGraphFilter(filter);

		support.getGraphLocalLogicParameters().saveRdf("target-rdf-4").saveGraphml("target-graphml-4").setGraphFilter(filter);

		// Logs the names of all timed jobs, then one "job,successor" line per NEXT_IN_SEQUENCE or
		// DEPENDENCY edge of the path graph.
		CoreLogger.println(GsonHelper.toJsonFormatted(mapTimeRange.keySet()));
		CoreLogger.println("++++++++++++++++++++++++++++++++++");
		for (Vertex v : graphLocalGotoParameters.getGraph().getVertexList(OntClass.ASSEMBLY)) {
			for (Edge e : v.getEdgeList(OntProperty.NEXT_IN_SEQUENCE, OntProperty.DEPENDENCY)) {
				CoreLogger.println(v.getBaseName() + "," + e.getTargetBaseName());
			}
		}
		CoreLogger.println("++++++++++++++++++++++++++++++++++");

		return new TaskStatus();
	}

	/**
	 * Recursively walk the sequence from a Vertex, flag delayed successors and copy their dependencies.
	 * 
	 * @param v
	 * @param earliestStart
	 * @param visited
	 * @param graph
	 * @param graphSingle
	 */
	private void findDelays(Vertex v, Date earliestStart, HashSet<Vertex> visited, Graph graph, Graph graphSingle) {
		if (v == null) {
			return;
		}
		// visited is shared across the whole walk, so each vertex is expanded once even when
		// several paths reach it, which also stops cycles.
		if (visited.contains(v)) {
			return;
		}

		visited.add(v);

		Vertex vDep;

		TimeRange timeRangeParent = mapTimeRange.get(v.getBaseName());

		// Each successor is handled even if already visited, so copyDependencies may run for it
		// once per incoming edge.
		for (Edge e : v.getEdgeList(OntProperty.NEXT_IN_SEQUENCE)) {
			Date startDateTime;
			long gap = 0;
			vDep = e.getTargetVertex();
			if (timeRangeParent == null) {
				startDateTime = null;
			} else {
				// The successor's dependencies are judged against the parent's start time when it
				// is known; otherwise startDateTime stays null and copyDependencies copies only
				// untimed dependencies.
				startDateTime = timeRangeParent.getStartDateTime();

				TimeRange timeRangeChild = mapTimeRange.get(vDep.getBaseName());
				if (timeRangeChild != null) {

					// Example: the parent ends at 10:00:00 and the child starts at 10:00:20, so
					// the delay is 20, which is above 5, and the child turns orange.
					long delay = getDelayInSeconds(timeRangeParent, timeRangeChild);
					if (delay > _DELAY_THRESHOLD_) {
						vDep.setProperty(VertexProperty.STATE, "orange");
						CoreLogger.println("++++++++++++++++++ DELAY FOUND");
						CoreLogger.println(v.getBaseName() + " END   : " + timeRangeParent.getEndDateTimeText());
						CoreLogger.println(vDep.getBaseName() + " START : " + timeRangeChild.getStartDateTimeText());
						// gap spans the parent start to the child end in seconds, e.g. 09:50:00 to
						// 10:05:00 gives 900; without a delay it stays 0.
						gap = (timeRangeChild.getEndDateTime().getTime() - startDateTime.getTime()) / 1000;
						CoreLogger.println(vDep.getBaseName() + " GAP : " + gap);
					}
				}
			}

			// A fresh visited set is used on each call, so each successor's dependency tree is
			// walked independently.
			copyDependencies(vDep, graph, startDateTime, new HashSet<>(), gap);
			findDelays(vDep, earliestStart, visited, graph, graphSingle);
		}
	}

	/**
	 * Seconds from the parent's end to the child's start, truncated by integer division; it is
	 * negative when the child starts first, and -1 when either range is missing, which never
	 * exceeds the delay threshold.
	 */
	private long getDelayInSeconds(TimeRange timeRangeParent, TimeRange timeRangeChild) {
		if (timeRangeParent == null) {
			return -1;
		}
		if (timeRangeChild == null) {
			return -1;
		}

		long gap = timeRangeChild.getStartDateTime().getTime() - timeRangeParent.getEndDateTime().getTime();
		return gap / 1000;
	}

	/**
	 * Copy the Dependencies from the Circuit Graph to An isolated one.
	 * 
	 * @param v
	 * @param graph
	 * @param earlisteStart
	 * @param visited
	 * @param initialGap
	 */
	private void copyDependencies(Vertex v, Graph graph, Date earlisteStart, Set<Vertex> visited, long initialGap) {
		// Stops cycles in the dependency edges and prevents revisiting within one call from
		// findDelays.
		if (!visited.contains(v)) {
			visited.add(v);

			// v lives in the isolated graph; its counterpart in the full graph supplies the edges
			// to follow.
			Vertex vMain = graph.findVertex(v);
			Vertex vDep, vDepMain;
			long delta;
			long gap;
			TimeRange depDateTime;

			for (Edge eMain : vMain.getEdgeList(OntProperty.DEPENDS_ON, OntProperty.PREVIOUS_IN_SEQUENCE)) {

				vDepMain = eMain.getTargetVertex();
				depDateTime = mapTimeRange.get(vDepMain.getBaseName());

				CoreLogger.println("++++++++++++++++++");
				CoreLogger.println(v.getBaseName() + " : " + earlisteStart);

				if (depDateTime != null) {
					CoreLogger.println(vDepMain.getBaseName() + " : " + depDateTime.getStartDateTimeText() + " : " + depDateTime.getEndDateTimeText());
					if (earlisteStart != null) {
						// Example: with an earliest start of 09:50:00 and a dependency ending at
						// 10:30:00, gap is 2400; with initialGap 900, delta is -1500, which is
						// under the threshold, so the dependency is copied.
						gap = (depDateTime.getEndDateTime().getTime() - earlisteStart.getTime()) / 1000;
						CoreLogger.println(vDepMain.getBaseName() + " GAP   : " + gap);
						delta = initialGap - gap;
						CoreLogger.println(vDepMain.getBaseName() + " DELTA : " + delta);
					} else {
						// Without a start to compare against, a timed dependency is not copied
						// because delta stays at the maximum.
						delta = Long.MAX_VALUE;
						gap = initialGap;
					}
				} else {
					delta = Long.MAX_VALUE;
					gap = initialGap;

					// An untimed dependency is copied with its edge, and the walk continues
					// through it with the current gap.
					vDep = v.getOwnerGraph().findOrCreateVertex(vDepMain);
					v.addEdge(eMain.getEdgeType(), vDep);
					copyDependencies(vDep, graph, earlisteStart, visited, gap);
				}

				// Reached only when both the dependency time and the start time are known, since
				// the other branches set delta to the maximum, so depDateTime is not null here.
				if (delta < _GAP_THREASHOLD_) {
					CoreLogger.println("+++ COPY");
					vDep = v.getOwnerGraph().findOrCreateVertex(vDepMain);
					if (!vDep.hasProperty(VertexProperty.STATE)) {
						// Dependencies are tagged by run length: over 1000 seconds yellow, over
						// 100 seconds "oranges", and shorter ones stay untagged; an existing state
						// such as orange from findDelays is kept.
						if (depDateTime.getRangeInSeconds() > 1000) {
							vDep.setProperty(VertexProperty.STATE, "yellow");
						} else if (depDateTime.getRangeInSeconds() > 100) {
							vDep.setProperty(VertexProperty.STATE, "oranges");
						}
					}

					v.addEdge(eMain.getEdgeType(), vDep);
					// The dependency's own gap becomes the next level's initialGap.
					copyDependencies(vDep, graph, earlisteStart, visited, gap);
				}
			}
		}
	}

	/**
	 * Recursively find a series of Vertexes that are contained in the Graph Boundry.
	 * 
	 * @param v
	 * @param graphBounds
	 * @param selectionList
	 * @param candidateList
	 * @param visited
	 */
	private void walkAndFilter(Vertex v, GraphBounds graphBounds, Set<Vertex> selectionList, Stack<Vertex> candidateList, Set<Vertex> visited) {
		// visited spans the whole walk, so a vertex is expanded on its first arrival only; a later
		// path that meets it adds nothing through it.
		if (!visited.contains(v)) {
			visited.add(v);
			// candidateList holds the current path from the source, and popping on return keeps it
			// equal to that path.
			candidateList.push(v);

			if (graphBounds.containsTarget(v.getBaseName())) {
				// Reaching a target selects the whole current path and ends the walk there, so
				// vertices beyond a target are not followed.
				selectionList.addAll(candidateList);
			} else {
				// With no targets, every vertex reachable by sequence edges is selected.
				if (graphBounds.hasNoTargets()) {
					selectionList.add(v);
				}
				for (Edge edge : v.getEdgeList(OntProperty.NEXT_IN_SEQUENCE)) {
					walkAndFilter(edge.getTargetVertex(), graphBounds, selectionList, candidateList, visited);
				}
			}
			candidateList.pop();
		}
	}

	/**
	 * Generate Dependency Map who is dependent on what
	 * 
	 * @param graph graph to process
	 * @param name  name
	 * @param props list of ontproperties to match on
	 */
	private void buildDebendencyFrequencyMap(Graph graph, String name, OntProperty... props) {
		// Maps an edge count to how many jobs have that count, sorted by count; e.g. three jobs
		// with no matching edges and one with two gives {0=3, 2=1}.
		Map<Integer, Integer> mapCount = new TreeMap<>();
		for (Vertex v : graph.getVertexList(OntClass.ASSEMBLY)) {
			Integer edgeCount = v.getEdgeCount(props);
			if (!mapCount.containsKey(edgeCount)) {
				mapCount.put(edgeCount, 0);
			}
			mapCount.put(edgeCount, mapCount.get(edgeCount) + 1);
		}

		List<Integer> count = new ArrayList<>(mapCount.keySet());

		for (OntProperty prop : props) {
			CoreLogger.println(prop);
		}

		for (int p = 0; p < count.size(); p++) {
			Integer sum = 0;
			for (int r = p; r < count.size(); r++) {
				sum += mapCount.get(count.get(r));
			}
		}

	}

	/**
	 * True only for a non-null, non-empty string; a string of spaces counts as populated.
	 */
	private boolean isPopulated(String text) {
		return (text != null && !text.isEmpty());
	}
}
