/*
 * Reads a COBOL AST from the task source, rewrites it through a long fixed sequence of passes, and
 * writes the result to the "target-path" supplemental writer. Two supplemental JSON inputs feed
 * the passes: a literal map keyed by identifier name, and a data-division model list that supplies
 * OCCURS, level, value and parent data. The passes share those inputs plus a per-name dimension
 * cache. Later passes depend on the shapes earlier ones leave: conditions are merged before groups
 * are consolidated, and else-ifs are flattened before the else is moved to the end of each chain.
 * Three task parameters switch optional passes on: logic merging, if-then-else marking with
 * INITIALIZE expansion, and loop propagation.
 */
package com.midadex.lang.cobol.tng.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTDocumentBehaviour;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.ast.LiteralMap;
import com.midadex.framework.ast.utils.ASTUtilities;
import com.midadex.framework.constants.CobolConstants;
import com.midadex.framework.data.DataDivisionModel;
import com.midadex.framework.data.DataDivisionModelList;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.ContentContainer;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Applies customizations to the COBOL AST
 *
 */
public class CustomizeAstImpl implements IStandaloneTask, CobolConstants
{

	/* (non-Javadoc)
	 * @see com.midadex.framework.standalone.IStandaloneTask#execute(com.midadex.framework.metrics.ITaskSupport)
	 */
	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		
		
		// Every later pass edits this one in-memory tree in place; nothing is written until all
		// rewriting has finished.
		ASTDocument ast = new ASTDocument(support.getSource().getStream());
		
		// Keys are identifier names; values are the literal text that replaces those names inside
		// conditions.
		LiteralMap mapLiterals = support.getOrCreateSupplementalJsonSource("source-json-1", LiteralMap.class);	
		
		// Cache of how many OCCURS levels enclose each identifier name, filled lazily by the
		// dimension pass so each name's model chain is walked once.
		SortedMap<String,Integer> mapDimension = new TreeMap<String,Integer>();
		
		DataDivisionModelList ddml;
		// When the second JSON source is absent, an empty model list is used instead, so ddml is
		// never null and later passes call it without a check.
		if (support.supplimentantalFileExists("source-json-2")) 
		{
			ddml = support.getOrCreateSupplementalJsonSource("source-json-2", DataDivisionModelList.class);
		}
		else
		{
			ddml = new DataDivisionModelList();
			CoreLogger.showStatus("No DataDivisionModelList, Using default", "");
		}
		
		updateAST(ast, support, mapLiterals, mapDimension, ddml);
		
		// Output is produced only after updateAST returns, then flushed and closed through support
		// rather than directly.
		PrintWriter outAst = support.getSupplementalPrintWriter("target-path");
		outAst.print(ast.serialize(true));
		support.flushAndClose(outAst);	
		
