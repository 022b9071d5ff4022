/*
 * Three data usage kinds, LEVEL88, UNKNOWN and LITERAL, without behaviour.
 */
package com.midadex.framework.enumeration;

public enum DataUsageType {
	LEVEL88,
	UNKNOWN,
	LITERAL;
}
