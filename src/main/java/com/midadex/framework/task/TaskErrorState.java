package com.midadex.framework.task;

/**
 * Collects whether a task found an error; valid until an error is reported.
 */
public class TaskErrorState {

	private boolean valid = true;

	public boolean isValid() {
		return valid;
	}

	public void setInvalid() {
		// Once a task is invalid it never becomes valid again.
		valid = false;
	}
}
