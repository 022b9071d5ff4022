/*
 * Feeds one source file into a shared graph through DataStructurePopulation. execute looks up the
 * graph named by the vertex-field parameter using the inherited getGraph. It builds the population
 * with that graph and the input's directory, then passes it the input stream and file name.
 * Nothing is written to the target, and the status is returned as created.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.support.VertexTask;
import com.midadex.lang.cobol.core.populate.DataStructurePopulation;

import org.apache.commons.lang3.StringUtils;

public class PopulateDataStructures extends VertexTask implements IFrameworkGraphene
{
    @Override
    public TaskStatus execute( final IAdapterInput source, final IAdapterOutput target, final IEnvironment parm ) throws Exception
    {
        final TaskStatus result = new TaskStatus();
        final Graph localField = getGraph( source.getParameterValue( "vertex-field" ) );

        // The directory part of the full path, so "/src/cbl/PAY.cbl" gives "/src/cbl". If the path
        // has no "/", the whole path is kept.
        String path = StringUtils.substringBeforeLast( source.getFullPath(), "/" );
        final DataStructurePopulation dataClassPopulation = new DataStructurePopulation( localField, path );
        dataClassPopulation.populate( source.getStream(), source.getFileName() );

        return result;
    }
}
