/*
 * Rewrites table aliases in SQL statements to their table names. Then, for each equality between
 * two dotted references, it adds a constraint edge from the primary-key field vertex to the other
 * field. The edges go into a graph shared across files. That graph is loaded from the source RDF
 * on the first file, held in GraphSingleton as calls, and written to the target RDF after the last
 * file. Alias rewriting runs before the equality pass so that dotted references carry table names
 * rather than aliases.
 */
package com.midadex.lang.sql.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.singleton.GraphSingleton;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;

/**
 * <p>This task resolves table aliases in SQL statements and records the
 * primary/foreign key relations found in equality conditions as
 * constraint edges between field vertices.</p>
 * 
 *
 */
public class ModelSqlImpl implements IStandaloneTask, CoreConstants {
	
	/**
	 * <p>Execute the task.</p>
	 * 
	 * @param support - The task support that supplies the source and supplemental files
	 * @return a status object indicating the success or failure of the task
	 */
	@Override
	public TaskStatus execute(final ITaskSupport support) throws Exception {
		final ASTDocument ast = new ASTDocument(support.getSource().getStream());
		final ASTList initialList = ast.getElementList();
		final TreeResolverConfig treeConfig = new TreeResolverConfig(DisplayType.PROGRAM_TEXT);
		final GraphSingleton graphSingleton = GraphSingleton.getInstance();
		
		// Only the first file loads the graph. Later files reuse the one stored in the singleton,
		// so edges accumulate across all files.
		if (support.isFirstFile()) {
			final Graph graphModel = support.getSource().loadAsGraph("calls", support.getSupplementalFileInputStream("source-rdf"));
			graphSingleton.addGraph("calls", graphModel);
		}
		
		Graph callsGraph = graphSingleton.getGraph("calls");
		
		initialList
		.retain(new String[] {"from", "join"})
		.process(new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				if (!elem.hasChild(new String[] {})) {
					CoreLogger.showError("Child element expected", elem);
				}
				else if (!elem.hasChild(new String[] {"item"})) {
					// Without item children, the first child is taken as the table name and an
					// identifier right after it as the alias, as in FROM CUSTOMER C.
					ASTElement tElem = elem.getFirstChild(new String[] {});
					String tName = tElem.getAttribute("text");
					ASTElement aliasElem = tElem.getNext(new String[] {});
					if (aliasElem != null && aliasElem.testName(new String[] {"identifier"})) {
						ASTElement sqlElem = elem.getFirstAncestor(new String[] {"select", "insert", "update", "delete", "cursor"});
						String aliasName = aliasElem.getAttribute("text");
						// Every identifier in the enclosing statement whose text equals the alias
						// is renamed to the table, so C.ID becomes CUSTOMER.ID, and the alias node
						// is then detached. With no enclosing statement, nothing is changed.
						if (sqlElem != null) {
							sqlElem
							.getDescendants(new String[] {"identifier"})
							.retainWithAttributes("text", new String[] {aliasName})
							.setAttribute("text", tName);
							aliasElem.detachFromParent();
						}
					}
				}
			}
		});
		
		initialList
		.retain(new String[] {"eq"})
		.process(new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				// Only equalities with exactly two dot operands are handled; other comparisons are
				// left alone.
				if (elem.getChildren(new String[] {"dot"}).size() == 2) {
					String lhs = elem.getFirstChild(new String[] {"dot"}).resolveBinaryTree(treeConfig);
					String rhs = elem.getLastChild(new String[] {"dot"}).resolveBinaryTree(treeConfig);
					
					// Both names are upper-cased for the lookup, so the match does not depend on
					// how the SQL text was cased.
					Vertex vLHS = callsGraph.findVertex(OntClass.FIELD, lhs.toUpperCase());
					Vertex vRHS = callsGraph.findVertex(OntClass.FIELD, rhs.toUpperCase());
					
					// A missing field is logged and created as a new vertex. A found field is
					// tagged with an SQL comment, so created vertices never carry that tag.
					if (vLHS == null) {
						CoreLogger.showWarning("Unable to find field", lhs);
						vLHS = callsGraph.findOrCreateVertex(OntClass.FIELD, lhs.toUpperCase());
					}
					else {
						vLHS.addProperty(VertexProperty.COMMENTS, "SQL");
					}
					if (vRHS == null) {
						CoreLogger.showWarning("Unable to find field", rhs);
						vRHS = callsGraph.findOrCreateVertex(OntClass.FIELD, rhs.toUpperCase());
					}
					else {
						vRHS.addProperty(VertexProperty.COMMENTS, "SQL");
					}
					
					
					Vertex vPrimary;
					Vertex vForeign;
					// The left operand wins if both are primary keys. If neither is, a warning is
					// logged and the right operand is treated as primary by default.
					if (vLHS.testProperty(VertexProperty.KEY, "primary")) {
						vPrimary = vLHS;
						vForeign = vRHS;
					}
					else if (vRHS.testProperty(VertexProperty.KEY, "primary")) {
						vPrimary = vRHS;
						vForeign = vLHS;
					}
					else {
						CoreLogger.showWarning("Unable to identify the primary key", lhs + "/" + rhs);
						vPrimary = vRHS;
						vForeign = vLHS;
					}
					
					vPrimary.addEdge(OntProperty.CONSTRAINS, vForeign);
				}
			}
		});

		
		// Only the last file writes the accumulated graph.
		if (support.isLastFile()) {
			final PrintWriter out = support.getSupplementalPrintWriter("target-rdf");
			callsGraph.toRDF(out);
		}
		
		return new TaskStatus();
	}

	/**
	 * @return the runOnce
	 */
	public boolean isRunOnce() {
		return false;
	}

	/**
	 * @return the alwaysExecute
	 */
	public boolean isAlwaysExecute() {
		return false;
	}
}
