/*
 * Captures constants declared in interfaces. For each interface's name identifier, every "eq"
 * assignment inside the enclosing statement yields a VARIABLE vertex named "Interface.field". That
 * vertex is contained by a CLASSIFIER vertex for the interface and assigned to a VALUE vertex
 * built from the encoded right-hand text. The classifier name is the bare interface identifier,
 * without its package.
 */
package com.midadex.lang.java.task.impl;

import com.midadex.common.analysis.ASTJava;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

public class CaptureAvailableConstantsImpl implements IStandaloneTask, CoreConstants {

	@Override
	public TaskStatus execute(ITaskSupport support) {
		TaskStatus result = new TaskStatus();
		Graph graph = support.getGraphMain();
		ASTJava ast = new ASTJava(support.getSource().getStream());

		for (ASTElement iface : ast.processClassification().retain("interface").getFirstChild("identifier")) {
			String name = iface.getAttribute("text");

			for (ASTElement assignment : iface.getFirstAncestorOrSelf("statement").getDescendants("eq")) {
				// Requested inside the loop, so an interface with no assignments gets no
				// classifier vertex.
				Vertex classifier = graph.findOrCreateVertex(OntClass.CLASSIFIER, name);

				Vertex constant = graph.findOrCreateVertex(OntClass.VARIABLE,
						name + "." + assignment.getFirstChild("lhs").getFirstChildText());

				String valueText = assignment.getFirstChild("rhs").getFirstChildText();
				// Keyed by the encoded value text, so constants with identical right-hand text ask
				// for the same VALUE name.
				Vertex value = graph.findOrCreateVertex(OntClass.VALUE, StringUtilities.internalEncode(valueText));

				classifier.addEdge(OntProperty.CONTAINS, constant);
				constant.addEdge(OntProperty.ASSIGNED_TO, value);
			}
		}

		return result;
	}

	public boolean isRunOnce() {
		return false;
	}

	public boolean isAlwaysExecute() {
		return false;
	}

}
