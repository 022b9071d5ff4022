/*
 * Renders a flow-logic graph as an SVG file and writes an HTML page that embeds it. The graph is
 * loaded from the supplemental "source-path" stream, converted through GraphVizUtils and rendered
 * by Graphviz to the "target-path" file. The HTML page is titled with the file name and current
 * time, and its img element points at that same file's absolute path.
 */
package com.midadex.lang.cobol.tng.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.dot.utilities.GraphVizUtils;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Graph;

import guru.nidi.graphviz.engine.Format;
import guru.nidi.graphviz.engine.Graphviz;

import java.io.File;
import java.io.PrintWriter;
import java.util.Date;

public class GenerateExtractLogicFlowSvgHtml implements CoreConstants,IStandaloneTask{

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		// Loading happens outside the try, so a failure here propagates to the caller instead of
		// being logged.
		Graph flowGraph= support.getSource().loadAsGraph("flow-logic", support.getSupplementalFileInputStream("source-path"));
		
		// Generate SVG View 
		//------------------------------------------------------------------------------------------------------------------
		try{
			// The SVG is written before the HTML page, which only refers to its path.
			Graphviz.fromGraph(GraphVizUtils.getMutableGraphViz(flowGraph,"flow-logic")).render(Format.SVG)
			.toFile(new File(support.getSupplementalFile("target-path").getAbsolutePath()));	
			
			// Generate html view
			// -----------------------------------------------------------------------------------------------------------
			String fileName=support.getFileName();	
			PrintWriter outHtmlWriter=support.getSupplementalPrintWriter("target-html");
		
			HtmlRoot htmlRoot=HtmlHelper.getRoot(fileName+" "+new Date(),outHtmlWriter);
					
			// The image source is an absolute file system path, so the page shows the SVG only
			// where that path resolves.
			htmlRoot.addImg().setAttribute("src",support.getSupplementalFile("target-path").getAbsolutePath());
			htmlRoot.print();

			support.flushAndClose(outHtmlWriter);
			
		}catch(Exception e){
			// Rendering or HTML failures are logged and the task still returns a fresh status, so
			// a missing SVG does not stop the run.
			CoreLogger.showError("Cannot write SVG",e);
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
