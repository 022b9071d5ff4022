/*
 * Holds the metrics of one source file as plain fields with unchecked getters and setters;
 * MetricsReport.addRow hands out rows empty, so each field stays null, 0 or false until a task
 * sets it, and readers must allow for unset values.
 */
package com.midadex.framework.metrics;

/**
 * The metrics of one source file, a line of the MetricsReport.
 */
public class MetricsRow {

	private String name;
	private String recname;
	private String fcname;
	private String create;
	private String record;
	private String reclayout;
	/**
	 * The counts are plain ints with no range check; a negative or unset value passes through as
	 * given.
	 */
	private int linesOfCode;
	private int instructions;
	private int assignments;
	private int conditions;
	/**
	 * Stored as given; nothing here derives it from the other counts.
	 */
	private int cyclomaticComplexity;
	private int normalizedComplexity;
	/**
	 * The accessors are isUI and setUI, so Java Beans introspection names this property UI rather
	 * than ui.
	 */
	private boolean ui;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRecname() {
		return recname;
	}

	public void setRecname(String recname) {
		this.recname = recname;
	}

	public String getFcname() {
		return fcname;
	}

	public void setFcname(String fcname) {
		this.fcname = fcname;
	}

	public String getCreate() {
		return create;
	}

	public void setCreate(String create) {
		this.create = create;
	}

	public String getRecord() {
		return record;
	}

	public void setRecord(String record) {
		this.record = record;
	}

	public String getReclayout() {
		return reclayout;
	}

	public void setReclayout(String reclayout) {
		this.reclayout = reclayout;
	}

	public int getLinesOfCode() {
		return linesOfCode;
	}

	public void setLinesOfCode(int linesOfCode) {
		this.linesOfCode = linesOfCode;
	}

	public int getInstructions() {
		return instructions;
	}

	public void setInstructions(int instructions) {
		this.instructions = instructions;
	}

	public int getAssignments() {
		return assignments;
	}

	public void setAssignments(int assignments) {
		this.assignments = assignments;
	}

	public int getConditions() {
		return conditions;
	}

	public void setConditions(int conditions) {
		this.conditions = conditions;
	}

	public int getCyclomaticComplexity() {
		return cyclomaticComplexity;
	}

	public void setCyclomaticComplexity(int cyclomaticComplexity) {
		this.cyclomaticComplexity = cyclomaticComplexity;
	}

	public int getNormalizedComplexity() {
		return normalizedComplexity;
	}

	public void setNormalizedComplexity(int normalizedComplexity) {
		this.normalizedComplexity = normalizedComplexity;
	}

	public boolean isUI() {
		return ui;
	}

	public void setUI(boolean ui) {
		this.ui = ui;
	}
}
