/*
 * Builds the structure and call model of one Java source file. The first class, enum or interface
 * becomes a package-qualified CLASSIFIER in the "vertex-field" graph, contained by its PACKAGE and
 * containing its transfer targets. Three passes over the AST then run in order. The first gives
 * every executable identifier a "target" naming the called method. The second links each transfer
 * target or method by CALLS edges in a per-file "calls" graph. The third turns string
 * concatenations that start like SQL into READ, CREATE, UPDATE or DELETE edges to table vertices.
 */
package com.midadex.lang.java.task.impl;

import com.midadex.common.analysis.JavaConstants;
import com.midadex.common.analysis.JavaImportProcessor;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

/**
 * <ul>
 * <li>process the name of the class and store it in a {@code CLASSIFIER} Vertex
 * <li>store the class reference in a {@code PACKAGE} Vertex
 * </ul>
 */
public class CaptureClassAndPackagesImpl implements IStandaloneTask, JavaConstants {

	public CaptureClassAndPackagesImpl() {
		super();
	}

	public TaskStatus execute(ITaskSupport support) throws Exception, IOException {
		final Graph graph = support.getSingletonGraph("vertex-field");
		final Graph graphCall = support.getLocalGraph("calls");
		// Asked for the full path of a simple type name (null when unresolved), and for the
		// package path and class name that prefix calls without a dot.
		final JavaImportProcessor javaImports = new JavaImportProcessor(graph, support.getFileName());

		ASTDocument ast = new ASTDocument(support.getSource().getStream());

		// Only the first such element is used; further or nested types get no classifier of their
		// own.
		ASTElement cffr = ast.getFirstDescendantOrSelf("class", "enum", "interface");
		if (cffr != null) {
			// JavaBre's structure writes the name as the first child, the AST builder's as the text
			final String className = StringUtils.defaultIfEmpty(cffr.getFirstChildText(), cffr.getAttribute("text"));

			final String pathName;
			if (ast.getDocumentElement().hasDescendant("package")) {
				pathName = StringUtils.defaultIfEmpty(ast.getFirstDescendantOrSelf("package").getFirstChildText(),
						ast.getFirstDescendantOrSelf("package").getAttribute("text"));
			} else {
				// With no package element the classifier sits under the literal package "default",
				// e.g. "default.Main".
				pathName = "default";
			}

			final Vertex vClassifier;
			// A name that already contains a dot is taken as qualified; otherwise the package is
			// prepended, so "Order" in "com.a" becomes "com.a.Order".
			if (className.contains(".")) {
				vClassifier = graph.findOrCreateVertex(OntClass.CLASSIFIER, className);
			} else {
				vClassifier = graph.findOrCreateVertex(OntClass.CLASSIFIER, pathName + "." + className);
			}
			vClassifier.setProperty(VertexProperty.TYPE, cffr.getName());  // add the 'Java' type

			final Vertex vPackage = graph.findOrCreateVertex(OntClass.PACKAGE, pathName);
			vPackage.addEdge(OntProperty.CONTAINS, vClassifier);

			for (ASTElement elem : ast.getDescendantsOrSelf("transfer-target")) {
				String name = elem.getAttribute("text");
				if (!name.contains("?")) {  // skip targets whose name contains '?'

					final Vertex vTT;
					if (className.contains(".")) {
						vTT = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, className + "." + name);
					} else {
						vTT = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, pathName + "." + className + "." + name);
					}
					if (vTT != null) {
						vClassifier.addEdge(OntProperty.CONTAINS, vTT);
					}
				}
			}

			ast.indexDocument();

