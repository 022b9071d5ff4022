/*
 * Renders TPF assembler ASTs as indented, line-numbered English pseudo-code on a PrintWriter, and
 * splits a control-flow graph into linear blocks with one pseudo-code fragment each. Two recursive
 * walkers dispatch on element names. The generic walker prefers SSA names and spells arithmetic as
 * symbols. The assembler walker words most assignments from the instruction description held by
 * the language definition. The walkers share helpers and call into each other: comparison operands
 * and identifier children always go through the assembler walker, while executable identifiers
 * always go through the generic one. buildPseudoCode collapses chains of plain graph vertices into
 * numbered block vertices, then exports the graph and writes each block's statements.
 */
package com.midadex.lang.tpf;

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

public class AsmPseudoCodeGenerator implements TpfConstants, CoreConstants {

	/**
	 * Connector phrases that join two operands carry spaces on both sides, while those opening a
	 * statement carry only a trailing one, so pieces can be printed back to back on one line.
	 */
	private final static String _USE = "Use ";
	private final static String _CALL_METHOD_ = "Call Method ";
	private final static String _PLUS_SYMBOL_ = " + ";
	private final static String _MINUS_SYMBOL_ = " - ";
	private final static String _JUMP_TO_ = "Jump To ";
	private final static String _DIVIDE_SYMBOL_ = " / ";
	private final static String _MULTIPLY_SYMBOL_ = " * ";
	private final static String _EQUAL_TO_ = " Equal To ";
	private final static String _SET_ = "Set ";
	private final static String _TO_STORE_REGINSTER_ = " To Store Registers ";
	private final static String _IS_EQUAL_TO_ = " Is Equal To ";
	private final static String _IS_NOT_EQUAL_TO_ = " Is Not Equal To ";
	private final static String _IS_GREATER_THAN_OR_EQUAL_TO_ = " Is Greater Than Or Equal To ";
	private final static String _IS_GREATER_THAN_ = " Is Greater Than ";
	private final static String _IS_LESS_THEN_ = " Is Less Then ";
	private final static String _IS_LESS_THAN_OR_EQUAL_TO_ = " Is Less Than Or Equal To ";

	/**
	 * Language definition used only by the assembler walker, to look up an instruction's
	 * description by its operation code.
	 */
	private final TpfLanguageDefinition tld;

	public AsmPseudoCodeGenerator (TpfLanguageDefinition tld) {
		this.tld = tld;
	}	
	
	/**
	 * Public entry for the generic form; the output starts with a line break because each
	 * statement begins with its own newline and line number.
	 */
	public void buildGenericPseudoCode (ASTDocument ast, PrintWriter outPseudoReduced) {
		// Before walking, each element kept by retain("left-parens") absorbs any left-parens
		// children directly under it, repeating until none remain, so ((x)) prints as a single
		// pair of parentheses.
		ast.getElementList()
			.retain("left-parens")
			.process(new ASTCustomProcessor () {

				@Override
				public void process (ASTElement elem) {
					while (elem.hasChild("left-parens"))
						elem.getFirstChild("left-parens").removeElementPreserveChildren();
				}
			});
		// The root is walked with a base indent of four spaces; loop, if, while and then bodies
		// add four more per level.
		walkAndBuildGenericPseudoCode(ast.getDocumentElement(), outPseudoReduced, "    ");
	}	

