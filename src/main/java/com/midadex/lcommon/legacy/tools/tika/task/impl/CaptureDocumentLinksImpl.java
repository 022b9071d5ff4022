/*
 * Runs once per XHTML document: one Tika parse feeds both a link collector and an XML serializer.
 * The XML goes to the task's main output, and the document's distinct link targets become graph
 * edges and a map entry. The last call writes both aggregates. State lives in a static map and a
 * singleton graph, so the code relies on the framework flagging the first and last file of a run.
 */
package com.midadex.lcommon.legacy.tools.tika.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import org.apache.tika.sax.Link;
import org.apache.tika.sax.LinkContentHandler;
import org.apache.tika.sax.TeeContentHandler;
import org.apache.tika.sax.ToXMLContentHandler;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Captures the links of each XHTML document: the document is written again as XML to
 * "target-path", each link becomes an edge from the document to its target in the shared graph
 * of "vertex-field-calls", and after the last document all links are written to "target-json-1"
 * and the shared graph to "target-graphml".
 */
public class CaptureDocumentLinksImpl implements IStandaloneTask {

	/**
	 * Static so entries survive from file to file; sorted by file name for the JSON, and a
	 * repeated file name replaces its earlier list.
	 */
	private static final SortedMap<String, List<String>> links = new TreeMap<String, List<String>>();

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		// Clearing here keeps one run's links out of the next.
		if (support.isFirstFile()) {
			links.clear();
		}
		LinkContentHandler linkHandler = new LinkContentHandler();
		ToXMLContentHandler xmlHandler = new ToXMLContentHandler();
		// The tee passes every SAX event to both handlers, so one parse fills both.
		TikaParserImpl.parse(support, new TeeContentHandler(linkHandler, xmlHandler));

		PrintWriter out = support.getPrintWriter();
		out.print(xmlHandler.toString());
		support.flushAndClose(out);

		Graph graph = support.getSingletonGraph("vertex-field-calls");
		Vertex document = graph.findOrCreateVertex(OntClass.RESOURCE, support.getFileName());
		List<String> targets = new ArrayList<String>();
		for (Link link : linkHandler.getLinks()) {
			// A page linking "a.html" twice gets one edge and one list entry; null or empty URIs
			// are dropped.
			if (link.getUri() == null || link.getUri().isEmpty() || targets.contains(link.getUri())) {
				continue;
			}
			targets.add(link.getUri());
			document.addEdge(OntProperty.REFERENCES, graph.findOrCreateVertex(OntClass.EXTERNALRESOURCE, link.getUri()));
		}
		// Stored even when empty, so every document appears in the JSON.
		links.put(support.getFileName(), targets);

		// The aggregates are written only here; a run that never reaches its last file writes
		// neither.
		if (support.isLastFile()) {
			PrintWriter outJson = support.getSupplementalPrintWriter("target-json-1");
			outJson.print(GsonHelper.toJsonFormatted(links));
			support.flushAndClose(outJson);
			PrintWriter outGraphml = support.getSupplementalPrintWriter("target-graphml");
			GraphFilter filter = new GraphFilterDefault();
			filter.setViewMode(ViewMode.BASE_NAME);
			GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml, filter);
			support.flushAndClose(outGraphml);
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