			// resolve the target of every executable identifier
			ast.getDescendantsOrSelf("executable-identifier").process(new ASTCustomProcessor() {

				@Override
				public void process(ASTElement elem) {
					// Three shapes are handled. No dot means a call inside this class, one dot is
					// "instance.method" whose instance type must be found, and two or more dots
					// are kept as given.
					String text = elem.getAttribute("text");
					if (text.contains(".")) {
						// "repo.save" splits into instance "repo" and name "save".
						String instance = StringUtils.substringBeforeLast(text, ".");
						String name = StringUtils.substringAfterLast(text, ".");

						if (!instance.contains(".")) { // One Dot
							String dataPath = javaImports.getDataTypePath(instance);

							if (dataPath == null) {
								// Declarations of the instance count only when their "index"
								// attribute is below this call's.
								int indexMax = elem.getIntegerAttribute("index");

								// find identifier of variable in the Method
								ASTList list_1 = elem.getAncestors("transfer-target", "constructor")
										.getDescendants("identifier").retainWithAttributes("text", instance);

								// The enclosing transfer targets and constructors are searched
								// first. A local assignment takes its type from the data-type
								// element before the assignment operator, while a parameter uses
								// its own data-type attribute; the first hit ends the search.
								for (ASTElement item : list_1) {
									ASTElement dataType_1 = item.asList().getFirstAncestor(_ASSIGNMENT_OPERATORS)
											.getFirstPrevious().retain("data-type").getFirstElement();
									ASTElement dataType_2 = item.asList().getFirstPrevious().retain("data-type")
											.getFirstElement();

									if (item.hasParent("lhs") && dataType_1 != null
											&& (item.getIntegerAttribute("index") < indexMax)) {
										elem.setAttribute("target", dataType_1.getAttribute("text") + "." + name);
										break;
									} else if (item.hasParent("parameter") && dataType_2 != null
											&& (item.getIntegerAttribute("index") < indexMax)) {
										elem.setAttribute("target", item.getAttribute("data-type") + "." + name);
										break;
									}
								}

								// Falls back to declarations anywhere in the enclosing type.
								if (!elem.hasAttribute("target")) {

									// find identifier of variable in the Class
									ASTList list_2 = elem.getAncestors("class", "interface", "enum")
											.getDescendants("identifier").retainWithAttributes("text", instance);

									for (ASTElement item : list_2) {
										ASTElement dataType = item.asList().getFirstAncestor(_ASSIGNMENT_OPERATORS)
												.getFirstPrevious().retain("data-type").getFirstElement();

										// A hit with a data-type attribute sets the target but
										// keeps scanning, so a later hit replaces it; an
										// assignment hit ends the loop.
										if (item.hasAttribute("data-type") && (item.getIntegerAttribute("index") < indexMax)) {
											elem.setAttribute("target", item.getAttribute("data-type") + "." + name);
										} else if (item.hasParent("lhs") && dataType != null
												&& (item.getIntegerAttribute("index") < indexMax)) {
											elem.setAttribute("target", dataType.getAttribute("text") + "." + name);
											break;
										}
									}

									if (!elem.hasAttribute("target")) {
										// This pass thus leaves every executable identifier with
										// some target, "unknown" when no type was found.
										elem.setAttribute("target", "unknown");
									}

								}
							} else {
								elem.setAttribute("target", dataPath + "." + name);
							}

						} else { // More than One Dot
							elem.setAttribute("target", elem.getAttribute("text"));
						}
					} else {
						// "save" in com.a.Order targets "com.a.Order.save", the same name the next
						// pass gives that method.
						elem.setAttribute("target", javaImports.getPackagePath() + "."
								+ javaImports.getClassName() + "." + elem.getAttribute("text"));
					}
				}
			});

			// add Calls to other Transfer-Targets (a "method" of JavaBre's structure holds its body)
			ast.getDescendantsOrSelf("transfer-target", "method").process(new ASTCustomProcessor() {

				@Override
				public void process(ASTElement elem) {
					// Replaces any earlier target, so a method's vertex name matches the no-dot
					// call form and calls within the class meet it.
					elem.setAttribute("target", javaImports.getPackagePath()
							+ "." + javaImports.getClassName() + "." + elem.getAttribute("text"));

					Vertex vSource = graphCall.findOrCreateVertex(OntClass.TRANSFERTARGET, elem.getAttribute("target"));
					// All descendants are scanned, so calls inside a nested method also count for
					// the outer one.
					for (ASTElement item : elem.getDescendantsOrSelf("executable-identifier")) {
						if (item.hasAttribute("target")) {
							Vertex vTarget = graphCall.findOrCreateVertex(OntClass.TRANSFERTARGET, item.getAttribute("target"));
							vSource.addEdge(OntProperty.CALLS, vTarget);
						} else {
							support.error("TARGET MISSING : " + item);
						}
					}
				}
			});

