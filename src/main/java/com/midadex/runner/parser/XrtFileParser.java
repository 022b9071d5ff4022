/*
 * Parses an xrt batch-definition XML file with SAX into a Workflow2 created for that file. The
 * constructor fails at once if the file does not exist; parse then hands each opening tag to
 * startElement, which sets workflow attributes from batch-definition, adds a step for each batch
 * element, fills that current step's source, target, file access and parameters from the nested
 * elements, and adds a case of variables for each case element. Groups are built only after a
 * complete parse; on failure the error is logged and the method returns normally. Read the result
 * with getWorkflow.
 */
package com.midadex.runner.parser;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.runner.workflow.Workflow2;
import com.midadex.runner.workflow.WorkflowCase2;
import com.midadex.runner.workflow.WorkflowFileAccess2;
import com.midadex.runner.workflow.WorkflowParameter2;
import com.midadex.runner.workflow.WorkflowStep2;
import com.midadex.runner.workflow.WorkflowStepIO2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class XrtFileParser extends DefaultHandler implements CoreConstants {
	/**
	 * Step opened by the latest batch element; source, target, file-access and parameter elements
	 * must follow a batch element because they apply to it.
	 */
	private WorkflowStep2 _step = null;
	private final Workflow2 _workflow;
	private final File _file;

	public XrtFileParser(String xrtPath) throws Exception {
		_file = new File(xrtPath);

		if (!_file.exists()) {
			throw new FileNotFoundException("missing file: " + _file.getCanonicalPath());
		}

		// Created before parsing so startElement has an object to fill.
		_workflow = new Workflow2(_file);
	}

	public void parse() throws Exception {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// external entities are not resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = factory.newSAXParser();
			saxParser.parse(new InputSource(new FileReader(_file)), this);

			// Runs only when the whole document parsed without exception; after any failure groups
			// are not built.
			_workflow.buildGroups();
		} catch (SAXParseException e) {
			CoreLogger.info("Workflow Document Not Well Formed :" + _file.getCanonicalPath() + "  [Line=" + e.getLineNumber() + ", Column=" + e.getColumnNumber()
					+ ", Message=" + e.getMessage());
			try {
				FileWalker fw = new FileWalker(_file);

				int lineNumber = e.getLineNumber();
				String line;
				CoreLogger.info("+++++++++++++++++");
				while (fw.hasNext() && --lineNumber >= -5) {
					line = fw.next();
					if (lineNumber <= 0) {
						CoreLogger.info(line);
					}
				}
				CoreLogger.info("+++++++++++++++++");
			} catch (Exception e1) {
				CoreLogger.captureException(e1);
			}
		} catch (Exception e) {
			CoreLogger.info("Error reading workflow :" + _file.getCanonicalPath());
			CoreLogger.captureException(e);
		}
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		// Values are passed as raw strings; Attributes.getValue returns null for an absent
		// attribute, so setters receive null for anything not given.
		if (name.compareTo("batch-definition") == 0) {
			_workflow.setVersion(attributes.getValue("version"));
			_workflow.setCheckTimestamp(attributes.getValue("check-timestamp"));
			_workflow.setRoot(attributes.getValue(ROOT));
			_workflow.setName(attributes.getValue("name"));
			_workflow.setId(attributes.getValue("id"));
			_workflow.setGroup(attributes.getValue("group"));
			_workflow.setLibraryLocation(attributes.getValue("library-location"));
			_workflow.setCompressOutput(attributes.getValue("compress-output"));
			_workflow.setProductionMode(attributes.getValue("production-mode"));
			_workflow.setValidation(attributes.getValue("validation"));
			_workflow.setTraceRoot(attributes.getValue("trace-root"));
		} else if (name.compareTo("batch") == 0) {
			_step = _workflow.addStep();
			_step.setUseArlet(attributes.getValue("use-arlet"));
			_step.setClassName(attributes.getValue("class"));
			_step.setDescription(attributes.getValue("description"));
			_step.setMinProcess(attributes.getValue("min-process"));
			_step.setMaxProcess(attributes.getValue("max-process"));
			_step.setRunOnce(attributes.getValue("run-once"));
			_step.setNewGroup(attributes.getValue("new-group"));
			_step.setAutoCreate(attributes.getValue("create-missing-database-components"));
			_step.setThreadModel(attributes.getValue("thread-model"));
			_step.setUseCloud(attributes.getValue("use-cloud"));
			_step.setTechnicalTask(attributes.getValue("technical-task"));
			_step.setAutoDelete(attributes.getValue("auto-delete"));
		} else if (name.compareTo("source") == 0) {
			WorkflowStepIO2 source = _step.getSource();
			addFileAccess(source, attributes);
		} else if (name.compareTo("target") == 0) {
			WorkflowStepIO2 target = _step.getTarget();
			addFileAccess(target, attributes);
		} else if (name.compareTo("file-access") == 0) {
			// Sets fields on the step's file-access object, whereas each parameter element adds a
			// new parameter.
			WorkflowFileAccess2 fileAcess = _step.getFileAccess();
			fileAcess.setExt(attributes.getValue("ext"));
			fileAcess.setFile(attributes.getValue("file"));
			fileAcess.setFolder(attributes.getValue("folder"));
			fileAcess.setName(attributes.getValue("name"));
		} else if (name.compareTo("parameter") == 0) {
			WorkflowParameter2 parameter = _step.addParameter();
			parameter.setName(attributes.getValue("name"));
			parameter.setValue(attributes.getValue("value"));
		} else if (name.compareTo("cases") == 0) {
			// container of the case elements, nothing to read
		} else {
			if (name.compareTo("case") == 0) {
				WorkflowCase2 _case = _workflow.addCase();

				// Every attribute of a case becomes a variable keyed by its qualified name, e.g.
				// <case region="north"/> adds region = north.
				for (int p = 0; p < attributes.getLength(); p++) {
					_case.addVariable(attributes.getQName(p), attributes.getValue(p));
				}
			} else {
				CoreLogger.error("WorkflowReader/Unsupported tag name :" + name);
			}
		}
	}

	/**
	 * Copies the five supported attributes onto the step's source or target.
	 */
	private void addFileAccess(WorkflowStepIO2 io, Attributes attributes) {
		io.setExt(attributes.getValue("ext"));
		io.setFile(attributes.getValue("file"));
		io.setRootDirectory(attributes.getValue("root-directory"));
		io.setEncoding(attributes.getValue("encoding"));
		io.setTracePrefix(attributes.getValue("trace-prefix"));

		for (int p = 0; p < attributes.getLength(); p++) {
			if (StringUtilities.matchByName(attributes.getValue(p), new String[] { "ext", "file", "root-directory", "encoding", "trace-prefix" })) {
				CoreLogger.error("WorkflowReader/Unsupported Attribute on FileAccess : ");
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
	}

	public Workflow2 getWorkflow() {
		return _workflow;
	}
}
