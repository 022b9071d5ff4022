/*
 * Finds delays between jobs along the successor paths from a fixed source job to a fixed target
 * job, and writes the result as GraphML. setupSearch loads the scheduler table into a graph of job
 * vertices, keeps the jobs on source-to-target paths in a separate path graph, and names the
 * record fields to extract. captureResults collects a time range for each record of a job in the
 * path graph. saveResults merges those ranges per job, marks successors that start long after
 * their predecessor ends, and copies the dependencies that end near each delay into the path
 * graph. It then prints that graph. captureResults depends on the path graph from setupSearch, and
 * saveResults sees only the ranges captured before it runs.
 */
package com.midadex.lang.smf.batch;

import com.midadex.framework.batch.FileSystemAdapter;
import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.constants.JdbcConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.SmfConstants;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.enumeration.EbcdicExtractionStatus;
import com.midadex.framework.enumeration.TriggerType;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graph.GraphBounds;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.jpa.DbBase;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.smf.SmfContent;
import com.midadex.framework.smf.SmfContentScanParameters;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.framework.time.TimeRange;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.utilities.db.DbUtils;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.smf.DatabaseLoader;
import com.midadex.lang.smf.Smf30Timings;
import com.midadex.lang.smf.SmfTemplates;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.Stack;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

public class BatchSmfRootCauseAnalysis extends BatchSmfScanBase implements JdbcConstants,SmfConstants
{
	/**
	 * In seconds; a dependency is copied only when its delta in copyDependencies is below this
	 * value.
	 */
	private static final int _GAP_THREASHOLD_ = 2000;
	/**
	 * In seconds; a successor that starts more than this long after its parent ends is marked in
	 * findDelays.
	 */
	private static final int _DELAY_THRESHOLD_ = 500;
	
	/**
	 * Full graph built from the scheduler table; copyDependencies looks up dependencies here.
	 */
	private Graph 		graph;
	/**
	 * Path graph: replaced for each matching source in setupSearch, searched by captureResults and
	 * printed by saveResults.
	 */
	private Graph 		graphSingle;
	private CobolSupport support;

	/**
	 * One merged range per job name, filled in saveResults and read by findDelays and
	 * copyDependencies.
	 */
	private final Map<String,TimeRange> 		mapTimeRange 		= new HashMap<>();
	/**
	 * Every range captured per job name, in arrival order.
	 */
	private final Map<String,List<TimeRange>> 	mapTimeRangeDetail 	= new HashMap<>();
	/**
	 * Source vertices inside the path graph; saveResults starts findDelays from each of them.
	 */
	private final List<Vertex> 					sourceList 			= new ArrayList<>();
	
	private final Smf30Timings smf30Timings = new Smf30Timings();
	
	/**
	 * Returns the same instance on every call.
	 */
	public DbBase getDbBase() {
		return smf30Timings;
	}

	public BatchSmfRootCauseAnalysis(SmfContentScanParameters parms, LocalLogger logger,SmfContent smfContent,CobolSupport support) throws ClassNotFoundException, SQLException 
	{ 	
		super(logger, smfContent); 
		this.support = support;
		// Loads the JDBC driver class named in the parameters; an unknown name throws
		// ClassNotFoundException here.
		Class.forName(parms.getDriver());
		graph = support.getGraphLocalCall(); 
	}

