/*
 * A page keeps its number, a background colour and its top-level shapes in the order they are
 * added.
 */
package com.midadex.framework.mining;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;

/**
 * A page (a slide or a sheet) and its shapes.
 */
public class StructuredPage {
	@Expose
	private Integer pageNumber;
	/**
	 * The background starts as white and no method here changes it.
	 */
	@Expose
	private String backgroundColor = "#FFFFFF";
	@Expose
	private final List<StructuredContainer> containers = new ArrayList<StructuredContainer>();

	public Integer getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(Integer pageNumber) {
		this.pageNumber = pageNumber;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * Creates an empty shape, appends it to this page and returns it for filling; pageNumber stays
	 * null until it is set.
	 */
	public StructuredContainer addStructuredComtainer() {
		StructuredContainer container = new StructuredContainer();
		containers.add(container);
		return container;
	}

	public List<StructuredContainer> getContainers() {
		return containers;
	}
}
