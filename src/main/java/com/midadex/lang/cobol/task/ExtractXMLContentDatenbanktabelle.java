/*
 * For each table named in the parsed XML, its field rows become FIELD vertices held by the table's
 * COMPOUNDTYPE vertex, each with the row's description as its designation; the parsed map is then
 * written as formatted JSON.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.factory.GraphContainer;
import com.midadex.framework.vertex.support.VertexTask;
import com.midadex.lang.cobol.core.xml.ContentParserDatenbanktabelle;

import java.io.PrintWriter;
import java.util.List;
import java.util.Map;

/*
 * Read table field descriptions from XML content and add them to the graph.
 */

public class ExtractXMLContentDatenbanktabelle extends VertexTask implements IFrameworkGraphene, CoreConstants {

	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		TaskStatus result = new TaskStatus();
		Graph graph = GraphContainer.getInstance().getGraph(source.getParameterValue("vertex-field"));
		ContentParserDatenbanktabelle contentParser = new ContentParserDatenbanktabelle();
		contentParser.parse(source.getStream());
		PrintWriter out = target.getPrintWriter();
		Map<String,List<List<String>>> map = contentParser.getMap();
		for (String name :  map.keySet()) {
			Vertex vertex = graph.findVertex(OntClass.COMPOUNDTYPE, name);
			if (vertex != null) {
				List<List<String>> list = map.get(name);
				// Each row is a list of cells. The first non-blank cell is the field name and the
				// second non-blank one is its description; later cells are ignored.
				for (List<String> subList : list) {
					String fieldName = null;
					String description = null;
					for (String var : subList) {
						if (var.trim().length() != 0) {
							if (fieldName == null) {
								fieldName = var;
							}
							else if (description == null){
								description = var;
							}
						}
					}
					// For table "T1" and cells ["", "KD-NR.", "Kundennummer"], the field becomes
					// "KD-NR" once dots are removed, giving vertex "T1.KD-NR" with designation
					// "Kundennummer". A row with a single non-blank cell sets a null designation,
					// and an all-blank row is only logged.
					if (fieldName != null) {
						fieldName = fieldName.replace(".","").trim();
						Vertex vertexField = graph.findOrCreateVertex(OntClass.FIELD,name + "." + fieldName);
						vertexField.setProperty(VertexProperty.DESIGNATION,description);
						vertex.addEdge(OntProperty.HOLDS,vertexField);
					}
					else {
						CoreLogger.error("Unable to find FIELD : " + fieldName);
					}
				}
			}
			else {
				CoreLogger.error("Unable to find TABLE : " + name);
			}
		}
		// Tables missing from the graph are still included in the JSON.
		out.println(GsonHelper.toJsonFormatted(map));
		return result;
	}

}