	@Override
	public void setupSearch(SortedMap<Integer, List<SmfTemplates>> smfTemplateList, List<String> varSequence)
			throws Exception {
		
		DatabaseLoader dbl = new DatabaseLoader("BPI_DATA","LPAR",DbUtils.getTableName("SCHEDULER"));
		ResultSet rs = dbl.select("SELECT JOB_NAME,TRGD_JOB,TRGD_BY,SUCC_JOB,RQMT_JOB FROM SCHEDULER");
		while (rs.next()) {
			// A row with an empty job name adds no edges. Otherwise the job gets NEXT_IN_SEQUENCE
			// edges to the job it triggers and from the job that triggers it, plus a DEPENDS_ON
			// edge to the required job.
			Vertex vAssembly = null;
			String nameJob = rs.getString(1);
			String triggeredJob = rs.getString(2);
			String triggeredByJob = rs.getString(3);
			String rqmtJob = rs.getString(5);
			if (!StringUtilities.isEmpty(nameJob))
			{
				vAssembly = graph.findOrCreateVertex(OntClass.ASSEMBLY,nameJob);
				vAssembly.addProperty(VertexProperty.CATEGORY, support.getFileName());
			}
			if (!StringUtilities.isEmpty(triggeredJob)&& vAssembly!=null && !triggeredJob.isEmpty())
			{
				Vertex vAssemblyTriggered = graph.findOrCreateVertex(OntClass.ASSEMBLY,triggeredJob);
				vAssembly.addEdge(OntProperty.NEXT_IN_SEQUENCE, vAssemblyTriggered);
				vAssemblyTriggered.addProperty(VertexProperty.CATEGORY, support.getFileName());
			}
			if (!StringUtilities.isEmpty(triggeredByJob)&& vAssembly!=null)
			{
				Vertex vAssemblyTriggered = graph.findOrCreateVertex(OntClass.ASSEMBLY,triggeredByJob);
				vAssemblyTriggered.addEdge(OntProperty.NEXT_IN_SEQUENCE, vAssembly);
				vAssemblyTriggered.addProperty(VertexProperty.CATEGORY, support.getFileName());
			}
			if (!StringUtilities.isEmpty(rqmtJob)&& vAssembly!=null && !rqmtJob.isEmpty())
			{
				Vertex vAssemblyTriggered = graph.findOrCreateVertex(OntClass.ASSEMBLY,rqmtJob);
				vAssembly.addEdge(OntProperty.DEPENDS_ON, vAssemblyTriggered);
			}
		}
		
		buildDebendencyFrequencyMap(graph,"ALL", OntProperty.DEPENDS_ON,OntProperty.PREVIOUS_IN_SEQUENCE);
		buildDebendencyFrequencyMap(graph,"ALL", OntProperty.NEXT_IN_SEQUENCE);

		GraphBounds graphBounds = new GraphBounds();
		
		// Paths are walked from this source job name and kept up to this target job name.
		graphBounds.addSource("IT2DUMA1");
		graphBounds.addTarget("BP2TFVA1");
		
		// This is kept only if no vertex matches a source; each match replaces it, so the last
		// matching source's path graph wins.
		graphSingle = support.getGraphLocalGoto();
		
		for (Vertex v : graph.getVertexList(OntClass.ASSEMBLY)) {
			
			if (graphBounds.containsSource(v.getBaseName())) {
	
				Stack <Vertex> candidateList = new Stack<>();
				Set <Vertex> selectionList   = new HashSet<>();
				
				Set <Vertex> visited   = new HashSet<>();
				
				walkAndFilter(v,graphBounds,selectionList,candidateList,visited);
				
				// Builds the path graph from the selected vertices, passing NEXT_IN_SEQUENCE as
				// the edge type that findDelays follows.
				graphSingle = graph.cloneWithVertexConstraint(selectionList,new OntProperty[] {OntProperty.NEXT_IN_SEQUENCE});

				Vertex vCluster = graphSingle.findOrCreateVertex(OntClass.CLUSTER,"Primary Path");
				for (Vertex v1 : graphSingle.getVertexList(OntClass.ASSEMBLY)) {
					vCluster.addEdge(OntProperty.CONTAINS,v1);
				}
				// findVertex maps the full-graph source to its copy in the path graph, which is
				// where later walks start.
				sourceList.add(graphSingle.findVertex(v));
				findDelays(graphSingle.findVertex(v), null,new HashSet<Vertex>(),graph,graphSingle);	
			}
		}
		
		// Fields the scan extracts for captureResults, which reads the job name, date, start time
		// and end time.
		varSequence.add("SMF30JBN");
		varSequence.add("SMF30STM");
		varSequence.add("SMF30RST");
		varSequence.add("SMF30RET");
		varSequence.add("SMF30DTE");
	}
	
	/**
	 * Depth-first walk over NEXT_IN_SEQUENCE edges, with candidateList holding the current path
	 * from the source. Reaching a target selects the whole path and stops there. Reaching a
	 * visited vertex that is already selected also selects the current path, so a branch that
	 * joins a kept path is kept too. For S→A→T and S→B→A, the first branch selects S, A and T, and
	 * B is added when it reaches A. With no targets, every visited vertex is selected.
	 */
	private void walkAndFilter(Vertex v,GraphBounds graphBounds, Set <Vertex> selectionList,Stack <Vertex> candidateList, Set<Vertex> visited) {
		
		if (!visited.contains(v)) {
			visited.add(v);
			
			candidateList.push(v);
			
			if (graphBounds.containsTarget(v.getBaseName())) {
				selectionList.addAll(candidateList);
			}
			else {
				if (graphBounds.hasNoTargets()) {
					selectionList.add(v);
				}
				
				for (Edge edge : v.getEdgeList(OntProperty.NEXT_IN_SEQUENCE)) {
					walkAndFilter(edge.getTargetVertex(),graphBounds, selectionList, candidateList,visited);
				}
			}
			
			// Popping keeps the stack equal to the path leading to the caller.
			candidateList.pop();
		}
		else if (selectionList.contains(v)) {
			selectionList.addAll(candidateList);
		}
	}
	
