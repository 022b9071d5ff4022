/*
 * Seeds variable tracing from the items that file operations write, widens it until a pass adds
 * nothing, then prunes variables left with no references. execute loads the local "calls" graph,
 * the parsed AST and a data-division model list. It marks every written item as a container
 * element in one ReferencedVariables set, then alternates the inherited getDescendants and
 * expandConstraintListThruAssignments steps over that set and the graph. A graph snapshot is saved
 * after each step under a pass number and stage name.
 */
package com.midadex.lang.cobol.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.data.DataDivisionModelList;
import com.midadex.framework.data.tracing.ReferencedVariables;
import com.midadex.framework.enumeration.DatatStructureType;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.utilities.TimingUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.cobol.VariableTracingRoot;
import com.midadex.lang.cobol.core.ast.FileIo;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class GenerateOutcomeFromFilesImpl extends VariableTracingRoot implements IStandaloneTask, CoreConstants {

	@Override
	/**
	 * Builds constraints based upon file writes.
	 * ... After building constraints
	 * ... identifies entities impacted by the constraints
	 */
	public TaskStatus execute(ITaskSupport support) throws Exception {
		TimingUtilities tu = new TimingUtilities(true);

		// Get Graphs
		Graph graph = support.getLocalGraph("calls");

		// Get AST
		ASTDocument ast = new ASTDocument(support.getSource().getStream());
		ASTList initialList = ast.getElementList();

		// Get DDML
		DataDivisionModelList ddml = support.getOrCreateSupplementalJsonSource("source-json", DataDivisionModelList.class);

		// Init
		ReferencedVariables variables = new ReferencedVariables(); // Tracks all data entities
		
		// Set Build List
		List<String> filterList = support.getSupplementalTextAsList("source-text");
		initialList
			.retainWithAttributes("text", filterList)
			.getAttribute("text");

		ASTList dataDescendants;
		//		--> Get Conditional Variables
		dataDescendants = initialList
			.retain(new String[] {"left-bracket"})
			.getChildren(new String[] {"identifier"});
		// The TreeSet sorts the bracketed identifier texts and drops duplicates.
		Set<String> conditionSet = new TreeSet<String>(dataDescendants.getAttribute("text"));

		// The flag is shared with the assignment step and is the loop's continue condition; the
		// true start value does not matter because each pass resets it first.
		ContentContainer<Boolean> ccChanged = new ContentContainer<Boolean>(true);
		
		FileIo fileIo = captureFileIo(support, graph, initialList);
		Map<String, Set<String>> writeMap = fileIo.getWriteMap();
		for(String name : writeMap.keySet()) {
			for(String item : writeMap.get(name)) {
				// The map's keys are ignored here, so an item written under several names is put
				// once for each name with the same type.
				variables.put(item, DatatStructureType.CONTAINER_ELEMENT);
			}
		}
		// Stage 0 holds the graph after file I/O capture and before any tracing pass.
		saveResults(support, graph, 0, "1-file-io");

		int count = 0;
		do {
			tu.printElapsedTime("Start Loop");
			count++;
			CoreLogger.showStatus("Processing loop", count);

			// Resetting at the top of each pass means only changes made in this pass can start
			// another one, bounded by _MAX_LOOPS_.
			ccChanged.setValue(false);

			// 	Get Variable Descendants
			getDescendants(initialList, ddml, graph, variables);
			tu.printElapsedTime("Get Descendants");

			saveResults(support, graph, count, "1-descendants");

			//		Process Assignents
			expandConstraintListThruAssignments(initialList, variables, ccChanged, graph, ddml);
			tu.printElapsedTime("expandConstraintListThruAssignments");
			saveResults(support, graph, count, "2-assignments");
			
		} while(ccChanged.getValue() && count < _MAX_LOOPS_);

		// 			Remove Unused Variables
		do {
			ccChanged.setValue(false);
			Vertex v;
			for(Iterator<Vertex> itV = graph.getVertexList(OntClass.VARIABLE).iterator(); itV.hasNext();) {
				v = itV.next();
				// A variable whose only edge is its CONTAINED_BY link is used by nothing else; the
				// sweep repeats until a full pass over the variable vertices deactivates none.
				if(v.getEdgeCount() == 1 && v.hasEdge(OntProperty.CONTAINED_BY)) {
					v.deactivate();
					ccChanged.setValue(true);
				}
			}	
		} while(ccChanged.getValue());
		tu.printElapsedTime("removed unused variables");
		// The snapshot reuses the last tracing pass number, so it sorts after that pass's stages.
		saveResults(support, graph, count, "3-remove-unused-variables");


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
