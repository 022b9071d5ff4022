/*
 * Loads the input itself as an extended-memory graph, runs OptimizedLoopReduction over it, and
 * writes that same graph object back as RDF to the target. No other graph is serialized, so
 * whatever the reduction changes in it is what the output holds.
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
import com.midadex.framework.vertex.factory.VertexPersistence;
import com.midadex.framework.vertex.support.VertexTask;
import com.midadex.patterns.circular.driver.loops.OptimizedLoopReduction;

public class PopulateGotoLogicOptimized extends VertexTask implements IFrameworkGraphene, CoreConstants
{
    @Override
    public TaskStatus execute( final IAdapterInput source, final IAdapterOutput target, final IEnvironment parm ) throws Exception
    {
        final Graph graph = source.loadAsGraph( VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX );
        // The relative path without its extension, so "cbl/PAY.rdf" gives "cbl/PAY". The same
        // string goes to the constructor and to processPatterns.
        final String fileName = FileUtilities.removeExtension( source.getRelativePath() );

        final OptimizedLoopReduction optimizedLoopReduction = new OptimizedLoopReduction( graph, fileName );

        optimizedLoopReduction.processPatterns( fileName );
        graph.toRDF( target.getPrintWriter() );

        return new TaskStatus();
    }
}
