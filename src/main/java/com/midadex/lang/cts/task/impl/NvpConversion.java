package com.midadex.lang.cts.task.impl;

import com.midadex.framework.schema.NameValuePair;
import com.midadex.lang.cts.task.impl.details.ThreeElementGroup;

/**
 * Conversion Strategy Interface for handling the flexibility to build the keys
 * and values
 * 
 *
 */
public interface NvpConversion {
	 /**
	  * Builds the key and value pair for one row; null means the row gives no pair.
	  */
	 NameValuePair<String, String> convertToNvp(ThreeElementGroup teg);
}// interface
