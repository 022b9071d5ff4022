/*
 * Builds two dependency graphs from COBOL parse trees, one source file per call. The main graph
 * gets CALLS edges from the file's module to programs named in CICS LINK, XCTL and GETMAIN
 * commands, in TRANSID lookups, in linkage-section JSON and in CALL statements. The API graph gets
 * CREATE, READ, UPDATE, DELETE and EXECUTES edges to SQL tables, files, IMS names and CICS map
 * screens. Variable operands are turned into names through the possible-value map. When the task
 * reports the last file, generateResults writes the RDF, GraphML, CSV, JSON, HTML and text reports
 * from the graphs gathered across all files.
 */
package com.midadex.lang.cobol.tng.task.impl;

import com.midadex.common.task.impl.FindCallRootImpl;
import com.midadex.framework.TaskResultState;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.container.NameValueListPairData;
import com.midadex.framework.data.PossibleValueMap;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.html.HtmlBorderedTable;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlRow;
import com.midadex.framework.html.HtmlTable;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.louvain.LouvainAnalysis;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileUtilities;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.cobol.singleton.ImsCollector;
import com.midadex.lang.cobol.tng.ims.ImsContent;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

public class ExtractCallGraphImpl implements CoreConstants, IStandaloneTask 
{
	/**
	 * Wraps the name of a variable that has no known values, so WS-PGM becomes $$WS-PGM$$. Names
	 * that start with it become UNRESOLVEDTYPE or EXTERNALTRANSFERTARGET vertices instead of
	 * MODULE vertices.
	 */
	private static final String _UNDEFINED_DELIMITER_="$$";
	/**
	 * IMS entry point name. A CALL whose target equals this after its quotes are removed is
	 * handled as an IMS call, not as a subroutine call.
	 */
	private static final String _CBLTDLI = "CBLTDLI";


	/**
	 * Static, so every instance and every execute call shares it, and entries added for one file
	 * remain for later files. It maps CICS transfer targets to a GraphML color code. The
	 * containsKey checks keep the first color a vertex gets. When the map is non-empty,
	 * generateResults switches to the colored GraphML writer.
	 */
	private static final HashMap<Vertex, String> mapColorSpecificVertex = new HashMap<Vertex, String>();
	
