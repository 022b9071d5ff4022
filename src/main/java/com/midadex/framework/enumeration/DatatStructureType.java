/*
 * Three element kinds, unknown, container and leaf, declared without methods.
 */
package com.midadex.framework.enumeration;

public enum DatatStructureType {
	UNKNOWN_ELELMENT,
	CONTAINER_ELEMENT,
	LEAF_ELEMENT;
}