	/**
	 * Each handled name returns from its case; any other name, such as lhs or rhs, prints nothing
	 * itself and only walks its children in order.
	 */
	private void walkAndBuildGenericPseudoCode (ASTElement elem, PrintWriter out, String indent) {
		String		name = elem.getName(), text = elem.getAttribute("text"), op = elem.getAttribute("operation"), operand = elem.getAttribute("operand");
		switch (name) {
		case "call" :
			processCall(elem, out, indent, text);
			return;
			
		// Binary arithmetic prints first child, symbol and last child with no parentheses added,
		// so grouping only shows where the AST holds a left-parens element.
		case "plus" :
			walkAndBuildGenericPseudoCode(elem.getFirstChild(), out, indent);
			out.print(_PLUS_SYMBOL_); 
			walkAndBuildGenericPseudoCode(elem.getLastChild(), out, indent);
			return;

		case "minus" :
			walkAndBuildGenericPseudoCode(elem.getFirstChild(), out, indent);
			out.print(_MINUS_SYMBOL_); 
			walkAndBuildGenericPseudoCode(elem.getLastChild(), out, indent);
			return;

		case "left-parens" :
			addParens (elem, out, indent);
			return;

		case "mult" :
			walkAndBuildGenericPseudoCode(elem.getFirstChild(), out, indent);
			out.print(_MULTIPLY_SYMBOL_); 
			walkAndBuildGenericPseudoCode(elem.getLastChild(), out, indent);
			return;

		case "divide" :
			walkAndBuildGenericPseudoCode(elem.getFirstChild(), out, indent);
			out.print(_DIVIDE_SYMBOL_); 
			walkAndBuildGenericPseudoCode(elem.getLastChild(), out, indent);
			return;		
			
		// Only MALOC, MVCL and STM get special phrasing; any other operation prints as Set, first
		// child, Equal To, last child.
		case "eq-assign" :
			if (op.equals("MALOC")) {
				addLineNumberAndIndent(elem, out, indent);
				out.print("Allocate Memory ");
				out.print(operand);
			}else if (op.equals("MVCL")) {
				// MVCL expects rhs and lhs to each hold a left-parens whose first element has the
				// address as its first child and the length as its last; rhs is printed as the
				// source and lhs as the target.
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
			}else if (op.equals("STM")) {
				addLineNumberAndIndent(elem, out, indent);
				out.print(_USE);
				addBinaryOperation(elem, out, indent, _TO_STORE_REGINSTER_);
			}else {
				addLineNumberAndIndent(elem, out, indent);
				out.print(_SET_);
				addBinaryOperation(elem, out, indent, _EQUAL_TO_);						
			}
			return;

		case "goto" :
			addGoto(elem, out, indent, text);
			return;
			
		// Comparisons are printed inline, with no line number of their own.
		case "eq-compare" :
			addBinaryOperation(elem, out, indent, _IS_EQUAL_TO_);
			return;
			
		case "ne" :
			addBinaryOperation(elem, out, indent, _IS_NOT_EQUAL_TO_);
			return;
			
		case "lt" :
			addBinaryOperation(elem, out, indent, _IS_LESS_THEN_);
			return;
			
		case "le" :
			addBinaryOperation(elem, out, indent, _IS_LESS_THAN_OR_EQUAL_TO_);
			return;
			
		case "gt" :
			addBinaryOperation(elem, out, indent, _IS_GREATER_THAN_);
			return;
			
		case "ge" :
			addBinaryOperation(elem, out, indent, _IS_GREATER_THAN_OR_EQUAL_TO_);
			return;			
			
		case "loop" :
			addLoop(elem, out, indent);
			return;
			
		case "if" :
			addIf(elem, out, indent);
			return;
			
		case "while" :
			addWhile(elem, out, indent);
			return;
			
		case "then" :
			addThen(elem, out, indent);
			return;

		// No-operation elements and all their children produce no output.
		case "no-operation" :
			return;

		// Labels start a numbered line with no indent, and their children follow on that same line
		// after the colon.
		case "label" :
			addLineNumberAndIndent(elem, out, "");
			out.print(elem.getAttribute("label"));
			out.print(":");
			for (ASTElement child : elem.getChildren())
				walkAndBuildGenericPseudoCode(child, out, indent);
			return;
			
		case "executable-identifier" :
			processExecutableIdentifier(elem, out, indent);
			return;
			
		case "condition" :
			for (ASTElement child : elem.getChildren())
				walkAndBuildGenericPseudoCode(child, out, indent);
			return;
			

		// The ssa attribute, when present, replaces the source text, so renamed values print under
		// their SSA name.
		case "identifier" :
		case "number" :
			String value;
			if (elem.hasAttribute("ssa"))
				value = elem.getAttribute("ssa");
			else
				value = elem.getAttribute("text");
			processIdentifier (elem, out, indent, value);
			return;
		}
		
		for (ASTElement child : elem.getChildren())
			walkAndBuildGenericPseudoCode(child, out, indent);
	}

	/**
	 * Prints Then inline after the condition and walks the branch one level deeper; the closing
	 * End If comes from addIf after all its children.
	 */
	public void addThen(ASTElement elem, PrintWriter out, String indent) {
		out.print(" Then ");
		for (ASTElement child : elem.getChildren())
			walkAndBuildGenericPseudoCode(child, out, indent+"    ");
	}

