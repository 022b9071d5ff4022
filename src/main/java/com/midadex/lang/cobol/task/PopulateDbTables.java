/*
 * Adds one COMPOUNDTYPE vertex for each name read from the input stream to a graph held by the
 * GraphContainer singleton. This class does not extend VertexTask, so it fetches the graph
 * directly by the id in the vertex-field parameter instead of through getGraph.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.exception.VertexInvalidActionException;
import com.midadex.framework.vertex.factory.GraphContainer;

public class PopulateDbTables implements IFrameworkGraphene, CoreConstants
{
    @Override
    public TaskStatus execute( final IAdapterInput source, final IAdapterOutput target, final IEnvironment parm ) throws VertexInvalidActionException, Exception
    {
        final TaskStatus result = new TaskStatus();
        final String fieldID = source.getParameterValue( "vertex-field" );
        final Graph graph = GraphContainer.getInstance().getGraph( fieldID );

        FileWalker fw = new FileWalker(  source.getStream() );
        while( fw.hasNext() )
        {
            String name = fw.next();
            // Each name the walker yields goes to findOrCreateVertex under COMPOUNDTYPE. The
            // returned status is never changed, however many names were read.
            graph.findOrCreateVertex( OntClass.COMPOUNDTYPE, name );
        }

        return result;
    }
}