	/**
	 * The AST is processed in a fixed order: CICS program transfers, the optional TRANSID and
	 * linkage lookups, SQL statements, SEND MAP, RECEIVE, and then CALL statements. Report
	 * generation runs after all of them, followed by closing the per-pass writers. The TRANSID map
	 * must be filled before the SEND MAP pass reads it.
	 */
	@Override
	public TaskStatus execute(ITaskSupport mdt) throws Exception 
	{
		final Graph graphMain = mdt.getGraphMain();
		final Graph graphDb = mdt.getGraphAPI();

		// The same file name keys the module vertex in both graphs, so code edges and data edges
		// of one program hang off matching vertices.
		final Vertex vModule = graphMain.findOrCreateVertex(OntClass.MODULE, mdt.getFileName());
		final Vertex vDbModule = graphDb.findOrCreateVertex(OntClass.MODULE, mdt.getFileName());
		TaskStatus taskStatus = new TaskStatus();
		ASTDocument ast;
		
		try
		{
			// A parse failure returns FAILURE before any edges are added, but the two module
			// vertices above already exist by then.
			ast = new ASTDocument(mdt.getSource().getStream());
		}
		catch (Exception e)
		{
			taskStatus.setResult(TaskResultState.FAILURE);
			return taskStatus;
		}
		
		final ASTList initialList = ast.getElementList();
		// The data items and their VALUE clauses stand in the data-division AST, not in the procedure division
		final ASTList dataDivisionList = (mdt.supplimentantalFileExists("source-ast") ? new ASTDocument(mdt.getSupplementalFileInputStream("source-ast")) : new ASTDocument()).getElementList();
		// Maps a variable name to the set of literal values it may hold. CICS identifier targets,
		// CALL variables, and MAPSET and MAP operands are all resolved through it.
		final PossibleValueMap pvm = mdt.getOrCreateSupplementalJsonSource("source-global-json-1", PossibleValueMap.class);
		// Fallback lookup for CICS program variables. Only the first listed value of a key is
		// used.
		final NameValueListPairData cicsVariableLookup = mdt.getOrCreateSupplementalJsonSource("source-global-json-4",NameValueListPairData.class);

		
		// Filled only when has-cics-trans-code-lookup is true, and read by both the TRANSID pass
		// and the SEND MAP RETURN handling. When the flag is false the map stays empty, and every
		// TRANSID then logs a warning.
		final Map<String, String> mapCicsTransCode = new HashMap<String, String>();
		initialList.process(new ASTCustomProcessor() 
		{
			@Override
			public void process(ASTElement elem) 
			{
				// The test uses contains, not equals, so element names such as
				// cics-executable-identifier also match.
				if (elem.getName().contains("executable-identifier")) 
				{
					String cics = elem.getAttribute("text");
					ASTElement targetElem;
					String nameTarget;
					switch (cics) 
					{
						case "exec-cics-getmain":
						case "exec-cics-link":
						case "exec-cics-xctl":
							// The target is the first element inside the left-parens child of the
							// command's first executable-identifier descendant, that is, the
							// operand written in parentheses.
							targetElem = elem.asList().getFirstDescendant(new String[] { "executable-identifier" })
									.getFirstChild(new String[] { "left-parens" }).getFirstChild(new String[] {})
									.getFirstElement();
							if (targetElem != null) 
							{
								nameTarget = targetElem.getAttribute("text");
								switch (targetElem.getName()) 
								{
									// For a literal target, the value is decoded, its single
									// quotes are removed and it is trimmed, so 'PGMA ' gives the
									// vertex PGMA.
									case "cics-single-quoted-string":
										Vertex vTarget = graphMain.findOrCreateVertex(OntClass.MODULE,
												StringUtilities.internalDecode(nameTarget).replace("'", "").trim());
										
										vModule.addEdge(OntProperty.CALLS, vTarget);
										if (!mapColorSpecificVertex.containsKey(vTarget)) 
										{												
												mapColorSpecificVertex.put(vTarget, "77FFFF");
										}
										break;
	
									// A variable target is first resolved through the
									// possible-value map, with one MODULE edge per value. If the
									// map has no values for it, the CICS lookup is tried, and if
									// that fails too, an EXTERNALTRANSFERTARGET named after the
									// variable itself is created.
									case "identifier":
										if (pvm != null) {
											Set<String> set = pvm.getValue(nameTarget);
											if ((set != null) && (!set.isEmpty())) {
												for (String name : set) {
													// Values made only of digits, such as 100, cannot be
													// program names and are skipped.
													if (StringUtils.isNumeric(name))
														continue;
													vTarget = graphMain.findOrCreateVertex(OntClass.MODULE, name);
													vModule.addEdge(OntProperty.CALLS, vTarget);

												}
											} 
											else 
											{
												List<String> variableValue = cicsVariableLookup.getValues(nameTarget);
												String name = nameTarget;
												if ((variableValue != null) && (!variableValue.isEmpty())) 
												{
													// Only the first listed value is used; any further
													// values for the variable are ignored.
													name = variableValue.get(0);
													vTarget = graphMain.findOrCreateVertex(OntClass.MODULE, name);
													vModule.addEdge(OntProperty.CALLS, vTarget);
													if(!mapColorSpecificVertex.containsKey(vTarget)) 
													{												
															mapColorSpecificVertex.put(vTarget, "FFCC00");
													}
												} 
												else 
												{
													// The distinct vertex type marks the target as
													// unresolved, but it still gets the same color as a
													// target resolved through the lookup.
													vTarget = graphMain.findOrCreateVertex(OntClass.EXTERNALTRANSFERTARGET,name);
													vModule.addEdge(OntProperty.CALLS, vTarget);
													if(!mapColorSpecificVertex.containsKey(vTarget)) 
													{												
															mapColorSpecificVertex.put(vTarget, "FFCC00");
													}
													CoreLogger.showWarning("Unable to Resolve CICS Program Target",nameTarget);
												}
											}
										} 
										else 
										{
											CoreLogger.showError("No Possible Value Map", mdt.getFileName());
										}
										break;
	
									default:
										CoreLogger.showWarning("Unable to Resolve CICS Program Target", elem.getElementLocator());
										break;
								}

							} 
							else 
							{
								CoreLogger.showWarning("No CICS Program Target found", elem.getElementLocator());
							}
							break;
					}
					System.out.println(elem.getAttribute("text"));
						
				}
					
			}
		});
		
		// The whole block is skipped unless the parameter equals true, in any case. That means no
		// TRANSID map, no linkage-section calls and no TRANSID edges.
		if (mdt.getParameterValue("has-cics-trans-code-lookup").equalsIgnoreCase("true")) 
		{
				NameValueListPairData cicsTransCodeLookup = mdt
					.getOrCreateSupplementalJsonSource("source-global-json-2", NameValueListPairData.class);

				if (cicsTransCodeLookup != null) 
				{
					// Only the first value of each key is kept as the program for that transaction
					// code.
					for (String key : cicsTransCodeLookup.getKeys())
						mapCicsTransCode.put(key, cicsTransCodeLookup.getValues(key).get(0));
				}
			
					
				NameValueListPairData linkageSectionCalls =  mdt.getOrCreateSupplementalJsonSource("source-json-3", NameValueListPairData.class);
				
				if (linkageSectionCalls != null) 
				{
					for (String key : linkageSectionCalls.getKeys()) 
					{
						// Linkage-section call lists are keyed by file name, compared without
						// regard to case. Each target is upper-cased before it becomes a MODULE
						// vertex.
						if (key.equalsIgnoreCase(mdt.getFileName())) 
						{
							for (String target : linkageSectionCalls.getValues(key)) 
							{
								Vertex vTarget = graphMain.findOrCreateVertex(OntClass.MODULE, target.toUpperCase());
								vModule.addEdge(OntProperty.CALLS, vTarget);
							}
						}
					}
				}
				
				// Takes every quoted string under a cics-identifier whose text is TRANSID, in any
				// case, and maps it through the transaction-code table to a program.
				initialList.retain(new String[] { "cics-identifier" })
						   .retainWithAttributesIgnoreCase("text", new String[] { "transid" })
					       .getDescendants(new String[] { "cics-single-quoted-string" })
					       .process(new ASTCustomProcessor() 
					       {
								@Override
								public void process(ASTElement elem) 
								{
									String key = StringUtilities.internalDecode(elem.getAttribute("text")).replace("'", "").trim();
									String targetName = mapCicsTransCode.get(key);
									if ((targetName != null) && (!targetName.isEmpty())) 
									{
										Vertex vTarget = graphMain.findOrCreateVertex(OntClass.MODULE, targetName.toUpperCase());
										// A TRANSID that maps back to the current program would
										// give a self-call, so no edge is added in that case.
										if (!vModule.equals(vTarget)) 
										{
												vModule.addEdge(OntProperty.CALLS, vTarget);
										}
											
									} 
									else 
									{
										CoreLogger.showWarning("Unable to Lookup TransId", key);
									}
									
								}							
					    	});

				}
		
		
		
		// All files in one pass share one set of outputs; pass 2, for example, writes under
		// summary-pass-2.
		String targetFileName = "summary-pass-" + mdt.getPassNumber();
		// These writers are opened on every call, but they are written only by generateResults on
		// the last file. They are closed at the end of every call.
		final PrintWriter outRdf = mdt.getNamedSupplementalPrintWriter("target-calls-rdf", targetFileName);
		final PrintWriter outGraphml = mdt.getNamedSupplementalPrintWriter("target-calls-graphml", targetFileName);
		final PrintWriter outDbRdf = mdt.getNamedSupplementalPrintWriter("target-db-rdf", targetFileName);
		final PrintWriter outDbGraphml = mdt.getNamedSupplementalPrintWriter("target-db-graphml", targetFileName);
		final PrintWriter outScreenGraphml = mdt.getNamedSupplementalPrintWriter("target-graphml-1", targetFileName);
		final PrintWriter outDbCsv = mdt.getNamedSupplementalPrintWriter("target-db-csv", targetFileName);
		final PrintWriter outJson = mdt.getNamedSupplementalPrintWriter("target-ims-json", targetFileName);

		// Every INSERT, SELECT, UPDATE and DELETE inside EXEC SQL adds an edge from the API-graph
		// module to a COMPOUNDTYPE table vertex. Names containing ':' are host variables, such as
		// :WS-TAB, and are skipped.
		initialList.retain(new String[] { "exec-sql" })
				.process(new ASTCustomProcessor() 
				{
					@Override
					public void process(ASTElement elem) 
					{
						elem.getDescendants(new String[] { "sql-insert", "sql-select", "sql-update", "sql-delete" })
							.process(new ASTCustomProcessor() 
							{
								@Override
								public void process(ASTElement elem) 
								{
									Vertex vTarget;
									String name = elem.getName();
									ASTList from = elem.getChildren(new String[] { "sql-from" });
	
									switch (name) 
									{
										case "sql-insert":
											// For INSERT, the table is the sql-identifier under
											// the INTO element that follows the statement, and it
											// becomes a CREATE edge.
											for (String db : elem.getNextElements(new String[] { "sql-into" })
													.getFirstChild(new String[] {"sql-identifier"}).getAttribute("text")) 
												{
													if (!db.contains(":")) 
													{
														vTarget = graphDb.findOrCreateVertex(OntClass.COMPOUNDTYPE, db);
														vDbModule.addEdge(OntProperty.CREATE, vTarget);
													}
												}
											break;
	
										case "sql-select":
											// Comma-separated tables after the first one in FROM
											// are collected before the first identifier is read.
											// The identifier after each comma is recorded as a
											// further READ.
											ASTList commas = from.getChildren(new String[] { "sql-comma", "comma" });
											// The first table after FROM becomes a READ edge. With
											// FROM A, B, C, A is added here and B and C in the
											// comma loop below.
											for (String db : from.getFirstChild(new String[] {"sql-identifier"}).getAttribute("text")) 
											{
												if (!db.contains(":")) 
												{
													vTarget = graphDb.findOrCreateVertex(OntClass.COMPOUNDTYPE, db);
													vDbModule.addEdge(OntProperty.READ, vTarget);
												}
											}
											if (!commas.isEmpty()) 
											{												
												for (String db : commas.getNext(new String[] { "sql-identifier" }).getAttribute("text")) 
												{
													if (!db.contains(":")) 
													{
														vTarget = graphDb.findOrCreateVertex(OntClass.COMPOUNDTYPE, db);
														vDbModule.addEdge(OntProperty.READ, vTarget);
													}
												}
											}
											
											break;
	
										// For UPDATE, the table is a direct sql-identifier child
										// of the statement.
										case "sql-update":
											for (String db : elem.getChildren(new String[] { "sql-identifier" })
													.getAttribute("text")) 
												{
													if (!db.contains(":")) 
													{
														vTarget = graphDb.findOrCreateVertex(OntClass.COMPOUNDTYPE, db);
														vDbModule.addEdge(OntProperty.UPDATE, vTarget);
													}
												}
											break;
	
										case "sql-delete":
											// For DELETE, the table is the identifier under the
											// FROM element that follows the statement, and it
											// becomes a DELETE edge.
											for (String db : elem.getNextElements(new String[] { "sql-from" })
													.getFirstChild(new String[] { "sql-identifier" }).getAttribute("text")) 
												{
													if (!db.contains(":")) 
													{
														vTarget = graphDb.findOrCreateVertex(OntClass.COMPOUNDTYPE, db);
														vDbModule.addEdge(OntProperty.DELETE, vTarget);
													}
												}
											break;
									}
								}
								
							});
					}
				});
				
			// Each SEND MAP gives a UI vertex per possible MAPSET value, linked by CREATE, which
			// the CRUD report shows as Send. The pass then looks for the RETURN that follows, maps
			// its TRANSID to a program, and links screen to program by EXECUTES.
			initialList.retain(new String[] { "executable-identifier" })
					    .retainWithAttributesIgnoreCase("text", new String[] { "exec-cics-send-map" })
					    .process(new ASTCustomProcessor() 
					    {
							@Override
							public void process(ASTElement elem) 
							{
								// The MAPSET operand is the first element inside the left-bracket
								// after the identifier whose text is MAPSET.
								ASTElement item = elem.getDescendants(new String[] { "identifier" })
										  .retainWithAttributesIgnoreCase("text", new String[] { "mapset" })
										  .getFirstChild(new String[] { "left-bracket" })
										  .getFirstChild(new String[] {})
										  .getFirstElement();
	
								if (item != null) 
								{
									String tag = item.getName();
									String text = item.getAttribute("text");
									Set<String> set = getTargetSet(pvm, elem, tag, text);
									for (String screen : set) 
									{
										Vertex vUI = graphDb.findOrCreateVertex(OntClass.UI, screen);
										vDbModule.addEdge(OntProperty.CREATE, vUI);
										ASTList possibleTarget = new ASTList();
										// The following RETURN is searched in three steps. First
										// the next cics-executable-identifier sibling is tried. If
										// there is none, the first such descendant of the next
										// label is tried, and after that the next one after the
										// enclosing label.
										possibleTarget.addAll(elem.asList().getNext(new String[] { "cics-executable-identifier" }));
										if (possibleTarget.isEmpty())
											possibleTarget.addAll(elem.asList().getParent(new String[] { "label" }).getNext(new String[] {})
													  .retain(new String[] { "label" })
													  .getFirstDescendant(new String[] { "cics-executable-identifier" }));
										if (possibleTarget.isEmpty()) 
											possibleTarget.addAll(elem.asList().getParent(new String[] { "label" }).getNext(new String[] { "cics-executable-identifier" }));
										
										possibleTarget.retainWithAttributesIgnoreCase("text", new String[] { "exec-cics-return" })
											  		  .getDescendants(new String[] { "cics-identifier" })
											  		  .retainWithAttributesIgnoreCase("text", new String[] { "transid" }).
											  		  getDescendants(new String[] { "cics-single-quoted-string" })
											  		  .process(new ASTCustomProcessor() 
											  		  {
														@Override
														public void process(ASTElement elem) 
														{
															String transid = StringUtilities.internalDecode(elem.getAttribute("text")).replace("'", "").trim();
															if (mapCicsTransCode.containsKey(transid)) 
															{
																// The program name is upper-cased so it matches the
																// MODULE vertices named elsewhere from the same
																// lookup.
																String targetName = mapCicsTransCode.get(transid).toUpperCase();
																Vertex vTarget = graphDb.findOrCreateVertex(OntClass.MODULE, targetName);
																vUI.addEdge(OntProperty.EXECUTES, vTarget);
															}
															else 
															{
																CoreLogger.showWarning("No TRANSID match found", transid);
															}
														}
											  		  });
									}
								}
							}					    	
					    });
			
				// Each RECEIVE MAP gives a READ edge to a UI vertex per possible MAP value, which
				// the CRUD report shows as Receive.
				initialList.retain(new String[] { "executable-identifier" })
						   .retainWithAttributesIgnoreCase("text", new String[] { "exec-cics-receive" })
						   .process(new ASTCustomProcessor() 
						   {
								@Override
								public void process(ASTElement elem) 
								{
									ASTElement item = elem.getDescendants(new String[] { "identifier" })
											  .retainWithAttributesIgnoreCase("text", new String[] { "map" })
											  .getFirstChild(new String[] { "left-bracket" })
											  .getFirstChild(new String[] {})
											  .getFirstElement();
		
									if (item != null) 
									{
										String tag = item.getName();
										String text = item.getAttribute("text");
										Set<String> set = getTargetSet(pvm, elem, tag, text);
										
										for (String screen : set) 
										{
											Vertex vUI = graphDb.findOrCreateVertex(OntClass.UI, screen);
											vDbModule.addEdge(OntProperty.READ, vUI);
										}
									}
									
								}
								
						   });

			initialList.retain(new String[] { "executable-identifier" })
					   .process(new ASTCustomProcessor() 
					   {
						@Override
						public void process(ASTElement elem) 
						{
							// Statements whose text or original name is one of these verbs are
							// skipped first. Of the remaining statements, only those whose
							// original name is CALL are handled.
							if (!elem.testAttributeIgnoreCase("text", new String[] { "display", "initialize", "exit", "inspect" })
									&& !elem.testAttributeIgnoreCase("original-name", new String[] { "goto", "do", "display", "initialize", "exit", "inspect", "erase" })
									&& !elem.testAttributeIgnoreCase("text", new String[] { "else" }))
							{
								if(elem.testAttributeIgnoreCase("original-name", new String[] { "call" })) 
								{

									String textValue = StringUtilities.internalDecode(elem.getAttribute("text"));
									// An IMS call is handled as a function, with its USING parameters
									boolean isIms = StringUtilities.removeDoubleQuotes(StringUtilities.removeSingleQuotes(textValue)).equals(_CBLTDLI);
									// Handle Program ID as Literal
									if (textValue.startsWith("\"") && !isIms) 
									{
										String name = StringUtilities.removeDoubleQuotes(textValue);
										Vertex vTarget = graphMain.findOrCreateVertex(OntClass.MODULE, name);
										vModule.addEdge(OntProperty.CALLS, vTarget);
	
									}
									// Handle Program ID as Literal
									else if (textValue.startsWith("'") && !isIms) 
									{
										String name = StringUtilities.removeSingleQuotes(textValue);
										Vertex vTarget = graphMain.findOrCreateVertex(OntClass.MODULE, name);
										vModule.addEdge(OntProperty.CALLS, vTarget);
	
									}
									// Handle Program ID as Variable (likely)
									else if (textValue.length() != 0 && !isIms) 
									{
										for (String target : pvm.containsKey(textValue) ? pvm.getValue(textValue) : new TreeSet<String>()) 
										{
											switch (target.toLowerCase()) 
											{
														// Only Add Valid Program Names
														case "space":
														case "spaces":
															continue;
														default:
															Vertex vTarget = graphMain.findOrCreateVertex(OntClass.MODULE, target);
															vModule.addEdge(OntProperty.CALLS, vTarget);
															break;
											}
										}
	
									}
									// Must Be a Function to Enter this code.
									else 
									{
										// This branch is reached only for IMS calls or an empty
										// statement text, so the target is read from the first
										// parameter child instead.
										ASTElement param = elem.getFirstChild(new String[] { "parameter" });
										if (param != null) 
										{
											ASTElement target = param.getFirstChild(new String[] {});
											if (target != null) 
											{
												Set<String> names;
												String text = StringUtilities.internalDecode(target.getAttribute("text"));
												if (isIms) 
												{
													names = wrapInSet(_CBLTDLI);
												} 
												else if (target.testName(new String[] { "double-quoted-string" })) 
												{
													names = wrapInSet(StringUtilities.removeDoubleQuotes(text));
												} 
												else if (target.testName(new String[] { "single-quoted-string" })) 
												{
													names = wrapInSet(StringUtilities.removeSingleQuotes(text));
												} 
												else if (target.testAttributeIgnoreCase("original-name", new String[] { "hex-value" })) 
												{
													showWarning(target, "Invalid Call Type hex-value");
													names = wrapInSet("UNKNOWN");
												} 
												else if (target.testName(new String[] { "identifier" })) 
												{
													names = resolveName(initialList, target, pvm);
												} 
												else 
												{
													showWarning(target, "Invalid Call Type ");
													names = wrapInSet("UNKNOWN");
												}
												// Exact matches on these runtime routines add no
												// edges at all. If a variable resolves to several
												// names, the call is skipped as soon as any one of
												// them matches.
												if (!(	containsName(names, "CBL_READ_SCR_CHATTRS") || containsName(names, "CBL_WRITE_SCR_CHATTRS")
														|| containsName(names, "CBL_CHECK_FILE_EXIST") || containsName(names, "CBL_TOUPPER")
														|| containsName(names, "CBL_TOLOWER"))) 
												{
													// A DELETE_FILE call takes its file name from the
													// first USING operand. getDbVertex then strips the
													// path and the .idx suffix, so /data/cust.idx
													// becomes cust, which gets a DELETE edge.
													if (startsWithName(names, "CBL_DELETE_FILE")) 
													{
														ASTList identifers = getIndentifiers(elem);
														if (identifers.size() > 0) 
														{
															for (String nameDb : resolveName(initialList, identifers.get(0), pvm)) 
															{
																if (isValidName(nameDb)) 
																{
																	Vertex vDb = getDbVertex(graphDb, nameDb);
																	vDbModule.addEdge(OntProperty.DELETE, vDb);
																}
															}
														}
													} 
													else if (startsWithName(names, "CBL_COPY_FILE") || startsWithName(names, "CBL_RENAME_FILE")) 
													{
														ASTList identifers = getIndentifiers(elem);
	
														if (identifers.size() > 1) 
														{
																for (String nameIn : resolveName(initialList, identifers.get(0), pvm)) 
																{
																	for (String nameOut : resolveName(initialList, identifers.get(1), pvm)) 
																	{
																		if (isValidName(nameIn) && isValidName(nameOut)) 
																		{
																			Vertex vDbIn = getDbVertex(graphDb, nameIn);
																			Vertex vDbOut = getDbVertex(graphDb, nameOut);
																			vDbModule.addEdge(OntProperty.READ, vDbIn);
																			vDbModule.addEdge(OntProperty.CREATE, vDbOut);
																		}
																	}
																}
														} 
														else 
														{
															showWarning(elem, "Two Parameters Expected");
														}
													} 
													else if (startsWithName(names, "CBL_")) 
													{
															// Skip all other API Calls
													} 
													else if (containsName(names, ExtractCallGraphImpl._CBLTDLI)) 
													{
															showStatus(elem, "IMS Call Found ");
															ASTElement next = elem.getFirstChild(new String[] { "parameter" });
															if (next != null) 
															{
																// Identifiers directly under the parameter elements
																// are the USING operands of the IMS call. Two
																// operands only build the content object and log a
																// warning, and a single operand only logs a warning.
																ASTList usingList = elem.getChildren(new String[] { "parameter" }).getChildren(new String[] { "identifier" });
																if (usingList.size() > 1) 
																{
																	showStatus(elem, "IMS PARAMETERS " + usingList.size());
																	ImsContent imsContent = new ImsContent(usingList);
																	if (usingList.size() > 2) {
																		// The collector is a process-wide singleton that
																		// gathers transactions from every file. Its using
																		// list is written as JSON by generateResults.
																		ImsCollector ims = ImsCollector.getInstance();
																		ims.addTransaction(elem, dataDivisionList,
																				mdt.getFileName());

																		// The last USING operand is looked up in the data
																		// division, and the quoted VALUE of that item, with
																		// quotes removed, names the database vertex.
																		ASTElement elemParm = usingList
																				.get(usingList.size() - 1);

																		String textParm = elemParm
																				.getAttribute("text");
																		ASTElement variable = getDataDivisionDefinition(
																				dataDivisionList, textParm);

																		if (variable != null) 
																		{
																				String name = variable.getAttribute("text");
																				showStatus(variable, "IMS VARIABLE : "
																						+ variable);
																				String nameIms = StringUtilities
																								.removeDoubleQuotes(
																										StringUtilities
																												.removeSingleQuotes(
																														StringUtilities
																																.internalDecode(
																																		name)))
																								.trim();
																				showStatus(variable,
																						"IMS Name : "
																								+ nameIms);

																				Vertex vImsName = getDbVertex(
																						graphDb, nameIms);
																				// The edge property comes from the operand list.
																				// When it is null, the vertex is still created but
																				// no edge is added.
																				if (imsContent.getProperty() != null) 
																				{
																					vDbModule.addEdge(imsContent.getProperty(),vImsName);
																				}
																		}
																	}	
																	else 
																	{																	
																		CoreLogger.warning("More Parameters expected : " + elem);
																	}																	
																}
																else 
																{																
																	CoreLogger.warning("More Parameters expected : " + elem);
																}
																
															}

													} 
													else {
														// Must Be Subroutines.
														for (String name : names) 
														{
															if (isValidName(name)) 
															{
																Vertex vTarget;
																if (name.startsWith(_UNDEFINED_DELIMITER_)) 
																{
																	// Every '$' is removed, so $$WS-PGM$$ becomes
																	// WS-PGM. A variable defined with a VALUE literal in
																	// the data division becomes UNRESOLVEDTYPE, and any
																	// other becomes EXTERNALTRANSFERTARGET.
																	String nameBase = name.replace("$", "");
																	ASTElement variable = getDataDivisionDefinition(dataDivisionList, nameBase);
																	if (variable != null) 
																	{
																		vTarget = graphMain.findOrCreateVertex(OntClass.UNRESOLVEDTYPE,name);
																	} 
																	else 
																	{
																		vTarget = graphMain.findOrCreateVertex(OntClass.EXTERNALTRANSFERTARGET, name);
																	}
																
																} else 
																{
																	vTarget = graphMain.findOrCreateVertex(OntClass.MODULE, name);
																}
	
																vModule.addEdge(OntProperty.CALLS, vTarget);
	
															}
														}
													}
												}
											} 
											else 
											{
													CoreLogger.warning("Target Expected : " + elem);
											}

										} 
										else {
											CoreLogger.warning("Parameter Expected : " + elem);
										}

									}
								}
							}
						}

						// The first quoted VALUE under the item's level, or null when the item has none.
						private ASTElement getDataDivisionDefinition(ASTList initialList, String textParm) {
							// The parameter shadows the outer initialList, and callers pass
							// dataDivisionList. The chain goes from identifiers with that text up
							// to their level entry, then down to the first quoted child of its
							// VALUE.
							return initialList.retain(new String[] { "identifier" }).retainWithAttributes("text", textParm).getFirstAncestor(new String[] { "level" })
									.getDescendants(new String[] { "value" }).getFirstChild(new String[] { "single-quoted-string", "double-quoted-string" }).getFirstElement();
						}

						// Status messages go through the same warning call as showWarning, with
						// the element locator attached.
						public void showStatus(ASTElement elem, String name) {
							CoreLogger.showWarning(name, elem.getElementLocator());
						}

						public void showWarning(ASTElement elem, String name) {
							CoreLogger.showWarning(name, elem.getElementLocator());
						}

						// True if any name in the set has the prefix. A variable resolving to
						// CBL_DELETE_FILE and PGMX therefore takes the delete path, and PGMX gets
						// no CALLS edge.
						private boolean startsWithName(Set<String> names, String test) {
							for (String name : names) {
								if (name.startsWith(test))
									return true;
							}
							return false;
						}

						// Exact, case-sensitive membership in the set.
						private boolean containsName(Set<String> names, String name) {
							return names.contains(name);
						}

						// The last '/' segment is taken first, then the last '\' segment, then a
						// trailing .idx is removed, so C:\data\cust.idx gives cust.
						private Vertex getDbVertex(Graph graphDb, String name) {
							if (name.contains("/"))
								name = StringUtils.substringAfterLast(name, "/");
							if (name.contains("\\"))
								name = StringUtils.substringAfterLast(name, "\\");
							if (name.endsWith(".idx"))
								name = StringUtils.substringBeforeLast(name, ".idx");

							return graphDb.findOrCreateVertex(OntClass.COMPOUNDTYPE, name);
						}

						// UNKNOWN is rejected only in exact case, while SPACES is rejected in any
						// case.
						public boolean isValidName(String name) {
							if (name.equals("UNKNOWN"))
								return false;
							if (name.equalsIgnoreCase("spaces"))
								return false;
							return true;
						}

						// Returns the operands that follow the USING keyword after the call
						// element, in order. Callers use index 0 as the first operand and index 1
						// as the second.
						public ASTList getIndentifiers(ASTElement elem) {
							return elem.asList().getNext(new String[] {})
									.retain(new String[] { "using" })
									.getNextElements(new String[] { "identifier", "double-quoted-string",
											"single-quoted-string" });
						}

						// Quoted literals are unquoted, decoded and trimmed. A variable with
						// possible values returns those values, and if a $$name$$
						// EXTERNALTRANSFERTARGET already exists in the main graph, it is
						// deactivated because the name is now resolved. An unknown variable
						// returns $$name$$, and a null element returns UNKNOWN.
						public Set<String> resolveName(ASTList initialList, ASTElement elem, PossibleValueMap pvm) {
							if (elem != null) {
								if (elem.testName(new String[] { "single-quoted-string" })) {
									String name = StringUtilities
											.removeSingleQuotes(StringUtilities.internalDecode(elem.getAttribute("text"))).trim();
									return wrapInSet(name);

								} else if (elem.testName(new String[] { "double-quoted-string" })) {
									String name = StringUtilities
											.removeDoubleQuotes(StringUtilities.internalDecode(elem.getAttribute("text"))).trim();
									return wrapInSet(name);

								} else {
									String text = elem.getAttribute("text");
									if ((pvm != null) && (pvm.containsKey(text))) {
										String name = _UNDEFINED_DELIMITER_ + text + _UNDEFINED_DELIMITER_;
										Vertex vTarget = graphMain.findVertex(OntClass.EXTERNALTRANSFERTARGET, name);
										if (vTarget != null)
											vTarget.deactivate();
										return pvm.getValue(text);

									} else {
										showWarning(elem, "No Possible Values found for");
										String name = _UNDEFINED_DELIMITER_ + text + _UNDEFINED_DELIMITER_;
										return wrapInSet(name);

									}
								}
							} else {
								return wrapInSet("UNKNOWN");
							}
						}

						// Returns a new mutable set holding just the one name.
						private Set<String> wrapInSet(String name) {
							HashSet<String> set = new HashSet<String>();
							set.add(name);
							return set;
						}
				});
				
		// Reports are built only once, on the last file, so they reflect the edges from every file
		// processed.
		if (mdt.isLastFile()) 
		{
			generateResults(mdt, graphMain, graphDb, targetFileName, outRdf, outGraphml,outDbRdf, outDbGraphml, outScreenGraphml, outDbCsv, outJson,mapColorSpecificVertex);
		}

		// The per-pass writers are closed on every call, including after generateResults has
		// already written to them and closed several of them.
		mdt.flushAndClose(outDbCsv);
		mdt.flushAndClose(outDbGraphml);
		mdt.flushAndClose(outGraphml);
		mdt.flushAndClose(outDbRdf);
		mdt.flushAndClose(outJson);
		mdt.flushAndClose(outRdf);
		mdt.flushAndClose(outScreenGraphml);

		return taskStatus;
	}

