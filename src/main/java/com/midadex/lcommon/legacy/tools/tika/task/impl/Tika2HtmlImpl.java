/*
 * Parses the source through TikaParserImpl.parse into a ToHTMLContentHandler, which collects the
 * markup as a string. That string is printed to the task's main output only after parsing has
 * returned, and the writer is then flushed and closed.
 */
package com.midadex.lcommon.legacy.tools.tika.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import org.apache.tika.sax.ToHTMLContentHandler;

import java.io.PrintWriter;

/**
 * Writes each document as the XHTML that Tika extracts from it (headings, paragraphs, tables,
 * links).
 */
public class Tika2HtmlImpl implements IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		ToHTMLContentHandler handler = new ToHTMLContentHandler();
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
