/*
 * Two access kinds, READ and WRITE, with no behaviour of their own.
 */
package com.midadex.framework.enumeration;

public enum AccessDefinition {
	READ,
	WRITE;
}
