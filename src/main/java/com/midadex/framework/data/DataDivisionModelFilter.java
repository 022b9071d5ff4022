package com.midadex.framework.data;

import java.util.Set;

/**
 * Selects the data items of a module's data division that a search returns.
 */
public interface DataDivisionModelFilter {

	/**
	 * The descriptors find checks; with an empty set every name is returned.
	 */
	Set<SearchDescriptor> getSearchType();

	String getModule();
}
