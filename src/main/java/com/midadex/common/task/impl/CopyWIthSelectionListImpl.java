package com.midadex.common.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.container.NameValueListPairData;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

/**
 * Copies the source files that the selection list (source-json, names to values) names, by file
 * name with or without its extension, to the file target-path names for each; the others are
 * left out.
 */
public class CopyWIthSelectionListImpl implements IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		NameValueListPairData selection = support.getOrCreateSupplementalJsonSource("source-json", NameValueListPairData.class);
		String name = support.getFileName();
		// Matches the file name as given or with "." and its extension appended. A null selection
		// copies nothing, and an unselected file gets no target.
		if (selection != null && (selection.containsKey(name) || selection.containsKey(name + "." + support.getFileExtension()))) {
			support.getTarget().setStream(support.getSource().getStream());
		}
		return new TaskStatus();
	}

	@Override
	public boolean isRunOnce() {
		return false;
	}

	@Override
	public boolean isAlwaysExecute() {
		return false;
	}
}
