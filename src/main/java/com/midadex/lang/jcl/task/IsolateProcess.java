/*
 * Copies the subgraph reachable from one named assembly into the group graph. It then reads a CSV
 * of job runs and stamps each copied job whose start falls inside a given period with its run
 * times, a TOP value and a colour state. Later passes read only those vertex properties. They
 * write RDF, an HTML table comparing each job's actual start with the end of its nearest
 * predecessor that ran, a flow graphml, and a package graph whose TOP values are sums over its
 * jobs. Before the flow output, dependency edges are removed from the main graph's assemblies.
 */
package com.midadex.lang.jcl.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CobolConstants;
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
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.factory.VertexFactory;
import com.midadex.framework.vertex.factory.VertexPersistence;
import com.midadex.lang.jcl.JCLUtils;
import com.midadex.lang.jcl.JclClasses;
import com.midadex.lang.jcl.JobCharacteristics;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.Stack;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

public class IsolateProcess extends JclClasses implements IFrameworkGraphene, CobolConstants, CoreConstants
{
	/**
	 * Parameter keys for the input; both period values must be in Date.toString() form, because
	 * getDate returns null otherwise and Date.after/before throw on a null argument.
	 */
	private static final String PERIOD_END   = "period-end";
	private static final String PERIOD_START = "period-start";
	private static final String PROCESS_NAME = "process-name";

	public IsolateProcess()
	{
	}

	@Override
	public TaskStatus execute(final IAdapterInput source, final IAdapterOutput target, final IEnvironment parm) throws Exception
	{
		TaskSupportImpl support = new CobolSupport(source, target);
		Set<String> setDependanciesOnly = new HashSet<>();

		Graph graph = support.getGraphMain();
		Graph graphGroup = support.getGraphGroup();
		// Package-level graph kept in memory only; it is filled from graphGroup near the end and
		// written out on its own.
		Graph graphLocalPackage = VertexFactory.getInstance().createGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX, "Pack");

		Date periodStart = getDate(source.getParameterValue(PERIOD_START));
		Date periodEnd = getDate(source.getParameterValue(PERIOD_END));
		String processName = source.getParameterValue(PROCESS_NAME);

		// The process name must match an assembly in the main graph, since the copy below starts
		// from this vertex.
		Vertex vRoot = graph.findVertex(OntClass.ASSEMBLY, processName);
		walkAndCopy(vRoot, graphGroup.findOrCreateVertex(vRoot), graphGroup, new Stack<Vertex>());

		FileWalker fw = new FileWalker(source.getStream());
		// skip the header row
		fw.next();
		while (fw.hasNext())
		{
			String fullLine = fw.next();
			String[] line = fullLine.split(",");
			// Column 10 is the highest index read, so a row needs at least 11 fields; splitting is
			// on every comma, so a quoted field containing a comma shifts the later columns.
			if (line.length > 10)
			{
				// Columns used: 2 is the start, 3 the end, 4 the job name and 10 the TOP value.
				String start  = getContent(line, 2);
				String name   = getContent(line, 4);

				Vertex v = graphGroup.findVertex(OntClass.ASSEMBLY, name);

				if (v != null)
				{
					// The start column needs the same Date.toString() form as the period values; a
					// null result would make the comparison below throw.
					Date startDateTime = getDate(start);

					// Both bounds are strict, so a run starting exactly at either period bound is
					// ignored.
					if (startDateTime.after(periodStart) && startDateTime.before(periodEnd))
					{
						// CODE_GROUP marks a job already taken from this CSV, so only its first
						// in-period row counts and later ones are just logged.
						if (v.hasProperty(VertexProperty.CODE_GROUP))
						{
							CoreLogger.warning("Job Processed More than once : " + name);
							CoreLogger.warning("   Time 1 : " + v.getProperty(VertexProperty.START));
							CoreLogger.warning("   Time 2 : " + start);
						}
						else
						{
							v.setProperty(VertexProperty.CODE_GROUP, support.getFileName());

							String value = getContent(line, 10);
							v.setProperty(VertexProperty.TOP, value);
							// A non-numeric TOP value throws NumberFormatException and ends the
							// task; with scale 30 a value of 20 gives 600, which setColor marks
							// orange.
							double d = Double.parseDouble(value);
							setColor(v, d, 30);

							// START keeps the string that compares greater and END the one that
							// compares smaller; these are raw string comparisons, not parsed
							// dates.
							if (v.hasProperty(VertexProperty.START))
							{
								if (v.getProperty(VertexProperty.START).compareTo(start) < 0)
								{
									v.setProperty(VertexProperty.START, start);
								}
							}
							else
							{
								v.setProperty(VertexProperty.START, start);
							}

							String end = getContent(line, 3);
							if (v.hasProperty(VertexProperty.END))
							{
								if (v.getProperty(VertexProperty.END).compareTo(end) > 0)
								{
									v.setProperty(VertexProperty.END, end);
								}
							}
							else
							{
								v.setProperty(VertexProperty.END, end);
							}
						}
					}
				}
			}
			else
			{
				CoreLogger.warning("Invalid Row : " + fullLine);
			}
		}

