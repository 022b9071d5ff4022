/*
 * Builds five process-by-process matrices from one shared graph, each counting elements of a start
 * class that reach two processes through a chosen set of edge properties. execute sorts the
 * process base names to fix row and column order, then for each start class calls getMatrix.
 * getMatrix walks outward from every start vertex with walkAndCapturePath, keeps the paths taken
 * and tallies process pairs, writing those paths as GraphML and RDF plus an HTML trace of which
 * elements link each pair. buildMatrix then renders the counts as a colored grid of positioned
 * divs and, through gernerateHtmlTable, as a plain table.
 */
package com.midadex.lang.csv.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.analysis.MultiWordCollection;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.csv.ModelConstants;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.TransitionalConstants;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.edge.VertexTriple;
import com.midadex.framework.vertex.factory.GraphContainer;
import com.midadex.framework.vertex.factory.VertexFactory;
import com.midadex.framework.vertex.factory.VertexPersistence;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

// Counts, for each pair of processes, the distinct elements that both of them reach
public class CrossDependencyCapibilities implements IFrameworkGraphene, CoreConstants, ModelConstants, TransitionalConstants {

	/**
	 * Base cell size, which scale turns into 75, and the left offset where grid cells start.
	 */
	private final static int _WIDTH = 50;

	private final static int _LEFT = 500;

	@Override
	public TaskStatus execute(final IAdapterInput source, final IAdapterOutput target, final IEnvironment parm) throws Exception {

		// The graph is looked up by the name given in the vertex-field parameter, and every matrix
		// below reads from this one graph.
		Graph graph = GraphContainer.getInstance().getGraph(source.getParameterValue("vertex-field"));

		List<String> titles = new ArrayList<String>();

		List<String> names = new ArrayList<String>();

		titles.add("Names");

		OntClass process = OntClass.PROCESS;

		for (Vertex vProcess : graph.getVertexList(process)) {

			names.add(vProcess.getBaseName());

		}

		// Sorting fixes each process's index: matrix rows, columns and headers all follow this
		// order, and getMatrix maps names to cells with indexOf on it.
		Collections.sort(names);

		// Each call pairs a start class with the edge properties the walk may follow, and in every
		// call PROCESS is the class where a walk stops.
		buildMatrix(names, getMatrix(graph, OntClass.MODULE, new OntProperty[] { OntProperty.CONTAINED_BY }, process, names, target),
				target.getPrintWriter("../html/Module Competency Matrix Direct.html"),
				target.getPrintWriter("../html-table/Module Competency Matrix Direct.html"), OntClass.MODULE);

		buildMatrix(names, getMatrix(graph, OntClass.MODULE, new OntProperty[] { OntProperty.CONTAINED_BY, OntProperty.CALLED_BY }, process,
				names, target), target.getPrintWriter("../html/Module Competency Matrix All Paths.html"),
				target.getPrintWriter("../html-table/Module Competency Matrix All Paths.html"), OntClass.MODULE);

		buildMatrix(names, getMatrix(graph, OntClass.BUILDSTEP,
				new OntProperty[] { OntProperty.EXECUTES, OntProperty.CONTAINED_BY, OntProperty.CALLED_BY, OntProperty.NEXT_IN_SEQUENCE },
				process, names, target), target.getPrintWriter("../html/Script Competency Matrix.html"),
				target.getPrintWriter("../html-table/Script Competency Matrix.html"), OntClass.BUILDSTEP);

		buildMatrix(names,
				getMatrix(graph, OntClass.ASSEMBLY, new OntProperty[] { OntProperty.EXECUTES, OntProperty.EXECUTED_BY, OntProperty.CONTAINS,
						OntProperty.CONTAINED_BY, OntProperty.CALLED_BY, OntProperty.NEXT_IN_SEQUENCE,
						OntProperty.NEXT_IN_PROTECTED_SEQUENCE, OntProperty.CALLS }, process, names, target),
				target.getPrintWriter("../html/Scheduler Competency Matrix.html"),
				target.getPrintWriter("../html-table/Scheduler Competency Matrix.html"), OntClass.ASSEMBLY);

		buildMatrix(names,
				getMatrix(graph, OntClass.COMPOUNDTYPE, new OntProperty[] { OntProperty.CONTAINED_BY, OntProperty.CALLED_BY,
						OntProperty.CREATED_BY, OntProperty.READ_BY, OntProperty.UPDATED_BY, OntProperty.DELETED_BY }, process, names, target),
				target.getPrintWriter("../html/DB Table Competency Matrix.html"),
				target.getPrintWriter("../html-table/DB Table Competency Matrix.html"), OntClass.COMPOUNDTYPE);

		return new TaskStatus();
	}

