/*
 * Collects what is read about one item. Values are keyed by column title and kept in insertion
 * order, and one set of texts per heading drops repeats while keeping first-seen order.
 * StructuredList.setCellValue writes into values, StructuredCommon reads getFirstValue to find
 * duplicate rows, and the subclasses StructuredPhase and StructuredActivity fill the protected
 * phase and activity fields.
 */
package com.midadex.framework.mining;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.annotations.Expose;

/**
 * An item of a process description (a phase, an activity, a role, a tool or an artefact): the
 * texts found for it under each heading, its dependencies (artefacts with their input or output
 * specification) and the page it was read from.
 */
public class StructuredWorkProduct {
	/**
	 * Set only through StructuredActivity.setStructuredEnumeration and StructuredPhase.setPhase;
	 * for plain work products both stay null, which is what the isActivityPopulated and
	 * isPhasePopulated checks test.
	 */
	@Expose
	protected StructuredEnumeration activity;
	@Expose
	protected StructuredEnumeration phase;
	/**
	 * A LinkedHashMap keeps the columns in the order they were first written, and getFirstValue
	 * depends on that order.
	 */
	@Expose
	private final Map<String, String> values = new LinkedHashMap<String, String>();
	@Expose
	private final List<StructuredEnumeration> dependencyList = new ArrayList<StructuredEnumeration>();
	/**
	 * Each heading set is a LinkedHashSet: adding the same text twice keeps one copy at its first
	 * position.
	 */
	@Expose
	private final Set<String> roles = new LinkedHashSet<String>();
	@Expose
	private final Set<String> organisations = new LinkedHashSet<String>();
	@Expose
	private final Set<String> tools = new LinkedHashSet<String>();
	@Expose
	private final Set<String> descriptions = new LinkedHashSet<String>();
	@Expose
	private final Set<String> purposes = new LinkedHashSet<String>();
	@Expose
	private final Set<String> inputs = new LinkedHashSet<String>();
	@Expose
	private final Set<String> outputs = new LinkedHashSet<String>();
	@Expose
	private final Set<String> sources = new LinkedHashSet<String>();
	@Expose
	private final Set<String> ids = new LinkedHashSet<String>();
	@Expose
	private final Set<String> workProducts = new LinkedHashSet<String>();
	@Expose
	private final Set<String> supliedCreatedBy = new LinkedHashSet<String>();
	@Expose
	private final Set<String> considerations = new LinkedHashSet<String>();
	@Expose
	private String htmlTargetPath;
	@Expose
	private Integer pageNumber;

	public StructuredEnumeration getActivity() {
		return activity;
	}

	public StructuredEnumeration getPhase() {
		return phase;
	}

	/** Sets the value of a column of the row this item was read from. */
	public void setValue(String column, String value) {
		// A second value for the same column is appended after a newline instead of replacing the
		// first: setting "Name" to "A" and then "B" leaves "A\nB", and the column keeps its first
		// position in the map.
		String current = values.get(column);
		values.put(column, current == null ? value : current + "\n" + value);
	}

	/** The value of the first column read, or null. */
	public String getFirstValue() {
		// Takes the first entry in insertion order, which is the column written first and not
		// necessarily column 0; with no values the result is null, and showDuplicates skips that.
		return values.isEmpty() ? null : values.values().iterator().next();
	}

	public void addDependency(StructuredEnumeration dependency) {
		dependencyList.add(dependency);
	}

	public List<StructuredEnumeration> getDependencyList() {
		return dependencyList;
	}

	public void addRole(String text) {
		roles.add(text);
	}

	public Set<String> getRoles() {
		return roles;
	}

	public void addOrganisation(String text) {
		organisations.add(text);
	}

	public void addTool(String text) {
		tools.add(text);
	}

	public Set<String> getTools() {
		return tools;
	}

	public void addDescription(String text) {
		descriptions.add(text);
	}

	public void addPurpose(String text) {
		purposes.add(text);
	}

	public void addInput(String text) {
		inputs.add(text);
	}

	/**
	 * The input and output sets are returned live, so a caller's changes go straight into this
	 * item.
	 */
	public Set<String> getInputs() {
		return inputs;
	}

	public void addOutput(String text) {
		outputs.add(text);
	}

	public Set<String> getOutputs() {
		return outputs;
	}

	public void addSource(String text) {
		sources.add(text);
	}

	public void addID(String text) {
		ids.add(text);
	}

	public void addWorkProduct(String text) {
		workProducts.add(text);
	}

	public void addSupliedCreatedBy(String text) {
		supliedCreatedBy.add(text);
	}

	public void addConsiderations(String text) {
		considerations.add(text);
	}

	public String getHtmlTargetPath() {
		return htmlTargetPath;
	}

	public void setHtmlTargetPath(String htmlTargetPath) {
		this.htmlTargetPath = htmlTargetPath;
	}

	/**
	 * The page number and the HTML path are only stored here for output; no method here reads
	 * pageNumber.
	 */
	public void setPageNumber(Integer pageNumber) {
		this.pageNumber = pageNumber;
	}
}
