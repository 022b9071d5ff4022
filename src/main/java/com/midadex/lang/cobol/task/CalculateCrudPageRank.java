/*
 * Builds four HTML histogram reports over the MODULE vertices of a shared graph looked up by
 * "vertex-field": dead-code percentage, relative and absolute cyclomatic complexity, and a rank
 * computed over CALLS edges. Each builder fills a map sorted by module base name with one value
 * per module, sets titles and bucket options on a HistogramOptions, and passes both to
 * HistogramUtils.generateHistogram with its own writer. The "filter" parameter is a regular
 * expression on base names; an empty value keeps every module. The rank report does not apply the
 * filter.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.enumeration.HistogramParameter;
import com.midadex.framework.metrics.PageRank;
import com.midadex.framework.utilities.analysis.HistogramOptions;
import com.midadex.framework.utilities.analysis.HistogramUtils;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.exception.VertexInvalidActionException;
import com.midadex.framework.vertex.factory.GraphContainer;

import java.io.PrintWriter;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

public class CalculateCrudPageRank implements IFrameworkGraphene, CoreConstants  {

	@Override
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target,
			IEnvironment parm) throws VertexInvalidActionException, Exception {
		TaskStatus result = new TaskStatus();

		// The dead-code and complexity builders call isEmpty on this value, so it must not be
		// null.
		String filter = parm.getParameterValue("filter");

		PrintWriter outRank = target.getPrintWriter("module-rank.html");
		PrintWriter outComplexity = target.getPrintWriter("module-complexity.html");
		PrintWriter outRelComplexity = target.getPrintWriter("module-rel-complexity.html");
		PrintWriter outDeadCode = target.getPrintWriter("module-dead-code.html");

		Graph graph = GraphContainer.getInstance().getGraph(source.getParameterValue("vertex-field"));

		buildBuildDeadCodeRanking(outDeadCode, graph, filter);
		buildComplexity(outRelComplexity, graph, filter, HistogramParameter.H_AXIS_RELATIVE);
		buildComplexity(outComplexity, graph, filter, HistogramParameter.H_AXIS_ABSOLUTE);
		buildRank(outRank, graph, filter);

		return result;
	}

	private void buildBuildDeadCodeRanking(PrintWriter outRank, Graph graph,  String filter) {
		SortedMap<String, Double> mapRank = new TreeMap<String, Double>();

		for(Vertex vertex : graph.getVertexList(OntClass.MODULE)){
			// String.matches needs the whole base name to match, so a filter of "AB.*" keeps ABC
			// but drops XABC.
			if (!filter.isEmpty() && !vertex.getBaseName().matches(filter)){
				continue;
			}

			// Both counts must be present and parse as doubles; a missing property makes
			// parseDouble throw, which ends the task before any report is written.
			Double original = Double.parseDouble(vertex.getProperty(VertexProperty.COUNT_ORIGINAL));
			Double sanitized = Double.parseDouble(vertex.getProperty(VertexProperty.COUNT_SANITIZED));

			// For example, an original count of 200 and a sanitized count of 150 give 100 * 50 /
			// 200 = 25.0 percent; an original count of zero gives NaN or infinity.
			Double deadCode = 100.0 * (original - sanitized) / original;

			if (deadCode != null){
				mapRank.put(vertex.getBaseName(), deadCode);
			}
		}

		HistogramOptions histogramOptions = new HistogramOptions();

		histogramOptions.setTitle("COBOL Dead Code Rating");
		histogramOptions.setDataName("Module Name");
		histogramOptions.setValueDescription("Complexity Rating");
		histogramOptions.setUseLog(false);
		histogramOptions.setMaxBucketCounts(15);
		histogramOptions.setHAxisTitle("Percent Of Dead Code");

		HistogramUtils.generateHistogram(outRank, mapRank, histogramOptions);
	}

	private void buildComplexity(PrintWriter outRank, Graph graph,  String filter, HistogramParameter param) {
		SortedMap<String, Double> mapRank = new TreeMap<String, Double>();

		for(Vertex vertex : graph.getVertexList(OntClass.MODULE)){
			if (!filter.isEmpty() && !vertex.getBaseName().matches(filter)){
				continue;
			}
			String value = vertex.getProperty(VertexProperty.NORMALIZED_CYCLOMATIC_COMPLEXITY);
			// StringUtils.isNumeric accepts only digits, so values such as "3.5", "-2" or an empty
			// string are left out of the report.
			if (value != null && StringUtils.isNumeric(value)){
				mapRank.put(vertex.getBaseName(),Double.parseDouble(value));
			}
		}

		HistogramOptions histogramOptions = new HistogramOptions();

		histogramOptions.setTitle("COBOL Complexity Rating");
		histogramOptions.setDataName("Module Name");
		histogramOptions.setValueDescription("Complexity Rating");
		histogramOptions.setUseLog(false);
		histogramOptions.setBucketSize(5);

		// The relative report plots the map after HistogramUtils.normalize; the absolute report
		// plots the raw values.
		if (param == HistogramParameter.H_AXIS_RELATIVE){
			mapRank = HistogramUtils.normalize(mapRank);
			histogramOptions.setHAxisTitle("Relative Complexity");
		} else {
			histogramOptions.setHAxisTitle("Complexity");
		}

		HistogramUtils.generateHistogram(outRank, mapRank, histogramOptions);
	}

	private void buildRank(PrintWriter outRank, Graph graph,  String filter){

		PageRank pageRank = new PageRank();

		// Edges are keyed by base name, so modules that share a base name merge into one node; a
		// module reaches PageRank only as the caller or callee of a CALLS edge.
		for(Vertex vertex : graph.getVertexList(OntClass.MODULE)){
			String baseName = vertex.getBaseName();
			for(Edge edge : vertex.getEdges(OntProperty.CALLS)){
				pageRank.addEdge(baseName, edge.getTargetBaseName());
			}
		}

		// initialize is called once, after every edge has been added and before any calculate
		// call.
		pageRank.initialize();

		SortedMap<String, Double> mapRank = null;

		// The loop runs a fixed ten times and does not check for convergence; only the map from
		// the last call is kept.
		for(int p=0;p<10;p++){
			mapRank = pageRank.calculate();
		}

		HistogramOptions histogramOptions = new HistogramOptions();
		histogramOptions.setTitle("COBOL Module Rank");
		histogramOptions.setDataName("Module Name");
		histogramOptions.setValueDescription("Rank");
		histogramOptions.setUseLog(false);
		histogramOptions.setMaxBucketCounts(15);
		histogramOptions.setHAxisTitle("Rank Position");

		HistogramUtils.generateHistogram(outRank, HistogramUtils.normalize(mapRank), histogramOptions);
	}

}
