/*
 * Loads the first sheet of an Excel rule workbook into the task's graph, which is reset first. It
 * writes an HTML copy of the sheet and, when a Rule ID column exists, exports the graph as GraphML
 * and RDF. Titles in the first row fix the column positions. Each data row then becomes one rule
 * vertex, which is a logic vertex when its Shape is "[Decision]". That vertex joins the current
 * Sub Function cluster, and the row's Connection Points are parsed into name/value pairs. Those
 * pairs become true, false or plain sequence edges only after all rows are read, so forward
 * references resolve.
 */
package com.midadex.lang.cobol.tng.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.html.HtmlBorderedTable;
import com.midadex.framework.html.HtmlCell;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlRow;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.schema.NameValuePair;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelManualBreImpl implements IStandaloneTask, CoreConstants
{
	private static final String NO = "no";
	private static final String YES = "yes";
	/**
	 * Width in characters past which addSoftLineBreaks looks for the next space to break a line.
	 */
	private static final int _SOFT_BREAK_LENGTH_ = 40;
	
	@Override
	public TaskStatus execute(final ITaskSupport support) 
	{
		final String fileName = support.getFileName();
		final Graph g = support.getGraphLocalCall();
		// Reset runs first, even for skipped files. A failure here is only captured, and
		// processing goes on.
		try { g.reset(); } catch (final Throwable e1) { CoreLogger.captureException(e1); }
		
		// Skip files whose name starts with "~"
		if (!fileName.startsWith("~"))
		try
		{
			final XSSFWorkbook workbook = new XSSFWorkbook(support.getSource().getFullPath());
			final XSSFSheet worksheet = workbook.getSheetAt(0);
	
			final List<String> names = new ArrayList<String>();
			
			int minCellIx;
			int maxColIx;
			// The first present row is the title row, and every later row up to the last is data.
			final int minRowIx = worksheet.getFirstRowNum();
			final int maxRowIx = worksheet.getLastRowNum();
	
			final XSSFRow rowTitle = worksheet.getRow(minRowIx);
			
			int colFunction    = -1;
			int colShape       = -1;
			int colRuleText    = -1;
			int colRuleId      = -1;
			int colConnectionPoints = -1;
			int colSubFunction = -1;
	
			if (rowTitle != null)
			{
				minCellIx = rowTitle.getFirstCellNum();
				// getLastCellNum is one past the last index, so loops use <. Keeping one title per
				// column matches the header to each row's cell count.
				maxColIx = rowTitle.getLastCellNum();
	
				for (int colIx=minCellIx; colIx<maxColIx; ++colIx)
				{
					final String title = StringUtilities.normalizeSpace(getCellValue(rowTitle, colIx)).trim();
					names.add(title);
	
					// Titles must match exactly after spaces are normalised. An absent column
					// keeps -1, so its text reads as null.
					if      (title.equals("Shape"))                    colShape       = colIx;
					else if (title.equals("Function"))                 colFunction    = colIx;
					else if (title.equals("Rule ID"))                  colRuleId      = colIx;
					else if (title.equals("Sub Function"))             colSubFunction = colIx;
					else if (title.equals("Connection Points"))        colConnectionPoints = colIx;
					else if (title.equals("High Level Business Rule")) colRuleText    = colIx;
				}
			}
			else
			{
				// With no title row, the cell loops below do nothing.
				minCellIx = 0;
				maxColIx = 0;
			}
	
			// Carries over between rows: a row with a blank Sub Function joins the cluster of the
			// last row that named one.
			Vertex vCluster = null;
			// Maps rule ID to vertex. A repeated ID keeps the vertex from its last row.
			final Map<String, Vertex> mapRules = new HashMap<String, Vertex>();
			// Maps rule ID to the name/value pairs from its Connection Points, held until all rows
			// are read.
			final Map<String, Set<NameValuePair<String,String>>> mapConnections = new HashMap<String, Set<NameValuePair<String,String>>>();
			
			final HtmlRoot html = HtmlHelper.getRoot(fileName, support.getPrintWriter());
			final HtmlBorderedTable htmlTable = html.addTable(names);
	
			for (int rowIx=minRowIx+1; rowIx<=maxRowIx; ++rowIx)
			{
				final XSSFRow row = worksheet.getRow(rowIx);
				// The do/while(false) body runs exactly once for each row that exists; absent rows
				// add nothing.
				if (row != null) do
				{
					final HtmlRow htmlRow = htmlTable.addRow();
					
					final String ruleIdName            = getSanatizedCellText(colRuleId, row);
					final String ruleText              = getSanatizedCellText(colRuleText, row);
					final String ruleSubFunction       = getSanatizedCellText(colSubFunction, row);
					// Shape is trimmed and stripped of trailing periods, so a cell reading
					// "[Decision]." also counts as a decision.
					final String ruleShape             = getSanatizedCellText(colShape, row);
					final String ruleConnectionPoints  = getSanatizedCellText(colConnectionPoints, row);
					
					final String text = addSoftLineBreaks(ruleIdName, ruleText);
					
					// Function Cluster
					if ((ruleSubFunction != null) && !sanatize(ruleSubFunction).isEmpty()) vCluster = g.findOrCreateVertex(OntClass.CLUSTER, sanatize(ruleSubFunction));
	
					Vertex vBr;
					
					// Decision rows become COMPUTATIONALLOGIC vertices that also carry their text
					// in the TEXT property. Other shapes, and sheets without a Shape column, give
					// COMPUTATIONALDIRECTIVE. In both cases the name is the rule ID plus the
					// wrapped text.
					if ("[Decision]".equals(ruleShape))
					{
						// Decision
						vBr = g.findOrCreateVertex(OntClass.COMPUTATIONALLOGIC, text);
						vBr.setProperty(VertexProperty.TEXT, text);
					}
					else
					{
						// Other Shapes
						vBr = g.findOrCreateVertex(OntClass.COMPUTATIONALDIRECTIVE, text);
					}
					if (vCluster != null) vCluster.addEdge(OntProperty.CONTAINS, vBr);
					mapRules.put(ruleIdName, vBr);

					// Conditional Values
					if ((ruleConnectionPoints != null) && ruleConnectionPoints.contains("["))
					{
						// Example: "[Yes: BR-2] [No: BR-3]" splits into "", "Yes: BR-2] " and "No:
						// BR-3]". The empty part is skipped, giving (Yes, BR-2) and (No, BR-3).
						// Text after a "]" is dropped.
						for (final String part : ruleConnectionPoints.split("\\["))
						{
							final String rule = StringUtils.substringBefore(part.trim(), "]");
							
							// If Rule is empty, no conditional logic
							if (!rule.isEmpty())
							{
								final String name;
								final String value;

								// Decode conditional logic
								if (rule.contains(":"))
								{
									name = StringUtils.normalizeSpace(StringUtils.substringBefore(rule, ":")).trim();
									value = StringUtils.normalizeSpace(StringUtils.substringAfter(rule, ":")).trim();
								}
								else
								{
									// A bracket with no colon, such as "[BR-4]", becomes an
									// unconditional link named "goto".
									name = "goto";
									value = rule;
								}
							
								// Capture Unique Connections
								if (!mapConnections.containsKey(ruleIdName))
									mapConnections.put(ruleIdName, new HashSet<NameValuePair<String,String>>());
								
								// A value opening with a double quote goes through
								// removeDoubleQuotes and is trimmed; other values are kept as
								// written.
								if (value.startsWith("\""))
									mapConnections.get(ruleIdName).add(new NameValuePair<String,String>(name, StringUtilities.removeDoubleQuotes(value).trim()));
								else
									mapConnections.get(ruleIdName).add(new NameValuePair<String,String>(name, value));		
							}
						}
					}
					
					// Process the Row
					for (int colIx=minCellIx; colIx<maxColIx; ++colIx)
					{
						// One HTML cell is added per title column, so rows line up with the
						// header. Only the rule text cell is prefixed with the rule ID.
						final HtmlCell htmlCell = htmlRow.addCell();
						final String value = getCellValue(row, colIx);
	
						if      (colIx == colFunction)    htmlCell.addPre().addContent(addSoftLineBreaks(null, value));
						else if (colIx == colRuleText)    htmlCell.addPre().addContent(addSoftLineBreaks(ruleIdName, value));
						else                              htmlCell.addPre().addContent(addSoftLineBreaks(null, value));
					}
				}
				while(false);
				
			}
			// Closing happens after the row loop, once every data row is read.
			workbook.close();
			// The HTML table is printed before any edges are built.
			html.print();	
			
			// Build Relationships between Rules
			for (final String source : mapConnections.keySet())
				for (final NameValuePair<String,String> nvp : mapConnections.get(source))
				{
					final String test = nvp.getName();
					// Names match case-insensitively: Yes and No give true and false edges, while
					// "goto" or any other name gives a plain sequence edge.
					final OntProperty prop;
					
					// Conditional or Default
					if (test.equalsIgnoreCase(YES))       prop = OntProperty.NEXT_IN_SEQUENCE_IF_TRUE;
					else if (test.equalsIgnoreCase(NO))   prop = OntProperty.NEXT_IN_SEQUENCE_IF_FALSE;
					else                                  prop = OntProperty.NEXT_IN_SEQUENCE;
			
					final String target = nvp.getValue();
					
					// Check for External Reference in Project
					if (!mapRules.containsKey(target))
					{
						// Case 1 Target node in another file
						
						// Generated
						final Vertex vBr = g.findOrCreateVertex(OntClass.COMPUTATIONALDIRECTIVE, target);
						// A target that is no row's rule ID gets a bare directive vertex named by
						// the target. It is stored so later links reuse it.
						mapRules.put(target, vBr);
					}

					// Add Edges
					final Vertex vSource = mapRules.get(source);
					final Vertex vTarget = mapRules.get(target);
					
					// Edges are added even without a Rule ID column; only the export below depends
					// on it.
					vSource.addEdge(prop, vTarget);
				}
			
			// Without a Rule ID column the file is reported, and neither GraphML nor RDF is
			// written.
			if (colRuleId == -1)
			{
				CoreLogger.showStatus("Invalid Structure : ", fileName);
			}
			else
			{
				final PrintWriter outRDF         = support.getSupplementalPrintWriter("target-rdf");
				final PrintWriter outGraphml     = support.getSupplementalPrintWriter("target-graphml");

				final GraphFilter filter  = new GraphFilterDefault();
				filter.setViewMode(ViewMode.BASE_NAME);
				filter.setFormatConditional(false);
				
				GraphmlUtils.buildGraphmlForwardFromGraph(g, outGraphml, filter);
				g.toRDF(outRDF);
			}
		}
		catch (final Throwable e)
		{
			// Any failure, including an unreadable file, is logged and captured, and a plain
			// status is still returned.
			CoreLogger.warning("Error Processing : " + fileName);
		
			CoreLogger.captureException(e);
		}
		
		return new TaskStatus();	
	}


	/**
	 * Reads string cells as they are and other cells as formatted text. Non-ASCII runs are
	 * removed and the result trimmed. An absent cell gives "".
	 */
	public String getCellValue(final XSSFRow rowTitle, final int colIx)
	{
		final XSSFCell cell = rowTitle.getCell(colIx);
		
		if (cell != null)
		{
			String value;
			// getStringCellValue throws IllegalStateException for numeric and other non-text
			// cells. Those cells go through DataFormatter instead.
			try { value = cell.getStringCellValue(); }
			catch (final IllegalStateException e) { value = new DataFormatter().formatCellValue(cell); }
			// Removing non-ASCII runs can join words that were separated by a non-breaking space.
			return value.replaceAll("[^\\x00-\\x7F]+", "").trim();
		}
		else return "";
	}
	
	/**
	 * Returns "" for null text. Otherwise it puts the rule ID, if given, on its own line, then the
	 * trimmed text line by line. Any line over 40 characters is split at the first space at or
	 * after index 40, and the pieces of one line are separated by newlines. Successive text lines
	 * are appended with nothing between them. Example: a 50-character line with a space at 44
	 * gives its first 44 characters, a newline, then the last 6 starting with that space.
	 */
	private String addSoftLineBreaks(String ruleIdName, String ruleText)
	{
		final StringBuffer sb = new StringBuffer();
		
		// For Normal Processing
		if (ruleText != null)
		{
			final String fullLine = ruleText.trim();
			
			if (ruleIdName != null)
			{
				sb.append(ruleIdName);
				sb.append("\n");
			}
			
			for (String line : fullLine.split("\n"))
			{
				while (line.length() > _SOFT_BREAK_LENGTH_)
				{
					final int index = line.indexOf(" ", _SOFT_BREAK_LENGTH_);
					if (index == -1) break;
					
					sb.append(StringUtils.substring(line, 0, index));
					sb.append("\n");
					line = StringUtils.substring(line, index);
				}
				sb.append(line);
			}
		}
		
		return sb.toString();
	}

	/**
	 * Returns null when the column was not found; otherwise the cell text with trailing periods
	 * removed, and "" for a missing cell.
	 */
	private String getSanatizedCellText(final int col, final XSSFRow row)
	{
		final String text;
		
		if (col != -1)
		{
			text = sanatize(getCellValue(row, col)).trim();
		}
		else text = null;
		
		return text;		
	}
	/**
	 * Strips trailing periods and spaces repeatedly: "Check totals. ." gives "Check totals. " then
	 * "Check totals".
	 */
	private String sanatize(String text)
	{
		while (text.trim().endsWith("."))
			text = StringUtils.substringBeforeLast(text, ".").trim();
				
		return text.trim();
	}

	@Override
	public boolean isRunOnce()
	{
		return false;
	}
	@Override
	public boolean isAlwaysExecute()
	{
		return false;
	}
}
