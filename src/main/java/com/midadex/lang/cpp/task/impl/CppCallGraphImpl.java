/*
 * Builds a call graph for each file from its AST and merges it into a graph shared across runs.
 * The first run seeds the singleton with the local "global" graph, and later runs reuse it.
 * Pointer references are resolved to a type by walking back through earlier statements to a
 * pointer declaration, which gives TRANSFERTARGET vertices. Plain calls link only to MODULE
 * vertices already present. Modules with many callers are then deactivated and orphans are
 * removed. The file graph is saved on every run, and the global graph only after the last file.
 */
package com.midadex.lang.cpp.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.singleton.SingletonGraph;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.IOException;
import java.io.PrintWriter;

public class CppCallGraphImpl implements IStandaloneTask, CoreConstants {

	private final SingletonGraph singletonGraph = SingletonGraph.getInstance();

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		final String fileName = support.getFileName();
		final Graph graphGlobalCall;

		// Only the first file seeds the shared graph, so it keeps the first run's "global" local
		// graph for all later files.
		if (!singletonGraph.isPopulated()) {
			graphGlobalCall = support.getLocalGraph("global");
			singletonGraph.setGraph(graphGlobalCall);
		} else {
			graphGlobalCall = singletonGraph.getGraph();
		}

		final Graph graphCall = support.getLocalGraph("calls");
		// A file name such as "a__b" becomes the module name "a.b".
		final Vertex vModule = graphCall.findOrCreateVertex(OntClass.MODULE, support.getFileName().replace("__", "."));

		if (vModule != null) {
			ASTDocument ast = new ASTDocument(support.getSource().getStream());
			ASTList initialList = ast.getElementList();

			initialList.retain(new String[] { "pointer-reference" }).process(new ASTCustomProcessor() {
				public void process(ASTElement elem) {
					// Only two-child references are handled: the first child is the pointer
					// variable and the last is the member.
					if (elem.getChildren().size() == 2) {
						String varName = elem.getFirstChild().getAttribute("text");
						String targetLocal = elem.getLastChild().getAttribute("text");
						ContentContainer<String> ccTarget = new ContentContainer<String>(null);
						findTarget(varName, getNextInscopeStatement(elem), ccTarget);
						String value = ccTarget.getValue();
						if (value != null) {
							// If a pointer-declaration has first child text "Foo" and last child
							// text "p", then a reference with children "p" and "bar" gives the
							// target "Foo.bar".
							String target = value + "." + targetLocal;
							Vertex vTarget = graphCall.findOrCreateVertex(OntClass.TRANSFERTARGET, target);
							if (vTarget != null) {
								// A module is not linked to itself.
								if (!vModule.equals(vTarget)) {
									vModule.addEdge(OntProperty.CALLS, vTarget);
								}
								// For an assignment whose left side holds this reference and whose
								// right-side identifier has a pointer-dereference, the target gets
								// a USES edge to a vertex named by the file name plus that
								// identifier's text.
								if (elem.hasAncestor("lhs")) {
									if (elem.hasAncestor("eq-assign")) {
										ASTElement rhs = elem.getFirstAncestor("eq-assign").getFirstChild("rhs");
										if (rhs != null && rhs.hasChild("identifier")) {
											ASTElement identifier = rhs.getFirstChild("identifier");
											if (identifier.hasChild("pointer-dereference")) {
												Vertex vRhs = graphCall.findOrCreateVertex(OntClass.TRANSFERTARGET,
														fileName + "." + identifier.getAttribute("text"));
												vTarget.addEdge(OntProperty.USES, vRhs);
											}
										}
									}
								}
							}
						}
					}
				}

				// Returns the previous sibling statement if there is one, otherwise the enclosing
				// statement, so a search walks back through siblings and then climbs outward.
				private ASTElement getNextInscopeStatement(ASTElement elem) {
					if (elem.hasPrevious("statement")) {
						return elem.getPrevious("statement");
					} else {
						return elem.getFirstAncestor("statement");
					}
				}

				// Recursion stops at the first matching declaration or when no statement is left.
				// In the second case the container stays null and no edge is added.
				private void findTarget(String varName, ASTElement elem, ContentContainer<String> ccTarget) {
					if (elem != null) {
						if (elem.hasChild("pointer-declaration")) {
							ASTElement pointerDecl = elem.getFirstChild("pointer-declaration");
							if (varName.equals(pointerDecl.getLastChildText())) {
								ccTarget.setValue(pointerDecl.getFirstChildText());
								return;
							}
						}
						// drill up through previous nodes once all sibling statements are
						// scanned.
						findTarget(varName, getNextInscopeStatement(elem), ccTarget);
					}
				}

			});

			// findVertex does not create vertices, so a call adds an edge only when a MODULE
			// vertex of that exact name already exists in this file's graph.
			initialList.retain(new String[] { "call" }).getFirstChild("executable-identifier")
					.process(new ASTCustomProcessor() {
						public void process(ASTElement elem) {
							String target = elem.getAttribute("text");
							Vertex vTarget = graphCall.findVertex(OntClass.MODULE, target);
							if (vTarget != null && !vModule.equals(vTarget)) {
								vModule.addEdge(OntProperty.CALLS, vTarget);
							}
						}
					});

			for (Vertex v : graphCall.getVertexList(OntClass.MODULE)) {
				int count = v.getEdgeList(OntProperty.CALLED_BY).length;
				// Modules with more than 50 CALLED_BY edges are deactivated: 51 is dropped, while
				// 50 is kept.
				if (count > 50) {
					CoreLogger.showStatus("Dropping Vertex ", v.getBaseName() + ":" + count);
					v.deactivate();
				}
			}
			graphCall.removeOrphans();

			// The merge happens after pruning, so the shared graph gets this file's pruned graph.
			graphGlobalCall.importGraph(graphCall);
			
			saveGraph(support, graphCall, "target-rdf-1", "target-graphml-1");

			if (support.isLastFile()) {
				saveGraph(support, graphGlobalCall, "target-rdf-2", "target-graphml-2");
			}
		}

		return new TaskStatus();
	}

	/**
	 * Writes the graph as RDF to one supplemental target and as GraphML with base names to
	 * another, then closes both writers.
	 */
	private void saveGraph(ITaskSupport support, Graph graphCall, String targetRdf, String targetGraphml) throws IOException {
		PrintWriter outRdf = support.getSupplementalPrintWriter(targetRdf);
		graphCall.toRDF(outRdf);
		
		PrintWriter outGraphml = support.getSupplementalPrintWriter(targetGraphml);
		GraphFilter filter = new GraphFilterDefault();
		filter.setViewMode(ViewMode.BASE_NAME);
		GraphmlUtils.buildGraphmlForwardFromGraph(graphCall, outGraphml, filter);
		support.flushAndClose(outGraphml);
		support.flushAndClose(outRdf);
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
