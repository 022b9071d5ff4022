/*
 * Reshapes a token tree parsed from a Natural program into a nested statement tree, then writes
 * several outputs from it: a JSON set of identifier names, a call graph as GraphML and RDF, pseudo
 * code per routine and for the whole program, a spreadsheet row per routine, and a logic graph per
 * routine. execute applies a fixed sequence of in-place combine, balance, adopt and rename steps
 * to the one ASTList taken from the parsed document, so each step sees the tree the previous ones
 * left and the order decides what gets grouped. buildCallGraph fills the shared graph from perform
 * elements before the spreadsheet loop walks it through walkAndFindPaths. The trc field carries
 * the glossary loaded at the start into the business-text pseudo code runs.
 */
package com.midadex.lang.natural.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.ast.graph.AstVertexMap;
import com.midadex.framework.comments.CommentAccess;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.container.NameValueListPairData;
import com.midadex.framework.emitter.ModelEmitter;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.natural.NaturalConstants;
import com.midadex.lang.natural.NaturalPseudoCodeGenerator;
import com.midadex.lang.poi.ExcelParameters;
import com.midadex.lang.poi.XlsxContent;
import com.midadex.lang.poi.XlsxContentRow;
import com.midadex.lang.poi.task.Csv2XlsxImpl;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SortedSet;
import java.util.Stack;
import java.util.TreeSet;

public class NaturalStructureImpl implements IStandaloneTask, NaturalConstants {

	/**
	 * Business-text resolver shared by the pseudo code generator; its data dictionary is set at
	 * the start of execute, so it holds no glossary until execute runs.
	 */
	private final TreeResolverConfig trc = new TreeResolverConfig( DisplayType.BUSINESS_TEXT );
	
	/**
	 * Used for the per-routine logic graphs near the end of execute; its view mode is set at the
	 * start of execute, while buildCallGraph builds its own filter.
	 */
	protected GraphFilter filter = new GraphFilterDefault();
	
