package com.midadex.framework.vertex.exception;

/**
 * A task failure that ends the whole run, not only the current step.
 */
public class FatalTaskException extends TaskException {

	private static final long serialVersionUID = 1L;

	/**
	 * A catch of TaskException also catches this one, so catch this one first to tell them apart.
	 */
	public FatalTaskException(String message) {
		super(message);
	}
}
