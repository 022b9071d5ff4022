/*
 * Reads a graph loaded from the input and writes RDF files built by ModulePopulation, which works
 * against the shared graph named by vertex-field. There are two passes, in order. First, every
 * ASSEMBLY vertex gets a "data-depends" file through resolveJCL. Then every MODULE vertex that has
 * a CALLS edge but no CALLED_BY edge gets a "process-flow" file through resolveModule. Each
 * processed vertex gets a new resolver and writer, and the writer is closed after its RDF is
 * written.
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
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.factory.VertexPersistence;
import com.midadex.framework.vertex.support.VertexTask;
import com.midadex.lang.cobol.core.populate.ModulePopulation;

import java.io.PrintWriter;
import java.util.Iterator;

public class PopulateModuleCall extends VertexTask implements IFrameworkGraphene, CoreConstants
{
    @Override
    public TaskStatus execute( final IAdapterInput source, final IAdapterOutput target, final IEnvironment parm ) throws Exception
    {
        TaskStatus result = new TaskStatus();
        Graph sourceField = source.loadAsGraph( VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX );
        Graph targetField = getGraph( source.getParameterValue( "vertex-field" ) );

        Iterator<Vertex> iter = sourceField.getIterator( OntClass.ASSEMBLY );
        while( iter.hasNext() )
        {
            Vertex vertex = iter.next();
            // A new resolver for each vertex, while every resolver shares targetField.
            final ModulePopulation resolver = new ModulePopulation( targetField );
            // The base name picks the file, so a vertex named "PAYJOB" goes to
            // "data-depends/PAYJOB.rdf".
            final PrintWriter out = target.getPrintWriter( "data-depends/" + vertex.getBaseName() + ".rdf" );

            resolver.resolveJCL( vertex );
            resolver.toRDF( out );
            // Closed here, once for each vertex, so every file is finished before the next one is
            // opened.
            out.close();
        }

        iter = sourceField.getIterator( OntClass.MODULE );
        while( iter.hasNext() )
        {
            Vertex vertex = iter.next();
            // A module is processed only if it has no CALLED_BY edge and at least one CALLS edge.
            // A module with both edges, or with neither, is skipped.
            if( vertex.getFirstVertex( OntProperty.CALLED_BY ) == null && vertex.getFirstVertex( OntProperty.CALLS ) != null )
            {
                final ModulePopulation resolver = new ModulePopulation( targetField );
                final PrintWriter out = target.getPrintWriter( "process-flow/" + vertex.getBaseName() + ".rdf" );

                resolver.resolveModule( vertex );
                resolver.toRDF( out );
                out.close();
            }
        }

        return result;
    }
}
