/*
 * Parses the source as a markup document and turns every "package" directly under a "struts"
 * element into graph facts in the main graph. The module contains the package. A parent package
 * named by "extends" gets an EXTENDS edge to it. The package EXECUTES each action's class. That
 * class CONTAINS each result's resource, which TRIGGERS an action vertex named after the class and
 * the result. The finished graph is then written as GraphML by base name to the main writer and as
 * RDF to "target-rdf".
 */
package com.midadex.lang.java.task.impl;

import com.midadex.common.analysis.JavaConstants;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;

import org.apache.commons.lang3.StringUtils;

public class ProcessStrutsImpl implements IStandaloneTask, JavaConstants {
	
	private static final String STRUTS = "struts";

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
			// The whole source is read into memory first, so the document is built from a byte
			// stream rather than the live one.
			ASTDocument dom = new ASTDocument(new ByteArrayInputStream(support.getSource().getStream().readAllBytes()));
			Graph graph = support.getGraphMain();
			Vertex vModule = graph.findOrCreateVertex(OntClass.MODULE,support.getShortFilePath());
			// "struts" is matched at any depth, including the root, but "package" only as its
			// direct child.
			dom.getDescendantsOrSelf(new String[]{STRUTS}).getChildren(new String[]{"package"}).process(new ASTCustomProcessor() {

				@Override
				public void process(ASTElement elem) {
					Vertex vPackage = findOrCreateVertex(graph, OntClass.PACKAGE, elem.getAttribute("name"));
					vModule.addEdge(OntProperty.CONTAINS, vPackage);
					if(elem.hasAttribute("extends")) {
						Vertex vSuper = findOrCreateVertex(graph,OntClass.PACKAGE,elem.getAttribute("extends"));
						// The edge runs from the parent package to the extending one, not the
						// other way.
						vSuper.addEdge(OntProperty.EXTENDS, vPackage);
					}
					elem.getChildren(new String[]{"action"}).process(new ASTCustomProcessor() {
						@Override
						public void process(ASTElement elem) {
							Vertex vAction = findOrCreateVertex(graph,OntClass.CLASS,elem.getAttribute("class"));
							vPackage.addEdge(OntProperty.EXECUTES, vAction);
							elem.getChildren(new String[]{"result"}).process(new ASTCustomProcessor() {
								@Override
								public void process(ASTElement elem) {
								    String textValue = elem.getTextValue();
									// One leading slash is dropped, so "/pages/a.jsp" and
									// "pages/a.jsp" map to the same resource vertex.
									if(textValue.startsWith("/")) {
									  textValue = StringUtils.substringAfter(textValue,"/");
									}
									Vertex vResult = findOrCreateVertex(graph,OntClass.EXTERNALRESOURCE,textValue);
									// The trigger name joins the action vertex's base name and the
									// result's "name" attribute; e.g. base name "LoginAction" with
									// result "success" gives "LoginAction.success".
									Vertex vName = findOrCreateVertex(graph,OntClass.EXTERNALACTION,vAction.getBaseName()+"."+elem.getAttribute("name"));
									vAction.addEdge(OntProperty.CONTAINS, vResult);
									vResult.addEdge(OntProperty.TRIGGERS, vName);
								}
							});
						}

					});
					
				}
				// Every vertex name passes through here, so "&" becomes "_" everywhere and "a&b"
				// and "a_b" end up as one vertex. The nested processors reach this helper through
				// their enclosing instance.
				final Vertex findOrCreateVertex(Graph graph,OntClass occ,String name) {
					return graph.findOrCreateVertex(occ, name.replace("&","_"));
				}

			});
			PrintWriter out = support.getPrintWriter();
			PrintWriter outRdf = support.getSupplementalPrintWriter("target-rdf");
			GraphFilter filter = new GraphFilterDefault();
			// Base-name view applies to the GraphML only; the RDF below is written from the graph
			// itself.
			filter.setViewMode(ViewMode.BASE_NAME);	    		
			GraphmlUtils.buildGraphmlForwardFromGraph(graph,out,filter);
			graph.toRDF(outRdf);
			return new TaskStatus();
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