	/**
	 * Unlike addIf and addLoop, no closing line is written, so the condition and its children run
	 * on from the numbered header.
	 */
	public void addWhile(ASTElement elem, PrintWriter out, String indent) {
		addLineNumberAndIndent(elem, out, indent);
		out.print("Continue Loop While ");
		for (ASTElement child : elem.getChildren())
			walkAndBuildGenericPseudoCode(child, out, indent+"    ");
	}

	/**
	 * Parentheses wrap the children only; nested pairs remain unless buildGenericPseudoCode has
	 * already flattened them.
	 */
	public void addParens(ASTElement elem, PrintWriter out, String indent) {
		out.print("(");
		for (ASTElement child : elem.getChildren())
			walkAndBuildGenericPseudoCode(child, out, indent);
		out.print(")");
	}

	/**
	 * Prints the passed text when the element has a text attribute, otherwise its operand
	 * attribute; callers pass that element's own text attribute.
	 */
	public void addGoto(ASTElement elem, PrintWriter out, String indent, String text) {
		addLineNumberAndIndent(elem, out, indent);
		out.print(_JUMP_TO_);
		if (elem.hasAttribute("text"))
			out.print(text);
		else 
			out.print(elem.getAttribute("operand"));
	}

	/**
	 * Both the If header and the End If line carry the if element's own line number, with the
	 * children between them indented four more spaces.
	 */
	public void addIf(ASTElement elem, PrintWriter out, String indent) {
		addLineNumberAndIndent(elem, out, indent);
		out.print("If ");
		for (ASTElement child : elem.getChildren())
			walkAndBuildGenericPseudoCode(child, out, indent+"    ");
		addLineNumberAndIndent(elem, out, indent);
		out.print("End If");
	}

	/**
	 * Same framing as addIf, with Start Loop: and End Loop around a deeper-indented body.
	 */
	public void addLoop(ASTElement elem, PrintWriter out, String indent) {
		addLineNumberAndIndent(elem, out, indent);
		out.print("Start Loop:");
		for (ASTElement child : elem.getChildren())
			walkAndBuildGenericPseudoCode(child, out, indent+"    ");
		addLineNumberAndIndent(elem, out, indent);
		out.print("End Loop");
	}

	/**
	 * Public entry for the instruction-worded form, also used for each block fragment; unlike the
	 * generic entry it does not flatten nested parentheses first.
	 */
	public void buildAssemblerPseudoCode (ASTDocument ast, PrintWriter outPseudo)  {
		walkAssemblerAndBuildPseudoCode(ast.getDocumentElement(), outPseudo, "    ");
	}
	
