package com.midadex.lcommon.legacy.tools.tika.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import org.apache.tika.sax.ToXMLContentHandler;

import java.io.PrintWriter;

/**
 * Writes each document as well-formed XML from Tika's SAX events, for the steps that read its
 * table structure.
 */
public class TikaSaxParserImpl implements IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		// Unlike ToHTMLContentHandler, empty elements are written self-closed, so the output
		// parses as XML.
		ToXMLContentHandler handler = new ToXMLContentHandler();
		TikaParserImpl.parse(support, handler);
		PrintWriter out = support.getPrintWriter();
		out.print(handler.toString());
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