	/**
	 * Each vertex is expanded once per walk, but every successor edge of an expanded vertex is
	 * checked before the recursion into it.
	 */
	private void findDelays(Vertex v,Date earliestStart,HashSet<Vertex> visited,Graph graph,Graph graphSingle) {
		
		if (v!=null && !visited.contains(v)) {
			visited.add(v);

			TimeRange timeRangeParent = mapTimeRange.get(v.getBaseName());

			for (Edge e : v.getEdgeList(OntProperty.NEXT_IN_SEQUENCE)) {
				Vertex vDep = e.getTargetVertex();

				if (timeRangeParent!=null) {
					TimeRange timeRangeChild = mapTimeRange.get(vDep.getBaseName());

					if (timeRangeChild != null) {
						// A child that starts 600 s after its parent ends gives 600, which is
						// above 500, so the child is marked orange.
						long delay = getDelayInSeconds(timeRangeParent,timeRangeChild);
		
						if (delay > _DELAY_THRESHOLD_) {
							vDep.setProperty(VertexProperty.STATE, "orange");
							CoreLogger.println("++++++++++++++++++ DELAY FOUND");
							CoreLogger.println(v.getBaseName() + " END   : " + timeRangeParent.getEndDateTimeText());
							CoreLogger.println(vDep.getBaseName() + " START : " + timeRangeChild.getStartDateTime());
							// The gap runs from the parent's start to the child's end. A parent
							// that starts 1800 s before the child ends gives 1800, the budget
							// passed to copyDependencies.
							long gap = (timeRangeChild.getEndDateTime().getTime() - timeRangeParent.getStartDateTime().getTime())/1000;
							CoreLogger.println(vDep.getBaseName() + " GAP : " + gap);
							// vDep is in the path graph; copyDependencies looks up its twin in the
							// full graph.
							copyDependencies(vDep,graph,timeRangeParent.getStartDateTime(),new HashSet<>(),gap);
						}
					}
				}
				findDelays(vDep,earliestStart,visited,graph,graphSingle);
			}
		}
	}
								 
	
	/**
	 * Copies DEPENDS_ON and PREVIOUS_IN_SEQUENCE dependencies from the full graph into v's own
	 * graph when their end time lies close to the delay window, then recurses from each copy. The
	 * visited set is new for each delay found.
	 */
	private void copyDependencies(Vertex v,Graph graph,Date earlisteStart,Set<Vertex> visited,long initialGap) {
		if (!visited.contains(v)) {
			visited.add(v);
			Vertex vMain = graph.findVertex(v);
			for (Edge eMain : vMain.getEdgeList(OntProperty.DEPENDS_ON,OntProperty.PREVIOUS_IN_SEQUENCE)) {
				Vertex vDepMain = eMain.getTargetVertex();
				
				long gap = 0;
				long delta = 0;
				
				TimeRange depDateTime = mapTimeRange.get(vDepMain.getBaseName());

				CoreLogger.println("++++++++++++++++++");
				CoreLogger.println(v.getBaseName() + " : " + earlisteStart);
				if (depDateTime!=null) {
					CoreLogger.println(vDepMain.getBaseName() + " : " + depDateTime.getStartDateTimeText() + " : " + depDateTime.getEndDateTimeText());
					// gap is the number of seconds after earlisteStart at which the dependency
					// ended, and delta compares it with the caller's gap. With initialGap 1800 and
					// an end 600 s after the start, delta is 1200 and the dependency is copied.
					// Ending later than initialGap gives a negative delta, which is copied too.
					gap = (depDateTime.getEndDateTime().getTime() - earlisteStart.getTime())/1000;
					CoreLogger.println(vDepMain.getBaseName() + " GAP   : " + gap);
					delta = initialGap - gap;
					CoreLogger.println(vDepMain.getBaseName() + " DELTA : " + delta);
				}
				else {
					// Without a time range, delta is Long.MAX_VALUE, so the dependency is never
					// copied.
					delta = Long.MAX_VALUE;
					gap   = initialGap;
				}
				
				
				if (delta < _GAP_THREASHOLD_) {
					CoreLogger.println("+++ COPY");

					// depDateTime is non-null here because the null branch sets delta to
					// Long.MAX_VALUE. An existing colour, such as orange from findDelays, is kept.
					// Otherwise, ranges over 1000 s get yellow and ranges over 100 s get oranges.
					Vertex vDep = v.getOwnerGraph().findOrCreateVertex(vDepMain);
					if (!vDep.hasProperty(VertexProperty.STATE)) {
						if (depDateTime.getRangeInSeconds()>1000) {
							vDep.setProperty(VertexProperty.STATE, "yellow");
						}
						else
						if (depDateTime.getRangeInSeconds()>100) {
							vDep.setProperty(VertexProperty.STATE, "oranges");
						}
					}
					
					v.addEdge(eMain.getEdgeType(), vDep);
					// Passes this dependency's own gap down, so each level is measured against its
					// parent's end offset rather than the first gap.
					copyDependencies(vDep,graph, earlisteStart, visited,gap);
				}
			}
		}
		
	}
	
