/*
 * Tokenizes one C/C++ source per call by constructing a CppSemanticProcessor over the source
 * stream and the task's writer; the object is not kept, so any output comes from its construction.
 */
package com.midadex.lang.cpp.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.lang.cpp.CppConstants;
import com.midadex.lang.cpp.token.CppSemanticProcessor;

/**
 * Writes the tokens of each preprocessed C/C++ source, their ids prefixed by the upper-cased file
 * name.
 */
public class CppTokenizeImpl implements IStandaloneTask, CppConstants {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		// For a file "main.c" the prefix is "MAIN.C." followed by the upper-cased language
		// constant.
		String prefix = support.getFileName().toUpperCase() + "." + _CPP_LANGUAGE_.toUpperCase();
		new CppSemanticProcessor(support.getSource().getStream(), support.getPrintWriter(), prefix);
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
