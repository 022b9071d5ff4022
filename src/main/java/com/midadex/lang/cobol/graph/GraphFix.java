package com.midadex.lang.cobol.graph;

import com.google.gson.annotations.Expose;

/**
 * One manual correction of a call graph, read from JSON: add or delete a relation between two
 * modules.
 */
public class GraphFix {
	/**
	 * The fields have no setters, so their values come from the JSON read by Gson.
	 */
	@Expose
	private String action;
	@Expose
	private String relation;
	@Expose
	private String source;
	@Expose
	private String target;

	public String getAction() {
		return action;
	}

	public String getRelation() {
		return relation;
	}

	public String getSource() {
		return source;
	}

	public String getTarget() {
		return target;
	}
}
