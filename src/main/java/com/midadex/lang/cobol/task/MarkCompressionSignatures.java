/*
 * Parses the source stream into an ASTDocument and lets XMLSchemaCompressionSignature write the
 * marked result straight to the target's print writer.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.vertex.support.VertexTask;
import com.midadex.lang.cobol.core.schema.XMLSchemaCompressionSignature;

public class MarkCompressionSignatures extends VertexTask implements IFrameworkGraphene , CoreConstants 
{
	public TaskStatus execute( IAdapterInput source , IAdapterOutput target , IEnvironment parm ) throws Exception 
	{
		TaskStatus result = new TaskStatus( );

		// create the XMLSchemaCompressionSignature class and mark the compression signatures
		XMLSchemaCompressionSignature access = new XMLSchemaCompressionSignature( new ASTDocument( source.getStream( ) ) );
		// Output goes to the writer rather than through target.setStream, and the returned status
		// is a new TaskStatus that nothing here sets.
		access.mark( target.getPrintWriter( ) );
				
		return( result );
	}
}
