/*
 * Writes a pseudocode file as an HTML page of numbered lines, in which each line is a link back to
 * the matching line of the HTML source view. The source line number is read from the text after
 * the lower-cased file name in each line. The link targets a frame named iframe_left, and the same
 * hashchange script as the source view highlights the line whose id matches the fragment.
 */
package com.midadex.lang.cobol.tng.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.html.HtmlAnchor;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.html.HtmlPre;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlTable;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileWalker;

import java.io.PrintWriter;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * Generate Html View for Pseudocode Html
 * 
 * 
 *
 */
public class GeneratePseudocodeHtmlView implements CoreConstants,IStandaloneTask{

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		TaskStatus status=new TaskStatus();
		
		String fileName=support.getFileName();		
		PrintWriter outHtmlWriter=support.getPrintWriter();
		
		HtmlRoot htmlRoot=HtmlHelper.getRoot(fileName+" "+new Date(),outHtmlWriter);
		
		//------------------------- HTML -------------------------------
		htmlRoot.addContent(//
				"<script>\r\n" + 
				"    function hashchanged(){\r\n" + 
				"        var hash = location.hash.replace( /^#/, '' );\r\n" + 
				"        var url_arr = document.URL.split('/'),\r\n"+
				"        page    = url_arr[url_arr.length - 1];\r\n" +
				"        lineId = page.split('#')[1];\r\n" + 
				"        console.log(lineId);\r\n" + 		
				"        document.getElementById(lineId).style.backgroundColor = \"yellow\";\r\n"+
				"      }\r\n" + 
				"      \r\n" + 
				"      window.addEventListener(\"hashchange\", hashchanged, false);\r\n" + 
				"    </script>");
		
		// The style removes link underlines and colours links black, turning blue on hover, so the
		// linked lines read as plain text.
		htmlRoot.addContent(//
				"<style>a{\r\n" + 
				"  text-decoration: none;\r\n" + 
				"  color: black;\r\n" + 
				"}a:hover {\r\n" + 
				"  color: blue;\r\n" + 
				"}</style>");
		
		
		HtmlTable htmlTable=htmlRoot.addTable();
		
		//-----
		FileWalker fw=new FileWalker(support.getSource().getStream());
		int lineCount=0;		
		while(fw.hasNext()) {
			lineCount++;
			String line=fw.next();
			
			// Each row's pre element is wrapped in an anchor, so the whole line is clickable.
			HtmlAnchor htmlAnchor=htmlTable.addRow().addCell().addSpan().addAnchor();	
			
			// The source line number follows the lower-cased file name in each pseudocode line
			String[] sourceLineNumber=StringUtils.substringAfter(line, fileName.toLowerCase()).strip().split(" ");						
			// Example: for file PROG1, a line containing "prog1 42 MOVE" yields "42" and the link
			// ../../15-htmlsource/PROG1.html#line42. Without the lower-cased name, substringAfter
			// returns an empty string and the link ends in #line with no number; the match is case
			// sensitive.
			htmlAnchor.setAttribute("href","../../15-htmlsource/"+fileName+".html#line"+sourceLineNumber[0])
			          .setAttribute("target", "iframe_left");
			
			HtmlPre htmlPre=htmlAnchor.addPre();	
			// These ids number the pseudocode lines and are independent of the source line numbers
			// used in the links.
			htmlPre.setAttribute("id", "line"+lineCount).addContent(lineCount+" "+line);		
		}		
		htmlRoot.print();		
		support.flushAndClose(outHtmlWriter);	
		
		
		return status;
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
