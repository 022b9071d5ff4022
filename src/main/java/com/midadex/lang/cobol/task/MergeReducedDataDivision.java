/*
 * Reduces the data division of the source stream, using the graph named by vertex-field and the
 * copybooks under the configured copybook directory, and sets the reduced stream as the output.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.support.VertexTask;
import com.midadex.lang.cobol.core.ast.ReducedDataDivisionMerger;

import java.io.InputStream;

public class MergeReducedDataDivision extends VertexTask implements IFrameworkGraphene
{
    private static final String COPYBOOK_LOCATION = "copybook-location";

    /**
     * Returns null instead of a TaskStatus when a sequence ends.
     */
    public TaskStatus endSequence()
    {
        return null;
    }


	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception 
	{
		TaskStatus result = new TaskStatus();
        InputStream isSource = source.getStream();
        InputStream isTarget = null;
        String fileName = source.getFileName();
        Graph graph = getGraph( source.getParameterValue( "vertex-field" ) );
		// With root /proj and copybook-location copy, the path becomes /proj/copy, since a slash
		// is always inserted between the two parts.
		String pathCopybook = source.getRoot() + "/" + source.getParameterValue( COPYBOOK_LOCATION );
		ReducedDataDivisionMerger structure = new ReducedDataDivisionMerger( graph , pathCopybook );
		// The result of testParameters for the names test-name and test-value is passed along with
		// the stream and file name.
		isTarget = structure.reduce( isSource , fileName , testParameters( source , "test-name" , "test-value" ) );		
		target.setStream( isTarget );        
        
        return result;
	}
}
