/*
 * Builds a create/read/update/delete map from program variables to tables and writes it as an
 * Excel sheet and an RDF graph. On the first file, two RDF sources are loaded, merged and stored
 * in GraphSingleton as calls, so every later file adds edges to that same graph. For each file,
 * table aliases are first rewritten to table names. Then each insert, select, update or delete is
 * tied to a variable vertex and linked to the table it touches. After the last file, the workbook
 * gets one row per variable with any CRUD edge, and the graph is saved as RDF.
 */
package com.midadex.lang.sql.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.singleton.GraphSingleton;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.poi.ExcelParameters;
import com.midadex.lang.poi.XlsxContent;
import com.midadex.lang.poi.XlsxContentRow;
import com.midadex.lang.poi.task.Csv2XlsxImpl;

import java.io.PrintWriter;

/**
 * <p>This task records the create, read, update and delete access of
 * SQL statements to tables and writes a CRUD report per variable as an
 * Excel workbook.</p>
 * 
 *
 */
public class SqlCRUDReport implements IStandaloneTask, CoreConstants {
	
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
		
		String pathXlsx = support.getSupplementalFileCanonicalPath("target-xlsx");
		final GraphSingleton graphSingleton = GraphSingleton.getInstance();
		
		if (support.isFirstFile()) {
			final Graph sourceGraph = support.getSource().loadAsGraph("calls", support.getSupplementalFileInputStream("source-rdf"));
			// If the first source yields no graph, the local graph named call is used instead. The
			// second source falls back to call1 the same way, and its content is imported into the
			// first graph.
			Graph model = ((sourceGraph != null) ? sourceGraph : support.getLocalGraph("call"));
			final Graph sourceGraph2 = support.getSource().loadAsGraph("calls", support.getSupplementalFileInputStream("source-rdf-2"));
			Graph model2 = ((sourceGraph2 != null) ? sourceGraph2 : support.getLocalGraph("call1"));
			model.importGraph(model2);
			
			graphSingleton.addGraph("calls", model);
		}
		
		Graph graph = graphSingleton.getGraph("calls");
		
		final String fileName = support.getFileName();
		