			// find any SQL within the transfer-targets (a call's arguments are its left-parens in JavaBre's structure)
			ast.getDescendantsOrSelf("rhs", "left-parens").process(new ASTCustomProcessor() {

				@Override
				public void process(ASTElement elem) {
					// Accepts only a plain concatenation: at least one string literal, and nothing
					// but rhs, plus, string, identifier and executable-identifier nodes.
					if (elem.getDescendantsOrSelf("double-quoted-string").size() != 0 && elem.getDescendants().size() == elem
							.getDescendants("rhs", "plus", "double-quoted-string", "identifier", "executable-identifier").size()) {
						StringBuffer sb = new StringBuffer();

						// recursively walk the branch and build a string
						walkAndBuildString(elem.getFirstChild(), sb);
						String text = sb.toString();

						String lowerCase = text.toLowerCase();
						// Case-insensitive prefix test; text with leading spaces is ignored.
						if (lowerCase.startsWith("select") || lowerCase.startsWith("insert")
								|| lowerCase.startsWith("update") || lowerCase.startsWith("delete")) {

							// An assignment's sibling lhs ends with the variable (after its type in a
							// declaration): the SQL is then attached to every transfer target that
							// mentions that variable. A call's argument is attached to its own.
							String varName = elem.testName("rhs") ? elem.getParent().getFirstChild("lhs").getLastChildText()
									: elem.getParent().getAttribute("text");
							support.println("SQL : " + text + " :: " + varName);
							processSQL(graph, text, vClassifier);

							(elem.testName("rhs") ? ast.getDescendantsOrSelf("identifier").retainWithAttributes("text", varName)
									: elem.asList())
									.getFirstAncestor("transfer-target", "method")
									.process(new ASTCustomProcessor() {

										@Override
										public void process(ASTElement elem) {
											// Looked up, not created, by the target set in the
											// second pass.
											Vertex v = graphCall.findVertex(OntClass.TRANSFERTARGET, elem.getAttribute("target"));
											if (v != null) {
												processSQL(graphCall, text, v);
											} else {
												support.error("CaptureClassAndPackagesImpl/Unable to find vertex : " + elem);
											}
										}
									});
						}
					}
				}

				final void processSQL(Graph graphCall, String text, Vertex v) {
					// Spaces out commas and parentheses so words split cleanly: "SELECT a FROM
					// t1,t2 WHERE x" becomes "select a from t1 , t2 where x".
					String lowerCase = StringUtils.normalizeSpace(text.toLowerCase()
							.trim().replace(",", " , ").replace("(", " ( "));

					while (!lowerCase.isEmpty()) {
						if (lowerCase.startsWith("select")) {
							// Trace: "t1 , t2 where x" is cut at "where" to "t1 , t2", and its
							// first word gives READ T1. The comma then rewrites the text as
							// "select from  t2", whose next round gives READ T2 and stops.
							String rest = StringUtils.substringAfter(lowerCase, "from").trim();

							if (rest.contains("where")) {
								rest = StringUtils.substringBefore(rest, "where").trim();
							}
							if (rest.isEmpty()) {
								support.warning("Unable to find table name : " + text);
							}

							if (rest.contains(" ")) {
								String table = StringUtils.substringBefore(rest, " ");
								Vertex vTable = graphCall.findOrCreateVertex(OntClass.COMPOUNDTYPE, table.toUpperCase());
								v.addEdge(OntProperty.READ, vTable);
							} else if (!rest.isEmpty()) {
								Vertex vTable = graphCall.findOrCreateVertex(OntClass.COMPOUNDTYPE, rest.toUpperCase());
								v.addEdge(OntProperty.READ, vTable);
							}

							if (rest.contains(",")) {
								lowerCase = "select from " + StringUtils.substringAfter(rest, ",");
							} else if (rest.contains("select")) {
								lowerCase = "select" + StringUtils.substringAfter(rest, "select");
							} else {
								lowerCase = "";
							}
						} else if (lowerCase.startsWith("insert") && lowerCase.contains("into")) {

							// "insert into orders ( a ) values" gives CREATE ORDERS; update and
							// delete take the first word after "update" or "from" the same way.
							String table = StringUtils.substringBefore(
									StringUtils.substringAfter(lowerCase, "into").trim(), " ");
							Vertex vTable = graphCall.findOrCreateVertex(OntClass.COMPOUNDTYPE, table.toUpperCase());
							v.addEdge(OntProperty.CREATE, vTable);
							lowerCase = "";

						} else if (lowerCase.startsWith("update") && lowerCase.contains("set")) {

							String table = StringUtils.substringBefore(
									StringUtils.substringAfter(lowerCase, "update").trim(), " ");
							Vertex vTable = graphCall.findOrCreateVertex(OntClass.COMPOUNDTYPE, table.toUpperCase());
							v.addEdge(OntProperty.UPDATE, vTable);
							lowerCase = "";

						} else if (lowerCase.startsWith("delete") && lowerCase.contains("from")) {

							String table = StringUtils.substringBefore(
									StringUtils.substringAfter(lowerCase, "from").trim(), " ");
							Vertex vTable = graphCall.findOrCreateVertex(OntClass.COMPOUNDTYPE, table.toUpperCase());
							v.addEdge(OntProperty.DELETE, vTable);
							lowerCase = "";

						} else {
							lowerCase = "";
						}
					}
				}

				// Children are walked before the element itself. String literals are decoded and
				// unquoted, and identifiers become "{name}" placeholders.
				private void walkAndBuildString(ASTElement elem, StringBuffer sb) {
					for (ASTElement child : elem.getChildren()) {
						walkAndBuildString(child, sb);
					}

					if (elem.testName("double-quoted-string")) {
						sb.append(StringUtilities.removeDoubleQuotes(StringUtilities.internalDecode(elem.getAttribute("text"))));
					} else if (elem.testName("identifier", "executable-identifier")) {
						sb.append("{" + elem.getAttribute("text") + "}");
					}
				}

			});
		} else {
			// The AST is still written out and the calls graph still merged below.
			support.error("No Classifier found");
		}

		// The indexed and annotated AST, with its "target" attributes, is written as the task
		// output. The per-file "calls" graph is handed on to the content graph, then removed.
		support.getTarget().setStream(ast.dom2InputStream(true));
		support.getGraphContent().importGraph(graphCall);
		support.removeGraph(graphCall);

		return new TaskStatus();
	}

	public boolean isRunOnce() {
		return false;
	}

	@Override
	public boolean isAlwaysExecute() {
		return false;
	}
}
