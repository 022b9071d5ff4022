/*
 * Reads macro-style statements into a list of DbdContent entries, links the segment names they
 * declare into the main graph, and writes the list as JSON and the graph as RDF. execute joins
 * continued cards into one statement and splits it into a name and its parameters; process then
 * builds the vertices and writes both outputs.
 */
package com.midadex.lang.cobol.tng.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.cobol.tng.mfs.DbdContent;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * <pre>
 * DBD to JSON Model
 * 
 */
public class ProcessDbdImpl implements IStandaloneTask, CoreConstants {
		
	public TaskStatus execute(ITaskSupport support) throws UnsupportedEncodingException, IOException {
		Graph graph = support.getGraphMain();
		FileWalker fw = new FileWalker(support.getSource().getStream());

		List<DbdContent> list = new ArrayList<DbdContent>();
		// The first entry is created up front and filled by the first statement, because a new
		// entry is started only once the current one has a name; an empty source leaves one
		// nameless entry.
		DbdContent dbd = new DbdContent();
		list.add(dbd);
		
		while (fw.hasNext()) {
			String line = StringUtils.rightPad(fw.next(), 72, " ").substring(0, 72);
			// A non-blank column 72 marks a continuation: that column is cut and the next card's
			// 72 columns are appended, so a card ending in 'X' gives 71 columns plus the whole
			// next card.
			while (!line.endsWith(" ") && fw.hasNext()) {
				line = line.substring(0, line.length() - 1) + StringUtils.rightPad(fw.next(), 72, " ").substring(0, 72);
			}
			if (line.startsWith("*")) {
				continue;
			}
			
			String name = StringUtils.substringBefore(line.trim(), " ");
			String params = StringUtils.substringAfter(line, name).trim();
			
			if (dbd.getName() != null) {
				dbd = new DbdContent();
				list.add(dbd);
			}
			
			dbd.setName(name);
			dbd.appendParameters(params);
		}
		
		process(support, graph, list);
		return new TaskStatus();
	}
	public void process(ITaskSupport support, Graph graph, List<DbdContent> list) throws IOException {
		Vertex vDbd = graph.findOrCreateVertex(OntClass.DATACONTAINER, support.getFileName());
		
		for (DbdContent dbd : list) {
			if ("SEGM".equals(dbd.getName())) {
				List<String> seqmList = dbd.getNameMap();
				if (seqmList != null) {
					for (String seqm : seqmList) {
						// Names containing '&' or '(' are skipped and get no vertex.
						if (seqm.contains("&") || seqm.contains("(")) {
							continue;
						}
						Vertex vSeqm = graph.findOrCreateVertex(OntClass.COMPOUNDTYPE, seqm);
						vDbd.addEdge(OntProperty.CONTAINS, vSeqm);
						// When the statement names a parent, the parent's vertex also contains the
						// segment, giving both a file-to-segment and a parent-to-segment link.
						String parentName = dbd.getParent();
						if (parentName != null) {
							Vertex vParent = graph.findOrCreateVertex(OntClass.COMPOUNDTYPE, parentName);
							vParent.addEdge(OntProperty.CONTAINS, vSeqm);
						}
					}
				}
			}
		}
		PrintWriter outJson = support.getSupplementalPrintWriter("target-json-1");
		outJson.print(GsonHelper.toJsonFormatted(list));
		
		PrintWriter outRdf = support.getSupplementalPrintWriter("target-rdf");
		graph.toRDF(outRdf);
		
	}
	
	public boolean isRunOnce() {
		return false;
	}
	public boolean isAlwaysExecute() {
		return false;
	}
}
