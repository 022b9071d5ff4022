/*
 * Exports the steps of an xrt workflow as semicolon-separated CSV to workflow_config_<xrt file
 * name>.csv. The constructor parses the xrt, opens the writer, then sets the runtime root path and
 * debug flag from the workflow. execute writes one header line, then one line per step of every
 * group, numbering groups and steps from 1; when the workflow has cases the listing is repeated
 * once per case after applying that case's variables. The writer is flushed after each listing.
 */
package com.midadex.runner.processor;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.runtime.ProjectEnvironmentSettings;
import com.midadex.framework.utilities.FileUtilities;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.runner.parser.ArgumentParser;
import com.midadex.runner.parser.XrtFileParser;
import com.midadex.runner.workflow.Workflow2;
import com.midadex.runner.workflow.WorkflowCase2;
import com.midadex.runner.workflow.WorkflowGroup2;
import com.midadex.runner.workflow.WorkflowStep2;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

// Reads a xrt and writes the configuration of its steps to a csv-file
public class WorkflowExtractorProcessor implements CoreConstants {
	/**
	 * Written in place of a missing source or target, or a null directory or extension.
	 */
	private final String _NA = "N/A";
	private final String _FILE = "FILE";
	private final String _CLASS = "CLASS";
	private final String _DESC = "DESC";
	private final String _SOURCEDIR = "SOURCEDIR";
	private final String _SOURCEEXT = "SOURCEEXT";
	private final String _TARGETDIR = "TARGETDIR";
	private final String _TARGETEXT = "TARGETEXT";
	private final String _TECHNICAL = "TECHNICAL";
	private final String _GROUPSEQ = "GROUPSEQ";
	private final String _STEPSEQ = "STEPSEQ";

	private final Workflow2 _workflow;
	private final ArgumentParser _parameterParser;
	private final PrintWriter _printWriter;

	public WorkflowExtractorProcessor(ArgumentParser parameterParser) throws Exception {
		_parameterParser = parameterParser;
		// Must come before setupEnvironment, which reads the root from the parsed workflow.
		_workflow = getWorkflow();

		// Named from the text after the last "/" of the xrt path and created relative to the
		// working directory, e.g. "jobs/load.xrt" gives "workflow_config_load.xrt.csv".
		_printWriter = new 
				PrintWriter("workflow_config_" + StringUtilities.substringAfterLast(_parameterParser.getXrtPath(), "/") + ".csv");

		setupEnvironment();
	}

	public void execute() throws Exception {
		processCases(_parameterParser.getThreadCount());
	}

	private void processCases(int threadCount) throws Exception {
		printCsvField();

		WorkflowCase2[] workflowCases = _workflow.getCases();
		_workflow.cleanAndValidateWorkflow();

		// Without cases the steps are listed once; otherwise each case adds a full listing under
		// the single header.
		if (workflowCases.length == 0) {
			processWorkflow(_workflow, threadCount);
		} else {
			for (WorkflowCase2 workflowCase : workflowCases) {
				// add variables to workflow, replacing existing and processWorkflow
				resetCaseVariables(_workflow, workflowCase);
				processWorkflow(_workflow, threadCount);
			}
		}
	}

	private Workflow2 getWorkflow() throws Exception {
		// parse xrt-file
		XrtFileParser xrtFileReader = new XrtFileParser(_parameterParser.getXrtPath());
		xrtFileReader.parse();

		Workflow2 workflow = xrtFileReader.getWorkflow();
		// Task config comes from the ac.task.config system property and is null when it is unset.
		workflow.setTaskConfig(System.getProperty("ac.task.config"));
		return workflow;
	}

	private void setupEnvironment() throws IOException {
		// set ROOT-path in runtime and check for existence
		File rootPath = new File(FileUtilities.cannonicalizePath(_workflow.getRoot(), true, false));
		FileUtilities.confirmFolderExists(rootPath);
		// The root is stored in canonical form after the folder check.
		ProjectEnvironmentSettings.getRunTime().setRootPath(rootPath.getCanonicalPath());
		ProjectEnvironmentSettings.getRunTime().setDebug(_workflow.isDebug());
	}

	private void processWorkflow(Workflow2 workflow, int threadCount) throws Exception {
		int groupCounter = 1;

		for (WorkflowGroup2 group : workflow.getGroups()) {
			int stepCounter = 1;

			for (WorkflowStep2 step : group.getSteps()) {
				printCsvLine(groupCounter, stepCounter, group, step);
				stepCounter++;
			}

			groupCounter++;
		}

		_printWriter.flush();
	}

	private void printCsvField() {
		StringBuffer out = new StringBuffer();

		out.append(_FILE + ";");
		out.append(_CLASS + ";");
		out.append(_DESC + ";");
		out.append(_SOURCEDIR + ";");
		out.append(_SOURCEEXT + ";");
		out.append(_TARGETDIR + ";");
		out.append(_TARGETEXT + ";");
		out.append(_TECHNICAL + ";");
		out.append(_GROUPSEQ + ";");
		out.append(_STEPSEQ);

		_printWriter.println(out.toString());
	}

	/**
	 * Fields follow the header order written by printCsvField.
	 */
	private void printCsvLine(int groupCounter, int stepCounter, WorkflowGroup2 group, WorkflowStep2 step) {
		StringBuffer out = new StringBuffer();

		out.append(StringUtilities.substringAfterLast(_parameterParser.getXrtPath(), "/") + ";");
		out.append(step.getClazz() + ";");
		out.append(step.getDescription() + ";");

		// Source
		String sourceDir = _NA;
		String sourceExt = _NA;
		if (step.getSource() != null) {
			if (step.getSource().getRootDirectory() != null) {
				sourceDir = step.getSource().getRootDirectory();
			}
			if (step.getSource().getExt() != null) {
				sourceExt = step.getSource().getExt();
			}
		}

		// Target
		String targetDir = _NA;
		String targetExt = _NA;
		if (step.getTarget() != null) {
			if (step.getTarget().getRootDirectory() != null) {
				targetDir = step.getTarget().getRootDirectory();
			}
			if (step.getTarget().getExt() != null) {
				targetExt = step.getTarget().getExt();
			}
		}

		out.append(sourceDir + ";");
		out.append(sourceExt + ";");
		out.append(targetDir + ";");
		out.append(targetExt + ";");
		out.append(step.isTechnicalTask() + ";");
		// Group numbers are 1-based and step numbers restart at 1 in each group, e.g. the second
		// step of the third group ends with "3;2".
		out.append((groupCounter) + ";");
		out.append(stepCounter);

		_printWriter.println(out.toString());
	}

	/**
	 * Applies each variable of the case to the workflow by name, replacing any existing value.
	 */
	private void resetCaseVariables(Workflow2 workflow, WorkflowCase2 _case) { 
		for (String var : _case.getVariables()) {
			workflow.replaceVariable(var, _case.getVariable(var));
		}
	}
}
