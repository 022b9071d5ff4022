/*
 * Rewrites a flat COBOL token list into a nested syntax tree and writes several side outputs while
 * doing so. The task entry point resets the shared call graph and hands the source stream to
 * buildAst. buildAst parses the tokens, then runs a long, strictly ordered chain of rename, adopt,
 * balance and wrap passes over the element list, delegating many statements to
 * CobolInstructionProcessor. It then rewrites COBOL verbs into assignment, if/else and loop
 * shapes, and fills the graph with labels, calls and SQL table use. Finally it writes GraphML,
 * RDF, JSON, CSV and optional pseudo-code, and returns the serialized tree. A process-wide
 * SingletonListMap gathers meta-COBOL directive use across files and is written out only when the
 * last file is processed.
 */
package com.midadex.lang.cobol.task.impl;

import com.midadex.common.cobol.CommonCobolUtils;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.ast.ASTValidator;
import com.midadex.framework.ast.StringMap;
import com.midadex.framework.ast.utils.ASTUtilities;
import com.midadex.framework.comments.CommentAccess;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.CobolConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.container.NameValueListPairData;
import com.midadex.framework.data.DataDivisionModelList;
import com.midadex.framework.data.PartitionedDataModel;
import com.midadex.framework.emitter.ModelEmitter;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.enumeration.ReportingMode;
import com.midadex.framework.enumeration.ValidationMode;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.machine.learning.NGramResult;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.singleton.SingletonListMap;
import com.midadex.framework.ssa.SSAItem;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.task.TaskErrorState;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.utilities.TimingUtilities;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.cobol.core.ast.ASTCobol;
import com.midadex.lang.cobol.core.ast.AnalyzeLegacyStructureBase;
import com.midadex.lang.cobol.core.ast.CobolInstructionProcessor;
import com.midadex.lang.cobol.core.ast.FileDescription;
import com.midadex.lang.cobol.core.ast.TokenReductionGeneral;
import com.midadex.lang.cobol.core.ast.custon.CobolTokenProcessor;
import com.midadex.lang.cobol.core.enumeration.StatementType;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.Stack;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Standalone task over one source file per call. The work sits in buildAst and its helper passes.
 * Many passes select elements by name, so each later pass depends on the names that earlier passes
 * assigned.
 */
public class StructureProcedureDivisionImpl extends AnalyzeLegacyStructureBase implements IStandaloneTask {
	
	/**
	 * Text of the synthetic label that buildAst puts in front of procedure-division statements
	 * that come before any paragraph or section label. The dead-label report excludes it.
	 */
	private static final String _LABEL_ROOT = "00000-ROOT";
	/**
	 * Stored as the "error" attribute on an END-x token or block opener when balanceStatements
	 * runs out of openers on its stack.
	 */
	private static final String _UNEXPECTED_STACK_EMPTY = "Unexpected Stack Empty";
	private static final String _ANALYZE_STRUCTURE_UNEXPECTED_STACK_EMPTY = "AnalyzeStructure/" + _UNEXPECTED_STACK_EMPTY;
	
	/**
	 * Process-wide map from a meta-COBOL directive name to the set of file names that use it.
	 * Every call to captureMetaCobol adds to it, and its contents are written only when support
	 * reports the last file.
	 */
	private SingletonListMap listMap = SingletonListMap.getInstance();

	/**
	 * Clears the graph, builds a business-text resolver config with the abbreviation list, runs
	 * buildAst on the source stream and sets the resulting tree stream as the target. The returned
	 * status is a new default TaskStatus.
	 */
	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		Graph graph = support.getGraphLocalCall();
		// One graph is reached through support for every call. Resetting it first stops vertices
		// from the previous file from leaking into this file's module, label and table vertices.
		graph.reset();
		
		TaskErrorState tes = new TaskErrorState();
		TimingUtilities tu = new TimingUtilities(false);
		
		TreeResolverConfig trc = new TreeResolverConfig( DisplayType.BUSINESS_TEXT );
		
		NameValueListPairData abbreviationList = support.getOrCreateSupplementalJsonSource("source-json-5", NameValueListPairData.class);
		
		trc.setBusinessAbbreviationsList( abbreviationList );
		
		// buildAst does all the tree work and also writes every supplemental output. Its stream is
		// the serialized tree.
		InputStream isAst = buildAst( support, graph, tes, tu, support.getSource().getStream(), trc );
		
		if ( !tes.isValid() ) {
			
		}
		
