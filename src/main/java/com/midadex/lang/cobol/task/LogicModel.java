/*
 * Turns the incoming source stream into a structured program-logic document, which becomes the
 * task's output stream. Task parameters pick the vertex graph, custom naming, an optional hackgate
 * file, instrumentation settings and the processor mode, and all of these configure one
 * ModelProgramLogic. A separate in-memory graph named LOOP is filled from an RDF loop or stack
 * analysis file when a directory is configured. That graph is handed to structureDocument either
 * way, and is empty if nothing was loaded.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.enumeration.OptimizationLevel;
import com.midadex.framework.enumeration.ProcessorMode;
import com.midadex.framework.helper.NamingFrameworkDef;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.runtime.ProjectEnvironmentSettings;
import com.midadex.framework.utilities.FileUtilities;
import com.midadex.framework.utilities.IntegerUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.factory.GraphContainer;
import com.midadex.framework.vertex.factory.VertexFactory;
import com.midadex.framework.vertex.factory.VertexPersistence;
import com.midadex.framework.vertex.persistence.rdf.VertexLoader;
import com.midadex.framework.vertex.support.Hackgate;
import com.midadex.framework.vertex.support.VertexTask;
import com.midadex.lang.cobol.core.ast.ModelProgramLogic;

import java.io.File;
import java.io.InputStream;

/**
 * Runs as one framework task per source file and keeps no fields, so each execute call builds its
 * own model and loop graph.
 */
public class LogicModel extends VertexTask implements IFrameworkGraphene 
{
	public TaskStatus execute( IAdapterInput source , IAdapterOutput target , IEnvironment parm ) throws Exception
	{
		TaskStatus result = new TaskStatus( );
		InputStream isSource = source.getStream( );
		InputStream isTarget = null;
		String fileName = source.getFileName( );
		
		String fieldID = source.getParameterValue( "vertex-field" );
		Graph graph = GraphContainer.getInstance( ).getGraph( fieldID );
		String customNaming = source.getParameterValue( "custom-naming" );
		NamingFrameworkDef customNamingClass = getCustomNaming( customNaming );
		
		// Hack Gate ......
		Hackgate hackgate;
		String hackgateFile = source.getParameterValue( "hackgate-file" );

		// An empty hackgate-file parameter means no hackgate, and null is passed on to the model;
		// a null parameter value is treated the same way.
		if ( ( hackgateFile != null ) && ( hackgateFile.length( ) != 0 ) ) {
			// The hackgate path starts from the adapter's root, source.getRoot(), whereas the loop
			// file below starts from the runtime root path.
			hackgate = new Hackgate( new File( source.getRoot( ) + FileUtilities.cannonicalizePath( hackgateFile , true , false ) ) );

		}
		else
			hackgate = null;		
		
		String instrumentationLevel = source.getParameterValue( "instrumentation-level" );
		@SuppressWarnings( "unused" )
		String instrumentationLoc   = source.getParameterValue( "instrumentation-location" );
		String instrumentationFile  = source.getParameterValue( "instrumentation-file" );
		Integer nIinstLevel = IntegerUtilities.getValue( instrumentationLevel );
		
		OptimizationLevel optimizationLevel = OptimizationLevel.getOptimizationLevel( source.getParameterValue( "processor-mode" ) );
		
		ProcessorMode mode;
		// Only LEVEL_2 and LEVEL_3 change the mode: LEVEL_2 turns full optimization off, LEVEL_3
		// turns it on, and any other level falls back to DEFAULT.
		if ( optimizationLevel == OptimizationLevel.LEVEL_2 ) {
			mode = ProcessorMode.FULL_OPTIMIZATION_OFF;
		}
		else {
			if ( optimizationLevel == OptimizationLevel.LEVEL_3 ) {
				mode = ProcessorMode.FULL_OPTIMIZATION;
			}
			else {
				mode = ProcessorMode.DEFAULT;	
			}
		}
		
		ModelProgramLogic modelProgramLogic = new ModelProgramLogic( target.isValidating( ) , nIinstLevel , instrumentationFile  , hackgate , graph , mode , customNamingClass );	

		// Create Loop Field
		Graph loopField = VertexFactory.getInstance( ).createGraph( VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX , "LOOP" );		
		
		String entryMethodMatch = source.getParameterValue( "entry-method-match" );

		String loopAnalysisDir;
		// Files that the runtime marks for the execution stack read their analysis from
		// stack-analysis-dir instead of loop-analysis-dir, and both feed the same loop graph.
		if ( ProjectEnvironmentSettings.getRunTime( ).useExecutionStack( fileName ) ) {
			loopAnalysisDir = source.getParameterValue( "stack-analysis-dir" );
		}
		else {
			loopAnalysisDir = source.getParameterValue( "loop-analysis-dir" );
		}

		if ( ( loopAnalysisDir == null ) || ( loopAnalysisDir.length( ) == 0 ) ) {
			CoreLogger.info( "No Loop Analysis File Specified" );
		}
		else {
			String schemaDir = FileUtilities.cannonicalizePath( loopAnalysisDir , true , true );
			String root = ProjectEnvironmentSettings.getRunTime( ).getRootPath( );

			InputStream isLoopField;
			// For a directory parameter loops and a file PGM1, the path is the root, then the
			// canonicalized loops path, then PGM1.rdf, so the file is named after the full source
			// file name.
			isLoopField = FileUtilities.getByteArrayInputStream( new File( root + schemaDir + source.getFileName( ) + ".rdf" ) );
			VertexLoader loader = new VertexLoader( loopField );
			loader.loadContent( isLoopField );
		}

		// Must run after the loop graph is loaded, since structureDocument receives that graph as
		// its last argument.
		isTarget = modelProgramLogic.structureDocument( isSource , fileName , entryMethodMatch , loopField );

		target.setStream( isTarget );

		return( result );
	}
}