		// Jobs never matched in the period have no STATE, because setColor sets one for every
		// matched job, so they are marked missing.
		for (Vertex v : graphGroup.getVertexList(OntClass.ASSEMBLY))
		{
			if (!v.hasProperty(VertexProperty.STATE))
			{
				v.setProperty(VertexProperty.STATE, "missing");
			}
		}

		graphGroup.toRDF(target.getPrintWriter("memo-posting/rdf/flow-with-dependency.rdf"));

		// Keyed by JobCharacteristics order; a key that compares equal to an earlier one replaces
		// that entry's dependant set.
		SortedMap<JobCharacteristics, SortedSet<JobCharacteristics>> mapJc = new TreeMap<JobCharacteristics, SortedSet<JobCharacteristics>>();
		for (Vertex v : graphGroup.getVertexList(OntClass.ASSEMBLY))
		{
			Edge[] edgeList = v.getEdgeList(OntProperty.DEPENDENCY);
			// Only jobs with at least one DEPENDENCY edge get a row in the HTML table.
			if (edgeList.length != 0)
			{
				String jobName = v.getBaseName();
				// The trigger count is the number of PREVIOUS_IN_SEQUENCE edges.
				int triggerCount = v.getEdgeCount(OntProperty.PREVIOUS_IN_SEQUENCE);
				// The earliest start is the END of the nearest predecessor that ran; when there is
				// none, "-" does not parse and the value becomes null.
				String earliestTime = getShortDate(getEarlistPossibleStart(v));
				String startTime = getShortDate(getNearestProperty(v, VertexProperty.START));
				String endTime = getShortDate(getNearestProperty(v, VertexProperty.END));

				JobCharacteristics jc = new JobCharacteristics(jobName, triggerCount, earliestTime, startTime, endTime);
				TreeSet<JobCharacteristics> depSet = new TreeSet<JobCharacteristics>();
				mapJc.put(jc, depSet);

				for (Edge e : edgeList)
				{
					Vertex vTarget = e.getTargetVertex();
					String jobDepName = vTarget.getBaseName();
					int depTriggerCount = vTarget.getEdgeCount(OntProperty.PREVIOUS_IN_SEQUENCE);
					String jobDepStart = getShortDate(getNearestProperty(vTarget, VertexProperty.START));
					String jobDepEnd = getShortDate(getNearestProperty(vTarget, VertexProperty.END));

					JobCharacteristics jcDependant = new JobCharacteristics(jobDepName, depTriggerCount, null, jobDepStart, jobDepEnd);
					depSet.add(jcDependant);
				}
			}
		}

		// Collects jobs for which hasEdge finds no sequence edge; the HTML marks dependants with
		// these names in magenta, matching on getPureName on both sides.
		for (Vertex v : graph.getVertexList(OntClass.ASSEMBLY))
		{
			if (!v.hasEdge(OntProperty.NEXT_IN_SEQUENCE, OntProperty.PREVIOUS_IN_SEQUENCE))
			{
				setDependanciesOnly.add(getPureName(v.getBaseName()));
			}
		}

		PrintWriter out = target.getPrintWriter("JCL Dependencies and Blocking Times.html");
		generteHtmlOverview(setDependanciesOnly, mapJc, out);

		// Removes DEPENDENCY and DEPENDS_ON edges, with their inverses, from every assembly of the
		// main graph.
		for (Vertex v : graph.getVertexList(OntClass.ASSEMBLY))
		{
			for (Edge e : v.getEdgeList(OntProperty.DEPENDENCY, OntProperty.DEPENDS_ON))
			{
				v.deleteEdgeAndInverse(e);
			}
		}