	/**
	 * Applies module exclusions, writes both graphs, derives the screen-flow graph, and writes the
	 * CRUD CSV, the IMS JSON, the call-root CSV and the missing-module report. It then runs
	 * Louvain clustering and writes the global GraphML and RDF.
	 */
	private void generateResults(ITaskSupport mdt, 
								 Graph graphMain, 
								 Graph graphDb,
								 String targetFileName, 
								 PrintWriter outRdf, 
								 PrintWriter outGraphml,
								 PrintWriter outDbRdf, 
								 PrintWriter outDbGraphml, 
								 PrintWriter outScreenGraphml,
								 PrintWriter outDbCsv, 
								 PrintWriter outJson,
								 HashMap<Vertex, String> mapColorSpecificVertex) throws Exception 
	{
		Set<String> exclusionList;

		// An exclusion-list file takes priority over the threshold; the threshold is used only
		// when the list is empty.
		if (mdt.hasParameter("source-text") && mdt.getSupplementalFile("source-text").isFile())
			exclusionList = FileUtilities.getListFromFile(mdt.getSupplementalFileInputStream("source-text"));
		else
			exclusionList = new HashSet<String>();

		Integer exclusionThreshold;
		if (mdt.hasParameter("parameter-common-component-threshold"))
			exclusionThreshold = mdt
					.getParameterValueAsInt("parameter-common-component-threshold", 0);
		else
			exclusionThreshold = null;

		// The cluster vertex is created even when nothing gets excluded.
		Vertex vExclusions = graphMain.findOrCreateVertex(OntClass.CLUSTER, "exclusions");
		if (!exclusionList.isEmpty()) 
		{
			for (Vertex v : graphMain.getVertexList(OntClass.MODULE)) 
			{
				if (exclusionList.contains(v.getBaseName())) 
				{
					addToExclusionSet(vExclusions, v);
				}
			}
		} 
		else if (exclusionThreshold != null) 
		{
			for (Vertex v : graphMain.getVertexList(OntClass.MODULE)) 
			{
				// With a threshold of 10, a module called by 11 modules is excluded, but one
				// called by exactly 10 is not.
				if (v.getEdgeCount(OntProperty.CALLED_BY) > exclusionThreshold) 
				{
					addToExclusionSet(vExclusions, v);
				}
			}
		}

		GraphFilter filter = new GraphFilterDefault();
		filter.setViewMode(ViewMode.BASE_NAME);

		// Excluded modules still have the cluster's CONTAINS edge, so removing orphans leaves them
		// in the graph.
		graphMain.removeOrphans();
		graphMain.toRDF(outRdf);
		if (!mapColorSpecificVertex.isEmpty()) 
		{
			// The colored writer is used only when some CICS targets were given colors in execute.
			GraphmlUtils.buildGraphmlForwardFromGraphWithCustomizedColor(graphMain, outGraphml, filter,mapColorSpecificVertex);
		} else {			
				GraphmlUtils.buildGraphmlForwardFromGraph(graphMain, outGraphml, filter);
		}


		graphDb.removeOrphans();
		graphDb.toRDF(outDbRdf);
		GraphmlUtils.buildGraphmlForwardFromGraph(graphDb, outDbGraphml, filter);

		Graph graphScreenComplete = mdt.getLocalNamedGraph("screen", targetFileName);
		// The screen graph starts as a copy of the API graph. Only UI vertices are then copied
		// into the simpler graph by walking from each screen.
		graphScreenComplete.importGraph(graphDb);
		Graph graphScreen = mdt.getLocalNamedGraph("screensimpleType", targetFileName);
		// The visited set is shared by all walks, so each vertex is expanded at most once across
		// every starting screen.
		Set<Vertex> visited = new HashSet<Vertex>();

		for (Vertex vUI : graphScreenComplete.getVertexList(OntClass.UI)) 
		{
			walkAndCopyUI(vUI, graphScreen, null, visited);
		}
		GraphmlUtils.buildGraphmlForwardFromGraph(graphScreen, outScreenGraphml, filter);

		buildDbAndUiCrud(graphDb, outDbCsv);
		// Writes the operand lists the IMS collector gathered over all files.
		outJson.println(GsonHelper.toJsonFormatted(ImsCollector.getInstance().getUsingList()));

		FindCallRootImpl fcri = new FindCallRootImpl();
		fcri.buildCsv(graphMain, mdt);

		
		buildMissingModuleHtmlReport(graphMain, mdt);
		
		// Orphans are removed again before clustering and the global outputs are written.
		graphMain.removeOrphans();
		LouvainAnalysis.getAnalysis(graphMain,"target-text",mdt);
		
		PrintWriter outGlobalGraphml = mdt.getSupplementalPrintWriter("target-graphml-2");
		PrintWriter outGlobalRdf = mdt.getSupplementalPrintWriter("target-rdf-2");
		GraphmlUtils.buildGraphmlForwardFromGraph(graphMain, outGlobalGraphml, filter);
		graphMain.toRDF(outGlobalRdf);

		mdt.flushAndClose(outDbCsv);
		mdt.flushAndClose(outDbGraphml);
		mdt.flushAndClose(outDbRdf);
		mdt.flushAndClose(outGlobalGraphml);
		mdt.flushAndClose(outGlobalRdf);
		mdt.flushAndClose(outJson);
		mdt.flushAndClose(outRdf);
		mdt.flushAndClose(outScreenGraphml);

	}

