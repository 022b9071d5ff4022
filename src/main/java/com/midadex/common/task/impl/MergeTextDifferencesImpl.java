/*
 * Reads the generated text as lines, loads the captured differences from JSON and applies them in
 * array order to one shared line list, then writes the list to the main output. Each difference
 * edits that list in place, so a later difference is searched for in the text as the earlier ones
 * left it, and only its first matching place is changed.
 */
package com.midadex.common.task.impl;

import com.google.gson.Gson;
import com.midadex.common.task.impl.CaptureTextDifferencesImpl.TextDifference;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.io.PrintWriter;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Applies the changes that CaptureTextDifferencesImpl captured (source-json) to a newly generated
 * text (source-path): each changed block found after its unchanged line is replaced by its
 * modified lines; a change whose place is no longer found is left out.
 */
public class MergeTextDifferencesImpl implements IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		List<String> lines = CaptureTextDifferencesImpl.lines(new String(support.getSource().getStream().readAllBytes(), StandardCharsets.UTF_8));
		TextDifference[] differences;
		try (Reader reader = support.getSupplementalFileReader("source-json")) {
			differences = new Gson().fromJson(reader, TextDifference[].class);
		}
		for (TextDifference difference : differences) {
			apply(lines, difference);
		}
		PrintWriter out = support.getPrintWriter();
		// Lines are joined by "\n" with no newline after the last one.
		out.print(String.join("\n", lines));
		support.flushAndClose(out);
		return new TaskStatus();
	}

	private void apply(List<String> lines, TextDifference difference) {
		List<String> original = CaptureTextDifferencesImpl.lines(difference.original);
		List<String> modified = CaptureTextDifferencesImpl.lines(difference.modified);
		// The bound keeps the compared block inside the list: with 5 lines and a 2-line original,
		// i runs from 0 to 3. If the original has more lines than the text, the loop never runs
		// and the difference is dropped.
		for (int i = 0; i <= lines.size() - original.size(); i++) {
			// An empty "after" means the block must open the text; otherwise the line just before
			// it must equal "after" exactly.
			boolean placed = difference.after.isEmpty() ? i == 0 : i > 0 && lines.get(i - 1).equals(difference.after);
			if (placed && lines.subList(i, i + original.size()).equals(original)) {
				// The subList is a view, so clearing it and adding the modified lines rewrites
				// "lines" directly, even when the sizes differ: replacing 2 lines with 3 makes the
				// list one line longer.
				List<String> block = lines.subList(i, i + original.size());
				block.clear();
				block.addAll(modified);
				return;
			}
		}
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
