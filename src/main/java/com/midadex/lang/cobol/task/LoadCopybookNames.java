/*
 * Reads lines of the form "[name] description" and stores the description as the DESIGNATION
 * property of the matching MODULEFRAGMENT vertex in the graph chosen by "vertex-field". When no
 * vertex has that name it tries the name prefixed with "T", and logs the name if neither exists;
 * no vertex is ever created here.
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

public class LoadCopybookNames extends VertexTask implements IFrameworkGraphene, CoreConstants {

	@Override
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		OntClass ontClass = OntClass.MODULEFRAGMENT;
		TaskStatus result = new TaskStatus();

		Graph graph = GraphContainer.getInstance().getGraph(source.getParameterValue("vertex-field"));

		FileWalker fw = new FileWalker(source.getStream());
		while (fw.hasNext()) {
			String line = fw.next();
			// For "[ABC01] Customer master" the name is "ABC01" and the description is "Customer
			// master"; a line with no "[" yields an empty name.
			String name = StringUtils.substringAfter(StringUtils.substringBefore(line, "]"), "[").trim();
			String description = StringUtils.substringAfter(line, "]").trim();

			// Lines with no bracketed name, or blank brackets, are skipped.
			if (!name.isEmpty()) {
				Vertex vertex = graph.findVertex(ontClass, name);
				if (vertex != null) {
					vertex.setProperty(VertexProperty.DESIGNATION, description);
				} else {
					// Check for a prefixed 'T' version of the table name.
					vertex = graph.findVertex(ontClass, "T" + name);
					if (vertex != null) {
						vertex.setProperty(VertexProperty.DESIGNATION, description);
					} else {
						CoreLogger.info("Unable to find table : " + name);
					}
				}
			}
		}

		return result;
	}
}
