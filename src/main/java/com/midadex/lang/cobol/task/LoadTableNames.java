/*
 * Reads lines in the same "[NAME] description" format as LoadProgramNames but targets
 * compound-type vertices. It sets DESIGNATION on table NAME or, if that is missing, on "T" + NAME,
 * which is the form of the table names LoadSpecialTableNames creates. Names that match neither are
 * logged, not created.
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

public class LoadTableNames extends VertexTask implements IFrameworkGraphene,CoreConstants {

	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		
		OntClass ontClass = OntClass.COMPOUNDTYPE;
		
	    TaskStatus result = new TaskStatus();
		
		Graph graph = GraphContainer.getInstance().getGraph(source.getParameterValue("vertex-field"));
		
		FileWalker fw = new FileWalker(source.getStream());
		
		while (fw.hasNext()){
			String line = fw.next();
			// Example: "[CUST] Customer master" gives name CUST and description "Customer master",
			// and the lookup tries CUST before TCUST. A line lacking "[" gives an empty name and
			// is skipped.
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
						CoreLogger.info("Unable to find table : " + name);
					}
				}
			}
		}
		
		return result;
		
	}
}
