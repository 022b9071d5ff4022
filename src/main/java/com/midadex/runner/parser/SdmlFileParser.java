/*
 * Reads a sequence-definition XML file with SAX into a SequenceWorkflowDefinition2. parse drives
 * the reader, and startElement is called for each opening tag: the root element sets version, root
 * and name, each sequence element adds a new sequence and makes it current, and each xrt element
 * adds its path as a step of that current sequence. Parse failures are logged, not thrown, so
 * callers get whatever was read before the error. Results are read through getSequences or
 * getSequenceDefinition after parse.
 */
package com.midadex.runner.parser;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.runner.workflow.SequenceWorkflow2;
import com.midadex.runner.workflow.SequenceWorkflowDefinition2;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class SdmlFileParser extends DefaultHandler implements CoreConstants {
	private final static String XRT = "xrt";
	private final static String PATH = "path";
	private final static String SEQUENCE = "sequence";
	private final static String SEQUENCE_DEFINITION = "sequence-definition";

	private final SequenceWorkflowDefinition2 _sequenceDefinition = new SequenceWorkflowDefinition2();
	private final File _file;
	/**
	 * The sequence opened most recently; xrt elements must follow a sequence element because their
	 * steps are added here.
	 */
	private SequenceWorkflow2 _sequence = null;

	public SdmlFileParser(String xrtPath) throws Exception {
		_file = new File(xrtPath);
	}

	public void parse() throws IOException {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// external entities are not resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = factory.newSAXParser();
			saxParser.parse(new InputSource(new FileReader(_file)), this);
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
		// Tags are matched on the qualified name, case-sensitively; unknown tags are logged as
		// errors but do not stop the parse.
		if (name.compareTo(SEQUENCE_DEFINITION) == 0) {
			_sequenceDefinition.setVersion(attributes.getValue("version"));
			_sequenceDefinition.setRoot(attributes.getValue(ROOT));
			_sequenceDefinition.setName(attributes.getValue("name"));
		} else if (name.compareTo(SEQUENCE) == 0) {
			_sequence = _sequenceDefinition.addSequence();
			_sequence.setName(attributes.getValue("name"));
		} else if (name.compareTo(XRT) == 0) {
			_sequence.addStep(attributes.getValue(PATH));
		} else {
			CoreLogger.error("WorkflowReader/Unsupported tag name :" + name);
		}
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
	}

	public SequenceWorkflow2[] getSequences() {
		return _sequenceDefinition.getSequences();
	}

	public SequenceWorkflowDefinition2 getSequenceDefinition() {
		return _sequenceDefinition;
	}
}
