/*
 * Links listed packages to send interfaces in a loaded graph and emits the result as GraphML. The
 * source file is read as one package name per line. The graph comes from the "source-rdf" stream.
 * For each module whose base name is in that list, an IMPLEMENTS edge is added to an interface
 * vertex named after the module. The whole graph is then written forward as GraphML using base
 * names.
 */
package com.midadex.lang.tpf.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.util.HashSet;
import java.util.Set;

public class MarkInterfacesImpl implements IStandaloneTask, CoreConstants {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		FileWalker fw = new FileWalker(support.getSource().getStream());
		Set<String> packageSet = new HashSet<>();
		while (fw.hasNext() == true) {
			// Names are trimmed and upper-cased, but module base names are compared unchanged, so
			// only modules whose base names are upper case can match; an empty line adds "" to the
			// set.
			String packageName = fw.next().trim().toUpperCase();
			packageSet.add(packageName);
		}

		Graph graph = support.getSource().loadAsGraph("interface", support.getSupplementalFileInputStream("source-rdf"));

		for (Vertex v : graph.getVertexList(OntClass.MODULE)) {
			if (packageSet.contains(v.getBaseName()) == true) {
				// The interface name is the module's base name plus "-send": module "ABC"
				// implements interface "ABC-send".
				Vertex vInterface = graph.findOrCreateVertex(OntClass.INTERFACE, v.getBaseName() + "-send");
				v.addEdge(OntProperty.IMPLEMENTS, vInterface);
			}
		}

		GraphFilter filter = new GraphFilterDefault();
		filter.setViewMode(ViewMode.BASE_NAME);
		// GraphML is written on every call, not only for the last file.
		GraphmlUtils.buildGraphmlForwardFromGraph(graph, support.getPrintWriter(), filter);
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
