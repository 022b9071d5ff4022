/*
 * Computes a cyclomatic complexity for each source file and stores it on that file's module vertex
 * in the main graph. The complexity is the number of "condition" elements in the file's AST plus
 * one. When the "source-json" line-count model has an entry for the upper-cased file name, that
 * count is stored as the baseline line count. After the last file the main graph, holding every
 * file's module vertex, is written as RDF.
 */
package com.midadex.lang.tpf.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.tpf.model.LineCountModel;

import java.io.PrintWriter;

public class MetericsPreperationImpl implements CoreConstants, IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {

		LineCountModel lcm = support.getOrCreateSupplementalJsonSource("source-json", LineCountModel.class);

		ASTDocument ast = new ASTDocument(support.getSource().getStream());
		ASTList initialList = ast.getElementList();

		Graph graphMetrices = support.getGraphMain();
		// Plus one gives a file without conditions a complexity of 1; a file with 4 "condition"
		// elements gets 5.
		int complexity = initialList.retain("condition").size() + 1;
		Vertex v = graphMetrices.findOrCreateVertex(OntClass.MODULE, support.getFileName().toUpperCase());
		v.setProperty(VertexProperty.CYCLOMATIC_COMPLEXITY, complexity);

		// The lookup uses the upper-cased file name, so files absent from the model get no
		// BASE_LINE_COUNT property.
		if (lcm.containsKey(support.getFileName().toUpperCase()) == true) {
			int count = lcm.getCount(support.getFileName().toUpperCase());
			v.setProperty(VertexProperty.BASE_LINE_COUNT, count);
		}

		// RDF is written once, after the last file has added its vertex.
		if (support.isLastFile() == true) {
			PrintWriter out = support.getPrintWriter();
			graphMetrices.toRDF(out);
		}

		return new TaskStatus();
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
