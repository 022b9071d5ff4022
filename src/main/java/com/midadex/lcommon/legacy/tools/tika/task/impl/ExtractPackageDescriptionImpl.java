/*
 * Gathers descriptions from every document of a run into one static sorted map. The first document
 * clears the map, each document's SAX events from TikaParserImpl.parse add to it, and only the
 * last document prints it. Within a document the handler remembers the latest heading and appends
 * each following paragraph to that heading's entry.
 */
package com.midadex.lcommon.legacy.tools.tika.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.io.PrintWriter;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Reads the headings of each XHTML document as package names and the paragraphs beneath a heading
 * as its description; after the last document all descriptions are written to "target-json-1".
 */
public class ExtractPackageDescriptionImpl implements IStandaloneTask {

	/**
	 * Static so it survives between execute calls; the sorted keys put the JSON in alphabetical
	 * heading order, not document order.
	 */
	private static final SortedMap<String, String> descriptions = new TreeMap<String, String>();

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		if (support.isFirstFile()) {
			descriptions.clear();
		}
		TikaParserImpl.parse(support, new DefaultHandler() {
			private final StringBuilder text = new StringBuilder();
			private String heading = null;

			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) {
				// The buffer restarts at each heading or paragraph, so text from between elements
				// is not carried in.
				if (localName.matches("h[1-6]|p")) {
					text.setLength(0);
				}
			}

			@Override
			public void characters(char[] ch, int start, int length) {
				text.append(ch, start, length);
			}

			@Override
			public void endElement(String uri, String localName, String qName) {
				String content = text.toString().replaceAll("\\s+", " ").trim();
				// Ends of inline elements, such as bold text inside a paragraph, return here
				// without clearing, so the paragraph's whole text is still buffered at its own
				// end.
				if (content.isEmpty() || !localName.matches("h[1-6]|p")) {
					return;
				}
				text.setLength(0);
				if (localName.matches("h[1-6]")) {
					heading = content;
					// A heading seen again, in this or a later document, keeps its gathered text,
					// and new paragraphs extend it.
					descriptions.putIfAbsent(heading, "");
				} else if (localName.equals("p") && heading != null) {
					// Paragraphs before the first heading are dropped. The trim removes the blank
					// added to an empty entry, e.g. "" + " " + "Reads input." gives "Reads
					// input.".
					descriptions.put(heading, (descriptions.get(heading) + " " + content).trim());
				}
			}
		});

		if (support.isLastFile()) {
			PrintWriter outJson = support.getSupplementalPrintWriter("target-json-1");
			outJson.print(GsonHelper.toJsonFormatted(descriptions));
			support.flushAndClose(outJson);
		}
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