	/**
	 * Every edge of the module and its inverse are deleted, leaving it reachable only through the
	 * exclusion cluster.
	 */
	private void addToExclusionSet(Vertex vExclusions, Vertex v) {
		for (Edge e : v.getEdges()) {
			v.deleteEdgeAndInverse(e);
		}
		vExclusions.addEdge(OntProperty.CONTAINS, v);
	}

	/**
	 * A depth-first walk that copies only UI vertices and links each one by CALLS from the last UI
	 * seen on the path. If screen A EXECUTES module M and M CREATEs screen B, the result is A
	 * CALLS B.
	 */
	private void walkAndCopyUI(Vertex v, Graph graphScreen, Vertex vLastUI, Set<Vertex> visited) {
		if (!visited.contains(v)) {
			visited.add(v);

			if (v.getType() == OntClass.UI) {
				Vertex vUI = graphScreen.importVertex(v, false);
				if (vLastUI != null)
					vLastUI.addEdge(OntProperty.CALLS, vUI);
				vLastUI = vUI;
			}
			for (Edge e : v.getEdges())
				walkAndCopyUI(e.getTargetVertex(), graphScreen, vLastUI, visited);

		}
	}

	/**
	 * Writes one or more CSV rows per module in sorted order. Row p holds the p-th target of each
	 * column's sorted set, or an empty cell. A module with one CREATE and three READ targets
	 * therefore gets three rows, with the CREATE only in the first.
	 */
	public void buildDbAndUiCrud(Graph graphDb, PrintWriter outDbCsv) 
	{
		outDbCsv.println("Module,Create,Read,Update,Delete,Send,Receive,Executes");
		SortedSet<Edge> setCreate, setRead, setUpdate, setDelete, setSend, setRecieve, setExecutes;
		int rowCount;

		for (Vertex v : graphDb.getSortedSet(OntClass.MODULE)) 
		{
			setCreate = v.getSortedEdges(OntProperty.CREATE, OntClass.COMPOUNDTYPE);
			setRead = v.getSortedEdges(OntProperty.READ, OntClass.COMPOUNDTYPE);
			setUpdate = v.getSortedEdges(OntProperty.UPDATE, OntClass.COMPOUNDTYPE);
			setDelete = v.getSortedEdges(OntProperty.DELETE, OntClass.COMPOUNDTYPE);
			setSend = v.getSortedEdges(OntProperty.CREATE, OntClass.UI);
			setRecieve = v.getSortedEdges(OntProperty.READ, OntClass.UI);
			setExecutes = new TreeSet<Edge>();
			for (Edge eSend : setSend) 
			{
				Vertex targetVertex = eSend.getTargetVertex();
				// The Executes column is the union of the programs reached by EXECUTES from every
				// screen this module sends.
				setExecutes.addAll(targetVertex.getSortedEdges(OntProperty.EXECUTES, OntClass.MODULE));
			}

			rowCount = getRowCount(setCreate.size(), setRead.size(), setUpdate.size(),setDelete.size(), setSend.size(), setRecieve.size(), setExecutes.size());

			for (int p = 0; p < rowCount; p++) 
			{
				outDbCsv.print(v.getBaseName());
				outDbCsv.print(",");
				outDbCsv.print(getCellValue(setCreate, p));
				outDbCsv.print(",");
				outDbCsv.print(getCellValue(setRead, p));
				outDbCsv.print(",");
				outDbCsv.print(getCellValue(setUpdate, p));
				outDbCsv.print(",");
				outDbCsv.print(getCellValue(setDelete, p));
				outDbCsv.print(",");
				outDbCsv.print(getCellValue(setSend, p));
				outDbCsv.print(",");
				outDbCsv.print(getCellValue(setRecieve, p));
				outDbCsv.print(",");
				outDbCsv.print(getCellValue(setExecutes, p));
				outDbCsv.println();
			}

		}
	}

