/*
 * Splits a populated graph into one small graph per classifier and writes each as its own RDF
 * file. For every classifier, fragmentGraph copies it into a fresh in-memory graph, then
 * walkAndImport follows its edges recursively, with cloneRel copying each edge and its target.
 * Classifiers that cloneRel imports as edge targets get the predefined modifier, the same marker
 * isPredefined looks for, and fragments whose root carries it are not written. All methods are
 * synchronized, so one instance handles one graph at a time.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.TimingUtilities;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.factory.VertexFactory;
import com.midadex.framework.vertex.factory.VertexPersistence;
import com.midadex.framework.vertex.support.VertexTask;

import java.util.Iterator;
import java.util.Stack;

/**
 * base logic that handles the abstract logic population
 */
public class PopulateAbstractLogic extends VertexTask 
{
	protected synchronized void fragmantAndSaveGraph( Graph localField , IAdapterOutput target , String exclusionList ) throws Exception
	{
		Vertex vertexRoot;
		TimingUtilities tu = new TimingUtilities( true );
		
		Iterator<Vertex> iter = localField.getIterator( OntClass.CLASSIFIER );
		
		while ( iter.hasNext( ) ) {
			Vertex vertex = iter.next( );
			vertexRoot = fragmentGraph( vertex );
			if ( vertexRoot != null ) {
				// Roots with a predefined modifier produce no file.
				if ( isPredefined( vertexRoot ) ) {
				}
				else {
					// A root named PAY.CUST is written to PAY/CUST.rdf.
					String fileName = vertexRoot.getName( ).replace( '.' , '/' ).concat( ".rdf" );		
					if ( exclusionList != null ) {
						// The exclusionList is matched as one substring and is not split, so any
						// root whose name contains the whole string is skipped.
						if ( vertexRoot.getName( ).contains( exclusionList ) ) {
							continue;
						}
					}
					
					vertexRoot.getVertexField( ).toRDF( target.getPrintWriter( fileName ) );
					tu.printElapsedTime( "Writing : " + fileName );			
				}
			}
			else {
				CoreLogger.warning( "fragmantAndSaveField/No Root vertex" );				
			}
		}	
	}

	/**
	 * True when the modifier property contains predefined anywhere in its text; a missing modifier
	 * gives false.
	 */
	private synchronized boolean isPredefined( Vertex vertexRoot ) {
		boolean result = false;
		String modifier = vertexRoot.getProperty( VertexProperty.MODIFIER );
		if ( modifier != null ) {
			if ( modifier.contains( "predefined" ) ) {
				result = true;
			}
		}
		return( result );
	}

	private synchronized Vertex fragmentGraph( Vertex classifier ) throws Exception 
	{
		Graph graph = VertexFactory.getInstance( ).createGraph( VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX , classifier.getName( ) );
		
		// import all the CustomView vertices of the classifier's graph first
		Iterator<Vertex> iter = classifier.getVertexField( ).getIterator( OntClass.CUSTOMVIEW );
		while( iter.hasNext( ) ) {
			graph.importVertex( iter.next( ) , false , true );
		}
		
		// import root vertex....
		Vertex root = graph.importVertex( classifier , false , true );
		// Each classifier gets a new stack, so names seen while walking one classifier do not
		// block another.
		walkAndImport( root , classifier , classifier , new Stack<String>( ) );

		return( root );
	}
	
	
	private synchronized void walkAndImport( Vertex clone , Vertex source , Vertex sourceRoot , Stack<String> stack ) throws Exception 
	{
		Edge edge;
		Vertex targetClone;
		
		// Names are pushed but never popped, so each vertex name is walked at most once per
		// fragment, which also stops cycles.
		if ( ( clone != null ) && !stack.contains( source.getName( ) ) ) {		
			stack.push( source.getName( ) );			
			
			Iterator<Edge> iter = source.getEdgeIterator( );

			while ( iter.hasNext( ) ) {
				edge = iter.next( );
				Vertex targetVertex = edge.getTargetVertex( );
				
				if ( source.getType( ) == OntClass.CLASSIFIER ) {
					// From a classifier, these structural edges are copied without walking into
					// their targets.
					if (	( edge.getEdgeType( ) == OntProperty.EXTENDS ) ||
							( edge.getEdgeType( ) == OntProperty.DETAILS_AT ) ||
							( edge.getEdgeType( ) == OntProperty.IMPLEMENTS ) || 
							( edge.getEdgeType( ) == OntProperty.CONTAINED_BY ) || 
							( edge.getEdgeType( ) == OntProperty.CLASSIFICATION_OF ) ||
							( edge.getEdgeType( ) == OntProperty.IMPORTS )) 
					{
						cloneRel( clone , edge );
					}
					else {
						// Members are followed only from the root classifier, and other edge types
						// from a classifier are dropped.
						if ( ( ( edge.getEdgeType( ) == OntProperty.DEFINES ) || ( edge.getEdgeType( ) == OntProperty.DEFINES_VARIABLE ) ) && ( source == sourceRoot ) )  {
							targetClone = cloneRel( clone , edge );
							walkAndImport( targetClone , targetVertex , sourceRoot , stack );
						}
					}
				}
				else {	
					// Edges from a non-classifier vertex are all copied and walked.
					targetClone = cloneRel( clone , edge );
					walkAndImport( targetClone , targetVertex , sourceRoot , stack );
				}
			}			
		}
	}

	private synchronized Vertex cloneRel( Vertex clone , Edge edge ) throws Exception
	{
		Vertex target;

		Vertex targetVertex = edge.getTargetVertex( );
		// An existing vertex found by type and base name is reused, and the target is imported
		// only when none is found.
		target = clone.getVertexField( ).findVertex( targetVertex.getType( ) , targetVertex.getBaseName( ) );	
		
		if ( target == null ) {
			target = clone.getVertexField( ).importVertex( targetVertex , false );
			if ( target.getType( ) == OntClass.CLASSIFIER ) {
				target.addProperty( VertexProperty.MODIFIER , "predefined" );
			}
		}

		clone.addEdge( edge.getEdgeType( ) , target );
		
		return( target );
	}
}