		// The same filter is used for both graphml outputs: base names only and no edge labels.
		GraphFilter filter = new GraphFilterDefault();
		filter.setViewMode(ViewMode.BASE_NAME);
		filter.addGraphBuilderStatus(GraphBuilderStatus.HIDE_EDGE_NAMES);

		GraphmlUtils.buildGraphmlForwardFromGraph(graphGroup, target.getPrintWriter("memo-posting/graphml/flow.graphml"), filter);
		graphGroup.toRDF(target.getPrintWriter("memo-posting/rdf/flow.rdf"));

		// accumulate the TOP values of all jobs per package
		for (Vertex v : graphGroup.getVertexList(OntClass.ASSEMBLY))
		{
			// getShortName supplies the vertex in graphLocalPackage that this job's values are
			// added to.
			Vertex vPackage = getShortName(v, graphLocalPackage);

			if (v.hasProperty(VertexProperty.TOP))
			{
				Double d0 = Double.parseDouble(v.getProperty(VertexProperty.TOP));

				// Sums TOP over a package's jobs; for example, jobs with 12.5 and 7.5 give 20.0,
				// which with scale 1 stays at or below 30 and is marked normal.
				if (vPackage.hasProperty(VertexProperty.TOP))
				{
					Double d1 = Double.parseDouble(vPackage.getProperty(VertexProperty.TOP));
					double d = d0 + d1;
					vPackage.setProperty(VertexProperty.TOP, Double.toString(d));
					setColor(vPackage, d, 1);
				}
				else
				{
					vPackage.setProperty(VertexProperty.TOP, v.getProperty(VertexProperty.TOP));
					setColor(vPackage, d0, 1);
				}
			}
		}

		// link packages along the job sequence
		for (Vertex v : graphGroup.getVertexList(OntClass.ASSEMBLY))
		{
			Vertex vPackage = getShortName(v, graphLocalPackage);
			for (Edge e : v.getEdgeList(OntProperty.NEXT_IN_SEQUENCE))
			{
				Vertex vTarget = e.getTargetVertex();
				Vertex vPackageTarget = getShortName(vTarget, graphLocalPackage);
				// Sequence steps between jobs of the same package add no edge, so packages get no
				// self-loops.
				if (!vPackage.equals(vPackageTarget))
				{
					vPackage.addEdge(e.getEdgeType(), vPackageTarget);
				}
			}
		}

		// Packages for which getEdges is empty after linking are grouped under one "dependency"
		// cluster.
		Vertex dependencyCluster = graphLocalPackage.findOrCreateVertex(OntClass.CLUSTER, "dependency");
		for(Vertex v : graphLocalPackage.getVertexList(OntClass.ASSEMBLY))
		{
			if(v.getEdges().size() == 0)
			{
				dependencyCluster.addEdge(OntProperty.CONTAINS, v);
			}
		}

		GraphmlUtils.buildGraphmlForwardFromGraph(graphLocalPackage, target.getPrintWriter("memo-posting/graphml/package.graphml"), filter);
		graphLocalPackage.toRDF(target.getPrintWriter("memo-posting/rdf/package.rdf"));

		// If this job is not in graphGroup, memo1 is null and the walk below is skipped.
		Vertex memo1 = graphGroup.findVertex(OntClass.ASSEMBLY, "BP2TFVA1");

		TreeSet<Vertex> depList = new TreeSet<>();
		if (memo1 != null)
		{
			walkAndCatalogDepenents(memo1, depList);
		}

