/*
 * Records a file's place in the main dependency graph. The package declaration's text and the
 * file's base name form a qualified classifier name, and a PACKAGE vertex gets a CONTAINS edge to
 * that CLASSIFIER vertex. Each import whose resolved path begins with "com.example" adds a USES
 * edge from the classifier to a classifier vertex for that import. A file with no package
 * declaration, or whose base name contains a hyphen, leaves the graph untouched.
 */
package com.midadex.lang.java.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import org.apache.commons.lang3.StringUtils;

public class BuildDepencyGraphImpl implements IStandaloneTask, CoreConstants {

	/**
	 * Settings shared by all runs that turn an AST subtree back into program text, such as the
	 * dotted package name.
	 */
	private static final TreeResolverConfig trc;
	static {
		trc = new TreeResolverConfig(DisplayType.PROGRAM_TEXT);
	}

	public BuildDepencyGraphImpl() {
		super();
	}

	@Override
	public TaskStatus execute(ITaskSupport support) {
		ASTDocument ast = new ASTDocument(support.getSource().getStream());
		Graph graph = support.getGraphMain();

		ASTElement packageElem = ast.getFirstDescendantOrSelf("package");
		if (packageElem != null && packageElem.hasChild()) {

			// Only the last extension is cut, so "Order.java" gives "Order"; a name with no dot is
			// kept whole.
			String name = StringUtils.substringBeforeLast(support.getFileName(), ".");
			if (!name.contains("-")) {
				String pathPackage = packageElem.getFirstChild().resolveBinaryTree(trc);
				String path = pathPackage + "." + name;
				Vertex vClassifier = graph.findOrCreateVertex(OntClass.CLASSIFIER, path);
				Vertex vPackageName = graph.findOrCreateVertex(OntClass.PACKAGE, pathPackage);
				vPackageName.addEdge(OntProperty.CONTAINS, vClassifier);

				for (ASTElement importElem : ast.getDescendantsOrSelf("import")) {
					if (importElem.hasChild()) {
						String pathImport = importElem.getFirstChild().resolveBinaryTree(trc);

						// Imports outside this prefix are dropped, so external libraries get no
						// vertices here.
						if (pathImport.startsWith("com.example")) {
							Vertex vImport = graph.findOrCreateVertex(OntClass.CLASSIFIER, pathImport);
							vClassifier.addEdge(OntProperty.USES, vImport);
						}
					}
				}
			}
		}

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
