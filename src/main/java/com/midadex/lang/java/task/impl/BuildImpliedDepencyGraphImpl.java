/*
 * Infers same-package dependencies that need no import. Every vertex reached by an edge from the
 * file's PACKAGE vertex in the "vertex-field" graph is keyed by its simple name. Each identifier
 * in the file whose text equals one of those names then adds a USES edge from the file's
 * classifier to that vertex. Only members already linked to the package when this runs can match,
 * so the result depends on which files were handled earlier. Files without a package declaration,
 * or with a hyphen in their base name, are skipped.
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
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class BuildImpliedDepencyGraphImpl implements IStandaloneTask, CoreConstants {

	private static final TreeResolverConfig trc;
	static {
		trc = new TreeResolverConfig(DisplayType.PROGRAM_TEXT);
	}

	public BuildImpliedDepencyGraphImpl() {
		super();
	}

	@Override
	public TaskStatus execute(ITaskSupport support) {
		ASTDocument ast = new ASTDocument(support.getSource().getStream());
		Graph graph = support.getSingletonGraph("vertex-field");

		ASTElement packageElem = ast.getFirstDescendantOrSelf("package");
		if (packageElem != null && packageElem.hasChild()) {
			String name = StringUtils.substringBeforeLast(support.getFileName(), ".");
			if (!name.contains("-")) {
				String pathPackage = packageElem.getFirstChild().resolveBinaryTree(trc);

				String path = pathPackage + "." + name;
				Vertex vClassifier = graph.findOrCreateVertex(OntClass.CLASSIFIER, path);
				Vertex vPackageName = graph.findOrCreateVertex(OntClass.PACKAGE, pathPackage);

				// map simple class names of the package members to their vertices
				Map<String, Vertex> map = new HashMap<>();
				// Every edge of the package vertex is used, whatever its property. When two
				// members share a simple name, only the later one stays in the map.
				for (Edge edge : vPackageName.getEdges()) {
					Vertex vDependent = edge.getTargetVertex();
					String baseName = vDependent.getBaseName();
					// "com.a.Order" is keyed as "Order"; a name with no dot is its own key.
					if (baseName.contains(".")) {
						map.put(StringUtils.substringAfterLast(baseName, "."), vDependent);
					} else {
						map.put(baseName, vDependent);
					}
				}

				// The match is on exact identifier text, so a local variable spelled like a
				// package member also counts as a use.
				for (ASTElement elem : ast.getDescendantsOrSelf("identifier")) {
					String nameClassifier = (elem.getAttribute("text"));
					if (map.containsKey(nameClassifier)) {
						Vertex vTarget = map.get(nameClassifier);
						if (!vTarget.equals(vClassifier)) {   //self reference
							vClassifier.addEdge(OntProperty.USES, vTarget);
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
