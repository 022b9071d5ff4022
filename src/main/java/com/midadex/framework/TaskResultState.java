package com.midadex.framework;

/**
 * The results a TaskStatus can carry.
 */
public enum TaskResultState {
	SUCCESS,
	IGNORE,
	FAILURE,
	EXCEPTION,
	TERMINATE,
	FATAL;

	/**
	 * Only a task that succeeded, or whose result is to be ignored, hands its output on to the
	 * next step.
	 */
	public static boolean hasValidOutput(TaskResultState state) {
		return state == SUCCESS || state == IGNORE;
	}
}
