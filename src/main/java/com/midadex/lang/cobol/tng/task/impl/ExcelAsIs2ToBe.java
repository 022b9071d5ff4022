/*
 * Turns the first sheet of an Excel rule workbook into rule vertices in the task's graph and an
 * HTML copy of the sheet. When a Rule ID column exists it also writes GraphML and RDF exports.
 * execute finds its columns by exact title in the first row, then walks each later row once. For
 * each row it makes a vertex from the rule ID and text, links it to the current cluster, records
 * it by ID and parses its Connection Points into name/value pairs. Only after every row is read do
 * those pairs become sequence edges, so a rule may point at a rule on a later row.
 */
package com.midadex.lang.cobol.tng.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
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

public class ExcelAsIs2ToBe implements IStandaloneTask, CoreConstants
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
		
		// For names starting with "~" no workbook is opened, and only an empty status is returned.
		if (!fileName.startsWith("~"))
		try
		{
			final XSSFWorkbook workbook = new XSSFWorkbook(support.getSource().getFullPath());
			final XSSFSheet worksheet = workbook.getSheetAt(0);
	
			final List<String> names = new ArrayList<String>();
			
			int minCellIx;
			int maxColIx;
			// The first present row is taken as the title row, and every row after it up to the
			// last as data.
			final int minRowIx = worksheet.getFirstRowNum();
			final int maxRowIx = worksheet.getLastRowNum();
	
			final XSSFRow rowTitle = worksheet.getRow(minRowIx);
			
			int colFunction    = -1;
			int colRuleText    = -1;
			int colRuleId      = -1;
			int colConnectionPoints = -1;
			int colSubFunction = -1;
	
			if (rowTitle != null)
			{
				minCellIx = rowTitle.getFirstCellNum();
				// getLastCellNum is one past the last cell index, so the loops use <. One title is
				// kept per column, which gives the HTML table as many header cells as each row
				// gets.
				maxColIx = rowTitle.getLastCellNum();
	
				for (int colIx=minCellIx; colIx<maxColIx; ++colIx)
				{
					final String title = StringUtilities.normalizeSpace(getCellValue(rowTitle, colIx)).trim();
					names.add(title);
	
					// Titles must match exactly after spaces are normalised. A column that is not
					// found keeps -1, and getSanatizedCellText then yields null for it.
					if      (title.equals("Function"))                 colFunction    = colIx;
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
			// Maps rule ID to the name/value pairs parsed from its Connection Points, held until
			// all rows are read.
			final Map<String, Set<NameValuePair<String,String>>> mapConnections = new HashMap<String, Set<NameValuePair<String,String>>>();
			
			final HtmlRoot html = HtmlHelper.getRoot(fileName, support.getPrintWriter());
			final HtmlBorderedTable htmlTable = html.addTable(names);
	
			for (int rowIx=minRowIx+1; rowIx<=maxRowIx; ++rowIx)
			{
				final XSSFRow row = worksheet.getRow(rowIx);
				// The do/while(false) body runs exactly once for each row that exists. Absent rows
				// add nothing to the table or the graph.
				if (row != null) do
				{
					final HtmlRow htmlRow = htmlTable.addRow();
					
					final String ruleIdName            = getSanatizedCellText(colRuleId, row);
					final String ruleText              = getSanatizedCellText(colRuleText, row);
					final String ruleSubFunction       = getSanatizedCellText(colSubFunction, row);
					final String ruleConnectionPoints  = getSanatizedCellText(colConnectionPoints, row);
					
					// The vertex name is the rule ID on its own line followed by the wrapped rule
					// text, so the same text under two IDs gives two names.
					final String text = addSoftLineBreaks(ruleIdName, ruleText);
					
					// Function Cluster
					if ((ruleSubFunction != null) && !sanatize(ruleSubFunction).isEmpty()) vCluster = g.findOrCreateVertex(OntClass.CLUSTER, sanatize(ruleSubFunction));
	
					final Vertex vBr = g.findOrCreateVertex(OntClass.COMPUTATIONALDIRECTIVE, text);

					if (vCluster != null) vCluster.addEdge(OntProperty.CONTAINS, vBr);
					mapRules.put(ruleIdName, vBr);

					// Conditional Values
					if ((ruleConnectionPoints != null) && ruleConnectionPoints.contains("["))
					{
						// Example: "[Yes: BR-2] [No: BR-3]" splits into "", "Yes: BR-2] " and "No:
						// BR-3]". The empty first part is skipped, and the others give (Yes, BR-2)
						// and (No, BR-3). Text after a "]" is dropped.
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
								
								// A value opening with a double quote is passed through
								// removeDoubleQuotes and trimmed; other values are kept as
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
						// One HTML cell is added per title column, so rows line up with the header
						// even where cells are missing. Only the rule text cell is prefixed with
						// the rule ID.
						final HtmlCell htmlCell = htmlRow.addCell();
						final String value = getCellValue(row, colIx);
	
						if      (colIx == colFunction)    htmlCell.addPre().addContent(addSoftLineBreaks(null, value));
						else if (colIx == colRuleText)    htmlCell.addPre().addContent(addSoftLineBreaks(ruleIdName, value));
						else                              htmlCell.addPre().addContent(addSoftLineBreaks(null, value));
					}
				}
				while(false);
			}
			// The workbook is closed once every data row has been read.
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
					if (test.equalsIgnoreCase(YES))      prop = OntProperty.NEXT_IN_SEQUENCE_IF_TRUE;
					else if (test.equalsIgnoreCase(NO))  prop = OntProperty.NEXT_IN_SEQUENCE_IF_FALSE;
					else                                 prop = OntProperty.NEXT_IN_SEQUENCE;
			
					final String target = nvp.getValue();
					
					// Check for External Reference in Project
					if (!mapRules.containsKey(target))
					{
						// Case 1 Target node in another file
						
						// Generated
						final Vertex vBr = g.findOrCreateVertex(OntClass.COMPUTATIONALDIRECTIVE, target);
						// A target that is no row's rule ID gets a bare directive vertex named by
						// the target alone. It is stored so later links to the same target reuse
						// it.
						mapRules.put(target, vBr);
					}

					// Edges
					final Vertex vSource = mapRules.get(source);
					final Vertex vTarget = mapRules.get(target);
					
					// Edges are added even when the sheet has no Rule ID column; only the export
					// below depends on that column.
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
				
				GraphmlUtils.buildGraphmlForwardFromGraph(g, outGraphml, filter);
				g.toRDF(outRDF);
			}
		}
		catch (final Throwable e)
		{
			// Any failure, including a file POI cannot read, is logged and captured, and the task
			// still returns a plain status.
			CoreLogger.warning("Error Processing : " + fileName);
		
			CoreLogger.captureException(e);
		}
		
		return new TaskStatus();	
	}


	/**
	 * Reads string cells as they are and other cells as formatted text. Non-ASCII characters are
	 * stripped and the result is trimmed. A missing cell gives "".
	 */
	public String getCellValue(final XSSFRow rowTitle, final int colIx)
	{
		final XSSFCell cell = rowTitle.getCell(colIx);
		
		if (cell != null)
		{
			String value;
			// getStringCellValue throws IllegalStateException for numeric and other non-text
			// cells. Those cells go through DataFormatter to get text in the cell's format.
			try { value = cell.getStringCellValue(); }
			catch (final IllegalStateException e) { value = new DataFormatter().formatCellValue(cell); }
			// Removing non-ASCII runs can join words: two words separated by a non-breaking space
			// become one.
			return value.replaceAll("[^\\x00-\\x7F]+", "").trim();
		}
		else return "";
	}
	
	/**
	 * Puts the rule ID, if given, on its own line, then each line of the trimmed text, splitting
	 * any line over 40 characters at the first space at or after index 40. Example: for ID BR-1
	 * and one 50-character line whose first such space is at 44, the result is BR-1, a newline,
	 * the first 44 characters, two newlines, then the last 6 starting with that space. A line with
	 * no space past index 40 stays whole.
	 */
	private String addSoftLineBreaks(String ruleIdName, String ruleText)
	{
		final String fullLine = ruleText.trim();
		final StringBuffer sb = new StringBuffer();
		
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
			sb.append("\n");
			sb.append(line);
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
	 * "Check totals", since each pass trims.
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
