/*
 * Builds GOTO logic for one parsed source in the shared graph named by vertex-field, then writes
 * the resolver's RDF to the target. The graph is reset before any population, because the same
 * graph object is reached through getGraph on every call.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.support.VertexTask;
import com.midadex.lang.cobol.core.populate.GotoLogicPopulation;

public class PopulateGotoLogic extends VertexTask implements IFrameworkGraphene, CoreConstants
{
    @Override
    public TaskStatus execute( final IAdapterInput source, final IAdapterOutput target, final IEnvironment parm ) throws Exception
    {
        final TaskStatus result = new TaskStatus();
        final Graph mainField = getGraph( source.getParameterValue( "vertex-field" ) );

        try
        {
            // Any Throwable from reset, errors included, is captured and logged but does not stop
            // the task. Population then runs on the graph in whatever state it is in.
            mainField.reset();
        }
        catch ( final Throwable e )
        {
            CoreLogger.captureException( e );
        }

        final ASTDocument doc = new ASTDocument( source );
        final GotoLogicPopulation resolver = new GotoLogicPopulation( mainField, doc );

        // resolve must come before toRDF so that the serialized output reflects this file.
        resolver.resolve( source.getFileName() );
        resolver.toRDF( target.getPrintWriter() );

        return result;
    }
}
