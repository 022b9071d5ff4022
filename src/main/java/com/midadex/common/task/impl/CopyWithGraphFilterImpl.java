package com.midadex.common.task.impl;

import java.io.PrintWriter;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileUtilities;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

/**
 * Copies a source file to the target tree only when the graph read from "source-rdf" (the import
 * graph) holds a vertex of its name, so that only the members in use are processed further.
 */
public class CopyWithGraphFilterImpl implements IStandaloneTask, CoreConstants {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		// Without the import graph, no file is copied.
		if (!support.supplimentantalFileExists("source-rdf")) {
			return new TaskStatus();
		}
		// The import graph is loaded again for each file.
		Graph graph = support.getSource().loadAsGraph("imports", support.getSupplementalFileInputStream("source-rdf"));
		String fileName = support.getFileName();
		String baseName = FileUtilities.removeExtension(fileName);
		for (Vertex v : graph.getVertices()) {
			// Compares names ignoring case, with and without the extension. The first match copies
			// the file and ends the loop, so it is written at most once.
			if (v.getBaseName().equalsIgnoreCase(fileName) || v.getBaseName().equalsIgnoreCase(baseName)) {
				PrintWriter out = support.getPrintWriter();
				FileWalker fw = new FileWalker(support.getSource().getStream());
				while (fw.hasNext()) {
					out.print(fw.next());
					out.print("\n");
				}
				support.flushAndClose(out);
				break;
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
