/*
 * Builds an HTML page with two tables that mark which provenance vertices define each module and
 * each compound type reference. Provenance vertices are collected once, and each gives one column
 * in iteration order. The module table has a row per module. The second table has a row per
 * REFERENCES edge of each compound type, resolved to a module by the target's base name. Both
 * tables derive the same phase flags from a module's DEFINED_BY edges and fill the phase and
 * called-by columns from them.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.exception.VertexInvalidActionException;
import com.midadex.framework.vertex.factory.GraphContainer;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Loops through the existing graph and matches modules and VSAM files against their provenance.
 * Generates an HTML report.
 *
 */
public class GenerateProvananceReport implements IFrameworkGraphene, CoreConstants {


	public TaskStatus execute(IAdapterInput source, IAdapterOutput target,
			IEnvironment parm) throws VertexInvalidActionException, Exception {
		TaskStatus result = new TaskStatus();
		// The graph is looked up in the shared GraphContainer by the id in the vertex-field
		// parameter, not loaded from the input.
		String fieldID = source.getParameterValue("vertex-field");
		Graph graph = GraphContainer.getInstance().getGraph(fieldID);

		PrintWriter out = target.getPrintWriter();
		// Collected into a list first because both tables walk the provenances once per row and
		// need the same column order as their headers.
		ArrayList<Vertex> listProvenance = new ArrayList<Vertex>();
		Iterator<Vertex> iter = graph.getIterator(OntClass.PROVENANCE);
		while (iter.hasNext()){
			listProvenance.add(iter.next());
		}
		out.println("<html>");
		out.println("<body>");
		moduleReport(listProvenance,graph,out);
		vasmReport(listProvenance,graph,out);
		out.println("</body>");
		out.println("</html>");
		return result;
	}
	private void vasmReport(ArrayList<Vertex> listProvenance,Graph graph,PrintWriter out) throws ClassNotFoundException, IOException {
		out.println("<table border=\"1\">");
		out.println("<th>VSAM File</th>");
		for (Vertex vertex : listProvenance){
			out.println("<th>" + vertex.getBaseName() + "</th>");
		}
		out.println("<th>Phase 2 Only</th>");
		out.println("<th>Phase 2 with Source</th>");
		out.println("<th>Phase 2 with DC</th>");
		out.println("<th>Phase 2 with CRT</th>");
		Iterator<Vertex> iter = graph.getIterator(OntClass.COMPOUNDTYPE);
		while (iter.hasNext()){
			Vertex vertexVSAM = iter.next();
			for (Edge relReference : vertexVSAM.getEdges(OntProperty.REFERENCES)){
				// The module name is the part of the reference target's base name before the dot,
				// so PAYROLL.CBL gives PAYROLL. An empty result skips the edge and writes no row.
				String referenceModule = StringUtilities.substringBefore(relReference.getTargetVertex().getBaseName(), ".");
				if (referenceModule.length() == 0){
					continue;
				}
				out.println("<tr>");
				out.println("<td>" + vertexVSAM.getBaseName()+ "</td>");
				// The module is looked up by that name among MODULE vertices, so each REFERENCES
				// edge gives its own row even when several point into the same module.
				Vertex vertexModule = graph.findVertex(OntClass.MODULE,referenceModule);
				boolean found = false;
				// Unlike found, these phase flags are set once per row and accumulate over all
				// provenance columns.
				boolean ph2 = false;
				boolean ph2source = false;
				boolean otherPhases = false;
				// found is reset for each provenance, so only matching columns take the matched
				// branch.
				for (Vertex vertex : listProvenance){
					found = false;
					for (Edge edge : vertexModule.getEdges(OntProperty.DEFINED_BY)){
						// otherPhases is set only by a DEFINED_BY edge to a matched provenance
						// other than the two phase-2 ones.
						if (edge.getTargetVertex().getName().equals(vertex.getName())){
							found = true;
							if (vertex.getBaseName().equals("vaeb-phase-2")){
								ph2 = true;
							} else if (vertex.getBaseName().equals("vaeb-phase-2-source")){
								ph2source = true;
							} else {
								otherPhases = true;
							}
						}
					}
					if (found){
						// The CRUD letters are written inside the cell.
						out.println("<td>");
						// Each letter appears when the module has that CRUD edge to this
						// particular compound type, so a module that reads and updates it shows R
						// and U. The same letters repeat in every matched provenance column.
						if (vertexModule.getFirstEdge2(OntProperty.CREATE,vertexVSAM) != null){
							out.println("C");
						}
						if (vertexModule.getFirstEdge2(OntProperty.READ,vertexVSAM) != null){
							out.println("R");
						}
						if (vertexModule.getFirstEdge2(OntProperty.UPDATE,vertexVSAM) != null){
							out.println("U");
						}
						if (vertexModule.getFirstEdge2(OntProperty.DELETE,vertexVSAM) != null){
							out.println("D");
						}
						out.println("</td>");
					} else {
						out.println("<td>&nbsp;</td>");
					}
				}

				// A module defined only by vaeb-phase-2 and vaeb-phase-2-source gets 1 here and in
				// the next column. Adding any other matched provenance sets otherPhases and blanks
				// both columns.
				if (ph2 && !otherPhases){
					out.println("<td>1</td>");
				}else {
					out.println("<td>&nbsp;</td>");
				}
				if (ph2 && !otherPhases && ph2source){
					out.println("<td>1</td>");
				}else {
					out.println("<td>&nbsp;</td>");
				}
				// The DC and CRT columns ignore otherPhases and test only ph2 and the module's
				// base name prefix or substring.
				if (ph2 && vertexModule.getBaseName().startsWith("DC")){
					out.println("<td>1</td>");
				}else {
					out.println("<td>&nbsp;</td>");
				}
				if (ph2 && vertexModule.getBaseName().contains("CRT")){
					out.println("<td>1</td>");
				}else {
					out.println("<td>&nbsp;</td>");
				}
				// Marks a module that has at least one CALLED_BY edge.
				if (vertexModule.getFirstEdge(OntProperty.CALLED_BY) != null){
					out.println("<td>1</td>");
				}else {
					out.println("<td>&nbsp;</td>");
				}
				out.println("</tr>");
			}
		}
		out.println("</table>");
	}

