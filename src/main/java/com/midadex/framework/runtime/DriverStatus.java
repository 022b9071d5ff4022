package com.midadex.framework.runtime;

import com.midadex.framework.TaskStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * What a standalone program has run: the tasks, the files they processed and their last status.
 */
public class DriverStatus {

	private final List<String> tasks = new ArrayList<>();
	private int fileCount = 0;
	/**
	 * Starts as an empty status, so getStatus is non-null until setStatus(null) is called.
	 */
	private TaskStatus status = new TaskStatus();

	public void addTask(String taskName, int files) {
		tasks.add(taskName);
		// Counts add up over the tasks; a task added twice is listed twice and its files are
		// counted twice.
		fileCount += files;
	}

	public int getFileCount() {
		return fileCount;
	}

	public TaskStatus getStatus() {
		return status;
	}

	public void setStatus(TaskStatus status) {
		this.status = status;
	}
}
