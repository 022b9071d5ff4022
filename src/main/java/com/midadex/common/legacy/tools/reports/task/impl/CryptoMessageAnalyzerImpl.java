/*
 * Parses the source as one JSON tree and walks it recursively, adding one table row for each leaf
 * value. The HTML is built in memory and then handed to the target as a stream. Objects and arrays
 * only lengthen the path and add no rows themselves.
 */
package com.midadex.common.legacy.tools.reports.task.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Writes each message json of the user interface (source-path) as an HTML table (target-path):
 * one row a message value, with its path of keys and indexes.
 */
public class CryptoMessageAnalyzerImpl implements IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		JsonElement json = JsonParser.parseReader(new InputStreamReader(support.getSource().getStream(), StandardCharsets.UTF_8));
		StringWriter html = new StringWriter();
		PrintWriter out = new PrintWriter(html);
		out.println("<html><head><title>" + escape(support.getFileName()) + "</title></head><body>");
		out.println("<table border=\"1\"><tr><th>Message</th><th>Text</th></tr>");
		rows(out, "", json);
		out.println("</table></body></html>");
		out.flush();
		// The page goes to the target as a byte stream of the UTF-8 text, not through a writer.
		support.getTarget().setStream(new java.io.ByteArrayInputStream(html.toString().getBytes(StandardCharsets.UTF_8)));
		return new TaskStatus();
	}

	private static void rows(PrintWriter out, String path, JsonElement json) {
		if (json.isJsonObject()) {
			for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
				// Object keys are joined with dots and array indexes go in brackets. For
				// {"a":{"b":["x"]}} this gives the path "a.b[0]" with the text x, and a top-level
				// array gives "[0]".
				rows(out, path.isEmpty() ? entry.getKey() : path + "." + entry.getKey(), entry.getValue());
			}
		} else if (json.isJsonArray()) {
			for (int i = 0; i < json.getAsJsonArray().size(); i++) {
				rows(out, path + "[" + i + "]", json.getAsJsonArray().get(i));
			}
		} else if (!json.isJsonNull()) {
			// getAsString turns numbers and booleans into text, so 3 becomes "3".
			out.println("<tr><td>" + escape(path) + "</td><td>" + escape(json.getAsString()) + "</td></tr>");
		}
	}

	private static String escape(String text) {
		// "&" is replaced first so the ampersands that "&lt;" and "&gt;" add are not escaped a
		// second time.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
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
