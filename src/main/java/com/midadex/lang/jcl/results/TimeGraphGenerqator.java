package com.midadex.lang.jcl.results;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.jcl.JCLUtils;
import com.midadex.lang.jcl.singleton.LogItem;

import java.io.PrintWriter;

import org.apache.commons.lang3.StringUtils;

/**
 * Generates text output and an HTML file showing the most
 * time-intensive and overlapping jobs
 */
public class TimeGraphGenerqator {
	/**
	 * Upper bound on virtual columns, meaning concurrent jobs, for each minute slot.
	 */
	private static final int _MAX_THREADS_ = 200;
		
	/**
	 * Writes one table row per minute and one column per virtual thread from 0 to maxThreads-1; an
	 * empty slot becomes a non-breaking-space cell.
	 */
	public void showHtmlResults(LogItem[][] timeSlot,int maxThreads,PrintWriter out,Graph graph) {
		// Add the header
		HtmlHelper.openHtml1("Derived Schedule from Actual Batch Log (500 Longest Running)"+JCLUtils.getGeneratHeader(),out);
		out.println("<table border='1'>");
		out.println("<tr>");
		out.println("<th align='center'>Time</th>");
		for (int p=0;p<maxThreads;p++) {
			out.println("<th align='center'>"+p+"</th>");
		}
		out.println("</tr>");
		
		// For each hour/minute slot, show the jobs found
		for (int c=0;c<timeSlot.length;c++) {
			String color="";
			
			// Open the row
			out.println("<tr"+color+">");
			// Turns the minute index into HH:MM, so c=75 is shown as "01:15".
			out.println("<td>"+StringUtils.leftPad(""+(c/60),2,"0")+":"+StringUtils.leftPad(""+(c%60),2,"0")+"</td>");
			
			// Add in the jobs if they are found, otherwise empty table cell
			for (int p=0;p<maxThreads;p++) {
				if (timeSlot[c][p]!=null) {
					String title = "Start time : "+timeSlot[c][p].getTime()+", Duration : "+timeSlot[c][p].getDelta();
					// The job name is used as is in both the link target details/<job>.html and
					// the link text.
					out.println("<td align='center' title='"+title+"'><a href='details/"+timeSlot[c][p].getJobName()+".html"+"'>"+timeSlot[c][p].getJobName()+"</a></td>");
				} else {
					out.println("<td>&nbsp;</td>");
				}
			}
			
			// Close the row
			out.println("</tr>");
		}
		
		// Close the table and body/html
		out.println("</table>");
		out.println("</html>");
	}
	
	/**
	 * Prints the grid one line per minute, with each job padded to 9 columns, and returns the
	 * highest column index that holds a job (0 if none).
	 */
	public int showTextResults(LogItem[][] timeSlot) {
		int maxThreads=0;
		for (int c=0;c<timeSlot.length;c++) {
			CoreLogger.println();
			for (int p=0;p<_MAX_THREADS_;p++) {
				if (timeSlot[c][p]!=null) {
					maxThreads=Math.max(maxThreads,p);
					CoreLogger.print(StringUtils.rightPad(timeSlot[c][p].getJobName(),9));
				} else {
					CoreLogger.print("         ");
				}
			}
		}
		return maxThreads;
	}
	
	/**
	 * Finds the first column with no job in any minute from start to end inclusive, then claims
	 * every one of those slots for logItem.
	 */
	private int findFreeRow(int start, int end,LogItem[][] timeSlot,LogItem logItem) {
		for (int p=0;p<_MAX_THREADS_;p++) {
			boolean found=false;
			for (int c=start;c<=end;c++) {
				if (timeSlot[c][p]!=null) {
					found=true;
					break;
				}
			}
			
			// If no slot in the span is taken, mark each slot and return the virtual thread
			if (!found) {
				for (int c=start;c<=end;c++) {
					timeSlot[c][p]=logItem;
				}
				return p;
			}
		}
		
		// No free thread found for the whole span; fall back to the first one
		return 0;
	}
	
	/**
	 * Builds a 1440-by-200 grid, one row per minute of the day, puts each job of the graph with a
	 * start and an end time ("H:MM") in a free column, then writes the text output and the HTML
	 * output from it.
	 */
	public void process(Graph graph,PrintWriter out) {
		// 1440 minutes in a day
		LogItem[][] timeSlot = new LogItem[24*60][_MAX_THREADS_];
		for (Vertex v : graph.getVertexList(OntClass.ASSEMBLY)) {
			if (v.hasProperty(VertexProperty.START) && v.hasProperty(VertexProperty.END)) {
				LogItem logItem = new LogItem(v.getBaseName(), v.getProperty(VertexProperty.START), v.getProperty(VertexProperty.END), null);
				findFreeRow(logItem.getStartTimeInMinutes(), logItem.getEndTimeInMinutes(), timeSlot, logItem);
			}
		}
		int maxThreads=showTextResults(timeSlot);
				
		// Print out the data
		showHtmlResults(timeSlot,maxThreads+1,out,graph);
	}
}
