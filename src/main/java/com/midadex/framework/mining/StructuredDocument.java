/*
 * Groups the pages read from one file in reading order, with the master layout pages and the page
 * size.
 */
package com.midadex.framework.mining;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;

/**
 * A document read page by page, with the pages of its master layout and its page size.
 */
public class StructuredDocument {
	@Expose
	private final String fileName;
	@Expose
	private double width;
	@Expose
	private double height;
	@Expose
	private final List<StructuredPage> pages = new ArrayList<StructuredPage>();
	@Expose
	private final List<StructuredPage> pagesMaster = new ArrayList<StructuredPage>();

	/**
	 * Only the file name is set here; width and height stay 0.0, since nothing in this class
	 * assigns them.
	 */
	public StructuredDocument(String fileName) {
		this.fileName = fileName;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}

	/**
	 * Each call appends a new empty page and returns it for the caller to fill, so pages keep the
	 * order of the calls.
	 */
	public StructuredPage addPage() {
		StructuredPage page = new StructuredPage();
		pages.add(page);
		return page;
	}

	public List<StructuredPage> getPages() {
		return pages;
	}

	public List<StructuredPage> getPagesMaster() {
		return pagesMaster;
	}
}
