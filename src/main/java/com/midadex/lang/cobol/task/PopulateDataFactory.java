/*
 * Builds a fresh in-memory graph named after the source's relative path and lets
 * DataFactoryPopulation fill it from the source's directory. It then hands the graph to
 * fragmantAndSaveGraph, which writes one RDF file per classifier.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.factory.VertexFactory;
import com.midadex.framework.vertex.factory.VertexPersistence;
import com.midadex.lang.cobol.core.populate.DataFactoryPopulation;

import org.apache.commons.lang3.StringUtils;

/**
 * populates the data factory graph for the given copy book / data structure
 * and saves it fragmented per classifier
 */
public class PopulateDataFactory extends PopulateAbstractLogic implements IFrameworkGraphene 
{
	public TaskStatus execute( IAdapterInput source , IAdapterOutput target , IEnvironment parm ) throws Exception 
	{
		TaskStatus result = new TaskStatus( );
		
		Graph localField = VertexFactory.getInstance( ).createGraph( VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX , source.getRelativePath( ) );

		// For a full path /src/copy/CUST.cpy this yields /src/copy, the directory rather than the
		// file.
		String path = StringUtils.substringBeforeLast( source.getFullPath( ) , "/" );
		
		DataFactoryPopulation dataClassPopulation = new DataFactoryPopulation( localField , path );

		dataClassPopulation.populate( );
		
		// A null exclusion list means only predefined roots are left out.
		fragmantAndSaveGraph( localField , target , null );
				
		return( result );
	}
}