	/**
	 * The sorted set is copied to a list to reach position p, so the cell gets the p-th target in
	 * sort order.
	 */
	private String getCellValue(SortedSet<Edge> set, int p) {
		if (set.size() > p) {
			List<Edge> list = new ArrayList<Edge>(set);
			return list.get(p).getTargetBaseName();
		}
		return "";
	}

	/**
	 * Returns the largest size, or 0 when all are empty, so a module with no data or screen edges
	 * gets no rows.
	 */
	private int getRowCount(int... sizes) 
	{
		int result = 0;
		for (int count : sizes)
			result = Math.max(result, count);
		return result;
	}

	/**
	 * Resolves a MAPSET or MAP operand to screen names. A quoted literal is unquoted, a variable
	 * gives its possible values or $$name$$, and any other tag logs an error and returns an empty
	 * set, so no screen vertex is made.
	 */
	private Set<String> getTargetSet(PossibleValueMap pvm, ASTElement elem, String tag, String text) {
		Set<String> set = new HashSet<String>();
		switch (tag) {
		case "double-quoted-string":
			set.add(StringUtilities.removeDoubleQuotes(text));
			break;
		case "single-quoted-string":
			set.add(StringUtilities.removeSingleQuotes(text));
			break;

		case "identifier":
			if (pvm.containsKey(text)) {
				set.addAll(pvm.getValue(text));
			} else {
				set.add(_UNDEFINED_DELIMITER_ + text + _UNDEFINED_DELIMITER_);
			}
			break;

		default:
			CoreLogger.showError("Unprocessed UI Parameter", elem.getElementLocator());

		}

		return set;
	}