	/**
	 * Returns a size-by-size matrix indexed like names, where cell [i][j] grows for each collected
	 * link between processes i and j through a start vertex; the diagonal is never incremented
	 * because paired names always differ.
	 */
	private int[][] getMatrix(Graph graph, final OntClass ocStart, final OntProperty[] props, OntClass ocStop, List<String> names,
			IAdapterOutput target) throws IOException, ClassNotFoundException {

		int size = names.size();

		int[][] matrix = new int[size][size];

		PrintWriter out = target.getPrintWriter("../graphml/matrix/" + ocStart + ".graphml");

		PrintWriter outRdf = target.getPrintWriter("../rdf/matrix/" + ocStart + ".rdf");

		PrintWriter outHtml2 = target.getPrintWriter("../html-trace/matrix/" + ocStart + ".html");

		// Local graph that collects only the traversal triples of start vertices reaching more
		// than one process; it is what gets written as GraphML and RDF.
		Graph graphLocal = VertexFactory.getInstance().createGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX, ocStart.toString());

		Set<MultiWordCollection> set = new HashSet<MultiWordCollection>();

		for (Vertex vModule : graph.getVertexList(ocStart)) {

			Set<String> dependent = new HashSet<String>();

			// Fresh for every start vertex, and it doubles as the visited set of that walk.
			Map<Vertex, VertexTriple> mapSTrace = new HashMap<Vertex, VertexTriple>();

			walkAndCapturePath(props, ocStop, vModule, dependent, mapSTrace, null);

			// An element reaching a single process links no pair, so its paths are dropped;
			// dependent holds distinct base names, so many routes to one process count as one.
			if (dependent.size() > 1) {

				for (VertexTriple triple : mapSTrace.values()) {

					if (triple != null) {

						graphLocal.findOrCreateTriple(triple);

					}

				}

				// Both orders of every pair are built, e.g. dependents {A, B} from element X give
				// {A, B, X} and {B, A, X}.
				for (String name1 : dependent) {

					for (String name2 : dependent) {

						if (!name1.equals(name2)) {

							set.add(new MultiWordCollection(new String[] { name1, name2, vModule.getName() }));

						}

					}

				}

			}

		}

		// Nested trace of first process name, then second, then the sorted names of the elements
		// linking them; it feeds the log and the HTML trace.
		SortedMap<String, SortedMap<String, SortedSet<String>>> mapResult = new TreeMap<String, SortedMap<String, SortedSet<String>>>();

		for (MultiWordCollection mwc : set) {

			String name1 = null;
			String name2 = null;
			String source = null;

			Iterator<String> iter = mwc.getIterator();

			while (iter.hasNext()) {

				String name = iter.next();

				// Words found in names become name1 and then name2 in iteration order; any other
				// word becomes the linking element.
				if (names.contains(name)) {

					if (name1 == null) {

						name1 = name;

					} else {

						name2 = name;
					}

				} else {

					source = name;
				}

			}

			if (!mapResult.containsKey(name1)) {

				mapResult.put(name1, new TreeMap<String, SortedSet<String>>());

			}

			SortedMap<String, SortedSet<String>> subMap = mapResult.get(name1);

			if (!subMap.containsKey(name2)) {

				subMap.put(name2, new TreeSet<String>());

			}

			SortedSet<String> subSet = subMap.get(name2);

			subSet.add(source);

			int index1 = names.indexOf(name1);

			int index2 = names.indexOf(name2);

			// Both mirrored cells are incremented, so the matrix stays symmetric.
			matrix[index1][index2] = matrix[index1][index2] + 1;
			matrix[index2][index1] = matrix[index2][index1] + 1;

		}

