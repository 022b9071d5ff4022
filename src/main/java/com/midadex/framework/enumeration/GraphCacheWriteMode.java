/*
 * A single constant, EXCLUSIVE_LAZY_WRITE_GRAPH_MODE; no methods are declared.
 */
package com.midadex.framework.enumeration;

public enum GraphCacheWriteMode {
	EXCLUSIVE_LAZY_WRITE_GRAPH_MODE;
}