	/**
	 * Seconds from the parent's end to the child's start, truncated toward zero. Returns -1 when
	 * either range is null; a child that starts before the parent ends also gives a negative
	 * value.
	 */
	private long getDelayInSeconds(TimeRange timeRangeParent,TimeRange timeRangeChild) {

		if (timeRangeParent == null) return -1;
		if (timeRangeChild  == null) return -1;
		
		return (timeRangeChild.getStartDateTime().getTime() - timeRangeParent.getEndDateTime().getTime()) / 1000;
	}
	
	private void buildDebendencyFrequencyMap(Graph graph, String name, OntProperty ... props)
	{
		Map<Integer,Integer> mapCount = new TreeMap<>();
		for (Vertex v : graph.getVertexList(OntClass.ASSEMBLY))
		{
			Integer edgeCount = v.getEdgeCount(props);
			
			if (!mapCount.containsKey(edgeCount))
			{
				mapCount.put(edgeCount, 0);
			}
			
			mapCount.put(edgeCount, mapCount.get(edgeCount)+1);
		}
	}

	@Override
	public void saveResults(String fileName, FileSystemAdapter fsa) throws Exception {
	
		CoreLogger.println(GsonHelper.toJsonFormatted(mapTimeRangeDetail));		
		
		// Merges the per-job ranges into one range per job. This map is filled only here, so
		// findDelays is run here once it is filled.
		for (String name : mapTimeRangeDetail.keySet()) {
			
			// jobTimeRange is the list's first TimeRange object itself, not a copy, so merge is
			// called on that list entry.
			TimeRange jobTimeRange = null;
			for (TimeRange timeRange : mapTimeRangeDetail.get(name)) {
				
				if (jobTimeRange == null) {
					jobTimeRange = timeRange;
				}
				else {
					jobTimeRange.merge(timeRange);
				}	
			}
			
			mapTimeRange.put(name, jobTimeRange);
		}		
		
		CoreLogger.println(GsonHelper.toJsonFormatted(mapTimeRange));

		// Each walk gets a new visited set, so a vertex reachable from two sources is checked from
		// both.
		for (Vertex vSource : sourceList) {
			findDelays(vSource, null,new HashSet<Vertex>(),graph,graphSingle);
		}

		// Writes the path graph, including any copied dependencies and colours, to the support
		// print writer, with vertices labelled by base name.
		GraphFilter filter = new GraphFilterDefault();
		filter.setViewMode(ViewMode.BASE_NAME);
		GraphmlUtils.buildGraphmlForwardFromGraph(graphSingle, support.getPrintWriter(), filter);

	}

	@Override
	public void captureResults(int hitCount, List<String> varSequence, Map<String, String> varNames, long elapsed) {

		String job = varNames.get("SMF30JBN");
		// Records for jobs outside the path graph are ignored.
		Vertex vJob = graphSingle.findVertex(OntClass.ASSEMBLY,job);
		if (vJob!=null) {
			CoreLogger.println("Hit Count : " + hitCount + " [" + elapsed + "]");

			// reorder the fixed-position date text into a year-month-day prefix
			String date = varNames.get("SMF30DTE");
			// Characters 10–13, 7–8 and 4–5 become the year, month and day, so the date text needs
			// at least 14 characters; a null date fails here.
			String dataPrefix = date.substring(10, 14) + "-" + date.substring(7, 9) + "-" + date.substring(4, 6) + " ";

			String startTime = varNames.get("SMF30RST");
			String endTime = varNames.get("SMF30RET");

			// Keeps the time text before the first dot, or the whole text if it has no dot. The
			// result has to read as yyyy-MM-dd HH:mm:ss to match the pattern below.
			String dateTimeStart = dataPrefix + StringUtils.substringBefore(startTime, ".");		
			String dateTimeEnd = dataPrefix + StringUtils.substringBefore(endTime, ".");

			if (!mapTimeRangeDetail.containsKey(job)) {				
				mapTimeRangeDetail.put(job, new ArrayList<TimeRange>());							
			}
			
			// Each record adds its own range, so a job seen several times keeps several ranges
			// until saveResults merges them.
			mapTimeRangeDetail.get(job).add(new TimeRange(dateTimeStart,dateTimeEnd,TriggerType.SCHEDULER,"yyyy-MM-dd HH:mm:ss" ));
		}
	}
	
	int getStartByte() { return 0; }
	EbcdicExtractionStatus getEbcdicExtractionStatus() { return EbcdicExtractionStatus.SILENT; }	
	int getRecordType() { return 30; }
}
