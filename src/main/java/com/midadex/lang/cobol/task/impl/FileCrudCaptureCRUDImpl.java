/*
 * Runs the FILE-CONTROL CRUD analysis as a standalone task. It resets the local logic graph, lets
 * processCrud fill it and build the spreadsheet, then writes the graph as forward GraphML with
 * base names to the main writer and as RDF to the "target-rdf" writer.
 */
package com.midadex.lang.cobol.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Graph;
import com.midadex.lang.jcl.NullFilter;

import java.io.IOException;
import java.io.PrintWriter;

public class FileCrudCaptureCRUDImpl extends FileCRUDBase implements IStandaloneTask, CoreConstants {

	// ----------------------------------------------------------------------
	// Implement IStandaloneTask
	// ----------------------------------------------------------------------

	@Override
	public TaskStatus execute(ITaskSupport support) throws IOException, ClassNotFoundException {

		Graph graph = support.getGraphLocalLogic();
		graph.reset();

		// A NullFilter is passed as the DSN filter.
		TaskStatus taskStatus = processCrud(support.getSource(), support, graph, new NullFilter());

		// Setup Output
		PrintWriter out = support.getPrintWriter();		
		// The graph is written to both writers even when processCrud reports FAILURE, since its
		// status is checked only by the caller.
		PrintWriter outRdf = support.getSupplementalPrintWriter("target-rdf");

		GraphFilter filter = new GraphFilterDefault();
		filter.setViewMode(ViewMode.BASE_NAME);

		GraphmlUtils.buildGraphmlForwardFromGraph(graph, out, filter);

		graph.toRDF(outRdf);

		// Both writers are flushed and closed before the status of processCrud is returned.
		support.flushAndClose(out);
		// Both writers are flushed and closed before the status is returned.
		support.flushAndClose(outRdf);

		return taskStatus;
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
