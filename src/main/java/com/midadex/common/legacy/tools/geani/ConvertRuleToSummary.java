package com.midadex.common.legacy.tools.geani;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.lang.natural.task.impl.PseudoLogicGenAppAI;

import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * Asks the prompt service (parameter-prompt-url-value) to summarize each business rule text
 * (source-path), the prompt (parameter-prompt-value) on the line before the text. Writes each summary
 * (target-path) and, after the last file, all of them under their file names (target-text-1).
 */
public class ConvertRuleToSummary implements IStandaloneTask {

	/**
	 * Kept on the instance across files. Keyed and sorted by file name, so a repeated name keeps
	 * its last summary.
	 */
	private final Map<String, String> summaries = new TreeMap<String, String>();

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		String summary = summarize(support);
		PrintWriter out = support.getPrintWriter();
		out.print(summary);
		support.flushAndClose(out);
		summaries.put(support.getFileName(), summary);
		// The combined file is written only once, after the last file, and only when target-text-1
		// is set.
		if (support.isLastFile() && !support.getParameterValue("target-text-1").isEmpty()) {
			PrintWriter outFull = support.getSupplementalPrintWriter("target-text-1");
			for (Map.Entry<String, String> entry : summaries.entrySet()) {
				// Each entry is the file name line, then the summary, then a blank line.
				outFull.println(entry.getKey());
				outFull.println(entry.getValue());
				outFull.println();
			}
			support.flushAndClose(outFull);
		}
		return new TaskStatus();
	}

	/**
	 * Shared with ConvertRuleToSummaryComplete. The request is the prompt, a newline and the whole
	 * file read as UTF-8, for example "Summarize:\nIF A > B ...". An empty prompt leaves a leading
	 * newline.
	 */
	static String summarize(ITaskSupport support) throws Exception {
		String text = new String(support.getSource().getStream().readAllBytes(), StandardCharsets.UTF_8);
		return new PseudoLogicGenAppAI().pseudoLogic(support.getParameterValue("parameter-prompt-value") + "\n" + text, "",
				support.getParameterValue("parameter-prompt-url-value"), "", "");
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
