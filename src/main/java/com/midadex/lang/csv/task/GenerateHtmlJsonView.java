/*
 * Renders one CMDB source file as an HTML page with a fee summary above a detail table that walks
 * the model's four-level tree. execute loads the model, then buildDetailTable writes one row per
 * level-4 entry and scores each entry into the CmdbSummary held by the CmdbConfiguration
 * singleton. buildSummaryTable then reads the counts and charges that this scoring produced. Each
 * table is built into its own StringBuffer, so the summary can be printed first even though it has
 * to be built last. Small helpers append lines, count leaves for rowspans, render frequency tables
 * and write the header row.
 */
package com.midadex.lang.csv.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.csv.CmdbConfiguration;
import com.midadex.framework.csv.CmdbSummary;
import com.midadex.framework.csv.Level1;
import com.midadex.framework.csv.Level2;
import com.midadex.framework.csv.Level3;
import com.midadex.framework.csv.Level4;
import com.midadex.framework.csv.ModelCMDB;
import com.midadex.framework.csv.ModelConstants;
import com.midadex.framework.csv.ModelRoot;
import com.midadex.framework.csv.ScoringMatrix;
import com.midadex.framework.enumeration.Action;
import com.midadex.framework.enumeration.Complexity;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Generate an html detail view for a CMDB object.
 *
 */
public class GenerateHtmlJsonView implements IFrameworkGraphene, CoreConstants, ModelConstants {
	
	@Override
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		// The status object is returned as it was created; nothing in this method changes it.
		TaskStatus result = new TaskStatus();
		// The shared configuration singleton is reset before any entry of this file is scored into
		// its summary.
		CmdbConfiguration.getInstance().reset();
		// This drops the file name and keeps its directory. For example, '/x/cmdb/A/B/C/D/f.csv'
		// gives '/x/cmdb/A/B/C/D', and the steps below then take D, C, B and A as level4, level3,
		// level2 and level1.
		String sourcePath = StringUtils.substringBeforeLast(source.getFullPath(), "/");
		
		// Derive the level names from the parent directories of the source file
		String level4 = StringUtils.substringAfterLast(sourcePath, "/");
		sourcePath = StringUtils.substringBeforeLast(sourcePath, "/");
		String level3 = StringUtils.substringAfterLast(sourcePath, "/");
		sourcePath = StringUtils.substringBeforeLast(sourcePath, "/");
		String level2 = StringUtils.substringAfterLast(sourcePath, "/");
		sourcePath = StringUtils.substringBeforeLast(sourcePath, "/");
		String level1 = StringUtils.substringAfterLast(sourcePath, "/");
		// levels holds the directory names from top to bottom. The detail table uses them as the
		// keys under which it tracks which spanning cells are still to be written.
		String [] levels = {level1, level2, level3, level4};
		
		ModelCMDB modelCMDB = ModelCMDBUtils.getCMDB(source);
		
		// The page is written in this order: html, body, summary, detail, and then the closing
		// tags.
		PrintWriter outCase = target.getPrintWriter();
	     
	    outCase.println("<html>");
	    outCase.println("<body>");
	    
	    StringBuffer sbDetail = new StringBuffer();
	    StringBuffer sbSummary = new StringBuffer();
	    
		// The summary counts come from the singleton's CmdbSummary, so they reflect the entries
		// that buildDetailTable scores after the reset above.
		CmdbConfiguration cmdbConfig = CmdbConfiguration.getInstance();
    	ScoringMatrix scoringMatrix = cmdbConfig.getScoringMatrix();
    	CmdbSummary cmdb = cmdbConfig.getCmdbSummary();
	    
	    // The detail table must be built first, because its cmdb.score calls fill the counts that
	    // buildSummaryTable reads. Swapping these two calls would render the summary before any
	    // entry of this file had been scored.
	    buildDetailTable(source, scoringMatrix, modelCMDB, sbDetail, cmdb, levels);
	    buildSummaryTable(source, scoringMatrix, modelCMDB, sbSummary, cmdb, levels);
	    // The print order differs from the build order so that the summary appears at the top of
	    // the page.
	    outCase.println(sbSummary.toString());
	    outCase.println(sbDetail.toString());
	    
