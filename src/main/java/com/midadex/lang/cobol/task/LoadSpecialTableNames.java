/*
 * Reads hyphenated field names, one per line. For each it finds or creates a compound-type vertex
 * "T" + prefix and a field vertex "T<prefix>.<rest>", then links the table to the field with a
 * HOLDS edge; lines without a hyphen are ignored.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.factory.GraphContainer;
import com.midadex.framework.vertex.support.VertexTask;

import org.apache.commons.lang3.StringUtils;

public class LoadSpecialTableNames extends VertexTask implements IFrameworkGraphene,CoreConstants {

	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		TaskStatus result = new TaskStatus();
		Graph graph = GraphContainer.getInstance().getGraph(source.getParameterValue("vertex-field"));
		FileWalker fw = new FileWalker(source.getStream());
		while (fw.hasNext()){
			String fieldName = fw.next().trim();
			
			if (fieldName.contains("-") && (! fieldName.isEmpty())) {
				// The split is at the first hyphen: "CUST-ADDR-1" gives table TCUST and field
				// TCUST.ADDR-1, and a line that starts with "-" gives table "T".
				String tableName = "T" + StringUtils.substringBefore(fieldName,"-");
				String shortFieldName = StringUtils.substringAfter(fieldName,"-");
				Vertex vTable = graph.findOrCreateVertex(OntClass.COMPOUNDTYPE, tableName);
				Vertex vField = graph.findOrCreateVertex(OntClass.FIELD,tableName + "." + shortFieldName );
				vTable.addEdge(OntProperty.HOLDS,vField);
			}
		}
		
		return result;
		
	}
}
