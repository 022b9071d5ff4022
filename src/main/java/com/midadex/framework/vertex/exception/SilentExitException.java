package com.midadex.framework.vertex.exception;

/**
 * Ends a standalone run without any further output.
 */
public class SilentExitException extends RuntimeException {

	/**
	 * It is unchecked and has no message, so it can leave any call without a throws clause.
	 */
	private static final long serialVersionUID = 1L;
}
