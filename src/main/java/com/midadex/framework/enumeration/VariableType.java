/*
 * Three constants, SYMBOL, NUMBER and LITERAL, declared without methods.
 */
package com.midadex.framework.enumeration;

public enum VariableType {
	SYMBOL,
	NUMBER,
	LITERAL;
}