	@Override
	public TaskStatus execute( ITaskSupport support ) throws Exception {
		
		// The glossary comes from the supplemental JSON source named source-json and is handed to
		// trc before any pseudo code is generated.
		NameValueListPairData nvpGlossary = support.getOrCreateSupplementalJsonSource( "source-json", NameValueListPairData.class );
		trc.setDataDictionary( nvpGlossary );
		
		filter.setViewMode( ViewMode.BASE_NAME );
		
		final ASTDocument ast = new ASTDocument( support.getSource().getStream() );
		final ASTElement root = ast.getDocumentElement();
	
		final Graph graph = support.getGraphLocalCall();
		// Reset before the module vertex for this file is added; buildCallGraph later falls back
		// to that module vertex for performs that sit outside any subroutine or main block.
		graph.reset();
		final String fileName = support.getFileName();
		graph.findOrCreateVertex( OntClass.MODULE, fileName );
	
		final PrintWriter outJson = support.getSupplementalPrintWriter( "target-json-1" );
		final PrintWriter outGraphml = support.getSupplementalPrintWriter( "target-graphml-1" );
		final PrintWriter outRdfCall = support.getSupplementalPrintWriter( "target-rdf-1" );
	
		final ASTList initialList = ast.getElementList();
	
		// Each hash token becomes a reference attribute on the token after it and is removed; a
		// hash with no following token stays in the tree.
		initialList.retain( "hash" ).process( new ASTCustomProcessor() {
		
			@Override
			public void process( ASTElement elem ) {
		
				ASTElement next = elem.getNext();
				if ( next != null ) {

					next.setAttribute( "reference", "hash" );
					elem.detachFromParent();
				}
			}
		});
	
		// remove end of lines
		initialList.retain( "eol","lf","blank-character" ).detachFromParent();
	
		// combine tokens
		initialList
		.combineToSingleToken( "by-name", "by", "name" )
		.combineToSingleToken( "default", "any", "value" )
		.combineToSingleToken( "ignore", "value", "ignore" )
		.combineToSingleToken( "first-condition", "first", "condition" )
		.combineToSingleToken( "set-key", "set", "key" )
		.combineToSingleToken( "release-stack", "release", "stack" )
		.combineToSingleToken( "first-action", "first", "action" )
		.combineToSingleToken( "first-value", "first", "value" )
		.combineToSingleToken( "release-variables", "release", "variables" )
		.combineToSingleToken( "TREQ-named", "treq", "named" )
		.combineToSingleToken( "identifier", "key", "TREQ-named" )
		.combineToSingleToken( "ne", "not", "eq" )
		.combineToSingleToken( "eq-assign", "colon", "eq" )
		.combineToSingleToken( "number", "number", "hash" )
		.combineToSingleToken( "no-records", "no", "records" )
		.combineToSingleToken( "no-records-found", "no-records", "found" )
		.combineToSingleToken( "backout-transaction", "backout", "transaction" )
		.combineToSingleToken( "end-transaction", "end", "transaction" )
		.combineToSingleToken( "define-subroutine", "define", "subroutine" )
		.combineToSingleToken( "define-data", "define", "data" )

		.combineToSingleToken( "decide-on", "decide", "on" )
		.combineToSingleToken( "decide-for", "decide", "for" )
		;
	
		// SELECT is balanced before DEFINE DATA is split out, so a SELECT ... END-SELECT block
		// already holds its body when the SQL steps below look for childless SQL keywords.
		initialList.balanceInstruction( "select", "end-select" );
		
		
		// Once combined and balanced, the whole data section is one element that can be written to
		// target-ast on its own and then removed, so its names take no part in the statement
		// shaping, the identifier dump or the call graph.
		initialList.combineToSingleToken( "define-data", "define", "data" );
		initialList.balanceInstruction( "define-data", "end-define" );
		
		ASTElement dataSection = initialList.retain( "define-data" ).getFirstElement();
		if ( dataSection != null )
		{
			// The target-ast output is written only when a data section exists.
			final PrintWriter out = support.getSupplementalPrintWriter( "target-ast" );
			out.print( dataSection.serialize( true ) );
			support.flushAndClose( out );
			
			// remove the data section from the tree
			dataSection.detachFromParent();
		}
	
		// combine individual identifier tokens separated by dots into dot-delimited identifiers
		initialList.retain( "dot" ).process( new ASTCustomProcessor() {
		
			@Override
			public void process( ASTElement elem ) {
		
				// combine dotted identifier
				ASTElement prev = elem.getPrevious();
				ASTElement next = elem.getNext();
				if (( prev != null ) && ( next != null )) {

					String part1 = prev.getAttribute( "text" );
					String part2 = next.getAttribute( "text" );
					prev.setAttribute( "text", part1 + "." + part2 );

					elem.detachFromParent();
					next.detachFromParent();
				}
			}
		});
	
	
		// These escape and NONE VALUE pairs are combined after the dotted names are joined, and
		// before they are marked as statements further down.
		initialList.combineToSingleToken( "escape-top", "escape", "top" );
		initialList.combineToSingleToken( "escape-bottom", "escape", "bottom" );
		initialList.combineToSingleToken( "escape-module", "escape", "module" );
		initialList.combineToSingleToken( "escape-routine", "escape", "routine" );
		initialList.combineToSingleToken( "none-value", "none", "value" );
	
		// A subroutine is a statement of its own, as is the program's closing END, so no statement
		// or SQL before either takes it in.
		initialList.balanceInstruction( "define-subroutine", "end-subroutine" ).setInstruction();
		if ( root.hasChild() && root.getLastChild().testName( "end" ) ) { root.getLastChild().setInstruction(); }
	
		// Clause names of an SQL statement; each clause collects the tokens up to the next clause
		// name or statement start.
		final String[] setSql1 = { "into", "set", "from", "where", "order-by" };
	
		// preprocess sql statements to make them a simple statement
		initialList.retain( "select", "insert", "update", "delete" )
		.process( new ASTCustomProcessor() {
		
			@Override
			public void process( ASTElement elem ) {
		
				// Only childless SQL keywords take the tokens up to the next statement; a SELECT
				// balanced with END-SELECT keeps its own children. Then each clause collects its
				// tokens, e.g. SELECT a INTO b FROM t WHERE x gives into holding b, from holding
				// t, where holding x.
				if ( ! elem.hasChild() ) { 
					
					elem.adoptFollowingSiblingsToInstruction(); 
				}
			}
		}).getChildren( setSql1 )
		.adoptFollowingSiblingsToStoppersOrInstruction( setSql1 )
		;
	
		// select gets put into select-list
		initialList.retain( "select" ).process( new ASTCustomProcessor() {
		
			@Override
			public void process( ASTElement elem ) {
		
				// The select-list is the first child and takes the tokens up to the first clause
				// name; commas then split it into item elements.
				ASTElement selectList = elem.createAndAppendAsFirstChild( "select-list" );
				selectList.adoptFollowingSiblingsToStopper( setSql1 );
	
				// Isolate items into select-list
				selectList.getDescendants().isolateByDelimiter( "comma", "item" );
	
				// wrap non-asterisk text into named items
				selectList.asList().ensureChildWrapping( "item" );
			}
		});
	
		// isolate into and from items
		initialList.retain( "from", "into" ).getDescendants().isolateByDelimiter( "comma", "item" );
	
		// wrap into items from items around their contents
		initialList.retain( "from", "into" ).ensureChildWrapping( "item" );
	
		// combine operators together into statements
		initialList.retain( "where" ).getDescendants().groupOperator( "lt", "le", "gt", "ge", "eq", "ne" );
		// Comparisons are grouped before AND and OR, so they bind tighter: a = 1 AND b = 2 becomes
		// and over eq(a,1) and eq(b,2).
		initialList.retain( "where" ).getDescendants().groupOperator( "and", "or" );
	
		// combine options with the statements
		initialList.retain( "single" ).process( new ASTCustomProcessor() {
		
			@Override
			public void process( ASTElement elem ) {
		
				if ( elem.hasNextElement() ) {

					ASTElement next = elem.getNext();
					next.setAttribute( "options", "single" );
					elem.detachFromParent();
				}
			}
		});
	

		// cleanup sql statements
		ASTList sqlList = initialList.retain( "insert", "select", "update", "delete" );
		// Each SQL statement is wrapped in an exec-sql element that is itself marked as a
		// statement start.
		sqlList.wrap( "exec-sql" ).setInstruction();

		// EXEC SQL before a statement goes, as the wrapper stands for it, so the statement before
		// takes neither token.
		ASTList exec = sqlList.getParent().getFirstPrevious().retain( "sql" ).getFirstPrevious().retainWithAttributesIgnoreCase( "text", "exec" );
		exec.getNext().detachFromParent();
		exec.detachFromParent();

		// Every SQL element and the clauses inside it are renamed with an sql- prefix and keep the
		// old name in original-name, so later steps that retain from, into, identifier or item by
		// name no longer match them; SQL identifiers therefore stay out of the identifier dump and
		// the condition rewrite.
		ASTList sqlList2 = sqlList.getDescendantsOrSelf( "from", "into", "identifier", "where", "order-by", "join", "on", "item", "select-list"  );
		sqlList2.addAll( sqlList );

		sqlList2.process( new ASTCustomProcessor() {

			@Override
			public void process( ASTElement elem ) {

				elem.setAttribute( "original-name", elem.getName() );
				elem.renameElement( "sql-" + elem.getName() );
			}
		});
		

		// escape clauses
		initialList.retain( "escape-top", "escape-bottom", "escape-module", "escape-routine" ).setInstruction();

		// Opening tokens are balanced with their closers so each block holds its body; parentheses
		// come last, inside the blocks already formed.
		initialList.balanceInstruction( "decide-for", "end-decide" );
		initialList.balanceInstruction( "decide-on", "end-decide" );
		initialList.balanceInstruction( "define-data", "end-define" );
		initialList.balanceInstruction( "define", "end-define" );
		initialList.balanceInstruction( "find", "end-find" );
		initialList.balanceInstruction( "for", "end-for" );
		initialList.balanceInstruction( "histogram", "end-histogram" );
		initialList.balanceInstruction( "if", "end-if" );
		initialList.balanceInstruction( "read", "end-read" );
		initialList.balanceInstruction( "repeat", "end-repeat" );
		initialList.balanceInstruction( "left-parens", "right-parens" );

		// construct compound identifiers: name.ext(index:index)
		initialList.retain( "left-parens" ).getFirstPrevious().retain( "dot" )
		.process( new ASTCustomProcessor() {

			@Override
			public void process( ASTElement elem ) {

				ASTElement next = elem.getNext();

				// put parens inside dot for proper wrapping with identifier (below)
				elem.getLastChild()
				.detachAndAppendAsChild( next );
			}
		});
	
		// Marking these tokens as statement starts sets the statement boundaries used by every
		// adopt-to-instruction step that follows.
		initialList.retain( "ignore", "default", "set-key", "release-variables", "release-stack",
				"backout-transaction", "end-transaction", "end-subroutine", "eq-assign",
				"if", "when", "executable-identifier", "else", "when-other", "else-if",
				"perform", "switch", "compute", "for", "read", "write",
				"decide-for", "decide-on", "reset", "examine", "method" ).setInstruction();
		// NONE (VALUE) is a branch of DECIDE ON, so it breaks the statements; after WHEN it is
		// the condition and stays with the WHEN.
		initialList.retain( "decide-on" ).getChildren( "none", "none-value" ).setInstruction();
	
		// Each marked statement takes its following siblings up to the next marked token, so a
		// statement ends exactly where the next listed keyword begins.
		initialList.retainWithAttributes( "token-type", "instruction" ).adoptFollowingSiblingsToInstruction();
	
		initialList.retain( "perform" ).adoptFollowingSibling( "identifier" );
		initialList.retain( "include" ).adoptFollowingSibling( "identifier" );
		// The assignment takes its target from before it, and then its parent takes the next
		// sibling.
		initialList.retain( "eq-assign" ).adoptPreviousSibling().getParent().adoptFollowingSibling();
	
		// wrap argument to functions: func( arg, arg )
		initialList.retain( "left-parens" ).getFirstPrevious().retain( "identifier", "not" ).adoptFollowingSibling();
	
		// The condition holds the tokens up to THEN or the next statement; without a THEN token, a
		// then element is created after it and collects everything up to ELSE.
		initialList.retain( "if" ).process( new ASTCustomProcessor() {
		
			@Override
			public void process( ASTElement elem ) {
		
				ASTElement cond = elem.createAndAppendAsFirstChild( "condition" );
				cond.adoptFollowingSiblingsToStoppersOrInstruction( "then" );

				if ( ! cond.hasNextElement( "then" ) ) {

					ASTElement then = cond.createElement( "then" );
					then.insertAfter( cond );
					then.adoptFollowingSiblingsToStopper( "else" );
				}
			};
		});
	
		// WHEN first takes its whole branch up to the next WHEN or WHEN OTHER, then splits it into
		// a condition running to the first statement start and a then part with the rest.
		initialList.retain( "when" ).process( new ASTCustomProcessor() {
		
			@Override
			public void process( ASTElement elem ) {
		
				elem.adoptFollowingSiblingsToStopper( "when", "when-other" );

				ASTElement cond = elem.createAndAppendAsFirstChild( "condition" );
				cond.adoptFollowingSiblingsToStoppersOrInstruction();

				if ( ! cond.hasNextElement( "then" ) ) {

					ASTElement then = cond.createElement( "then" );
					then.insertAfter( cond );
					then.adoptFollowingSiblingsToStopper( "when", "when-other" );
				}
			}
		});
	
	
		initialList.retain( "find" ).process( new ASTCustomProcessor() {
		
			@Override
			public void process( ASTElement elem ) {
		
				if ( elem.hasChild( "with" ) ) {
					
					// FIND ... WITH keeps its search criteria as a condition element that runs up
					// to the next statement.
					elem.getFirstChild( "with" ).renameElement( "condition" ).adoptFollowingSiblingsToInstruction();
				}
			}
		});
	
		initialList.retain( "compute" ).process( new ASTCustomProcessor() {
		
			@Override
			public void process( ASTElement elemCompute ) {
		
				// Example: COMPUTE X = Y * 2 gives compute holding lhs with X and rhs with Y
				// multiply 2; the tokens before the eq form the lhs, the eq takes the rest up to
				// the next statement and becomes the rhs.
				if ( elemCompute.hasChild( "eq" ) ) {

					ASTElement elemEq = elemCompute.getFirstChild( "eq" );
					
					ASTList prev = elemEq.getPreviousElements();
					
					elemEq.adoptFollowingSiblingsToInstruction();

					elemCompute.setInstruction();
					elemCompute.createAndAppendAsFirstChild( "lhs" ).appendElements( prev );
					elemEq.renameElement( "rhs" );
					
					elemCompute.getDescendants( "asterisk" ).renameElement( "multiply" );
					elemCompute.getDescendants( "slash" ).renameElement( "divide" );
					elemCompute.getChildren( "rhs" );
				}
				
				// Asterisk and slash are renamed in every COMPUTE, with or without an eq, so the
				// document-wide operator grouping next can find multiply and divide.
				elemCompute.getDescendants( "asterisk" ).renameElement( "multiply" );
				elemCompute.getDescendants( "slash" ).renameElement( "divide" );
			}
		});
	
		// bracket and group math operators and functions
		ast.groupOperators( "minus", "plus", "multiply", "divide" );
	
		// MASK and COUNT before a parenthesis group, and every SUBSTRING, become executable
		// identifiers that take the next sibling as their argument.
		initialList.retain( "left-parens" ).getFirstPrevious()
		.retain( "mask", "count" )
		.renameElement( "executable-identifier" ).adoptFollowingSibling();
	
		initialList.retain( "substring" ).renameElement( "executable-identifier" ).adoptFollowingSibling();
	
		// Inside IF and WHEN conditions, comparisons are grouped first, then AND and OR around
		// them, as in the WHERE clauses.
		initialList.retain( "if", "when" )
		.getFirstChild( "condition" )
		.getDescendants( "eq", "lt", "le", "gt", "ge", "ne" )
		.groupOperator( "eq", "lt", "le", "gt", "ge", "ne" )
		.getFirstAncestor( "condition" )
		.getDescendants( "and", "or" )
		.groupOperator( "and", "or" );
	
		// adopt sequential statements into then/else instructions
		initialList.retain( "then", "else" ).adoptFollowingSiblingsToStopper( "then", "else" );
	
		initialList.retain( "assign" ).process( new ASTCustomProcessor() {
			
			@Override
			public void process( ASTElement elem ) {
			
				// The eq is removed while its children stay; the first child becomes the lhs and
				// the last the rhs, unless they already exist.
				if ( elem.hasChild( "eq" ) ) {

					ASTElement eq = elem.getFirstChild( "eq" );
					
					eq.removeElementPreserveChildren();
					
					if ( ! elem.hasChild( "lhs" ) ) { elem.getFirstChild().wrap( "lhs" ); }
					if ( ! elem.hasChild( "rhs" ) ) { elem.getLastChild().wrap( "rhs" ); }
					
					elem.renameElement( "eq-assign" );
				}
			}
		});
	
		// convert principal conditions (i.e., those that end up true or false) to logical "true"
		initialList.retain( "condition" ).getDescendants( "identifier" ).process(
				new ASTCustomProcessor() {
					
					@Override
					public void process( ASTElement elem ) {
					
						// if in a condition without surrounding statement
						if ( elem.hasAncestor( "condition" ) && !elem.hasAncestor( "gt", "lt", "le", "ge", "eq", "ne" ) ) {

							ASTElement eq = elem.wrap( "eq" );
							eq.createAndAppend( "single-quoted-string" ).setAttribute( "text", "true" );
						}
					}
				});
	
	
		// change MOVE clause to lvalue/rvalue assignment
		initialList.retain( "move" ).process( new ASTCustomProcessor() {
		
			@Override
			public void process( ASTElement elem ) {

				// Example: MOVE A TO B gives eq-assign holding rhs with A and lhs with B; BY NAME
				// is dropped, and a MOVE without TO keeps its form.
				elem.removeChildElements( "by-name" );
				if ( elem.hasChild( "to" ) ) {
	
					elem.getFirstChild( "to" ).renameElement( "lhs" )
						.adoptFollowingSiblings();
					elem.getFirstChild().wrap( "rhs" );
					elem.renameElement( "eq-assign" );
				}
			}
		});
	
		
		initialList.retain( "decide-for", "decide-on") .process( new ASTCustomProcessor() {
		
			@Override
			public void process( ASTElement elem ) {

				// After the ON token is dropped the DECIDE is renamed switch; all branch kinds
				// then go through the split below.
				elem.removeChildElements( "on" );
				// Each value branch becomes a case, and default and ignore branches are handled
				// the same way. Every case then splits after its first child into the matched
				// value and a then part. NONE (VALUE) is a case without a value: all it holds is
				// its then part.
				elem.getChildren( "value", "none", "none-value" ).renameElement( "case" )
				.appendElements( elem.getChildren( "default", "ignore" ) )
				.adoptFollowingSiblingsToStopper( "case", "default", "ignore" );
				elem.renameElement( "switch" );
				
				// Each non-empty case keeps its first child as the matched value and moves the
				// rest into a then part inserted after it; for a case whose original-name is none,
				// the then part also takes that first child.
				elem.getChildren( "case" ).process( new ASTCustomProcessor() {
				
					@Override
					public void process( ASTElement elem ) {
				
						if ( elem.hasChild() ) {
						
							ASTElement then = elem.createElement( "then" );
							then.insertAfter( elem.getFirstChild() );
							then.adoptFollowingSiblings();
							if ( elem.getAttribute( "original-name" ).equals( "none" ) ) { then.adoptPreviousSibling(); }
						}
					}
				});
			}
		});
	
		
		initialList.retain( "case" ).process( new ASTCustomProcessor() {
		
			@Override
			public void process( ASTElement elem ) {
		
				// A case without a condition gets one holding the tokens before its then part,
				// normally just the matched value.
				if ( ! elem.hasChild( "condition" ) ) {
					
					ASTElement cond = elem.createAndAppendAsFirstChild( "condition" );
					cond.adoptFollowingSiblingsToStoppersOrInstruction( "then" );
				}
			}
		});
	
		initialList.retain( "for" ).process( new ASTCustomProcessor() {
		
			@Override
			public void process( ASTElement elem ) {
		
				// Example: FOR I = 1 TO 10 puts the header tokens up to the next statement into an
				// eq child, drops the eq tokens inside it, and moves the loop body into a then
				// part after the header.
				elem.createAndAppendAsFirstChild( "eq" ).adoptFollowingSiblingsToInstruction();
				elem.getFirstChild( "eq" ).getChildren( "eq" ).detachFromParent();
		
				elem.createElement( "then" ).insertAfter( elem.getFirstChild() ).adoptFollowingSiblings();
			}
		});

		initialList.retain( "read","histogram" ).process( new ASTCustomProcessor() {

			@Override
			public void process( ASTElement elem ) {

				// The READ or HISTOGRAM header tokens up to the next statement go into a
				// definition element, leaving the body after it.
				ASTElement definition = elem.createAndAppendAsFirstChild( "definition" );

				definition.adoptFollowingSiblingsToInstruction();
			}
		});
	
		initialList.retain( "lib" ).adoptFollowingSibling();
	
		// Every non-empty eq-assign, from MOVE, assignment or the colon-eq token, ends up with
		// both lhs and rhs, taking the first and last child where these are missing.
		initialList.retain( "eq-assign" ).process( new ASTCustomProcessor() {
		
			@Override
			public void process( ASTElement elem ) {
		
				if ( elem.hasChild() ) {
					
					if ( ! elem.hasChild( "lhs" ) ) { elem.getFirstChild().wrap( "lhs" ); }
					if ( ! elem.hasChild( "rhs" ) ) { elem.getLastChild().wrap( "rhs" ); }
				}
			}
		});

		initialList.retain( "class" ).detachFromParent(); // object names intermingle and are confused for variables

		// Runs after the class tokens are removed and before the main wrapper is added, so the
		// identifier text comes from the shaped statement tree.
		extractVariableNAmes( outJson, initialList );
	

		// ensure sub routine definition has main if no shell
		if ( ( root.hasChild() ) && ( ! root.getFirstChild().testName( "define-subroutine" ) ) ) {

			root.createAndAppendAsFirstChild( "main" )
			.createAndAppend( "identifier" ).setAttribute( "text", "main" )
			.getParent().adoptFollowingSiblingsToStopper( "define-subroutine" )
			;
		}
	

		// The call graph must be complete here, because the spreadsheet loop walks it for each
		// routine.
		buildCallGraph( support, graph, outGraphml, initialList );
	
		graph.toRDF( outRdfCall );
	
		NaturalPseudoCodeGenerator npcg = new NaturalPseudoCodeGenerator( trc );

		// create excel content
		ContentContainer<Integer> ccNumber = new ContentContainer<Integer>( 0 );
		XlsxContent csvContent = new XlsxContent(); 
		// Nine header columns; every data row adds nine values in the same order, with "-" filling
		// the line range and code when no line numbers are found.
		XlsxContentRow title = csvContent.addRow();
		title.add( "POC Sample Number" ); title.add( "Program Name" ); 
		title.add( "Subroutine" ); title.add( "Line number " );
		title.add( "Code" ); title.add( "Psuedo Code" );
		title.add( "Summary for Psuedo Code" ); title.add( "Call Flow");
		title.add( "No.of Conditions(if/when/Case/Decide Value Statements count)"); 
		

		// A separate token tree read from source-ast keeps the line-break tokens, so the original
		// source of each routine can be rebuilt from it.
		final ASTDocument tokens = new ASTDocument( support.getSupplementalFileInputStream( "source-ast" ) );	

		// Pseudo code for the whole program, written before the per-routine loop.
		PrintWriter outFullPseudoCode = support.getNamedSupplementalPrintWriter( "target-pseudo-code-3", fileName );
		npcg.generatePseudoCode( root, outFullPseudoCode, trc );
		support.flushAndClose( outFullPseudoCode );
		
		PseudoLogicGenAppAI psObj = new PseudoLogicGenAppAI();
		
		//getCode Summary
		String prompt = support.getParameterValue( "parameter-prompt-value" );
		String promptmod = support.getParameterValue( "parameter-prompt-module-value" );
		String prompturl = support.getParameterValue( "parameter-prompt-url-value" );
		String promptaccess = support.getParameterValue( "parameter-prompt-access-token-value" );
		String promptsecurity = support.getParameterValue( "parameter-prompt-security-token-value" );
		for ( ASTElement label : ast.getDescendantsOrSelf( "define-subroutine", "main" ) ) {
			ccNumber.increment();
			XlsxContentRow row = csvContent.addRow();
			row.add( ccNumber.getCount() ); row.add( fileName );
			row.add( label.getFirstChildText() );

			// Example: line counts 0, 12, 15 and 20 lose the 0 and give the range 12-20; when no
			// count above zero remains, both cells are "-".
			List<Integer> lines = label.getDescendants().getIntegerAttribute( "line-count" );
			SortedSet< Integer > range = new TreeSet<Integer>( lines );
			if ( !range.isEmpty() ) {

				// drop entries without a real line number
				while ( !range.isEmpty() && range.first() <= 0) { range.remove( range.first() ); }
			}
			if ( !range.isEmpty() ) {

				Integer startLine =  range.first();
				Integer endLine = range.last();

				String lineRange = startLine + "-" + endLine;

				//collection the code
				StringBuffer sbSource = new StringBuffer();

				ContentContainer<Boolean> ccActive = new ContentContainer<Boolean>( false );
				// Tokens are read in order: copying starts at the first token on or after the
				// start line and stops at the first later token past the end line.
				for ( ASTElement token : tokens.getElementList() ) {

					int line = token.getIntegerAttribute( "line-count" );

					if (( ! ccActive.getValue() ) && ( line >= startLine )) { ccActive.setValue( true ); }
					else if ( ( ccActive.getValue() ) && ( line > endLine ) ) {

						ccActive.setValue( false );
						break;
					}

					if ( ccActive.getValue() ) 
					{
						// Line-break tokens become newlines; every other token contributes its
						// decoded text, so the source is rebuilt as written.
						if ( token.testName( "eol", "nl", "cr" ) ) { sbSource.append( "\n" ); }
						else { sbSource.append( token.getDecodedAttribute( "text" ) ); }
					}
				}
				row.add( lineRange ); row.add( sbSource );
			}
			else { row.add( "-" ); row.add( "-" ); }

			String name = label.getFirstChildText();

			PrintWriter outPseudoCode = support.getNamedSupplementalPrintWriter(
					"target-pseudo-code-1", fileName + "/" + name );

			// The pseudo code goes to a string first so the same text fills the spreadsheet cell
			// and the per-routine file.
			StringWriter sw = new StringWriter();
			PrintWriter outPseudoCode1 = new PrintWriter( sw );

			npcg.generatePseudoCode( label, outPseudoCode1,  trc );
			sw.flush(); outPseudoCode1.flush();
			String body = sw.toString();
			row.add( body );
			outPseudoCode.print( body );

			String pbody = "";
			if ( !prompt.isEmpty() ) {
				pbody = psObj.pseudoLogic( prompt + body,  promptmod, prompturl, promptaccess, promptsecurity );
			}
			row.add( pbody );

			//Call flow summary
			StringBuffer sb = new StringBuffer();
			Stack<Vertex> visited = new Stack<Vertex>();
			Stack<String> paths = new Stack<String>();

			// A routine with no transfer-target vertex in the call graph gets an empty call flow
			// cell.
			Vertex vModule = graph.findVertex( OntClass.TRANSFERTARGET, name );
			if ( vModule != null ) {
				paths.push( vModule.getBaseName() );
				walkAndFindPaths( graph, visited, vModule, paths, sb   );  
			}

			//To add Call flow
			row.add( sb.toString() );

			// conditions count
			row.add( label.getDescendants( "condition" ).size() );

			support.flushAndClose( outPseudoCode );
		}	

		// write to excel
		String pathXlsx = support.getSupplementalFileCanonicalPath( "target-xlsx" );
		Csv2XlsxImpl csv2Xlsx = new Csv2XlsxImpl();
		// The workbook is written once, after all rows are added.
		csv2Xlsx.generateXSSFExcel( csvContent.getContent(), pathXlsx, new ExcelParameters( "Pseudo Code" ) );

		// COUNT tokens become identifiers only after the pseudo code and spreadsheet are done, so
		// the change shows only in the serialized tree and the logic graphs.
		initialList.retain( "count" ).renameElement( "identifier" );
	
		final PrintWriter out = support.getTarget().getPrintWriter();
		out.print( ast.serialize( true ) );
		support.flushAndClose( out );
	
		support.flushAndClose( outGraphml );
		support.flushAndClose( outRdfCall );
		support.flushAndClose( outJson );
	
		// Every element in the list gets a running id-marker from 1 upward; this runs before the
		// logic graphs are emitted.
		ContentContainer<Integer> ccCount = new ContentContainer<Integer>( 0 );
		initialList.process( new ASTCustomProcessor() {
		
			@Override
			public void process( ASTElement elem ) {
		
				ccCount.increment();
				elem.setAttribute( "id-marker", ccCount.getCount() );
			}
		});
	
		initialList.getDescendantsOrSelf( "define-subroutine", "main" ).process( new ASTCustomProcessor() {
		
			// A separate program-text resolver with no data dictionary, used only for the logic
			// graphs.
			private TreeResolverConfig trc = new TreeResolverConfig( DisplayType.PROGRAM_TEXT );
		
			@Override
			public void process( ASTElement elem ) {

				String name = elem.getFirstChildText();
		
				ModelEmitter emitter = new ModelEmitter( support, elem );
				emitter.addIdMarkers();
				AstVertexMap astVertexMap = new AstVertexMap();

				// A failure while building one routine's graph is printed and the loop moves on to
				// the next routine.
				try {
		
					PrintWriter outGraphml = support.getNamedSupplementalPrintWriter(
							"target-graphml-2", fileName + "/" + name );

					Graph graphLogic = emitter.ast2Graph( support, elem, astVertexMap, trc );
		
					GraphmlUtils.buildGraphmlForwardFromGraph( graphLogic, outGraphml, filter );
					support.flushAndClose( outGraphml );
				}
				catch ( Exception e ) {

					e.printStackTrace();
				}
			}
		});

		// The whole-program pseudo code with source comments is written only when the
		// target-pseudo-code-2 parameter is non-empty.
		if ( ! support.getParameterValue( "target-pseudo-code-2" ).isEmpty() ) {

			ModelEmitter modelEmitter = new ModelEmitter( support, root );

			modelEmitter.setCommentAccess( new CommentAccess(
					support.getSupplementalFileInputStream( 	"source-comments" ),
					support.getParameterValue( "comment-processor" ) ) );

			PrintWriter outPseudoCode = support.getSupplementalPrintWriter( "target-pseudo-code-2" );
			outPseudoCode.print( modelEmitter.ast2PseudoCode( support, root, trc, null ) );
			support.flushAndClose( outPseudoCode );
		}

		return new TaskStatus();
	}
	
	
	
	
	
	
	// Graph Call walk tree
	private void walkAndFindPaths( Graph graph, Stack<com.midadex.framework.vertex.Vertex> vistied, Vertex vModule, Stack<String> label, StringBuffer sb   ) 
	{


		// Follows CALLED_BY edges from the routine; a vertex with none ends a path, which is
		// printed with the last vertex reached first, e.g. the stack C, B, main gives
		// main-->B-->C.
		Edge[] edgeList = vModule.getEdgeList( OntProperty.CALLED_BY );
		if ( edgeList.length == 0 )
		{
			List<String> list = new ArrayList<String>(label);
			Collections.reverse(list);
			int lastIndex = list.size()-1;
			for ( int i = 0; i < list.size(); i++ ) {

				sb.append( list.get( i ) );
				if ( i != lastIndex ) { sb.append( "-->" ); }
			}
			sb.append( "\n" );
			// The visited set holds only the vertices on the current path, so a vertex can appear
			// on more than one printed path.
		}
		else
		{
			for ( Edge e : edgeList ) {

				// Vertices already on the current path are skipped, which ends cycles; a vertex
				// whose edges all lead back onto the path prints nothing.
				if (! vistied.contains( e.getTargetVertex() ) )
				{
					vistied.add( e.getTargetVertex() );
					label.push( e.getTargetBaseName() );
					walkAndFindPaths( graph, vistied, e.getTargetVertex(), label, sb  );
					label.pop();
					vistied.pop();
				}
			}
		}
	}