		support.getTarget().setStream(isAst);
		
		
		return new TaskStatus();
	}
	
	/**
	 * Ready Partitioned Data Model Used To Populate Records
	 * 
	 * @param support
	 * @return
	 */
	public PartitionedDataModel getPartitionedDataModel( ITaskSupport support ) {
		// Returns the "source-json-3" model when it loads. A null result or an exception falls
		// back to an empty model, and only the exception is logged, so callers never receive null.
		try {
			PartitionedDataModel pdm = support.getOrCreateSupplementalJsonSource("source-json-3", PartitionedDataModel.class);
			if ( pdm != null ) {
			
				return pdm;
				
			}
		} catch (Exception e) {
			CoreLogger.showError("Unable to Read Data Dictionary", e.getMessage() );
		}
			
		return new PartitionedDataModel();
	}
	
	/**
	 * Same fallback rule as getPartitionedDataModel, applied to the "source-json-4" name/value
	 * list. A failed or missing read yields an empty list, never null.
	 */
	private NameValueListPairData getNameValueListPairData(ITaskSupport support) {
		try {
			NameValueListPairData pdm = support.getOrCreateSupplementalJsonSource("source-json-4", NameValueListPairData.class);
			if ( pdm != null ) {
			
				return pdm;
				
			}
		} catch (Exception e) {
			CoreLogger.showError("Unable to Read Data Dictionary", e.getMessage());
		}
			
		return new NameValueListPairData();
	}
	
	/**
	 * Copies the whole stream as characters into a supplemental writer named by targetId and the
	 * current file name, using the platform default charset of InputStreamReader.
	 */
	private void save(ITaskSupport support, String targetId, InputStream is) throws IOException {
		String name = support.getFileName();
		PrintWriter out = support.getNamedSupplementalPrintWriter(   targetId , name );
		Reader reader = new InputStreamReader( is );
		IOUtils.copy(reader, out );
	}
	
	/**
	 * Runs every transformation pass in a fixed order and returns the serialized tree. Most passes
	 * re-select elements by name from an element list, so changing a rename or moving a step
	 * changes which elements every later pass sees. The list is refreshed with updateElementList
	 * at several points (initialList2, initialList3, initialList4) after new elements are created.
	 * Supplemental files supply the data model, file description and data division models used for
	 * resolution.
	 */
	private InputStream buildAst(ITaskSupport support, Graph graph, TaskErrorState tes, TimingUtilities tu, InputStream isProcedureDivision, final TreeResolverConfig trc ) throws Exception {

	

		// pdm is used only at the end, when pseudo-code output is requested. fd resolves
		// READ/WRITE record and file names. ddml feeds the instruction processor and the optional
		// level-88 and literal passes.
		PartitionedDataModel pdm = getPartitionedDataModel( support );
		
		FileDescription fd = support.getOrCreateSupplementalJsonSource("source-json-6",FileDescription.class);
	
		DataDivisionModelList ddml = support.getOrCreateSupplementalJsonSource("source-json-2",DataDivisionModelList.class);

		
		final String fileName = support.getFileName();
		
		tu.printElapsedTime("getSource");
		// Parses the stream into a document. getElementList gives a flat list of its elements in
		// document order, and retain/process on it filter and visit elements by name.
		final ASTDocument ast = new ASTCobol(isProcedureDivision);
		tu.printElapsedTime("get ASTCobol");

		final ASTList initialList = ast.getElementList();
		tu.printElapsedTime("get AST");
		tu.printElapsedTime("ASTCobol");
		ast.setDebug(false);
		tu.printElapsedTime("setLineCount");

		
		
		// Grouping AND/OR between constants comes first, while these tokens are still plain
		// neighbours.
		buildLogicalGroup( initialList );
		// Turns $-prefixed identifiers into directive elements and balances their begin/end pairs.
		// This must run before the general keyword passes so that $CALL ... $CALL-END is paired as
		// a block.
		captureMetaCobol( support, fileName, initialList);
		
		// Elements whose text attribute is ALPHANUM become "alphanumeric", the name the
		// class-condition passes below select on.
		initialList.retainWithAttributes("text", new String[] { "ALPHANUM" } ).renameElement( "alphanumeric");
		// The system names become identifiers tagged subclass system-name, so later passes treat
		// them as operands rather than keywords.
		initialList.retain(new String[] { "when-compiled", "upon-console", "day-of-week" } ).renameElement("identifier").setAttribute("subclass", "system-name");
		
		isloateQuoteFunction(initialList);
		
		// EXIT becomes continue, which the statement clean-up after label grouping strips from
		// sentences.
		initialList.retain(new String[] { "exit" } ).renameElement("continue");
		initialList.retain(new String[] { "through" } ).renameElement("thru").setAttribute("token-type","keyword-only");
		// Removes the token-type attribute from the exception-clause keywords.
		initialList.retain(new String[] { "invalid-key", "at-end", "not-at-end"} ).removeElement(new String[] { "token-type" });
		tu.printElapsedTime("removeElement");
		// Module vertex for this file. buildGraphs hangs a CONTAINS edge from it to every label,
		// section and group.
		Vertex vModule = graph.findOrCreateVertex(OntClass.MODULE, support.getFileName().toUpperCase());
		
		CommonCobolUtils.groupSets(initialList);
		
		// Must run before sign folding: the "= - (" pattern still has to be visible as separate
		// tokens here.
		addImpliedNumberOne(initialList);
	
		// Selects each exponentiation token whose next sibling is another exponentiation or an
		// asterisk. That token takes its following siblings up to the next instruction, and then
		// the element holding the result is detached, so the whole run leaves the tree.
		initialList.retain(new String[] { "exponentiation" } ).getNext(new String[] { }).retain(new String[] { "exponentiation", "asterisk" } ).getFirstPrevious(new String[] { }).process(
				new ASTCustomProcessor() {
					@Override
					public void process(ASTElement elem) {
						ASTList comment = elem.adoptFollowingSiblingsToInstruction().getParent( new String[] { } );
						comment.detachFromParent();
					}
				}
		);
		
		// SEARCH ALL is renamed to search, so it takes the same later path as SEARCH, including
		// the framework-call rewrite with status checks.
		initialList.retain(new String[] { "search-all" }  ).renameElement("search");
		
		// Counts end-of-line tokens to get the document's line count. The count is taken before
		// COPY swallows its operand.
		int loc = initialList.retain(new String[] { "eol"} ).size();
		// COPY takes its single following token as a child.
		initialList.retain(new String[] { "copy" } ).adoptFollowingSibling( new String[] { } );
		ast.setLineCount( loc );
		tu.printElapsedTime("setLineCount");
		
		// Makes each division header the parent of the tokens up to the next division header. The
		// returned list is used later to find the procedure-division element and to promote the
		// divisions.
		final ASTList divisions = initialList.balanceByStopper(new String[] {
				"identification-division",
				"environment-division",
				"data-division",
				"procedure-division" 
		} ); // must be before evaluate
		
		// Matches the shape 'x' THRU 'y'. It steps from THRU to a quoted string after it, back to
		// THRU and to the token before it, checks that token is a quoted string, and returns to
		// THRU. THRU then becomes an executable-identifier holding both strings, so 'A' THRU 'Z'
		// ends up as one node with children 'A' and 'Z'.
		initialList.retain( new String[] { "thru" } ).getNext( new String[] { } ).retain( new String[] { "single-quoted-string"} ).getFirstPrevious( new String[] { } ).getFirstPrevious(new String[] { } ).retain( new String[] { "single-quoted-string"} ).getNext( new String[] { } ).
		process( new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				elem.renameElement("executable-identifier");
				elem.adoptPreviousSibling( new String[] { } );
				elem.adoptFollowingSibling( new String[] { } );
				
			}
			
		});

		
		initialList.retain( new String[] { "colon" } ).
		process( new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				
				// Each colon becomes an executable-identifier. A neighbour is adopted only when it
				// is a quoted string, identifier or number, so X:5 becomes one node with two
				// children, while an operator next to the colon stays a sibling.
				elem.renameElement("executable-identifier");
				
		 
				ASTElement prev = elem.getPrevious( new String[] { } );
				ASTElement next = elem.getNext( new String[] { } );
				
				if ( prev != null ) {
					if ( prev.testName(new String[] { "single-quoted-string"  , "identifier", "number" } )) {
						elem.adoptPreviousSibling( new String[] { } );
					}
				}
				if ( next != null ) {
					if ( next.testName(new String[] { "single-quoted-string"  , "identifier", "number" }) ) {
						elem.adoptFollowingSibling(new String[] { } );
					}
				}

			}
		});

		
		// Multi-word keywords must be fused into single tokens before token reduction and
		// renaming, because later passes match one element name such as "ne" or "on-size-error".
		combineMultiWordTokens(initialList);

		final TokenReductionGeneral tokenReduction = new TokenReductionGeneral(initialList);
		tokenReduction.replaceTokens();
		tu.printElapsedTime("tokenReduction");
		 
		
		// Folds a sign into the number after it when the sign is unary. This runs after fusion so
		// that comparison words already appear as eq and similar names.
		processSignedNumberWithBlank(initialList);
		 renameTokens(initialList);
		
		// ALL becomes a call node that takes the next token as its operand and is then wrapped in
		// a parameter.
		initialList.retain(new String[] { "all" } ).renameElement("executable-identifier").adoptFollowingSibling( new String[] { }).wrap("parameter");
		// By this point the comparison words should have been fused or renamed. Any
		// greater/than/less/equal token that still has a parent is reported to the training set as
		// an invalid structure, and the error state is marked invalid.
		initialList.retain(new String[] { "greater", "than", "less", "equal" }).process( new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				if ( elem.hasParent() ) {
					support.addCurrentToTrainingSet( "invalid-structure", elem, ReportingMode.DETAIL);
					tes.setInvalid();
				}
			}
		});
		
		
		final ASTElement firstDivision = divisions.getFirstElement();
		// Detaches every sibling before the first division, so the document starts with a division
		// header. Nothing happens when no division was found.
		if ( firstDivision != null ) {
			while (firstDivision.hasPrevious( new String[] { } ) ) {
				ASTElement item = firstDivision.getPrevious( new String[] { });
				item.detachFromParent();
			}
		}
		
		// Snapshot of the tokens from each procedure-division header up to the next other
		// division. Passes that must not touch other divisions run on this list.
		final ASTList procDivList = isolateProcDiv(initialList);
		
		CobolInstructionProcessor cip = new CobolInstructionProcessor( support.getFileName(), ddml );
		
		ASTUtilities astUtilities = new ASTUtilities();

		// The instruction elements are captured into blocks before the validator and before the
		// renames below. The later cip.process* calls work on these same element objects even
		// after their surroundings change.
		tu.printElapsedTime("balanceByStopper");
		


		
		// This must be before the validator
		final ASTList blocks = initialList.retain(_COBOL_INSTRUCTIONS);

		
		// Pairs parentheses and turns identifier(...) into subscript form before method calls are
		// isolated from the remaining parentheses.
		processParens( procDivList );
		
		
		tu.printElapsedTime("balance Parens");
		
		processMethodCalls(procDivList);
		tu.printElapsedTime("balance Parens");
		
		
		
		// Groups arithmetic operators inside conditions into operator nodes first, so the
		// comparison and logic grouping later sees them as single operands.
		initialList.retain(new String[] { "condition"  } ).getDescendants( new String[] { "plus", "minus", "multiply", "divide" } ).groupOperators();
		
		// Expands abbreviated combined conditions. For a comparison right after AND/OR, the left
		// operand of the previous comparison is cloned in front of it. IF A = 1 OR = 2 thus
		// becomes A = 1 OR A = 2: the "=" after OR finds the earlier "=", whose previous sibling A
		// is cloned before the second "=".
		initialList.retain(new String[] { "and", "or"  } ).getNext( new String[] { } ).retain( new String[] { "eq", "eq-compare", "ne", "le", "lt", "gt", "ge"} ).process(
				new ASTCustomProcessor() {
					@Override
					public void process(ASTElement elem) {
						ASTElement prevConditional = elem.getPrevious( new String[] { "eq", "eq-compare", "ne", "le", "lt", "gt", "ge"} );
						if ( prevConditional != null ) {
							ASTElement lhs = prevConditional.getPrevious( new String[] { } );
							if ( lhs != null ) {
								lhs.clone( true ).insertBefore( elem );
							}
						}
					}
				}
		);
				

		/**
		 * Collect and Grammar Violations
		 */

		ASTValidator validator = new ASTValidator( initialList , ValidationMode.VALIDATING, tes );
		
		
		
		// TEST BEFORE/TEST AFTER is stored as the text attribute of the element before it and then
		// removed. With no previous element the token stays in place.
		initialList.retain(new String[] { "test-before", "test-after"} ).
			process( new ASTCustomProcessor() {

				@Override
				public void process(ASTElement elem) {
					if ( elem.hasPrevious( new String[] { } )) {
						elem.getPrevious( new String[] { } ).setAttribute("text", elem.getName() );
						elem.detachFromParent();
					}
				}
			}
			);
		
		
		// Must run before the IF passes: reprocessIFElse and reprocessIf only look at IFs whose
		// "balanced" attribute was set here.
		balanceStatements(tes, fd, initialList, procDivList);
		
		processFunctions(initialList);
		tu.printElapsedTime("processFunctions");
		// Fixes balanced IFs that carry several ELSE branches by folding an unbalanced IF that
		// comes before them.
		reprocessIFElse(procDivList);
		
		// remove-token comes from "SQL PROCESSED"/"CICS PROCESSED". Inside an exec, the exec
		// wrapper is dissolved and its children kept. Directly after an exec, both the exec and
		// the marker are dropped.
		initialList.retain(new String[] { "remove-token" } ).process( new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				if ( elem.hasParent("exec") ) {
					elem.getParent( new String[] { "exec" }).removeElementPreserveChildren();
					elem.detachFromParent();
				} else {
					if ( elem.hasPrevious( new String[] { } ) && elem.getPrevious( new String[] { } ).testName( new String[] { "exec" }) ) {
						elem.getPrevious( new String[] { } ).detachFromParent();
						elem.detachFromParent();
					}
				}
			}
		});

		
		// Qualifies OF chains from right to left, so A OF B OF C becomes OF(A, OF(B, C)): the last
		// OF takes B and C first, and the first OF then takes A and that node. Left-to-right order
		// would nest to the left instead. A missing neighbour or an instruction neighbour is only
		// logged.
		procDivList.retain(new String[] { "of" } ).reverseOrder().process(
				new ASTCustomProcessor() {
					@Override
					public void process(ASTElement elem) {
						ASTElement prev = elem.getPrevious( new String[] { } );
						ASTElement next = elem.getNext( new String[] { } );
						if ( prev == null ) {
							logger.warning("Previous Element Expected : " + elem );
						} else {
							if ( next == null ) {
								logger.warning("Next Element Expected : " + elem );
							} else {
								if ( next.isInstruction() ) {
									logger.warning("Next Element Instruction : " + next );
								} else {
									if ( prev.isInstruction() ) {
										logger.warning("Prev Element Instruction : " + next );
									} else {
										elem.adoptPreviousSibling( new String[] { } );
										elem.adoptFollowingSibling( new String[] { } );
									}
								}
							}
						}
					}
				}
		);
		

		// Nests the remaining unbalanced IF/ELSE runs inside each sentence by their order and
		// their terminal statements.
		reprocessIf(initialList);
		
		// The instruction processor handles EXEC blocks on the captured instructions and SQL on
		// the full list before sentences are formed.
		cip.processExec( tu, blocks );

		
		
		cip.processSql( initialList );
				
		// After the token processor, each dot takes the tokens up to the next dot and becomes a
		// "statement", so each period-ended sentence is one element.
		procDivList.processTokens( new CobolTokenProcessor() );
		
		// OK after CobolTokenProcessor
		initialList.retain( new String[] { "dot" } ).adoptFollowingSiblingsToStopper(new String[] { "dot"}).renameElement("statement");
		
		// IN qualification is turned into a dot node holding the qualified name and its qualifier,
		// the same node shape as OF.
		initialList.retain(new String[] { "in"}).renameElement("dot").
		process( new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				elem.adoptFollowingSibling( new String[] { } );
				elem.adoptPreviousSibling( new String[] { } );
			}
		});
		
		// Folds a sign into its number after an arithmetic operator. The chain selects numbers
		// preceded by plus/minus that are themselves preceded by an operator, then steps back to
		// the sign. In A * - 3 the sign's text is prefixed to 3 and the sign is removed, giving A
		// * -3.
		initialList.retain(new String[] { "number"}).getFirstPrevious( new String[] { } ).retain(new String[] { "plus", "minus"}).getFirstPrevious( new String[] { } ).
		retain(new String[] { "asterisk", "mult", "plus", "minus", "div" }).getNext(new String[] { } ).process(
				new ASTCustomProcessor() {

					@Override
					public void process(ASTElement elem) {
						
						ASTElement next = elem.getNext(new String[] { } );
						
						next.setAttribute("text", elem.getAttribute("text" ) + next.getAttribute("text"));
						
						elem.detachFromParent();
						
					}
				}
				
				
		);
		
		initialList.retain(new String[] { "plus", "minus", "div", "mult" }).process( 
				new ASTCustomProcessor() {
					@Override
					public void process(ASTElement elem) {
						if ( !elem.hasChild( new String[] { } ) ) {
							// A childless operator with a following element takes its two
							// neighbours as operands. An operator without a previous sibling is
							// unary and is skipped.
							if ( elem.hasNextElement() ) {
								// Beside a "*" or "/" the operands are left to the expression grouping, which takes the multiplication first.
								if ( elem.hasPrevious( new String[] { } ) && !elem.getParent().hasChild("asterisk", "slash") ) {
									elem.adoptPreviousSibling( new String[] { } );
									elem.adoptFollowingSibling( new String[] { } );
								}
							}
						}
						
					}
				}
		);
		
		tu.printElapsedTime("isolateStatements");
		

		
		
		
		// Sections must be grouped before labels so that catpureAndGroupLabels can add the section
		// elements to the list that PERFORM resolution uses.
		final ASTList sections = captureAndGroupSections( initialList );
		final ASTList labelAndSections = catpureAndGroupLabels(procDivList, sections);
		
		final ASTElement pd = ast.getDocumentElement().getFirstChild(new String[] { "procedure-division" } );
		
		if ( pd != null ) {

			// CONTINUE is removed from each sentence, and a sentence left with no children is
			// removed as well.
			pd.getChildren( new String[] { "statement" }).process(
					new ASTCustomProcessor() {
						@Override
						public void process(ASTElement elem) {
							elem.getChildren( new String[] { "continue" }).detachFromParent();
							if ( !elem.hasChild(new String[] { }) ) {
								elem.detachFromParent();
							}
						}
					}
			);
			
			
			// Sentences still sitting directly under the procedure division come before any
			// paragraph. A synthetic root label is placed before the first of them and takes
			// everything up to the next label, so every statement belongs to a label.
			ASTList exposedStatements = pd.getChildren( new String[] { "statement" });
			
			if ( !exposedStatements.isEmpty() ) {
				ASTElement root = pd.createElement("label").setAttribute("text", _LABEL_ROOT );
				root.insertBefore( exposedStatements.getFirstElement() );
				root.adoptFollowingSiblingsToStopper(new String[] { "label" });
				// The root label is a new element, so the document's element list is rebuilt to
				// include it.
				ast.updateElementList();
			}
		
			
		}		
		
		// Marks these as instruction boundaries. Many later adoptFollowingSiblingsToInstruction
		// calls stop at them.
		initialList.retain( new String[] { "next-sentence", "on-size-error", "statement" }).setInstruction();
		tu.printElapsedTime("setInstruction");
		
		// An identifier right after NOT becomes NOT's child.
		initialList.retain(new String[] { "not" } ).getNext( new String[] { }).retain(new String[] { "identifier" }).adoptByPreviousSibling( new String[] { } );
				
		initialList.retain( new String[] { "identifier", "single-quoted-string", "double-quoted-string", "to", "number", "giving", "into", "remainder" } ).removeAttribute( new String[] { "token-type" });
		
		// Class conditions become call nodes. When the previous sibling is an identifier it is
		// taken in and wrapped as the parameter, so X NUMERIC becomes numeric(parameter(X)).
		initialList.retain( new String[] { "numeric", "not-numeric", "alphanumeric", "not-alphabetic", "alphabetic", "not-alphabetic"} ).process(
				new ASTCustomProcessor() {
					@Override
					public void process(ASTElement elem) {
						elem.renameElement("executable-identifier");
						if ( elem.hasPrevious( new String[] { } ) ) {
							if ( elem.getPrevious( new String[] { } ).testName( new String[] { "identifier" }) ) {
								elem.adoptPreviousSibling( new String[] { } );
								elem.wrapAllChildren("parameter");
							}
						}
					}
				}
			);
		
		// Sentence wrappers inside EVALUATE are dissolved so that processEvaluate sees the WHEN
		// clauses as direct children.
		blocks.retain( new String[] { "evaluate" } ).getChildren( new String[] { "statement" }).removeElementPreserveChildren();
		
		// The per-verb passes run in this order on the captured instructions. Later passes rely on
		// earlier ones: EVALUATE before IF, and READ before the INTO/FROM parameter rewrite.
		cip.processEvaluate( tu, blocks );
		


		cip.processAccept( tu, blocks );
		cip.processSubtract( tu, blocks );
		cip.processAdd( tu, blocks );
		cip.processMultiply( tu, blocks );
		cip.processDivide( tu, blocks );
		cip.processReplace( tu, blocks );
		cip.processSearch( tu, blocks );
		cip.processSearchAll( tu, blocks );
		cip.processIntialize( tu, blocks );
		cip.processInspect( tu, blocks );
		cip.processInvoke( tu, blocks );
		cip.processMerge( tu, blocks );
		cip.processSort( tu, blocks );
		cip.processDisplay( tu, blocks );
		
		tu.printElapsedTime("colapseSingleQuotedStrings");
		cip.processIf( tu, blocks, ddml );
		
		cip.processGoto( tu, blocks );
		cip.processCall( tu, blocks );
		cip.processRead( tu, blocks );
		// READ ... INTO and WRITE ... FROM take parameter form once END-READ/END-WRITE balanced them.
		processFileIO(initialList, "read", "into" , fd);
		// WRITE gets the same parameter rewrite, with FROM as the record clause and the file
		// resolved through fd.
		processFileIO(initialList, "write", "from", fd );
		cip.processStart( tu, blocks );
		cip.processString( tu, blocks );
		cip.processUnstring( tu, blocks );
		cip.processCompute( tu, blocks );
		cip.processMove( tu, blocks );

		cip.processSet( tu, blocks );
		
		// Identifier text is upper-cased before it becomes a key for graph vertices, the glossary,
		// the variable map and the SSA numbering.
		initialList.retain( new String[] { "identifier" } ).setAttributeValueToUpperCase("text");
		tu.printElapsedTime("allIdentifiersToCaps");
	
		initialList.retain(new String[] { "single-quoted-string" }).process(
				 new ASTCustomProcessor() {
				
					@Override
					public void process(ASTElement elem) {
					
						// a string merged into the one before it is no longer in the tree
						if ( elem.getParent() != null && !elem.hasParent( new String[] { "and", "or" }) ) {
							// Neighbouring single-quoted strings under the same parent are merged
							// into one. Strings directly under AND/OR keep their separate
							// operands.
							elem.getParent( new String[] {  } ).getChildren( new String[] { "single-quoted-string" }).colapseContigousTags();
						}
					
					}
				}
				
		);
		
		// Hex literals are treated as numbers but keep the marker "hex-value" in their attributes.
		initialList.retain(new String[] { "hex-value" }).renameElement("number").addAttribute("attributes", "hex-value");
		tu.printElapsedTime("rename Hex Value");
		
		divisions.promoteTo( new String[] { "statement" } );
		tu.printElapsedTime("detatchElements");
		
		validateValueDirective( initialList );
		tu.printElapsedTime("validateValueDirective");
		
		processIdentificationDivision( initialList );
		tu.printElapsedTime("processIdentificationDivision");
		
		// PERFORM resolution needs the combined label and section list to link targets.
		cip.processPerform( tu, blocks, labelAndSections );
		
		clearScopedKeywords(initialList);
		tu.printElapsedTime("clearScopedKeywords");
		
		processNumberFormat(initialList);
		tu.printElapsedTime("processNumberFormat");
		
		processEntry(fileName, graph, initialList);

		// File-control entries are structured here. buildGraphs structures them again together
		// with the graph.
		processFileControl(initialList);
		checkForNegativeNumbers(initialList);
		tu.printElapsedTime("checkForNegativeNumbers");
		
		// Sentences left empty by the earlier passes are dropped.
		initialList.retain( new String[] { "statement" } ).removeEmptyElement();
		tu.printElapsedTime("removeEmptyElement");
		
		captureSpecialNames(initialList);
		tu.printElapsedTime("captureSpecialNames");
		
		// REDEFINES takes the data name that follows it.
		initialList.retain(new String[] { "redefines" } ).adoptFollowingSibling(new String[] { } );
		tu.printElapsedTime("REDEFINES");
		

		checkIdentifiersForNumbers( initialList );
		tu.printElapsedTime("checkIdentifiersForNumbers");
		
		processAlso(initialList);
		tu.printElapsedTime("processAlso");
		
		// Numbers written with a comma are turned into dot form.
		setNumberFormatToLocale(initialList);
		tu.printElapsedTime("setNumberFormatToLocale");
		
		renameAttributes(initialList);
		tu.printElapsedTime("renameAttributes");

		renameLabels( initialList, "file-control" );
		tu.printElapsedTime("renameLabels");

		addPhysicalDataLength( initialList );
		tu.printElapsedTime("addPhysicalDataLength");

		
		// Spaces inside number text are removed.
		compressNumber( initialList );
		
		tu.printElapsedTime("compressNumber");
		
		
		// Needs to be after renameLabels. DECIMAL-POINT IS COMMA stands in the environment division,
		// whose tokens come as a fragment of their own (source-ast-2).
		ASTList environmentList = support.supplimentantalFileExists("source-ast-2") ? new ASTDocument(support.getSupplementalFileInputStream("source-ast-2")).getElementList() : new ASTList();
		// The environment tokens get the same token reduction as the main list before
		// setCommaBehaviour reads them. When the fragment is missing an empty list is used.
		new TokenReductionGeneral(environmentList).replaceTokens();
		setCommaBehaviour( environmentList, initialList );
		tu.printElapsedTime("setCommaBehaviour");
	
		processSql(initialList);
		
		tu.printElapsedTime("processSql");
		

		// Makes element ids unique before the id markers and the per-element id suffix are added.
		initialList.resolveDuplicateIds();
		tu.printElapsedTime("resolveDuplicateIds");
		
		positionWorkingStorage(initialList);
		tu.printElapsedTime("positionWorkingStorage");


		
		// The list is rebuilt because many elements were created or moved. initialList still holds
		// the older snapshot and is used again by some later calls.
		ast.updateElementList();

		
		ASTList initialList2 = ast.getElementList();
		
			
		
		// A WHEN with no children outside STRING, UNSTRING and call nodes takes its tokens up to
		// the next instruction as a "condition" child, then takes the following siblings up to the
		// next WHEN or WHEN OTHER as its body.
		initialList2.retain( new String[] { "when" } ).retainChildless( new String[] { } ).process(
				new ASTCustomProcessor() {
					@Override
					public void process(ASTElement elem) {
						
						if ( !elem.hasAncestor( new String[] { "string", "unstring", "executable-identifier" }) ) {
							elem.adoptFollowingSiblingsToInstruction();
							if ( elem.hasChild( new String[] { }) ) {
								elem.wrapAllChildren("condition");
							}
							elem.adoptFollowingSiblingsToStopper("when", "when-other");
						}
						
					}
				}
		);
		
		// WHEN OTHER takes all remaining siblings as its body.
		initialList2.retain( new String[] { "when-other" } ).adoptFollowingSiblings( new String[] { } );
		
		// For a WHEN that has a condition but no then, a then element is created after it, gathers
		// the siblings up to the next WHEN, and is moved into the WHEN.
		initialList2.retain( new String[] { "when" }).getFirstChild( new String[] { "condition" }).getParent( new String[] { } ).
		process(
				new ASTCustomProcessor() {
					@Override
					public void process(ASTElement elem) {
						if ( !elem.hasChild( new String[] {  "then" } ) ) { 
							ASTElement then = elem.createElement("then");
							then.insertAfter(elem);
							then.adoptFollowingSiblingsToStopper("when", "when-other");
							elem.detachAndAppendAsChild(then);
						}
					}
				}
		);
		
		// Grouping runs from tightest to loosest: arithmetic, then comparisons and IS, then
		// AND/OR. In A + B = C AND D = E the + is nested first, the = nodes then take that node as
		// an operand, and AND joins the comparisons.
		initialList2.retain( new String[] { "condition" } ).getDescendants( new String[] { "plus", "minus", "divide", "multiply" }).retainChildless( new String[] { } ).groupOperators();
		initialList2.retain( new String[] { "eq", "eq-compare", "ne", "le", "lt", "gt", "ge", "is" }).retainChildless( new String[] {  } ).groupOperators();
		initialList2.retain( new String[] { "and", "or" } ).retainChildless( new String[] { } ).groupOperators();

		initialList2.retain( new String[] { "plus", "minus" } ).retainChildless( new String[] { }).groupOperator( new String[] { });
		initialList2.retain( new String[] { "exponentiation" } ).retainChildless( new String[] { }).groupOperator( new String[] { });
		
		// WITH POINTER becomes an attribute holding its operand's text, and the clause element is
		// removed.
		initialList2.retain( new String[] { "with-pointer" }).process(
				new ASTCustomProcessor () {
					@Override
					public void process(ASTElement elem) {
						elem.setAttribute("with-pointer", elem.getFirstChildText());
						elem.detachFromParent();
						
					}
				}
		);
				
		// Appends a running count, starting at 1, to every element's id in list order. The third
		// element with id x gets x-3, so ids from cloned elements stay distinct.
		final ContentContainer<Integer> ccLine  = new ContentContainer<>(0);
		initialList2.process( new ASTCustomProcessor() {
			
			@Override
			public void process(ASTElement elem) {
				ccLine.increment();
				elem.setAttribute("id", elem.getAttribute("id")+ "-" + ccLine.getCount() );				
			}
		});
		
		// STRING/UNSTRING with INTO become assignments. INTO becomes lhs, and the verb's other
		// operands go under a new call node named after the verb, wrapped in rhs. Commas are
		// dropped, DELIMITED BY becomes a parameter and every other operand is wrapped as a
		// parameter.
		initialList2.retain( new String[] { "string", "unstring" } ).process(
				new ASTCustomProcessor() {
					@Override
					public void process(ASTElement elem) {
						if ( elem.hasChild(new String[] { "into" }) ) {
							elem.getFirstChild(new String[] { "into" } ).renameElement("lhs");
							elem.createAndAppendAsFirstChild("executable-identifier").setAttribute("text",  elem.getName()).adoptFollowingSiblingsToStopper(new String[] { "lhs" } );
							elem.getFirstChild( new String[] {  } ).wrap("rhs").getFirstDescendant( new String[] { "executable-identifier" } ).getChildren( new String[] { } ).
							process( new ASTCustomProcessor() {
								public void process(ASTElement elem) {
									switch ( elem.getName() ) {
										case "comma":
											elem.detachFromParent();
											break;
										case "delimited-by":
											elem.renameElement("parameter");
											break;
										default : 
											elem.wrap("parameter");
											break;		
									}
								}
							});
							elem.renameElement("eq-assign");
						}
					}
				}
		);
		
		// SUBTRACT A FROM B becomes minus-equals with lhs B and rhs A.
		initialList2.retain( new String[] { "subtract" } ).process(
				new ASTCustomProcessor() {
					@Override
					public void process(ASTElement elem) {
						if ( elem.hasChild(new String[] { "from" }) ) {
							elem.getFirstChild(new String[] { "from" } ).renameElement("lhs");
							elem.getFirstChild( new String[] {  } ).wrap("rhs");
							elem.renameElement("minus-equals");
						}
					}
				}
		);
		
		// ACCEPT X FROM source becomes an assignment. FROM is wrapped in rhs and renamed to a call
		// named accept, and the target is wrapped in lhs. A FROM with no operand leaves the
		// statement unchanged.
		initialList2.retain( new String[] { "accept"  } ).process(
				new ASTCustomProcessor() {
					@Override
					public void process(ASTElement elem) {
						if ( elem.hasChild(new String[] { "from" }) ) {
							ASTElement from = elem.getFirstChild(new String[] { "from" } );
							if ( from.hasChild(new String[] {  } ) ) {
								from.wrap("rhs");
								from.renameElement("executable-identifier").setAttribute("text", "accept");
								elem.getFirstChild( new String[] {  } ).wrap("lhs");
								elem.renameElement("eq-assign");
							}
						}
					}
				}
		);

		// COPY statements are detached, and each removal is logged with its locator.
		initialList2.retain( new String[] { "copy"  } ).detachFromParent().process(
				new ASTCustomProcessor() {
					@Override
					public void process(ASTElement elem) {
						CoreLogger.showFixMe("Removing COPY", elem.getElementLocator());
					}
				}
		);
		
		
		// GOBACK and STOP RUN both become exit-program.
		initialList2.retain( new String[] { "goback", "stop-run" } ).renameElement("exit-program");
		
		// Counter for the synthetic status variables. Its value is read before it is incremented,
		// so the first is status-0.
		final ContentContainer<Integer> ccLocal = new ContentContainer<>(0);
		
		// SEARCH/START/DELETE/ERASE become framework calls that take their operands and clauses.
		// For each resulting call, the call is wrapped as the rhs of an assignment to status-N.
		// Each INVALID KEY/AT END clause becomes an if on status-N.hasStatus(original clause name)
		// placed right after the assignment. Because every clause is inserted directly after the
		// assignment, later clauses end up before earlier ones.
		initialList2.retain( new String[] { "search", "start", "delete", "erase"} ).renameElement("executable-identifier").setAttribute("scope","framework").
		process( new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				if ( !elem.hasChild( new String[] {  }) ) {
					elem.adoptFollowingSiblings( new String[] {  } );
					
				}
				if ( elem.hasNextElement( new String[] { "invalid-key", "at-end", "not-at-end"}) ) {
					elem.adoptFollowingSiblingsToInstruction();
				}
			}
		})
		.getFirstAncestorOrSelf(new String[] { "executable-identifier" }).getChildren( new String[] { "invalid-key", "at-end", "not-at-end", "when"}).adoptFollowingSiblingsToStopper( new String[] { "invalid-key", "at-end", "not-at-end", "when"} ).
		getFirstAncestor(new String[] { "executable-identifier" }).
		process(
				new ASTCustomProcessor() {
					@Override
					public void process(final ASTElement elemMethod) {
							
						final String statusName = "status-" + ccLocal.getCount();
						
						ccLocal.increment();
						
						final ASTElement assign = elemMethod.wrap("rhs").wrap("eq-assign");
						assign.createAndAppend("lhs").createAndAppend("identifier").setAttribute("text", statusName );
						
						elemMethod.getChildren( new String[] { "invalid-key", "at-end", "not-at-end" } ).process(
								new ASTCustomProcessor() {
									@Override
									public void process(ASTElement elem) {
										// mark the status
										elem.detachFromParent();
										elem.insertAfter(assign);
										elem.renameElement("then").wrap("if").createAndAppendAsFirstChild("condition").createAndAppendAsFirstChild("dot").createAndAppendAsFirstChild("identifier").setAttribute("text", statusName ).getParent(new String[] { "dot" }) 
										.createAndAppend("executable-identifier").setAttribute("text", "hasStatus").createAndAppend("parameter").createAndAppend("identifier").setAttribute("text", elem.getAttribute("original-name"));
									}
								}
						);
						
						// SEARCH WHEN clauses become if statements placed after the assignment.
						// Their condition is the tokens up to the next instruction, with = renamed
						// eq-compare, and a then is added when the condition is not already
						// followed by one.
						elemMethod.getChildren( new String[] { "when"} ).process(new ASTCustomProcessor() {
							public void process(ASTElement elem) {
								elem.detachFromParent();
								elem.insertAfter(assign);
								elem.renameElement("if");
								ASTElement condition = elem.createAndAppendAsFirstChild("condition");
								condition.adoptFollowingSiblingsToInstruction();
								condition.getDescendants( new String[] { "eq"} ).renameElement("eq-compare");
								condition.getDescendantsOrSelf( new String[] { "eq"} ).renameElement("eq-compare");
								ASTElement thenElem = condition.getNext( new String[] {  } );
								if ( thenElem != null && !thenElem.testName(new String[] { "then"} ) ) {
									ASTElement then = elem.createElement("then");
									then.insertAfter(condition);
									then.adoptFollowingSiblings( new String[] {  } );
								}	
							}
						});
					}
				}
		);		
		
		// These I/O and control verbs become framework calls. Only those still without children
		// take the tokens up to the next instruction.
		initialList2.retain( new String[] { "close", "open", "corr", "write", "release", "rewrite", "cancel", "accept"} ).renameElement("executable-identifier").setAttribute("scope","framework").retainChildless( new String[] {  } ).adoptFollowingSiblingsToInstruction(); 
		
		// USING right after a call: it gathers its arguments, moves under the call, wraps each
		// argument as a parameter with type "using", and is then dissolved.
		initialList2.retain(new String[] { "using" } ).getFirstPrevious( new String[] { } ).retain( new String[] { "executable-identifier" } ).getNext( new String[] { } ).adoptFollowingSiblingsToInstruction().getParent( new String[] { "using" } ).
		process( new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				
				if ( elem.hasPrevious( new String[] { } ) ) {
					ASTElement parent = elem.getPrevious( new String[] { } );
					parent.detachAndAppendAsChild( elem );
					elem.getChildren( new String[] { } ).process(
							new ASTCustomProcessor() {
								public void process(ASTElement elem) {
									elem.wrap("parameter").setAttribute("type", "using");
								}
							}
					);
					elem.removeElementPreserveChildren();
				} else {
					// Report Error : Process Control Rule : Should Never Happen
					CoreLogger.showError("AnalyzeStructure/Previous Element Expected", elem.getElementLocator() );
				}
			}
		});
		
		// The remaining USING clauses with several operands split into one "using" parameter per
		// operand. A single operand leaves USING renamed as a parameter.
		initialList2.retain(new String[] { "using" } ).process( new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				if ( !elem.hasChild( new String[] {  } ) ) {
					elem.adoptFollowingSiblingsToInstruction();
				} 
				
				if ( elem.getChildren( new String[] {  } ).size() > 1 ) {
					
					elem.wrapEachChild("parameter").setAttribute("type", "using");
					
					elem.removeElementPreserveChildren();

				} else {
					elem.renameElement("parameter");	
				}
				
			}
		});
		
		// A call node that carries a condition child is a looping PERFORM and becomes do-while.
		initialList2.retain( new String[] { "executable-identifier" }).getChildren( new String[] { "condition" } ).getParent( new String[] {  }).
		process(
				new ASTCustomProcessor() {
					@Override
					public void process(ASTElement elem) {
						elem.renameElement("do-while");
					}
				}
		);
		
		// REPLACING clauses take their operands and are detached, and each removal is logged.
		initialList2.retain(new String[] { "replacing", "replacing-all", "replacing-leading" } ).
		process(
				new ASTCustomProcessor() {
					@Override
					public void process(ASTElement elem) {
						elem.adoptFollowingSiblings(new String[] { } );
						elem.detachFromParent();
						CoreLogger.showFixMe("Removing REPLACING", elem.getAttribute("id"));
					}
				}
		);
		
		// Call arguments are normalized: commas are dropped, FROM becomes a parameter of type
		// "from", and any other child not already a parameter is wrapped in one.
		initialList2.retain(new String[] { "executable-identifier" }).getChildren( new String[] {  } ).process( new ASTCustomProcessor() {
			
			@Override
			public void process(ASTElement elem) {
				if ( elem.testName( new String[] { "comma" } ) ) {
					elem.detachFromParent();
				} else if ( elem.testName( new String[] { "from" } ) ) {
					elem.renameElement("parameter").setAttribute("type", "from");
				} else {
					if ( !elem.testName( new String[] { "parameter" } ) ) {
						elem.wrap("parameter");
					}
				}
			}
		});
		
		// SET X UP BY n becomes plus-equals(lhs X, rhs n). DOWN BY gives minus-equals, with every
		// child before rhs gathered into a new lhs.
		initialList2.retain( new String[] { "set" }).process(new ASTCustomProcessor() {
			public void process(ASTElement elem) {
				if ( elem.hasChild(new String[] { "up-by" }) ) {
					elem.renameElement("plus-equals");
					elem.getFirstChild(new String[] { "up-by" } ).renameElement("rhs").adoptFollowingSibling( new String[] {  } );
					elem.getFirstChild( new String[] {  } ).wrap("lhs");
				} else {
					if ( elem.hasChild(new String[] { "down-by" }) ) {
						elem.renameElement("minus-equals");
						elem.getFirstChild(new String[] { "down-by" } ).renameElement("rhs").adoptFollowingSibling( new String[] {  } );
						elem.createAndAppendAsFirstChild("lhs").adoptFollowingSiblingsToStopper(new String[] { "rhs"});
					}
				}
			}
			
		});
		
		// ROUNDED wraps the enclosing assignment's rhs in a call named rounded and is then
		// removed. Outside an assignment it stays.
		initialList2.retain( new String[] { "rounded" }).process( new ASTCustomProcessor() {
			public void process(ASTElement elem) {
				ASTElement assign = elem.getFirstAncestorOrSelf(new String[] { "eq-assign", "plus-equals", "minus-equals" } );
				if ( assign != null ) {
					assign.getFirstChild(new String[] { "rhs" } ).wrapAllChildren("executable-identifier").setAttribute("text", "rounded").wrapAllChildren("parameter");
					elem.detachFromParent();
				}
			}

		});
		
		// WHEN clauses get a then between condition and body if none follows, with any trailing
		// then removed. Outside a switch they become plain if.
		initialList2.retain( new String[] { "when"  } ).process(
				new ASTCustomProcessor() {
					@Override
					public void process(ASTElement elem) {
						if ( elem.hasChild(new String[] { "condition" } ) ) {
							ASTElement condition = elem.getFirstChild(new String[] { "condition" } );
							condition.getDescendants( new String[] { "eq" } ).renameElement("eq-compare");
							if ( condition.hasNextElement() ) {
								if ( !condition.getNext( new String[] {  } ).testName( new String[] { "then" } )) {
									ASTElement then = elem.createElement("then");
									then.insertAfter(condition);
									then.adoptFollowingSiblingsToStopper(new String[] { "then" } );
									if ( elem.getLastChild( new String[] {  } ).testName( new String[] { "then" } )) {
										elem.getLastChild( new String[] {  } ).detachFromParent();
									} 
									CoreLogger.showFixMe("Corrected WHEN Clause", elem.getElementLocator());
								}
							}
						}
						if ( !elem.hasAncestor( new String[] { "switch" } )) {
							elem.renameElement("if");
						}
					}
				}
		);

		initialList2.retain( new String[] { "on-error", "on-size-error", "not-on-size-error" }).process(
				new ASTCustomProcessor() {
					@Override
					public void process(ASTElement elem) {
						cip.processErrorHandler(elem);
					}
				}
		);
				
		// EXEC CICS elements keep their original name as text, become cics call nodes with
		// framework scope, and get their children wrapped as parameters.
		initialList2.retainStartsWith("exec-cics").process(new ASTCustomProcessor() {

			@Override
			public void process(ASTElement elem) {
				elem.setAttribute( "text", elem.getName() ); 
			}
		}).renameElement("cics-executable-identifier").setAttribute("scope","framework").ensureChildWrapping("parameter");
		
		initialList2.retainStartsWith("rhs").getDescendants( new String [] { "plus", "minus", "mult", "div" } ).retainChildless( new String[] {  } ).groupOperators();
		
		// EXIT and END PROGRAM calls lose the framework scope attribute.
		initialList2.retain(new String[] { "executable-identifier" }).retainWithAttributes("original-name", new String[] { "exit", "end-program" } ).removeAttribute( new String[] { "scope" } );
		
		// Sentence wrappers inside the procedure division are dissolved now that statement
		// structure is explicit.
		initialList2.retain(new String[] { "statement" } ).process( new ASTCustomProcessor() {
			
			@Override
			public void process(ASTElement elem) {
				if ( elem.hasAncestor(new String[] { "procedure-division" } ) ) {
					elem.removeElementPreserveChildren();
				}
			}
		});
		
		// Each ELSE takes the following siblings up to the next ELSE as its body.
		initialList2.retain( new String[] { "else" } ).process(
				new ASTCustomProcessor() {
					@Override
					public void process(ASTElement elem) {
						if ( elem.hasNextElement() ) {
							elem.adoptFollowingSiblingsToStopper( new String[] { "else" } );
						}
					}
				}
		);
		
		// A then directly inside another then is dissolved into its parent.
		initialList2.retain( new String[] { "then" } ).getFirstChild( new String[] { "then"  } ).removeElementPreserveChildren();
		
		initialList2.retain( new String[] { "negative", "positive", "numeric", "not-numeric", "alphabetic", "not-alphabetic", "alphanumeric" , "not-alphabetic"} ).
				process(
						new ASTCustomProcessor() {
							@Override
							public void process(ASTElement elem) {
								elem.renameElement("executable-identifier");
								if ( !elem.hasChild( new String[] { "parameter" } )  ) {
									elem.wrapEachChild("parameter");
								}
							}
						}
				);
		
		verifyIfThenElseStructure( procDivList );
		
		processDoWhile( initialList2 ); 
		
		initialList2.retain( new String[] { "cics-length-of" }).renameElement("cics-executable-identifier");
		
		// Figurative constants are matched case-insensitively and renamed constant, so SPACES and
		// zeroes are no longer treated as variables.
		initialList2.retain( new String[] { "identifier" }).retainWithAttributesIgnoreCase("text", new String[] { "space", "spaces", "high-value", "high-values", "low-value", "low-values", "zero", "zeros", "zeroes" }).
		renameElement("constant");
		
		final StringMap ioControl = new StringMap();
		final StringMap  variableMap = new StringMap();
		
		// Builds the file-to-mode map from OPEN parameters. INPUT and OUTPUT switch the current
		// mode, and each other entry records its name with that mode, which defaults to output.
		// OPEN INPUT A B OUTPUT C gives A and B input and C output.
		initialList2.retain( new String[] { "executable-identifier" } ).retainWithAttributes("original-name", new String[] {"open" } ).
		process( new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				String ioType = "output";
				ASTList children = elem.getChildren( new String[] {"parameter"}).getFirstChild(new String[] {});
				for ( ASTElement item : children) {
					if ( item.testName( new String[] {"input"} ) ) {
						ioType = "input";
					} else
						if ( item.testName( new String[] {"output"} ) ) {
							ioType = "output";
						} else {
							ioControl.addEntry( item.getAttribute("text"), ioType );
						}
				}
			}
		});
		
		// The I/O map is written now but the writer is flushed and closed only at the end of
		// buildAst.
		PrintWriter outJson1 = support.getSupplementalPrintWriter("target-json-1");
		outJson1.print(GsonHelper.toJsonFormatted(ioControl));
		
		astUtilities.expandSwitch( initialList2 );
		
		// The procedure-division element, or null when the source has none. It is the root used by
		// the model emitter, the SQL import and the final validation.
		final ASTElement procDiv = divisions.retain(new String[] { "procedure-division" } ).getFirstElement();
		
		// An ELSE left inside a then is moved out to follow the then, unless the then is already
		// followed by an ELSE.
		initialList2.retain( new String[] { "then" } ).getFirstChild( new String[] { "else" }).getParent( new String[] {} ).process(
				new ASTCustomProcessor() {
					@Override
					public void process(ASTElement elem) {
						if ( !elem.hasNextElement(new String[] { "else" } ) ) {
							ASTElement elseElem = elem.getFirstChild( new String[] { "else" } );
							elseElem.detachFromParent();
							elseElem.insertAfter( elem );
						}
					}
				}
		);
		
		// For an ELSE that directly follows another ELSE, it is promoted into the nearest
		// enclosing IF that has no ELSE. When the parent IF already has one, that ELSE is pushed
		// up first and the loop retries. The loop stops as soon as a move fails.
		initialList2.retain( new String[] { "else" }).getNext( new String[] { "else" } ).process( new ASTCustomProcessor() {
			
			@Override
			public void process(ASTElement elem) {
				
				ASTElement parent = elem.getParent( new String[] { "if" } );
				
				while ( parent != null ) {
					
					if (  !parent.hasChild(new String[] { "else" } )  ) {
						ASTElement elemIf =  parent.getFirstAncestor( new String[] { "if" } );
						promoteElse( elem, elemIf );
						break;
					} else {
						if ( !promoteElse( parent.getFirstChild( new String[] { "else" } ), parent.getFirstAncestor( new String[] { "if" } ) )) {
							break;
						}
					}
										
				}
				
			}
			
			// Moves elem under elemIf only when elemIf exists and has no ELSE yet, and reports
			// whether it moved, which is the stopping signal for the loop above.
			public boolean promoteElse( ASTElement elem, ASTElement elemIf ) {

				boolean bResult = false;
				
				if ( elemIf != null ) { 
					if ( !elemIf.hasChild(new String[] { "else"} ) ) {
						elem.detachFromParent();
						elemIf.appendChild(elem);
						bResult = true;
					}
				}

				return bResult;

			}
		});
		
		// Id markers are added here, before the later rewrites, so that they follow the ids made
		// unique above.
		final ModelEmitter me = new ModelEmitter(support, procDiv );
		me.addIdMarkers();
		
		generateVariableGlossary(initialList2, support);
		
		// Then branches directly under call nodes are detached.
		initialList2.retain( new String[] { "executable-identifier" } ).getChildren( new String[] { "then" }).detachFromParent();
		
		// Nested assignments and calls are lifted out to follow their enclosing assignment.
		// Children c1, c2 are visited in reverse, so c2 and then c1 are inserted after the parent,
		// keeping the order parent, c1, c2.
		initialList2.retain( new String[] { "eq-assign" }).getChildren( new String[] { "eq-assign", "executable-identifier" } ).reverseOrder().process( new ASTCustomProcessor() {
			
			@Override
			public void process(ASTElement elem) {
				ASTElement parent = elem.getParent( new String[] {} );
				elem.detachFromParent();
				elem.insertAfter(parent);
			}
		});
		
		// One SSA record per identifier text. An identifier under lhs gets the value of
		// addDefinition, and any other occurrence gets the current reference, in document order.
		Map<String, SSAItem> ssaMap = new HashMap<>();
		
		initialList2.retain( new String[] { "identifier" } ).process( new ASTCustomProcessor() {
			
			@Override
			public void process(ASTElement elem) {
				
				String name = elem.getAttribute("text" );
				if ( !ssaMap.containsKey( name )) {
					ssaMap.put(name, new SSAItem( name ));
				}
				SSAItem ssa = ssaMap.get(name);
				if ( elem.hasParent("lhs")) {
					elem.setAttribute("ssa", ssa.addDefinition() );
				} else {
					elem.setAttribute("ssa", ssa.getReference() );
				}
				
				
			}
		});
		
		// A call that carries a condition becomes do-until(condition, then(call)): the call is
		// wrapped, the condition is moved to be the do-until's first child, and the call is
		// wrapped in then.
		initialList2.retain( new String[] { "executable-identifier" } ).getFirstChild( new String[] { "condition" } ).process( new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				ASTElement methodCall = elem.getParent( new String[] {  } );
				ASTElement doUntil = methodCall.wrap("do-until");
				elem.detachFromParent();
				doUntil.appendAsFirstChild( elem );
				methodCall.wrap("then");
			}
		});
		
		// ON OVERFLOW clauses become call nodes holding their statements. A SET ... TO inside
		// becomes an assignment with lhs before TO and rhs after it.
		initialList2.retain( new String[] { "on-overflow", "not-on-overflow" } ).process( new ASTCustomProcessor() {
			
			@Override
			public void process(ASTElement elem) {
				elem.renameElement("executable-identifier");
				elem.adoptFollowingSiblingsToStopper( new String[] { "on-overflow",  "not-on-overflow"} );
				if ( elem.hasChild( new String[] { "set" } ) ) {
					ASTElement setElem = elem.getFirstChild(new String[] { "set" } );
					setElem.renameElement("eq-assign").adoptFollowingSiblings( new String[] { } );
					if ( setElem.hasChild( new String[] { "to" } ) ) {
						setElem.getFirstChild( new String[] { "to" } ).renameElement("rhs").adoptFollowingSiblings( new String[] { });
						setElem.getFirstChild( new String[] { } ).wrap("lhs");
					}
				}
			}
		});
		
		
		initialList2.retain( new String[] { "identifier", "double-quoted-string", "single-quoted-string" } ).removeAttribute(new String[] { "token-type" } );

		// An empty lhs takes the tokens up to the next instruction.
		initialList2.retain( new String[] { "lhs" } ).process( new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				if ( !elem.hasChild( new String[] { } ) ) {
					elem.adoptFollowingSiblingsToInstruction();
				}
			}
		});

		
		// Calls directly under an assignment are moved to just after it.
		initialList2.retain( new String[] { "eq-assign" }).getChildren( new String[] { "executable-identifier" }).process(new ASTCustomProcessor() {
			
			@Override
			public void process(ASTElement elem) {
				ASTElement parent = elem.getParent( new String[] {} );
				elem.detachFromParent();
				elem.insertAfter(parent);
			}
		});
		
		// A parameter that wraps a then is detached whole.
		initialList2.retain( new String[] { "then" } ).getParent( new String[] { "parameter" } ).detachFromParent();
		
		ASTList switchList = initialList2.retain( new String[] { "switch" } );
		
		// Flattens each switch into an if chain. The first clause becomes if, later WHENs become
		// else-if and WHEN OTHER becomes else. The first clause then adopts the rest and the
		// switch wrapper is dissolved.
		switchList.getChildren( new String[] {  } ).process(
			new ASTCustomProcessor() {
				@Override
				public void process(ASTElement elem) {
					if ( !elem.hasPrevious( new String[] { "when", "if" } ) ) {
						elem.renameElement("if");
					} else {
						if ( elem.testName( new String[] { "when" } ) ) {
							elem.renameElement("else-if");
						} else {
							if ( elem.testName( new String[] { "when-other" } ) ) {
								elem.renameElement("else");
							} else {
								CoreLogger.showError("Unexpected Element", elem.getElementLocator());
							}
						}
					}
				}
			}	
		);
		
		switchList.getFirstChild( new String[] {  } ).adoptFollowingSiblings( new String[] {  } );
		
		switchList.removeElementPreserveChildren();
		
		// A condition holding exactly an identifier and a call becomes the call with the
		// identifier as its parameter, e.g. condition(X, numeric) to condition(numeric(parameter
		// X)).
		initialList2.retain( new String[] { "condition" } ).process(
				new ASTCustomProcessor() {
					@Override
					public void process(ASTElement elem) {
						if ( elem.hasChild(new String[] { "identifier" } ) && elem.hasChild( new String[] { "executable-identifier" }) && (elem.getChildren( new String[] {}).size() == 2  ) ) {
							ASTElement var = elem.getFirstChild( new String[] { "identifier" }).wrap("parameter");
							ASTElement function = elem.getFirstChild( new String[] { "executable-identifier" } );
							function.detachAndAppendAsChild(var);
						}
					}
				}
		);

		// When an IF holds more than one ELSE, its second ELSE moves to the last IF descendant in
		// document order that has no ELSE.
		initialList2.retain( new String[] { "else" } ).getParent( new String[] { "if", } ).process(
				new ASTCustomProcessor() {
					public void process(ASTElement elem) {
						if ( elem.getChildren( new String[] { "else" }).size() > 1  ) {
							ASTElement elseElem = elem.getFirstChild( new String[] { "else" } ).getNext( new String[] { "else" } );
							
							ASTList candidates = elem.getDescendants( new String[] { "if" }).reverseOrder();
							for ( ASTElement ifCandidate : candidates ) {
								if ( !ifCandidate.hasChild( new String[] { "else"} ) ) {
									ifCandidate.detachAndAppendAsChild(elseElem);
									return;
								}
							}
						
						}
					}
				}
		);
	
		
		ast.updateElementList();
		
		final ASTList initialList3 = ast.getElementList();
		
		// Loop conditions are negated so do-until becomes do-while: the condition's children are
		// wrapped in not, and a for wrapper is dissolved.
		initialList3.retain( new String[] { "do-until" } ).process(
				new ASTCustomProcessor() {
					@Override
					public void process(ASTElement elem) {
						if ( elem.hasChild("for") ) {
							elem.getFirstChild( new String[] { "for" } ).removeElementPreserveChildren();
						}
						
						ASTElement condition = elem.getFirstChild( new String[] { "condition"});
						if ( condition != null ) {
							condition.wrapAllChildren("not").setAttribute("text", "not");
							elem.renameElement("do-while");
						} else {
							CoreLogger.showError("Condition Expected", elem.getElementLocator());
						}
					}
				}
		);
		
		// An assignment with several lhs targets is split into one copy per target. For MOVE 0 TO
		// A B, copy p=0 keeps only A and copy p=1 keeps only B. Both copies go before the
		// original, which is then removed.
		initialList3.retain( new String[] { "lhs" } ).process(
				new ASTCustomProcessor() {
					@Override
					public void process(ASTElement elem) {
						ASTElement parent = elem.getParent( new String[] {  } );
						ASTList children = elem.getChildren( new String[] {  } );
						if ( children.size() > 1 ) {
							for ( int p = 0; p < children.size(); p++ ) {
								ASTElement clone = parent.clone(true);
								clone.insertBefore(parent);
								ASTList cloneChildren = clone.getFirstChild(new String[] { "lhs" }).getChildren( new String[] {  } );
								for ( int r = 0; r < cloneChildren.size(); r++ ){
									if ( p != r ) {
										cloneChildren.get(r).detachFromParent();
									}
								}
							}
							parent.detachFromParent();
						}
					}
				}
		);
		
		initialList2.retainWithAttributes("original-name", new String[] { "reference" } ).retain(new String[] { "if" } ).detachFromParent(); 

		// A parameter with several children is split into one parameter per child.
		initialList2.retain(new String[] { "parameter" } ).process( new ASTCustomProcessor() {
			
			@Override
			public void process(ASTElement elem) {
				if ( elem.getChildren( new String[] { }).size() > 1 ) {
					elem.wrapEachChild("parameter");
					elem.removeElementPreserveChildren();
				}
				
			}
		});
		
		
		// An if found inside a parameter is lifted out after that parameter and its wrapper
		// dissolved.
		initialList2.retain(new String[] { "parameter" } ).getFirstChild( new String[] { "if" } ).getParent( new String[] {  } ).process( new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				ASTElement parent = elem.getParent( new String[] {} );
				elem.detachFromParent();
				elem.insertAfter(parent);
				elem.removeElementPreserveChildren();				
			}
		});
		
		// An assignment or for leading a condition is moved to the start of the following then.
		initialList2.retain( new String[] { "condition" } ).getFirstChild( new String[] { "eq-assign", "for"}).process( new ASTCustomProcessor() {
			
			@Override
			public void process(ASTElement elem) {
				ASTElement thenElem = elem.getParent(new String[] {}).getNext( new String[] { "then" } );
				if ( thenElem != null ) {
					elem.detachFromParent();
					thenElem.appendAsFirstChild( elem );
				}
			}
		});
		
		
		initialList2.retain( new String[] { "executable-identifier" } ).retainWithAttributesIgnoreCase("text", new String [] { "zeroes", "zeros" } ).renameElement("constant");
		initialList2.retain( new String[] { "true", "false" } ).renameElement("identifier");
		
		// Level-88 condition names and literals are resolved only when their task parameters are
		// "true", ignoring case.
		if ( "true".equalsIgnoreCase(support.getParameterValue("parameter-resolve-level-88"))) {
			CommonCobolUtils.processLevel88(ddml, initialList);
		}
		
		if ( "true".equalsIgnoreCase(support.getParameterValue("parameter-resolve-literals"))) {
			CommonCobolUtils.processLiterals(ddml, initialList3);
		}
		
		if ( "true".equalsIgnoreCase(support.getParameterValue("parameter-process-negate-goto"))) {

			// GO TO elimination, done only when the parameter is set. For each GO TO directly in a
			// then or else, the siblings that follow its IF and every enclosing IF are collected.
			// Clones of them are appended to the opposite branch, which is created when missing,
			// and to every enclosing then/else. Finally the originals are detached. GO TO nodes
			// themselves become call nodes.
			ASTList fullGotoList = initialList2.retain( new String[] { "goto" } );
			ASTList gotoList = fullGotoList.getParent( new String[] { "then", "else" } ).getFirstChild( new String[] { "goto" } );
			
			fullGotoList.renameElement("executable-identifier");
			
			ASTList gotoDropList = new ASTList();

			gotoList.process( new ASTCustomProcessor() {
			
				@Override
				public void process(ASTElement elem) {
					
					ASTElement parent = elem.getParent( new String[] {  } );
					ASTElement logicElem = parent.getParent( new String[] {  } );
					ASTList negatedLogic = new ASTList();
	
					ASTElement followLogic = logicElem;
					
					while ( followLogic != null ) {
						ASTList nextElements = followLogic.getNextElements( new String[] {  } );
						negatedLogic.addAll(nextElements);
						followLogic = followLogic.getFirstAncestor( new String[] { "if" } );
					}
					
					ASTElement negatedPath;
					
					if ( parent.testName( new String[] { "then" })) {
						if ( logicElem.hasChild(new String[] { "else" } ) ) {
							negatedPath = logicElem.getFirstChild(new String[] { "else" } );
						} else {
							negatedPath = logicElem.createAndAppend("else");
						}
					} else {
						if ( logicElem.hasChild(new String[] { "then" } ) ) {
							negatedPath = logicElem.getFirstChild(new String[] { "then" } );
						} else {
							negatedPath = logicElem.createAndAppend("then");
						}	
					}
						

					// Copy the elements
					gotoDropList.addAll( negatedLogic );
					negatedPath.appendElements( negatedLogic.cloneContents() );
					
					 logicElem.getAncestors(new String[] { "then", "else"} ).process(
							 new ASTCustomProcessor() {
								 public void process(ASTElement elem) {
									 elem.appendElements( negatedLogic.cloneContents());
								 }
							 }
					);
					
				}
			});
		
			gotoDropList.detachFromParent();
		}
		
		// A looping PERFORM whose then has no call gets one carrying the loop's attributes, so the
		// body still names the performed paragraph.
		initialList2.retain( new String[] { "do-while" } ).retainWithAttributes("original-name", new String[] {"perform" } ).process(
				new ASTCustomProcessor () {
					@Override
					public void process(ASTElement elem) {
						
						ASTElement thenElem = elem.getFirstChild( new String[] { "then" } );
						if ( !thenElem.hasChild( new String[] { "executable-identifier" } ) ) {
							elem.copyAttributesTo(thenElem.createAndAppend("executable-identifier"));
						}
					}
			});
		
	   
		tu.printElapsedTime("validator");
		
		generateVariableList(support, initialList, variableMap);

		// Sections become labels that call their paragraphs. Child labels are visited in reverse:
		// each is moved to just after the section and a call to it is inserted as the section's
		// first child. Children L1, L2 thus end up as calls L1, L2 inside the section, with L1 and
		// L2 following it.
		initialList.retain(new String[] { "section" } ).process( 
				new ASTCustomProcessor() {
					@Override
					public void process(ASTElement elem) {
						
						if ( elem.getAttribute("text").equals("ENTER-START-THRU-ENTER-EXIT")) {
							int i = 1;
						}
						
						elem.getChildren( new String[] { "label", "section" } ).reverseOrder().process(new ASTCustomProcessor() {
							public void process(ASTElement elem) {
								ASTElement sectionElem =  elem.getParent( new String[] { } );
								String nameLabel = elem.getAttribute("text");
								elem.detachFromParent();
								elem.insertAfter( sectionElem );
								sectionElem.createAndAppendAsFirstChild("executable-identifier").setAttribute("text", nameLabel);
							}
							
						});
						elem.renameElement("label");
					}
				}
			);
		ast.updateElementList();
		final ASTList initialList4 = ast.getElementList();

		initialList4.retain(new String[] { "address-of" } ).renameElement("executable-identifier").ensureChildWrapping("parameter");
		
		// Under AND/OR with an arithmetic child, the comparison is cloned after itself and the
		// calculation is moved into the clone in place of its last operand.
		initialList4.retain(new String[] { "or", "and" } ).getFirstChild( new String[]{ "plus", "minus", "divide", "multiply" } ).getParent( new String[] { } )
		.process(
				new ASTCustomProcessor() {
					@Override
					public void process(ASTElement elem) {

						if ( elem.hasChild( new String[] { "eq-compare", "ne"}  ) ) {
							
							ASTElement compare = elem.getFirstChild( new String[] { "eq-compare", "ne" } );
							ASTElement calc = compare.getNearestSibling();
							ASTElement clone = compare.clone(true);
							clone.insertAfter( compare);
							
							ASTElement arg = clone.getChildren( new String[] { } ).getLastElement();
							if ( arg != null ) {
								calc.detachFromParent();
								calc.insertBefore(arg);
								arg.detachFromParent();
							}
						}
					}
				}
		);
		
		initialList4.retain(new String[] { "lhs" } ).getParent( new String[] {  } ).
		process(
				new ASTCustomProcessor() {
					@Override
					public void process(ASTElement elem) {
						// if more children than 1 then replicate
						if ( elem.getChildren( new String[] { "lhs", "rhs" } ).size() != elem.getChildren( new String[] {  } ).size() ) {
							// An assignment holding children other than lhs/rhs gets one clone per
							// extra child. Each clone's lhs holds only that child, and the clones
							// go before the original.
							if ( elem.hasChild( new String[] { "rhs" } ) && elem.hasChild( new String[] { "lhs" } ) )  {
								ASTList lhsList = elem.getChildren( new String[] {  } ).removeElement( new String[] { "lhs", "rhs" } );
								lhsList.detachFromParent();
								for ( ASTElement lhs2 : lhsList ) {
									ASTElement clone = elem.clone(true);
									clone.insertBefore(elem);
									ASTElement lhsElem = clone.getFirstChild( new String[] { "lhs" } );
									lhsElem.removeChildElements( new String[] {  } );
									lhsElem.appendChild(lhs2);
								}	
							}
						}
					}
				}
		);
		
		
		
		
		// A label found directly in a parameter has its parameter wrapper dissolved and an error
		// logged.
		initialList4.retain( new String[] { "parameter" } ).getChildren( new String[] { "label" } ).getParent( new String[] {}).process(
				new ASTCustomProcessor() {
					@Override
					public void process(ASTElement elem) {
						elem.removeElementPreserveChildren();
						CoreLogger.showError( fileName + "/Label Captured as Parameter", elem.getElementLocator() );
					}
				}
		);
		
		// The graph is filled before dead-label analysis, which walks the CALLS edges from the
		// root label.
		buildGraphs( graph, tu, fileName, initialList4, vModule);
		
		
		// Reachability from the first label, normally the synthetic root. Labels not reached over
		// forward edges are logged as dead, except the root itself.
		final ASTElement rootLabelElem = initialList3.retain( new String[] { "label" }).getFirstElement();
		
		if ( rootLabelElem != null ) {
			final String rootLabel = rootLabelElem.getAttribute("text");
			Vertex vRoot = graph.findVertex(OntClass.TRANSFERTARGET, rootLabel.toUpperCase() );
			
			if ( vRoot != null ) {
				Set<String> usedLabels = new HashSet<>();

				walkAndFindUsedLabels(vRoot, usedLabels);
				
				List<String> deadLabels = initialList3.retain(new String[] { "label" }).getAttribute("text");
				deadLabels.removeAll(usedLabels);
								
				initialList3.retain(new String[] { "label" }).process( new ASTCustomProcessor() 
				{
					@Override
					public void process(ASTElement elem) {
						String label = elem.getAttribute("text");
						if ( !label.equals(_LABEL_ROOT)) {
							if ( deadLabels.contains(label) ) {
								CoreLogger.showStatus("Removing Dead Label", label);
							}
						}
						
					}	
					
				} );

			} else {
				CoreLogger.showError("Unable to find Root", rootLabel);
			}
			
			
		} 
		
		
		final Set<String> labels = new HashSet<>();
		
		// Only the first label with a given text is kept, and later duplicates are detached and
		// logged.
		initialList4.retain( new String[] { "label" } ).process( new ASTCustomProcessor() {
			
			@Override
			public void process(ASTElement elem) {
				
				String name = elem.getAttribute("text");
				if ( labels.contains(name)) {
					elem.detachFromParent();
					CoreLogger.showStatus("Removing Duplicate Label", elem.getElementLocator());
				} else {
					labels.add(name);
				}
				
			}
		});

				
		// SQL declarations from the data-division fragment are attached under a data-division next
		// to the procedure division.
		importDataDivisionSql(support, procDiv, initialList2);

		ASTElement elemFirst = initialList.getFirstElement();
		initialList.getLastElement();
		// The cics call nodes found among the children of list elements are appended to the
		// document's first element.
		ASTList exe = initialList.getChildren( new String[] { "cics-executable-identifier" } );
		elemFirst.appendElements(exe);

		initialList4.retain( new String[] { "cics-identifier" } ).renameElement("identifier");
		initialList4.retain( new String[] { "cics-executable-identifier", "cics-program"} ).renameElement("executable-identifier");
		
		
		// The tree is serialized here, after every structural pass and before the graph and
		// pseudo-code outputs are written.
		InputStream result = ast.toInputStream();

		PrintWriter outRdf = support.getSupplementalPrintWriter("target-rdf");
		PrintWriter outGraphml = support.getSupplementalPrintWriter("target-graphml");
		GraphFilter filter = new GraphFilterDefault();
		filter.setViewMode(ViewMode.BASE_NAME);
		// Writes the graph as forward GraphML, naming vertices by base name, and then as RDF.
		GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml, filter );
		graph.toRDF( outRdf );
		
		 
		// Pseudo-code is produced only when a target is configured. Comments and the SQL fragment
		// are loaded, "exec sql" is fused into one token, and each exec-sql block is balanced up
		// to end-exec before emitting.
		if ( !support.getParameterValue("target-pseudo-code").isEmpty() ) {
			ModelEmitter modelEmitter = new ModelEmitter( support, procDiv );
			modelEmitter.setCommentAccess( new  CommentAccess(support.getSupplementalFileInputStream("source-comments"), support.getParameterValue("comment-processor")));
			
			PrintWriter outPseudoCode = support.getSupplementalPrintWriter("target-pseudo-code");

			trc.setPartitionedDataModel(pdm);
			
			ASTDocument astSql = new ASTDocument(support.getSupplementalFileInputStream("source-ast-1"));

			final ASTList sqlList = astSql.getElementList();
			sqlList.retain( new String[] { "exec" } ).process(
					new ASTCustomProcessor() {
						@Override
						public void process(ASTElement elem) {
							ASTElement next = elem.getNext( new String[] { } );
							if ( next.testName( new String[] { "blank-character" } ) ) {
								next.detachFromParent();
							}
						}
					}
			);
			sqlList.combineToSingleToken( "exec-sql", "exec", "sql" );
			sqlList.balanceInstruction("exec-sql", "end-exec");
		
			outPseudoCode.print(modelEmitter.ast2PseudoCode(support, procDiv , trc, sqlList));
			support.flushAndClose(outPseudoCode);
		}
		initialList.retain( new String[] { "meta-cobol" }).renameElement("executable-identifier").adoptFollowingSiblingsToInstruction();
		// The validator was created earlier with the shared error state and now checks the final
		// procedure-division tree.
		validator.validate(procDiv, new HashSet<String>());
		tu.printElapsedTime("END");
		
		support.flushAndClose(outGraphml);
		support.flushAndClose(outJson1);
		support.flushAndClose(outRdf);
		
		return result;

	}

	/**
	 * Isolate Quote
	 * 
	 * @param initialList
	 */
	private void isloateQuoteFunction(ASTList initialList) {
		
		// For each quote token with a matching later quote, the first quote becomes a call node.
		// It adopts everything up to the closing quote, each adopted element is wrapped as a
		// parameter, and the closing quote is removed. An unmatched quote is left as it is.
		initialList.retain( new String[] { "quote" } ).process(
				new ASTCustomProcessor() {
					@Override
					public void process(ASTElement elem) {
						ASTList list = new ASTList();
						ASTElement next = elem.getNext( new String[] {} );
						while ( next != null && !next.testName(new String[] { "quote" } )) {
							list.add( next );
							next = next.getNext( new String[] { } );
						}
						if ( next != null ) {
							ASTElement quote = elem.renameElement("executable-identifier");
							quote.adoptFollowingSiblingsToElement( next );
							quote.wrapEachChild("parameter");
							next.detachFromParent();
						}
					}
				}
		);
	}
	
	
	
	/**
	 * Depth-first walk over forward edges that records visited label vertices. The set guards
	 * against cycles, and a vertex of any other type ends that branch.
	 */
	private void walkAndFindUsedLabels( Vertex v, Set<String> usedLabels ) {
		
		if ( v.getType() == OntClass.TRANSFERTARGET ) {
			String label = v.getBaseName();
			
			if ( !usedLabels.contains(label) ) {
				usedLabels.add(label);
				for ( Edge e : v.getForwardEdges()) {
					walkAndFindUsedLabels(e.getTargetVertex(), usedLabels );
				}
			}
		}
		
		
	}

	/**
	 * Runs only when the "source-ast" fragment exists. Its exec blocks move under a data-division
	 * found or created beside procDiv, and every SQL token gets a "sql-" prefix. The statement
	 * parts are grouped: DECLARE up to the next DECLARE, CURSOR/FOR/SELECT take the rest,
	 * FROM/WHERE/ORDER BY up to each other. The select list is split on commas into items,
	 * host-variable colons become an attribute on the next token, and WHERE operators are grouped
	 * with comparisons before AND/OR.
	 */
	private void importDataDivisionSql( ITaskSupport support, ASTElement procDiv, ASTList initialList ) throws Exception {
		if ( support.supplimentantalFileExists("source-ast")) {
			
			ASTDocument astSql = new ASTDocument(support.getSupplementalFileInputStream("source-ast"));
			if ( procDiv != null ) {

				ASTElement dataDiv = procDiv.getParent( new String[] { }).findOrCreateAndAppend("data-division");
				final ASTList exec = astSql.getDocumentElement().getChildren( new String[] { "exec" } );
				final ASTList initialImport = astSql.getElementList();
	
				// DECLARE and CURSOR are renamed before the sql- prefix is applied, so they end up
				// as sql-declare and sql-cursor, and ORDER BY becomes sql-order-by.
				exec.getDescendants( new String[] { } ).retainWithAttributesIgnoreCase("text", new String[] { "declare" } ).renameElement("declare");
				exec.getDescendants( new String[] { } ).retainWithAttributesIgnoreCase("text", new String[] { "cursor" } ).renameElement("cursor");
				
				initialImport.combineToSingleToken("order-by", "order", "by");
				
				for ( ASTElement e : exec ) {
					if ( e.hasChild( new String[] { "sql" } )) {
						e.renameElement("exec-sql");
						e.getFirstChild( new String[] { "sql" } ).detachFromParent();
					}
					dataDiv.appendChild(e);
				}
				
				exec.getDescendants( new String[] {}).process( new ASTCustomProcessor() {
					@Override
					public void process(ASTElement elem) {
						elem.renameElement("sql-" + elem.getName());
					}
				});
				
				initialImport.retain( new String[] { "sql-declare" } ).adoptFollowingSiblingsToStopper( new String[] { "sql-declare" } );
				initialImport.retain( new String[] { "sql-cursor" } ).adoptFollowingSiblings( new String[] {} );
				initialImport.retain( new String[] { "sql-for" } ).adoptFollowingSiblings( new String[] {} );
				initialImport.retain( new String[] { "sql-select" } ).adoptFollowingSiblings( new String[] {} );
				initialImport.retain( new String[] { "sql-from", "sql-where", "sql-order-by"} ).adoptFollowingSiblingsToStopper( new String[] { "sql-from", "sql-where", "sql-order-by" } );
				
				ASTList selectLists = initialImport.retain( new String[] { "sql-select" } ).createAndAppendAsFirstChild( "sql-select-list" );
				selectLists.adoptFolowingSiblingtoStopper( new String[] { "sql-from", "sql-where", "sql-order-by"}  );
				
				selectLists.getChildren( new String[] { } ).isolateByDelimiter("sql-comma", "sql-item");
				
				initialImport.retain( new String[] { "sql-colon" } ).process( new ASTCustomProcessor() {
					@Override
					public void process(ASTElement elem) {
						ASTElement next = elem.getNext( new String[] { } );
						if ( next != null ) {
							next.setAttribute("sql-colon", "true");
							elem.detachFromParent();
						}
					}
				});
				
				initialImport.retain( new String[] { "sql-where" } ).getChildren( new String[] { } ).groupOperator( new String[] { "sql-lt", "sql-gt", "sql-le", "sql-ge", "sql-ne", "sql-eq" });
				initialImport.retain( new String[] { "sql-where" } ).getChildren( new String[] { } ).groupOperator( new String[] { "sql-and",  "sql-or" });

				// INTO lists are split on the list passed in, not on the imported fragment.
				initialList.retain( new String[] { "sql-into" } ).getChildren( new String[] { } ).isolateByDelimiter("sql-comma", "sql-item");
				

				
			} else {
				CoreLogger.showError( "Procedure Division Expected", "");
			}
			
			
		}
		
	}

	/**
	 * Pairs each END-x with its opener by stack. Opener names are the END names without "end-".
	 * Openers are pushed. An END pops the nearest qualifying opener, which then adopts everything
	 * up to the END, gets balanced=END name, and the END token is removed. Non-qualifying openers
	 * above it are discarded. For IF ... READ ... END-IF, READ is popped and the IF adopts up to
	 * END-IF. An empty stack sets the error attribute and is logged.
	 */
	private void balanceStatements(TaskErrorState tes, FileDescription fd, ASTList initialList, final ASTList procDivList ) {
		
		Set<String> namesStart = new HashSet<>();
		Set<String> namesEnd = new HashSet<>();

		namesEnd.add("end-add");
		namesEnd.add("end-add");
		namesEnd.add("end-call");
		namesEnd.add("end-case");
		namesEnd.add("end-compute");
		namesEnd.add("end-divide");
		namesEnd.add("end-evaluate");
		namesEnd.add("end-exec");
		namesEnd.add("end-if");
		namesEnd.add("end-multiply");
		namesEnd.add("end-perform");
		namesEnd.add("end-read");
		namesEnd.add("end-replace");
		namesEnd.add("end-return");
		namesEnd.add("end-search");
		namesEnd.add("end-string");
		namesEnd.add("end-subtract");
		namesEnd.add("end-unstring");
		namesEnd.add("end-write");
		
		for ( String name : namesEnd ) {
			// substring(4) strips "end-", e.g. end-evaluate gives evaluate. The set removes the
			// duplicate end-add.
			namesStart.add( name.substring(4));
		}
		
		final Set<String> namesCombined = new HashSet<>();
		namesCombined.addAll(namesStart);
		namesCombined.addAll(namesEnd );
		
		final Stack<ASTElement> stack = new Stack<>();
		procDivList.retain(namesCombined).process( new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				
				String name = elem.getName();
				
				if ( namesStart.contains(name )) {
					stack.push(elem);
				} else { // Close END tag
					if ( namesEnd.contains(name)) {
						
						{

							if ( !stack.isEmpty() ) {
								
								ASTElement top1 = stack.peek();
								
								if ( isQualifiedBlockStart( name, top1 ) ) {
									if ( !stack.isEmpty() ) {
										stack.pop();
										
										top1.adoptFollowingSiblingsToElement(elem);
										elem.detachFromParent();
										top1.setAttribute("balanced",  name );
									} else {
										reportEmptyStack(elem);
									}
								} else {
									// do previous two match
									
									ASTElement top2;
									do { 
										
										if ( stack.isEmpty() ) {
											return;
										}
										
										stack.pop();
										
										if ( stack.isEmpty() ) {
											reportEmptyStack(top1);
											return;
										}
										
										top2 = stack.peek();
										
									} while (!isQualifiedBlockStart( name, top2));
									
									if ( !stack.isEmpty() ) {
										stack.pop();
										top2.adoptFollowingSiblingsToElement(elem);
										elem.detachFromParent();
										top2.setAttribute("balanced",  name );
										
									} else {
										reportEmptyStack(elem);
									}
								}
							} else {
								reportEmptyStack(elem);									
							}	
						}
					}
				}
			}

			// An opener qualifies when its name occurs in the END name. PERFORM is stricter: it
			// closes with END-PERFORM only when the next element is a loop statement type, while
			// an inline-instruction or missing next element does not qualify.
			private boolean isQualifiedBlockStart( String name, ASTElement top1 ) {
				if ( top1.testName(new String[] { "perform" } ) && name.equals( "end-perform" ) ) {
					
					boolean bResult = false;
					if ( top1.hasNextElement() ) {
						ASTElement next = top1.getNext( new String[] {} );
						
						StatementType st = StatementType.getStatementType(next);
						
						switch ( st ) {
							case INSTRUCTION :
								// inline
								bResult = false;
								break;
								
							case LOOP:
								bResult = true;
								break;
								
							default:
								bResult = false;
								break;
						}
					}
					
					return bResult;
				}
				return name.contains( top1.getName() );
			}

			private void reportEmptyStack(ASTElement elem) {
				elem.setAttribute("error", _UNEXPECTED_STACK_EMPTY );
				CoreLogger.showError( _ANALYZE_STRUCTURE_UNEXPECTED_STACK_EMPTY, elem.getElementLocator() );
			}
		});
		
	}

	/**
	 * Renames each op verb to a call that takes tokens up to a dot or instruction. With the
	 * INTO/FROM keyword present, the first child is wrapped as the file parameter and the keyword
	 * becomes a parameter holding the following operand. Otherwise an identifier operand is
	 * resolved through fd, as a record mapped to its file or as a file mapped to its record. WRITE
	 * REC-A with REC-A under FILE-A gives parameters FILE-A and REC-A.
	 */
	private void processFileIO( ASTList initialList,   String op, final String selection, final FileDescription fd ) {
		initialList.retain(new String[] { op } ).
		process( new ASTCustomProcessor() {
					@Override
					public void process(ASTElement elem) {
						elem.renameElement("executable-identifier");
						elem.adoptFollowingSiblingsToStoppersOrInstruction(new String[] { "dot" } );
						
						if ( elem.hasChild(new String[] { selection }) ) {
							
							if ( elem.hasChild(new String[] {})) {
								elem.getFirstChild(new String[] {} ).wrap("file").renameElement("parameter");
							}
							
							elem.getFirstChild(new String[] { selection } ).renameElement("parameter").adoptFollowingSibling(new String[] {} );
							
						} else {
							
							if ( elem.hasChild( new String[] { "identifier" } ) ) {
							
								String dataName;
								String fileName;
								
								String name = elem.getFirstChildText();
								
								if ( fd.hasEntry(name)) {
									dataName = name;
									fileName = fd.getFdNameFromRecord(name);
								} else {
									fileName = name;
									dataName = fd.getDataNameFromRecord( name );
								}
								
								if ( fileName != null ) {
									elem.getFirstChild( new String[] { "identifier"  } ).setAttribute("text", dataName != null ? dataName : name).wrap(selection).renameElement("parameter");
									elem.createAndAppendAsFirstChild("file").renameElement("parameter").createAndAppend("identifier").setAttribute("text", fileName );
								} else {
									CoreLogger.showError("Unable to resolve", dataName );
								}
							}
						}
					}
				}
		);
	}
	
	
	
	/**
	 * Identifiers whose text starts with "$" are directives. The name after "$" is lower-cased and
	 * mapped to an element name, with "-end" turned into an end- prefix and unknown names becoming
	 * meta-cobol. Each is marked as an instruction and its file recorded in the shared map. The
	 * begin/end pairs are then balanced.
	 */
	public void captureMetaCobol(  ITaskSupport support, String fileName, final ASTList initialList) throws IOException {
		final Map<String, Set<String>> map = listMap.getMap();

		initialList.retain(new String[] { "identifier" }).
		process(
			new ASTCustomProcessor() {
				
				public void process(ASTElement elem) {
					if ( elem.getAttribute("text").startsWith("$")) {
						String name = StringUtils.substringAfter(elem.getAttribute("text"), "$").toLowerCase();
						elem.setAttribute("sub-type", "meta-cobol");

						switch (name) {
						case "call":
							elem.renameElement("call");
							break;
						case "call-end":
							elem.renameElement("end-call");
							break;
						case "create-paging-area":
							elem.renameElement("create-paging-area");
							break;
						case "create-paging-area-end":
							elem.renameElement("end-create-paging-area");
							break;
						case "declare":
							elem.renameElement("declare");
							break;
						case "declare-end":
							elem.renameElement("end-declare");
							break;
						case "deleteq":
							elem.renameElement("deleteq");
							break;
						case "deleteq-end":
							elem.renameElement("end-deleteq");
							break;
						case "initialize":
							elem.renameElement("initialize");
							break;
						case "initialize-end":
							elem.renameElement("end-initialize");
							break;
						case "logical-sum":
							elem.renameElement("logical-sum");
							break;
						case "logical-sum-end":
							elem.renameElement("end-logical-sum");
							break;
						case "readq":
							elem.renameElement("readq");
							break;
						case "readq-end":
							elem.renameElement("end-readq");
							break;
						case "retrieve-lock":
							elem.renameElement("retrieve-lock");
							break;
						case "retrieve-lock-end":
							elem.renameElement("end-retrieve-lock");
							break;
						case "save-lock":
							elem.renameElement("save-lock");
							break;
						case "save-lock-end":
							elem.renameElement("end-save-lock");
							break;
						case "writeq":
							elem.renameElement("writeq");
							break;
						case "writeq-end":
							elem.renameElement("end-writeq");
							break;
						default:
							elem.renameElement("meta-cobol");
							break;
						}
						
						elem.setInstruction();
						
						if ( !map.containsKey( name ) ) {
							map.put(name, new HashSet<String>());		
						}
						
						map.get( name ).add( fileName );
					}
				}	
			}
		);
		
		// The shared map is written only for the last file, so it holds every file processed in
		// this run.
		if ( support.isLastFile() ) {
			PrintWriter out = support.getSupplementalPrintWriter("target-json-3");
			out.print(GsonHelper.toJsonFormatted(map));
			support.flushAndClose(out);
		}
		
		initialList.balanceInstruction("call", "end-call");
		initialList.balanceInstruction("create-paging-area", "end-create-paging-area");
		initialList.balanceInstruction("declare", "end-declare" );
		initialList.balanceInstruction("deleteq" , "end-deleteq");
		initialList.balanceInstruction("initialize", "end-initialize");
		initialList.balanceInstruction("logical-sum", "end-logical-sum");
		initialList.balanceInstruction("retrieve-lock", "end-retrieve-lock");
		initialList.balanceInstruction("save-lock", "end-save-lock");
		initialList.balanceInstruction("writeq", "end-writeq");
		
	}
	


	/**
	 * Records each identifier's text with its line-count attribute and writes the map as JSON to
	 * "target-json-2", closing the writer.
	 */
	public void generateVariableList(ITaskSupport support,ASTList initialList, final StringMap variableMap) throws IOException {
		
		initialList.retain( new String[] { "identifier" } ).process(new ASTCustomProcessor() {

			@Override
			public void process(ASTElement elem) {
				variableMap.addEntry(elem.getAttribute("text"), elem.getAttribute("line-count"));
			}
			
		});
		
		PrintWriter outJson2 = support.getSupplementalPrintWriter("target-json-2");
		outJson2.print(GsonHelper.toJsonFormatted(variableMap));
		
		support.flushAndClose( outJson2 );
	}
	
	/**
	 * Handles a balanced IF holding several ELSEs when an unbalanced IF sibling comes before it
	 * with no instruction in between. The earlier IF takes over the balance, adopts everything up
	 * to the balanced IF, then takes it as a child. The balanced IF's children are moved out after
	 * it, in their original order.
	 */
	public void reprocessIFElse(ASTList procDivList ) {
		
		ASTList ifList = procDivList.retain( new String[] { "if" } ).retainWithAttribute("balanced");
		ifList.process( new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				if ( elem.getChildren( new String[] { "else" } ).size() > 1 ) {
					ASTElement prev = elem.getPrevious( new String[] { "if" } );
					if ( prev != null && !prev.hasAttribute("balanced") ) {
						ASTElement test = prev.getNext( new String[] { } );
						while ( !test.equals(elem)) {
							if ( test.isInstruction()) {
								test = null;
								break;
							}
							test = test.getNext( new String[] { } );
						}
						
						if ( test != null ) {
							prev.setAttribute("pattern", "exclusions");
							prev.setAttribute("balanced", elem.getAttribute("balanced"));
							elem.removeAttribute("balanced");
							prev.adoptFollowingSiblingsToElement(elem);

							prev.detachAndAppendAsChild(elem);
							
							ASTList children = elem.getChildren( new String[] {  } ).reverseOrder();
							for ( ASTElement item : children ) {
								item.detachFromParent();
								item.insertAfter(elem);
							}
						}
					}
				}
			};
		});
	}
	
	/**
	 * Nests unbalanced IF/ELSE runs within a sentence. Each IF or ELSE up to the dot adopts tokens
	 * to the next IF/ELSE/dot, and balanced ones are skipped. The list is then reversed and later
	 * items are appended into earlier ones when canAppend allows. IF A IF B X ELSE Y . nests ELSE
	 * into IF B and IF B into IF A, and both IFs get balanced="pattern". Items that stay
	 * unresolved are logged.
	 */
	public void reprocessIf( ASTList initialList ) {
		initialList.retain( new String[] { "if" } ).process( new ASTCustomProcessor() {

			@Override
			public void process(ASTElement elem) {
				if ( !elem.hasAttribute("balanced") ) {
					
					ASTList list = new ASTList();
					
					ASTElement item = elem;
					
					while ( item != null && !item.testName(new String[] { "dot" }) ) {
					
						item.adoptFollowingSiblingsToStopper( new String[] { "if", "else", "dot"} );
						
						// An ELSE already inside an IF is skipped unless another ELSE follows it.
						if ( !item.testName(new String[] {"else"} )  || (!item.hasParent("if") || item.hasNextElement("else"))) {
							list.add( item );
						}
						
						item = item.getNext( new String[] { "if" ,"else", "dot" } );
						while ( item != null && item.hasAttribute("balanced") ) {
							item = item.getNext( new String[] { "if" ,"else", "dot" } );
						}

					}
					
					if ( list.size() > 1 ) {
						ASTList reverse = list.reverseOrder();
						ASTList unprocessed = new ASTList();
						unprocessed.addAll(reverse);
						
						ASTElement e0;
						ASTElement e1;
						int p = 0;
						
						do {
							 e0 = unprocessed.get(p);
							 e1 = unprocessed.get(p+1);
							 if ( canAppend( e0, e1) ) {
								 e1.appendChild(e0);
								 unprocessed.remove(e0);
								 if ( unprocessed.size() == 1 ) {
									 break;
								 }
								 p = 0;
							 } else {
								 p++;
							 }
						}
						while ( p < unprocessed.size()-1 );
						
						if ( unprocessed.size() != 1 ) {
							for ( ASTElement e : unprocessed ) {
								CoreLogger.showWarning("Unable to resolve If Structure", e );
							}
						} else {
							list.retain( new String[] { "if" }).setAttribute("balanced", "pattern");
						}
						
					}
				}
			}

			// Allows nesting only between IF and ELSE elements. It refuses an ELSE into an ELSE,
			// an ELSE into an IF that already has one, and an IF into a terminal IF or ELSE. Any
			// other element pair is logged and refused.
			private boolean canAppend(ASTElement e0, ASTElement e1) {
				
				String n0 = e0.getName();
				String n1 = e1.getName();
				
				if ( e0.testName( new String[] { "if", "else" } ) && e1.testName( new String[] { "if", "else" } ) )  {
					if ( e0.testName( new String[] { "else" } ) && e1.testName( new String[] { "else" } )) {
						return false;
					} else {
						if ( e0.testName( new String[] { "else" } ) && e1.testName( new String[] { "if" } ) && e1.hasChild( new String[] { "else" } )) {
							return false;
						}
						if ( e0.testName( new String[] { "if" } ) && e1.testName( new String[] { "if" } ) && isTerminal(e1)) {
							return false;
						}
						if ( e0.testName( new String[] { "if" } ) && e1.testName( new String[] { "else" } ) && isTerminal(e1)) {
							return false;
						}
						
						return true;
					}
				} else {
					CoreLogger.showWarning("Expected only IF and ELSE", n0 + "/" + n1 );
					return false;
				}
			}

			// Terminal means control leaves the branch through a GO TO, RETURN or GOBACK child.
			private boolean isTerminal(ASTElement e1) {
				
				return e1.hasChild( new String[] { "goto", "return", "goback"  } );
			}
			
		});
	}
	
	/**
	 * Folds a sign into the next number when the sign follows =, another sign, or an opening
	 * parenthesis or bracket. Minus prefixes "-" and plus is just dropped, so = - 5 becomes = -5
	 * while A - 5 keeps the subtraction.
	 */
	private void processSignedNumberWithBlank(ASTList initialList) {
		
		initialList.retain( new String[] { "plus", "minus" } ).getNext( new String[] { } ).retain( new String[] { "number" } ).getFirstPrevious( new String[] {} ).
		process(
				new ASTCustomProcessor() {
					@Override
					public void process(ASTElement elem) {
						if ( elem.hasPrevious( new String[] { } ) ) {
							if ( elem.getPrevious( new String[] { }).testName( new String[] { "eq", "minus", "plus", "left-parens", "left-bracket" })) {
								ASTElement number = elem.getNext( new String[] { } ); 
								if ( elem.testName( new String[] { "minus" } )) {
									number.setAttribute("text", "-" + number.getAttribute("text") );
								}
								elem.detachFromParent();
							}
						}
					}
				}
		);
		
		
	}
	
	
	/**
	 * Final renames for words that multi-word fusion left as single tokens.
	 */
	private void renameTokens(ASTList initialList ) {
		
		initialList.retain(new String[] { "go" }).renameElement("goto");
		initialList.retain(new String[] { "equal" }).renameElement("eq");
		initialList.retain(new String[] { "greater" }).renameElement("gt");
		initialList.retain(new String[] { "less" }).renameElement("lt");

	}

	private void combineMultiWordTokens(ASTList initialList ) {
		
		// Fusion runs in this order, and the steps build on each other. IS NOT NUMERIC first
		// becomes IS NOT-NUMERIC and then NOT-NUMERIC. NOT LESS THAN becomes NOT LT through "less
		// than" and then GE. ON SIZE ERROR goes through ON-SIZE. Reordering breaks these chains.
		initialList.
				combineToSingleToken("remove-token", "sql", "processed").
				combineToSingleToken("remove-token", "cics", "processed").
			combineToSingleToken("by-size", "by", "size").
			combineToSingleToken("on-overflow", "on", "overflow").
			combineToSingleToken("not-on-overflow", "not", "on-overflow").
			combineToSingleToken("move", "move", "corresponding").
			combineToSingleToken("zero", "is", "zero").
			combineToSingleToken("numeric", "is", "numeric").
			combineToSingleToken("not-numeric", "not", "numeric").
			combineToSingleToken("not-numeric", "is", "not-numeric").
			combineToSingleToken("zero", "is", "zero").
			combineToSingleToken("alphabetic", "is", "alphabetic").
			combineToSingleToken("alphanumeric", "is", "alphanumeric"). 	
			combineToSingleToken("not-alphabetic", "not", "alphabetic").
			combineToSingleToken("not-alphabetic", "is", "not-alphabetic").
		    
			combineToSingleToken("end-program", "end", "program").
		    combineToSingleToken("to", "comma", "to").

		    combineToSingleToken("number", "dot", "number").

		combineToSingleToken("not-at-end","not","at-end").
		combineToSingleToken("single-quoted-string","single-quoted-string","single-quoted-string").  
		combineToSingleToken("on-size","on","size").  
		combineToSingleToken("on-size-error","on-size","error").
		combineToSingleToken("equal","is","equal").
		combineToSingleToken("equal","equal","to").
		combineToSingleToken("not", "is", "not").
		combineToSingleToken("greater", "is", "greater").
		combineToSingleToken("less", "is", "less").
		combineToSingleToken("gt","greater","than").
		combineToSingleToken("lt","less","than").
	
		combineToSingleToken("ge","not","lt").
		combineToSingleToken("le","not","gt").
		combineToSingleToken("equal","or","equal").
		combineToSingleToken("le","less","equal").
		
		combineToSingleToken("ne", "not", "equal").
		combineToSingleToken("ne", "not", "eq").
		
		combineToSingleToken("ne", "not", "eq").
		combineToSingleToken("identifier","colon","identifier").
		combineToSingleToken("ge","greater","equal");
		
		// Overflow clauses are marked as instructions so that sibling adoption stops at them.
		initialList.retain( new String[] { "on-overflow","not-on-overflow" } ).setInstruction();
	
	}

	/**
	 * Paragraph headers are sentences with exactly one identifier child in the procedure division.
	 * That identifier becomes an instruction label, its sentence wrapper is dissolved, and each
	 * label adopts everything up to the next label. The returned list holds the labels followed by
	 * the sections.
	 */
	private ASTList catpureAndGroupLabels(ASTList procDivList, final ASTList sections) {
		
		final ASTList labels = new ASTList();
		procDivList.retain( new String[] { "statement" } ).
		process( new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				if ( elem.getChildren( new String[] { } ).size() == 1 ) {
					ASTElement child = elem.getFirstChild( new String[] { });
					if ( child.hasAncestor( new String[] { "procedure-division" } ) && child.testName(  new String[] { "identifier" } )) {
					
						child.renameElement("label");
						child.setInstruction();
						
						labels.add( child );
					}
				}
			}
		});
		
		labels.getParent( new String[] { } ).removeElementPreserveChildren();
		labels.adoptFollowingSiblingsToStopper( new String[] { "label" } );
	
		labels.addAll(sections);
		
		return labels;
	}

	private ASTList captureAndGroupSections(ASTList initialList) {
		
		// For a sentence X SECTION ., the section takes X's text when X is its only preceding
		// sibling, X is removed and the sentence wrapper dissolved.
		initialList.retain( new String[] { "section" } ).getParent( new String[] { "statement" } ).getFirstChild(new String[] { "section" } ).process( new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				ASTElement parent = elem.getParent( new String[] {  } );
				if ( elem.getPreviousElements( new String[] { }).size() == 1 ) {
					ASTElement elemSection = elem.getPrevious( new String[] {  } );
					elem.setAttribute("text", elemSection.getAttribute("text"));
					elemSection.detachFromParent();
					parent.removeElementPreserveChildren();
				}
			}
		});
				
		// Each section adopts everything up to the next section.
		return initialList.retain( new String[] { "section" } ).adoptFollowingSiblingsToStopper( new String[] { "section" } );
	}

	

	/**
	 * Makes an implied factor explicit. For "= - (" the sign becomes a number with "1" appended to
	 * its text, followed by a new asterisk, so a sign written - gives X = -1 * (A + B).
	 */
	private void addImpliedNumberOne(ASTList initialList) {
		initialList.retain(new String[] { "minus", "plus" } ).getFirstPrevious( new String[] { } ).retain( new String[] { "eq" } ).getNext( new String[] { } ).getNext( new String[] { } ).
		retain( new String[] { "left-parens"  }).getPreviousElements( new String[] { "minus", "plus" } ).process( new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				elem.renameElement("number").setAttribute("text", elem.getAttribute("text") + "1");
				elem.createElement("asterisk").insertAfter(elem);
			}
		});
	}

	

	/**
	 * AND/OR between two COBOL constants becomes a logic-group holding both. A logic-group found
	 * as a direct child of an AND/OR is dissolved so groups do not nest.
	 */
	private void buildLogicalGroup( ASTList initialList ) {
		initialList.retain(new String[] { "and", "or" } ).process( new ASTCustomProcessor() {
			
			@Override
			public void process(ASTElement elem) {
				ASTElement prev = elem.getPrevious( new String[] {  }  );
				ASTElement next = elem.getNext( new String[] {  } );
				
				if ( prev != null && next != null ) {
					if ( prev.testName( CobolConstants._COBOL_CONSTANTS_ ) && next.testName( CobolConstants._COBOL_CONSTANTS_) ) {
						elem.renameElement("logic-group");
						elem.adoptPreviousSibling( new String[] {  } );
						elem.adoptFollowingSibling( new String[] {  } );
					}
				}
				
				if ( elem.hasChild( new String[] { "logic-group" })) {
					elem.getFirstChild( new String[] { "logic-group" } ).removeElementPreserveChildren();
				}

			}
		});
	}
	
	/**
	 * For a balanced IF with several ELSEs, its last ELSE and the last ELSE of each enclosing IF
	 * that has one are collected. At an enclosing IF without an ELSE, every collected ELSE moves
	 * up to the IF above its current parent, and both are marked pattern=move.
	 */
	private void verifyIfThenElseStructure(ASTList procDivList ) {

		ASTList ifList = procDivList.retain( new String[] { "if" } ).retainWithAttribute("balanced");
		ifList.process( new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				if ( elem.getChildren( new String[] { "else" } ).size() > 1 ) {
					ASTList ancetorIfs = elem.getAncestors(new String[] { "if" } );
					
					ASTList shiftList = new ASTList();
					
					shiftList.add(elem.getLastChild( new  String[] { "else"  }));
					
					for ( ASTElement item : ancetorIfs) {
						if ( item.hasChild(new String[] { "else" } ) ) {
							shiftList.add(item.getLastChild( new  String[] { "else"  }));
						} else {
							for ( ASTElement shiftElse : shiftList ) {
								ASTElement target = shiftElse.getParent( new String[] {  } ).getFirstAncestor( new String[] { "if" } );
								if ( target != null ) {
									target.detachAndAppendAsChild(shiftElse);
									target.setAttribute("pattern", "move");
									shiftElse.setAttribute("pattern", "move");
								}
							}
							
						}
					}
				}
			}
		});
	
	}
	

	/**
	 * Turns PERFORM VARYING into explicit index steps. FROM and BY default to 1, with plus signs
	 * removed. Before the loop, var = from is inserted. The then gets the perform call and var =
	 * var + by. PERFORM P VARYING I FROM 1 BY 2 gives I = 1 before the loop and I = I + 2 in it.
	 */
	private void processDoWhile( ASTList initialList2 ) {
		initialList2.retain( new String[] { "do-while" }).process(
				new ASTCustomProcessor() {
				
					@Override
					public void process(ASTElement elem) {
						if ( elem.hasChild( new String[] { "varying" } )  && elem.hasChild( new String[] { "condition" } ) ) {
							final String varString = elem.getFirstChild( new String[] { "varying" } ).getFirstChildText();
							
							final String by;
							if ( elem.hasChild(new String[] { "by" } )) {
								by = elem.getFirstChild( new String[] { "by"  } ).getFirstChildText().replace("+", "" );
							} else {
								by = "1";
							}
							
							final String from;
							if ( elem.hasChild( new String[] { "from"  }) ) {
								from = elem.getFirstChild( new String[] { "from" } ).getFirstChildText().replace("+", "");
							} else {
								from = "1";
							}
							
							elem.removeChildElements( new String[] { "varying", "by", "from" } );
							
							final String fromDataType;
							if ( isNumeric(from)) {
								fromDataType = "number";
							} else {
								fromDataType = "identifier";
							}
							
							final String byDataType;
							if ( isNumeric(by)) {
								byDataType = "number";
							} else {
								byDataType = "identifier";
							}
							
							elem.createElement("eq-assign").setAttribute("type", "index").insertBefore(elem).createAndAppend("lhs").createAndAppend("identifier").setAttribute("text", varString ).
							getFirstAncestor( new String[] { "eq-assign" }).createAndAppend("rhs").createAndAppend( fromDataType ).setAttribute("text", from);
							
							
							ASTElement then = elem.findOrCreateAndAppend("then");
							then.createAndAppend("executable-identifier").setAttribute("text", elem.getAttribute("text"));
							
							then.createAndAppend("eq-assign").setAttribute("type", "index").createAndAppend("lhs").
							createAndAppend("identifier").setAttribute("text", varString ).getFirstAncestor( new String[] { "eq-assign"} ).
							createAndAppend("rhs").createAndAppend("plus").createAndAppend("identifier").setAttribute("text", varString ).getParent( new String[] {  } ).
							createAndAppend( byDataType ).setAttribute("text", by );
							
						}
							
						
					}

					// Signs are stripped before the digit test, so -3 counts as numeric, while 1.5
					// and an empty string do not and become identifiers.
					public boolean isNumeric(String from) {
						return StringUtils.isNumeric( from.replace("+", "").replace("-", "") );
					}
				}
		);
		
	}
	
	/**
	 * Runs only when the n-gram source exists. Sorted identifiers are split on hyphens, and every
	 * part longer than one character that is not all digits maps to the names containing it. One
	 * CSV row is written per part and hyphenated name, with the business term built from each
	 * part's business name, falling back to the part itself and joined by underscores.
	 */
	private void generateVariableGlossary( ASTList initialList, ITaskSupport support ) throws Exception {
		
		if ( support.supplimentantalFileExists("source-json-1")) {
			NGramResult nGramResult = support.getOrCreateSupplementalJsonSource("source-json-1", NGramResult.class);
			PrintWriter outCsv= support.getSupplementalPrintWriter( "target-csv");
			outCsv.println("Abbreviation, Program Term, Business Term");
			
			SortedSet<String> sortedNames = new TreeSet<String>( initialList.retain(new String[] { "identifier" }).getAttribute("text"));
			SortedMap<String, SortedSet<String>> map = new TreeMap<>();
			
			for ( String term : sortedNames ) {
				for ( String abbreviation :  term.split("-") ) {
					if ( !StringUtils.isNumeric(abbreviation) && abbreviation.length() > 1) {
						if ( !map.containsKey( abbreviation ) ) {
							map.put(abbreviation, new TreeSet<>() );
						}
						map.get( abbreviation ).add( term  );
					}
				}
			} 
 			
			for ( String abbreviation : map.keySet() ) {
				for ( String term : map.get( abbreviation ) ) {
					if ( term.contains("-")) {
						StringBuffer sb = new StringBuffer();
						for ( String item : term.split("-") ) {
							if ( sb.length() != 0 ) {
								sb.append("_");
							}
							if ( nGramResult == null ) {
								sb.append(item);
							} else {
								String bn = nGramResult.getBusinessName(item);
								if ( bn != null ) {
									sb.append(bn);
								} else {
									sb.append(item);
								}
							}
						}
						
						outCsv.println( abbreviation + "," + term + ", " + sb.toString() );
					}
				}
			}
			
			support.flushAndClose( outCsv );
		}
	}

	/**
	 * The module contains every named label, section and group. Each call target, apart from
	 * listed keywords and with its quotes removed, gets a CALLS edge from its enclosing label or
	 * section. SQL FROM items give READ edges, UPDATE tables UPDATE edges and INSERT INTO tables
	 * CREATE edges from the module vertex.
	 */
	private void buildGraphs( final Graph graph, TimingUtilities tu, final String fileName, ASTList initialList, final Vertex vModule ) {

        initialList.retain( new String[] { "label", "section", "group"} ).
        process( new ASTCustomProcessor() {
        	
			@Override
			public void process(ASTElement elem) {
				String name = elem.getAttribute("text").toUpperCase();
				if ( name.length() != 0 ) {
					vModule.addEdge(OntProperty.CONTAINS, graph.findOrCreateVertex(OntClass.TRANSFERTARGET, name));
				}
			}
        	
        });

		initialList.retain(new String[] { "executable-identifier" } )
		.process( new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				final String name = StringUtilities.removeDoubleQuotes(StringUtilities.removeSingleQuotes(elem.getAttribute("text"))).toUpperCase();

				if (!name.equalsIgnoreCase("call") &&
						!name.equalsIgnoreCase("initialize") &&
						!name.equalsIgnoreCase("inspect") &&
						!name.equalsIgnoreCase("zeros") &&
						!name.equalsIgnoreCase("is") &&
						!name.equalsIgnoreCase("numeric") &&
						!name.equalsIgnoreCase("is-not") &&
				        !name.equalsIgnoreCase("is-not") 
				) {
						
					final Vertex vCallTarget = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, name);
					
				    if ( elem.hasAncestor( new String[] { "label", "section"})) {
				    	final ASTElement elemLabel = elem.getFirstAncestor( new String[] { "label", "section" } );
				    	final Vertex vLabel = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, elemLabel.getAttribute("text").toUpperCase());
				    	vLabel.addEdge(OntProperty.CALLS, vCallTarget);
				    }

				}
				
			}
			
		} );

		
		
		tu.printElapsedTime("get Graphs");
		
		Vertex vertex = graph.findOrCreateVertex(OntClass.MODULE, fileName.toUpperCase() );
		
		
		for ( final ASTElement elem : initialList.retain(new String[] { "exec-sql" } ) ) {

			for ( final ASTElement item : elem.getDescendantsOrSelf( new String[] { "sql-from"} ).getChildren( new String[] { "item" } ).getFirstChild( new String[] {} ) ) {
				Vertex vTable = graph.findOrCreateVertex(OntClass.COMPOUNDTYPE, item.getAttribute("text") );
				vertex.addEdge(OntProperty.READ, vTable);
			}

			for ( final ASTElement item : elem.getDescendantsOrSelf( new String[] { "sql-update" } ).getChildren( new String[] { "sql-identifier" } ) ) {
				Vertex vTable = graph.findOrCreateVertex(OntClass.COMPOUNDTYPE, item.getAttribute("text") );
				vertex.addEdge(OntProperty.UPDATE, vTable);
			}
			
			for ( final ASTElement item : elem.getDescendantsOrSelf( new String[] { "sql-insert" } ).getNext( new String[] { "sql-into" } ).getFirstChild( new String[] {} ) ) {
				Vertex vTable = graph.findOrCreateVertex(OntClass.COMPOUNDTYPE, item.getAttribute("text") );
				vertex.addEdge(OntProperty.CREATE, vTable);
			}
		}
		
		processFileControl(vertex, graph, initialList);
		
		
	}

	/**
	 * Grouping runs from tightest to loosest: qualified names, then comparisons, then AND/OR.
	 */
	private void processSql(ASTList initialList) {
		
		initialList.retain( new String[] { "sql-dot" } ).groupOperator( new String[] {});
		initialList.retain( new String[] { "sql-eq", "sql-ne", "sql-le", "sql-lt", "sql-ge", "sql-gt"} ).groupOperator( new String[] {});
		initialList.retain( new String[] { "sql-and", "sql-or" } ).groupOperator( new String[] {});
		
	}
		

	/**
	 * Collects the elements from each procedure-division header onward, stopping at the next other
	 * division header or the list end. With the procedure division at index 100 and no division
	 * after it, the result runs from 100 to the end.
	 */
	private ASTList isolateProcDiv(ASTList initialList) {
		List<Integer> indexProcDiv = initialList.indexList(new String[]{ "procedure-division" } );
		List<Integer> indexOtherDiv = initialList.indexList( new String[] { "identification-division", "data-division", "environment-division" } );
		
		ASTList procDivList = new ASTList();
		
		for (Integer index : indexProcDiv ) {
			int pos = index;
			while ( !indexOtherDiv.contains( pos ) && pos < initialList.size() ) {
				procDivList.add( initialList.get(pos) );
				pos++;
			}
		}
		return procDivList;
	}

	private void processMethodCalls(ASTList initialList) {
		
		// Function-like keywords take their following identifier or parenthesis group, and class
		// conditions are taken in by their preceding identifier.
		initialList.retain( new String[] { "address-of", "corresponding", "numeric" } ).retainChildless( new String[] { }) .
		getNext( new String[] {} ).retain( new String[] { "identifier", "left-parens" } ).adoptByPreviousSibling(new String[] {});
				
		initialList.retain( new String[] { "positive", "negative", "numeric", "not-numeric", "alphabetic", "not-alphabetic", "alphanumeric" , "not-alphabetic"} ).
		retainChildless( new String[] { }) .
		getFirstPrevious( new String[] {} ).retain( new String[] { "identifier" } ).adoptByFollowingSibling(new String[] {});

		// A call followed by a parenthesis group adopts it. Commas are removed, each argument is
		// wrapped as a parameter and the parenthesis wrapper is dissolved, so F(A, B) becomes
		// F(parameter A, parameter B).
		initialList.retain( new String[] { "left-parens" } ).getFirstPrevious( new String[] {  }).retain( new String[] { "executable-identifier" } ).
		adoptFollowingSibling( new String[] {  } ).removeChildren( new String[] { "comma" } ).getChildren( new String[] {  } ).wrapElement("parameter").
		getParent( new String[] {  } ).removeElementPreserveChildren();
		
	}

	/**
	 * Pairs the parentheses, then repeats the adoption of a parenthesis group by the identifier or
	 * NOT directly before it, renaming the result left-bracket. The loop ends after a pass that
	 * changes nothing.
	 */
	private void processParens( final ASTList initialList) {
		ASTList parens = initialList.balanceInstruction("left-parens", "right-parens");
		
		final ContentContainer<Boolean> bc = new ContentContainer<Boolean>( false ); 
		
		do {
			bc.setValue(false);
			parens.retain( new String[] { "left-parens" }).getFirstPrevious( new String[] {} ).retain( new String[] { "identifier", "not" }).adoptFollowingSibling( new String[] {}).
				renameElement("left-bracket").process(
						new ASTCustomProcessor() {
							@Override
							public void process(ASTElement elem) {
								bc.setValue(true);
							}
						}
				);
			
		} while ( bc.getValue());

	}
	
	/**
	 * Builds the file-control structure, then maps each ASSIGN TO name to the SELECT name for
	 * files that appear in an OPEN.
	 */
	private void processFileControl( Vertex vertex, Graph graph, ASTList initialList  ) {
		
		processFileControlStructure(initialList);
		
		Map<String, Set<String>> mapFiles = getFileIO(initialList);
		Map<String,String> mapFilePhysical = new TreeMap<>();
		
		for ( final ASTElement elem : initialList.retain( new String[] { "file-control" } ) ) {
			for ( final  ASTElement item : elem.getChildren( new String[] { "select" } ) ) {
				ASTElement nameElem = item.getFirstChild( new String[] { } ); 
				if ( nameElem != null ) {
					String name = nameElem.getAttribute("text");
					if ( mapFiles.containsKey( name )) {
						 // i.e. Select file-name we have to generate a link between local file name and the name used in assign(
						ASTElement assignTo = item.getFirstChild( new String[] { "assign-to" } );
						if ( assignTo != null && assignTo.hasChild( new String[] {} ) ) {
							String localName = assignTo.getFirstChild( new String[] {} ).getAttribute("text");
							mapFilePhysical.put( localName, name );
							
						}
					}
				}
			}
		}
	}

	/**
	 * FILE-CONTROL adopts all following siblings. Each valid clause then adopts up to the next
	 * one, and ASSIGN TO takes its single operand.
	 */
	private void processFileControlStructure(ASTList initialList) {
		
		for ( ASTElement elem : initialList.retain( new String[] { "file-control" } ) ) {
			
			elem.adoptFollowingSiblings( new String[] { } );
			for ( ASTElement item : elem.getChildren( _VALID_FILE_CONTROL_INSTRUCTIONS ) ) {
				item.adoptFollowingSiblingsToStoppers( _VALID_FILE_CONTROL_INSTRUCTIONS );
				
				ASTElement assignTo = item.getFirstChild( new String[] { "assign-to" } );
				if ( assignTo != null ) {
					assignTo.adoptFollowingSibling( new String[] { } );
				}
			}
		}
	}

	/**
	 * Maps a file name to the OPEN modes it is used with, looking only at the first INPUT/OUTPUT
	 * child of each OPEN and its first operand.
	 */
	private Map<String, Set<String>> getFileIO(ASTList initialList) {
		final Map<String, Set<String>> mapFiles = new TreeMap<>();
		
		for ( final ASTElement elem : initialList.retain( new String[] { "open" } ) ) {
			
			ASTElement type = elem.getFirstChild( new String[] { "input", "output" } );
			if ( type != null ) {
				ASTElement nameELem = type.getFirstChild(new String[] { } );
				if ( nameELem != null ) {
					String name = nameELem.getAttribute("text");
					if ( !mapFiles.containsKey(name)) {
						mapFiles.put( name, new TreeSet<String>() );
					}
					mapFiles.get( name ).add(type.getName());
				}
			}
		}
		return mapFiles;
	}

	/**
	 * When the first EXEC in working storage sits in a data description entry, that entry and all
	 * its following siblings are moved out to the level above, just before the element that
	 * followed working storage.
	 */
	private void positionWorkingStorage(ASTList initialList) {
		
		ASTElement ws = initialList.retain( new String[] { "working-storage-section"} ).getFirstElement();
		if ( ws != null ) {
			ASTElement exec = ws.getFirstDescendantOrSelf( new String[] { "exec" } );
			if ( exec != null ) {
				// replace parent
				ASTElement parent = exec.getParent( new String[] {} );
				if ( parent.testName( new String[] { "data-description-entry" } ) ) {
					ASTElement root = ws.getParent( new String[] {} );
					ASTElement refElem = ws.getNext( new String[] {} );
					
					ASTList following = parent.getNextElements(new String[] {} );
					parent.detachFromParent();
					root.insertBefore( parent, refElem );
					for ( ASTElement elem : following ) {
						elem.detachFromParent();
						root.insertBefore( elem, refElem );
					}
				}
			}
			
		}
	}

	/**
	 * ENTRY 'NAME' USING ... takes NAME with its quotes removed as its text. Identifiers under
	 * USING and the string are removed, and an empty parameter-list becomes its first child.
	 */
	private void processEntry(final String fileName, Graph graph, ASTList initialList) {

		for ( ASTElement elem : initialList.retain( new String[] { "entry" } ) ) {
			ASTElement pList = elem.createElement("parameter-list");
			ASTElement child = elem.getFirstChild( new String[] { "single-quoted-string" } );
			if ( child != null ) {
				String name = child.getAttribute("text").replace("'", "");
				elem.setAttribute("text", name);
				if ( !name.equals( fileName )) {
					
				}
				
				ASTElement using = elem.getFirstDescendantOrSelf(new String[] { "using" } );
				if ( using != null ) {
					for ( ASTElement parm : using.getChildren( new String[] {} ) ) {
						if ( parm.testName( new String[] { "identifier" } ) ) {
							parm.detachFromParent();
						}
					}
				}
				
				child.detachFromParent();
				
				elem.appendAsFirstChild( pList );
			}
		}
	}

	/**
	 * Splits the identification division at its paragraph keywords. Top-level dots are dropped,
	 * and each paragraph's child texts are joined with no separator, trimmed and stripped of one
	 * leading and one trailing dot, so .PAYROLL. becomes PAYROLL.
	 */
	private void processIdentificationDivision( ASTList list ) {
		ASTElement elem = list.retain( new String[] { "identification-division" } ).getFirstElement();
		
		if ( elem != null ) {
			elem.balanceDescendantOrSelfByStopper(new String[] { "program-id", "author", "installation", "date-written", "date-compiled", "security", "remarks" } );
			
			for ( ASTElement child : elem.getChildren( new String[] {} ) ) {
				
				if ( child.testName( new String[] { "dot"} )) {
					child.detachFromParent();
				} else {
	
					StringBuffer sb = new StringBuffer();
					
					for ( ASTElement text : child.getChildren( new String[] {} ) ) {
						sb.append( text.getAttribute("text"));
						sb.append("");
						
						text.detachFromParent();
					}
					String text = sb.toString().trim();
					
					if ( text.startsWith(".")) {
						text = StringUtilities.substringAfter(text, ".");
					}
	
					if ( text.endsWith(".")) {
						text = StringUtils.substringBeforeLast(text, ".");
					}

					child.setAttribute("text", text );
				}
			}
		}
	}

	/**
	 * Text made only of digits, commas and dots becomes a number, e.g. 1,234.50. Anything else,
	 * e.g. 9(5), becomes an identifier.
	 */
	private void processNumberFormat( ASTList list ) {
		for ( ASTElement elem : list.retain( new String[] { "number-format" })) {
			String text = elem.getAttribute("text");
			
			if ( text.replaceAll("[0-9,\\.]", "").length() == 0 ) {
				elem.renameElement("number");
			} else {
				elem.renameElement("identifier");
			}
		}
	}

	/**
	 * Folds a childless minus into the next number when nothing precedes it or a comparison
	 * precedes it, so A > - 5 becomes A > -5 while A - 5 stays a subtraction.
	 */
	private void checkForNegativeNumbers(ASTList list ) {
		
		for ( ASTElement elem : list.retain( new String[] { "minus" } ).retainChildless( new String[] {} )) {
			ASTElement next = elem.getNext( new String[] {} );
			if ( next != null ) {
				if ( next.testName( new String[] { "number" } ) ) {
					ASTElement prev = elem.getPrevious( new String[] { } );
					if ( prev != null ) {
						if ( !prev.testName( new String[] { "eq-compare", "lt" , "gt", "le", "ge"} ) ) {
							continue;
						}
					}
					
					next.setAttribute("text", "-" + next.getAttribute("text").trim() );
					elem.detachFromParent();
				}
			}
		}
	}

	/**
	 * Identifiers that test as numbers are renamed number.
	 */
	private void checkIdentifiersForNumbers(ASTList list) {
		
		for ( ASTElement elem : list.retain( new String[] { "identifier" })) {
			if ( elem.isNumber() ) {
				elem.renameElement("number");
				String text = elem.getAttribute("text");
				text = text.replace(",", ";");
				text = text.replace(".", ",");
				text = text.replace(";", ".");
			}
		}
	}

	/**
	 * An ALSO under an equality comparison splits it into an OR of two comparisons. The original
	 * drops ALSO and what follows it, and the clone drops ALSO and what precedes it, so X = B ALSO
	 * C becomes OR(X = B, X = C).
	 */
	private void processAlso(ASTList list) {
		
		for ( ASTElement elem : list.retain( new String[] { "also" } ) ) {
			ASTElement compare = elem.getParent( new String[] {} );
			if ( compare.testName( new String[] { "eq-compare" } ) ) {
				ASTElement parent = compare.wrap("or");
				ASTElement clone = compare.clone(true);
				parent.appendChild(clone);
				
				ASTElement next = elem.getNext( new String[] {} );
				if ( next != null ) {
					next.detachFromParent();
					elem.detachFromParent();
				}
				
				ASTElement also = clone.getFirstChild( new String[] { "also" } );
				ASTElement prev = also.getPrevious( new String[] {} );
				if ( prev != null ) {
					prev.detachFromParent();
					also.detachFromParent();
				}
						
			}
		}
		
		
		
	}

	/**
	 * Every comma in number text becomes a dot, e.g. 3,5 becomes 3.5.
	 */
	private void setNumberFormatToLocale(ASTList list) {
		for ( ASTElement elem : list.retain( new String[] { "number" } ) ) {
			String text = elem.getAttribute("text");
			if ( text.contains(",")) {
				elem.setAttribute( "text", text.replace(",", "." ) );
			}
		}
	}

	private void compressNumber(ASTList list) {
		
		for ( ASTElement elem : list.retain( new String[] { "number" } ) ) {
			elem.setAttribute( "text", elem.getAttribute("text").replace(" ", "").trim() );
		}
		
	}

	/**
	 * LENGTH OF becomes a call that takes the next token as its operand.
	 */
	private void processFunctions(ASTList list) {
		for ( ASTElement execElem : list.retain( new String[] { "length-of" } ) ) {
			execElem.renameElement("executable-identifier");
			execElem.adoptFollowingSibling( new String[] { } );
		}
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
