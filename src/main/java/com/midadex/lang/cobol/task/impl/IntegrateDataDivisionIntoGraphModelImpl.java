/*
 * Adds data-division containment above the variable vertices of a supplemental "calls" graph, then
 * writes the graph as full-name GraphML and as RDF. For each dotted variable name, the last
 * segment with its trailing "_" suffix removed is looked up in the model list. If exactly one
 * model matches, walkAndCaptureHierarchy creates the chain of parent vertices with CONTAINS edges.
 * Names with no dot or with zero or several matching models are logged and left unchanged.
 */
package com.midadex.lang.cobol.task.impl;

import com.midadex.common.ssa.SSAGraphModelImpl;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.data.DataDivisionModel;
import com.midadex.framework.data.DataDivisionModelList;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class IntegrateDataDivisionIntoGraphModelImpl extends SSAGraphModelImpl implements IStandaloneTask {
	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		// Get Graph
		Graph graph = support.getOrCreateSupplementalGraph("source-path", "calls");

		// Get DataDivisionModelList From Json - This is the model of all data entities in the Data Division
		DataDivisionModelList ddml = support.getOrCreateSupplementalJsonSource("source-json", DataDivisionModelList.class);

		// Get Initial Set Of Vertices Aligning With Data Division Attributes
		for(Vertex v : graph.getVertexList(OntClass.VARIABLE)) {
			String name = v.getBaseName();
			if(name.contains(".")) {
				// FIO-GV-KEY.FIO-TRCK-SEQ-NBR
				String varName = StringUtils.substringBeforeLast(StringUtils.substringAfterLast(name, "."), "_");
				List<DataDivisionModel> list = ddml.getModelList(varName);
				if(list != null && list.size() == 1) {
					DataDivisionModel ddm = list.get(0);
					walkAndCaptureHierarchy(ddml, ddm, v);
				} else {
					CoreLogger.showError("Ambigous Definition", name);
				}
			} else {
				CoreLogger.showError("Dotted Expression Expected", name); 
			}
		}

		PrintWriter outGraphml = support.getSupplementalPrintWriter("target-graphml");
		PrintWriter outRdf = support.getSupplementalPrintWriter("target-rdf");
		
		GraphFilter filter = new GraphFilterDefault();
		// FULL_NAME view mode puts the complete dotted names, including the created parent
		// prefixes, into the GraphML labels.
		filter.setViewMode(ViewMode.FULL_NAME);
		GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml, filter);
		graph.toRDF(outRdf);
		// The graph is removed from support after both outputs are produced.
		support.removeGraph(graph);

		support.flushAndClose(outGraphml);
		support.flushAndClose(outRdf);

		return new TaskStatus();
	}

	/**
	 * Recurses up the model's parent chain. At each level it finds or creates the vertex "<child
	 * prefix>.<SSA name of parent>" and adds a CONTAINS edge from it to the child. Example: child
	 * "REC.FIELD_2" with parent GROUP gives the vertex "REC." plus ssaGenerator's name for GROUP.
	 * Because of findOrCreate, siblings share one parent vertex. Recursion stops at a model with
	 * no parent or at a parent name with zero or several models.
	 */
	private void walkAndCaptureHierarchy(final DataDivisionModelList ddml, final DataDivisionModel ddm, final Vertex v) {
		String parentBase = ddm.getParent();

		if(parentBase != null) {
			String parentName = ssaGenerator.getName(parentBase);

			// Create
			String prefix = StringUtils.substringBeforeLast(v.getBaseName(),".");
			Vertex vParent = v.getOwnerGraph().findOrCreateVertex(OntClass.VARIABLE, prefix + "." + parentName);
			vParent.addEdge(OntProperty.CONTAINS, v);

			List<DataDivisionModel> parentList = ddml.getModelList(parentBase);
			if(parentList != null && parentList.size() == 1) {
				DataDivisionModel ddmParent = parentList.get(0);
				walkAndCaptureHierarchy(ddml, ddmParent, vParent);
			} else {
				CoreLogger.showError("Ambigous Definition", parentName); 
			}
		}
	}

	public boolean isRunOnce() {
		return false;
	}

	public boolean isAlwaysExecute() {
		return false;
	}
}
