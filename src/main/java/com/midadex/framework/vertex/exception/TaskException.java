package com.midadex.framework.vertex.exception;

/**
 * A task that cannot go on with its current input.
 */
public class TaskException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public TaskException(String message) {
		super(message);
	}

	/**
	 * With only a cause, the detail message becomes the cause's toString.
	 */
	public TaskException(Throwable cause) {
		super(cause);
	}
}
