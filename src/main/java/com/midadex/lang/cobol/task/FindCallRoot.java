/*
 * Prints a CSV-like call tree of the main graph's modules, starting from every module that has no
 * CALLED_BY edge and following CALLS edges depth first. Each module is expanded once across the
 * whole output; when it is reached again it prints with a trailing asterisk and no children.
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
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Set;

public class FindCallRoot implements IFrameworkGraphene, CoreConstants {
	
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		CobolSupport support = new CobolSupport(source,target);
		Graph graph = support.getGraphMain();
		PrintWriter out = target.getPrintWriter();
		out.println("Depth,Name");
		Set<Vertex>usedPrograms = new HashSet<>();
		for (Vertex v : graph.getVertexList(OntClass.MODULE)) {
			if (!v.hasEdge(OntProperty.CALLED_BY)) {
				walkgraph(v, new HashSet<>(), 0, out, usedPrograms);
			}
		}
		return new TaskStatus();
	}
	
	/**
	 * A root A calling B prints "1,A" then "2,,B": the depth is written, then one comma per level,
	 * then the name. visited holds only the current call path, so a call back to a module on that
	 * path prints nothing, while usedPrograms persists across roots.
	 */
	private void walkgraph(Vertex v, HashSet<Vertex> visited, int depth, PrintWriter out, Set<Vertex>usedPrograms) {
		if (!visited.contains(v)){
			depth++;
			out.print(depth);
			for (int p=0; p<depth; p++) {
				out.print(",");
			}
			out.print(v.getBaseName());
			if (usedPrograms.contains(v)) {
				out.print("*");
			}
			out.println();
			if (!usedPrograms.contains(v)) {
				visited.add(v);
				usedPrograms.add(v);
				for (Edge e : v.getEdgeList(OntProperty.CALLS)) {
					walkgraph(e.getTargetVertex(), visited, depth, out, usedPrograms);
				}
				visited.remove(v);
			}
		}
	}

}