	/**
	 * Lists every MODULE with no source-main file under its base name, together with the modules
	 * that call it. The HTML table and a plain list of names are written, and both writers are
	 * closed here.
	 */
	private void buildMissingModuleHtmlReport(Graph graph, ITaskSupport mdt) throws IOException {
		PrintWriter out = mdt.getSupplementalPrintWriter("target-html");
		PrintWriter outTxt = mdt.getSupplementalPrintWriter("target-text-1");
		HtmlRoot htmlRoot = HtmlHelper.getRoot("Missing Modules Summary Report - " + new Date(), out);
		HtmlBorderedTable htmlTable = htmlRoot.addTable(new String[] 
		{ "Module Name", "References" });
		for (Vertex v : graph.getVertexList(OntClass.MODULE)) 
		{
			if (!mdt.namedSupplimentantalFileExists("source-main", v.getBaseName())) 
			{
				HtmlRow row = htmlTable.addRow();
				row.addCell().addContent(v.getBaseName());
				outTxt.println(v.getBaseName());
				HtmlTable subTable = row.addCell().addTable();
				for (Edge e : v.getEdges(OntProperty.CALLED_BY)) {
					subTable.addRow().addCell().addContent(e.getTargetBaseName());
				}
			}
		}

		htmlRoot.print();
		mdt.flushAndClose(out);
		mdt.flushAndClose(outTxt);
	}

	@Override
	public boolean isRunOnce() {
		return false;
	}

	@Override
	public boolean isAlwaysExecute() {
		return true;
	}

}
