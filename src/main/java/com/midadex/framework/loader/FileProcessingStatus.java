package com.midadex.framework.loader;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.enumeration.ProcessingStatus;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.factory.GraphContainer;

/**
 * Answers whether a file, such as a copybook, was already given a processing state: tasks record
 * it as the state property of its vertex in one of the open graphs ("missing" for MISSING).
 */
public class FileProcessingStatus {
	private static final FileProcessingStatus _this = new FileProcessingStatus();

	private FileProcessingStatus() {
	}

	public static FileProcessingStatus getInstance() {
		return _this;
	}

	/**
	 * True at the first open graph that holds the vertex in the state; an id that gives no graph
	 * is skipped, and with no graphs at all the answer is false.
	 */
	public boolean testProperty(OntClass ontClass, String name, ProcessingStatus status) {
		GraphContainer container = GraphContainer.getInstance();
		for (String id : container.getGraphIds()) {
			Graph graph = container.getGraph(id);
			Vertex vertex = (graph != null) ? graph.findVertex(ontClass, name) : null;
			// Case is ignored, so a stored "missing" matches MISSING; a vertex without a state
			// never matches.
			if (vertex != null && status.name().equalsIgnoreCase(vertex.getProperty(VertexProperty.STATE))) {
				return true;
			}
		}
		return false;
	}
}