		initialList
		.retain(new String[] {"from", "join"})
		.process(new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				if (!elem.hasChild(new String[] {})) {
					CoreLogger.showError("Child element expected", elem);
				}
				else if (elem.hasChild(new String[] {"item"})) {
					elem.getChildren(new String[] {"item"}).process(new ASTCustomProcessor() {
						@Override
						public void process(ASTElement itemElem) {
							if (itemElem.hasChild(new String[] {"dot"})) {
								// For each item holding a dot, the first child of that dot is the
								// table name, and an identifier following it is the alias.
								ASTElement tElem = itemElem.getFirstChild(new String[] {"dot"}).getFirstChild(new String[] {});
								String tName = tElem.getAttribute("text");
								ASTElement aliasElem = tElem.getNext(new String[] {});
								if (aliasElem != null && aliasElem.testName(new String[] {"identifier"})) {
									ASTElement sqlElem = elem.getFirstAncestor(new String[] {"select", "insert", "update", "delete", "cursor"});
									String aliasName = aliasElem.getAttribute("text");
									// All identifiers in the enclosing statement that carry the
									// alias text are renamed to the table name before the alias
									// node is detached. This pass runs before the CRUD pass, so
									// the table lookups below see real names.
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
				}
				else {
					// Without items, the first child is the table and its next sibling, if it is
					// an identifier, is the alias.
					ASTElement tElem = elem.getFirstChild(new String[] {});
					String tName = tElem.getAttribute("text");
					ASTElement aliasElem = tElem.getNext(new String[] {});
					if (aliasElem != null && aliasElem.testName(new String[] {"identifier"})) {
						ASTElement sqlElem = elem.getFirstAncestor(new String[] {"select", "insert", "update", "delete", "cursor"});
						String aliasName = aliasElem.getAttribute("text");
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
		.retain(new String[] {"insert", "select", "update", "delete"})
		.process(new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				// Finds the outermost enclosing statement, then the identifier child of the second
				// name-delimiter token before it, which names the variable. When no such
				// identifier exists, firstElement is null and the statement is ignored.
				ASTList nameElem = elem.asList().getLastAncestorOrSelf(new String[] {"insert", "select", "update", "delete"})
					.getFirstPrevious(new String[] {"name-delimiter"})
					.getFirstPrevious(new String[] {"name-delimiter"})
					.getFirstChild(new String[] {"identifier"});
				ASTElement firstElement = nameElem.getFirstElement();
				if (firstElement != null) {
					String name = firstElement.getAttribute("text");
					// Variable vertices are keyed by file name and variable name. For example,
					// file PGM1 and name WS-SQL look up PGM1.WS-SQL. A statement whose variable is
					// not in the graph adds no edges.
					Vertex vVariable = graph.findVertex(OntClass.VARIABLE, fileName + "." + name);
					if (vVariable != null) {
						if (elem.testName(new String[] {"select"})) {
							processSelectStatements(graph, elem, vVariable);
						}
						else if (elem.testName(new String[] {"insert"}) && elem.hasChild(new String[] {"into"})) {
							// An insert needs an into child and takes its table from the first
							// identifier anywhere below it. An update takes its first identifier
							// child, and a delete takes the text of the first child of its from
							// clause.
							String tableName = elem.getFirstDescendant(new String[] {"identifier"}).getAttribute("text");
							Vertex vTable = findOrCreateVertex(graph, tableName);
							// The table lookup returns null for a table absent from the graph, and
							// then no edge is added.
							if (vTable != null) {
								vVariable.addEdge(OntProperty.CREATE, vTable);
							}
						}
						else if (elem.testName(new String[] {"update"}) && elem.hasChild(new String[] {"identifier"})) {
							String tableName = elem.getFirstChild(new String[] {"identifier"}).getAttribute("text");
							Vertex vTable = findOrCreateVertex(graph, tableName);
							if (vTable != null) {
								vVariable.addEdge(OntProperty.UPDATE, vTable);
							}
						}
						else if (elem.testName(new String[] {"delete"}) && elem.hasChild(new String[] {"from"})) {
							String tableName = elem.getFirstChild(new String[] {"from"}).getFirstChildText();
							Vertex vTable = findOrCreateVertex(graph, tableName);
							if (vTable != null) {
								vVariable.addEdge(OntProperty.DELETE, vTable);
							}
						}
					}
				}
			}
		});

		if (support.isLastFile()) {
			final XlsxContent content = new XlsxContent();
			XlsxContentRow title = content.addRow();
			title.add("Class Name");
			title.add("Variable Name");
			title.add("Create");
			title.add("Read");
			title.add("Update");
			title.add("Delete");
			// Only variables with at least one CRUD edge get a row. The class column shows the
			// containing vertex, or a dash when there is none.
			for (Vertex v : graph.getVertexList(OntClass.VARIABLE)) {
				if (v.hasEdge(new OntProperty[] {OntProperty.CREATE, OntProperty.READ, OntProperty.UPDATE, OntProperty.DELETE})) {
					XlsxContentRow row = content.addRow();
					Vertex vClass = v.getFirstVertex(OntProperty.CONTAINED_BY);
					if (vClass != null) { row.add(vClass.getBaseName()); } else { row.add("-"); }
					row.add(v.getBaseName());
					row.add(addAccess(v, OntProperty.CREATE));
					row.add(addAccess(v, OntProperty.READ));
					row.add(addAccess(v, OntProperty.UPDATE));
					row.add(addAccess(v, OntProperty.DELETE));					
				}
			}
			final Csv2XlsxImpl converter = new Csv2XlsxImpl();
			// The workbook is written to the target-xlsx path with a sheet named Variable CRUD.
			// The merged graph, now holding the new edges, is then written as RDF.
			converter.generateXSSFExcel(content.getContent(), pathXlsx, new ExcelParameters("Variable CRUD"));
			
			final PrintWriter outRDF = support.getSupplementalPrintWriter("target-rdf");
			graph.toRDF(outRDF);
		}
		
		return new TaskStatus();
	}

	/**
	 * Joins the base names of the compound-type targets of edges with the given property,
	 * separated by a space and a newline. Other target types are skipped, and no match gives an
	 * empty cell. For example, READ edges to CUSTOMER and ORDERS yield CUSTOMER, a space, a
	 * newline, then ORDERS.
	 */
	private String addAccess(final Vertex v, final OntProperty prop) {
		StringBuffer set = new StringBuffer();
		
		for (Edge e : v.getEdgeList(new OntProperty[] {prop})) {
			if (e.getTargetType().equals(OntClass.COMPOUNDTYPE)) {
				if (set.length() != 0) {
					set.append(" \n");
				}
				set.append(e.getTargetBaseName());
			}
		}
		
		return set.toString();
	}

	/**
	 * This method looks up the compound type vertex for a table name.
	 * 
	 * @param graph
	 * @param tableName
	 * @return the table vertex, or null if it is not in the graph
	 */
	private Vertex findOrCreateVertex(final Graph graph, final String tableName) {
		return graph.findVertex(OntClass.COMPOUNDTYPE, tableName);
	}

	/**
	 * Adds READ edges from the variable to the tables named by a select's items or, when it has no
	 * items, by its from clause.
	 */
	private void processSelectStatements(final Graph graph, final ASTElement elem, Vertex vVariable) {
		if (elem.hasChild(new String[] {"item"})) {
			for (ASTElement itemElem : elem.getChildren(new String[] {"item"})) {
				Vertex vTable;
				// items holding a quoted string, parenthesis or line feed are not mapped to a table
				if (itemElem.hasDescendant(new String[] {"single-quoted-string", "left-parens", "lf"})) {
					vTable = null;
				}
				else if (itemElem.getFirstChild(new String[] {"dot"}) != null) {
					String tableName = itemElem.getFirstChild(new String[] {"dot"}).getFirstChild(new String[] {"identifier"}).getAttribute("text");
					vTable = findOrCreateVertex(graph, tableName);
				}
				else if (elem.hasDescendant(new String[] {"from"}) && elem.getFirstDescendant(new String[] {"from"}).hasDescendant(new String[] {"identifier"})) {
					String tableName = elem.getFirstChild(new String[] {"from"}).getFirstDescendant(new String[] {"identifier"}).getAttribute("text");
					vTable = findOrCreateVertex(graph, tableName);
				}
				else {
					vTable = null;
				}
				if (vTable != null) {
					vVariable.addEdge(OntProperty.READ, vTable);
				}
			}
		}
		else if (elem.hasChild(new String[] {}) &&
				elem.getFirstChild(new String[] {}).testName(new String[] {"identifier"}) &&
				elem.hasChild(new String[] {"from"})) {
			String tableName = elem.getFirstChild(new String[] {"from"}).getFirstDescendant(new String[] {"identifier"}).getAttribute("text");
			Vertex vTable = findOrCreateVertex(graph, tableName);
			if (vTable != null) {
				vVariable.addEdge(OntProperty.READ, vTable);
			}
		}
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
