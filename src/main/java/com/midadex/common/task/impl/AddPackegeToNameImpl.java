package com.midadex.common.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies each source file unchanged to target-path under a name that carries its package: the
 * folders below the source folder joined by dots, so "app/util/helper.js" becomes
 * "app.util.helper.js".
 */
public class AddPackegeToNameImpl implements IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		// Only '/' is replaced by a dot, so a path that uses '\' keeps it in the name.
		String name = support.getShortFilePath().replace('/', '.');
		// Both streams close even when the copy fails; the output is closed first, then the input.
		try (InputStream in = support.getSource().getStream();
				OutputStream out = support.getNamedSupplementalFileOutputStream("target-path", name)) {
			in.transferTo(out);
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