		CoreLogger.println(GsonHelper.toJsonFormatted(mapResult));

		GraphmlUtils.buildGraphmlForwardFromGraph(graphLocal, out, null);

		graphLocal.toRDF(outRdf);

		HtmlHelper.openHtml1("Cross Dependency Trace Route", outHtml2);

		List<String> titles = new ArrayList<String>();

		titles.add("Name 1");
		titles.add("Name 2");
		titles.add("Common Point");

		HtmlHelper.openTable(titles, outHtml2);

		// Each name1 group spans as many rows as it has elements in total: A linked to B by {x, y}
		// and to C by {z} gives an A cell with rowspan 3 labeled A(2), B with rowspan 2 and C with
		// rowspan 1.
		for (String name1 : mapResult.keySet()) {

			SortedMap<String, SortedSet<String>> subMap = mapResult.get(name1);

			boolean started1 = false;

			for (String name2 : subMap.keySet()) {

				SortedSet<String> sourceSet = subMap.get(name2);

				boolean started2 = false;

				for (String source : sourceSet) {

					// Only the first row of a name1 group opens with its spanning cell, and the
					// name2 cell likewise appears only on the first row of its element set, so
					// later rows start bare and the rowspans fill them.
					if (started1) {

						outHtml2.println("<tr>");

					} else {

						outHtml2.println("<tr><td rowspan='" + getColSpan(subMap) + "'>" + name1 + "(" + subMap.size() + ")</td>");

						started1 = true;
					}

					if (!started2) {

						outHtml2.println("<td rowspan='" + sourceSet.size() + "'>" + name2 + "(" + sourceSet.size() + ")</td>");

						started2 = true;
					}

					outHtml2.println("<td>" + source + "</td>");

					outHtml2.println("</tr>");

				}

			}

		}

		HtmlHelper.closeTable(outHtml2);

		HtmlHelper.closeHtml(outHtml2);