		// Problems inside the passes are reported through CoreLogger; the returned status does not
		// carry them.
		return new TaskStatus();
	}
	
	/**
	 * Passes run strictly top to bottom over initialList and mutate the tree as they go, so each
	 * selector sees the results of the passes before it. Anonymous processors capture
	 * mapDimensions, mapLiterals and ddml from the parameters.
	 */
	private void updateAST(ASTDocument ast, ITaskSupport support, LiteralMap mapLiterals, SortedMap<String,Integer> mapDimensions, DataDivisionModelList ddml) throws IOException
	{
		ASTList initialList = ast.getElementList();
		
		// SQL
		initialList.retain("sql-update").adoptFollowingSiblings();
		// After adopting their following siblings, sql-update elements have the first
		// sql-identifier wrapped in sql-into. Comparison operators in set and where are grouped
		// before sql-and/sql-or, so the logical grouping works over already-grouped comparisons.
		// Set entries are then split at sql-comma into sql-item elements.
		initialList
			.retain("sql-update")
			.process(
				new ASTCustomProcessor() 
				{
					public void process(ASTElement elem) 
					{
						// Assumes every sql-update has sql-identifier and sql-set children; the
						// chained getFirstChild results are dereferenced without a null check.
						elem.getFirstChild("sql-identifier").wrap("sql-into");	
						elem.getFirstChild("sql-set").getChildren().groupOperator("sql-lt","sql-gt","sql-le","sql-ge","sql-ne","sql-eq");	
						elem.getFirstChild("sql-set").getChildren().isolateByDelimiter("sql-comma", "sql-item");
						elem.getChildren("sql-where").getChildren().groupOperator("sql-lt","sql-gt","sql-le","sql-ge","sql-ne","sql-eq");	
						elem.getChildren("sql-where").getChildren().groupOperator("sql-and","sql-or");
					}						
				}
			);	
		
		// SQL
		initialList.retain("sql-insert").adoptFollowingSiblings();
		initialList
			.retain("sql-insert")
			.process(
				new ASTCustomProcessor() 
				{
					public void process(ASTElement elem) 
					{
						ASTElement into = elem.getFirstChild("sql-into");
						// Places the insert's sql-values element before the left-bracket inside
						// the into identifier; sql-into, its sql-identifier and the bracket are
						// assumed present.
						into.getFirstChild("sql-identifier").getFirstChild("left-bracket").insertBefore(elem.getFirstChild("sql-values"));
					}
				}
			);	
		
		// Identifier Default Substring
		initialList
			.retainWithAttributes("text", ":")
			.retain("executable-identifier")
			.getParent("left-bracket")
			.setAttribute("sub-type", "substring");
		
		// Captures Dimension of Identifiers
		/*
		Take the set of identifiers with left parens no descendant comma
		Verify the identifier dimension 
			- Get the parent model
			- Parse OCCURS items in model tree (might not be in order)
		if the identifier dimension is less than the number of left parens
		Replace with substring item 
		*/
		initialList.retain("left-bracket").getParent("identifier").process(
			new ASTCustomProcessor() 
			{
				public void process(ASTElement elem) 
				{
					if (!elem.hasDescendant("comma"))
					{
						String name = elem.getAttribute("text");
						if (!mapDimensions.containsKey(name))
						{
							mapDimensions.put(name, 0);
							// The entry is seeded with 0 before walking because
							// walkAndCaptureDimension increments the stored value rather than
							// setting it.
							walkAndCaptureDimension(mapDimensions, ddml, name, name);
						}
						ASTList brackets = elem.getChildren("left-bracket");
						// Brackets already marked as substrings by the ":" pass are excluded from
						// the count of subscripts.
						int substringExisting = brackets.retainWithAttributes("sub-type", "substring").size();
						if (mapDimensions.get(name) < brackets.size() - substringExisting)
						{
							// The index may be null when the first bracket holds neither an
							// identifier nor a number; the bracket is still marked but nothing is
							// wrapped.
							ASTElement index  = elem.getFirstChild("left-bracket").setAttribute("sub-type","substring").getFirstChild("identifier","number");
							if (index!= null)
							{
								 index.setAttribute("original-text", elem.getAttribute("text")).wrap("parameter").wrap("executable-identifier").setAttribute("text",":");
							}
						}
					}
				}
				
				// Adds 1 to name's count for every model registered under parent that has OCCURS,
				// then recurses into each model's parent. Example: A (no OCCURS) under B (OCCURS)
				// under C (OCCURS) gives 2. Several models with the same name each contribute. The
				// recursion ends only when parent links reach null.
				private void walkAndCaptureDimension(SortedMap<String,Integer> mapDimensions, DataDivisionModelList ddml, String name, String parent)
				{
					List<DataDivisionModel> modelList = ddml.getModelList(parent); 
					if (modelList !=null)
					{
						for (DataDivisionModel ddm: modelList)
						{
							if (ddm.getOccurs()!=null)
							{
								Integer current = mapDimensions.get(name);
								mapDimensions.put(name,current+1);
							}
							String ddmParent = ddm.getParent();
							if (ddmParent!=null)
							{
								walkAndCaptureDimension(mapDimensions, ddml, name, ddmParent);
							}
						}
					}
				}
			}
		);
		
			
		// Literal Map
		Set<String> literals = mapLiterals.keySet();
		// Flags every element whose text is a literal-map key with literal="true"; the condition
		// pass further down substitutes the values.
		initialList.retainWithAttributes("text", literals).setAttribute("literal","true");
		// Change zeros in constants
		initialList
			.retain("executable-identifier")
			.retainWithAttributesIgnoreCase("text", "zeroes","zeros")
			.renameElement("constant");
		
		// Compound Statements
		convertToAssignment(initialList, "minus-equals", "minus", "-");
		convertToAssignment(initialList, "plus-equals", "plus", "+");
		convertToAssignment(initialList, "multiply-equals", "multiply", "*");
		convertToAssignment(initialList, "divide-equals", "divide", "/");
		convertToAssignment(initialList, "modula-equals", "modulus", "%");
		convertToAssignment(initialList, "or-equals", "or", "||");
		convertToAssignment(initialList, "and-equals", "and", "&&");
		
		// Evaluate
		initialList
			.retain("continue")
			.getParent("then")
			.getParent("if")
			.retainWithAttributes("original-name", "when")
			.process
			(
				new ASTCustomProcessor() 
				{
					// Selected ifs came from WHEN and have a then that contains continue. When
					// such an if has else-if children, a new else is placed after then and takes
					// the following siblings. The first else-if inside it becomes an if, and any
					// existing else moves under that new if, giving nested if/else.
					public void process(ASTElement elem) 
					{
						if (elem.hasChild("else-if"))
						{
							ASTElement thenElem = elem.getFirstChild("then");
							ASTElement elseElem = elem.createElement("else");
							elseElem.insertAfter(thenElem);
							elseElem.adoptFollowingSiblings();
							ASTElement newIf = elseElem.getFirstChild("else-if");
							newIf.renameElement("if");
							if (elseElem.hasChild("else"))
							{
								ASTElement existingElse = elseElem.getFirstChild("else");
								existingElse.detachFromParent();
								newIf.appendChild(existingElse);
							}
						}
					}
				}
			);
			
		// Add a start label before unlabeled Procedure Division code
		initialList
			.retain("procedure-division")
			.getFirstChild()
			.process(
				new ASTCustomProcessor() 
				{
					public void process(ASTElement elem) 
					{
						// A leading label needs nothing. A leading run of parameters followed by a
						// label also needs nothing. Any other first element gets a start label in
						// front of it.
						switch (elem.getName())
						{
						case "label":
							return;
						case "parameter":
							ASTElement next = elem;
							while ((next != null) && (next.testName("parameter")))
							{
								next = next.getNext();
							}
							// If only parameters remain, an error is logged, yet control still
							// falls through to the default and a label is created before the first
							// parameter.
							if (next == null)
							{
								CoreLogger.showError("Nothing After Parameter",elem);
							}
							if ((next != null) && next.testName("label"))
							{
								break;
							}
							// continue ...
						default:
							createStartLabel(elem);
						}
					}
					
					private void createStartLabel(ASTElement elem)
					{
						// The label text is "START-BLOCK". It absorbs the following siblings up to
						// the next label, so unlabeled leading code becomes the body of that
						// label.
						final ASTElement label = elem.createElement("label").setAttribute("text", "start-block".toUpperCase());
						label.insertBefore(elem);
						label.adoptFollowingSiblingsToStopper("label");
					}
					
				}
			);
		
		// Replace literal identifiers in conditions with their values
		initialList
			.retain("condition")
			.getDescendants("identifier")
			.retainWithAttributes("text", mapLiterals.keySet())
			.process(
				new ASTCustomProcessor() 
				{
					public void process(ASTElement elem) 
					{
						// The identifier keeps its name in original-text and takes the mapped
						// literal as text. The literal cannot be missing for this key because the
						// list was filtered by the map's key set, though a stored null value would
						// fail at toLowerCase.
						String name = elem.getAttribute("text");
						String literal = mapLiterals.get(name);
						elem.setAttribute("original-text", name);
						elem.setAttribute("text", literal);
						switch (literal.toLowerCase())
						{
						case "spaces":
						case "space":
						case "zeroes":
						case "zeros":
						case "zero":
							elem
								.renameElement("constant");
							break;
						default:
							break;
						}
						elem.renameElement("single-quoted-string");
						
					}
				}
			);
		
		// Cleanup Calls
		initialList
			.retain("executable-identifier")
			.retainWithAttributes("original-name", "call")
			.renameElement("call");
		
		// Cleanup Constants
		initialList
			.getDescendants("executable-identifier","single-quoted-string")
			.retainWithAttributesIgnoreCase("text", 
				"space","spaces",
				"high-value","high-values",
				"low-value","low-values",
				"zero","zeros","zeroes"
			)
			.renameElement("constant");
		
		// Regroup constants in spaces
		initialList
			.getDescendants("group", "logic-group")
			.getChildren("single-quoted-string")
			.process(
				new ASTCustomProcessor() 
				{
					// A whitespace-only string in a group that already holds a constant becomes a
					// constant too. The group can then qualify for the all-constant merge further
					// down, as in group(SPACES, ' ').
					public void process(ASTElement elem) 
					{
						ASTElement parent = elem.getParent();
						if (elem.getAttribute("text").trim().isEmpty()
							&& parent.hasChild("constant"))
						{
							elem.renameElement("constant");
						}
					}
				}
			);
		
		// Cleanup Logic - Cascading method
		if (support.getParameterValue("parameter-optimize-local-logic").equalsIgnoreCase("true"))
		{
			// The flag is a ContentContainer because the anonymous processor cannot assign a
			// captured local. The do/while repeats the pass until one full run merges nothing, so
			// chained ORs collapse one level per run.
			ContentContainer<Boolean> ccChanged = new ContentContainer<Boolean>(false); 
			do
			{
				ccChanged.setValue(false);
				initialList
					.retain("condition")
					.getDescendants("or")
					.reverseOrder()
					.process
					(			
						new ASTCustomProcessor() 
						{
							// An or with exactly two eq-compare children merges when both compare
							// the same identifier name, each against a single string or group.
							// Example: X = 'A' OR X = 'B' becomes X = group('A','B'). A later run
							// can fold (X = 'A' OR X = 'B') OR X = 'C' into group('A','B','C').
							public void process(ASTElement elem) 
							{
								ASTList children = elem.getChildren("eq-compare");
								if (children.size()==2)
								{
									ASTList identifiers = children.getChildren("identifier"); 
									if (identifiers.size()==2)
									{
										String name1 = identifiers.get(0).getAttribute("text");
										String name2 = identifiers.get(1).getAttribute("text");
										// A first identifier with a number inside a bracket child
										// is skipped, since X(1) and X(2) share the name X yet
										// refer to different occurrences.
										if (!((identifiers.get(0).hasDescendant("number"))&&(identifiers.get(0).hasChild("left-bracket")))
											&& name1.equals(name2)
											&& children.getChildren("single-quoted-string","group").size()==2)
										{
											ASTElement compare1 = children.get(0);
											ASTElement compare2 = children.get(1);
											ASTElement group1;
											if (compare1.hasChild("group"))
											{
												group1 = compare1.getFirstChild("group");
											}
											else
											{
												group1 = compare1.getFirstChild("single-quoted-string").wrap("group");
											}
											if (compare2.hasChild("group"))
											{
												ASTList children2 = compare2.getFirstChild("group").getChildren();
												for (ASTElement child : children2)
												{
													group1.appendChild(child);
												}
											}
											else
											{
												group1.appendChild(compare2.getFirstChild("single-quoted-string"));
											}
											// The second compare is removed after its values move,
											// and the or is unwrapped so its remaining child takes
											// the or's place.
											compare2.detachFromParent();
											elem.removeElementPreserveChildren();
											ccChanged.setValue(true);
										}
									}
								}
							}
					});
			} while (ccChanged.getValue());			
		}

		// Replace assignments of TRUE to level 88 items with the parent's first value
		initialList
			.retain("eq-assign")
			.getFirstChild("rhs")
			.getFirstChild("identifier")
			.retainWithAttributesIgnoreCase("text", "true")
			.getFirstAncestor("eq-assign")
			.getFirstChild("lhs")
			.getFirstChild("identifier")
			.process(
				new ASTCustomProcessor() 
				{
					// Rewrites SET cond TO TRUE for level-88 items. Example: 88 ACTIVE VALUE 'A'
					// under STATUS turns ACTIVE = TRUE into STATUS = 'A'. Both sides keep their
					// old text in original-text. Only the first model with that name is consulted.
					public void process(ASTElement elem) 
					{
						String name = elem.getAttribute("text");
						List<DataDivisionModel> list = ddml.getModelList(name);
						if ((list!=null) && (!list.isEmpty()))
						{
							DataDivisionModel ddm = list.get(0);
							if (ddm.getLevel()==88)
							{
								List<String> values = ddm.getValues();
								if (!values.isEmpty())
								{
									String parent = ddm.getParent();
									elem.setAttribute("original-text", elem.getAttribute("text"));
									elem.setAttribute("text", parent);
									ASTElement rhs = elem.getFirstAncestor("eq-assign").getFirstChild("rhs").getFirstChild("identifier");
									rhs.setAttribute("original-text", rhs.getAttribute("text"));
									rhs.setAttribute("text", values.get(0));
									rhs.renameElement("single-quoted-string");
								}
								else
								{
									CoreLogger.showError("No Level 88 Values Found", name);
									
								}
							}
						}
					}
				}
			);
		
		// Negate conditions containing NOT
		initialList
			.retain("condition")
			.getDescendantsOrSelf("not")
			.getFirstAncestor("condition")
			.process(
				new ASTCustomProcessor() 
				{
					public void process(ASTElement elem) 
					{
						ASTUtilities.negateCondition(elem);
					}
				}
			);


		// SQL - Copy Cursor into Fetch
		initialList
			.retain("sql-fetch")
			.getFirstChild("sql-identifier")
			.process(
				new ASTCustomProcessor() 
				{
					// Looks up the sql-declare whose identifier matches the fetch cursor ignoring
					// case, and appends a deep clone of that whole declare to the fetch's
					// identifier. The declare stays where it was.
					public void process(ASTElement elem) 
					{
						final String cursorName = elem.getAttribute("text");
						ASTElement cursor = initialList
								.retain("sql-declare")
								.getFirstChild("sql-identifier")
								.retainWithAttributesIgnoreCase("text", cursorName)
								.getParent()
								.getFirstElement();
						if (cursor!=null)
						{
							elem.appendChild(cursor.clone(true));
						}
						else
						{
							CoreLogger.showError("Unable to find Cursor", cursorName);
						}
					}
				}
			);
		
		// Refreshes the element list held by the document; the group pass below reads the
		// refreshed list from ast, while the passes after it keep using initialList.
		ast.updateElementList();
		
		// Consolidate Groups
		ast
			.getElementList()
			.retain("group")
			.process(
				new ASTCustomProcessor() 
				{
					@Override
					public void process(ASTElement elem) 
					{
						// Handles groups with duplicate texts. All strings with one distinct value
						// collapse to one string: ('A','A') becomes 'A'. Otherwise children are
						// rebuilt from the TreeSet in sorted order: ('B','A','B') becomes
						// ('A','B'). Groups mixing kinds are only logged.
						List<String> list = elem.getChildren().getAttribute("text");
						SortedSet<String> set = new TreeSet<String>(list); 
						if (set.size() < list.size())
						{
							// All Single-Quoted String
							if (elem.getChildren().size()==elem.getChildren("single-quoted-string").size())
							{
								if (set.size() == 1)
								{
									elem.renameElement("single-quoted-string").setAttribute("text", list.get(0)).removeChildElements();
								}
								else // Mixed Values
								{
									elem.removeChildElements();
									for (String text : set)
									{
										elem.createAndAppend("single-quoted-string").setAttribute("text", text);
									}
								}
							}
							else
							{
								CoreLogger.showFixMe("Mixed Group with Dupplicates", elem.getElementLocator());								
							}
						}
					}
				}
			);	
		
		// Consolidate Group-Items 
		initialList
		.retain("logic-group", "group")
		.process(
				new ASTCustomProcessor() {

					@Override
					public void process(ASTElement elem) 
					{
						// Items wrapping constants are unwrapped first. If every child is then a
						// constant, the element becomes one constant with comma-joined text:
						// group(SPACE, ZERO) becomes constant "SPACE,ZERO".
						elem.getChildren("item").getChildren("constant").getParent().removeElementPreserveChildren();
						ASTList children = elem.getChildren("constant"); 
						if (children.size() == elem.getChildren().size())
						{
							StringBuffer sb = new StringBuffer();
							children.process(
									new ASTCustomProcessor() {
										public void process(ASTElement elem) 
										{
											if (sb.length()!=0)
											{
												sb.append(",");
											}
											sb.append(elem.getAttribute("text"));											
										}
									}
								);
							elem.renameElement("constant").setAttribute("text", sb.toString());
							elem.removeChildElements();
						}
					}
			});
	
		// Elseif flatten to parent level
		initialList
			.retain("else-if")
			.reverseOrder()
			.process(
				new ASTCustomProcessor() 
				{
					// Reverse order keeps sibling else-ifs in source order once they are lifted
					// out. An if holding E1, E2 first yields if, E2, then if, E1, E2, because each
					// one is inserted directly after the if.
					public void process(ASTElement elem) 
					{
						if (elem.hasParent("if"))
						{
							// Move ElseIf up to original if position 
							ASTElement parent = elem.getParent();
							elem.detachFromParent().insertAfter(parent);
						}
					}
				}
			);
	
		// Else-If to Front
		initialList
			.retain("else")
			.getParent("if")
			.getNext()
			.retain("else-if")
			.getFirstPrevious()
			.process(
				new ASTCustomProcessor() 
				{
					// The if's else is moved to the last else-if in the contiguous run that
					// follows it, so the default branch ends the chain. If nothing other than
					// else-if follows the run, the else is attached to the last else-if after
					// the loop.
					public void process(ASTElement elem) 
					{
						ASTElement elseElem = elem.getFirstChild("else");
						elseElem.detachFromParent();
						ASTElement next = elem.getNext();
						ASTElement prev = elem;
						while (next != null)
						{
							if (!next.testName("else-if"))
							{
								prev.appendChild(elseElem);
								break;
							}
							else
							{
								prev = next;
							}
							next = next.getNext();
						}
						// Reached only when the loop ran past the last sibling; a break leaves
						// next non-null, so the else is appended once.
						if (next == null)
						{
							prev.appendChild(elseElem);
						}
					}
				}
			);
		
		// Verify Else-If on top
		initialList
			.retain("else-if")
			.getParent()
			.process(
				new ASTCustomProcessor() 
				{
					// After flattening, an else-if still directly under an if means the expected
					// structure was not produced; this is reported, not repaired.
					public void process(ASTElement elem) 
					{
						if (elem.testName("if"))
						{
							CoreLogger.showError("Invalid ELSE IF Structure", elem.getElementLocator());
						}
					}
				}
			);
		
		if (support.getParameterValue("parameter-bre-optimize-if-then-else").equalsIgnoreCase("true"))
		{
			// Mark as if-then-else valid form
			initialList
				.retain("if","else-if")
				.retainWithAttributes("original-name", "when")
				.process(
					new ASTCustomProcessor() 
					{
						public void process(ASTElement elem) 
						{
							// Marks the whole subtree of each WHEN-derived if or else-if, not just
							// the element itself.
							elem.getDescendantsOrSelf().setAttribute("option", "if-then-else");
						}
					}
				);
			
			// Mark else-if and the preceding if only when there is no executable identifier, call or continue
			initialList
				.retain("else-if")
				.process(
					new ASTCustomProcessor() 
					{
						public void process(ASTElement elem) 
						{
							// An else-if is marked only if it has at most two then/else
							// descendants and none of them contains an executable identifier, call
							// or continue. The if directly before it is then marked too.
							ASTList ite = elem.getDescendants("then","else");
							if ((ite.size() <= 2) && (ite.getDescendants("executable-identifier","call", "continue").isEmpty()))
							{
								elem.getDescendantsOrSelf().setAttribute("option", "if-then-else");
								ASTElement elemIf = elem.asList().getFirstPrevious().retain("if").getFirstElement();
								if (elemIf != null)
								{
									elemIf.getDescendantsOrSelf().setAttribute("option", "if-then-else");
								}
							}
						}
					}
				);
			
			// Convert INITIALIZE parameters into empty assignments
			ASTList initialize = initialList
				.retainWithAttributesIgnoreCase("text","initialize")
				.retain("executable-identifier");
			// Each identifier argument of INITIALIZE becomes an assignment placed before the call,
			// with an empty string on the right. INITIALIZE A B yields A = '' and B = ''.
			initialize
				.getChildren("parameter")
				.getChildren("identifier")
				.process(
					new ASTCustomProcessor() 
					{
						public void process(ASTElement elem) 
						{
							ASTElement method = elem.getFirstAncestor("executable-identifier");
							ASTElement assignment = elem.createElement("eq-assign");
							assignment.insertBefore(method);
							assignment.createAndAppend("lhs").detachAndAppendAsChild(elem);
							assignment.createAndAppend("rhs").createAndAppend("single-quoted-string").setAttribute("text", "");
						}
					}
				);
			
			// The INITIALIZE calls are removed only after their identifiers have been moved into
			// the new assignments above.
			initialize.detachFromParent();
		}
		
		// Remove Exit Program
		initialList
			.retain("exit-program")
			.detachFromParent();
		
		// General if-then-else-continue
		initialList
			.retain("continue")
			.getParent("then","else")
			.getFirstChild("continue").process(
				new ASTCustomProcessor() {
					
					// Targets a then or else whose first continue is selected. Any extra children
					// mean only that continue is dropped. When the branch holds nothing but
					// continue: a lone else is removed. A then with an else gets the condition
					// negated and the else promoted, so IF C CONTINUE ELSE S becomes IF NOT C S.
					public void process(ASTElement elem) 
					{
						ASTElement parent = elem.getParent();
						if (parent != null)
						{
							ASTElement logic = parent.getParent();
							if (logic != null)
							{
								if (parent.getChildren().size()==1)
								{
									ASTElement condition = logic.getFirstChild("condition");
									if (condition != null)
									{
										ASTElement negatedLogic = condition.clone(true);
										ASTUtilities.negateLogic(negatedLogic);
										
										// Parent is either THEN or ELSE
										if (parent.testName("else"))
										{
											if (parent.getChildren().size() == parent.getChildren("continue").size())
											{
												parent.detachFromParent();
											}
											else
											{
												elem.detachFromParent();
											}
										}
										else
										{
											// parent now THEN
											if (logic.hasChild("else") && logic.hasChild("then"))
											{
												processNegatedElse(parent, logic, condition, negatedLogic);
											}
											else
											{
												if (logic.testAttribute("original-name", "when"))
												{
													// For a WHEN-derived if with no else, the contiguous
													// else-ifs after it are kept and each has its
													// condition regrouped. The if itself is then
													// removed; with no else-ifs, only its then is
													// removed.
													ASTList listElseIf = logic.getNextContigousElements("else-if");
													if (listElseIf.isEmpty())
													{
														parent.detachFromParent();
													}
													else
													{
														listElseIf.process(
															new ASTCustomProcessor() 
															{
																public void process(ASTElement elem) 
																{
																	ASTElement condition = elem.getFirstChild("condition");
																	if (condition!=null)
																	{
																		condition.asList().getFirstChild("or").wrap("left-parens");
																		condition.getFirstChild().wrap("and");
																	}
																	else
																	{
																		CoreLogger.showError("Condition Expected", elem.getElementLocator());
																	}
																}
															}
														);
														logic.detachFromParent();

													}
												}
												else
												{
													if (logic.hasChild("else"))
													{
														processNegatedElse(parent,logic, condition,negatedLogic);
													}
													else
													{
														// An if whose then holds only continue and that has
														// no else does nothing, so the whole if is removed
														// and logged as dead code.
														logic.detachFromParent();
														CoreLogger.showStatus("Removing Dead Code", logic.getElementLocator());
													}
												}
											}
										}
									}
									else
									{
										CoreLogger.showError("Condition Expected", logic.getElementLocator());
									}
								}
								else
								{
									elem.detachFromParent();
								}
							}
							
						}
					}

					// The else is renamed then, and the negated copy of the condition goes in
					// front of the old then. The original condition and the then are detached,
					// leaving condition-not, then(former else).
					private void processNegatedElse(ASTElement parent, ASTElement logic, ASTElement condition, ASTElement negatedLogic) 
					{
						logic.getFirstChild("else").renameElement("then");
						negatedLogic.insertBefore(parent);
						condition.detachFromParent();
						parent.detachFromParent();
					}
				}
			);
		
		// Loop  Discovery
		if (support.getParameterValue("parameter-propagate-loops").equalsIgnoreCase("true"))
		{
			// A do-while qualifies if it contains an if but no nested do-while. Each inner if
			// receives a special-handler holding a do-while with the loop's attributes and a copy
			// of its condition. The loop's condition, then and do-while wrappers are then removed,
			// leaving the body inline.
			for (ASTElement elem : initialList
				.retain("do-while"))
			{
				if (elem.hasDescendant("if") && !elem.hasDescendant("do-while"))
				{
					if (elem.hasChild("then") && elem.hasChild("condition"))
					{
						final ASTElement condition = elem.getFirstChild("condition");
						elem
							.getDescendants("if")
							.process(
								new ASTCustomProcessor() 
								{
									public void process(ASTElement elem) 
									{
										ASTElement specialHandler = elem.createAndAppend("special-handler");
										ASTElement doWhile = specialHandler.createAndAppend("do-while");
										doWhile.copyAttributesFrom(condition.getParent());
										doWhile.appendAsFirstChild(condition.clone(true));
										doWhile.setAttribute("processor-mode", "parameter-propagate-loops");
									}
								}
							);
						condition.detachFromParent();
						elem.getFirstChild("then").removeElementPreserveChildren();
						elem.removeElementPreserveChildren();
					}
					else
					{
						CoreLogger.showError("Condition Expected", elem.getElementLocator());
					}
				}
			}

		}
		
		// Ids are regenerated after every structural pass so that elements created above also
		// receive ids, then original-id is filled from id across initialList.
		ast.generateNewIds(ASTDocumentBehaviour.POSTFIX_ORIGINAL_ID);
		initialList.copyAttribute("id", "original-id");
		
	}
	
	
	
	/**
	 * Turns a compound assignment into a plain one. plus-equals(lhs X, rhs Y) becomes
	 * eq-assign(lhs X, rhs plus["+"](X, Y)). The lhs is cloned into the operator so one node is
	 * not shared by two parents. Missing lhs/rhs or empty sides are logged and left unchanged.
	 */
	private void convertToAssignment(ASTList initialList, String tag, final String op, final String symbol)
	{
		initialList
			.retain(tag)
			.process
			(
				new ASTCustomProcessor() 
				{
					public void process(ASTElement elem) 
					{
						if (elem.hasChild("rhs")&&elem.hasChild("lhs"))
						{
							ASTElement rhs = elem.getFirstChild("rhs");
							ASTElement lhs = elem.getFirstChild("lhs");
							if (rhs.hasChild()&&lhs.hasChild())
							{
								final ASTElement lhsVar = lhs.getFirstChild();
								final ASTElement rhsVar  = rhs.getFirstChild();
								final ASTElement opElem = rhsVar.wrap(op);
								opElem.setAttribute("text", symbol);
								opElem.appendAsFirstChild(lhsVar.clone(true));
								elem.renameElement("eq-assign");
							}
							else
							{
								CoreLogger.showError("Invalid LHS RHS Structure", elem.getElementLocator());
							}
						}
						else
						{
							CoreLogger.showError("Invalid LHS RHS Structure", elem.getElementLocator());
						}
					}
				}
			);		
	}

	/* (non-Javadoc)
	 * @see com.midadex.framework.standalone.IStandaloneTask#isRunOnce()
	 */
	@Override
	public boolean isRunOnce() {
		// The task is not marked run-once, so the framework may invoke it for each source.
		return false;
	}

	/* (non-Javadoc)
	 * @see com.midadex.framework.standalone.IStandaloneTask#isAlwaysExecute()
	 */
	@Override
	public boolean isAlwaysExecute() {
		return false;
	}
	
	

}
