/*
 * Builds a graph of task launches and the external resources those tasks use, then writes it as
 * GraphML and RDF at three stages. Each executable-identifier with text "runTask" yields a
 * CLASSIFIER vertex for the task class. The enclosing method gets a CALLS edge to it, and
 * lparms.addParm calls found below it add resource vertices with READ, CREATE or ACCESSES edges.
 * Next, producers and consumers of each resource are linked by DEPENDENCY edges and the resource
 * vertices are deactivated. All six supplemental writers are closed at the end.
 */
package com.midadex.lang.java.task.impl;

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
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Capture Task Flows and Database ResourceReference
 * 
 */
public class CaptureTaskFlowImpl
	implements CoreConstants, IStandaloneTask
{
	private static final String _LPARMS_ADD_PARM = "lparms.addParm"; 
	private static final String _ADD_LOCAL_PRAMETERS = "addLocalPrameters";
	private static final String _LOCAL_PARAMETER_LIST = "LocalParameterList";
	private static final String _RUN_TASK = "runTask";

	public TaskStatus execute(final ITaskSupport support) throws Exception
    {
 		// The "calls" graph is final so the anonymous processors can add to it, and all three
 		// snapshots are taken from it.
 		final Graph graph = support.getLocalGraph("calls");
 		
        ASTDocument ast = new ASTDocument(support.getSource().getStream());
        ASTList initialList = ast.getElementList();
        
        //Here is the strategy
        //
        //Capture the calls graph
        //Collect inboud calls.
        //Process all inbound calls for external resource.
       
        initialList.retainWithAttributes("text", _RUN_TASK)
        	.retain("executable-identifier")
        	.process
        	(
        		new ASTCustomProcessor(){
        			
        			public void process(ASTElement elem)
        			{
	    				// Reads the text of the first element inside the first item of the call's
	    				// parentheses, which is a list because the chain may match nothing or
	    				// several elements.
	    				List<String> taskName = 
	    					elem.asList()
	    					.getFirstChild("left-parens")
	    					.getFirstChild("item")
	    					.getFirstChild()
	    					.getAttribute("text");
	    
	    				// The launch is used only when exactly one name comes back; otherwise the
	    				// whole list is reported.
	    				if (1 == taskName.size())
	    				{
	    					//We have a task Name
	    					Vertex vTask =
	    						graph.findOrCreateVertex(
	    							OntClass.CLASSIFIER, 
	    							StringUtils.substringBeforeLast(taskName.get(0), ".class"));
	
	    					//While this defaults to CALLS, what we really
	    					//want to know is the method or parent project
	    					ASTElement containingMethod = elem.getFirstAncestor("method");
	    					// A call outside any method gets no CALLS edge, but its parameters are
	    					// still processed below.
	    					if (null != containingMethod)
	    					{
	    						Vertex vMethod = 
	    							graph.findOrCreateVertex(
	    								OntClass.TRANSFERTARGET, 
	    								containingMethod.getAttribute("text"));
	    						
	    						vMethod.addEdge(OntProperty.CALLS, vTask);
	    					}
	    	
	    					//Now that we have our task name, we need to examine the method called addLocalPrameters.
	    					elem.asList().getDescendants("method")
	    						.retainWithAttributes("text", _LOCAL_PARAMETER_LIST)
	    						.getDescendants(
	    							"method")
	    						.retainWithAttributes("text", _ADD_LOCAL_PRAMETERS)
	    						.getDescendants("executable-identifier")
	    						.retainWithAttributes("text", _LPARMS_ADD_PARM)
	    						.getFirstChild("left-parens") 
	    						.process(
	    							new ASTCustomProcessor() {
	    								public void process(ASTElement elem)
	    								{
	    									List<String> params = 
	    										elem.getDescendants("identifier")
	    										.getAttribute("text");
	    
	    									// The first identifier is the local parameter name and
	    									// the second is a qualified resource name, e.g.
	    									// "Tables.CUSTOMER" gives resource "CUSTOMER".
	    									if (2 == params.size())
	    									{
	    										String internalName = params.get(0);
	    										String externalName = StringUtils.substringAfter(params.get(1),".");
	    
	    										//For the moment defaulting to ACCESS.
	    										Vertex vResource =
	    											graph.findOrCreateVertex(
	    													OntClass.EXTERNALRESOURCE, 
	    												externalName);
	    										
	    										// The prefix test ignores case. E.g. "SourceFile"
	    										// gives resource READ task, "targetFile" gives task
	    										// CREATE resource, and any other name gives resource
	    										// ACCESSES task.
	    										if (internalName.toLowerCase().startsWith("source"))
	    										{
	    											vResource.addEdge(OntProperty.READ, vTask);
	    										}
	    										else if (internalName.toLowerCase().startsWith("target"))
	    										{
	    											vTask.addEdge(OntProperty.CREATE, vResource);
	    										}
	    										else
	    										{
		        									vResource.addEdge(OntProperty.ACCESSES, vTask);
	    										}
	    									}
	    									else
	    									{
	    										support.showError("Two Identifers Expected", elem.getElementLocator()); 
	    									}
	    								}
	    							});
	    				} 
	    				else 
	    				{
	    					//Only one Task name allowed.
	    					support.showError("Only one Task Name Expected", taskName); 
	    				}
	        		}
        			
					// For each executable-identifier whose text matches elem, finds the enclosing
					// method, adds a CALLS edge from that method to vMethod, and recurses from the
					// method. The visited set is meant to keep the walk from revisiting an
					// element.
					final void walkAndBuildCallGraph(final ASTElement elem, final ASTList initialList, final Vertex vMethod, final Set<ASTElement> visited)
					{
						if (visited.isEmpty() && false == visited.contains(elem))
						{
							visited.add(elem);
							
							//Identify the method 
							initialList.retainWithAttributes("text", elem.getAttribute("text")) 
							.retain("executable-identifier")
							.getFirstAncestor("method")
							.process(
									new ASTCustomProcessor(){
		
										public void process(ASTElement elem)
										{
											String name = elem.getAttribute("text");
											System.out.println(name);
											Vertex vContainingMethod = graph.findOrCreateVertex(
													OntClass.TRANSFERTARGET,
													name);
											vContainingMethod.addEdge(OntProperty.CALLS, vMethod);
											
											//Recurse here.
											walkAndBuildCallGraph(elem, initialList, vContainingMethod, visited);
										}
		
										
									});
						}
					}
					
		        }
        	);
        
		// Each numbered pair of writers receives one snapshot of the graph: as built, after
		// dependency rewriting, and after the classifier pass.
		PrintWriter outGraphml = support.getSupplementalPrintWriter("target-graphml-1");
		PrintWriter outRdf = support.getSupplementalPrintWriter("target-rdf-1");

		PrintWriter outDependenciesGraphml = support.getSupplementalPrintWriter("target-graphml-2");
		PrintWriter outDependenciesRdf = support.getSupplementalPrintWriter("target-rdf-2");

		PrintWriter outDependenciesMethodsGraphml = support.getSupplementalPrintWriter("target-graphml-3");
		PrintWriter outDependenciesMethodsRdf = support.getSupplementalPrintWriter("target-rdf-3");

		// The same short-name filter is used for all three GraphML outputs.
		GraphFilter filter = new GraphFilterDefault();
		filter.setViewMode(ViewMode.SHORT_NAME);
		// The first snapshot still contains the resource vertices and their READ, CREATE and
		// ACCESSES edges.
		GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml, filter);
		graph.toRDF(outRdf);

		//CALLS - now fix the dependencies
		for (Vertex v: graph.getVertexList(OntClass.EXTERNALRESOURCE))
		{
			//Find All Incoming
			Set<Vertex> incomingSet = new HashSet<Vertex>();
			// Producers of this resource are collected from its CREATED_BY edges; the sets hold
			// each vertex once, so each pair gets at most one new edge per resource.
			for (Edge e: v.getEdgeList(OntProperty.CREATED_BY))
			{
				incomingSet.add(e.getTargetVertex());
			}
			
			//Find all Outgoing;
			Set<Vertex> outgoingSet = new HashSet<Vertex>();
			// Consumers come from the READ edges added from resource to task.
			for (Edge e: v.getEdgeList(OntProperty.READ))
			{
				outgoingSet.add(e.getTargetVertex());
			}
			//Create All Dependency Links
			for (Vertex vOutgoing: outgoingSet)
			{
				for (Vertex vIncoming: incomingSet)
				{
					// Every consumer depends on every producer. E.g. a resource read by A and B
					// and created by C gives the edges A→C and B→C.
					vOutgoing.addEdge(OntProperty.DEPENDENCY, vIncoming);
				}
			}
			//Disable the Vertex so it does not show up.
			v.deactivate();
		}

        //For the DEPENDENT side.	
		GraphmlUtils.buildGraphmlForwardFromGraph(graph, outDependenciesGraphml, filter);
		// The second snapshot is written after every resource vertex has been deactivated.
		graph.toRDF(outDependenciesRdf);

		//Examine classifiers that have no forward edges.
		for (Vertex v: graph.getVertexList(OntClass.CLASSIFIER))
		{
			if (false == v.hasForwardEdge())
			{
				Edge[] eCalledBy = v.getEdgeList(OntProperty.CALLED_BY);
				// Only classifiers with no forward edges and exactly one CALLED_BY edge are
				// considered.
				if (1 == eCalledBy.length)
				{
					Vertex vCalledByMethod = eCalledBy[0].getTargetVertex();
			
					//Walk the Methods we have accesses.
					for (Edge edge : v.getEdgeList(OntProperty.DEPENDS_ON))
					{
					}
				}
			}
		}
		
		// The third snapshot is taken after the classifier pass.
		GraphmlUtils.buildGraphmlForwardFromGraph(graph, outDependenciesMethodsGraphml, filter);
		graph.toRDF(outDependenciesMethodsRdf);
		
		// Each writer is handed back to support to flush and close, only after all three snapshots
		// are written.
		support.flushAndClose(outGraphml);
		support.flushAndClose(outRdf);
		support.flushAndClose(outDependenciesGraphml);
		support.flushAndClose(outDependenciesRdf);
		support.flushAndClose(outDependenciesMethodsGraphml);
		support.flushAndClose(outDependenciesMethodsRdf);
        return new TaskStatus();
    }

	/**
	 * Both scheduling flags return false.
	 */
	@Override
	public boolean isRunOnce()
	{
		return false;
	}

	@Override
	public boolean isAlwaysExecute()
	{
		return false;
	}
}
