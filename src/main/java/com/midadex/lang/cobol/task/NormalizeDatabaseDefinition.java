/*
 * Normalizes a database definition by streaming the source into DatabaseDefinitionNormalizaton,
 * which writes the result to the target writer; no parameters or graph are used.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.vertex.support.VertexTask;
import com.midadex.lang.cobol.core.schema.DatabaseDefinitionNormalizaton;

public class NormalizeDatabaseDefinition extends VertexTask implements IFrameworkGraphene , CoreConstants 
{
	public TaskStatus execute( IAdapterInput source , IAdapterOutput target , IEnvironment parm ) throws Exception 
	{
		TaskStatus result = new TaskStatus( );
		
		DatabaseDefinitionNormalizaton ddn = new DatabaseDefinitionNormalizaton( );
		// A new normalizer is built per call, so no state carries over between files.
		ddn.normalize( source.getStream( ) , target.getPrintWriter( ) );	
				
		return( result );
	}
}
