package com.midadex.common.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileWalker;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the comments of each source, one line per source line, as CommentAccess reads them: the
 * text of the source line (source-path) from the first column where its preprocessed line
 * (source-text) differs, trimmed; "" where the preprocessor left the line as it was.
 */
public class ExtractCommentsImpl implements IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		List<String> preprocessed = new ArrayList<>();
		// Without a preprocessed file the list stays empty, so every line is compared with "" and
		// written whole, trimmed.
		try (InputStream in = support.getSupplementalFileInputStream("source-text")) {
			if (in != null) {
				FileWalker fw = new FileWalker(in);
				while (fw.hasNext()) {
					preprocessed.add(fw.next());
				}
			}
		}
		PrintWriter out = support.getPrintWriter();
		FileWalker fw = new FileWalker(support.getSource().getStream());
		for (int i = 0; fw.hasNext(); i++) {
			out.println(getComment(fw.next(), i < preprocessed.size() ? preprocessed.get(i) : ""));
		}
		support.flushAndClose(out);
		return new TaskStatus();
	}

	static String getComment(String line, String preprocessed) {
		int index = 0;
		// Stops at the first differing column. For example, "x = 1; // c" against "x = 1; " gives
		// "// c", and identical lines give "".
		while (index < line.length() && index < preprocessed.length() && line.charAt(index) == preprocessed.charAt(index)) {
			index++;
		}
		return line.substring(index).trim();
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
