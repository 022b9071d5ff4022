/*
 * Clears the graph named by vertex-field, resolves the assignment logic of the source document
 * into it, and writes the graph's content as RDF to the target writer.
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
import com.midadex.lang.cobol.core.populate.AssignmentLogicPopulation;

/**
 * initializes the assignment logic vertex structure
 */
public class PopulateAssignmentLogic extends VertexTask implements IFrameworkGraphene , CoreConstants 
{
	public TaskStatus execute( IAdapterInput source , IAdapterOutput target , IEnvironment parm ) throws Exception
	{
		TaskStatus result = new TaskStatus( );
		
		Graph mainField = getGraph( source.getParameterValue( "vertex-field" ) );
		try {
			// A failing reset is logged and the task goes on with the graph as it was, so older
			// vertices may remain.
			mainField.reset( );
		}
		catch ( Throwable t ) {
			CoreLogger.captureException( t );
		}
		
		ASTDocument doc = new ASTDocument( source );
		
		AssignmentLogicPopulation resolver = new AssignmentLogicPopulation( mainField , doc );
		// Resolve must run before toRDF, or the output holds no assignments from this file.
		resolver.resolve( source.getFileName( ) );		
		resolver.toRDF( target.getPrintWriter( ) );

		return( result );
	}
}
