/*
 * Attaches designation texts from a parsed XML document to module and table vertices of a named
 * graph, then echoes the parsed data as formatted JSON. ContentParserBeteiligte yields a map from
 * section type to element name to a set of texts. Each name is looked up in the graph by the class
 * its section implies, and every text is added to the vertex found.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.factory.GraphContainer;
import com.midadex.framework.vertex.support.VertexTask;
import com.midadex.lang.cobol.core.xml.ContentParserBeteiligte;

import java.io.PrintWriter;
import java.util.Map;
import java.util.Set;

public class ExtractXMLContentBeteiligte extends VertexTask implements IFrameworkGraphene, CoreConstants {

	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		TaskStatus result = new TaskStatus();
		Graph graph = GraphContainer.getInstance().getGraph(source.getParameterValue("vertex-field"));
		ContentParserBeteiligte contentParser = new ContentParserBeteiligte();
		contentParser.parse(source.getStream());
		Map<String,Map<String,Set<String>>>map = contentParser.getMap();
		for (String type : map.keySet()) {
			Map<String,Set<String>> subMap = map.get(type);
			for (String name: subMap.keySet()) {
				Vertex vertex = null;
				// Only these two section types select a vertex class. Names under any other
				// section leave the vertex null and are skipped, as are names the graph does not
				// hold.
				if (type.equals("Beteiligte Module")) {
					vertex = graph.findVertex(OntClass.MODULE,name);
				}
				else if (type.equals("Beteiligte Datenbanktabellen")) {
					vertex = graph.findVertex(OntClass.COMPOUNDTYPE,name);
				}
				if (vertex != null) {
					Set<String> set = subMap.get(name);
					for (String text : set) {
						vertex.addProperty(VertexProperty.DESIGNATION,text);
					}
				}
			}
		}
		PrintWriter out = target.getPrintWriter();
		// The whole parsed map is written, including entries that matched no vertex.
		out.println(GsonHelper.toJsonFormatted(contentParser.getMap()));
		return result;
	}

}
