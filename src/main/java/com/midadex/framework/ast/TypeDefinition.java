package com.midadex.framework.ast;

/**
 * How a name used in code was resolved.
 */
public enum TypeDefinition {
	/**
	 * UNKNOWN is for a name that none of the other kinds fits.
	 */
	INSTANTIATION, INSTANCE_CALL, LOCAL_CALL, STATIC_METHOD, STATIC_FIELD, RESOLVED_PATH, LITERAL, UNKNOWN
}
