/*
 * Reports classes in a shared "calls" graph that no processed source file matches. The first file
 * loads the graph from the supplemental "source-rdf" input into GraphSingleton, so later calls can
 * look it up by name. Each file marks its matching class vertex with SOURCEFILEEXISTS. The last
 * file prints the base names of unmarked classes in sorted order. Only the first-file call loads
 * the graph.
 */
package com.midadex.lang.java.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.singleton.GraphSingleton;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

public class VerifySourceCodeImpl implements IStandaloneTask,  CoreConstants {

    @SuppressWarnings("unused")
	public TaskStatus execute(ITaskSupport support) throws Exception {
    	GraphSingleton graphSingleton = GraphSingleton.getInstance();
    	if (support.isFirstFile()) {
			Graph graphModel = support.getSource().loadAsGraph("calls", support.getSupplementalFileInputStream("source-rdf")); 
			graphSingleton.addGraph("calls", graphModel);
    	}
    	Graph graph = graphSingleton.getGraph("calls");
    	// Turns the path after "/src/" into a dotted name, e.g. "app/src/com/a/B.java" gives
    	// "com/a/B.java", then "com.a.B.java".
    	String path = StringUtils.substringAfter(support.getShortFilePath(), "/src/").replace("/", ".");
    	Vertex vClass = graph.findVertex(OntClass.CLASS, path);
    	// A file with no matching class vertex changes nothing.
    	if (vClass != null) {
    		vClass.setProperty(VertexProperty.SOURCEFILEEXISTS, "true");
    	}
    	// This runs after the last file has set its own mark, so the scan covers the marks from
    	// every file.
    	if (support.isLastFile()) {
    		PrintWriter out = support.getPrintWriter();
    		// TreeSet sorts the names and merges duplicates, so two classes that share a base name
    		// print once.
    		SortedSet<String> set = new TreeSet<>();
    		for (Vertex v : graph.getVertexList(OntClass.CLASS)) {
    			if (!v.testProperty(VertexProperty.SOURCEFILEEXISTS, "true")) {
    				set.add(v.getBaseName());
    			}
     		}
    		for (String s : set) {
    			out.println(s);
    		}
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
