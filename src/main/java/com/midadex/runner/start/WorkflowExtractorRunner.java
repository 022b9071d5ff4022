/*
 * Command-line entry that runs WorkflowExtractorProcessor on the parsed arguments and times the
 * run. The finally block flushes all vertex fields and logs the elapsed time whether or not the
 * run failed.
 */
package com.midadex.runner.start;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.log.LogAppenderHelper;
import com.midadex.framework.utilities.TimingUtilities;
import com.midadex.framework.vertex.factory.GraphContainer;
import com.midadex.runner.parser.ArgumentParser;
import com.midadex.runner.processor.WorkflowExtractorProcessor;

public class WorkflowExtractorRunner implements CoreConstants {
	/**
	 * Calls the WorkflowExtractorProcessor.
	 * 
	 * @param args
	 *            the commands line arguments
	 * @throws Exception
	 *             if an unhandled exception is encountered
	 */
	public static void main(String[] args) throws Exception {
		boolean passed = true;

		TimingUtilities tu = new TimingUtilities(true);
		try {
			new WorkflowExtractorProcessor(new ArgumentParser(args)).execute();
		} catch (Exception e) {
			passed = false;
			CoreLogger.error(e);
		} finally {
			GraphContainer.getInstance().flushAndValidateAllVertexFields();
			CoreLogger.info(WorkflowExtractorRunner.class.getSimpleName() + ": [" + tu.getFormattedElapsedTime() + "]");
		}

		// A failure is reported through CoreLogger.fatal only after cleanup and timing are logged;
		// success instead flushes the log appenders.
		if (!passed) {
			CoreLogger.fatal("");
		} else {
			LogAppenderHelper.flush(false);
		}
	}
}
