/*
 * Fills the main graph held by CobolSupport with the vertices persisted in the input stream, using
 * an RDF vertex loader. Nothing is written to the target. The only effect is the changed graph
 * that later tasks sharing it can query.
 */
package com.midadex.lang.cobol.tng.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.persistence.rdf.VertexLoader;

public class LoadModel implements IFrameworkGraphene, CoreConstants {

    @Override
    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {

        CobolSupport support = new CobolSupport(source, target);
        Graph graph = support.getGraphMain();

        VertexLoader loader = new VertexLoader(graph);
        // The loader reads the whole input stream and adds what it finds to the graph in place.
        loader.loadContent(source.getStream());

        return new TaskStatus();

    }

}
