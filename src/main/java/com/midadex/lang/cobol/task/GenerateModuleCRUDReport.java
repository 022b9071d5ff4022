package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.enumeration.VertexWalkerStatus;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.edge.VertexTriple;
import com.midadex.framework.vertex.exception.VertexInvalidActionException;
import com.midadex.framework.vertex.factory.VertexPersistence;
import com.midadex.framework.vertex.walker.AbstractVertexWalkSelector;
import com.midadex.framework.vertex.walker.VertexWalker;
import com.midadex.framework.vertex.walker.WalkerContent;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * CRUD matrix of Cobol modules, including the modules they call.
 * The first pass walks the call trees of the ARB modules.
 * The second pass walks down the calls and CRUD relationships of each module as far as a CompoundType
 * (group data structure) and reports the modules calling it, as an HTML table.
 *
 */
public class GenerateModuleCRUDReport implements IFrameworkGraphene, CoreConstants {


	/**
	 * Loads the input as an in-memory graph, walks the call tree of every module whose base name
	 * ends in ARB, then writes the CRUD matrix as one HTML page.
	 */
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target,
			IEnvironment parm) throws VertexInvalidActionException, Exception {
		TaskStatus result = new TaskStatus();
		Graph graph = source.loadAsGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX);

		ArrayList<String> list = new ArrayList<String>();
		Iterator<Vertex> iter = graph.getIterator(OntClass.MODULE);
		while (iter.hasNext()){
			Vertex vertex = iter.next();
			String name = vertex.getBaseName();
			if (name.endsWith("ARB")){
				// The walker follows only CALLS edges from the ARB module, so each walk covers
				// that module's call tree.
				VertexWalker walker = new VertexWalker(new AbstractVertexWalkSelector(){
					 public Edge[] getRelatonships(Vertex vertexCurrent){
						 String name = vertexCurrent.getBaseName();
						 // The list only grows when the name is already in it, and nothing reads
						 // it after the walk, so this pass does not change the report.
						 if(list.contains(name)){
							list.add(name);
						 }
		    		  return vertexCurrent.getEdges(OntProperty.CALLS);
			      }
			      public VertexWalkerStatus setWalkerStatus(Vertex vertex){
			    	  return VertexWalkerStatus.CONTINUE;
			      }
			      public void setStack(WalkerContent stackWrapper){}
			    },vertex);
				// getVertices drives the walk; its result is not kept.
				walker.getVertices();
			}
		}
		PrintWriter out = target.getPrintWriter();
		out.println("<html>");
		out.println("<body>");
		vasmReport(graph,out);
		out.println("</body>");
		out.println("</html>");
		return result;
	}
	/**
	 * One row per module, with one cell per CRUD property, in the order create, read, update,
	 * delete, to match the header columns.
	 */
	private void vasmReport(Graph graph,PrintWriter out) throws ClassNotFoundException, IOException {
		out.println("<table border=\"1\">");
		out.println("<th>Module</th>");
		out.println("<th>Create</th>");
		out.println("<th>Read</th>");
		out.println("<th>Update</th>");
		out.println("<th>Delete</th>");
		Iterator<Vertex> iter = graph.getIterator(OntClass.MODULE);
		while (iter.hasNext()){
			Vertex vertexModule = iter.next();
			out.println("<tr>");
			out.println("<td>"+vertexModule.getBaseName()+ "</td>");
			getDataSourceList(vertexModule,OntProperty.CREATE,out);
			getDataSourceList(vertexModule,OntProperty.READ,out);
			getDataSourceList(vertexModule,OntProperty.UPDATE,out);
			getDataSourceList(vertexModule,OntProperty.DELETE,out);
			out.println("</tr>");
		}
		out.println("</table>");
	}

	/**
	 * Walks CALLS together with the given CRUD property, so a data structure reached through
	 * called modules counts for the starting module too. Each CompoundType reached becomes a row
	 * in a nested table inside a single cell.
	 */
	private void getDataSourceList(Vertex vertexModule,final OntProperty prop,PrintWriter out){
		VertexWalker walker = new VertexWalker(new AbstractVertexWalkSelector(){
				 public Edge[] getRelatonships(Vertex vertexCurrent){
					return vertexCurrent.getEdgeList(new OntProperty[] { OntProperty.CALLS, prop});
		     }
		     public VertexWalkerStatus setWalkerStatus(Vertex vertex){
		    	 return VertexWalkerStatus.CONTINUE;
		     }
		     public void setStack(WalkerContent stackWrapper){}
		},vertexModule);
		out.println("<td>");
		out.println("<table>");
		for (VertexTriple triple : walker.getEdgeTriples(OntClass.COMPOUNDTYPE)){
			out.println("<tr><td>");
			// The first level is expanded through CALLED_BY edges only.
			showSelfAndChildMembers(triple.getTargetVertex(),new OntProperty[]{ OntProperty.CALLED_BY},out);
			out.println("</td></tr>");
		}
		out.println("</table>");
		out.println("</td>");
	}
	private final Set<Vertex> expanding = new HashSet<Vertex>();

	/**
	 * Writes the vertex name; if it has an edge of the given kinds, wraps it in a table with one
	 * nested entry per edge target. Deeper levels follow CALLED_BY and EXECUTED_BY. A vertex already
	 * on the current path is not expanded again, so a cycle in these edges ends the recursion.
	 */
	private void showSelfAndChildMembers(Vertex vertexModule,OntProperty[] prop,PrintWriter out){

		// A vertex with no matching edge, or one already on the current path, is written as a bare name, which ends the recursion.
		if (vertexModule.getFirstEdge2(prop) != null && expanding.add(vertexModule)){
			out.println("<table border=\"1\" width=\"100%\">");
			out.println("<tr>");
			out.println("<td>");
			out.println(vertexModule.getBaseName());
			out.println("</td>");
			out.println("<td>");
			out.println("<table>");
			for (Edge edge : vertexModule.getEdgeList(prop)){
				out.println("<tr><td>");
				Vertex vertexChild = edge.getTargetVertex();
				showSelfAndChildMembers(vertexChild,new OntProperty[]{OntProperty.CALLED_BY,OntProperty.EXECUTED_BY},out);
				out.println("</td></tr>");
			}
			out.println("</table>");
			out.println("</td>");
			out.println("</tr>");
			out.println("</table>");
			expanding.remove(vertexModule);
		} else{
			out.println(vertexModule.getBaseName());
		}
	}

}