	    outCase.println("</body>");
	    outCase.println("</html>");
	    
	    return result;
	}
	
	/**
	 * Writes the fee summary as one five-column table in three blocks: volumes per action and
	 * complexity, unit charge per OSI, and total unit charges, all read from cmdb. The source,
	 * scoringMatrix, modelCMDB and levels parameters are not read here.
	 */
	private void buildSummaryTable(IAdapterInput source, ScoringMatrix scoringMatrix, ModelCMDB modelCMDB, StringBuffer sb,
			CmdbSummary cmdb, String [] levels) {
		appendLine(sb, "<h1 align='left'><font color='red' face='IBM Plex Sans' size='5'>" + "Fee Structure & Estimated Charges" + "</h1>");
		appendLine(sb, "<h5 align='left'><font color='red' size='3'>" + "NOTE : COSTS ARE FICTITIOUS FOR TEST ONLY!!" + "</h5>");
		appendLine(sb, "<table  width='100%'>");
		appendLine(sb, "<tr><td>Monthly Fixed Fees</td><td>" + cmdb.getMonthlyFees() + "</td></tr><td>&nbsp;</td><td>&nbsp;</td><td>&nbsp;</td></tr>");
		appendLine(sb, "<tr><td>&nbsp;</td><td>&nbsp;</td><td>&nbsp;</td><td>&nbsp;</td><td>&nbsp;</td></tr>");
		appendLine(sb, "<tr><td>Volumes (OSI)</td><td>&nbsp;</td><td>&nbsp;</td><td>&nbsp;</td><td>&nbsp;</td></tr>");
		appendLine(sb, "<tr><td>&nbsp;</td><td>Simple</td><td>Medium</td><td>Complex</td><td>Total</td></tr>");
		
		// R1: Re-Host
		Integer rehostSimple = cmdb.getCount(Action.REHOST, Complexity.SIMPLE);
		Integer rehostMedium = cmdb.getCount(Action.REHOST, Complexity.MEDIUM);
		Integer rehostComplex = cmdb.getCount(Action.REHOST, Complexity.COMPLEX);
		// The row total adds the three complexity counts after unboxing them. For example, counts
		// of 2, 5 and 1 give 8.
		Integer rehostTotal = rehostSimple + rehostMedium + rehostComplex;
		
		appendLine(sb, "<tr><td>R1: Re-Host</td><td>" + rehostSimple + "</td><td>" + rehostMedium + 
				"</td><td>" + rehostComplex + "</td><td>" + rehostTotal + "</td></tr>");

		// R2: Re-Factor
		Integer refactorSimple = cmdb.getCount(Action.REFACTOR, Complexity.SIMPLE);
		Integer refactorMedium = cmdb.getCount(Action.REFACTOR, Complexity.MEDIUM);
		Integer refactorComplex = cmdb.getCount(Action.REFACTOR, Complexity.COMPLEX);
		Integer refactorTotal = refactorSimple + refactorMedium + refactorComplex;
		
		appendLine(sb, "<tr><td>R2: Re-Factor</td><td>" + refactorSimple + "</td><td>" + refactorMedium + 
				"</td><td>" + refactorComplex + "</td><td>" + refactorTotal + "</td></tr>");
		
		// R3: Re-Platform
		Integer replatformSimple = cmdb.getCount(Action.REPLATFORM, Complexity.SIMPLE);
		Integer replatformMedium = cmdb.getCount(Action.REPLATFORM, Complexity.MEDIUM);
		Integer replatformComplex = cmdb.getCount(Action.REPLATFORM, Complexity.COMPLEX);
		Integer replatformTotal = replatformSimple + replatformMedium + replatformComplex;
		
		appendLine(sb, "<tr><td>R3: Re-Platform</td><td>" + replatformSimple + "</td><td>" + replatformMedium + 
				"</td><td>" + replatformComplex + "</td><td>" + replatformTotal + "</td></tr>");
		
		// R4: Re-Architect
		Integer rearchitectSimple = cmdb.getCount(Action.REARCHITECT, Complexity.SIMPLE);
		Integer rearchitectMedium = cmdb.getCount(Action.REARCHITECT, Complexity.MEDIUM);
		Integer rearchitectComplex = cmdb.getCount(Action.REARCHITECT, Complexity.COMPLEX);
		Integer rearchitectTotal = rearchitectSimple + rearchitectMedium + rearchitectComplex;

		appendLine(sb, "<tr><td>R4: Re-Architect</td><td>" + rearchitectSimple + "</td><td>" + rearchitectMedium + 
				"</td><td>" + rearchitectComplex + "</td><td>" + rearchitectTotal + "</td></tr>");
		
		// Out-of-scope, assumed-out-of-scope and unclassified entries are scored under a
		// Complexity of the same name. Each therefore has a single count, which is shown only in
		// the Total column.
		Integer outOfScope = cmdb.getCount(Action.OUT_OF_SCOPE, Complexity.OUT_OF_SCOPE);
		appendLine(sb, "<tr><td>Out Of Scope</td><td>&nbsp;</td><td>&nbsp;</td><td>&nbsp;</td><td>" + 
				outOfScope + "</td></tr>");
		
		Integer assumedOutOfScope = cmdb.getCount(Action.ASSUMED_OUT_OF_SCOPE, Complexity.ASSUMED_OUT_OF_SCOPE);
		appendLine(sb, "<tr><td>Assumed Out Of Scope</td><td>&nbsp;</td><td>&nbsp;</td><td>&nbsp;</td><td>" + 
				assumedOutOfScope + "</td></tr>");
		
		// In the total row that follows, the Simple, Medium and Complex cells add only the four R
		// rows. Its last cell also adds the unknown, out-of-scope and assumed-out-of-scope counts.
		// For example, R totals of 8, 4, 0 and 3 plus 2, 1 and 1 give 19.
		Integer unknown = cmdb.getCount(Action.UNKNOWN, Complexity.UNKNOWN);
		appendLine(sb, "<tr><td>Un Classified</td><td>&nbsp;</td><td>&nbsp;</td><td>&nbsp;</td><td>" + 
				unknown + "</td></tr>");
				
		// R1-4: Total
		appendLine(sb, "<tr><td>" + "R4: Total" + "</td><td>" + (rehostSimple + refactorSimple + 
				replatformSimple + rearchitectSimple) + "</td><td>" + (rehostMedium + refactorMedium + 
				replatformMedium + rearchitectMedium) + "</td><td>" + (rehostComplex + refactorComplex + 
				replatformComplex + rearchitectComplex) + "</td><td>" + (rehostTotal + refactorTotal + 
				replatformTotal + rearchitectTotal + unknown + outOfScope + assumedOutOfScope) + "</td></tr>");
		
		// A blank spacer row separates the volume block from the unit-charge block.
		appendLine(sb, "<tr><td>&nbsp;</td><td>&nbsp;</td><td>&nbsp;</td><td>&nbsp;</td><td>&nbsp;</td></tr>");
		appendLine(sb, "<tr><td>Unit Charge (per OSI migrated)</td><td>&nbsp;</td><td>&nbsp;</td><td>&nbsp;</td><td>&nbsp;</td></tr>");
		appendLine(sb, "<tr><td>&nbsp;</td><td>Simple</td><td>Medium</td><td>Complex</td><td></td></tr>");
		
		// R1: Re-Host
		String rehostSimpleUC = cmdb.getUnitCharge(Action.REHOST, Complexity.SIMPLE);
		String rehostMediumUC = cmdb.getUnitCharge(Action.REHOST, Complexity.MEDIUM);
		String rehostComplexUC = cmdb.getUnitCharge(Action.REHOST, Complexity.COMPLEX);
		appendLine(sb, "<tr><td>R1: Re-Host</td><td>" + rehostSimpleUC + "</td><td>" + rehostMediumUC + 
				"</td><td>" + rehostComplexUC + "</td><td>" + "&nbsp;" + "</td></tr>");
		
		// R2: Re-Factor
		String refactorSimpleUC = cmdb.getUnitCharge(Action.REFACTOR, Complexity.SIMPLE);
		String refactorMediumUC = cmdb.getUnitCharge(Action.REFACTOR, Complexity.MEDIUM);
		String refactorComplexUC = cmdb.getUnitCharge(Action.REFACTOR, Complexity.COMPLEX);
		appendLine(sb, "<tr><td>R2: Re-Factor</td><td>" + refactorSimpleUC + "</td><td>" + refactorMediumUC + 
				"</td><td>" + refactorComplexUC + "</td><td>" + "&nbsp;" + "</td></tr>");
		
		// R3: Re-Platform
		appendLine(sb, "<tr><td>R3: Re-Platform" + "</td><td>" + cmdb.getUnitCharge(Action.REPLATFORM, Complexity.SIMPLE) + 
				"</td><td>" + cmdb.getUnitCharge(Action.REPLATFORM, Complexity.MEDIUM) + "</td><td>" + 
				cmdb.getUnitCharge(Action.REPLATFORM, Complexity.COMPLEX) + "</td><td>" + "&nbsp;" + "</td></tr>");

		// R4: Re-Architect
		appendLine(sb, "<tr><td>R4: Re-Architect" + "</td><td>" + cmdb.getUnitCharge(Action.REARCHITECT, Complexity.SIMPLE) + 
				"</td><td>" + cmdb.getUnitCharge(Action.REARCHITECT, Complexity.MEDIUM) + "</td><td>" + 
				cmdb.getUnitCharge(Action.REARCHITECT, Complexity.COMPLEX) + "</td><td>" + "&nbsp;" + "</td></tr>");		
		
		appendLine(sb, "<tr><td>&nbsp;</td><td>&nbsp;</td><td>&nbsp;</td><td>&nbsp;</td><td>&nbsp;</td></tr>");
		// In the last block, each cell comes from getTotalUnitCharge and each row total from
		// getGrandTotalUnitCharge; no sums are computed in this method.
		appendLine(sb, "<tr><td>Total Unit Charges (Volume x per OSI charge)</td><td>&nbsp;</td><td>&nbsp;</td><td>&nbsp;</td><td>&nbsp;</td></tr>");
		appendLine(sb, "<tr><td>&nbsp;</td><td>Simple</td><td>Medium</td><td>Complex</td><td>Total</td></tr>");

		// R1: Re-Host
		appendLine(sb, "<tr><td>R1: Re-Host" + "</td><td>" + cmdb.getTotalUnitCharge(Action.REHOST, Complexity.SIMPLE) + 
				"</td><td>" + cmdb.getTotalUnitCharge(Action.REHOST, Complexity.MEDIUM) + "</td><td>" + 
				cmdb.getTotalUnitCharge(Action.REHOST, Complexity.COMPLEX) + "</td><td>" + 
				cmdb.getGrandTotalUnitCharge(Action.REHOST) + "</td></tr>");

		// R2: Re-Factor
		appendLine(sb, "<tr><td>R2: Re-Factor" + "</td><td>" + cmdb.getTotalUnitCharge(Action.REFACTOR, Complexity.SIMPLE) + 
				"</td><td>" + cmdb.getTotalUnitCharge(Action.REFACTOR, Complexity.MEDIUM) + "</td><td>" + 
				cmdb.getTotalUnitCharge(Action.REFACTOR, Complexity.COMPLEX) + "</td><td>" + 
				cmdb.getGrandTotalUnitCharge(Action.REFACTOR) + "</td></tr>");
    	
		// R3: Re-Platform
		appendLine(sb, "<tr><td>R3: Re-Platform" + "</td><td>" + cmdb.getTotalUnitCharge(Action.REPLATFORM, Complexity.SIMPLE) + 
				"</td><td>" + cmdb.getTotalUnitCharge(Action.REPLATFORM, Complexity.MEDIUM) + "</td><td>" + 
				cmdb.getTotalUnitCharge(Action.REPLATFORM, Complexity.COMPLEX) + "</td><td>" + 
				cmdb.getGrandTotalUnitCharge(Action.REPLATFORM) + "</td></tr>");
		
		// R4: Re-Architect
		appendLine(sb, "<tr><td>R4: Re-Architect" + "</td><td>" + cmdb.getTotalUnitCharge(Action.REARCHITECT, Complexity.SIMPLE) + 
				"</td><td>" + cmdb.getTotalUnitCharge(Action.REARCHITECT, Complexity.MEDIUM) + "</td><td>" + 
				cmdb.getTotalUnitCharge(Action.REARCHITECT, Complexity.COMPLEX) + "</td><td>" + 
				cmdb.getGrandTotalUnitCharge(Action.REARCHITECT) + "</td></tr>");		
		
		appendLine(sb, "</table>");
		appendLine(sb, "<br />");
		appendLine(sb, "<br />");
		appendLine(sb, "<hr />");
	}

	/**
	 * Walks the tree from level 1 to level 4 in sorted key order and writes one table row per
	 * level-4 entry. Each row holds rowspan cells for its ancestors, the scored complexity and
	 * action, frequency tables for CPU, memory and file system, and every record field.
	 */
	private void buildDetailTable(IAdapterInput source, ScoringMatrix scoringMatrix, ModelCMDB modelCMDB, 
			StringBuffer sb, CmdbSummary cmdb, String [] levels) {
		// The file name is HTML-escaped before it goes into the heading.
		appendLine(sb, "<h1 align='center'><font color='lightblue' face='Arial' size='10'>" + StringEscapeUtils.escapeHtml4(source.getFileName()) + "</h1>");
		SortedMap<String, Level1> mapLevel1 = modelCMDB.getMapChildren();
		// The nine group titles line up with the first nine cells of each row: four level names,
		// complexity, action and three frequency tables.
		List<String> groupTitles = getGroupTitles(modelCMDB);
		appendLine(sb, "<table border='1'>");
		
		// setCell is called each time a group is entered and clear() is called after every leaf
		// row. Together they make each upper-level cell below appear only on the first leaf row
		// written inside its group.
		RowCellCollector rowCellCollector = new RowCellCollector();
		
		for (String level1Name : mapLevel1.keySet()) {
			
		    // The header row is written again at the start of every level-1 group, and the record
		    // titles are fetched again each time.
		    List<String> titles = modelCMDB.getTitles();
		    
		    addTitle(sb, groupTitles, titles);
		    
			Level1 level1 = mapLevel1.get(level1Name);
			rowCellCollector.setCell(levels[0], level1Name, getLeafCount(level1));
			
			SortedMap<String, Level2> mapChildren2 = level1.getMapChildren();
			
			for (String level2Name : mapChildren2.keySet()) {
				Level2 level2 = mapChildren2.get(level2Name);
				rowCellCollector.setCell(levels[1], level2Name, getLeafCount(level2));
				
				SortedMap<String, Level3> mapChildren3 = level2.getMapChildren();
				for (String level3Name : mapChildren3.keySet()) {
					Level3 level3 = mapChildren3.get(level3Name);
					rowCellCollector.setCell(levels[2], level3Name, getLeafCount(level3));
					
					SortedMap<String, Level4> mapChildren4 = level3.getMapChildren();
					for (String level4Name : mapChildren4.keySet()) {
						Level4 level4 = mapChildren4.get(level4Name);
						appendLine(sb, "<tr>");
						
						// Spanning cells for the upper levels are written only on the first row of their group
						if(rowCellCollector.isPopulated(levels[0])) {
						  // The rowspan is the leaf count under the group, which has to match the
						  // number of rows the nested loops write beneath it for the table to line
						  // up. The bracketed figure is getDescendantCount, a separate number.
						  appendLine(sb, "<td rowspan='" + getLeafCount(level1) + "' >" + StringEscapeUtils.escapeHtml4(level1Name) + " [" + level1.getDescendantCount() + "]</td>");
						}
						if(rowCellCollector.isPopulated(levels[1])) {
						    appendLine(sb, "<td rowspan='" + getLeafCount(level2) + "' >" + StringEscapeUtils.escapeHtml4(level2Name) + " [" + level2.getDescendantCount() + "]</td>");
						}
					    if(rowCellCollector.isPopulated(levels[2])) {
				            appendLine(sb, "<td rowspan='" + getLeafCount(level3) + "' >" + StringEscapeUtils.escapeHtml4(level3Name) + " [" + level3.getDescendantCount() + "]</td>");
				        }
					    
						
						appendLine(sb, "<td>" + StringEscapeUtils.escapeHtml4(level4Name) + " [" + level4.getDescendantCount() + "]</td>");

						List<SortedMap<String, String>> mapValuesList = level4.getMapValuesList();
						// count is the number of records in this level-4 entry, and it is the
						// value passed to the scoring below.
						int count = mapValuesList.size();

						// determine complexity, action, and count
						String os = level4.getC14nName(mapValuesList.get(0).get("Operating System"));
						// Only the first record's Operating System and Asset Type, run through
						// getC14nName, decide the complexity and action for the whole entry. On an
						// empty list, get(0) throws IndexOutOfBoundsException.
						String type = level4.getC14nName(mapValuesList.get(0).get("Asset Type"));
						// Complexity depends on the operating system alone, while the action
						// depends on both the operating system and the asset type.
						Complexity complexity = scoringMatrix.getComplexity(os);
						Action action = scoringMatrix.getAction(os, type);
						// This call is what feeds the summary table. For example, an entry with 4
						// records that resolves to REHOST and SIMPLE passes 4 for that pair.
						cmdb.score(action, complexity, count);
						appendLine(sb, "<td>" + complexity + "</td>");	
						appendLine(sb, "<td>" + action + "</td>");
						
						// calculate cpu, memory and file system summary
						FrequencySummary cpu = new FrequencySummary();
						FrequencySummary memory = new FrequencySummary();
						FrequencySummary fileSystem = new FrequencySummary();
						
						// Every record adds its value to each of the three summaries. File system
						// sizes go through the same MemoryFilter as memory.
						for(SortedMap<String, String> map : mapValuesList) {
							appendValue(cpu, map, "Number of Logical Processor", new CpuFilter());
							appendValue(memory, map, "Memory Size", new MemoryFilter());
							appendValue(fileSystem, map, "File System Size", new MemoryFilter());
						}
						
						// Each summary is rendered as a nested table inside a single cell.
						appendLine(sb, "<td style='width:10%'>" + getTable(cpu) + "</td>");
						appendLine(sb, "<td style='width:10%'>" + getTable(memory) + "</td>");
						appendLine(sb, "<td style='width:10%'>" + getTable(fileSystem) + "</td>");
						
						// dump cmdb
						addFullRecord(mapValuesList, titles, sb);
						
						// Clearing after the row is finished means the pending spanning cells are
						// emitted on this row only.
						rowCellCollector.clear();
						appendLine(sb, "</tr>");
					}
				}
			}
		}
		
		appendLine(sb, "</table>");
	}

	/**
	 * Adds one cell per record title, each holding a one-column inner table with a row per record.
	 * This makes the records of a level-4 entry line up vertically across the title columns.
	 */
	private void addFullRecord(List<SortedMap<String, String>> mapValuesList, List<String> titles, StringBuffer sb) {
		for(String title : titles) {
			appendLine(sb, "<td style='width:10%'>");
			appendLine(sb, "<table>");

			for(SortedMap<String, String> map : mapValuesList) {
				String value = map.get(title);
				// "UNDEFINED" in any letter case is shown as a blank cell, and other values are
				// HTML-escaped. For example, 'undefined' becomes &nbsp; and 'A&B' becomes A&amp;B.
				if(value.equalsIgnoreCase("UNDEFINED")) {
					value = "&nbsp;";
				} else {
					value = StringEscapeUtils.escapeHtml4(value);
				}
				appendLine(sb, "<tr><td>" + value + "</td></tr>");
			}
			
			appendLine(sb, "</table>");
			appendLine(sb, "</td>");
		}
	}
	
	/**
	 * Every fragment ends with a newline, which keeps the generated HTML to one element per line.
	 */
	private void appendLine(StringBuffer sb, String text) {
		sb.append(text);
		sb.append("\n");
	}
	
	/**
	 * Renders a summary as a two-column table, with the value name on the left and its frequency
	 * on the right, in the order that getNames returns. A summary with no names gives an empty
	 * table.
	 */
	private String getTable(FrequencySummary frequencySummary) {
		StringBuffer sb = new StringBuffer();
		sb.append("<table width='100%'>");
		for(String name : frequencySummary.getNames()) {
			sb.append("<tr>");
			sb.append("<td align='left'>" + StringEscapeUtils.escapeHtml4(name) + "</td>");
			sb.append("<td align='right'>" + frequencySummary.getFrequency(name) + "</td>");
			sb.append("</tr>");
		}
		sb.append("</table>");
 		return sb.toString();
	}

	/**
	 * Null or empty values are skipped, so a record without this column adds nothing. Otherwise
	 * the given filter is passed on to addValue.
	 */
	private void appendValue(FrequencySummary memory, SortedMap<String, String> map, String name, BaseFilter baseFilter) {
		String value = map.get(name);
		if(value != null && !value.isEmpty()) {
			memory.addValue(value, baseFilter);
		}
	}

	/**
	 * Writes one header row with the group titles followed by the record titles. Each title is
	 * upper-cased, has its hyphens turned into spaces and is escaped; for example, 'file-system'
	 * becomes 'FILE SYSTEM'.
	 */
	private void addTitle(StringBuffer sb, List<String> GroupTitles, List<String> titles) {
		// Create the title row
		appendLine(sb, "<tr bgcolor='lightblue'>");
		for(String name : GroupTitles) {
		    appendLine(sb, "<th>" + StringEscapeUtils.escapeHtml4(name.toUpperCase().replaceAll("-", " ")) + "</th>");
		}
		for(String name : titles) {
			appendLine(sb, "<th>" + StringEscapeUtils.escapeHtml4(name.toUpperCase().replaceAll("-", " ")) + "</th>");
		}
		appendLine(sb, "</tr>");
	}

	/**
	 * Get leaf count.
	 * 
	 * @param root
	 * @return leaf count
	 */
	private int getLeafCount(ModelRoot<?> root) {
		// A node counts as one leaf if it carries a values list, and the counts of all its
		// children are added recursively. For example, a level-3 node with no values list and
		// three level-4 children that each have one gives 3.
		int count = 0;
		SortedMap<String, ?> map = root.getMapChildren();
		
		if(root.getMapValuesList() != null) {
			count++;
		}
		for(String key : map.keySet()) {
			// Children are cast to ModelRoot so that the same method can recurse through every
			// level type.
			ModelRoot<?> child = (ModelRoot<?>) map.get(key);
			count += getLeafCount(child);
		}
		
		return count;
	}
	
	/**
	 * Get group titles.
	 * 
	 * @param modelCMDB
	 * @return titles
	 */
	private List<String> getGroupTitles(ModelCMDB modelCMDB) {
		// If no level-1 node has a level-3 descendant, the loops never reach the return inside
		// them. The list then stays empty, and the header shows only the record titles.
		SortedMap<String, Level1> mapLevel1 = modelCMDB.getMapChildren();
        List<String> titles = new ArrayList<>();
		
		for (String level1Name : mapLevel1.keySet()) {
			Level1 level1 = mapLevel1.get(level1Name);
			
			SortedMap<String, Level2> mapChildren2 = level1.getMapChildren();
			
			for (String level2Name : mapChildren2.keySet()) {
				Level2 level2 = mapChildren2.get(level2Name);
				SortedMap<String, Level3> mapChildren3 = level2.getMapChildren();
				
				// The titles are taken from the first level-3 entry found
				for (String level3Name : mapChildren3.keySet()) {
					Level3 level3 = mapChildren3.get(level3Name);
					// These nine entries must stay in step with the nine leading cells that
					// buildDetailTable writes in each row; adding or removing a cell there needs a
					// matching change here.
					titles.add(modelCMDB.getChildGroup());
					titles.add(level1.getChildGroup());
					titles.add(level2.getChildGroup());
					titles.add(level3.getChildGroup());
					titles.add("Complexity");
					titles.add("Action");
					titles.add("Number of Logical Processor");
					titles.add("Memory");
					titles.add("File System");
					
					return titles;
				}
			}
		}
		
		return titles;
	}
}
