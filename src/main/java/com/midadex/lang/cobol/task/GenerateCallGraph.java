/*
 * Builds a control-flow graph from a COBOL AST and writes it as GraphML and as RDF. Vertices are
 * TRANSFERTARGET nodes named by section, or by section.label for code under a label, with main
 * used as the section name for code outside any section. A first pass records every
 * section-qualified label. The element pass then adds CONTAINS edges from sections to labels and
 * JUMP edges for goto, and queues every other reference; after the pass, the queue is turned into
 * CALLS edges by checking each target against the recorded labels.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GenerateCallGraph implements IFrameworkGraphene, CoreConstants {


	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		TaskStatus result;
		TaskSupportImpl support = new CobolSupport(source, target);
		final Graph graph = support.getGraphLocalCall();

		ASTDocument ast = new ASTDocument(source.getStream());
		ASTList initialList = ast.getElementList();
		// Every label key is known before the element pass starts, so a reference can resolve to a
		// label declared later in the source.
		final Set<String> labelKeys = new HashSet<String>();
		final List<Object[]> pendingCalls = new ArrayList<Object[]>();
		for (ASTElement label : ast.getDescendantsOrSelf("label")) {
			ASTElement section = label.getFirstAncestor(new String[] { "section" });
			// Key format: label P1 in section S1 gives S1.P1, and a label outside any section
			// gives main.P1.
			labelKeys.add((section == null ? "main" : section.getAttribute("text")) + "." + label.getAttribute("text"));
		}

		initialList
			// Keep only executable identifiers and "do" statements
			.retain(new String[] { "executable-identifier", "do" })
			.process(new ASTCustomProcessor() {
				public void process(ASTElement elem) {
				
					String sectionName = "main";
					
					if(elem.hasAncestor(new String[] { "section" })) {
						ASTElement firstAncestor = elem.getFirstAncestor(new String[] { "section" });
						sectionName = firstAncestor.getAttribute("text");
					}
				
					Vertex vSource;
					
					// Code inside a label is attributed to its section.label vertex; all other
					// code goes to the section vertex itself.
					if(elem.hasAncestor(new String[] { "label" })) {
						ASTElement firstAncestor = elem.getFirstAncestor(new String[] { "label" });
						vSource = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, sectionName + "." + firstAncestor.getAttribute("text"));					
					} 
					else {
						vSource = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, sectionName);					
					}
					
					Vertex vSection = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, sectionName);
					
					// This is skipped for code that sits directly in a section, where the source
					// is the section vertex and a CONTAINS edge would point back at itself.
					if(vSection.equals(vSource) == false) {
						vSection.addEdge(OntProperty.CONTAINS, vSource);
					}					
					
					// A goto jumps to a label within the current section
					if(elem.testAttribute("original-name", new String[] { "goto" })) {
						 String targetName = elem.getAttribute("text");
				 		 // A goto target is always qualified with the current section and is not
				 		 // checked against the recorded labels.
				 		 Vertex vTarget = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, sectionName + "." + targetName); 
						 vSource.addEdge(OntProperty.JUMP, vTarget);						
					}
						else if(elem.testName(new String[] { "do" })) {			 
							// A "do" target is resolved once all labels are known: a label of the
							// current section first, otherwise a section or top-level name.
							String targetName = elem.getFirstChildText();
							// Each queued entry holds the source vertex, the section name and the
							// raw target name, in that order.
							pendingCalls.add(new Object[] { vSource, sectionName, targetName });
						}
						else {
							// Remaining executable identifiers are also recorded as CALLS, resolved
							// the same way as a "do" target.
							pendingCalls.add(new Object[] { vSource, sectionName, elem.getAttribute("text") });
					}
				}
			});
		
		for (Object[] call : pendingCalls) {
			String qualified = call[1] + "." + call[2];
			// Example: inside section S1, a do of P2 targets S1.P2 if that label exists in S1.
			// Otherwise it targets a vertex named just P2, which is created if absent.
			String targetName = labelKeys.contains(qualified) ? qualified : (String) call[2];
			Vertex vTarget = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, targetName);
			((Vertex) call[0]).addEdge(OntProperty.CALLS, vTarget);
		}
		
		GraphFilter graphFilter = new GraphFilterDefault();
		graphFilter.setViewMode(ViewMode.BASE_NAME);
		// The GraphML goes to the default output with base-name labels, and the RDF copy goes to a
		// file named after the source.
		GraphmlUtils.buildGraphmlForwardFromGraph(graph, target.getPrintWriter(), graphFilter);
		graph.toRDF(target.getPrintWriter("../rdf/" + support.getFileName() + ".rdf"));
		result = new TaskStatus();		
		return result;
	}

}
