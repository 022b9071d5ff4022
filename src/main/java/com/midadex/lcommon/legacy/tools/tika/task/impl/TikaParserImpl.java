package com.midadex.lcommon.legacy.tools.tika.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.AutoDetectParser;
import org.apache.tika.parser.ParseContext;
import org.apache.tika.sax.BodyContentHandler;
import org.xml.sax.ContentHandler;

import java.io.InputStream;
import java.io.PrintWriter;

/**
 * Writes the plain text of each document (Word, PDF, ...) as Tika extracts it; table cells are
 * separated by tabs, one table row a line.
 */
public class TikaParserImpl implements IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		// The limit -1 turns off BodyContentHandler's default character limit, which would
		// otherwise stop long documents with an exception.
		BodyContentHandler handler = new BodyContentHandler(-1);
		parse(support, handler);
		PrintWriter out = support.getPrintWriter();
		out.print(handler.toString());
		support.flushAndClose(out);
		return new TaskStatus();
	}

	/** parses the current source document into the handler */
	static void parse(ITaskSupport support, ContentHandler handler) throws Exception {
		// Try-with-resources closes the source stream whether parsing ends normally or throws.
		try (InputStream in = support.getSource().getStream()) {
			// The parser is chosen by detecting the content type, and every document gets fresh
			// Metadata and ParseContext.
			new AutoDetectParser().parse(in, handler, new Metadata(), new ParseContext());
		}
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
