/*
 * Builds detailed GOTO logic for one parsed source and writes it as RDF to the target's default
 * writer. The graph is created on each call through VertexFactory, as extended-memory persistence
 * under the id "goto-logic". It is not looked up by a vertex-field parameter, unlike the
 * shared-graph tasks.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.factory.VertexFactory;
import com.midadex.framework.vertex.factory.VertexPersistence;
import com.midadex.framework.vertex.support.VertexTask;
import com.midadex.lang.cobol.core.populate.DetailedGotoLogicPopulation;

public class PopulateDetailedGotoLogic extends VertexTask implements IFrameworkGraphene, CoreConstants
{
    @Override
    public TaskStatus execute( final IAdapterInput source, final IAdapterOutput target, final IEnvironment parm ) throws Exception
    {
        final TaskStatus result = new TaskStatus();
        final Graph mainField = VertexFactory.getInstance().createGraph( VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX, "goto-logic" );
        final ASTDocument doc = new ASTDocument( source );
        final DetailedGotoLogicPopulation resolver = new DetailedGotoLogicPopulation( mainField, doc );

        // resolve has to run before toRDF so that the writer gets the resolved result. The
        // returned status is never changed.
        resolver.resolve( source.getFileName() );
        resolver.toRDF( target.getPrintWriter() );

        return result;
    }
}
