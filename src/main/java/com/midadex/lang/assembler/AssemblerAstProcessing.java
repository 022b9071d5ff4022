package com.midadex.lang.assembler;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.util.List;
import java.util.Map;

/**
 * The call order in AssemblerImpl is buildAstFromGraph, then getVertex2AsMap, then processLogic,
 * then processAssignments; the map is only meaningful after the AST has been built.
 */
public interface AssemblerAstProcessing {

	/**
	 * Split the operand into a list of operands.
	 * 
	 * @param op the instruction
	 * @param operand the operand text
	 * @return the list of operands
	 */
	List<String> getOperands(String op, String operand);
	
	
	/**
	 * Compound logic in expression.
	 * 
	 * @param ast The Ast document
	 */
	void processLogic(ASTDocument ast);
	
	
	/**
	 * Compound expressions in assignment statements
	 * 
	 * @param ast The Ast document
	 */
	void processAssignments(ASTDocument ast);


	/**
	 * Get the vertex to Ast map
	 * 
	 * @return the vertex to Ast map.
	 */
	Map<Vertex, ASTElement> getVertex2AsMap();
	
	
	/**
	 * Build Ast document from graph
	 * 
	 * @param graph the graph
	 * @param list the parsed lines
	 * @param mapLayout2Vertex the line to vertex map
	 * @return the Ast document
	 */
	ASTDocument buildAstFromGraph(Graph graph, List<Layout> list, Map<Layout, Vertex> mapLayout2Vertex);
}