	/**
	 * Mirrors the generic walker but phrases assignments from instruction descriptions, prints
	 * arithmetic as words, handles return, and uses identifier text without SSA names.
	 */
	private void walkAssemblerAndBuildPseudoCode (ASTElement elem, PrintWriter out, String indent)  {
		String			name = elem.getName(), op = elem.getAttribute("operation"), text = elem.getAttribute("text");
		switch (name) {
		case "plus" :
			walkAssemblerAndBuildPseudoCode(elem.getFirstChild(), out, indent);
			out.print(" Plus "); 
			walkAssemblerAndBuildPseudoCode(elem.getLastChild(), out, indent);
			return;
			
		case "minus" :
			walkAssemblerAndBuildPseudoCode(elem.getFirstChild(), out, indent);
			// " Minus" has no trailing space; a right operand that is an identifier or number gets
			// its leading space from processIdentifier because it has a previous sibling.
			out.print(" Minus"); 
			walkAssemblerAndBuildPseudoCode(elem.getLastChild(), out, indent);
			return;
			
		case "eq-assign" :
			if (op.equals("MALOC")) {
				addLineNumberAndIndent(elem, out, indent);
				out.print("Allocate Memory ");
				out.print(elem.getAttribute("operand"));
			}else {
				addLineNumberAndIndent(elem, out, indent);
				// Every operation except MALOC must be known to the language definition here.
				TpfInstruction tpfInstruction = tld.getInstruction(op);
				String desc = tpfInstruction.getDescription();
				out.print(desc+" ");
				// Output order is description, rhs, connector, lhs; a description "Load Register"
				// yields "Load Register <rhs> Into <lhs>".
				walkAssemblerAndBuildPseudoCode(elem.getFirstChild("rhs"), out, indent);
				// Only the first word of the trimmed description picks the connector: "Load
				// Register" gives Load and so Into, a one-word "Compare" gives And, and any
				// unlisted word falls back to Equal To.
				if (desc.trim().contains(" "))
					desc = StringUtils.substringBefore(desc.trim(), " ");
				else 
					desc = desc.trim();
				switch (desc) {
				case "Load" :
				case "Store" :
				case "Insert" :
				case "Translate" :
					out.print(" Into ");
					break;
				case "Add" :
				case "Subtract" : 
					out.print(" Store In ");
					break;
				case "Move" :
				case "Unpack" :
					out.print(" To ");
					break;
				case "Compare" :
					out.print(" And ");
					break;
				default :
					out.print(_EQUAL_TO_);
					break;
				}
				walkAssemblerAndBuildPseudoCode(elem.getFirstChild("lhs"), out, indent);
			}
			return;	
			
		case "call" :
			processCall (elem, out, indent, text);
			return;
			
		case "no-operation" :
			return;
			
		case "identifier" :
		case "number" :
			processIdentifier (elem, out, indent, text);
			return;
			
		case "executable-identifier" :
			processExecutableIdentifier(elem, out, indent);
			return;
			
		// Labels start a fresh numbered line with no indent, and the statement inside continues on
		// the same line.
		case "label" :
			addLineNumber(elem, out);
			out.print(elem.getAttribute("label")+":");
			for (ASTElement child : elem.getChildren())
				walkAssemblerAndBuildPseudoCode(child, out, indent);
			return;
			
		case "left-parens" :
			out.print("(");
			for (ASTElement child : elem.getChildren())
				walkAssemblerAndBuildPseudoCode(child, out, indent);
			out.print(")");
			return;
			
		case "goto" :
			addGoto(elem, out, indent, text);
			return;
			
		case "eq-compare" :
			addBinaryOperation(elem, out, indent, _IS_EQUAL_TO_);
			return;
			
		case "ne" :
			addBinaryOperation(elem, out, indent, _IS_NOT_EQUAL_TO_);
			return;
			
		case "lt" :
			addBinaryOperation(elem, out, indent, _IS_LESS_THEN_);
			return;
			
		case "le" :
			addBinaryOperation(elem, out, indent, _IS_LESS_THAN_OR_EQUAL_TO_);
			return;
			
		case "gt" :
			addBinaryOperation(elem, out, indent, _IS_GREATER_THAN_);
			return;
			
		case "ge" :
			addBinaryOperation(elem, out, indent, _IS_GREATER_THAN_OR_EQUAL_TO_);
			return;
			
		case "loop" :
			addLineNumberAndIndent(elem, out, indent);
			out.print("Start Loop:");
			for (ASTElement child : elem.getChildren())
				walkAssemblerAndBuildPseudoCode(child, out, indent+"    ");
			addLineNumberAndIndent(elem, out, indent);
			out.print("End Loop");
			return;
			
		case "if" :
			addLineNumberAndIndent(elem, out, indent);
			out.print("If ");
			for (ASTElement child : elem.getChildren())
				walkAssemblerAndBuildPseudoCode(child, out, indent+"    ");
			addLineNumberAndIndent(elem, out, indent);
			out.print("End If");
			return;
			
		case "while" :
			addLineNumberAndIndent(elem, out, indent);
			out.print("Continue Loop While ");
			for (ASTElement child : elem.getChildren())
				walkAssemblerAndBuildPseudoCode(child, out, indent+"    ");
			return;
			
		case "then" :
			out.print(" Then ");
			for (ASTElement child : elem.getChildren())
				walkAssemblerAndBuildPseudoCode(child, out, indent+"    ");
			return;
		
		// Return is printed inline without line number or indent, ends the current line, and does
		// not walk any children.
		case "return" :
			out.println("Return");
			return;
		}
		
		for (ASTElement child : elem.getChildren())
			walkAssemblerAndBuildPseudoCode(child, out, indent);
	}

