/*
 * Determines which COBOL data items are modified, either as lhs identifiers or through CALL
 * parameters, and passes that set to the data division model to build a map of literals. The map
 * is written as JSON and the disqualification reasons as CSV. The model is read from the
 * supplemental "source-json-1" file when it exists; otherwise an empty model is used. Call
 * parameter dependencies feed both the modified set and getLiteralMap, which also fills the sorted
 * modification map that the CSV report lists.
 */
package com.midadex.lang.cobol.tng.task.impl;

import com.midadex.common.cobol.CommonCobolUtils;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.ast.LiteralMap;
import com.midadex.framework.constants.CobolConstants;
import com.midadex.framework.data.DataDivisionModel;
import com.midadex.framework.data.DataDivisionModelList;
import com.midadex.framework.enumeration.ModificationSource;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Implementation Isolate Literals
 * 
 *
 */
public class IsolateLiteralsImpl implements CobolConstants,IStandaloneTask{

	/*
	 *
	 * @see com.midadex.framework.standalone.IStandaloneTask#execute(com.midadex.framework.metrics.ITaskSupport)
	 */
	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		//------------------------------------------------------------------------------------------------
		ASTDocument ast=new ASTDocument(support.getSource().getStream());
		ASTList initialList=ast.getElementList();
		DataDivisionModelList ddml;
	
		//------------------------------------------------------------------------------------------------
		if( support.supplimentantalFileExists("source-json-1")){
			// The model list links each data name to its parent and children, and the
			// modified-variable walk relies on those links.
			ddml=support.getOrCreateSupplementalJsonSource("source-json-1", DataDivisionModelList.class);
		}else{
			ddml=new DataDivisionModelList();
			// With an empty model, no parents or children are found, so only lhs names and call
			// parameter keys count as modified.
			CoreLogger.showStatus("No DataDivisionModelList, Using default","");
		}
		
		//------------------------------------------------------------------------------------------------
		Map<String,Set<String>> mapParameterDependencies=CommonCobolUtils.extractCallParameterDependencies(support,ddml,initialList);
		
		
		//------------------------------------------------------------------------------------------------
		Set<String> modifiedVariables=getModifiedVariables(ddml,initialList,mapParameterDependencies);

		//------------------------------------------------------------------------------------------------
		SortedMap<String,ModificationSource> mapLiteralModification=new TreeMap<String,ModificationSource>();
		// getLiteralMap fills mapLiteralModification as it runs, so the report has to come after
		// this call.
		LiteralMap mapLiterals=ddml.getLiteralMap(modifiedVariables,mapLiteralModification,mapParameterDependencies);	
				
		//-------------------------------------------------------------------------------------------------------
		PrintWriter outDisqualifiedLiterals=support.getSupplementalPrintWriter("target-csv-2");
		// The CSV is written and closed before the JSON output, and each uses its own writer.
		reportLiteralDisqualification(support, mapLiteralModification, outDisqualifiedLiterals);
		
		//------------------------------------------------------------------------------------------------		
		PrintWriter out=support.getPrintWriter();
		out.print(GsonHelper.toJsonFormatted(mapLiterals));	

		support.flushAndClose(out);
		
		return new TaskStatus();
	}


	/**
	 * @param support
	 * @param mapLiteralModification
	 * @param outDisqualifiedLiterals
	 * @throws IOException
	 */
	private void reportLiteralDisqualification(ITaskSupport support,final SortedMap<String,ModificationSource> mapLiteralModification,
			PrintWriter outDisqualifiedLiterals) throws IOException {
		// Rows follow the TreeMap's key order, one "name,state" line per entry, with the
		// ModificationSource printed in its string form.
		outDisqualifiedLiterals.println("Variable Name,Disqualification");
		for(String name:mapLiteralModification.keySet()) {
			ModificationSource state=mapLiteralModification.get(name);
			outDisqualifiedLiterals.println(name+","+state);
		}
		support.flushAndClose(outDisqualifiedLiterals);
	}


	/**
	 * @param ddml
	 * @param initialList0
	 * @param mapParameterDependencies
	 * @return
	 */
	private Set<String> getModifiedVariables(DataDivisionModelList ddml,ASTList initialList0,final Map<String,Set<String>> mapParameterDependencies) {
		//-----------Find all modified Variables---------------------------------------------------------------------------------------------------		
		final Set<String> modifiedVariables=new HashSet<String>();
		
		
		// Need to determine if any of these are used as reference parameters within a call..		
		modifiedVariables.addAll(mapParameterDependencies.keySet());
				
		// Each identifier that is the first child of an lhs element counts as modified, along with
		// its ancestors and descendants.
		initialList0
		.retain("lhs")
		.getFirstChild("identifier")
		.process(new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				String name=elem.getAttribute("text");
				modifiedVariables.add(name);
				//-------------------------------------------------------------------------------------
				walkAncestors(ddml,name,modifiedVariables);
				//-------------------------------------------------------------------------------------
				walkDescendants(ddml,name,modifiedVariables);
			}
			
			// Adds the name, then climbs through the parent of every model entry with that name,
			// stopping where getModelList returns null. Example: an lhs WS-DAY under WS-DATE under
			// WS-REC marks all three, since changing a part changes the group that holds it.
			private void walkAncestors(DataDivisionModelList ddml,String name,Set<String> modifiedVariables){
				modifiedVariables.add(name);
				List<DataDivisionModel> modelList=ddml.getModelList(name);
				if(modelList!=null){					
					for(DataDivisionModel ddm:modelList){
						walkAncestors(ddml,ddm.getParent(),modifiedVariables);
					}
				}
			}
			
			// Adds the name and every child name below it at any depth, since assigning a group
			// overwrites its subordinate items; a name found in several models is expanded from
			// each of them.
			private void walkDescendants(DataDivisionModelList ddml,String name,Set<String> modifiedVariables){
				modifiedVariables.add(name);
				List<DataDivisionModel> modelList=ddml.getModelList(name);
				if(modelList!=null){
					//------------------------------------------
					for(DataDivisionModel ddm:modelList){
						//------------------------------------------
						for(DataDivisionModel child:ddm.getChildren()){
							walkDescendants(ddml,child.getName(),modifiedVariables);
						}
					}
				}
			}
		});
		// The set holds each name once, however many paths reached it.
		return modifiedVariables;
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
