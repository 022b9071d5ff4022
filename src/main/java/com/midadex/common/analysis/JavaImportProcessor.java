package com.midadex.common.analysis;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

/**
 * Resolves the simple names of a Java source through its imports, which the AST builder keeps in
 * the graph as the uses edges of the file's classifier (package.FileName).
 */
public class JavaImportProcessor implements JavaConstants {

	private final String className;
	private final Vertex vClassifier;

	public JavaImportProcessor(final Graph graph, final String fileName) {
		this.className = fileName;
		Vertex found = null;
		for (Vertex vertex : graph.getVertices()) {
			// The first classifier whose name ends in "." plus fileName. If two packages declare
			// the same name, the first vertex found wins. fileName is compared without an
			// extension.
			if (vertex.getType() == OntClass.CLASSIFIER && (vertex.getName().endsWith("." + fileName))) {
				found = vertex;
				break;
			}
		}
		this.vClassifier = found;
	}

	/** the imported path of a simple type name, or null when no import names it */
	public String getDataTypePath(final String name) {
		if (vClassifier != null) {
			for (Edge edge : vClassifier.getEdges(OntProperty.USES)) {
				String path = edge.getTargetVertex().getName();
				// "List" matches "java.util.List". A wildcard import never matches a name.
				if (path.endsWith("." + name)) {
					return path;
				}
			}
		}
		return null;
	}

	/** the package of the file, "default" when it has none */
	public String getPackagePath() {
		if (vClassifier == null) {
			return "default";
		}
		String name = vClassifier.getName();
		// For "a.b.Foo" with className "Foo", the package is "a.b".
		return name.substring(0, name.length() - className.length() - 1);
	}

	public String getClassName() {
		return className;
	}
}
