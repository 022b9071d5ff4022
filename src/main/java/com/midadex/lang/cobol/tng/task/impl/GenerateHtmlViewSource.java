/*
 * Writes a source file as an HTML page of numbered lines, one table row per line, with a script
 * that highlights a line when the page's URL fragment changes. Each line's pre element gets the id
 * lineN, so a link ending in #line42 reaches the 42nd line. GeneratePseudocodeHtmlView builds
 * links of that shape.
 */
package com.midadex.lang.cobol.tng.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.html.HtmlPre;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlTable;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileWalker;

import java.io.PrintWriter;
import java.util.Date;

/**
 * Generate Html View of source code - adds interactive qualities.
 * 
 *
 */
public class GenerateHtmlViewSource implements CoreConstants,IStandaloneTask{

	/*
	*
	* @see com.midadex.framework.standalone.IStandaloneTask#execute(com.midadex.framework.metrics.ITaskSupport)
	*/
	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {

		String fileName=support.getFileName();		
		PrintWriter outHtmlWriter=support.getPrintWriter();
		
		// The title joins the file name with the current date and time. The script added next
		// reacts only to hashchange events, so a fragment already present at first load is not
		// highlighted; on a change it colours the element whose id equals the fragment, so #line7
		// turns line7 yellow.
		HtmlRoot htmlRoot=HtmlHelper.getRoot(fileName+" "+new Date(),outHtmlWriter);
		
		//-------- HTML -----------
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
		
		
		
		HtmlTable htmlTable=htmlRoot.addTable();
		
		//-----
		FileWalker fw=new FileWalker(support.getSource().getStream());
		// Numbering starts at 1 and is used both in the id and as a visible prefix; the first line
		// gets id line1 and the text "1 " followed by the line.
		int lineCount=0;		
		while(fw.hasNext()) {
			lineCount++;
			String line=fw.next();
			HtmlPre htmlPre=htmlTable.addRow().addCell().addSpan().addPre();	
			htmlPre.setAttribute("id", "line"+lineCount).addContent(lineCount+" "+line);		
		}		
		// The page is printed only after every row has been added, and flushAndClose follows it.
		htmlRoot.print();		
		support.flushAndClose(outHtmlWriter);	
		
		return new TaskStatus();
	}

	/*
	 *
	 * @see com.midadex.framework.standalone.IStandaloneTask#isRunOnce()
	 */
	@Override
	public boolean isRunOnce() {
		return false;
	}

	/*
	 *
	 * @see com.midadex.framework.standalone.IStandaloneTask#isAlwaysExecute()
	 */
	@Override
	public boolean isAlwaysExecute() {
		return false;
	}

}
