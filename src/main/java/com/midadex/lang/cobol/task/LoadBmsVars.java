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

public class LoadBmsVars extends VertexTask implements IFrameworkGraphene, CoreConstants {

	@Override
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		TaskStatus result = new TaskStatus();

		Graph graph = GraphContainer.getInstance().getGraph(source.getParameterValue("vertex-field"));
		// Drops only the last extension, so "MENU01.txt" gives "MENU01"; a name without a dot is
		// kept whole.
		String name = StringUtils.substringBeforeLast(source.getFileName(), ".");	// Remove the extension from the filename.

		FileWalker fw = new FileWalker(source.getStream());
		while (fw.hasNext()) {
			Vertex vUI = graph.findOrCreateVertex(OntClass.UI, name);
			// The field name is qualified by the UI name, so the same field on two screens yields
			// two distinct vertices, e.g. "MENU01.CUSTNO".
			Vertex vField = graph.findOrCreateVertex(OntClass.FIELD, name + "." + fw.next());
			vUI.addEdge(OntProperty.HOLDS, vField);
		}

		return result;
	}

}
