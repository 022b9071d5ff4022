/*
 * Holds a graph for RDF export and an execution status for callers to read. The constructor stores
 * the graph and does not use the document argument; toRDF delegates to the graph, and
 * getExecutionStatus returns the stored status field.
 */
package com.midadex.lang.cobol.core.populate;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.enumeration.ExecutionStatus;
import com.midadex.framework.vertex.Graph;
import com.midadex.lang.cobol.core.ast.AnalyzeLegacyStructureBase;

import java.io.IOException;
import java.io.PrintWriter;

public class PerformExitPopulation extends AnalyzeLegacyStructureBase {	

	private final Graph        _graph;
	private       ExecutionStatus _status;

	/*---------------------------------------------------------------------*
	* PerformExitPopulation( )
	*---------------------------------------------------------------------*/
	public PerformExitPopulation(Graph group, ASTDocument dom) throws Exception {
		super();	
		_graph = group;
	}
	
	public void toRDF(PrintWriter out) throws IOException, ClassNotFoundException {
		_graph.toRDF(out);
	}

	public ExecutionStatus getExecutionStatus() {
		return _status;
	}

}
