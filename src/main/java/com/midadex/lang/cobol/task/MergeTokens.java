/*
 * Hands the work to MergeTokensImpl, wrapping source and target in a CobolSupport so that the
 * implementation sees them only through the ITaskSupport interface.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.lang.cobol.task.impl.MergeTokensImpl;

public class MergeTokens implements IFrameworkGraphene , CoreConstants 
{
	public TaskStatus execute( IAdapterInput source , IAdapterOutput target , IEnvironment parm ) throws Exception {
		MergeTokensImpl mergeTokens = new MergeTokensImpl( );
		ITaskSupport support = new CobolSupport( source , target );
		// The status comes from the implementation, and this class adds nothing to it.
		return( mergeTokens.execute( support ) );
	}
}
