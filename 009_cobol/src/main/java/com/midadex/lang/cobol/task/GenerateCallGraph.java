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

/**
 * Builds the section and paragraph control-flow graph of one COBOL source from its AST and writes
 * it as GraphML plus RDF.
 */
public class GenerateCallGraph implements IFrameworkGraphene, CoreConstants {


	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		TaskStatus result;
		TaskSupportImpl support = new CobolSupport(source, target);
		final Graph graph = support.getGraphLocalCall();

		ASTDocument ast = new ASTDocument(source.getStream());
		ASTList initialList = ast.getElementList();

		initialList
			// Keep only executable identifiers and "do" statements
			.retain(new String[] { "executable-identifier", "do" })
			.process(new ASTCustomProcessor() {
				public void process(ASTElement elem) {
				
					// Elements outside any section belong to "main".
					String sectionName = "main";
					
					if(elem.hasAncestor(new String[] { "section" })) {
						ASTElement firstAncestor = elem.getFirstAncestor(new String[] { "section" });
						sectionName = firstAncestor.getAttribute("text");
					}
				
					Vertex vSource;
					
					if(elem.hasAncestor(new String[] { "label" })) {
						ASTElement firstAncestor = elem.getFirstAncestor(new String[] { "label" });
						// A label is keyed as "section.label", so equal label names in different
						// sections stay separate vertices.
						vSource = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, sectionName + "." + firstAncestor.getAttribute("text"));					
					} 
					else {
						vSource = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, sectionName);					
					}
					
					Vertex vSection = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, sectionName);
					
					// When the element sits outside a label, the source is the section itself, and
					// no self CONTAINS edge is added.
					if(vSection.equals(vSource) == false) {
						vSection.addEdge(OntProperty.CONTAINS, vSource);
					}					
					
					// A goto jumps to a label within the current section
					if(elem.testAttribute("original-name", new String[] { "goto" })) {
						 String targetName = elem.getAttribute("text");
				 		 // The goto target is qualified with the current section, so a jump is
				 		 // only resolved within that section.
				 		 Vertex vTarget = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, sectionName + "." + targetName); 
						 vSource.addEdge(OntProperty.JUMP, vTarget);						
					}
						else if(elem.testName(new String[] { "do" })) {			 
							// A "do" target is taken unqualified, as a section or top-level name.
							String targetName = elem.getFirstChildText();
						 	Vertex vTarget = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, targetName);
							vSource.addEdge(OntProperty.CALLS, vTarget);
						}
						else {
							// Remaining executable identifiers are also recorded as CALLS, using
							// the element's text as an unqualified name.
							Vertex vTarget = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, elem.getAttribute("text"));
							vSource.addEdge(OntProperty.CALLS, vTarget);
					}
				}
			});
		
		
		GraphFilter graphFilter = new GraphFilterDefault();
		graphFilter.setViewMode(ViewMode.BASE_NAME);
		GraphmlUtils.buildGraphmlForwardFromGraph(graph, target.getPrintWriter(), graphFilter);
		// The RDF file is named after the source file, one per input.
		graph.toRDF(target.getPrintWriter("../rdf/" + support.getFileName() + ".rdf"));
		result = new TaskStatus();		
		return result;
	}

}
