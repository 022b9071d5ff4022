/*
 * Loads a workflow from the xrt path given in the arguments, sets the runtime root directory and
 * debug flag from it, then runs its groups in order, once per case or once when the workflow
 * defines no cases. The constructor parses and prepares the environment, so execute only runs what
 * was loaded there. Before each run, processWorkflow removes every graph from the shared
 * GraphContainer singleton and starts a new task run, optionally writes the workflow graph as RDF
 * under the trace root, logs the group layout, then hands each group to a GroupProcessor with the
 * thread count. The same Workflow2 instance is reused for all cases, with each case's variables
 * replaced into it before its run.
 */
package com.midadex.runner.processor;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.enumeration.GraphCacheWriteMode;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.framework.runtime.ProjectEnvironmentSettings;
import com.midadex.framework.utilities.FileUtilities;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.utilities.TimingUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.factory.GraphContainer;
import com.midadex.runner.parser.ArgumentParser;
import com.midadex.runner.parser.XrtFileParser;
import com.midadex.runner.workflow.Workflow2;
import com.midadex.runner.workflow.WorkflowCase2;
import com.midadex.runner.workflow.WorkflowGroup2;
import com.midadex.runner.workflow.WorkflowStep2;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import org.apache.commons.lang3.StringUtils;

public class WorkflowProcessor2 implements CoreConstants, ProcessorConstants {
	private final Workflow2 _workflow;
	private final ArgumentParser _argumentParser;

	/**
	 * The assignments are ordered because getWorkflow reads _argumentParser and setupEnvironment
	 * reads _workflow; swapping them would dereference a null field.
	 */
	public WorkflowProcessor2(ArgumentParser parameterParser) throws Exception {
		_argumentParser = parameterParser;
		_workflow = getWorkflow();
		setupEnvironment();
	}

	/**
	 * The closing flush uses exclusive lazy-write mode and is not in a finally block, so it is
	 * skipped when a case or group throws.
	 */
	public void execute() throws Exception {
		CoreLogger.info(_argumentParser.getThreadCount() + " Threads Running");
		processCases(_argumentParser.getThreadCount());
		GraphContainer.getInstance().flushAndValidateAllGraph(GraphCacheWriteMode.EXCLUSIVE_LAZY_WRITE_GRAPH_MODE);
	}

	private void processCases(int threadCount) throws Exception {
		WorkflowCase2[] workflowCases = _workflow.getCases();
		_workflow.cleanAndValidateWorkflow();
		// With no cases the workflow runs once, exactly as parsed, with no variable replacement.
		if (workflowCases.length == 0) {
			processWorkflow(_workflow, threadCount); // no cases present
		} else {
			int caseCounter = 1;
			for (WorkflowCase2 workflowCase : workflowCases) {
				CoreLogger.info("");
				CoreLogger.info("--- start processing Case " + caseCounter + " ----");

				// Variables are replaced in place on the shared workflow object, not on a copy.
				resetCaseVariables(_workflow, workflowCase);
				processWorkflow(_workflow, threadCount);

				CoreLogger.info("--- end processing Case " + caseCounter + " ----\n");
				caseCounter++;
			}
		}
	}

	/**
	 * The task config comes from the ac.task.config system property and is null when that property
	 * is not set.
	 */
	private Workflow2 getWorkflow() throws Exception {
		XrtFileParser xrtFileReader = new XrtFileParser(_argumentParser.getXrtPath());
		xrtFileReader.parse();
		Workflow2 workflow = xrtFileReader.getWorkflow();
		workflow.setTaskConfig(System.getProperty("ac.task.config"));
		return workflow;
	}

