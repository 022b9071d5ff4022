/*
 * Writes a merged schema for the current file to the target's print writer, built by a
 * SchemaMerger from the graph named by the vertex-field parameter.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.support.VertexTask;
import com.midadex.lang.cobol.core.schema.SchemaMerger;

public class MergeXMLSchema extends VertexTask implements IFrameworkGraphene , CoreConstants
{
	public TaskStatus execute( IAdapterInput source , IAdapterOutput target , IEnvironment parm ) throws Exception
	{
		TaskStatus result = new TaskStatus( );
		
		Graph mainField = getGraph( source.getParameterValue( "vertex-field" ) );
		SchemaMerger merger = new SchemaMerger( mainField );
		// The source stream is never read here; only the source file name is used, so the content
		// comes from the graph.
		merger.merge( target.getPrintWriter( ) , source.getFileName( ) );		
				
		return( result );
	}
}
