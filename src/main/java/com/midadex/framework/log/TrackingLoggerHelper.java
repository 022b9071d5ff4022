/*
 * Looks up the graph held under the id "tracking" in the shared graph container, through one
 * shared helper instance.
 */
package com.midadex.framework.log;

import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.factory.GraphContainer;

/**
 * Gives the graph into which workflow progress is recorded.
 */
public class TrackingLoggerHelper {

	private static final String TRACKING_GRAPH = "tracking";
	private static final TrackingLoggerHelper instance = new TrackingLoggerHelper();

	public static TrackingLoggerHelper getInstance() {
		return instance;
	}

	public Graph getGraphLogging() {
		// Asked on each call, so it gives whatever graph the container holds under that id at that
		// moment.
		return GraphContainer.getInstance().getGraph(TRACKING_GRAPH);
	}
}
