/*
 * Rebuilds a flat token stream, loaded as an XML AST from the task source, into nested PL/SQL and
 * embedded-SQL structure. It does this through a fixed chain of rename, combine, adopt and balance
 * calls on one ASTList, where each step matches element names that earlier steps created or
 * removed. A valid result becomes the task target, and an invalid one is dumped to the
 * target-errors writer. The other public methods work on the same kind of list: one numbers nested
 * select, delete and update elements as GraphML markers, and others pad empty trailing items, fold
 * join modifiers and split signs off literals.
 */
package com.midadex.lang.plsql.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.ast.ASTValidator;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.enumeration.ValidationMode;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.task.TaskErrorState;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class PlsqlStructureImpl implements IStandaloneTask, CoreConstants {

	public PlsqlStructureImpl() {}

	@Override
	public TaskStatus execute(ITaskSupport support) throws IOException, ClassNotFoundException, Exception {
		/*		
		 * 1) read xml into document
		 * 2) rename any necessary elements to be SQL specific ("sysdate", "sqlcode", "number")
		 * 3) combine tokens when necessary ("eq-assign", "exec-sql:*")
		 * 4) mark block start/end
		 *    - exec-sql (to semicolon)
		 *    - exec-sql-begin (to exec-sql-end)
		 *    - begin (to end)
		 *    - loop (to end-loop)
		 *    - if (to end-if)
		 * 5) mark start/stop elements
		 *    - then/else (to else)
		 * 6) mark statement start/end
		 *    - semicolon (to semicolon)
		 *    - declare (to next instruction)
		 * 7) mark groups
		 *    - left-paren (to right-paren)   
		 *    - left-bracket (to right-bracket)   
		 * 8) build statement for update/insert
		 *    - insert, update, select, delete, fetch (to next statement keyword or if)
		 *    - from, set, where, into, values (to next clause, if or statement)
		 *    - executable identifier (adopts following parens)
		 * 9) split items by comma, build conditions and assignments
		 * 10) group operators
		 *    - minus, plus, mult, divide
		 *    - lt, le, gt, ge, ne, eq-compare
		 * */
		
		ASTDocument ast = new ASTDocument(support.getSource().getStream());
		ASTList initialList = ast.getElementList();
		
		initialList.retain("blank-character", "eol").detachFromParent();
		
		initialList.retain("sysdate", "sqlcode").renameElement("identifier");
		initialList.retain("commit", "mod").renameElement("executable-identifier");
		// Numeric literals share the element name number, so only the element whose text is the
		// word number, in any case, becomes a data type. A literal such as 42 keeps the name
		// number, which is what validateNumbers looks for.
		initialList.retain("number").retainWithAttributesIgnoreCase("text", "number").renameElement("data-type");
		initialList.retain("char", "varchar", "float", "double").renameElement("data-type");
		
		initialList.combineToSingleToken("include", "hash", "include");
		initialList.combineToSingleToken("to", "dot", "dot");
		// Colon plus eq is merged here, before the eq classification further down, so a := token
		// is never turned into a comparison.
		initialList.combineToSingleToken("eq-assign", "colon", "eq");		

		initialList.combineToSingleToken("exec-sql", "exec", "sql");
		initialList.combineToSingleToken("exec-sql-begin", "exec-sql", "begin");
		initialList.combineToSingleToken("exec-sql-end", "exec-sql", "end");

		// Merging end if and end loop before begin/end is balanced leaves a bare end to close only
		// a begin block.
		initialList.combineToSingleToken("end-if", "end", "if");
		initialList.combineToSingleToken("end-loop", "end", "loop");
		initialList.combineToSingleToken("for-update", "for", "update");
		initialList.combineToSingleToken("for-update-of", "for-update", "of");
		
		initialList.retain("exec-sql").adoptFollowingSiblingsToStopper("semicolon");
		initialList.balanceInstruction("exec-sql-begin", "exec-sql-end");

		// Runs after exec-sql begin and end were merged, so those begin and end tokens no longer
		// stand alone and cannot pair as a PL/SQL block.
		initialList.balanceInstruction("begin", "end");
		initialList.balanceInstruction("loop", "end-loop");
		initialList.balanceInstruction("if", "end-if");
		
		initialList.retain("then", "else").adoptFollowingSiblingsToStopper("else");
		
		initialList.retain("insert", "select", "update", "delete", "fetch").adoptFollowingSiblingsToStopper("insert", "select", "update", "delete", "fetch", "if");
		// The statement elements made here mark the instruction bound that declare looks for on
		// the next line, and they stop the clause adoption below. Once those steps are done, they
		// are unwrapped again.
		initialList.retain("semicolon").adoptFollowingSiblingsToStopper("semicolon").renameElement("statement").setInstruction();
		initialList.retain("declare").adoptFollowingSiblingsToInstruction();
		initialList.balanceInstruction("left-parens", "right-parens");
		initialList.balanceInstruction("left-bracket", "right-bracket");

		// For update t set a = 1 where b = 2, the set clause stops at where, so set holds a = 1
		// and where holds b = 2.
		initialList.retain("from", "set", "where", "into", "values").adoptFollowingSiblingsToStopper("from", "set", "where", "into", "values", "if", "statement", "for-update-of");
		// Parentheses are moved under the element they follow, so varchar(10) or a call's argument
		// list belongs to that data type or identifier.
		initialList.retain("left-parens", "left-bracket").adoptByPreviousSibling("values", "data-type", "identifier", "executable-identifier");
		initialList.isolateByDelimiter("comma", "item");
		
		initialList.retain("where").wrapAllChildren("condition");
		initialList.retain("if").process(new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				// An if without a condition gets one as its first child, and that condition takes
				// the tokens before then or else, which form the tested expression.
				if(!elem.hasChild("condition")) {
					ASTElement condition = elem.createAndAppendAsFirstChild("condition");
					condition.adoptFollowingSiblingsToStopper("then", "else");
				}				
			}
		});
		// Set is checked first, so in update t set a = 1 where b = 2 the first eq becomes
		// eq-assign and the second, under where, becomes eq-compare. An eq outside all three is
		// treated as an assignment.
		initialList.retain("eq").process(new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				if(elem.hasAncestor("set")) {
					elem.renameElement("eq-assign");
				} else if(elem.hasAncestor("condition", "where")) {
					elem.renameElement("eq-compare");
				} else {
					elem.renameElement("eq-assign");
				}
			}
		});
		initialList.retain("eq-assign").process(new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				// Earlier siblings form the lhs. A new rhs placed after the element gathers the
				// later siblings, and it is then joined with the assignment so that the assignment
				// holds both sides.
				elem.adoptPreviousSiblings();
				elem.wrapAllChildren("lhs");
				
				ASTElement rhs = elem.createElement("rhs").insertAfter(elem);				
				rhs.adoptFollowingSiblings();
				elem.detachAndAppendAsChild(rhs);				
			}
		});		
		// Statement wrappers have served their purpose as bounds and stoppers, so they are dropped
		// while their contents stay in place.
		initialList.retain("statement").removeElementPreserveChildren();		
		initialList.retain("for-update-of").adoptFollowingSibling();
		initialList.retain("minus", "plus", "mult", "divide").groupOperator();
		initialList.retain("lt", "le", "gt", "ge", "ne", "eq-compare").groupOperator();
		// Lifting the first parenthesis contents puts the items directly under values and
		// executable identifiers. The parameter rename on the next line relies on this.
		initialList.retain("values", "executable-identifier").getFirstChild("left-parens").removeElementPreserveChildren();
		initialList.retain("executable-identifier").getChildren("item").renameElement("parameter");
		initialList.retain("loop").renameElement("for").process(new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
			}
		});
		
		TaskErrorState tes = new TaskErrorState();
		ASTValidator validator = new ASTValidator(initialList, ValidationMode.VALIDATING, tes);
		validator.validate(ast.getDocumentElement(), new HashSet<>());
		if(tes.isValid()) {
			support.getTarget().setStream(ast);
		} else {
			// When the tree is invalid, no target stream is set and the serialized tree goes only
			// to target-errors.
			support.getSupplementalPrintWriter("target-errors").print(ast.serialize(true));
		}

		support.saveTrainingSet();
		
		return new TaskStatus();
	}

	/**
	 * Gives each outermost select, delete or update a two-digit marker linked from the module
	 * vertex. It then numbers the nested ones by extending the marker of their first listed
	 * ancestor, links each parent marker to its child, and writes the graph to out.
	 */
	public void buildMarkers(ITaskSupport support, ASTList initialList, Graph graph, PrintWriter out) throws ClassNotFoundException {
		final Set<String> setPositions = new HashSet<String>();		
		final Vertex vModule = graph.findOrCreateVertex(OntClass.MODULE, support.getFileName());
		
		initialList
			.retain("select", "delete", "update")
			.getLastAncestor("select", "delete", "update")
			.process(new ASTCustomProcessor() {
				@Override
				public void process(final ASTElement elem) {
					// The first top statement gets 1, padded to 01, and the next gets 02. A tenth
					// stays 10.
					String markerTop = StringUtils.leftPad(getNextMarker("", setPositions), 2, "0");
					Vertex vMarkerTop = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, markerTop);
					vModule.addEdge(OntProperty.CALLS, vMarkerTop);					
					
					elem.setAttribute("marker", markerTop);					
					elem.getDescendants("select", "delete", "update").process(new ASTCustomProcessor() {
						@Override
						public void process(ASTElement elem) {
							ASTList ancestor = elem.getAncestors("select", "delete", "update");
							// The ancestor must already carry a marker, because getMarker calls
							// isEmpty on it. With the parent at 01, its nested statements get
							// 01.1, then 01.2.
							String level = ancestor.get(0).getAttribute("marker");
							String nextMarker = getNextMarker(level, setPositions);
							
							Vertex vMarkerPrev = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, level);
							Vertex vMarker = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, nextMarker);
							vMarkerPrev.addEdge(OntProperty.CALLS, vMarker);
							elem.setAttribute("marker", nextMarker);
						}
					});
				}
				// Tries positions 1, 2, 3 and so on under baseMarker until one is not in
				// positions, then records and returns it.
				final String getNextMarker(String baseMarker, Set<String> positions) {
					int pos = 1;
					String marker = getMarker(baseMarker, pos);
					while(positions.contains(getMarker(baseMarker, pos))) {
						marker = getMarker(baseMarker, ++pos);
					}
					positions.add(marker);
					return marker;
				}
				public String getMarker(String baseMarker, int pos) {
					if(baseMarker.isEmpty()) {
						return String.valueOf(pos);
					}
					return baseMarker + "." + pos;
				}						
	
		});

		GraphFilter filter = new GraphFilterDefault();
		filter.setViewMode(ViewMode.BASE_NAME);
		GraphmlUtils.buildGraphmlForwardFromGraph(graph, out, filter);
	}
	
	/**
	 * In each of these containers, a last child that is an item with no children gets an empty
	 * child, so it still has content.
	 */
	public void clearEmptyTrailingItems(ASTList initialList) {
		initialList
			.retain("set", "left-parens", "from", "selection", "join", "header")
			.getLastChild()
			.retain("item").process(new ASTCustomProcessor() {
				@Override
				public void process(ASTElement elem) {
					if(!elem.hasChild()) {
						elem.createAndAppend("empty");
					}
				}
			});		
	}
	
	/**
	 * Moves join-modifier tokens that directly precede a join into the join's text and then
	 * detaches them. For left outer join, the text grows from join to outer join to left outer
	 * join.
	 */
	public void captureJoinAttributes(ASTList initialList) {
		initialList
			.retain("join")
			.process(new ASTCustomProcessor() {
				@Override
				public void process(ASTElement elem) {
					ASTElement prev = elem.getPrevious();
					while(prev != null && prev.testName("full", "cross", "right", "left", "outer", "inner", "hash", "merge")) {
						ASTElement nextPrev = prev.getPrevious();
						if(elem.hasAttribute("join")) {
							elem.setAttribute("text", prev.getAttribute("text") + " " + elem.getAttribute("text"));
						} else {
							elem.setAttribute("text", prev.getAttribute("text") + " " + elem.getAttribute("text"));
						}
						prev.detachFromParent();
						prev = nextPrev;
					}		
				}
			});				
	}	
	
	/*
	 * Splits a leading sign off a number that follows a left parenthesis,
	 * identifier or number, so the sign becomes a separate minus/plus operator.
	 * */
	public void validateNumbers(ASTList initialList) {
		initialList.retain("number").process(new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {				
				String text = elem.getAttribute("text");
				if(text.startsWith("-")) {
					// The sign is split only after a left parenthesis, identifier or number, so x
					// -1 becomes x, minus, 1. After eq, the literal keeps its sign.
					if(!elem.asList().getFirstPrevious().retain("left-parens", "identifier", "number").isEmpty()) {
						elem.setAttribute("text", text.substring(1));
						ASTElement minus = elem.createElement("minus");
						minus.setAttribute("text", "-");
						minus.insertBefore(elem);
						// The operator is added so later retain calls on initialList can find it.
						initialList.add(minus);
					}					
				} else if(text.startsWith("+")) {
					if(!elem.asList().getFirstPrevious().retain("left-parens", "identifier", "number").isEmpty()) {
						elem.setAttribute("text", text.substring(1));
						ASTElement plus = elem.createElement("plus");
						plus.setAttribute("text", "+");
						plus.insertBefore(elem);
						initialList.add(plus);
					}
				}
			}
		});
	}
	
	@Override
	public boolean isRunOnce() {
		return false;
	}

	@Override
	public boolean isAlwaysExecute() {
		return false;
	}	
}
