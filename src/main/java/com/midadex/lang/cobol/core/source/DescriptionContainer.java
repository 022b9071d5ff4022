/*
 * Collects two sorted sets of strings, source links and plain links, marked with @Expose, which
 * Gson reads when a Gson instance is set to include only exposed fields. The constructor's
 * description argument is not stored. compareTo returns -1 for every argument.
 */
package com.midadex.lang.cobol.core.source;

import com.google.gson.annotations.Expose;

import java.util.SortedSet;
import java.util.TreeSet;

/**
 * DescriptionContainer.
 * 
 * @midadex::package_usage_start
 * @midadex::package_usage_end
 */
public class DescriptionContainer implements
		Comparable<DescriptionContainer> {

	/**
	 * A TreeSet keeps the strings in natural order and drops duplicates; adding null throws
	 * NullPointerException.
	 */
	@Expose
	private final SortedSet<String> sources = new TreeSet<String>();

	@Expose
	private final SortedSet<String> links = new TreeSet<String>();

	public DescriptionContainer(final String description) {
	}

	@Override
	public int compareTo(final DescriptionContainer o) {
		return -1;
	}// compareTo

	/**
	 * addLink
	 * 
	 * @param link
	 */
	public void addLink(final String link) {
		links.add(link);
	}// addLink

	public void addSourceLink(final String link) {
		sources.add(link);
	}

	/**
	 * The live set is returned, so changes made by a caller change this container.
	 */
	public SortedSet<String> getLinks() {
		return links;
	}// getLinks

	public SortedSet<String> getSources() {
		return sources;
	}

}// DescriptionContainer
