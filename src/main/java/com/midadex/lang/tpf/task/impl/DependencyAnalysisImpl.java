/*
 * Loads a cluster graph and counts, for each ordered pair of clusters, how many CALLS edges lead
 * from a process contained in one to a process contained in the other. The counts are rendered as
 * an HTML cross-reference table whose rows and columns follow the order in which the graph returns
 * its clusters.
 */
package com.midadex.lang.tpf.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlRow;
import com.midadex.framework.html.HtmlTable;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.VertexSet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Class will create a cross reference table of calls between clusters. 
 */
public class DependencyAnalysisImpl implements CoreConstants, IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		//
		//	Step 1: Load graph captured from a prior task.
		//
		Graph graphCommunity = support.getSource().loadAsGraph("calls", support.getSupplementalFileInputStream("source-path"));
		List<String> communityList = new ArrayList<>();
		// This iteration order fixes each cluster's row and column index in the matrix.
		VertexSet vertexList = graphCommunity.getVertexList(OntClass.CLUSTER);
		for (Vertex vCommunity : vertexList) {
			String community = vCommunity.getBaseName();
			communityList.add(community);
		}
		int listSize = communityList.size();
		//
		//	Step 2: analyse process relationships in order to build cross reference table.
		//
		Integer[][] matrix = new Integer[listSize][listSize];
		for (int row = 0 ; row < listSize; row++ ){
			for (int col = 0; col < listSize; col++) {
				matrix[row][col] = 0;
			}
		}

		for (Vertex vCluster : vertexList) {
			for (Edge e : vCluster.getEdgeList(new OntProperty[] {OntProperty.CONTAINS})) {
				Vertex vTarget = e.getTargetVertex();
				for (Edge eCall : vTarget.getEdgeList(new OntProperty[] {OntProperty.CALLS})) {
					Vertex vCall = eCall.getTargetVertex();
					// The first CONTAINED_BY target is taken as the callee's cluster; any others
					// are ignored.
					Vertex vClusterLocal = vCall.getFirstVertex(OntProperty.CONTAINED_BY);
					// Calls within the same cluster, and calls to processes with no cluster, are
					// not counted.
					if (vClusterLocal != null && !vCluster.equals(vClusterLocal)) {
					// Indexes are looked up by base name, so clusters sharing a base name all map
					// to the first matching index.
					int sourceIndex = communityList.indexOf(vCluster.getBaseName());
					int targetIndex = communityList.indexOf(vClusterLocal.getBaseName());
					// For example, if cluster A contains p1 and p1 calls p2, which is contained by
					// B, then matrix[A][B] gains one for each such CALLS edge.
					matrix[sourceIndex][targetIndex] += 1;
					} 
				}
			}
		}
		//
		//	Step 3: Build cross reference html.
		//
		buildCrossReferenceHtml(support, communityList, matrix);
		return new TaskStatus();
	}

	/**
	 * Writes one header row of "-" followed by the names, then one row per name. The row counter
	 * advances in the same order as cases, so cases must be in the same order used to build the
	 * matrix.
	 */
	public void buildCrossReferenceHtml(ITaskSupport support, List<String> cases, Integer[][] matrix) throws IOException {
		PrintWriter outCrossReferenceHtml = support.getPrintWriter();
		HtmlRoot html = HtmlHelper.getRoot("Complexity Analysis", outCrossReferenceHtml);
		List<String> names = new ArrayList<>();
		names.add("-");
		for (String caseName : cases) names.add(caseName);
		int row = 0;
		HtmlTable htmlTable = html.addTable(names);
		for (String caseName : cases) {
			HtmlRow htmlRow = htmlTable.addRow();
			htmlRow.addCell().addContent(caseName);
			for (int col = 0; col < cases.size(); col++) {
				Integer value = matrix[row][col];
				// Zero counts are shown as "-" so that non-zero dependencies stand out.
				if (value == 0) {
					htmlRow.addCell().addContent("-");
				} else {
					htmlRow.addCell().addContent(value);
				}
			}
			row++;
		}
		html.print();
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
