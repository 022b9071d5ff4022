/*
 * Copies the current source to a named target file when a module of the same name appears in a
 * call graph read from the source-rdf supplemental input. It then flags that more processing is
 * needed.
 */
package com.midadex.lang.tpf.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;

public class RetrieveSourceImpl implements IStandaloneTask, CoreConstants {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		Graph graphCallsGlobal = support.getSource().loadAsGraph("calls",
				support.getSupplementalFileInputStream("source-rdf"));
		String fileName = support.getFileName();
		support.suppressReadLog();
		if (graphCallsGlobal != null) {
			for (Vertex v : graphCallsGlobal.getVertexList(OntClass.MODULE)) {
				String name = v.getBaseName();
				// The name match ignores case, and the output file is then named with the vertex's
				// own spelling.
				if (!name.equalsIgnoreCase(fileName)) {
					continue;
				}
				// A target that already exists is left alone, so no module is copied twice and no
				// further processing is requested for it.
				if (support.namedSupplimentantalFileExists("target-code-path", fileName)) {
					continue;
				}
				support.setFurtherProcessingRequired();
				PrintWriter out = support.getNamedSupplementalPrintWriter("target-code-path", name);
				FileWalker fw = new FileWalker(support.getSource().getStream());
				while (fw.hasNext()) {
					out.print(fw.next());
					out.print("\n");
				}
				// Only the first matching module is copied.
				break;
			}
		}
		return new TaskStatus();
	}

	public boolean isRunOnce() {
		return false;
	}

	public boolean isAlwaysExecute() {
		return false;
	}

}