		return matrix;
	}

	/**
	 * Sums the element counts over all second names, giving the number of table rows a first name
	 * spans.
	 */
	private int getColSpan(SortedMap<String, SortedSet<String>> map) {

		int result = 0;

		for (String key : map.keySet()) {

			result = result + map.get(key).size();
		}

		return result;
	}

	/**
	 * Depth-first walk along the given properties that records in mapTrace the triple by which
	 * each vertex was reached, with null for the start vertex, and collects the base names of
	 * stop-class targets into dependent.
	 */
	private void walkAndCapturePath(final OntProperty[] props, final OntClass ocStop, Vertex vParent, Set<String> dependent,
			Map<Vertex, VertexTriple> mapTrace, VertexTriple triple) {

		// A vertex already in mapTrace is not expanded again, which ends cycles and repeated
		// sub-paths.
		if (!mapTrace.containsKey(vParent)) {

			mapTrace.put(vParent, triple);

			for (Edge edge : vParent.getEdgeList(props)) {

				VertexTriple tripleNext = new VertexTriple(vParent, edge);

				// Stop-class targets end the path: they are recorded but never expanded, and a
				// later route to the same target replaces its stored triple.
				if (edge.getTargetType() == ocStop) {

					dependent.add(edge.getTargetBaseName());

					mapTrace.put(edge.getTargetVertex(), tripleNext);

				} else {

					walkAndCapturePath(props, ocStop, edge.getTargetVertex(), dependent, mapTrace, tripleNext);

				}

			}

		}

	}

	/**
	 * Writes the positioned-div grid to out, then passes the same matrix to gernerateHtmlTable for
	 * outHtml.
	 */
	private void buildMatrix(final List<String> names, final int[][] matrix, PrintWriter out, PrintWriter outHtml, final OntClass ocStart) {

		int size = names.size();

		List<String> titles = new ArrayList<String>();

		titles.add("Name");
		titles.addAll(names);

		HtmlHelper.openHtml1("Capability Cross Reference by " + ocStart.getName(), out);

		out.print("<div style='overflow:auto;' >");

		int top = 650;

		int left = _LEFT;

		int width = scale(_WIDTH);

		int height = scale(_WIDTH);

		// Column labels are rotated and start a third of a cell to the right: 500 + 75 / 3 = 525.
		left = _LEFT + (scale(_WIDTH) / 3);

		for (int col = 0; col < size; col++) {

			out.println("<div style='position: absolute; top: " + top + ";transform: rotate(-90deg);left:" + left + ";width: " + width
					+ ";height: " + height + ";white-space: nowrap;border-style: none;'><font size='4'>&nbsp;" + names.get(col) + "</font></div>");

			left = left + width;
		}

		// Rows start 100 below the label line, and top grows by one cell height before each row is
		// drawn, so the first row sits at 650 + 100 + 75 = 825.
		top = top + 100;

		for (int row = 0; row < size; row++) {

			top = top + height;

			left = _LEFT;

			out.println("<div style='position: absolute; top: " + top + ";left:10;width: 510;height: " + height
					+ ";px;text-align:left;vertical-align: middle;line-height: " + height + "px;border: 3px solid #73AD21;'><font size='4'>&nbsp;"
					+ names.get(row) + "</font></div>");

			for (int col = 0; col < size; col++) {

				int count = matrix[row][col];

				String value;

				// Zero shows as a dash here, while the plain table prints the raw number.
				if (count == 0) {

					value = "-";

				} else {

					value = Integer.toString(count);
				}

				String color;

				// Diagonal cells compare a process with itself and are lavender; other cells are
				// lime up to 30 (zero cells included), yellow from 31, orange from 61 and red
				// above 100.
				if (row == col) {

					color = "Lavender";

				} else {

					if (count > 100) {

						color = "Red";

					} else if (count > 60) {

						color = "Orange";

					} else if (count > 30) {

						color = "Yellow";

					} else {

						color = "Lime";
					}

				}

				out.println("<div style=' overflow: auto;background-color:" + color + ";position: absolute; top: " + top + ";left:" + left
						+ ";width: " + width + ";height: " + height + "px;text-align:center;vertical-align: middle;line-height: " + height
						+ "px;border: 3px solid #73AD21;'><font size='4'>" + value + "</font></div>");

				left = left + width;

			}

		}
		out.print("</div>");

		HtmlHelper.closeHtml(out);

		gernerateHtmlTable(names, matrix, outHtml, size, ocStart);
	}

	/**
	 * Plain table of the same matrix, one row per process with its name first and then each count
	 * in column order.
	 */
	private void gernerateHtmlTable(List<String> names, int[][] matrix, PrintWriter out, int size, OntClass ocStart) {

		List<String> titles = new ArrayList<String>();

		titles.add("Name");
		titles.addAll(names);

		HtmlHelper.openTable(titles, out, "vertical-text");

		for (int row = 0; row < size; row++) {

			out.println("<tr><td style='white-space: nowrap;width:200px;'>" + names.get(row) + "</td>");

			for (int col = 0; col < size; col++) {

				out.print("<td>" + matrix[row][col] + "</td>");

			}

			out.println("</tr>");

		}

		HtmlHelper.closeHtml(out);
	}

	/**
	 * Scales by 1.5 in integer arithmetic, so 50 becomes 75 and fractional results round down.
	 */
	private int scale(final int value) {
		return (value * 150) / 100;
	}

}
