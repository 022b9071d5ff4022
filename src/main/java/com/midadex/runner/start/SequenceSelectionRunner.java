package com.midadex.runner.start;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.log.LogAppenderHelper;
import com.midadex.framework.utilities.TimingUtilities;
import com.midadex.framework.vertex.factory.GraphContainer;
import com.midadex.runner.parser.ArgumentParser;
import com.midadex.runner.processor.SequenceProcessor;

/**
 * This class calls the SequenceProcessor on the command line.
 */
public class SequenceSelectionRunner implements CoreConstants {
	/**
	 * Calls the SequenceProcessor.
	 * 
	 * @param args
	 *            the commands line arguments
	 * @throws Exception
	 *             if an unhandled exception is encountered
	 */
	public static void main(String[] args) throws Exception {
		// The run does not stop on failure; the result is reported after the finally block.
		boolean passed = true;

		TimingUtilities tu = new TimingUtilities(true);
		try {
			new SequenceProcessor().execute(new ArgumentParser(args));
		} catch (Exception e) {
			passed = false;
			CoreLogger.error(e);
		} finally {
			// Vertex fields are flushed whether the processor succeeded or threw.
			GraphContainer.getInstance().flushAndValidateAllVertexFields();
			CoreLogger.info(SequenceSelectionRunner.class.getSimpleName() + ": [" + tu.getFormattedElapsedTime() + "]");
		}

		if (!passed) {
			// A failure is logged as fatal; on success the log appenders are flushed.
			CoreLogger.fatal("");
		} else {
			LogAppenderHelper.flush(false);
		}
	}
}
