/*
 * Turns one structured shell script into graph vertices and edges, then writes the whole graph as
 * GraphML and RDF. The script becomes a TRANSFERTARGET vertex named after its file. Each element
 * is passed to buildSequence, which chains sourced scripts through NEXT_IN_SEQUENCE. cat_P, asg_A
 * and rzrun followed by an identifier add USES or EXECUTES edges from the script vertex. The graph
 * is looked up by name, so vertices already in it are kept and written out again.
 */
package com.midadex.lang.ksh.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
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
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.factory.GraphContainer;
import com.midadex.framework.vertex.support.VertexTask;
import com.midadex.lang.ksh.support.KshSupport;

import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class BuildGraph extends VertexTask implements IFrameworkGraphene {

    public BuildGraph() {
    }

    public TaskStatus execute(final IAdapterInput source, final IAdapterOutput target, final IEnvironment parm)
    throws Exception
    {
    	TaskSupportImpl support = new KshSupport(source, target);
    	TaskStatus result = new TaskStatus();
    	// Graph named by the vertex-field parameter; its TRANSFERTARGET base names, read before
    	// this script's vertex is created, are the scripts buildSequence can match.
    	Graph graph = GraphContainer.getInstance().getGraph(source.getParameterValue("vertex-field"));
    	Set<String> allScripts = new HashSet<String>();
    	for(Vertex vertex : graph.getVertexList(OntClass.TRANSFERTARGET)) {
    		allScripts.add(vertex.getBaseName());
    	}
    	// For example job.load.ksh gives JOB.LOAD; a name with no dot is kept whole.
    	String name = StringUtils.substringBeforeLast(source.getFileName(), ".").toUpperCase();
    	Vertex vJob = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, name);
    	ASTDocument ast = new ASTDocument(source);
    	// Last vertex of the call chain, starting at the script itself.
    	Vertex prevVertex = vJob;
    	for(ASTElement elem : ast.getDescendantsOrSelf(new String[]{})) {
    		prevVertex = buildSequence(graph, allScripts, prevVertex, elem);
    		String text = elem.getAttribute("text");
    		// Only elements followed by an identifier can add a data or module edge; the match on
    		// the command text ignores case.
    		ASTElement next = elem.getNext(new String[]{"identifier"});
    		if(next != null) {
    			String targetName = next.getAttribute("text");
    			// Data edges start at the script vertex, not at the current point of the call
    			// chain.
    			if(text.equalsIgnoreCase("cat_P")) {
    				Vertex vData = graph.findOrCreateVertex(OntClass.DATACONTAINER, targetName);
    				vJob.addEdge(OntProperty.USES, vData);
    				continue;
    			} 
    			if(text.equalsIgnoreCase("asg_A")) {
    				Vertex vData = graph.findOrCreateVertex(OntClass.DATACONTAINER, targetName);
    				vJob.addEdge(OntProperty.USES, vData);
    				continue;
    			}
    			if(text.equalsIgnoreCase("rzrun")) {
    				Vertex vData = graph.findOrCreateVertex(OntClass.MODULE, targetName);
    				vJob.addEdge(OntProperty.EXECUTES, vData);
    			}
    		}
    	}
		PrintWriter out = target.getPrintWriter();
        // RDF goes to a sibling rdf folder relative to the target, named from the support's file
        // name.
        PrintWriter outRdf = target.getPrintWriter("../rdf/"+support.getFileName()+".rdf");
		GraphFilter filter = new GraphFilterDefault();
		filter.setViewMode(ViewMode.BASE_NAME);
		GraphmlUtils.buildGraphmlForwardFromGraph(graph, out, filter);

		
		graph.toRDF(outRdf);												
    	
    	return result;
    }

	/**
	 * Links a script sourced with ". name" at the start of a statement into the call sequence.
	 */
	private Vertex buildSequence(Graph graph, Set<String> allScripts, Vertex prevVertexIn, ASTElement elem) {
		Vertex prevVertex = prevVertexIn;
		if(elem.testName(new String[]{"identifier"})) {
			String text = elem.getAttribute("text");
			if(allScripts.contains(text)) {
				ASTElement prev = elem.getPrevious(new String[]{});
				if(prev != null) {
					if(prev.testName(new String[]{"dot"})) {
						// The dot must be the first element in its parent, so only a statement
						// starting with ". name" counts, and the name must be a known script.
						if(prev.getPrevious(new String[]{}) == null) {
							Vertex vJobCall = graph.findOrCreateVertex(OntClass.TRANSFERPOINT, text);
							Vertex vTargetJob = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, text);
							vJobCall.addEdge(OntProperty.CALLS, vTargetJob);
							
							// When the chain vertex is the very target being called, only the
							// CALLS edge is added and the chain does not move.
							if(!prevVertex.equals(vTargetJob)) {
								prevVertex.addEdge(OntProperty.NEXT_IN_SEQUENCE, vJobCall);
								prevVertex = vJobCall;
							}
						}
					}
				}
			}
		}
		return prevVertex;
	}
}
