/*
 * Runs a named sequence from a sequence-definition file: execute parses the file, selects the
 * sequence by the argument's sequence name and runs each of its xrt paths in order through
 * WorkflowProcessor2 with the argument's thread count. The first failing workflow stops the
 * remaining ones.
 */
package com.midadex.runner.processor;

import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.log.LogAppenderHelper;
import com.midadex.framework.utilities.TimingUtilities;
import com.midadex.framework.vertex.factory.GraphContainer;
import com.midadex.runner.parser.ArgumentParser;
import com.midadex.runner.parser.SdmlFileParser;
import com.midadex.runner.start.WorkflowRunner;
import com.midadex.runner.workflow.SequenceWorkflow2;

public class SequenceProcessor implements ProcessorConstants {
	public void execute(ArgumentParser paramReader) throws Exception {
		SdmlFileParser reader = new SdmlFileParser(paramReader.getXrtPath());
		reader.parse();
		
		SequenceWorkflow2 sequence = reader.getSequenceDefinition().getSequence(paramReader.getSequenceName());
		processSequence(sequence, paramReader, reader.getSequenceDefinition().getRoot());
	}

	private void processSequence(SequenceWorkflow2 sequence, ArgumentParser paramReader, String rootPath) throws Exception {
		// When sequence is null nothing runs and nothing is logged.
		if (sequence != null) {
			CoreLogger.info("");

			CoreLogger.info(START_PROCESSING + "sequence: " + sequence.getName() + " -------");

			for (String path : sequence.getAllPath()) {

				CoreLogger.info("");
				CoreLogger.info(START_PROCESSING + "xrt: " + path + " -------\n");

				// Root and path are joined with no separator, e.g. root "/data/" and "load.xrt"
				// give "/data/load.xrt", so the root needs its trailing slash.
				if (!processWorkflow(rootPath + path, paramReader.getThreadCount())) {
					break;
				}

				CoreLogger.info(END_PROCESSING + "xrt: " + path + " -------\n");
			}

			CoreLogger.info(END_PROCESSING + "sequence: " + sequence.getName() + " -------");
		}
	}

	/**
	 * Returns false when the workflow throws; the exception is logged rather than propagated, and
	 * vertex fields are flushed and elapsed time logged in either case.
	 */
	private boolean processWorkflow(String xrtPath, int threadCount) {
		boolean passed = true;
		TimingUtilities tu = new TimingUtilities(true);

		try {
			new WorkflowProcessor2(new ArgumentParser(xrtPath, threadCount)).execute();
		} catch (Exception e) {
			passed = false;
			CoreLogger.error(e);
		} finally {
			GraphContainer.getInstance().flushAndValidateAllVertexFields();
			
			CoreLogger.info(WorkflowRunner.class.getSimpleName() + ": [" + tu.getFormattedElapsedTime() + "]");
		}

		// A failure writes a fatal log entry; success flushes the log appenders instead.
		if (!passed) {
			CoreLogger.fatal("");
		} else {
			LogAppenderHelper.flush(false);
		}
		
		return passed;
	}
}
