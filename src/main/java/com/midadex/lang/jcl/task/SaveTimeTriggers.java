/*
 * Builds one critical-path view per assembly whose DESIGNATION is "time-trigger": the assembly's
 * NEXT_IN_SEQUENCE tree is copied into its own graph and annotated with LEVEL (depth), WIDTH (leaf
 * count) and USED (a time value). It is then written as HTML, RDF and GraphML. The annotation
 * passes must run before the HTML pass, because the grid layout reads LEVEL and WIDTH. The HTML
 * pass places each copied assembly in a level-by-column grid under its parent and renders one
 * table row per level.
 */
package com.midadex.lang.jcl.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CobolConstants;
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
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.factory.VertexFactory;
import com.midadex.framework.vertex.factory.VertexPersistence;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class SaveTimeTriggers implements IFrameworkGraphene, CobolConstants {

	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {

		TaskSupportImpl support = new CobolSupport(source, target);

		Graph graph = support.getGraphMain();
		getTriggerGraphs(target, graph);

		return new TaskStatus();
	}
	
	private Map<String,Graph> getTriggerGraphs(IAdapterOutput target, Graph graph) throws IOException, ClassNotFoundException {
		
		Map<String, Graph> mapGraph=new HashMap<String, Graph>();
		
		
		for (Vertex v : graph.getVertexList(OntClass.ASSEMBLY)) {

			// Only trigger assemblies get a graph, and the graph is keyed by base name, so a
			// repeated base name replaces the earlier map entry.
			if (v.testProperty(VertexProperty.DESIGNATION, "time-trigger")) {
				
				GraphFilter filter = new GraphFilterDefault();
				filter.setViewMode(ViewMode.BASE_NAME);
				filter.addGraphBuilderStatus(GraphBuilderStatus.HIDE_EDGE_NAMES);
				
				Graph graphTrigger = VertexFactory
						.getInstance()
						.createGraph(
								VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX,
								v.getBaseName());

				
				mapGraph.put(v.getBaseName(),graphTrigger);
				
				Vertex vTrigger = graphTrigger.importVertex(v, false);
				
				
				// The depth counter starts at 0 and is incremented on entry, so the trigger root
				// gets LEVEL 1.
				walkAndBuildTriggeredAssembly(v, vTrigger, graphTrigger,
						new ContentContainer<Integer>(0));
				// Widths must exist before generateHtml, which sizes the grid from the root's
				// WIDTH.
				walkAndBuildElementWidth(vTrigger);
				walkAndFindTotalTime(vTrigger);

				CoreLogger.println(vTrigger.getBaseName() + " max time : "
						+ vTrigger.getProperty(VertexProperty.USED));

				PrintWriter outRdf = target.getPrintWriter("../time-trigger/rdf/"
						+ v.getBaseName() + ".rdf");
				PrintWriter outGraphml = target.getPrintWriter("../time-trigger/graphml/"
						+ v.getBaseName() + ".graphml");
				PrintWriter outHtml = target.getPrintWriter("../time-trigger/html/"
						+ v.getBaseName() + ".html");

				generateHtml(v, vTrigger, outHtml, graphTrigger);

				
				graphTrigger.toRDF(outRdf);

				GraphmlUtils.buildGraphmlForwardFromGraph(graphTrigger,
						outGraphml, filter);

			}

		}
		
		return mapGraph;
		
	}

	private void generateHtml(Vertex v, Vertex vTrigger, PrintWriter out,
			Graph graph) {

		
		HtmlHelper.openHtml1("Time Trigger Critical Path  " + v.getBaseName(),	out);
		out.println("<table border='1'>");
		

		ContentContainer<Integer> maxLevel = new ContentContainer<Integer>(0);

		walkAndFindMaxLevel(vTrigger, maxLevel);

		Integer levelMax = maxLevel.getCount();
		Integer widthMax = vTrigger.getIntegerProperty(VertexProperty.WIDTH);

		out.println("<tr>");
		for (int p = 0; p <= widthMax; p++) {
			out.println("<td>" + p + "</td>");
		}
		out.println("</tr>");

		Map<Integer, List<Vertex>> mapVertex = new HashMap<Integer, List<Vertex>>();

		for (Vertex vAssembly : graph.getVertexList(OntClass.ASSEMBLY)) {

			Integer levelValue = vAssembly.getIntegerProperty(VertexProperty.LEVEL);
			Integer widthValue = vAssembly.getIntegerProperty(VertexProperty.WIDTH);

			// Assemblies with no LEVEL or WIDTH, or a zero value, are logged and left out of the
			// grid.
			if (levelValue == null || widthValue == null || levelValue.equals(0)
					|| widthValue.equals(0)) {
				CoreLogger.error("Invalid Definition : " + vAssembly.getBaseName());
			} else {

				if (!mapVertex.containsKey(levelValue)) {
					mapVertex.put(levelValue, new ArrayList<Vertex>());
				}

				mapVertex.get(levelValue).add(vAssembly);

			}

		}
		
		

		// The grid has levelMax rows, and each row has one column per leaf of the trigger tree.
		Vertex[][] grid = new Vertex[levelMax][widthMax];

		populateGrid(v, levelMax, widthMax, grid, mapVertex);

		for (int p = 0; p < levelMax; p++) {
			walkAndBuildTreeHtml(vTrigger, out, p + 1, grid);
		}
		
		out.println("</table>");
		
		HtmlHelper.closeHtml(out);

	}

	/**
	 * A level-1 vertex fills every column. A vertex at a deeper level takes WIDTH consecutive
	 * cells, starting at the first empty cell whose cell in the row above holds its
	 * PREVIOUS_IN_SEQUENCE target. For example, a parent spanning columns 0–2 with children A
	 * (width 2) and B (width 1): A takes 0–1, then B skips the filled cells and takes 2. Rows are
	 * filled top-down, so the parent row is always complete first.
	 */
	private void populateGrid(Vertex vRoot, Integer levelMax, Integer widthMax,
			Vertex[][] grid, Map<Integer, List<Vertex>> mapVertex) {

		for (int levelIndex = 0; levelIndex < levelMax; levelIndex++) {
			for (int pos = 0; pos < widthMax; pos++) {
				grid[levelIndex][pos] = null;
			}
		}

		for (int levelIndex = 0; levelIndex < levelMax; levelIndex++) {

			Integer level = levelIndex + 1;
			Vertex[] list = grid[levelIndex];

			for (Vertex v : mapVertex.get(level)) {

				Integer levelCurrent = v.getIntegerProperty(VertexProperty.LEVEL);
				

				if (levelCurrent != 1) {

					int pos = 0;

					Integer widthCurrent = v.getIntegerProperty(VertexProperty.WIDTH);

					while (pos < widthMax) {

						Edge edgePrev = v.getFirstEdge(OntProperty.PREVIOUS_IN_SEQUENCE);
						if (edgePrev != null) {

							Vertex parent = edgePrev.getTargetVertex();

							Vertex parentCell = grid[levelCurrent - 2][pos];

							if (list[pos] == null && parentCell != null
									&& parentCell.equals(parent)) {
								for (int p = 0; p < widthCurrent; p++) {
									list[pos] = v;
									pos++;

								}
								break;
							}
							pos++;

						} else {
							CoreLogger.error("Invalid Definition : " + v.getBaseName());
							break;
						}

					}

				} else {
					for (int p = 0; p < widthMax; p++) {
						list[p] = v;
					}
				}

				// Diagnostic dump: when the root's base name equals this literal, each filled row
				// is printed to the log as padded columns, with a column header row before level
				// 1.
				if (vRoot.getBaseName().equals("XXXXXXXXX")) {
					
					
					if (levelIndex == 0) {

						CoreLogger.print(StringUtils.rightPad("-", 10));

						for (int pos = 0; pos < widthMax; pos++) {
							CoreLogger.print(StringUtils.rightPad(Integer.toString(pos), 10));
						}

						CoreLogger.println();

					}

					CoreLogger.print(StringUtils.rightPad(Integer.toString(level), 10));

					for (int pos = 0; pos < widthMax; pos++) {
						
						Vertex vertex=grid[levelIndex][pos];
						
						if (vertex!=null) {
							CoreLogger.print(StringUtils.rightPad(vertex.getBaseName(), 10));
						} else {
							CoreLogger.print(StringUtils.rightPad("------", 10));	
						}
							
					}

					CoreLogger.println();
				}

			}

		}

	}

	/**
	 * Returns the deepest LEVEL through the counter rather than as a return value, visiting every
	 * vertex reachable by NEXT_IN_SEQUENCE.
	 */
	private void walkAndFindMaxLevel(Vertex v, ContentContainer<Integer> counter) {

		Integer level = v.getIntegerProperty(VertexProperty.LEVEL);

		if (level > counter.getCount()) {
			counter.setValue(level);
		}

		for (Edge e : v.getEdgeList(OntProperty.NEXT_IN_SEQUENCE)) {
			walkAndFindMaxLevel(e.getTargetVertex(), counter);
		}

	}

	/**
	 * USED is the largest TOP value among the vertex itself and its direct successors. A missing
	 * TOP counts as nothing, and a non-numeric one throws NumberFormatException. Example: own TOP
	 * "2.5" and successors "4.0" and none give USED "4.0". Successors get their own USED from the
	 * recursive call, but the comparison here reads their TOP.
	 */
	private void walkAndFindTotalTime(Vertex v) {

		double maxTime = 0.0;

		for (Edge e : v.getEdgeList(OntProperty.NEXT_IN_SEQUENCE)) {

			walkAndFindTotalTime(e.getTargetVertex());

			String cpu = e.getTargetVertex().getProperty(VertexProperty.TOP);

			if (cpu != null) {
				double d = Double.parseDouble(cpu);
				maxTime = Math.max(d, maxTime);
			}

		}

		String cpu = v.getProperty(VertexProperty.TOP);
		double d = 0.0;

		if (cpu != null) {
			d = Double.parseDouble(cpu);
			maxTime = Math.max(d, maxTime);
		}

		v.setProperty(VertexProperty.USED, Double.toString(maxTime));
	}

	/**
	 * Renders a single grid row, not a subtree: a label cell, then one cell per run of equal
	 * vertices, spanning that vertex's WIDTH. Runs of nulls become blank spanning cells.
	 */
	private void walkAndBuildTreeHtml(Vertex v, PrintWriter out, int level, Vertex[][] grid) {

		out.println("<tr>");
		out.println("<td>" + level + "</td>");

		Vertex[] list = grid[level - 1];

		Vertex prev = null;
		for (int pos = 0; pos < list.length; pos++) {

			// A blank cell is emitted when a vertex follows a gap. For example, in row [null,
			// null, A, A], at pos 2 it spans 2 columns, and then A is emitted once.
			if (pos > 0 && list[pos] != null && prev == null) {
				out.println("<td align='center' colspan='"
						+ getEmptyCellCount(list, pos) + "'>&nbsp;</td>");
			}

			if (list[pos] != null) {
				if (!list[pos].equals(prev)) {
					out.println("<td align='center' colspan='"
							+ list[pos].getProperty(VertexProperty.WIDTH) + "'>"
							+ list[pos].getBaseName() + "</td>");

				}
			}
			prev = list[pos];

		}

		// Trailing empty columns are not covered by the loop, so they are added here. For example,
		// [A, A, null, null] adds a blank cell spanning 2.
		int emptyCellSize = list[list.length - 1] == null
				? getEmptyCellCount(list, list.length - 1) : 0;

		if (emptyCellSize > 0) {
			out.println("<td align='center' colspan='" + emptyCellSize + "'>&nbsp;</td>");
		}

		out.println("</tr>");

	}

	/**
	 * Counts the run of nulls that ends just before the block of non-null cells at pos. A null pos
	 * counts from pos itself. pos 0 always yields 0.
	 */
	private int getEmptyCellCount(Vertex[] list, int pos) {

		int count = 0;

		if (pos > 0) {
			while ((pos >= 0) && (list[pos] != null))
				pos--;
			while ((pos >= 0) && (list[pos] == null)) {
				count++;
				pos--;
			}
		}

		return count;
	}

	/**
	 * WIDTH is the sum of the successors' widths, and a leaf counts as 1. For example, a root with
	 * child A (two leaf children) and leaf child B gets A=2, B=1 and root=3.
	 */
	private void walkAndBuildElementWidth(Vertex vTrigger) {

		int childCount = 0;

		for (Edge eTrigger : vTrigger.getEdges(OntProperty.NEXT_IN_SEQUENCE)) {
			Vertex vTriggerNext = eTrigger.getTargetVertex();
			walkAndBuildElementWidth(vTriggerNext);
			childCount += vTriggerNext.getIntegerProperty(VertexProperty.WIDTH);
		}

		if (childCount == 0) {
			childCount = 1;
		}

		vTrigger.setProperty(VertexProperty.WIDTH, childCount);

	}

	/**
	 * Each master successor is imported into the trigger graph and linked by NEXT_IN_SEQUENCE,
	 * copying the tree depth-first. The decrement on exit restores the depth, so siblings share
	 * the same LEVEL.
	 */
	private void walkAndBuildTriggeredAssembly(Vertex vMaster, Vertex vTrigger,
			Graph graphTrigger, ContentContainer<Integer> depthCounter) {

		depthCounter.increment();
		vTrigger.setProperty(VertexProperty.LEVEL, depthCounter.getCount().intValue());

		for (Edge eMaster : vMaster.getEdges(OntProperty.NEXT_IN_SEQUENCE)) {
			Vertex vMasterNext = eMaster.getTargetVertex();
			Vertex vTriggerNext = graphTrigger.importVertex(vMasterNext, false);
			vTrigger.addEdge(OntProperty.NEXT_IN_SEQUENCE, vTriggerNext);
			walkAndBuildTriggeredAssembly(vMasterNext, vTriggerNext, graphTrigger,
					depthCounter);
		}

		depthCounter.decrement();
	}

}
