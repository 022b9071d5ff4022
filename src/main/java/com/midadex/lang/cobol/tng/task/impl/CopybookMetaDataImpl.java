/*
 * Parses a COBOL source into an AST and regroups the COPY, REPLACING and REPLACE tokens so that
 * each COPY carries its replacement pairs, then records each COPY as a metadata entry. Each COPY
 * also adds a CALLS edge from the current module or copybook to the copied copybook in the
 * includes graph. The entries are written as JSON and the includes graph as GraphML and RDF.
 * structureCopy must run before the COPY scan, because the scan relies on the nesting it builds.
 */
package com.midadex.lang.cobol.tng.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.cobol.core.ast.CobolUtils;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class CopybookMetaDataImpl implements IStandaloneTask, CoreConstants {

	public TaskStatus execute( ITaskSupport support )
			throws Exception {
		ASTDocument ast = new ASTDocument( support.getSource().getStream() );
		ASTList initialList = ast.getElementList();
		ArrayList<String> copybooks = new ArrayList<String>();

		PrintWriter outDependentGraph = support.getSupplementalPrintWriter( "target-graphml-1" );

		String fileName = support.getFileName();

		// The copybook name is the file name up to its first "_", e.g. "CUSTREC_V2" gives
		// "CUSTREC"; a name without "_" is kept whole.
		String copyBookName = StringUtils.substringBefore( fileName, "_" );

		CobolUtils.repairCopyReplacement( initialList, fileName );
		structureCopy( initialList, new HashSet<String>(), ast );

		System.out.print( ast.serialize( true ) );

		CpyModelList cpyModelList = new CpyModelList();

		Graph graph = support.getGraphIncludes();
		Graph graphDependent = support.getGraphCalls();

		// A main program is keyed by its full file name as a MODULE, and a copybook by its short
		// name as a MODULEFRAGMENT, so copybooks match the vertices that COPY statements create.
		Vertex vSource;

		// if this is a main declaration, we treat it differently
		// than if it's a copybook declaration.

		if ( support.getParameterValue( "source-type" ).equals( "main" ) ) {
			vSource = graph.findOrCreateVertex( OntClass.MODULE, support.getFileName() );
		}
		else {
			vSource = graph.findOrCreateVertex( OntClass.MODULEFRAGMENT, copyBookName );
		}

		int x = 1;
		// Visits each "copy" element in list order; each one yields one entry, named by the text
		// of its first identifier child and placed by its "line-count" attribute.
		initialList.retain( "copy" ).process( new ASTCustomProcessor() {

			@Override
			public void process( ASTElement elem ) {
				{

					String copybookName = elem.getFirstChild( "identifier" ).getAttribute( "text" );

					CopybookMetadataModel cpyModel = new CopybookMetadataModel();

					cpyModel.setCopyName( copybookName );

					copybooks.add( copybookName );

					cpyModel.setParent( fileName );

					cpyModel.setLineNumber( elem.getAttribute( "line-count" ) );

					Vertex vTarget = graph.findOrCreateVertex( OntClass.MODULEFRAGMENT, copybookName );

					// Targets are found or created by name, so repeated COPYs of one copybook
					// share one vertex.
					vSource.addEdge( OntProperty.CALLS, vTarget );

					if ( elem.hasParent( "replace" ) ) {
						// Pairs each replacement operand with the single operand under the "by"
						// that follows it. "==" is stripped from both sides and ":" from the key
						// as well, so "==:PFX:==" BY "==CUST==" stores PFX to CUST; a repeated key
						// keeps the later value.
						elem.getParent( "replace" ).getChildren( "copybook-replacement" ).process(
								new ASTCustomProcessor() {

									@Override
									public void process( ASTElement elem ) {
										ASTElement byElem = elem.getNext( "by" );
										ASTElement replaceByElem = byElem.getFirstChild( "copybook-replacement" );
										String replace = elem.getAttribute( "text" );
										String replaceBy = replaceByElem.getAttribute( "text" );
										cpyModel.setReplacementMap(
												replace.replace( "==", "" ).replace( ":", "" ),
												replaceBy.replace(
														"==",
														"" ) );
									}
								} );

						cpyModel.getReplacementMap();
					}
					else {

						// Only COPY statements outside a REPLACE scope get a vertex in the calls
						// graph.
						graphDependent.findOrCreateVertex( OntClass.MODULEFRAGMENT, copybookName );
					}

					cpyModel.getParent();
					cpyModel.getLineNumber();
					cpyModel.getCopyName();

					cpyModelList.addToCopymodelList( cpyModel );

				}
			}
		} );

		PrintWriter outJson = support.getSupplementalPrintWriter( "target-path" );
		PrintWriter outGraphml = support.getSupplementalPrintWriter( "target-graphml" );
		PrintWriter outRDF = support.getSupplementalPrintWriter( "target-rdf" );
		GraphFilter filter = new GraphFilterDefault();
		GraphmlUtils.buildGraphmlForwardFromGraph( graph, outGraphml, filter );
		graph.toRDF( outRDF );
		outJson.print( GsonHelper.toJsonFormatted( cpyModelList ) );
		support.flushAndClose( outJson );
		support.flushAndClose( outGraphml );
		support.flushAndClose( outRDF );
		support.flushAndClose( outDependentGraph );

		System.out.println( copybooks );
		return new TaskStatus();
	}

	/**
	 * Rewrites the flat token list in place into nested COPY/REPLACE structure; each step works on
	 * the shape left by the one before.
	 */
	public void structureCopy( ASTList initialListLocal,
			Set<String> dropSet,
			ASTDocument astLocal ) {

		// Layout and trace tokens are detached first so the sibling lookups below see only
		// statement tokens.
		initialListLocal.retain( "blank-character", "lf", "tab", "eol", "trace-id", "line-number" ).detachFromParent();
		// A "replace" followed by "off" becomes one "replace-off" marker, the "off" token is
		// detached and both ids go into dropSet; this must happen before balanceInstruction, which
		// pairs "replace" with "replace-off".
		initialListLocal.retain( "replace" ).getNext().retain( "off" ).getFirstPrevious( "replace" ).process(
				new ASTCustomProcessor() {
					public void process( ASTElement elem ) {
						elem.renameElement( "replace-off" );
						ASTElement next = elem.getNext();
						next.detachFromParent();
						dropSet.add( elem.getAttribute( "id" ) );
						dropSet.add( next.getAttribute( "id" ) );
					}
				} );
		initialListLocal.balanceInstruction( "replace", "replace-off" );
		initialListLocal.isolateStatements( "dot" );
		initialListLocal.removeDetached();
		initialListLocal.balanceByStopper( "copy", "by", "replacing", "replace" );
		initialListLocal.retain( "replacing", "replace" ).getDescendants( "statement" ).removeElementPreserveChildren();
		initialListLocal.retain( "replacing", "replace" ).adoptFollowingSiblings( "by" );
		initialListLocal.retain( "copy" ).adoptFollowingSiblings( "replacing" );
		initialListLocal.retain( "replacing", "replace", "copy" ).getParent( "statement" )
				.removeElementPreserveChildren();
		initialListLocal.retain( "replacing", "replace" ).getNext().retain( "copy" ).getFirstPrevious().process(
				new ASTCustomProcessor() {
					public void process( ASTElement elem ) {
						if ( !elem.hasChild( "copy" ) ) {
							elem.adoptFollowingSibling();
						}
					}
				} );

		// When a "by" holds two replacement operands, the second is moved to just after the "by",
		// leaving one per "by" as the pairing in execute expects.
		initialListLocal.retain( "by" ).process( new ASTCustomProcessor() {

			public void process( ASTElement elem ) {
				if ( elem.getChildren( "copybook-replacement" ).size() == 2 ) {
					ASTElement child = elem.getLastChild( "copybook-replacement" );
					child.detachFromParent();
					child.insertAfter( elem );
				}
			}
		} );

		initialListLocal.retain( "statement" ).removeEmptyElement();
		initialListLocal.retain( "replace" ).process( new ASTCustomProcessor() {

			public void process( ASTElement elem ) {
				if ( !elem.hasChild() ) {
					elem.adoptFollowingSibling();
				}
			}
		} );
		initialListLocal.retain( "copy" ).adoptFollowingSibling( "replacing" );
	}

	@Override
	public boolean isRunOnce() {
		return false;
	}

	@Override
	public boolean isAlwaysExecute() {
		return false;
	}

}
