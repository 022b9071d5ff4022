/*
 * Wraps a parsed COBOL document and derives facts from its element list. addMetrics counts
 * instruction, condition, assignment and label elements and writes them, with a cyclomatic and a
 * size-normalized complexity, onto a graph vertex. Other methods gather level-01 data entries,
 * prepend elements to the document root, and select the elements lying under a given element. A
 * further method turns EXEC CICS LINK statements into CALLS and USES edges between module,
 * transfer-target and data-container vertices.
 */
package com.midadex.lang.cobol.core.ast;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CobolConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.impl.GraphList;
import com.midadex.framework.vertex.impl.VertexList;
import com.midadex.lang.cobol.core.schema.CobolDataStructure;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * ASTCobol: AST für COBOL mit leicht erweiterter Funktionalität (von ASTDocument) ( addMetrics etc... )
 */
public class ASTCobol extends ASTDocument implements CobolConstants {

	public ASTCobol( final InputStream inputStream ) {
		super( inputStream );
	}

	public ASTCobol( final String fileName ) {
		super( fileName );
	}

	/** The number of elements marked as instructions. */
	private int getInstructionCount() {
		int count = 0;
		for ( final ASTElement elem : getElementList() ) {
			if ( elem.isInstruction() ) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Each count filters the full element list by element name, so each metric is a separate pass.
	 * Example: 4 condition elements and baseLineSize 250 give conditions 4, cyclomatic complexity
	 * 5, and normalized complexity 5 * 1000 / 250 = 20, with integer division dropping any
	 * remainder.
	 */
	public void addMetrics( final String program, //
			final Vertex vertex, int baseLineSize ) {

		// Anzahl Instruktionen
		vertex.setProperty( VertexProperty.INSTRUCTION_STATE, getInstructionCount() );

		// zyklomatische Komplexitaet
		final int factor = getElementList().retain(
				new String[] { "condition" } ).size();
		// Cyclomatic complexity is one more than the number of condition elements, so a program
		// with no conditions scores 1.
		vertex.setProperty( VertexProperty.CYCLOMATIC_COMPLEXITY, Integer.toString( factor + 1 ) );

		// Normalisierte Komplexitaet
		if ( baseLineSize > 0 ) {
			vertex.setProperty( VertexProperty.BASE_LINE_COUNT, Integer.toString( baseLineSize ) );
			vertex.setProperty( VertexProperty.NORMALIZED_CYCLOMATIC_COMPLEXITY, Integer
					.toString( ( factor + 1 ) * 1000 / baseLineSize ) );
		}

		vertex.setProperty( VertexProperty.CONDITIONS, Integer.toString( factor ) );

		vertex.setProperty( VertexProperty.ASSIGNMENTS, Integer.toString( getElementList() //
				.retain( new String[] { "move", "eq-assign" } ).size() ) );
		vertex.setProperty( VertexProperty.METHODS, //
				Integer.toString( getElementList().retain( new String[] { "label" } ).size() ) );
		final ASTElement procDiv = //
		getElementList().retain( new String[] { "procedure-division" } ).getFirstElement();

		// The total element count is written only when the document has a procedure-division
		// element.
		if ( procDiv != null ) {
			vertex.setProperty( VertexProperty.COUNT_ORIGINAL, super.getElementList().size() );
		}

	}

	/**
	 * Delegates to captureTopLevelElements, which wraps each level-01 entry in a
	 * CobolDataStructure.
	 */
	public void captureDataStructures( final ITaskSupport taskDriver ) throws IOException {
		captureTopLevelElements();
	}

	/**
	 * For each exec-cics-link, resolves the called program name. When a COMMAREA is present, it
	 * links the caller module by CALLS to a TRANSFERTARGET vertex, that vertex by CALLS to the
	 * target module, and by USES to the COMMAREA data container. Names are upper-cased; e.g. file
	 * "pgma" linking 'xyz' with COMMAREA text ws-data yields vertices PGMA, PGMA.CICS.XYZ, XYZ and
	 * PGMA.WS-DATA.
	 */
	@SuppressWarnings("unused")
	private void buildGraphCics( final ITaskSupport taskDriver, List<CobolDataStructure> topLevels )
			throws IOException {
		final GraphList graphList = new GraphList( new Graph[] { //
				taskDriver.getGraphCics(), taskDriver.getGraphLocalCics() } );

		if ( graphList != null ) {
			final String fileName = taskDriver.getFileName();
			final String fileNameUC = fileName.toUpperCase();

			for ( final ASTElement e : getElementList().retain( new String[] {
					"exec-cics-link", } ) ) {

				final ASTElement cicsProgram = e.getFirstChild( new String[] { "cics-program" } );

				if ( cicsProgram != null ) {

					// Stays null when the PROGRAM operand has no literal or identifier descendant,
					// which leads to the "Target is NULL" warning below.
					String target = null;

					// Bestimme Target CICS-String
					final ASTElement cicsTarget = //
					cicsProgram.getDescendants(
							new String[] { "cics-single-quoted-string", "cics-identifier",
									"cics-double-quoted-string" } ).getFirstElement();

					if ( cicsTarget == null ) {
						CoreLogger
								.showError( "Child Element Expected : ", cicsProgram.getLocalName() );
					}
					else {
						if ( cicsTarget.testName( new String[] { "cics-single-quoted-string" } ) ) {
							target = cicsTarget.getAttribute( "text" ); // "'XYZ'"
							if ( target.startsWith( "'" ) && target.endsWith( "'" ) ) {
								target = StringUtils.substringAfter( target, "'" ); // XYZ'
								target = StringUtils.substringBeforeLast( target, "'" ); // XYZ
							}
						}
						else if ( cicsTarget.testName( new String[] { "cics-double-quoted-string" } ) ) {
							target = cicsTarget.getAttribute( "text" ); // "\"XYZ\""
							if ( target.startsWith( "\"" ) && target.endsWith( "\"" ) ) {
								target = StringUtils.substringAfter( target, "\"" ); // XYZ"
								target = StringUtils.substringBeforeLast( target, "\"" ); // XYZ
							}
						}
						else if ( cicsTarget.testName( new String[] { "cics-identifier" } ) ) {
							// An identifier is used by name unless a data-division identifier with
							// the same text has a VALUE clause holding a single-quoted string; the
							// first such match replaces the name.
							final String targetName = cicsTarget.getAttribute( "text" );
							target = targetName;
							// Wert der VALUE-Klausel des Identifiers, falls vorhanden
							final ASTList ids = //
							getElementList().retain( new String[] { "data-division" } ).getDescendantsOrSelf(
									new String[] { "identifier" } ).retainWithAttributes(
									"text", new String[] { targetName } );

							for ( final ASTElement id : ids ) {
								final ASTElement parent = id.getParent( new String[] {} );
								final ASTElement value = parent.getFirstChild( new String[] { "value" } );
								if ( value != null
										&& //
										value.hasChild( new String[] { "single-quoted-string" } ) ) {
									target = value.getFirstChild( new String[] { "single-quoted-string" } )
											.getAttribute( "text" );
									break;
								}
							}

						}
					}

					// A missing target or COMMAREA only logs a warning and creates no vertices or
					// edges for that statement.
					if ( target != null ) {
						// Bestimme Transfer-Data
						final ASTElement transferData = //
						e.getFirstChild( new String[] { "cics-commarea" } );

						if ( transferData != null ) {

							final String transferDataName = transferData.getFirstChildText().toUpperCase();
							final String targetX = target.toUpperCase();
							final VertexList vertexCicsTranslation = graphList.findOrCreateVertex(
									OntClass.TRANSFERTARGET, fileNameUC + ".CICS." + targetX );

							// Verknüpfe Vertex
							final VertexList vertexPgmTarget = graphList.findOrCreateVertex(
									OntClass.MODULE, targetX );

							final VertexList vertexPgmCaller = graphList.findOrCreateVertex(
									OntClass.MODULE, fileNameUC );

							vertexPgmCaller.addEdge( OntProperty.CALLS, vertexCicsTranslation );

							vertexCicsTranslation
									.addEdge( OntProperty.CALLS, vertexPgmTarget );

							// Verknüpfe DataItems

							final VertexList vertexData = graphList.findOrCreateVertex(
									OntClass.DATACONTAINER, fileNameUC + "." + transferDataName );

							vertexCicsTranslation.addEdge( OntProperty.USES, vertexData );
						}
						else {
							CoreLogger.showWarning( "COMMAREA expected", e.getElementLocator() );
						}
					}
					else {
						CoreLogger.showWarning( "Target is NULL", e.getElementLocator() );
					}
				}
				else {
					CoreLogger.showWarning( "PROGRAM expected", e.getElementLocator() );
				}
			}
		}
	}

	/**
	 * Keeps only level elements whose text reads as the integer 1, so nested levels such as 05 are
	 * not collected on their own.
	 */
	private List<CobolDataStructure> captureTopLevelElements() {
		final List<CobolDataStructure> topLevels = new ArrayList<CobolDataStructure>(); // Top Level
		for ( final ASTElement l : getElementList().retain( new String[] { "level" } ) ) {
			if ( l.getIntegerAttribute( "text" ) == 1 ) {
				final CobolDataStructure dataStructure = new CobolDataStructure( l );
				topLevels.add( dataStructure );
			}
		}
		return topLevels;
	}

	/**
	 * Prepends in reverse so the list keeps its order at the front: for [A, B, C], C is prepended
	 * first, then B, then A, leaving A, B, C as the first children.
	 */
	public void appendAsFirstChildren( final ASTList eList ) {
		for ( final ASTElement elem : eList.reverseOrder() ) {
			getDocumentElement().appendAsFirstChild( elem );
		}
	}

	/**
	 * Collects, in element-list order, each element that is includedUnderListener itself or one of
	 * its descendants, by checking every element's ancestor-or-self chain; the cost grows with
	 * element count times tree depth.
	 */
	public ASTList isolateList( final ASTElement includedUnderListener, final ASTList aList2 ) {
		final ASTList solution = new ASTList();
		for ( final Iterator<ASTElement> i = getElementList().iterator(); i.hasNext(); ) {
			final ASTElement e = i.next();
			final ASTList ancs = e.getAncestorsOrSelf( new String[] {} );
			if ( ancs.contains( includedUnderListener ) ) {
				solution.add( e );
			}
		}
		return solution;
	}
}
