package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.factory.GraphContainer;
import com.midadex.lang.cobol.core.ast.ASTCobol;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/*
 * Find identifiers in the copybook that name an entity of the trace graph, link them into the
 * trace graph together with the copybook, its importing programs and the enclosing data levels,
 * then write the trace graph as RDF.
 */

public class FindEntityInCobolProgram implements IFrameworkGraphene, CoreConstants {

	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws IOException {
		TaskStatus result = new TaskStatus();
		Graph graphTrace = GraphContainer.getInstance().getGraph(source.getParameterValue("vertex-field"));
		Graph graphIncludes = GraphContainer.getInstance().getGraph(source.getParameterValue("vertex-field-import"));
		Map<String,Vertex>map = new HashMap<>();
		for (Vertex v : graphTrace.getVertexList(OntClass.ENTITY)) {
			// Entity names are keyed with an "H-" prefix to match copybook identifiers, e.g.
			// entity KUNDE matches H-KUNDE.
			map.put("H-"+v.getBaseName(), v);
		}
		ASTCobol ast = new ASTCobol(source.getStream());
		for (ASTElement elem : ast.getDescendantsOrSelf("identifier")) {
			// Upper-cased so the match ignores case; entity base names must already be upper case
			// to match.
			String variableName = elem.getAttribute("text").toUpperCase();
			// Only identifiers that name a known entity.
			if (map.containsKey(variableName)) {
				// Resolve this copybook in the import graph.
				String fileName = StringUtils.substringBeforeLast(source.getFileName(),".").toUpperCase();
				// The copybook is looked up by its upper-cased file name without extension.
				Vertex vCopybookIncludes = graphIncludes.findVertex(OntClass.MODULEFRAGMENT, fileName);
				if (vCopybookIncludes != null) {
					// Find source entity in trace graph
					Vertex vEntityTrace = map.get(variableName);
					// Find/create copybook in trace graph
					Vertex vCopybookTrace = graphTrace.importVertex(vCopybookIncludes, false);
					// Create primary reference in trace graph
					Vertex vVariableTrace = graphTrace.findOrCreateVertex(OntClass.VARIABLE, variableName);
					vEntityTrace.addEdge(OntProperty.REFERENCES,vVariableTrace);
					vCopybookTrace.addEdge(OntProperty.CONTAINS,vVariableTrace);
					// Mirror the import graph's IMPORTED_BY edges of this copybook
					for (Edge edgeIncludes : vCopybookIncludes.getEdgeList(OntProperty.IMPORTED_BY)) {
						Vertex vProgramTrace = graphTrace.importVertex(edgeIncludes.getTargetVertex(), false);
						// The edge type is copied from the import graph, so the trace graph keeps
						// IMPORTED_BY.
						vCopybookTrace.addEdge(edgeIncludes.getEdgeType(), vProgramTrace);
					}
					// Create aggregation per data hierarchy in trace graph
					Vertex vAncestorPrevTrace = vVariableTrace;
					// Each enclosing level contains the next inner one, building a chain up to the
					// outermost level.
					for (ASTElement ancestor : elem.getAncestors("level")) {
						Vertex vAncestorTrace = graphTrace.findOrCreateVertex(OntClass.VARIABLE, ancestor.getAttribute("text").toUpperCase());
						vAncestorTrace.addEdge(OntProperty.CONTAINS,vAncestorPrevTrace);
						vAncestorPrevTrace = vAncestorTrace;
					}
				}
				else {
					CoreLogger.error("Copybook Expected : " + fileName);
				}
			}
		}
		// The trace graph is written as a whole on every call, not only the part added for this
		// copybook.
		graphTrace.toRDF(target.getPrintWriter());
		return result;
	}

}
