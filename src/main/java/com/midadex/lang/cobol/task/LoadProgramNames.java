/*
 * Reads lines of the form "[NAME] description" and stores the description as the DESIGNATION
 * property of the matching module vertex in the graph named by the vertex-field parameter. It
 * looks up NAME first and then "T" + NAME. Names that match neither are only logged, and no vertex
 * is created.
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
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.factory.GraphContainer;
import com.midadex.framework.vertex.support.VertexTask;

import org.apache.commons.lang3.StringUtils;

public class LoadProgramNames extends VertexTask implements IFrameworkGraphene,CoreConstants {

	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		OntClass ontClass = OntClass.MODULE;
		
	    TaskStatus result = new TaskStatus();
		
		Graph graph = GraphContainer.getInstance().getGraph(source.getParameterValue("vertex-field"));
		
		FileWalker fw = new FileWalker(source.getStream());
		
		while (fw.hasNext()){
			String line = fw.next();
			// Example: "[PGM1] Posts orders" gives name PGM1 and description "Posts orders". A
			// line without "[" gives an empty name and is skipped; a line without "]" gives an
			// empty description.
			String name = StringUtils.substringAfter(StringUtils.substringBefore(line, "]"), "[").trim();
			String description = StringUtils.substringAfter(line, "]").trim(); 
			if (!name.isEmpty()){
				Vertex vertex = graph.findVertex(ontClass, name);

				if (vertex != null){
					vertex.setProperty(VertexProperty.DESIGNATION, description);
				} else {
					vertex = graph.findVertex(ontClass, "T" + name);
					if (vertex != null){
						vertex.setProperty(VertexProperty.DESIGNATION, description);
					} else {
						CoreLogger.info("Unable to find " + "table" + " : " + name);
					}
				}
			}
		}
		
		return result;
		
	}
}
