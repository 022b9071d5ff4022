package com.midadex.business.rules.task.impl;

import com.midadex.framework.gson.GsonHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.factory.GraphContainer;

import java.io.PrintWriter;

/**
 * Writes to target-path the metadata of the scanned Rule Designer workspace, from the shared graphs
 * that the dependency scans of the run filled: per graph, each file (by its path within the
 * workspace) with the names it defines and the names it references.
 */
public class GenerateOdmMetadataImpl implements IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		JsonObject metadata = new JsonObject();
		// Every graph the container holds is read, and a graph with no MODULE vertex is left out.
		for (String id : GraphContainer.getInstance().getGraphIds()) {
			Graph graph = GraphContainer.getInstance().getGraph(id);
			JsonArray files = new JsonArray();
			for (Vertex module : graph.getSortedSet(OntClass.MODULE)) {
				JsonObject file = new JsonObject();
				file.addProperty("path", module.getBaseName());
				file.add("defines", names(module, OntProperty.DEFINES));
				file.add("references", names(module, OntProperty.REFERENCES));
				files.add(file);
			}
			if (files.size() > 0) {
				metadata.add(id, files);
			}
		}
		// Writes one object keyed by graph id, each value an array of path, defines and
		// references. GenerateOdmProjectImpl.filesOf reads this shape.
		PrintWriter out = support.getSupplementalPrintWriter("target-path");
		out.print(GsonHelper.toJsonFormatted(metadata));
		support.flushAndClose(out);
		return new TaskStatus();
	}

	private JsonArray names(Vertex module, OntProperty type) {
		JsonArray names = new JsonArray();
		for (Edge edge : module.getEdges(type)) {
			names.add(edge.getTargetBaseName());
		}
		return names;
	}

	@Override
	public boolean isRunOnce() {
		return true;
	}

	@Override
	public boolean isAlwaysExecute() {
		return true;
	}
}
