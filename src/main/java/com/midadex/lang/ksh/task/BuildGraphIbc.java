/*
 * Builds the same kind of script graph as BuildGraph, but on the main graph from the support
 * object, and resolves shell variables before naming vertices. A first pass over statements turns
 * each NAME=value into a map entry. A second pass walks the element list to chain sourced scripts
 * and add edges: touch and rm give CREATE and DELETE on data, and cobrun gives EXECUTES on a
 * module plus READ or CREATE for a < or > redirection right after it. Names are resolved through
 * getTargetName and processString against that map, and the map is complete before any edge is
 * made.
 */
package com.midadex.lang.ksh.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.support.VertexTask;
import com.midadex.lang.ksh.support.KshSupport;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class BuildGraphIbc extends VertexTask implements IFrameworkGraphene {

    public BuildGraphIbc() {
    }

    public TaskStatus execute(final IAdapterInput source, final IAdapterOutput target, final IEnvironment parm)
    throws Exception
    {
    	TaskSupportImpl support = new KshSupport(source, target);
    	TaskStatus result = new TaskStatus();
    	// Main graph held by the support object, rather than one looked up by a parameter.
    	final Graph graph = support.getGraphMain();
    	Set<String> allScripts = new HashSet<String>();
    	for(Vertex vertex : graph.getVertexList(OntClass.TRANSFERTARGET)) {
    		allScripts.add(vertex.getBaseName());
    	}
    	String nameTarget = StringUtils.substringBeforeLast(source.getFileName(), ".").toUpperCase();
    	Vertex vJob = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, nameTarget);
    	ASTDocument ast = new ASTDocument(source);
    	Vertex prevVertex = vJob;
    	ASTList initialList = ast.getElementList(); 
    	final Map<String, String> mapExport = new HashMap<String, String>();
    	// collect variable assignments (NAME=value, optionally exported)
    	for(ASTElement elem :initialList.retain(new String[]{"statement"}).getChildren(new String[]{"eq"})) {
    		// The chain makes the eq element the parent of the siblings before and after it, then
    		// runs the processor on it, so its first child is the name and the rest is the value.
    		elem.adoptPreviousSiblings().getFirstAncestor(new String[]{"eq"}).adoptFollowingSiblings(new String[] {
    				}).getFirstAncestor(new String[]{"eq"}).process(new ASTCustomProcessor() {
				
				@Override
				public void process(ASTElement elem) {
					// Dropping export lets "export NAME=value" yield NAME as the first child.
					elem.removeChildElements(new String[]{"export"});
					StringBuffer sb = new StringBuffer();
					ASTElement lhs = elem.getFirstChild(new String[]{});
					if(lhs != null) {
						// Value parts are joined with no separator, each passed through
						// processString against the map as it stands, so earlier assignments are
						// substituted into later ones; a repeated name keeps its last value.
						for(ASTElement rhs : lhs.getNextElements(new String[]{})) {
							processString(mapExport, sb, rhs);
						}
						mapExport.put(lhs.getAttribute("text"), sb.toString());
					}
				}
			});
    	}
    	
    	// Logs the collected variables as formatted JSON.
    	CoreLogger.println(GsonHelper.toJsonFormatted(mapExport));
    	
    	for(ASTElement elem : initialList) {
    		prevVertex = buildSequence(graph, allScripts, prevVertex, elem);
    		String text = elem.getAttribute("text");
    		ASTElement next = elem.getNext(new String[]{"identifier"});
    		if(next != null) {
    			String targetName = getTargetName(mapExport, next);
    			
    			// Skips resolved names that end in a dot or are shorter than two characters after
    			// trimming, such as "-" or "x".
    			if(targetName.endsWith(".") || targetName.trim().length() < 2) {
    				continue;
    			}
    			
    			if(text.equalsIgnoreCase("touch")) {
    				Vertex vData = graph.findOrCreateVertex(OntClass.COMPOUNDTYPE, targetName);
    				vJob.addEdge(OntProperty.CREATE, vData);
    				continue;
    			} 
    			if(text.equalsIgnoreCase("rm")) {
    				Vertex vData = graph.findOrCreateVertex(OntClass.COMPOUNDTYPE, targetName);
    				vJob.addEdge(OntProperty.DELETE, vData);
    				continue;
    			}
    			if(text.equalsIgnoreCase("cobrun")) {
    				Vertex vData = graph.findOrCreateVertex(OntClass.MODULE, targetName);
    				vJob.addEdge(OntProperty.EXECUTES, vData);
    				// Only the two elements after the module are inspected: for "cobrun PROG <
    				// in.dat" the lt is first and in.dat second, giving a READ edge; with > the
    				// file gets CREATE instead.
    				ASTList nextElems = next.getNextElements(new String[]{});
    				if(nextElems.size() > 1) {
    					if(nextElems.get(0).testName(new String[]{"lt"})) {
    						String targetName2 = getTargetName(mapExport, nextElems.get(1));
        					Vertex vData2 = graph.findOrCreateVertex(OntClass.COMPOUNDTYPE, targetName2);
        					vJob.addEdge(OntProperty.READ, vData2);	
    					} else {
    						if(nextElems.get(0).testName(new String[]{"gt"})) {
        						String targetName2 = getTargetName(mapExport, nextElems.get(1));
            					Vertex vData2 = graph.findOrCreateVertex(OntClass.COMPOUNDTYPE, targetName2);
            					vJob.addEdge(OntProperty.CREATE, vData2);
    						}
    					}
    				}
    			}
    		}
    	}
		PrintWriter out = target.getPrintWriter();
        PrintWriter outRdf = target.getPrintWriter("../rdf/"+support.getFileName()+".rdf");
		GraphFilter filter = new GraphFilterDefault();
		filter.setViewMode(ViewMode.BASE_NAME);
		GraphmlUtils.buildGraphmlForwardFromGraph(graph, out, filter);

		
		graph.toRDF(outRdf);												
    	
    	return result;
    }


	/**
	 * Resolves one element's text to a name with quotes removed and a known variable substituted.
	 */
	public String getTargetName(Map<String, String> mapExport, ASTElement next) {
		StringBuffer sb = new StringBuffer();
		processString(mapExport, sb, next);
		
		
		return sb.toString();
	}


	/**
	 * Appends the unquoted text of the element, substituting known variables referenced with "$".
	 */
	public void processString(Map<String, String> mapExport, StringBuffer sb, ASTElement rhs) {
		// Decodes the text attribute, then strips single quotes and then double quotes before
		// looking for a variable.
		String name = StringUtilities.removeDoubleQuotes(StringUtilities.removeSingleQuotes(StringUtilities.internalDecode(rhs.getAttribute("text"))));
		// Only the text after the first "$" is matched against keys; the longest key that is a
		// prefix of it is substituted and the result is appended once.
		if(name.contains("$")) {
			String match = StringUtils.substringAfter(name, "$");
			String best = null;
			for(String key : mapExport.keySet()) {
				// For keys HOME and HOMEDIR and the text $HOMEDIR/x, match is HOMEDIR/x; both keys
				// are prefixes and the longer one, HOMEDIR, wins. A braced ${HOME} leaves match
				// starting with a brace, so no key matches.
				if(match.startsWith(key) && (best == null || key.length() > best.length())) {	
					best = key;
				}
			}
			if(best != null) {
				// String.replace swaps every occurrence of $best, not just the first; with no
				// match the text keeps its $ as written.
				name = name.replace("$"+best, mapExport.get(best));
			}
			sb.append(name);
		} else {
			sb.append(name);
		}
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
						if(prev.getPrevious(new String[]{}) == null) {
							Vertex vJobCall = graph.findOrCreateVertex(OntClass.TRANSFERPOINT, text);
							Vertex vTargetJob = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, text);
							vJobCall.addEdge(OntProperty.CALLS, vTargetJob);
							
							// As in BuildGraph, a call to the chain's own target vertex adds CALLS
							// but leaves the chain where it is.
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
