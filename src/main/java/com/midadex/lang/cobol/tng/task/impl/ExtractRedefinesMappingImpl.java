/*
 * Builds a grid of COBOL data items from a parsed syntax tree, widens it with the items that
 * REDEFINES clauses overlay, and writes the result in four forms. Leaf level entries are first
 * added to a DataCrossGrid, which is written as an HTML table. Each REDEFINES clause is then
 * resolved to the single data item it names, and the redefining group's vectors are appended
 * pairwise to that item's row vectors; a second HTML table shows the grid after this step. The
 * grid's cross map and its synonyms, after removeSingleEntries, go to two JSON outputs.
 */
package com.midadex.lang.cobol.tng.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.data.grid.DataCrossGrid;
import com.midadex.framework.data.grid.DataCrossMap;
import com.midadex.framework.data.grid.DataSynonyms;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Set;

/**
 * Extract Redefines Mapping
 * 
 *
 */
public class ExtractRedefinesMappingImpl implements IStandaloneTask,CoreConstants{

	@Override
	public TaskStatus execute(ITaskSupport support) throws IOException {

		
		// The file name titles both HTML pages; each of the four outputs goes to its own
		// supplemental writer chosen by key.
		String name=support.getFileName();
		PrintWriter outHtml1=support.getSupplementalPrintWriter("target-html-1");
		PrintWriter outHtml2=support.getSupplementalPrintWriter("target-html-2");
		PrintWriter outJson1=support.getSupplementalPrintWriter("target-json-1");
		PrintWriter outJson2=support.getSupplementalPrintWriter("target-json-2");
		
		
		//------------ Load the AST document
		//--------------------------------------------------------------------
		ASTDocument ast=new ASTDocument(support.getSource().getStream());
		ASTList initialList=ast.getElementList();
	
			
		//------------ Add each row to the DataGrid
		//--------------------------------------------------------------------			
		final DataCrossGrid dataGrid=new DataCrossGrid();		
		// The grid is filled before any REDEFINES step, since that step looks up data names and
		// row vectors in it.
		initialList
		.retain("level")
		.process(new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {	
				// Only level entries with no nested level child start a walk, so each entry added
				// from here is a leaf of the data hierarchy.
				if(!elem.hasChild("level")) {			
					walkAndPopulateGrid(dataGrid,elem);
				}
			}
			
			
			private void walkAndPopulateGrid(DataCrossGrid dataGrid,ASTElement elem) {
				// Adds the element, then recurses into any level children it has.
				dataGrid.addLeafElement(elem);
				for(ASTElement child:elem.getChildren("level")){
					walkAndPopulateGrid(dataGrid,child);
				}
			}

		});
		
		//-------------------------------------------------------------------------------------
		saveHtml(name, outHtml1, dataGrid);
		
		//----- Find REDEFINES
		//--------------------------------------------------------------------	
		initialList
		.retain("redefines")
		.process(new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {	
				// The redefining entry is reached through its enclosing definition; a REDEFINES
				// outside a definition is logged and skipped.
				ASTElement definition=elem.getFirstAncestor("definition");
				if(definition!=null) {
					ASTElement reference=elem.getFirstChild("identifier");
					// This local name is the redefined data name and hides the outer method's file
					// name within this block.
					String name=reference.getAttribute("text");
					
					Set<ASTElement> referenceSet=dataGrid.getDataNameMap(name);
					// The step runs only when exactly one grid element carries that name; no match
					// or several matches, such as the same name under two records, are logged and
					// left unmerged.
					if(referenceSet!=null&&referenceSet.size()==1) {
						// redefines in under prevous or heigher level.
						// ------- Iterate source elements of vectors (later could get target vectors)
						List<List<ASTElement>> rowVectorList=dataGrid.getRowVector(referenceSet.iterator().next());
						// Vectors are taken from the level entry that owns the REDEFINES
						// definition.
						List<List<ASTElement>> redefinesVectorList=dataGrid.extractRedefinesVector(definition.getParent("level"));								
						// Vectors are paired by index up to the shorter list: with 3 row vectors
						// and 2 redefines vectors, only the first two row vectors are extended.
						int length=Math.min(rowVectorList.size(), redefinesVectorList.size());
						for(int p=0;p<length;p++) {
							rowVectorList.get(p).addAll(redefinesVectorList.get(p));
						}	
					}else {
						CoreLogger.warning("One Data Set expected : "+name);
					}					
				}else {
					CoreLogger.warning("DEFINITION Expected : "+elem);
				}	
				
			}

		});
		//---------------------------------------------------------------------------------------------------------------
		saveHtml(name, outHtml2, dataGrid);
		
		//------- Write JSON
		//---------------------------------------------------------------------------------------------------------------
		DataCrossMap dataCrossMap=dataGrid.getDataCrossMap();
		// The cross map is taken after the REDEFINES step, and the writer is flushed right after
		// printing.
		outJson1.print(GsonHelper.toJsonFormatted(dataCrossMap));
		outJson1.flush();
		
		//------- Write Synonyms
		//---------------------------------------------------------------------------------------------------------------
		DataSynonyms dataSynonyms=dataCrossMap.getDataSynonyms();
		// removeSingleEntries runs before serialisation, so its result is what reaches the second
		// JSON output.
		dataSynonyms.removeSingleEntries();		
		outJson2.print(GsonHelper.toJsonFormatted(dataSynonyms));
		outJson2.flush();
		
		// Returns the support's own status object rather than a new one.
		return support.getStatus();
	}


	/**
	 * @param name
	 * @param outHtml
	 * @param dataGrid
	 */
	public void saveHtml(String name, PrintWriter outHtml,final DataCrossGrid dataGrid) {
		//------ Now process-----------------------------------------------
		
		HtmlHelper.openHtml1(name, outHtml);
		
		//-------Write into HTML for convenient viewing
		//---------------------------------------------------------------------------------------------------------------
		outHtml.println("<table border='1'>");
		// Rows holding a single element are skipped, so only rows with at least two cells appear
		// in the table.
		for(List<ASTElement> row:dataGrid.getGrid()){
			if(row.size()>1) {
				// bgColor is reset per row but not per cell: once a cell redefines, that cell and
				// each later cell in the same row get the grey style.
				String bgColor="";
				outHtml.println("<tr>");
				for(ASTElement item:row){
					String redefines="";
					ASTList definition=item.asList().getFirstChild("definition");
					// A cell that redefines another item is shaded and shows the redefined name in
					// brackets, for example "WS-ALT [WS-REC]".
					if(definition.getFirstElement().hasDescendantOrSelf("redefines")) {
						bgColor=" style=\"background-color:lightgrey;\"";
						redefines=" ["+definition.getFirstElement().getFirstDescendant("redefines").getFirstChildText()+"]";

					}
					ASTList identifier=definition.getFirstChild();
					String value;
					// An empty first child yields "UNKNOWN"; a null text attribute yields a plain
					// "-" cell without shading.
					if(!identifier.isEmpty()) {
						value=identifier.getFirstElement().getAttribute("text");
					}else {
						value="UNKNOWN";
					}
					if(value!=null) {
						outHtml.println("<td"+bgColor+">"+value+redefines+"</td>");
					}else {
						outHtml.println("<td>"+"-"+"</td>");
					}
				}
				outHtml.println("</tr>");
			}
		}		
		outHtml.println("</table>");
		
		HtmlHelper.closeHtml(outHtml);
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
