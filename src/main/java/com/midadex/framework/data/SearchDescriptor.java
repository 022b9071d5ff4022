package com.midadex.framework.data;

/**
 * How {@link DataDivisionModelList#find(DataDivisionModelFilter)} searches the data items.
 */
public enum SearchDescriptor {
	/**
	 * find checks only the first item of each name.
	 */
	RETURN_FIRST_OCCURAMCE,
	/**
	 * find skips level 88 items.
	 */
	IGNORE_LEVEL_88
}
