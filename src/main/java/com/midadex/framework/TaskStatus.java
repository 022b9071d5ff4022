package com.midadex.framework;

/**
 * What a task's execute returns: SUCCESS unless the task sets another result.
 */
public class TaskStatus {

	private TaskResultState result = TaskResultState.SUCCESS;

	public TaskResultState getResult() {
		return result;
	}

	/**
	 * No null check; a null result also makes hasValidOutput false.
	 */
	public void setResult(TaskResultState result) {
		this.result = result;
	}
}
