package com.midadex.framework.utilities.exception;

/**
 * Thrown by an operation that the class does not support.
 */
public class NotImplementedException extends UnsupportedOperationException {
	private static final long serialVersionUID = 1L;

	public NotImplementedException() {
		// Unchecked, as it extends UnsupportedOperationException, so callers need not declare it.
		super("Not implemented");
	}
}
