/*
 * Builds a small procedure AST, label P1 holding IF A = 1 THEN call P2 ELSE B := 2, and checks
 * both outputs of ModelEmitter. The pseudo-code nests four spaces per level, and the logic graph
 * gives the IF vertex its condition as description and a true branch leading to a vertex that
 * calls P2.
 */
package com.midadex.framework.emitter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.graph.AstVertexMap;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.utilities.StreamUtilities;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import org.junit.jupiter.api.Test;

class ModelEmitterTest
{
	/**
	 * The ids I1 and C1 become vertex keys, and I1 is the key looked up in the graph below.
	 */
	private static final String _AST_ = "<procedure-division text='MAIN'><label text='P1'>"
			+ "<if id='I1'><condition><eq text='='><identifier text='A'/><identifier text='1'/></eq></condition>"
			+ "<then><executable-identifier id='C1' text='P2'/></then>"
			+ "<else><eq-assign><lhs><identifier text='B'/></lhs><rhs><identifier text='2'/></rhs></eq-assign></else></if>"
			+ "</label></procedure-division>";

	@Test
	void pseudoCodeAndLogicGraphFollowTheStructure()
	{
		ASTElement root = new ASTDocument(StreamUtilities.stringToInputStream(_AST_)).getDocumentElement();
		ModelEmitter emitter = new ModelEmitter(null, root);
		TreeResolverConfig trc = new TreeResolverConfig(DisplayType.PROGRAM_TEXT);

		// CRLF is normalised so the text compares equal whatever line separator the emitter
		// writes.
		String code = emitter.ast2PseudoCode(null, root, trc, null).replace("\r\n", "\n");
		assertEquals("P1:\n    IF A = 1 THEN\n        PERFORM P2\n    ELSE\n        SET B TO 2\n    END-IF\n", code);

		Graph graph = emitter.ast2Graph(null, root, new AstVertexMap(), trc);
		Vertex vIf = graph.findVertex(OntClass.COMPUTATIONALLOGIC, "I1");
		assertEquals("A = 1", vIf.getDescription());
		Edge[] whenTrue = vIf.getEdges(OntProperty.NEXT_IN_SEQUENCE_IF_TRUE);
		assertEquals(1, whenTrue.length);
		// The true branch reaches a vertex whose CALLS edge names the performed paragraph P2.
		assertEquals("P2", whenTrue[0].getTargetVertex().getEdges(OntProperty.CALLS)[0].getTargetBaseName());
		assertEquals(1, graph.findVertex(OntClass.TRANSFERTARGET, "P1").getEdges(OntProperty.NEXT_IN_SEQUENCE).length);
	}
}
