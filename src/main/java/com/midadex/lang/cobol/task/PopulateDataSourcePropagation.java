/*
 * Reads the source document and a matching XSD from the schema directory, then lets
 * DataSourcePropagation build one graph per data source into a shared map. Each of those graphs is
 * then written to its own RDF file. The resolver both fills the map and later names its entries,
 * so saveVertexFields must run after resolve. Any exception along the way is logged as a warning,
 * and the task still returns its unmodified status.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.runtime.ProjectEnvironmentSettings;
import com.midadex.framework.utilities.FileUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.support.VertexTask;
import com.midadex.lang.cobol.core.populate.DataSourcePropagation;

import java.io.File;
import java.io.PrintWriter;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * propagates the data sources found in the given source and saves each
 * data source graph to its own rdf file
 */
public class PopulateDataSourcePropagation extends VertexTask implements IFrameworkGraphene , CoreConstants {

	public TaskStatus execute( IAdapterInput source , IAdapterOutput target , IEnvironment parm ) throws Exception 
	{
		TaskStatus result = new TaskStatus( );
		HashMap<String,Graph> dataSources = new HashMap<String, Graph>( );
		try {
			Graph mainField = getGraph( source.getParameterValue( "vertex-field" ) );
			
			String schemaDir = FileUtilities.cannonicalizePath( source.getParameterValue( "schema-dir" ) , true , true );
			String root = ProjectEnvironmentSettings.getRunTime( ).getRootPath( );
	
			// For schema-dir xsd and file PGM1, the schema is read from the root, then the
			// canonicalized xsd path, then PGM1.xsd.
			ASTDocument xsd = new ASTDocument( FileUtilities.getByteArrayInputStream( new File( root + schemaDir + source.getFileName( ) + ".xsd" ) ) );

			// create local graphs and place them in the dataSources map
			String path = StringUtils.substringBeforeLast( target.getFilePath( ) , "/" ) + "/?.rdf";
			
			DataSourcePropagation resolver = new DataSourcePropagation( mainField , dataSources , xsd , path );

			resolver.resolve( new ASTDocument( source.getStream( ) ) , source.getFileName( ) );
			
			// save to file ...
			saveVertexFields( resolver , target );			
		}
		catch ( Exception e ) {
			// Files written before the failure stay in place, since saving is not undone.
			CoreLogger.warning( "PopulateDataSourcePropagation/Unable to load" );
		}

		return( result );
	}

	
	/**
	 * Writes one file per data source name, named as the name plus .rdf, through the target's
	 * writer for that name.
	 */
	private void saveVertexFields( DataSourcePropagation resolver , IAdapterOutput target ) throws Exception 
	{
		Graph graph; 
		
		String names[] = resolver.getDataSourceNames( );
		
		for ( String name : names ) {
			PrintWriter out = target.getPrintWriter( name + ".rdf" ); 
			graph = resolver.getDataSourceGraph( name );
			graph.toRDF( out );
		}
	}
}
