package com.midadex.framework.emitter;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.ast.graph.AstVertexMap;
import com.midadex.framework.comments.CommentAccess;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.generation.pseudocode.PseudoCodeGenerator;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.utilities.BinaryTreeResolver;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.factory.VertexFactory;
import com.midadex.framework.vertex.factory.VertexPersistence;

/**
 * Emits the model of a structured AST (a procedure division, a subroutine): its logic flow as a
 * graph, and its code as pseudo code or Python.
 * <p>
 * In the graph a method (label, transfer-target, define-subroutine) is a transfer target, each
 * IF and ELSE IF a computational logic vertex named by the element id, and each call or GO TO a transfer
 * point, named by its id, that calls its target. Vertices follow each other in the order of the
 * statements (next in sequence); the branches of an IF start with the next-if-true and
 * next-if-false relations.
 */
public class ModelEmitter {
	private final ASTElement _root;
	private CommentAccess _commentAccess;
	/**
	 * Source lines whose comment has been emitted; never cleared, so this spans every call on this
	 * emitter.
	 */
	private final Set<Integer> _commentedLines = new HashSet<>();
	/**
	 * Kept across calls, so a second addIdMarkers goes on from the last number.
	 */
	private int _nextId = 0;

	public ModelEmitter(ITaskSupport support, ASTElement root) {
		this._root = root;
	}

	public void setCommentAccess(CommentAccess commentAccess) {
		this._commentAccess = commentAccess;
	}

	/** Gives each element below the root that has no id one ("M1", "M2"...), so every vertex can be named and traced. */
	public void addIdMarkers() {
		// The root is numbered as well when it has no id; existing ids are kept.
		for (final ASTElement elem : _root.getDescendantsOrSelf()) {
			if (elem.getAttribute("id").isEmpty()) {
				// Pre-increment, so numbering starts at M1.
				elem.setAttribute("id", "M" + (++_nextId));
			}
		}
	}

