/*
 * Extracts the code embedded in one JSP page and writes it to the task's text output. After the
 * last file it also writes the shared main graph as GraphML and RDF. The page is read into a
 * buffer line by line, then each "<% ... %>" block is taken in turn. Comment blocks are skipped,
 * expression blocks are wrapped in a block comment, and other blocks are printed as they are. The
 * main graph is not changed here, so the final outputs show it as other tasks left it.
 */
package com.midadex.lang.java.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.vertex.Graph;

import java.io.PrintWriter;

import org.apache.commons.lang3.StringUtils;

public class ParseJSPImpl implements CoreConstants, IStandaloneTask {

	private static final String PAGESCRIPT = "pagescript";

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {

		FileWalker fw = new FileWalker(support.getSource().getStream());
		Graph graph = support.getGraphMain() ;
		
		StringBuffer sb = new StringBuffer();
		while (fw.hasNext()) {
			String line = fw.next() ;
			// The newline is re-added so that blocks spanning several lines keep their line
			// structure in the buffer.
			sb.append(line +"\n");
			
			if( line.contains(PAGESCRIPT)) {
				continue ;
			}
			if( ! line.trim().startsWith("<script ")) {
				continue ;
			}
			if( line.contains("LANGUAGE=\"JavaScript\"")) {
				continue ;
			}
		}

		// Extract the contents of each <% ... %> block
		PrintWriter outText = support.getPrintWriter() ;
		String text = sb.toString() ;
		// substringBetween returns the text between the first "<%" and the next "%>", or null when
		// no such pair remains, which ends the loop.
		String scriptlet = StringUtils.substringBetween(text, "<%", "%>");
		while (scriptlet != null && !scriptlet.isEmpty()) {
			// Blocks starting with "--" are "<%-- ... --%>" comments and produce no output.
			// Directive "<%@" and declaration "<%!" blocks start with other characters and are
			// printed raw.
			if ( ! scriptlet.startsWith("--")) {
				if (scriptlet.startsWith("=")) {
					outText.println("/*" + scriptlet + "*/");
				} else {
					outText.println(scriptlet);
				}
			}
			// Removing every copy of this exact block lets the next search reach the following
			// block. Identical blocks elsewhere in the page are therefore output only once.
			text = text.replace("<%" + scriptlet + "%>", "");
			scriptlet = StringUtils.substringBetween(text, "<%", "%>");
		}
		
		// The graph outputs are written once, after the last file, so they cover whatever the
		// whole run left in the main graph.
		if( support.isLastFile() ) {
			PrintWriter outGraphml = support.getSupplementalPrintWriter("target-graphml") ;
			PrintWriter outRdf = support.getSupplementalPrintWriter("target-rdf") ;
			GraphFilter filter = new GraphFilterDefault();
			filter.setViewMode(ViewMode.BASE_NAME);

			GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml, filter) ;
			graph.toRDF(outRdf);

		    support.flushAndClose(outRdf) ;
		    support.flushAndClose(outGraphml) ;
		}
			
		support.flushAndClose(outText) ;	
		return new TaskStatus() ;
	}

	// ======================================================================================================
	// CommandLineToolsMetaData
	// ======================================================================================================
	@Override
	public boolean isRunOnce() {
		return false;
	}

	@Override
	public boolean isAlwaysExecute() {
		return false ;
	}
}
