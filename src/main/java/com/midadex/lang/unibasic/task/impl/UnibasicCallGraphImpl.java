/*
 * Records which modules each source file calls, in the main graph that all files share, and
 * exports that graph after the last file. Each run parses the source, keeps the "call" elements
 * and takes each one's first "executable-identifier" child. That child's "text" attribute names
 * the target module. Because the graph outlives a single run, edges build up file by file.
 * Pruning, RDF output and GraphML output happen only once, when the last file is reached.
 */
package com.midadex.lang.unibasic.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;

public class UnibasicCallGraphImpl implements IStandaloneTask, CoreConstants {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		
		Graph graphGlobalCall = support.getGraphMain();
		// File names carry "__" where module names have ".", so a file "A__B" maps back to module
		// "A.B"; the preprocess task produces this form.
		Vertex vModule = graphGlobalCall.findOrCreateVertex(OntClass.MODULE, support.getFileName().replace("__", "."));
		
		if (vModule != null) {
			ASTDocument ast = new ASTDocument(support.getSource().getStream());
			
			ASTList initialList = ast.getElementList();
			initialList.retain("call").getFirstChild("executable-identifier").process(new ASTCustomProcessor() {
				@Override
				public void process(ASTElement elem) {
					String target = elem.getAttribute("text");
					// findVertex, unlike findOrCreateVertex, adds nothing, so a call to a module
					// not yet in the graph gets no edge; a module calling itself is skipped too.
					Vertex vTarget = graphGlobalCall.findVertex(OntClass.MODULE, target);
					if (vTarget != null && !vModule.equals(vTarget)) {
						vModule.addEdge(OntProperty.CALLS, vTarget);
					}
				}
			});
			
			if (support.isLastFile()) {
				// drop modules called from too many places
				for (Vertex v : graphGlobalCall.getVertexList(OntClass.MODULE)) {
					// Callers are counted by CALLED_BY edges; a module with 51 or more callers is
					// deactivated, while exactly 50 is kept.
					int count = v.getEdgeList(new OntProperty[] {OntProperty.CALLED_BY}).length;
					if (count > 50) {
						CoreLogger.showStatus("Dropping Vertex ", v.getBaseName() + ":" + count);
						v.deactivate();
					}
				}
				
				graphGlobalCall.removeOrphans();
				graphGlobalCall.toRDF(support.getSupplementalPrintWriter("target-rdf"));
				
				PrintWriter outGraphml = support.getSupplementalPrintWriter("target-graphml");
				GraphFilter filter = new GraphFilterDefault();
				filter.setViewMode(ViewMode.BASE_NAME);
				GraphmlUtils.buildGraphmlForwardFromGraph(graphGlobalCall, outGraphml, filter);
				support.flushAndClose(outGraphml);
			}
		}
				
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