	/**
	 * Only the function named mask gets special rendering, as Mask(first,last); any other
	 * executable identifier prints just its children, without its name. Children go through the
	 * generic walker even when reached from the assembler walk.
	 */
	public void processExecutableIdentifier(ASTElement elem, PrintWriter out, String indent) {
		String function = elem.getAttribute("text");
		switch (function) {
		case "mask" :
			out.print("Mask(");
			walkAndBuildGenericPseudoCode(elem.getFirstChild(), out, indent);
			out.print(",");
			walkAndBuildGenericPseudoCode(elem.getLastChild(), out, indent);
			out.print(")");
			break;
		default :
			for (ASTElement child : elem.getChildren())
				walkAndBuildGenericPseudoCode(child, out, indent);
			break;
		}
	}

	/**
	 * Prints first child, phrase and last child, skipping any middle children; both operands go
	 * through the assembler walker whichever walker called, so generic Set and comparison lines
	 * show the text attribute instead of ssa.
	 */
	public void addBinaryOperation(ASTElement elem, PrintWriter out, String indent, String action) {
		walkAssemblerAndBuildPseudoCode(elem.getFirstChild(), out, indent);
		out.print(action);
		walkAssemblerAndBuildPseudoCode(elem.getLastChild(), out, indent);
	}

	/**
	 * With empty text the method name is the operand after its first comma, e.g. operand
	 * "R14,ABCD" prints ABCD; with no comma nothing follows Call Method.
	 */
	public void processCall(ASTElement elem, PrintWriter out, String indent, String text) {
		addLineNumberAndIndent(elem, out, indent);
		out.print(_CALL_METHOD_);
		if (text.isEmpty())
			out.print(StringUtils.substringAfter(elem.getAttribute("operand"), ","));
		else
			out.print(text);
	}

	/**
	 * A leading space separates this operand from a previous sibling. A null text prints nothing,
	 * an empty one prints "" and a text starting with C' loses its leading C, so C'ABC' prints as
	 * 'ABC'. Children are then walked by the assembler walker.
	 */
	private void processIdentifier (ASTElement elem, PrintWriter out, String indent, String text) {
		if (elem.hasPrevious())
			out.print(" ");
		if (text!=null) {
			if (text.isEmpty())
				out.print("\"\"");
			else if (text.startsWith("C'"))
				out.print(text.substring(1));
			else 
				out.print(text);
		}
		for (ASTElement child : elem.getChildren())
			walkAssemblerAndBuildPseudoCode(child, out, indent);
	}

	/**
	 * Order matters: buildFunctionalBlocks rewrites graphReduced, so the GraphML written next
	 * already shows block vertices in place of collapsed chains. Each block gets its own
	 * supplemental writer named by the block's base name, flushed and closed here.
	 */
	public void buildPseudoCode(ITaskSupport support, Graph graphReduced, PrintWriter outBusinessProcess, 
			Map<Vertex, ASTElement> mapVertex2Ast, GraphFilter filter) 
					throws ClassNotFoundException, IOException {
		PrintWriter			outIsolatedPseudo;
		ASTDocument				astFragment;

		Map<Vertex, List<Vertex>>		mapLinearGroups = buildFunctionalBlocks (graphReduced);

		GraphmlUtils.buildGraphmlForwardFromGraph(graphReduced, outBusinessProcess, filter);

		// Blocks come from a HashMap, so their fragments are written in no fixed order.
		for (Vertex v : mapLinearGroups.keySet()) {
			outIsolatedPseudo = support.getNamedSupplementalPrintWriter("target-pseudo-fragments", v.getBaseName());
			astFragment = new ASTDocument ();
			// Each captured vertex's AST element is imported into a fresh fragment document;
			// vertices without a mapped element are skipped.
			for (Vertex vItem : mapLinearGroups.get(v)) {
				ASTElement elem = mapVertex2Ast.get(vItem);
				if (elem!=null)
					astFragment.getDocumentElement().appendChild(astFragment.importElement(elem, true));
			}
			buildAssemblerPseudoCode(astFragment, outIsolatedPseudo);	
			support.flushAndClose(outIsolatedPseudo);
		}
	}

