/*
 * Keeps a graph passed to its constructor; generate looks up the ENTITY vertex with a fixed,
 * space-padded name in that graph, discards the result and does not read the document it receives.
 */
package com.midadex.lang.cobol.core.populate;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.vertex.Graph;

public class LogicFieldGenerator  {	

	private Graph _graph  = null;
			
	/*---------------------------------------------------------------------*
	* LogicFieldGenerator( )
	*---------------------------------------------------------------------*/
	public LogicFieldGenerator(Graph graph) {
		_graph = graph;
	}
	
	/*---------------------------------------------------------------------*
	* generate( )
	*---------------------------------------------------------------------*/
	public void generate(ASTDocument dom) throws Exception {
		_graph.findVertex(OntClass.ENTITY, "root    ");
	}
}