		return new TaskStatus();
	}

	/**
	 * Writes an HTML table of jobs with their dependencies, coloured by how long a job waited after it could have started.
	 */
	private void generteHtmlOverview(Set<String> setDependanciesOnly, SortedMap<JobCharacteristics, SortedSet<JobCharacteristics>> mapJc, PrintWriter out)
	{
		HtmlHelper.openHtml1("JCL Dependencies and Blocking Times" + JCLUtils.getGeneratHeader(), out);

		List<String> names = new ArrayList<String>();
		names.add("JCL");
		names.add("Could Start At");
		names.add("Start");
		names.add("End");
		names.add("Dependency Name");
		names.add("Dependency Start");
		names.add("Dependency End");
		String titleRow = HtmlHelper.openTable(names, out);

		for (JobCharacteristics jc : mapJc.keySet())
		{
			SortedSet<JobCharacteristics> depSet = mapJc.get(jc);
			boolean pass1 = true;
			String rowColor;

			// Both values were formatted by getShortDate; a null or "-" value fails to parse and
			// gives a difference of 0.
			Date d1 = getDateFromShortName(jc.getStartTime());
			Date d2 = getDateFromShortName(jc.getEarliestTime());
			long diff;

			if(d1 != null && d2 != null)
			{
				// The wait is in seconds: a start at 02:30:00 after an earliest time of 01:00:00
				// gives 5400, above 3600, so red; above 1500 is orange and above 60 is yellow.
				diff = (d1.getTime() - d2.getTime()) / 1000;
			}
			else
			{
				diff = 0;
			}

			if(diff > 3600)
			{
				rowColor = " style='background-color:red;color:white;'";
			}
			else if(diff > 1500)
			{
				rowColor = " style='background-color:Orange;'";
			}
			else if(diff > 60)
			{
				rowColor = " style='background-color:Yellow;'";
			}
			else
			{
				rowColor = "";
			}

			out.print("<tr " + rowColor + ">");

			// The job cells span one row per dependant, so the first dependant shares this row and
			// each later one opens its own.
			out.print("<td rowspan='" + depSet.size() + "'>" + jc.getJobName() + "</td>");
			out.print("<td rowspan='" + depSet.size() + "'>" + jc.getEarliestTime() + "</td>");
			out.print("<td rowspan='" + depSet.size() + "'>" + jc.getStartTime() + "</td>");
			out.print("<td rowspan='" + depSet.size() + "'>" + jc.getEndTime() + "</td>");

			for(JobCharacteristics jcDep : depSet)
			{
				if(!pass1)
				{
					out.print("<tr" + rowColor + ">");
				}

				String jobName = getPureName(jcDep.getJobName());
				String color;
				if(setDependanciesOnly.contains(jobName))
				{
					color = "style='background-color:magenta;color:white;'";
				}
				else
				{
					color = "";
				}

				out.print("<td " + color + ">" + jobName + "</td>");
				out.print("<td>" + jcDep.getStartTime() + "</td>");
				out.print("<td>" + jcDep.getEndTime() + "</td>");

				if(!pass1)
				{
					out.print("</tr>");
				}

				pass1 = false;
			}

			// Repeats the column header row after each job group.
			out.println(titleRow);
			out.print("</tr>");
		}
		HtmlHelper.closeTable(out);
		HtmlHelper.closeHtml(out);
	}

	/**
	 * Depth-first walk over PREVIOUS_IN_SEQUENCE and DEPENDENCY edges; the set is both the result
	 * and the visited check, so cycles end.
	 */
	private void walkAndCatalogDepenents(Vertex v, TreeSet<Vertex> stack)
	{
		if (!stack.contains(v))
		{
			stack.add(v);
			for (Edge e : v.getEdgeList(OntProperty.PREVIOUS_IN_SEQUENCE, OntProperty.DEPENDENCY))
			{
				walkAndCatalogDepenents(e.getTargetVertex(), stack);
			}
		}
	}

	/**
	 * Reformats a Date.toString() value as "[MM/dd] HH:mm:ss"; any value that does not parse,
	 * including "-" or null, gives null.
	 */
	private String getShortDate(String date)
	{
		try
		{
			SimpleDateFormat dt1 = new SimpleDateFormat("[MM/dd] HH:mm:ss");
			Date value = getDate(date);

			if(value == null)
			{
				return null;
			}

			return dt1.format(value);
		}
		catch(Exception e)
		{
			return null;
		}
	}

	/**
	 * The short form has no year, so only differences between two such values are meaningful.
	 */
	private Date getDateFromShortName(String date)
	{
		try
		{
			SimpleDateFormat dt1 = new SimpleDateFormat("[MM/dd] HH:mm:ss");
			return dt1.parse(date);
		}
		catch(Exception e)
		{
			return null;
		}
	}

	/**
	 * Returns the property of the vertex itself if it ran, otherwise of its nearest predecessor that ran.
	 */
	private String getNearestProperty(Vertex v, VertexProperty prop)
	{
		if(hasStartAndEnd(v))
		{
			return v.getProperty(prop);
		}
		else
		{
			// Used when the job has no run times, so the table shows the times of the run it waits
			// on.
			Vertex firstVertex = getFirstActivePredicesor(v);
			if(firstVertex != null)
			{
				return firstVertex.getProperty(prop);
			}
		}

		// "-" when neither the job nor any predecessor found has both times.
		return "-";
	}

	private boolean hasStartAndEnd(Vertex v)
	{
		return v.hasProperty(VertexProperty.START)  && v.hasProperty(VertexProperty.END);
	}

	/**
	 * A job can start no earlier than the end of its nearest predecessor that ran; "-" when there
	 * is none.
	 */
	private String getEarlistPossibleStart(Vertex v)
	{
		Vertex firstVertex = getFirstActivePredicesor(v);
		if(firstVertex != null)
		{
			return firstVertex.getProperty(VertexProperty.END);
		}

		return "-";
	}

	/**
	 * Follows the first predecessor chain back until a vertex with start and end times is found.
	 */
	private Vertex getFirstActivePredicesor(Vertex v)
	{
		// Only the first PREVIOUS_IN_SEQUENCE edge is followed, because the loop returns on its
		// first pass, and each step then takes getFirstVertex; the stack stops cycles.
		Stack<Vertex> stack = new Stack<>();
		Vertex firstVertex;

		for (Edge e : v.getEdgeList(OntProperty.PREVIOUS_IN_SEQUENCE))
		{
			firstVertex = e.getTargetVertex();

			// On a cycle the loop stops at the repeated vertex, which has no run times, and
			// returns it; at the end of the chain it returns null.
			while (firstVertex != null && !stack.contains(firstVertex) && !hasStartAndEnd(firstVertex))
			{
				stack.push(firstVertex);
				firstVertex = firstVertex.getFirstVertex(OntProperty.PREVIOUS_IN_SEQUENCE);
			}
			return firstVertex;
		}

		return null;
	}

	/**
	 * Any parse failure, including null input, is swallowed and gives null.
	 */
	private Date getDate(String start)
	{
		try
		{
			// This pattern matches Date.toString() output, whose day and month names are always
			// English; any other form gives null.
			SimpleDateFormat parser = new SimpleDateFormat("EEE MMM d HH:mm:ss zzz yyyy", Locale.ENGLISH);
			return parser.parse(start);
		}
		catch(Exception e)
		{
		}
		return null;
	}

	/**
	 * Returns the CSV column at the given position without surrounding quotes.
	 */
	private String getContent(String[] line, int pos)
	{
		String value = line[pos];
		if (value.startsWith("\""))
		{
			// Drops the opening quote and everything from the last quote onward, so "ABC" in
			// quotes becomes ABC; without a closing quote the rest is kept.
			return StringUtils.substringBeforeLast(value.substring(1), "\"");
		}
		return value;
	}

	/**
	 * Thresholds apply to d times scale: above 1000 is red, above 500 orange, above 30 yellow,
	 * otherwise normal; with scale 30 a TOP of 2 gives 60, so yellow.
	 */
	private void setColor(Vertex v, double d, int scale)
	{
		if (d * scale > 1000.0)
		{
			v.setProperty(VertexProperty.STATE, "red");
		}
		else if (d * scale > 500.0)
		{
			v.setProperty(VertexProperty.STATE, "orange");
		}
		else if (d * scale > 30.0)
		{
			v.setProperty(VertexProperty.STATE, "yellow");
		}
		else
		{
			v.setProperty(VertexProperty.STATE, "normal");
		}
	}

	/**
	 * Copies the vertices reachable from vMain into the local graph.
	 */
	private void walkAndCopy(Vertex vMain, Vertex vLocal, Graph graphLocal, Stack<Vertex> stack)
	{
		// The stack is never popped, so it acts as a visited set, and each main vertex's outgoing
		// edges are copied only once.
		if (!stack.contains(vMain))
		{
			stack.push(vMain);

			for (Edge eMain : vMain.getEdgeList(OntProperty.CREATE, OntProperty.READ, OntProperty.UPDATE, OntProperty.HOLDS, OntProperty.DELETE, OntProperty.EXECUTES, OntProperty.DEPENDENCY, OntProperty.NEXT_IN_SEQUENCE))
			{
				Vertex vMainNext = eMain.getTargetVertex();
				Vertex vLocalNext = graphLocal.findOrCreateVertex(vMainNext);

				OntProperty edgeType = eMain.getEdgeType();
				// The edge is added before the visited check in the recursive call, so a vertex
				// reached twice still receives both incoming edges.
				vLocal.addEdge(edgeType, vLocalNext);

				walkAndCopy(vMainNext, vLocalNext, graphLocal, stack);
			}
		}
	}
}
