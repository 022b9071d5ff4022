package com.midadex.framework.vertex.exception;

/**
 * An action that a graph refuses, such as a vertex with an invalid name.
 */
public class VertexInvalidActionException extends RuntimeException {

	/**
	 * It is unchecked, so callers need not declare it.
	 */
	private static final long serialVersionUID = 1L;
}
