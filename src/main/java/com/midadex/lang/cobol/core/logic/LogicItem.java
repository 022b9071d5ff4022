package com.midadex.lang.cobol.core.logic;

/**
 * A condition id with its text and the state ("true", "false" or "-") assigned to it.
 */
public class LogicItem {
	private final String id;
	private final String condition;
	/**
	 * Every item starts as "-", the unassigned state, until setState assigns one.
	 */
	private String state = "-";

	public LogicItem(String id, String condition) {
		this.id = id;
		this.condition = condition;
	}

	public String getId() {
		return id;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