	/**
	 * Gathers the text of identifier elements, leaving out names of one capital letter followed by
	 * digits, e.g. A12 is left out while #COUNT is kept; the TreeSet sorts them and removes
	 * duplicates.
	 */
	public void extractVariableNAmes( PrintWriter outJson, ASTList initialList )
	{
		// json dump
		List<String> names = initialList.retain( "identifier" ).getAttribute( "text" );
		TreeSet<String> missing = new TreeSet<String>();
		for ( String s : names ) {

			if ( ! s.matches( "[A-Z][0-9]+" ) ) { missing.add( s ); }
		}

		outJson.print( GsonHelper.toJsonFormatted( missing ) );
	}
	
	public void buildCallGraph( ITaskSupport support, final Graph graph, final PrintWriter outGraphml, ASTList initialList ) throws ClassNotFoundException
	{
		// Each perform or main element adds a CALLS edge from its nearest subroutine or main
		// block, or from the module vertex when there is none, to a transfer target named by its
		// first child; elements without children add no edge.
		initialList.getDescendantsOrSelf( "perform","main" ).process( new ASTCustomProcessor() {
		
			@Override
			public void process( ASTElement elem ) {
		
				Vertex vContainer;
				ASTElement firstAncestor = elem.getFirstAncestor( "define-subroutine","main" );
				if (( firstAncestor != null ) && ( firstAncestor.hasChild( "identifier" ) ) ) {
		
					vContainer = graph.findOrCreateVertex( OntClass.TRANSFERTARGET, firstAncestor.getFirstChildText() );
				}
				else {

					vContainer = graph.findOrCreateVertex( OntClass.MODULE, support.getFileName() );
				}
				
				if ( elem.hasChild() ) {

					Vertex v = graph.findOrCreateVertex( OntClass.TRANSFERTARGET, elem.getFirstChildText() );
					vContainer.addEdge( OntProperty.CALLS, v );
				}
			}
		});

		// The GraphML output is written here, right after the edges are added, with its own
		// base-name filter.
		GraphFilter filter = new GraphFilterDefault();
		filter.setViewMode( ViewMode.BASE_NAME );
		GraphmlUtils.buildGraphmlForwardFromGraph( graph, outGraphml,  filter );
	}
	
	@Override
	public boolean isRunOnce()
	{
		// Both flags return false for this task.
		return false;
	}
	
	@Override
	public boolean isAlwaysExecute()
	{ 
		return false;
	}
}
