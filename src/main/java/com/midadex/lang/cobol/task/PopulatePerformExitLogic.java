/*
 * Builds a PerformExitPopulation for one parsed source, writes its RDF to the target, and turns a
 * fatal execution status from the population into a fatal task result. The graph is created on
 * each call through VertexFactory, as extended-memory persistence under the id "goto-logic".
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskResultState;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.enumeration.ExecutionStatus;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.factory.VertexFactory;
import com.midadex.framework.vertex.factory.VertexPersistence;
import com.midadex.framework.vertex.support.VertexTask;
import com.midadex.lang.cobol.core.populate.PerformExitPopulation;

public class PopulatePerformExitLogic extends VertexTask implements IFrameworkGraphene, CoreConstants
{
    @Override
    public TaskStatus execute( final IAdapterInput source, final IAdapterOutput target, final IEnvironment parm ) throws Exception
    {
        final TaskStatus result = new TaskStatus();
        final Graph mainField = VertexFactory.getInstance().createGraph( VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX, "goto-logic" );
        final ASTDocument doc = new ASTDocument( source );
        final PerformExitPopulation resolver = new PerformExitPopulation( mainField, doc );

        // toRDF is called straight after construction. Unlike the GOTO tasks, there is no separate
        // resolve call here.
        resolver.toRDF( target.getPrintWriter() );

        // Only FATAL is mapped. Any other execution status leaves the result as new TaskStatus()
        // made it.
        if( resolver.getExecutionStatus() == ExecutionStatus.FATAL )
        {
            result.setResult( TaskResultState.FATAL );
        }

        return result;
    }
}