	/**
	 * Uses the same column logic as the compound type table, but gives one row per MODULE vertex
	 * and a plain 1 in each matched provenance column.
	 */
	private void moduleReport(ArrayList<Vertex> listProvenance,Graph graph,PrintWriter out){
		out.println("<table border=\"1\">");
		out.println("<th>Module</th>");
		for (Vertex vertex : listProvenance){
			out.println("<th>" + vertex.getBaseName() + "</th>");
		}
		out.println("<th>Phase 2 Only</th>");
		out.println("<th>Phase 2 with Source</th>");
		out.println("<th>Phase 2 with DC</th>");
		out.println("<th>Phase 2 with CRT</th>");


		Iterator<Vertex> iter = graph.getIterator(OntClass.MODULE);
		while (iter.hasNext()){
			Vertex vertexModule = iter.next();
			out.println("<tr>");
			out.println("<td>"+vertexModule.getBaseName()+ "</td>");
			boolean found = false;
			boolean ph2 = false;
			boolean ph2source = false;
			boolean otherPhases = false;
			for (Vertex vertex : listProvenance){
				found = false;
				for (Edge edge : vertexModule.getEdges(OntProperty.DEFINED_BY)){
					// Provenances are matched by full name, while the phase tests use base names.
					if (edge.getTargetVertex().getName().equals(vertex.getName())){
						found = true;
						if (vertex.getBaseName().equals("vaeb-phase-2")){
							ph2 = true;
						} else if (vertex.getBaseName().equals("vaeb-phase-2-source")){
							ph2source = true;
						} else {
							otherPhases = true;
						}
					}
				}
				// found is reset for each provenance, so only the matching columns show 1.
				if (found){
					out.println("<td>1</td>");
				} else {
					out.println("<td>&nbsp;</td>");
				}
			}

			// ph2source alone fills no column: it only narrows Phase 2 Only down to Phase 2 with
			// Source.
			if (ph2 && !otherPhases){
				out.println("<td>1</td>");
			}else {
				out.println("<td>&nbsp;</td>");
			}
			if (ph2 && !otherPhases && ph2source){
				out.println("<td>1</td>");
			}else {
				out.println("<td>&nbsp;</td>");
			}
			if (ph2 && vertexModule.getBaseName().startsWith("DC")){
				out.println("<td>1</td>");
			}else {
				out.println("<td>&nbsp;</td>");
			}
			if (ph2 && vertexModule.getBaseName().contains("CRT")){
				out.println("<td>1</td>");
			}else {
				out.println("<td>&nbsp;</td>");
			}
			if (vertexModule.getFirstEdge(OntProperty.CALLED_BY) != null){
				out.println("<td>1</td>");
			}else {
				out.println("<td>&nbsp;</td>");
			}
			out.println("</tr>");
		}
		out.println("</table>");
	}
}
