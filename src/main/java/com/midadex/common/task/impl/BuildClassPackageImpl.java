package com.midadex.common.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileUtilities;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import org.apache.commons.lang3.StringUtils;

/**
 * Builds the package structure of the sources (Java, EGL) in the shared graph named by
 * "vertex-field": the package of each file's "package" declaration contains its module (file name
 * without extension), each dotted prefix contains the package below it. A file without a
 * declaration goes to the package "default". After the last file the graph is written as RDF
 * (target-path).
 */
public class BuildClassPackageImpl implements IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		// The graph is fetched by name for every file, so each file adds to the same graph;
		// find-or-create keeps shared packages single.
		Graph graph = support.getSingletonGraph("vertex-field");
		String packageName = "default";
		FileWalker fw = new FileWalker(support.getSource().getStream());
		while (fw.hasNext()) {
			String line = fw.next().trim();
			// Only the first line starting with "package " counts, and the scan stops there. For
			// example, "package a.b.c;" gives "a.b.c".
			if (line.startsWith("package ")) {
				packageName = StringUtils.substringBefore(line.substring("package ".length()), ";").trim();
				break;
			}
		}
		fw.close();
		Vertex vPackage = graph.findOrCreateVertex(OntClass.PACKAGE, packageName);
		String module = FileUtilities.removeExtension(support.getSource().getFileName());
		// A module is named by package and file name, e.g. "a.b.Foo", so same-named files in
		// different packages stay apart.
		vPackage.addEdge(OntProperty.CONTAINS, graph.findOrCreateVertex(OntClass.MODULE, packageName + "." + module));
		String parentName = packageName;
		// Links each dotted prefix to the package below it: "a.b.c" gives a.b contains a.b.c, then
		// a contains a.b. "default" has no parent.
		while (parentName.contains(".")) {
			parentName = StringUtils.substringBeforeLast(parentName, ".");
			Vertex vParent = graph.findOrCreateVertex(OntClass.PACKAGE, parentName);
			vParent.addEdge(OntProperty.CONTAINS, vPackage);
			vPackage = vParent;
		}
		// Written once, after every file has added to the graph.
		if (support.isLastFile()) {
			graph.toRDF(support.getPrintWriter());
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
