package com.midadex.common.legacy.tools.geani;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.io.PrintWriter;

/**
 * As ConvertRuleToSummary, for the complete business rule text of a program: writes its summary
 * (target-path) only.
 */
public class ConvertRuleToSummaryComplete implements IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		PrintWriter out = support.getPrintWriter();
		// Same prompt and service as ConvertRuleToSummary. No combined file is written and nothing
		// is kept between files.
		out.print(ConvertRuleToSummary.summarize(support));
		support.flushAndClose(out);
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
