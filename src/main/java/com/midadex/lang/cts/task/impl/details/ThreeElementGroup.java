package com.midadex.lang.cts.task.impl.details;

import com.google.gson.annotations.Expose;

/**
 * Three values read together from one record or row, kept in the order they were found.
 */
public class ThreeElementGroup {
	@Expose
	private final String elem1;
	@Expose
	private final String elem2;
	@Expose
	private final String elem3;

	/**
	 * Values are stored as given, with no trimming or null check, and the getters return them
	 * unchanged.
	 */
	public ThreeElementGroup(String elem1, String elem2, String elem3) {
		this.elem1 = elem1;
		this.elem2 = elem2;
		this.elem3 = elem3;
	}

	public String getElem1() {
		return elem1;
	}

	public String getElem2() {
		return elem2;
	}

	public String getElem3() {
		return elem3;
	}
}
