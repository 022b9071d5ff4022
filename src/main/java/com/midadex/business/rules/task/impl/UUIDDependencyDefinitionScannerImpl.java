package com.midadex.business.rules.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Records in the shared graph named by "vertex-field" which file (a module, by its relative path)
 * defines which UUID (the uuid element or attribute of a Rule Designer file); the graph is written
 * as RDF to target-path after the last file.
 */
public class UUIDDependencyDefinitionScannerImpl implements IStandaloneTask {

	/**
	 * Matches either an element such as <uuid> abc </uuid>, with the blanks around the value
	 * dropped, or an attribute such as uuid="abc".
	 */
	private static final Pattern UUID = Pattern.compile("<uuid>\\s*([^<\\s]+)\\s*</uuid>|\\buuid=\"([^\"]+)\"");

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		// The graph is shared by all files of the run, so the definitions of every file add up
		// until the last file.
		Graph graph = support.getSingletonGraph(getFieldParameter());
		Vertex module = graph.findOrCreateVertex(OntClass.MODULE, support.getSource().getRelativePath());
		for (String name : getDefinitions(support)) {
			module.addEdge(OntProperty.DEFINES, graph.findOrCreateVertex(OntClass.RESOURCE, name));
		}
		// Written once, after the last file, so the output holds the definitions of all files.
		if (support.isLastFile()) {
			PrintWriter out = support.getSupplementalPrintWriter("target-path");
			graph.toRDF(out);
			support.flushAndClose(out);
		}
		return new TaskStatus();
	}

	protected String getFieldParameter() {
		return "vertex-field";
	}

	/** the first UUID of the file is the one it defines */
	protected List<String> getDefinitions(ITaskSupport support) throws Exception {
		List<String> names = new ArrayList<>();
		Matcher m = UUID.matcher(support.getSource().asString());
		// Only the first match counts. A file without a uuid adds no name, though its module
		// vertex is still created.
		if (m.find()) {
			// Only one branch of the alternation matches, and the group of the other one is null.
			names.add(m.group(1) != null ? m.group(1) : m.group(2));
		}
		return names;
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