	/**
	 * The root is stored in canonical form, so later code reading the runtime root path sees the
	 * resolved absolute path rather than the raw value from the xrt file.
	 */
	private void setupEnvironment() throws IOException {
		File rootPath = new File(FileUtilities.cannonicalizePath(_workflow.getRoot(), true, false));
		FileUtilities.confirmFolderExists(rootPath);
		ProjectEnvironmentSettings.getRunTime().setRootPath(rootPath.getCanonicalPath());
		ProjectEnvironmentSettings.getRunTime().setDebug(_workflow.isDebug());
	}

	/**
	 * Group numbers start at 1 and are used only in log lines. The finally block makes sure the
	 * end line and the vertex field flush happen even when a group throws, but the exception still
	 * propagates and the remaining groups are not run.
	 */
	private void processWorkflow(Workflow2 workflow, int threadCount) throws Exception {

		clearVertexFields();
		traceWorkflowToRdfFile(workflow);
		infoLogGroups(workflow);

		int groupCounter = 1;
		for (WorkflowGroup2 group : workflow.getGroups()) {
			TimingUtilities tu = new TimingUtilities(true);
			try {
				CoreLogger.info("");
				CoreLogger.info("--- start processing Group " + groupCounter + " (" + _argumentParser.getXrtFileName() + ") ----");
				new GroupProcessor(group, groupCounter, threadCount).run();
			} finally {
				CoreLogger.info("--- end processing Group " + groupCounter + ", [" + tu.getFormattedElapsedTime() + "] (" + _argumentParser.getXrtFileName() + ") ----\n");
				GraphContainer.getInstance().flushAndValidateAllVertexFields();
			}
			groupCounter++;
		}
	}

	private void resetCaseVariables(Workflow2 workflow, WorkflowCase2 workflowCase) {
		for (String var : workflowCase.getVariables()) {
			workflow.replaceVariable(var, workflowCase.getVariable(var));
		}
	}

	/**
	 * Every graph id is removed before TaskSupportImpl.startRun, so each case starts with an empty
	 * GraphContainer and no graphs left over from the previous case.
	 */
	private void clearVertexFields() {
		GraphContainer afc = GraphContainer.getInstance();
		// first clear out the fields
		for (String id : afc.getGraphIds()) {
			afc.removeGraph(id);
		}
		TaskSupportImpl.startRun();
	}

	/**
	 * The trace file is named after the xrt file's base name: for /work/flows/main.xrt, the part
	 * after the last slash is main.xrt, the part before the last dot is main, and the graph goes
	 * to <traceRoot>/main.rdf. Any exception is logged and swallowed, so a failed trace never
	 * stops the run.
	 */
	private void traceWorkflowToRdfFile(Workflow2 workflow) {
		try {
			if ((workflow != null) && (workflow.getTraceRoot() != null)) {
				String fileName = workflow.getFileName();

				if ((fileName != null) && (fileName.length() > 0)) {
					fileName = FileUtilities.cannonicalizePath(fileName);
					fileName = StringUtilities.substringAfterLast(fileName, "/");
					fileName = StringUtils.substringBeforeLast(fileName, ".");
					String dirName = workflow.getTraceRoot();

					Graph graph = workflow.getWorflowGraph();

					if (graph != null) {
						FileUtilities.confirmFolderExists(new File(dirName));
						PrintWriter writer = new PrintWriter(dirName + "/" + fileName + ".rdf");
						graph.toRDF(writer);
						writer.flush();
						writer.close();
					}
				}
			}
		} catch (Exception e) {
			CoreLogger.error("traceWorkflow/Workflow Trace File Not Created : ", e);
		}
	}

	/**
	 * Logs the group count, then under each 1-based group number the class of every step it
	 * contains.
	 */
	private void infoLogGroups(Workflow2 workflow) {
		CoreLogger.info(workflow.getGroups().length + " Group(s) Found");
		int i = 1;
		for (WorkflowGroup2 group : workflow.getGroups()) {
			CoreLogger.info(" Group " + i++ + ":");
			for (WorkflowStep2 step : group.getSteps()) {
				CoreLogger.info("   " + step.getClazz());
			}
		}

	}
}
