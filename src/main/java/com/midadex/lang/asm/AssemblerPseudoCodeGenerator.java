/*
 * Turns an assembler syntax tree into readable pseudo-code in two styles, and groups straight-line
 * runs of a control-flow graph into block vertices whose pseudo-code goes to separate outputs.
 * buildGenericPseudoCode first flattens nested parentheses and then walks the tree with
 * walkAndBuildGenericPseudoCode. buildAssemblerPseudoCode walks it with
 * walkAssemblerAndBuildPseudoCode, which words each assignment from the instruction description
 * held by the AssemblerDefinition. Both walkers share the helpers for statement lines, gotos,
 * calls, identifiers and comparisons, and several of those helpers recurse into the assembler
 * walker for operands. buildPseudoCode first rewrites the graph into blocks, then writes the
 * graph, then writes one fragment per block.
 */
package com.midadex.lang.asm;

import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.TpfConstants;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.tpf.TpfInstruction;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class AssemblerPseudoCodeGenerator implements TpfConstants, CoreConstants {
	private static final String _USE = "Use ";
	private static final String _CALL_METHOD_ = "Call Method ";
	private static final String _PLUS_SYMBOL_ = " + ";
	private static final String _MINUS_SYMBOL_ = " - ";
	private static final String _JUMP_TO_ = "Jump To ";
	private static final String _DIVIDE_SYMBOL_ = " / ";
	private static final String _MULTIPLY_SYMBOL_ = " * ";
	private static final String _EQUAL_TO_ = " Equal To ";
	private static final String _SET_ = "Set ";
	private static final String _TO_STORE_REGINSTER_ = " To Store Registers ";

	private static final String _IS_EQUAL_TO_ = " Is Equal To ";
	private static final String _IS_NOT_EQUAL_TO_ = " Is Not Equal To ";
	private static final String _IS_GREATER_THAN_OR_EQUAL_TO_ = " Is Greater Than Or Equal To ";
	private static final String _IS_GREATER_THAN_ = " Is Greater Than ";
	private static final String _IS_LESS_THEN_ = " Is Less Then ";
	private static final String _IS_LESS_THAN_OR_EQUAL_TO_ = " Is Less Than Or Equal To ";

	
	/**
	 * Instruction definitions; only the assembler walk reads it, to look up the description of
	 * each assignment that is not MALOC.
	 */
	private final AssemblerDefinition tld;

	public AssemblerPseudoCodeGenerator(AssemblerDefinition tld) {
		this.tld = tld;
	}

	/**
	 * Writes the generic pseudo-code form and changes the given tree in place by removing nested
	 * parenthesis wrappers.
	 */
	public void buildGenericPseudoCode(ASTDocument ast, PrintWriter outPseudoReduced) {

		// Each left-parens element absorbs its directly nested left-parens children until none
		// remain, so ((A)) prints as (A). The outer wrapper stays, which the MVCL case relies on
		// when it reads the left-parens under rhs and lhs.
		ast.getElementList().retain("left-parens").process(new ASTCustomProcessor() {

			public void process(ASTElement elem) {
				while (elem.hasChild("left-parens")) {
					elem.getFirstChild("left-parens").removeElementPreserveChildren();
				}
			}
		});
		// Statements start with a four-space indent, and each nested construct adds four more.
		walkAndBuildGenericPseudoCode(ast.getDocumentElement(), outPseudoReduced, "    ");
	}

	/**
	 * Dispatches on the element name and writes text directly to the writer, recursing into
	 * children. Operators print their first child, then the symbol, then their last child. Any
	 * unlisted element is transparent, so only its children are printed.
	 */
	@SuppressWarnings("unchecked")
	private void walkAndBuildGenericPseudoCode(ASTElement elem, PrintWriter out, String indent) {
		String name = elem.getName();
		String text = elem.getAttribute("text");
		String op = elem.getAttribute("operation");
		String operand = elem.getAttribute("operand");

		switch (name) {
		case "executable-identifier":
			processExecutableIdentifier(elem, out, indent);
			break;

		case "condition":
			for (ASTElement child : elem.getChildren()) {
				walkAndBuildGenericPseudoCode(child, out, indent);
			}
			break;
		case "label":
			addLineNumberAndIndent(elem, out, "");
			out.print(elem.getAttribute("label"));
			out.print(":");
			for (ASTElement child : elem.getChildren()) {
				walkAndBuildGenericPseudoCode(child, out, indent);
			}
			break;
				
		case "identifier":
		case "number": {
				String value;
				// An ssa attribute, when present, replaces the source text, so renamed values
				// appear instead of the raw operand.
				if( elem.hasAttribute("ssa")) {
					value = elem.getAttribute("ssa");
				} else {
					value = elem.getAttribute("text");
				}
				processIdentifier(elem, out, indent,value);
				break;
			}

		case "plus":
			walkAndBuildGenericPseudoCode(elem.getFirstChild(), out, indent);
			out.print(_PLUS_SYMBOL_);
			walkAndBuildGenericPseudoCode(elem.getLastChild(), out, indent);
			break;
		case "minus":
			walkAndBuildGenericPseudoCode(elem.getFirstChild(), out, indent);
			out.print(_MINUS_SYMBOL_);
			walkAndBuildGenericPseudoCode(elem.getLastChild(), out, indent);
			break;
		case "mult":
			walkAndBuildGenericPseudoCode(elem.getFirstChild(), out, indent);
			out.print(_MULTIPLY_SYMBOL_);
			walkAndBuildGenericPseudoCode(elem.getLastChild(), out, indent);
			break;
		case "divide":
			walkAndBuildGenericPseudoCode(elem.getFirstChild(), out, indent);
			out.print(_DIVIDE_SYMBOL_);
			walkAndBuildGenericPseudoCode(elem.getLastChild(), out, indent);
			break;
			
		case "eq-assign":
			
			// Every eq-assign reads the operation attribute, so an element of this kind must carry
			// one.
			if (op.equals("MALOC")) {
				addLineNumberAndIndent(elem, out, indent);
				out.print("Allocate Memory ");
				out.print(operand);
				
			} else if (op.equals("MVCL")) {
				
				// MVCL takes its source from the first element of the left-parens under rhs and
				// its target from the one under lhs. Each element's first child is printed as the
				// address and its last child as the length.
				ASTElement source = elem.asList().getFirstChild("rhs").getFirstChild("left-parens").getFirstElement();
				ASTElement target = elem.asList().getFirstChild("lhs").getFirstChild("left-parens").getFirstElement();
				
				addLineNumberAndIndent(elem, out, indent);
				out.print("Copy Content FROM [address:");
				walkAndBuildGenericPseudoCode(source.getFirstChild(), out, indent);
				out.print(", length:");
				walkAndBuildGenericPseudoCode(source.getLastChild(), out, indent);
				out.print("]");
				out.print(" To ");
				out.print("[address:");
				walkAndBuildGenericPseudoCode(target.getFirstChild(), out, indent);
				out.print(", length:");
				walkAndBuildGenericPseudoCode(target.getLastChild(), out, indent);
				out.print("]");
				
			} else if (op.equals("STM")) {
				// STM reads as "Use <first> To Store Registers <last>".
				addLineNumberAndIndent(elem, out, indent);
				out.print(_USE);
				addBinaryOperation(elem, out, indent, _TO_STORE_REGINSTER_);
			} else {
				// Any other operation reads as "Set <first child> Equal To <last child>".
				addLineNumberAndIndent(elem, out, indent);
				out.print(_SET_);
				addBinaryOperation(elem, out, indent, _EQUAL_TO_);
			}			

			break;

		case "no-operation":// For generic pseudo, ignore No-Operation
			break;

		case "left-parens":
			addParens(elem, out, indent);
			break;

		case "goto":
			addGoto(elem, out, indent, text);
			break;
		case "call":
			processCall(elem, out, indent, text);
			break;
		case "eq-compare":
			addBinaryOperation(elem, out, indent, _IS_EQUAL_TO_);
			break;
		case "ne":
			addBinaryOperation(elem, out, indent, _IS_NOT_EQUAL_TO_);
			break;
		case "lt":
			addBinaryOperation(elem, out, indent, _IS_LESS_THEN_);
			break;
		case "le":
			addBinaryOperation(elem, out, indent, _IS_LESS_THAN_OR_EQUAL_TO_);
			break;
		case "gt":
			addBinaryOperation(elem, out, indent, _IS_GREATER_THAN_);
			break;
		case "ge":
			addBinaryOperation(elem, out, indent, _IS_GREATER_THAN_OR_EQUAL_TO_);
			break;

		case "loop":
			addLoop(elem, out, indent);
			break;
		case "if":
			addIf(elem, out, indent);
			break;
		case "while":
			addWhile(elem, out, indent);
			break;
		case "then":
			addThen(elem, out, indent);
			break;
		default:
			for (ASTElement child : elem.getChildren()) {
				walkAndBuildGenericPseudoCode(child, out, indent);
			}
			break;
		}
	}

	/**
	 * Prints " Then " on the current line, which follows the condition, and indents the branch
	 * body one level deeper.
	 */
	@SuppressWarnings("unchecked")
	public void addThen(ASTElement elem, PrintWriter out, String indent) {
		out.print(" Then ");
		for (ASTElement child : elem.getChildren()) {
			walkAndBuildGenericPseudoCode(child, out, indent + "    ");
		}
	}

	/**
	 * Unlike if and loop, no closing line is written after the body.
	 */
	@SuppressWarnings("unchecked")
	public void addWhile(ASTElement elem, PrintWriter out, String indent) {
		addLineNumberAndIndent(elem, out, indent);
		out.print("Continue Loop While ");
		for (ASTElement child : elem.getChildren()) {
			walkAndBuildGenericPseudoCode(child, out, indent + "    ");
		}
	}

	@SuppressWarnings("unchecked")
	public void addParens(ASTElement elem, PrintWriter out, String indent) {
		out.print("(");
		for (ASTElement child : elem.getChildren()) {
			walkAndBuildGenericPseudoCode(child, out, indent);
		}
		out.print(")");
	}

	/**
	 * The text passed in is the caller's text attribute. When the element has no text, the target
	 * is taken from the operand attribute.
	 */
	public void addGoto(ASTElement elem, PrintWriter out, String indent, String text) {

		addLineNumberAndIndent(elem, out, indent);
		out.print(_JUMP_TO_);
		if (elem.hasAttribute("text")) {
			out.print(text);
		} else {
			out.print(elem.getAttribute("operand"));
		}
	}

	/**
	 * The condition and body are indented one level. The "End If" line reuses the if element's
	 * line number.
	 */
	@SuppressWarnings("unchecked")
	public void addIf(ASTElement elem, PrintWriter out, String indent) {
		addLineNumberAndIndent(elem, out, indent);
		out.print("If ");
		for (ASTElement child : elem.getChildren()) {
			walkAndBuildGenericPseudoCode(child, out, indent + "    ");
		}
		addLineNumberAndIndent(elem, out, indent);
		out.print("End If");
	}

	@SuppressWarnings("unchecked")
	public void addLoop(ASTElement elem, PrintWriter out, String indent) {
		addLineNumberAndIndent(elem, out, indent);
		out.print("Start Loop:");
		for (ASTElement child : elem.getChildren()) {
			walkAndBuildGenericPseudoCode(child, out, indent + "    ");
		}
		addLineNumberAndIndent(elem, out, indent);
		out.print("End Loop");
	}

	/**
	 * Unlike the generic form, nested parentheses are not flattened first.
	 */
	public void buildAssemblerPseudoCode(ASTDocument ast, PrintWriter outPseudo) {
		walkAssemblerAndBuildPseudoCode(ast.getDocumentElement(), outPseudo, "    ");
	}

	/**
	 * Works like the generic walker, but assignments are worded from the instruction's own
	 * description, and identifiers print their raw text without the ssa substitution.
	 */
	@SuppressWarnings("unchecked")
	private void walkAssemblerAndBuildPseudoCode(ASTElement elem, PrintWriter out, String indent) {
		String name = elem.getName();
		String op = elem.getAttribute("operation");
		String text = elem.getAttribute("text");

		switch (name) {
		case "executable-identifier":
			processExecutableIdentifier(elem, out, indent);
			break;
		case "plus":
			walkAssemblerAndBuildPseudoCode(elem.getFirstChild(), out, indent);
			out.print(" Plus ");
			walkAssemblerAndBuildPseudoCode(elem.getLastChild(), out, indent);
			break;
		case "minus":
			walkAssemblerAndBuildPseudoCode(elem.getFirstChild(), out, indent);
			out.print(" Minus");
			walkAssemblerAndBuildPseudoCode(elem.getLastChild(), out, indent);
			break;
		case "return":
			// Uses println and does not write a line-number prefix, so it ends whatever line is
			// current.
			out.println("Return");
			break;

		case "identifier":
		case "number":
			processIdentifier(elem, out, indent,text);
			break;
		case "eq-assign":

			if (op.equals("MALOC")) {
				addLineNumberAndIndent(elem, out, indent);
				out.print("Allocate Memory ");
				out.print(elem.getAttribute("operand"));
			} else {

				addLineNumberAndIndent(elem, out, indent);
				// The operation code must be known to the definition, because its description is
				// used directly.
				TpfInstruction tpfInstruction = tld.getInstruction(op);
				String description = tpfInstruction.getDescription();

				String desc;
				out.print(description + " ");
				// The rhs is printed before the connector and the lhs after it, so an assignment
				// reads "<description> <rhs> <connector> <lhs>".
				walkAssemblerAndBuildPseudoCode(elem.getFirstChild("rhs"), out, indent);
				// The connector is chosen by the first word of the description. For example, "Load
				// Address" gives "Load" and prints " Into ". A one-word description is used whole,
				// and an unmatched word falls back to " Equal To ".
				if( description.trim().contains(" ")) {
					desc = StringUtils.substringBefore(description.trim(), " ");
				} else {
					desc = description.trim();
				}
				switch (desc) {
				case "Load":
				case "Store":
				case "Insert":
				case "Translate":
					
					out.print(" Into ");
					break;
					
				case "Add":
				case "Subtract":
					out.print(" Store In ");
					break;

				case "Move":
				case "Unpack"	:
					out.print(" To ");
					break;

				case "Compare":
					out.print(" And ");
					break;

				default:
					out.print(_EQUAL_TO_);
				}
				
				walkAssemblerAndBuildPseudoCode(elem.getFirstChild("lhs"), out, indent);				
				break;
			}
			break;

		case "no-operation":// ignore No-Operation
			break;
		case "label":
			// The label goes right after the line number with no indent, and the label's children
			// continue on that same line.
			addLineNumber(elem, out);
			out.print(elem.getAttribute("label") + ":");
			for (ASTElement child : elem.getChildren()) {
				walkAssemblerAndBuildPseudoCode(child, out, indent);
			}
			break;
		case "left-parens":
			out.print("(");
			for (ASTElement child : elem.getChildren()) {
				walkAssemblerAndBuildPseudoCode(child, out, indent);
			}
			out.print(")");
			break;
		case "goto":
			addGoto(elem, out, indent, text);
			break;

		case "call":
			processCall(elem, out, indent, text);
			break;

		case "eq-compare":
			addBinaryOperation(elem, out, indent, _IS_EQUAL_TO_);
			break;
		case "ne":
			addBinaryOperation(elem, out, indent, _IS_NOT_EQUAL_TO_);
			break;
		case "lt":
			addBinaryOperation(elem, out, indent, _IS_LESS_THEN_);
			break;
		case "le":
			addBinaryOperation(elem, out, indent, _IS_LESS_THAN_OR_EQUAL_TO_);
			break;
		case "gt":
			addBinaryOperation(elem, out, indent, _IS_GREATER_THAN_);
			break;
		case "ge":
			addBinaryOperation(elem, out, indent, _IS_GREATER_THAN_OR_EQUAL_TO_);
			break;

		case "loop":
			addLineNumberAndIndent(elem, out, indent);
			out.print("Start Loop:");
			for (ASTElement child : elem.getChildren()) {
				walkAssemblerAndBuildPseudoCode(child, out, indent + "    ");
			}
			addLineNumberAndIndent(elem, out, indent);
			out.print("End Loop");
			break;
		case "if":
			addLineNumberAndIndent(elem, out, indent);
			out.print("If ");
			for (ASTElement child : elem.getChildren()) {
				walkAssemblerAndBuildPseudoCode(child, out, indent + "    ");
			}
			addLineNumberAndIndent(elem, out, indent);
			out.print("End If");
			break;

		case "while":
			addLineNumberAndIndent(elem, out, indent);
			out.print("Continue Loop While ");
			for (ASTElement child : elem.getChildren()) {
				walkAssemblerAndBuildPseudoCode(child, out, indent + "    ");
			}
			break;
		case "then":
			out.print(" Then ");
			for (ASTElement child : elem.getChildren()) {
				walkAssemblerAndBuildPseudoCode(child, out, indent + "    ");
			}
			break;
		default:
			for (ASTElement child : elem.getChildren()) {
				walkAssemblerAndBuildPseudoCode(child, out, indent);
			}
			break;
		}
	}

	/**
	 * Shared by both walkers, but its children always go through the generic walker. "mask" prints
	 * as Mask(first,last). Any other function prints only its children, without the function name.
	 */
	public void processExecutableIdentifier(ASTElement elem, PrintWriter out, String indent) {
		String function = elem.getAttribute("text");
		switch (function) {
		case "mask":
			out.print("Mask(");
			walkAndBuildGenericPseudoCode(elem.getFirstChild(), out, indent);
			out.print(",");
			walkAndBuildGenericPseudoCode(elem.getLastChild(), out, indent);
			out.print(")");
			break;
		default:
			for (ASTElement child : elem.getChildren()) {
				walkAndBuildGenericPseudoCode(child, out, indent);
			}

		}
	}

	/**
	 * The operands are always rendered by the assembler walker, whichever walker called this. As a
	 * result, arithmetic inside a comparison is worded " Plus "/" Minus" rather than with symbols.
	 */
	public void addBinaryOperation(ASTElement elem, PrintWriter out, String indent, String action) {
		walkAssemblerAndBuildPseudoCode(elem.getFirstChild(), out, indent);
		out.print(action);
		walkAssemblerAndBuildPseudoCode(elem.getLastChild(), out, indent);
	}

	/**
	 * When the text is empty, the target is the part of the operand after its first comma. For
	 * example, "R14,PROGX" prints "PROGX". If the operand has no comma, an empty name is printed.
	 */
	public void processCall(ASTElement elem, PrintWriter out, String indent, String text) {
		addLineNumberAndIndent(elem, out, indent);
		out.print(_CALL_METHOD_);
		if (text.isEmpty()) {
			out.print(StringUtils.substringAfter(elem.getAttribute("operand"), ","));
		} else {
			out.print(text);
		}
	}

	/**
	 * A space is printed first only when the element has a previous sibling, which separates
	 * operands listed side by side. An empty text prints "" so the value stays visible. A value
	 * starting with C' loses its leading C, so C'AB' prints as 'AB'.
	 */
	@SuppressWarnings("unchecked")
	private void processIdentifier(ASTElement elem, PrintWriter out, String indent, String text) {
			if (elem.hasPrevious()) {
				out.print(" ");
			}
			if (text != null) {
				if( text.isEmpty()) {
					out.print("\"\"");
				} else if (text.startsWith("C'")) {
					out.print(text.substring(1));
				} else {
					out.print(text);
				}
			}
			for (ASTElement child : elem.getChildren()) {
				walkAssemblerAndBuildPseudoCode(child, out, indent);
			}
	}

	// Group Statements for reasonable blocks:
	public void buildPseudoCode(ITaskSupport support, Graph graphReduced, PrintWriter outBusinessProcess,
			Map<Vertex, ASTElement> mapVertex2Ast, GraphFilter filter) throws ClassNotFoundException, IOException {

		// Blocks must be built before the graph is written, because building them rewires the
		// graph and adds the block vertices that the output should show.
		Map<Vertex, List<Vertex>> mapLinearGroups = buildFunctionalBlocks(graphReduced);
		GraphmlUtils.buildGraphmlForwardFromGraph(graphReduced, outBusinessProcess, filter);

		for (Vertex v : mapLinearGroups.keySet()) {
			// Each block gets its own fragment writer, named after the block vertex's base name,
			// and it is closed once the block is written.
			PrintWriter outIsolatedPseudo = support.getNamedSupplementalPrintWriter("target-pseudo-fragments",
					v.getBaseName());
			ASTDocument astFragment = new ASTDocument();
			for (Vertex vItem : mapLinearGroups.get(v)) {
				ASTElement elem = mapVertex2Ast.get(vItem);
				// Vertices with no matching AST element are skipped, so a block's fragment can be
				// shorter than its vertex list or empty.
				if (elem != null) {
					astFragment.getDocumentElement().appendChild(astFragment.importElement(elem, true));
				}
			}
			buildAssemblerPseudoCode(astFragment, outIsolatedPseudo);
			support.flushAndClose(outIsolatedPseudo);
		}
	}

	/**
	 * Returns each created block vertex mapped to the vertices it absorbed, in absorption order.
	 * The graph itself is modified along the way.
	 */
	private Map<Vertex, List<Vertex>> buildFunctionalBlocks(Graph graph) {
		Map<Vertex, List<Vertex>> mapLinearBlocks = new HashMap<Vertex, List<Vertex>>();
		Set<Vertex> entries = new HashSet<Vertex>();
		Iterator<Vertex> iter = graph.getIterator();
		while (iter.hasNext()) {
			Vertex v = iter.next();
			// Entry points are vertices with no incoming edges. Each entry gets a fresh visited
			// set, so a vertex reachable from two entries can be walked once per entry.
			if (!v.hasInverseEdge()) {
				entries.add(v);
			}
		}

		for (Vertex v : entries) {
			walkAndCollectLinearCalls(v, mapLinearBlocks, new HashSet<Vertex>() );
		}
		return mapLinearBlocks;
	}

	private void walkAndCollectLinearCalls(Vertex v, Map<Vertex, List<Vertex>> mapLinearBlocks, Set<Vertex> visited) {
		
		// The visited check stops recursion on cycles.
		if( visited.contains(v)) {
			return;
		}

		visited.add(v);
		
		Set<Edge> forwardEdges = v.getForwardEdges();

		for (Edge e : forwardEdges) {
			Vertex targetVertex = e.getTargetVertex();

			// A block starts only at a collapsable vertex with exactly one successor. Otherwise
			// the walk just descends into the successor.
			if (isCollapsable(v) && forwardEdges.size() == 1) {
				// The name counts the blocks created so far. With two blocks already in the map,
				// this one is "block_3".
				Vertex vBlock = v.getOwnerGraph().findOrCreateVertex(OntClass.PROCESS,
						"block_" + (mapLinearBlocks.size() + 1));
				List<Vertex> linearList = new ArrayList<Vertex>();
				mapLinearBlocks.put(vBlock, linearList);
				// v's incoming edges are moved to the block, so predecessors now point at the
				// block instead of v.
				for (Edge eClone : v.getInverseEdges()) {
					vBlock.addEdge(eClone);
					v.deleteEdgeAndInverse(eClone);
				}
				// Linking the block to v makes v its only successor, so the loop's first pass
				// absorbs v itself as the list's first entry.
				vBlock.addEdge(OntProperty.NEXT_IN_SEQUENCE, v);

				// The block keeps absorbing its single successor while that successor is
				// collapsable. The forward edges are read again after each collapse, because
				// collapsing changes them.
				while (vBlock.getForwardEdges().size() == 1) {
					Vertex vCapture = vBlock.getForwardEdges().iterator().next().getTargetVertex();
					// A non-collapsable vertex, such as one with a CALLS edge, ends the run and
					// stays as the block's successor.
					if (!isCollapsable(vCapture)) {
						break;
					}
					linearList.add(vCapture);
					vCapture.getOwnerGraph().collapseVertex(vCapture);
				}
				// The walk resumes from whatever the block now points to, sharing the same visited
				// set.
				for (Edge e1 : vBlock.getForwardEdges()) {
					walkAndCollectLinearCalls(e1.getTargetVertex(), mapLinearBlocks, visited);
				}
			} else {
				walkAndCollectLinearCalls(targetVertex, mapLinearBlocks, visited);
			}
		}
	}

	/**
	 * Every statement written through this method begins on a new line.
	 */
	private void addLineNumberAndIndent(ASTElement elem, PrintWriter out, String indent) {
		addLineNumber(elem, out);
		out.print(indent);
	}

	private void addLineNumber(ASTElement elem, PrintWriter out) {
		out.println();
		// Pads the source line number to four digits, so "42" becomes "0042". Longer numbers print
		// unchanged.
		out.print(StringUtils.leftPad(elem.getAttribute("line-number"), 4, "0"));
		out.print(" ");
	}

	/**
	 * A vertex can join a straight-line block only if it has no call or jump edges in either
	 * direction and is neither computational logic nor a process. The PROCESS check also stops one
	 * block vertex from being absorbed into another.
	 */
	private boolean isCollapsable(Vertex v) {
	
		if (v.getEdgeList(OntProperty.CALLS, OntProperty.JUMP).length != 0) {
			return false;
		}
		if (v.getEdgeList(OntProperty.CALLED_BY, OntProperty.JUMP_FROM).length != 0) {
			return false;
		}

		if (v.getType() == OntClass.COMPUTATIONALLOGIC) {
			return false;
		}
		if (v.getType() == OntClass.PROCESS) {
			return false;
		}
		return true;
	}

}