	/**
	 * Maps each created block vertex to the vertices it absorbed, in order. Entries are vertices
	 * with no inverse edge; they are gathered before any walk because walks add block vertices and
	 * collapse others in the same graph. Each entry gets a fresh visited set, so a vertex
	 * reachable from two entries can be walked twice.
	 */
	private Map<Vertex, List<Vertex>> buildFunctionalBlocks (Graph graph) {
		Map<Vertex, List<Vertex>> mapLinearBlocks = new HashMap<Vertex, List<Vertex>>();
		
		Set<Vertex> entries = new HashSet<>();
		Iterator<Vertex> iter = graph.getIterator();
		while (iter.hasNext()) {
			Vertex v = iter.next();
			if (!v.hasInverseEdge())
				entries.add(v);
		}
		
		for (Vertex v : entries)
			walkAndCollectLinearCalls(v, mapLinearBlocks, new HashSet<>());
		
		return mapLinearBlocks;
	}

	private void walkAndCollectLinearCalls (Vertex v, Map<Vertex, List<Vertex>> mapLinearBlocks, Set<Vertex> visited) {
		Vertex targetVertex, vCapture, vBlock;

		// The visited set stops the depth-first walk from looping on cycles.
		if (visited.contains(v))
			return;
		visited.add(v);

		Set<Edge> forwardEdges = v.getForwardEdges();
		for (Edge e : forwardEdges) {
			targetVertex = e.getTargetVertex();
			// Only a collapsable vertex with a single successor starts a block; any other vertex
			// passes the walk straight on to each target.
			if (isCollapsable(v) && forwardEdges.size()==1) {
				// Block names count from the current map size, so the first is block_1 and, after
				// two blocks, the next is block_3.
				vBlock = v.getOwnerGraph().findOrCreateVertex(OntClass.PROCESS, "block_" + (mapLinearBlocks.size() + 1));
				List<Vertex> linearList = new ArrayList<>();
				mapLinearBlocks.put(vBlock, linearList);
				// Every incoming edge of v moves to the block so the block takes v's place, then
				// the block links to v with NEXT_IN_SEQUENCE.
				for (Edge eClone : v.getInverseEdges()) {
					vBlock.addEdge(eClone);
					v.deleteEdgeAndInverse(eClone);
				}
				vBlock.addEdge(OntProperty.NEXT_IN_SEQUENCE, v);
				// The chain grows while the block has exactly one successor and that successor is
				// collapsable; the first capture is v itself, reached through the new sequence
				// edge, and each captured vertex is collapsed out of the graph.
				while (vBlock.getForwardEdges().size()==1) {
					vCapture = vBlock.getForwardEdges().iterator().next().getTargetVertex();
					if (!isCollapsable (vCapture))
						break;
					linearList.add(vCapture);
					vCapture.getOwnerGraph().collapseVertex(vCapture);
				}

				// The walk resumes from whatever follows the finished block: a branch point or a
				// vertex that could not be absorbed.
				for (Edge e1 : vBlock.getForwardEdges()) 
					walkAndCollectLinearCalls (e1.getTargetVertex(), mapLinearBlocks, visited);
			}else
				walkAndCollectLinearCalls (targetVertex, mapLinearBlocks, visited);
		}
	}

	private void addLineNumberAndIndent(ASTElement elem, PrintWriter out, String indent) {
		addLineNumber(elem, out);
		out.print(indent);
	}

	/**
	 * Starts a new output line and writes the line-number attribute padded with leading zeros to
	 * four characters, e.g. 42 becomes 0042; longer numbers print in full.
	 */
	private void addLineNumber(ASTElement elem, PrintWriter out) {
		out.println();
		out.print(StringUtils.leftPad(elem.getAttribute("line-number"), 4, "0"));
		out.print(" ");
	}
	
	/**
	 * A vertex can join a block only if it has no call or jump edges in either direction and is
	 * neither computational logic nor a process; the PROCESS check also keeps block vertices,
	 * created as PROCESS, from being absorbed.
	 */
	private boolean isCollapsable (Vertex v) {
		if (v.getEdgeList(OntProperty.CALLS, OntProperty.JUMP).length!=0)
			return false;
		if (v.getEdgeList(OntProperty.CALLED_BY, OntProperty.JUMP_FROM).length!=0)
			return false;
		if (v.getType()==OntClass.COMPUTATIONALLOGIC)
			return false;
		if (v.getType()==OntClass.PROCESS)
			return false;

		return true;
	}
}
