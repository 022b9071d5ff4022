/*
 * Loads the input as an in-memory graph and writes it to the target as GraphML by following edges
 * forward. A default filter is used, extended to include logic. The task returns a new default
 * TaskStatus after writing.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.enumeration.GraphBuilderStatus;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.factory.VertexPersistence;

import java.io.PrintWriter;

public class GraphmlTestLogic implements IFrameworkGraphene,CoreConstants{

    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
         // Uses the same extended memory-based vertex persistence that IsolateBusinessRules uses
         // for its per-group graphs.
         Graph graph = source.loadAsGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX);
         PrintWriter out = target.getPrintWriter();
         GraphFilter filter = new GraphFilterDefault();
         // This is the only change made to the default filter before the GraphML is built.
         filter.addGraphBuilderStatus(GraphBuilderStatus.INCLUDE_LOGIC);
         GraphmlUtils.buildGraphmlForwardFromGraph(graph,out,filter);         
         return new TaskStatus();
    }

}
