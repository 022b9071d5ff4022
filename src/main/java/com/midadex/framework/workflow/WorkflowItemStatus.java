package com.midadex.framework.workflow;

/**
 * Outcome of one workflow item, shown as a flag in the step log line.
 */
public enum WorkflowItemStatus {
	/**
	 * There is no success constant; every value is a kind of failure.
	 */
	EXCEPTION, FILE_NOT_FOUND, SAXEXCEPTION
}