	public Graph ast2Graph(ITaskSupport support, ASTElement start, AstVertexMap astVertexMap, TreeResolverConfig trc) {
		final String name = getName(start);
		final Graph graph = VertexFactory.getInstance().createGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX, name);
		// The start element is the first transfer target, named like the graph.
		final Vertex vStart = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, name);
		astVertexMap.put(start, vStart);
		walkGraph(start, graph, vStart, OntProperty.NEXT_IN_SEQUENCE, astVertexMap, trc);
		return graph;
	}

	/** Walks the children of elem in order, the first linked from vertex by the relation; returns the last vertex of the sequence. */
	private Vertex walkGraph(ASTElement elem, Graph graph, Vertex vertex, OntProperty relation, AstVertexMap astVertexMap,
			TreeResolverConfig trc) {
		Vertex vLast = vertex;
		OntProperty rel = relation;
		for (final ASTElement child : elem.getChildren()) {
			final Vertex vNext = addToGraph(child, graph, vLast, rel, astVertexMap, trc);
			// A child that adds no vertex (a method, a condition, a call with no target) returns
			// vLast, so the incoming relation is kept and the first real statement of an IF branch
			// still gets its true or false edge.
			if (vNext != vLast) {
				vLast = vNext;
				rel = OntProperty.NEXT_IN_SEQUENCE;
			}
		}
		return vLast;
	}

	private Vertex addToGraph(ASTElement elem, Graph graph, Vertex vPrev, OntProperty relation, AstVertexMap astVertexMap,
			TreeResolverConfig trc) {
		if (elem.testName("label", "transfer-target", "define-subroutine")) {
			// A nested method starts its own chain from its target vertex.
			final Vertex vMethod = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, getName(elem));
			astVertexMap.put(elem, vMethod);
			walkGraph(elem, graph, vMethod, OntProperty.NEXT_IN_SEQUENCE, astVertexMap, trc);
			// Returning vPrev keeps the caller's sequence going past the method body.
			return vPrev;
		}
		if (elem.testName("if", "else-if")) {
			// Vertices are found by id, so an element with the same id reuses its vertex.
			final Vertex vIf = graph.findOrCreateVertex(OntClass.COMPUTATIONALLOGIC, getId(elem));
			final ASTElement condition = elem.getFirstChild("condition");
			if (condition != null && condition.hasChild()) {
				vIf.setDescription(resolve(condition.getFirstChild()));
			}
			astVertexMap.put(elem, vIf);
			vPrev.addEdge(relation, vIf);
			final ASTElement then = elem.getFirstChild("then");
			if (then != null) {
				walkGraph(then, graph, vIf, OntProperty.NEXT_IN_SEQUENCE_IF_TRUE, astVertexMap, trc);
			}
			// each else-if is tested when the condition before it is false, the else when the last one is
			Vertex vFalse = vIf;
			for (final ASTElement elseIf : elem.getChildren("else-if")) {
				vFalse = addToGraph(elseIf, graph, vFalse, OntProperty.NEXT_IN_SEQUENCE_IF_FALSE, astVertexMap, trc);
			}
			final ASTElement elseElem = elem.getFirstChild("else");
			if (elseElem != null) {
				walkGraph(elseElem, graph, vFalse, OntProperty.NEXT_IN_SEQUENCE_IF_FALSE, astVertexMap, trc);
			}
			// The statement after the IF follows the IF vertex, not the ends of its branches.
			return vIf;
		}
		if (elem.testName("executable-identifier", "goto")) {
			// A GO TO with a child takes the child's text, anything else its own; quotes are
			// removed, so 'PARA-1' becomes PARA-1.
			final String target = StringUtilities.removeDoubleQuotes(StringUtilities.removeSingleQuotes(elem.testName("goto") && elem.hasChild()
					? elem.getFirstChild().getAttribute("text") : elem.getAttribute("text")));
			// Without a target nothing is added and the sequence goes on from vPrev.
			if (target.isEmpty()) {
				return vPrev;
			}
			final Vertex vPoint = graph.findOrCreateVertex(OntClass.TRANSFERPOINT, getId(elem));
			vPoint.setDescription(trc.getBusinessText(target));
			astVertexMap.put(elem, vPoint);
			vPrev.addEdge(relation, vPoint);
			// The target is found or created by name, so a method defined later under that name is
			// the same vertex.
			vPoint.addEdge(OntProperty.CALLS, graph.findOrCreateVertex(OntClass.TRANSFERTARGET, target));
			// the calls in its clauses (READ ... NOT AT END PERFORM ...) follow the statement
			if (elem.testName("executable-identifier")) {
				walkGraph(elem, graph, vPoint, OntProperty.NEXT_IN_SEQUENCE, astVertexMap, trc);
			}
			return vPoint;
		}
		if (elem.testName("condition")) {
			// Conditions add no vertex; the IF handles them.
			return vPrev;
		}
		// Any other element adds no vertex of its own; its children continue the chain in place.
		return walkGraph(elem, graph, vPrev, relation, astVertexMap, trc);
	}

	/**
	 * The pseudo code of the element, with the comments of its source lines where comments are
	 * set; with the SQL list, an exec statement is written as the exec-sql element of the same
	 * id in it.
	 */
	public String ast2PseudoCode(ITaskSupport support, ASTElement elem, TreeResolverConfig trc, ASTList sqlList) {
		final PseudoCodeGenerator generator = new PseudoCodeGenerator() {
			@Override
			protected String getStatementComment(ASTElement statement) {
				return getLineComment(statement);
			}
		};
		final List<String> lines = new ArrayList<>();
		for (final ASTElement child : elem.getChildren()) {
			// Only direct children are checked; an exec deeper down goes through the generator.
			if (child.testName("exec") && sqlList != null) {
				lines.add("EXEC SQL " + getSql(child, sqlList) + " END-EXEC");
			} else {
				generator.walk(child, "", lines, e -> getText(e, trc));
			}
		}
		// Always ends with a line separator; no children give just one.
		return String.join(System.lineSeparator(), lines) + System.lineSeparator();
	}

	/** The element as Python: a method becomes a function, a call a function call. */
	public String ast2Python(ITaskSupport support, ASTElement elem, TreeResolverConfig trc) {
		final List<String> lines = new ArrayList<>();
		new PythonGenerator().walk(elem, "", lines, e -> getText(e, trc));
		return String.join(System.lineSeparator(), lines) + System.lineSeparator();
	}

	/**
	 * The first exec-sql with the same id wins; with none the exec itself is resolved.
	 */
	private String getSql(ASTElement exec, ASTList sqlList) {
		final String id = exec.getAttribute("id");
		for (final ASTElement sql : sqlList) {
			if (sql.getAttribute("id").equals(id)) {
				return resolve(sql);
			}
		}
		return resolve(exec);
	}

	/** The comment of the element's source line, once a line: the first element walked on it takes it. */
	private String getLineComment(ASTElement elem) {
		// add is false for a line already seen, so each line's comment is given at most once; with
		// no comment access no line is recorded.
		if (_commentAccess == null || !elem.hasAttribute("line-count") || !_commentedLines.add(elem.getIntegerAttribute("line-count"))) {
			return null;
		}
		return _commentAccess.getTextAt(elem.getIntegerAttribute("line-count"));
	}

	/** The text of an operand or condition; a lone name in the display type's wording. */
	private String getText(ASTElement elem, TreeResolverConfig trc) {
		if (!elem.hasChild()) {
			final String text = StringUtilities.internalDecode(elem.getAttribute("text"));
			// Only leaf identifiers get the business wording; other leaves keep their text.
			return elem.testName("identifier", "executable-identifier") ? trc.getBusinessText(text) : text;
		}
		return resolve(elem);
	}

	private static String resolve(ASTElement elem) {
		return StringUtilities.internalDecode(new BinaryTreeResolver().resolve(elem));
	}

	private static String getName(ASTElement elem) {
		final String text = elem.getAttribute("text");
		// A define-subroutine is always named by its first child, others by their text; the
		// element name is the last fallback.
		if (!text.isEmpty() && !elem.testName("define-subroutine")) {
			return text;
		}
		final String first = elem.getFirstChildText();
		return first == null || first.isEmpty() ? elem.getName() : first;
	}

	private static String getId(ASTElement elem) {
		final String id = elem.getAttribute("id");
		// The identity hash changes between runs, so addIdMarkers first gives stable names.
		return id.isEmpty() ? elem.getName() + "@" + System.identityHashCode(elem) : id;
	}

	/** The wording of Python. */
	private static class PythonGenerator extends PseudoCodeGenerator {
		/** For each open select, whether a when has been written, so the next branch continues the chain. */
		private final Deque<Boolean> _selects = new ArrayDeque<>();

		private static String name(String text) {
			// "PARA-1" becomes "PARA_1".
			return text.replaceAll("[^A-Za-z0-9_]", "_");
		}

		@Override
		public String getMethod(String name) {
			return "def " + name(name) + "():";
		}

		@Override
		public String getIf(String condition) {
			// Only " = " with blanks around it becomes "=="; "A=B" is kept.
			return "if " + condition.replace(" = ", " == ") + ":";
		}

		@Override
		public String getElse() {
			return "else:";
		}

		@Override
		public String getEndIf() {
			// Python needs no closing line; indentation ends the block.
			return null;
		}

		@Override
		public String getWhile(String condition) {
			return "while " + condition.replace(" = ", " == ") + ":";
		}

		@Override
		public String getUntil(String condition) {
			return "while not (" + condition.replace(" = ", " == ") + "):";
		}

		@Override
		public String getFor(String header) {
			// I = 1 TO 10: the counter runs from the first value to the last
			final String[] parts = header.split(" = | TO ", 3);
			return parts.length == 3 ? "for " + name(parts[0]) + " in range(" + parts[1] + ", " + parts[2] + " + 1):" : "for " + header + ":";
		}

		@Override
		public String getEndLoop() {
			return null;
		}

		@Override
		public String getSelect() {
			// The select opens an always-true block for its whens; FALSE means no when yet.
			_selects.push(Boolean.FALSE);
			return "if True:";
		}

		@Override
		public String getWhen(String condition) {
			// The first when gives "if", later ones "elif"; with no open select, peek is null and
			// "if" is used.
			final boolean chained = Boolean.TRUE.equals(_selects.peek());
			if (!_selects.isEmpty()) {
				_selects.pop();
				_selects.push(Boolean.TRUE);
			}
			return (chained ? "elif " : "if ") + condition.replace(" = ", " == ") + ":";
		}

		@Override
		public String getOtherwise() {
			// After a when the otherwise is "else:"; with none it becomes an always-true block.
			return Boolean.TRUE.equals(_selects.peek()) ? "else:" : "if True:";
		}

		@Override
		public String getEndSelect() {
			// pollFirst returns null instead of throwing when no select is open.
			_selects.pollFirst();
			return null;
		}

		@Override
		public String getAssign(String lhs, String rhs) {
			return name(lhs) + " = " + rhs;
		}

		@Override
		public String getCall(String target) {
			return name(target) + "()";
		}

		@Override
		public String getGoto(String target) {
			// A GO TO becomes a call that also leaves the current function.
			return "return " + name(target) + "()";
		}

		@Override
		public String getExit(String text) {
			// The exit text is ignored.
			return "return";
		}

		@Override
		public String getReturn() {
			return "return";
		}

		@Override
		public String getComment(String comment) {
			return "# " + comment;
		}
	}
}
