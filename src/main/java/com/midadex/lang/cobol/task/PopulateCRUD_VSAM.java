/*
 * Adds the CRUD elements found in the source stream to the shared graph named by vertex-field.
 * Nothing is written to the target, so the result lives only in that graph for later tasks.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.utilities.FileUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.exception.VertexInvalidActionException;
import com.midadex.framework.vertex.factory.GraphContainer;
import com.midadex.lang.cobol.core.populate.CrudPopulation;

/**
 * derives the CRUD elements of the given source<br>
 * and adds them to the vertex structure
 */
public class PopulateCRUD_VSAM implements IFrameworkGraphene , CoreConstants {
	public TaskStatus execute( IAdapterInput source , IAdapterOutput target , IEnvironment parm ) throws VertexInvalidActionException , Exception
	{
		TaskStatus result = new TaskStatus( );

		String fieldID = source.getParameterValue( "vertex-field" );
		Graph graph = GraphContainer.getInstance( ).getGraph( fieldID );
		CrudPopulation crudPopulation = new CrudPopulation( graph );
		// The name key is the file name passed through removeExtension and upper-cased, so files
		// that differ only in case map to the same name.
		crudPopulation.populate( source.getStream( ) , FileUtilities.removeExtension( source.getFileName( ) ).toUpperCase( ) );

		return( result );
	}
}
