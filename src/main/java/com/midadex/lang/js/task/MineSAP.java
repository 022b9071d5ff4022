/*
 * Builds a dependency graph from a parsed XML-like document and writes it to the output as GraphML
 * with base-name view. A first pass maps each identifier value to the element that holds it. A
 * second pass finds other leaf values equal to a known identifier and links the holder of the
 * reference to the holder of the identifier with a USES edge. The map filled by buildElements must
 * be complete before buildEdges runs. The graph is looked up or created under "SAP-" plus the
 * input file name.
 */
package com.midadex.lang.js.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.factory.GraphContainer;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MineSAP implements IFrameworkGraphene {

	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {

		TaskStatus result				= new TaskStatus();

		Graph graphSAP					= GraphContainer.getInstance().findOrCreateMemoryGraph("SAP-" + source.getFileName());

		Map<String, ASTElement> map		= new HashMap<String, ASTElement>();
		ASTDocument dom					= new ASTDocument(source);

		buildElements	(map, dom);
		buildEdges		(graphSAP, map, dom);

		PrintWriter out		= target.getPrintWriter();
		GraphFilter filter	= new GraphFilterDefault();
		filter.setViewMode(ViewMode.BASE_NAME);

		GraphmlUtils.buildGraphmlForwardFromGraph(graphSAP,  out, filter);

		return result;
	}

	private void buildEdges(Graph graphSAP, Map<String, ASTElement> map, ASTDocument dom) {
		for (ASTElement elem : dom.getDescendantsOrSelf()) {
			if (! elem.hasChild()) {
				// Only leaf elements whose name part after the first colon is not "id" can be
				// references; an unprefixed "id" gives "" here and so is treated as a candidate.
				if (! StringUtils.substringAfter(getLowerCaseName(elem), ":").equals("id")) {
					String id		= elem.getTextValue().trim();
					// Values of five characters or fewer are skipped here and in buildElements, so
					// short texts never form links.
					if (id.length() > 5) {
						List<ASTElement>	ancestors	= elem.getAncestors();
						// The holder is the ancestor two from the end of the ancestor list, picked
						// the same way as in buildElements so both ends of an edge sit at the same
						// level.
						ASTElement			container	= ancestors.get(ancestors.size() - 2 );

						ASTElement targetELem			= map.get(id);
						if (targetELem != null) {
							String nameSource	= getName(container);
							String nameTarget	= getName(targetELem);

							try {
								Vertex vSource	= graphSAP.findOrCreateVertex(OntClass.CLASS, nameSource);
								try {
									Vertex vTarget	= graphSAP.findOrCreateVertex(OntClass.CLASS, nameTarget);
									vSource.addEdge(OntProperty.USES, vTarget);
								} catch(Exception e) {
									CoreLogger.error("Cannot load : " + nameTarget);
								}


							} catch (Exception e) {
								CoreLogger.error("Cannot load : " + nameSource);	}
						}
					}
				}
			}
		}
	}

	private void buildElements(Map<String, ASTElement> map, ASTDocument dom) {
		for (ASTElement elem : dom.getDescendantsOrSelf()) {
			if (! elem.hasChild()) {

				if (StringUtils.substringAfter(getLowerCaseName(elem), ":").equals("id")) {
					String id		= elem.getTextValue().trim();
					if (id.length() > 5) {
						List<ASTElement>	ancestors	= elem.getAncestors();
						ASTElement			container	= ancestors.get(ancestors.size() - 2 );
						if (map.containsKey(id)) {
							CoreLogger.error("ID Already Defined : " + id);
						}
						// A duplicate identifier is logged and then overwritten, so the holder
						// visited last wins.
						map.put(id, container);
					}
				}
			}
		}
	}

	private String getLowerCaseName(ASTElement elem) {
		return elem.getName().toLowerCase();
	}

	private String getName(ASTElement elem) {
		// A null element gives "UNKNOWN", while an element without a name descendant gives null.
		if (elem != null) {
			ASTElement nameElem	= elem.getFirstDescendantOrSelfIgnoreCase("fdtns:name");
			if (nameElem != null) {
				// Joins the element name, with colons turned into underscores, and the trimmed
				// text of the first fdtns:name found ignoring case: "fdtns:Table" named "KNA1"
				// gives "fdtns_Table__KNA1".
				return elem.getName().replace(":", "_") + "__" + nameElem.getTextValue().trim();
			}
			return null;
		}
		return "UNKNOWN";
	}

}
