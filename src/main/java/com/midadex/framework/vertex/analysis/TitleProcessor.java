package com.midadex.framework.vertex.analysis;

import java.util.List;
import java.util.Set;

/** Gives the column titles of a tree table from the kinds of node found at each level. */
public interface TitleProcessor<T>
{
	/**
	 * The list holds one set of kinds per tree level, the root's level first.
	 */
	String[] getTitles(List<Set<T>> typeList);
}
