package com.midadex.common.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;

/**
 * Builds the package tree of the source files in the shared graph named by "vertex-field": the
 * folders of a file below the folder named by parameter-source-start (below the source folder
 * when it is empty or not in the path) are its package, each package contains its sub-packages and
 * its classes, a class being a file by its name without extension. After the last file the graph
 * goes to target-path as RDF.
 */
public class BuildClassPackageImpl implements IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		Graph graph = support.getSingletonGraph("vertex-field");
		String path = "/" + support.getSource().getRelativePath().replace('\\', '/');
		String start = support.getParameterValue("parameter-source-start");
		if (start != null && !start.isEmpty() && path.contains("/" + start + "/")) {
			path = path.substring(path.indexOf("/" + start + "/") + start.length() + 1);
		}
		String[] folders = path.substring(1, path.lastIndexOf('/') + 1).split("/");
		Vertex parent = null;
		String name = "";
		for (String folder : folders) {
			if (folder.isEmpty()) {
				continue;
			}
			name = name.isEmpty() ? folder : name + "." + folder;
			Vertex pkg = graph.findOrCreateVertex(OntClass.PACKAGE, name);
			if (parent != null) {
				parent.addEdge(OntProperty.CONTAINS, pkg);
			}
			parent = pkg;
		}
		Vertex cls = graph.findOrCreateVertex(OntClass.CLASS, name.isEmpty() ? support.getFileName() : name + "." + support.getFileName());
		if (parent != null) {
			parent.addEdge(OntProperty.CONTAINS, cls);
		}
		if (support.isLastFile()) {
			PrintWriter out = support.getSupplementalPrintWriter("target-path");
			graph.toRDF(out);
			support.flushAndClose(out);
		}
		return new TaskStatus();
	}

	@Override
	public boolean isRunOnce() {
		return false;
	}

	@Override
	public boolean isAlwaysExecute() {
		return true;
	}
}
