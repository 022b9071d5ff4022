/*
 * Reads the source stream into an AnalyseVertexLogic and passes on, as the task output, the stream
 * that its rightEdge call returns for this file name.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.lang.cobol.core.ast.AnalyseVertexLogic;

import java.io.InputStream;

public class LogicThreads implements IFrameworkGraphene 
{
	public TaskStatus execute( IAdapterInput source , IAdapterOutput target , IEnvironment parm ) throws Exception
	{
		TaskStatus result = new TaskStatus( );
		InputStream isSource = source.getStream( );
		InputStream isTarget = null;
		String fileName = source.getFileName( );

		AnalyseVertexLogic astVertex = new AnalyseVertexLogic( isSource );
		// The file name is the only input besides the stream, and no task parameters are read.
		isTarget = astVertex.rightEdge( fileName );
		
		target.setStream( isTarget );

		return( result );
		
	}
}
