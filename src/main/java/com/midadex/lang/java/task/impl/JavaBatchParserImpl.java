/*
 * Reads one batch job description and records its steps in the shared main graph. It only acts if
 * the document has a "job" element. Each "step" element then becomes a STEP vertex keyed by the
 * current file name plus the step id, joined by a USES edge to a MODULE vertex keyed by the bare
 * id. A "next" attribute adds a second step/module pair for the named step and a NEXT_IN_SEQUENCE
 * edge to it, so the graph builds up the job's step order.
 */
package com.midadex.lang.java.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

public class JavaBatchParserImpl implements IStandaloneTask, CoreConstants {

	public JavaBatchParserImpl() {
	}

	@Override
	public TaskStatus execute(ITaskSupport support) {
		ASTDocument ast = new ASTDocument(support.getSource().getStream());

		if (ast.getFirstDescendantOrSelf("job") != null) {
			Graph graph = support.getGraphMain();
			for (ASTElement stepElem : ast.getDescendantsOrSelf("step")) {
				// The file-name prefix keeps steps with the same id in different job files apart,
				// while the module vertex created in defineStep is shared by bare name across
				// files.
				String prefix = support.getFileName()+ "." ; 
				
				Vertex vStep = defineStep(graph, stepElem, prefix, "id") ;
				if( stepElem.hasAttribute("next"))
				{
					// The step named by "next" is keyed the same way as a step element with that
					// id, e.g. "jobA.xml.S2". So a later "step" element S2 in the same file
					// resolves to the vertex looked up here.
					Vertex vNext = defineStep(graph, stepElem, prefix, "next") ;
					vStep.addEdge(OntProperty.NEXT_IN_SEQUENCE, vNext);					
				}

			}

		}

		return new TaskStatus();
	}

	// ======================================================================================================
	// private methods
	// ======================================================================================================
	
	private Vertex defineStep(Graph graph, ASTElement stepElem, String prefix, String attrNamed) {
		// Builds both keys from the value of the attribute given in attrNamed, either "id" or
		// "next". Step and module therefore differ only in the file-name prefix and the vertex
		// class.
		Vertex vStep = graph.findOrCreateVertex(OntClass.STEP,prefix + stepElem.getAttribute(attrNamed));
		Vertex vModule = graph.findOrCreateVertex(OntClass.MODULE,stepElem.getAttribute(attrNamed));
		vStep.addEdge(OntProperty.USES, vModule);
		return vStep ;	
	}
	
	// ======================================================================================================
	// CommandLineToolsMetaData
	// ======================================================================================================
	
	@Override
	public boolean isRunOnce() {
		return false;
	}

	@Override
	public boolean isAlwaysExecute() {
		return false;
	}
}
