/*
 * Turns a parsed assembler listing, keyed by listing line, into graphs and text.
 * traceDataLifeCycle chains one directive vertex per instruction, gives written operands new SSA
 * names and records the line of each name; isolateVariables uses those lines while copying each
 * variable's reachable history into its own graph, written as GraphML and RDF.
 * buildLogicGraphPass1 passes every line through buildLogicExpression to form a control-flow graph
 * of assignments, conditions, calls and jumps, and generatePseudoLogic walks that graph backward
 * to print nested If blocks. buildNavigation and buildNGramAnalysis produce call-link HTML rows
 * and abbreviation statistics. Graph builders share the previous vertex and previous line through
 * ContentContainer holders, so lines must be fed in ascending order.
 */
package com.midadex.lang.tpf;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.TpfConstants;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.html.HtmlCell;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlRow;
import com.midadex.framework.html.HtmlTable;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.machine.learning.NGramItem;
import com.midadex.framework.machine.learning.NGramMap;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.ssa.SSAGenerator;
import com.midadex.framework.trace.TraceLogger;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.utilities.ast.AssemblerUtilities;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.edge.VertexTriple;
import com.midadex.lang.tpf.comments.ListingSummary;
import com.midadex.lang.tpf.data.DataDeclaration;
import com.midadex.lang.tpf.data.DataSection;
import com.midadex.lang.tpf.grammar.TpfGrammar;
import com.midadex.lang.tpf.grammar.TpfGrammarItem;
import com.midadex.lang.tpf.list.ListFileSegments;
import com.midadex.lang.tpf.list.VariableSummary;
import com.midadex.lang.tpf.ssa.ContainingFileStatus;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.Stack;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Every member is static; the only state kept between calls is callsList, and graph-building state
 * is passed between helpers in ContentContainer holders.
 */
public class TpfUtils implements TpfConstants
{
	enum SearchStatus
	{
		START,
		LOGIC_END_FOUND,
		LOGIC_START_FOUND
	}

	/**
	 * Filled by buildNavigation with the CALLS targets of the last module looked up; getCallsList
	 * returns this same list object, so a later buildNavigation call clears and refills what
	 * earlier callers hold.
	 */
	public static List<String> callsList = new ArrayList<String>();

	/**
	 * Builds one isolated graph per variable, rooted at the vertex of its final SSA version, by
	 * copying everything reachable through OVERWRITEN_BY and USES edges; each graph goes to its
	 * own GraphML and RDF output, closed before the next variable. Listing lines met on the walk
	 * are gathered in mapLogicPaths under the plain variable name.
	 */
	public static void isolateVariables(Graph graph, SSAGenerator ssaGen, VariableSummary variableSummary, SortedMap<Integer, ListFileSegments> mapListFileSegments, ListingSummary listingSummary, Map<String, SortedSet<Integer>> mapLogicPaths, ITaskSupport support) throws IOException
	{
		for (Vertex v : graph.getVertexList(OntClass.VARIABLE))
		{
			String ssaName = v.getBaseName();
			// Cuts only after the last underscore, so an SSA name such as WS_TOTAL_3 groups under
			// WS_TOTAL.
			String varName = StringUtils.substringBeforeLast(ssaName, "_");
			if (ssaGen.isLastInstance(ssaName))
			{
				Graph graphIsolated = support.getLocalGraph("isolation-logic");
				List<String> logicPathList = new ArrayList<String>();
				walkAndCapturePath(v, graphIsolated, variableSummary, mapListFileSegments, listingSummary, logicPathList, mapLogicPaths, varName, new HashSet<Edge>());
				String pathName = support.getFileName() + "/" + ssaName;
				PrintWriter outGraphml = support.getNamedSupplementalPrintWriter("target-graphml-4", pathName);
				PrintWriter outRdf = support.getNamedSupplementalPrintWriter("target-rdf-4", pathName);
				GraphFilter filter = new GraphFilterDefault();
				GraphmlUtils.buildGraphmlForwardFromGraph(graphIsolated, outGraphml, filter);
				graphIsolated.toRDF(outRdf);
				support.flushAndClose(outGraphml);
				support.flushAndClose(outRdf);
			}
		}
	}

	/**
	 * Depth-first copy of the data-flow neighbourhood of v: each vertex is mirrored into
	 * graphIsolated, its line is added to mapLogicPaths and pathLogicList, and a CLUSTER vertex
	 * labelled with that line's listing text contains it. Edges, not vertices, are marked visited,
	 * so cycles end but a vertex reached through two edges is processed twice, adding its line
	 * twice to pathLogicList while the TreeSet keeps it once.
	 */
	private static void walkAndCapturePath(Vertex v, Graph graphIsolated, VariableSummary variableSummary, SortedMap<Integer, ListFileSegments> mapListFileSegments, ListingSummary listingSummary, List<String> pathLogicList, Map<String, SortedSet<Integer>> mapLogicPaths, String varName, HashSet<Edge> visited)
	{
		Vertex vIsolated = graphIsolated.findOrCreateVertex(v);
		Integer lineNumber = variableSummary.getLineDetails(v.getBaseName());
		if (lineNumber != null)
		{
			if (!mapLogicPaths.containsKey(varName))
			{
				mapLogicPaths.put(varName, new TreeSet<Integer>());
			}
			mapLogicPaths.get(varName).add(lineNumber);
			ListFileSegments lfs = mapListFileSegments.get(lineNumber);
			if (lfs != null)
			{

				String code = getListDescription(lfs, lineNumber, listingSummary);

				pathLogicList.add(code);

				Vertex vCluster = graphIsolated.findOrCreateVertex(OntClass.CLUSTER, code);
				vCluster.addEdge(OntProperty.CONTAINS, vIsolated);
			}
		} else
		{
			// A vertex with no recorded line is reported but still walked, so its outgoing edges
			// still reach the isolated graph.
			CoreLogger.showError("Line Number Expected", v.getBaseName());
		}
		for (Edge e : v.getEdgeList(OntProperty.OVERWRITEN_BY, OntProperty.USES))
		{
			if (!visited.contains(e))
			{
				visited.add(e);
				Vertex targetVertex = e.getTargetVertex();
				Vertex vTargetIsolated = graphIsolated.findOrCreateVertex(targetVertex);
				vIsolated.addEdge(e.getEdgeType(), vTargetIsolated);
				walkAndCapturePath(targetVertex, graphIsolated, variableSummary, mapListFileSegments, listingSummary, pathLogicList, mapLogicPaths, varName, visited);
			}
		}
	}

	private static String getListDescription(ListFileSegments lfs, Integer lineNumber, ListingSummary listingSummary)
	{
		String comment;
		String value = listingSummary.getSanatizedComments().get(lineNumber);
		if (value != null)
		{
			comment = value;
		} else
		{
			comment = "";
		}						
		return StringUtils.rightPad(Integer.toString(lineNumber), 8) + StringUtils.rightPad(lfs.getOpCode(), 8) + lfs.getOperands() + "\n" + comment;
	}

	/**
	 * Walks the listing in ascending order building a data-flow graph. EQU lines become label
	 * vertices; known instructions with at least two operand terms become directive vertices
	 * chained by sequence edges, and mutating ones also mint a new SSA name for their first
	 * operand. When a test, compare or computation is directly followed by a conditional or
	 * counter branch, that branch is built at once and marked visited so the loop skips it.
	 */
	public static void traceDataLifeCycle(ListingSummary listingSummary, SSAGenerator ssaGen, SortedMap<String, DataDeclaration> mapVariables, SortedMap<Integer, ListFileSegments> mapListFileSegments, VariableSummary variableSummary, Graph graph, ITaskSupport support, TraceLogger traceLogger, Map<String, Set<Vertex>> mapVarUsage) throws IOException
	{
		// ccPrevVertex is the last vertex on the chain, which the next vertex links from;
		// ccPrevLine is the line a following branch takes as its condition.
		ContentContainer<Vertex> ccPrevVertex = new ContentContainer<Vertex>(null);
		ContentContainer<ListFileSegments> ccPrevLine = new ContentContainer<ListFileSegments>(null);

		Set<Integer> visited = new HashSet<Integer>();

		for (Integer lineNumber : mapListFileSegments.keySet())
		{
			if (!visited.contains(lineNumber))
			{
				visited.add(lineNumber);
				ListFileSegments lfs = mapListFileSegments.get(lineNumber);
				String operands = lfs.getOperands();
				List<String> terms = AssemblerUtilities.isolateOperandVariables(operands);
				String opCode = lfs.getOpCode();
				TpfGrammarItem instruction = TpfGrammar.getInstruction(opCode);

				// EQU is checked case-insensitively before the grammar result is used, so an EQU
				// line becomes a TRANSFERTARGET named by its label even if the grammar does not
				// know the opcode.
				if (opCode.equalsIgnoreCase("EQU"))
				{
					Vertex vLabel = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, lfs.getLabel());
					linkToPrevious(vLabel, ccPrevVertex);
					ccPrevVertex.setValue(vLabel);
				} else				
				if (instruction != null)
				{
					mapVariables.keySet();
					String description = instruction.getDescription().toLowerCase();
					// Lines with fewer than two terms add no vertex, so the next vertex links
					// straight to the one before them.
					if (terms.size() < 2)
					{
						continue;
					} else
					if (isMutationOperation(opCode, terms))
					{
						// Keywords are tried in this order, so a description containing both
						// "test" and "compare" is handled as a test; store lines never look ahead
						// for a branch.
						if (description.contains("test"))
						{
							nonMutableOperation(listingSummary, ssaGen, graph, lineNumber, lfs, terms, description, ccPrevVertex);
							// Called only to create VALUE or VARIABLE vertices for the tested
							// operands; nothing is linked to them here.
							for (int p=1; p<terms.size(); p++)
							{
								String rhs = terms.get(p);
								getVertexRhs(graph, ssaGen, rhs);
							}
							processBranchPoints(mapListFileSegments, graph, traceLogger, mapVarUsage, ccPrevVertex, ccPrevLine, lineNumber, lfs, visited);

						} else
						if (description.contains("compare"))
						{
							nonMutableOperation(listingSummary, ssaGen, graph, lineNumber, lfs, terms, description, ccPrevVertex);
							processBranchPoints(mapListFileSegments, graph, traceLogger, mapVarUsage, ccPrevVertex, ccPrevLine, lineNumber, lfs, visited);
						} else
						if (description.contains("store"))
						{
							nonMutableOperation(listingSummary, ssaGen, graph, lineNumber, lfs, terms, description, ccPrevVertex);
						}  else
						{
							String lhs = terms.get(0);
	
							String code = getListDescription(lfs, lineNumber, listingSummary);
	
							Vertex vOperation = graph.findOrCreateVertex(OntClass.COMPUTATIONALDIRECTIVE, code + "\n" + description);
							linkToPrevious(vOperation, ccPrevVertex);
							ccPrevVertex.setValue(vOperation);
	
							// Runs after vOperation became the previous vertex, so a branch on the
							// next line links from this operation.
							processBranchPoints(mapListFileSegments, graph, traceLogger, mapVarUsage, ccPrevVertex, ccPrevLine, lineNumber, lfs, visited);
							
							String ssaLhsPrev = ssaGen.getName(lhs);
							String ssaLhs = ssaGen.incrementName(lhs);

							// These operations also read their destination, so the operation USES
							// the destination's previous version as well.
							if (description.contains("add") || description.contains("subtract") || description.contains("multiply") || description.contains("divide"))
							{
								Vertex vLhsPrev = graph.findOrCreateVertex(OntClass.VARIABLE, ssaLhsPrev);
								if (vLhsPrev != null)
								{
									vOperation.addEdge(OntProperty.USES, vLhsPrev);
								}
							}
	
							Vertex vLhs = graph.findOrCreateVertex(OntClass.VARIABLE, ssaLhs);
							if (vLhs != null)
							{
								// The new version points at the operation that produced it, and
								// its line is recorded so isolateVariables can later label it.
								vLhs.addEdge(OntProperty.USES, vOperation);
								variableSummary.addVariable(ssaLhs, lineNumber);
	
								for (int p=1; p<terms.size(); p++)
								{
									String rhs = terms.get(p);
									Vertex vRhs = getVertexRhs(graph, ssaGen, rhs);
									if (vRhs != null)
									{
										// Each input is given a further SSA name recorded at this
										// line, while the USES edge still targets the vertex
										// already looked up; literal VALUE vertices pass through
										// the same step using their text.
										String ssaRhs = ssaGen.incrementName(vRhs.getBaseName());
		
										variableSummary.addVariable(ssaRhs, lineNumber);
		
										vOperation.addEdge(OntProperty.USES, vRhs);
										if (vRhs.equals(vLhs))
										{
											CoreLogger.showWarning("RHS and LHS are the same", rhs);
										}
									}
								}
							}
						}
					} else
					{
						nonMutableOperation(listingSummary, ssaGen, graph, lineNumber, lfs, terms, description, ccPrevVertex);
					}
				} else
				{
					// No vertex is added, so the chain continues from the last recognised line.
					CoreLogger.showError("Unknown Instruction", opCode + " [" + lineNumber + "]");					
				}				
			}
		}
	}

	/**
	 * A previous condition vertex gets NEXT_IN_SEQUENCE_IF_FALSE, since reaching the next line
	 * means its branch was not taken; any other vertex gets NEXT_IN_SEQUENCE. The holder is not
	 * updated here, so callers set it.
	 */
	private static void linkToPrevious(Vertex vOperation, ContentContainer<Vertex> ccPrevVertex)
	{
		Vertex vPrev = ccPrevVertex.getValue();
		if (vPrev != null)
		{
			if (vPrev.getType() == OntClass.COMPUTATIONALLOGIC)
			{
				vPrev.addEdge(OntProperty.NEXT_IN_SEQUENCE_IF_FALSE, vOperation);
			} else
			{
				vPrev.addEdge(OntProperty.NEXT_IN_SEQUENCE, vOperation);
			}
		}
	}

	/**
	 * Looks exactly one listing line ahead; if that line is a conditional or counter branch, the
	 * current line becomes its condition line, the branch is built by buildLogicExpression and its
	 * number joins visited. A gap in numbering, such as 103 followed by 105, means no branch is
	 * found.
	 */
	private static void processBranchPoints(SortedMap<Integer, ListFileSegments> mapListFileSegments, Graph graph, TraceLogger traceLogger, Map<String, Set<Vertex>> mapVarUsage, ContentContainer<Vertex> ccPrevVertex, ContentContainer<ListFileSegments> ccPrevLine, Integer lineNumber, ListFileSegments lfs, Set<Integer> visited)
	{
		int nextLineNumber = lineNumber + 1;
		ListFileSegments lfsNext = mapListFileSegments.get(nextLineNumber);
		if (lfsNext != null)
		{
			OpCodeDetails ocdNext = lfsNext.getOpCodeDetails();
			OpCodeClassification classification = ocdNext.getClassification();
			switch (classification)
			{
			case CONDITIONAL_BRANCH:
			case COUNTER_BRANCH:
				ccPrevLine.setValue(lfs);
				buildLogicExpression(graph, traceLogger, mapVarUsage, ccPrevLine, ccPrevVertex, nextLineNumber, lfsNext);
				visited.add(nextLineNumber);
				break;
			default:
				break;				
			}
		}
	}

	/**
	 * Builds a directive that changes no SSA version: every term, the first included, is linked
	 * with USES at its current SSA name and no new name is issued.
	 */
	private static void nonMutableOperation(ListingSummary listingSummary, SSAGenerator ssaGen, Graph graph, Integer lineNumber, ListFileSegments lfs, List<String> terms, String description, ContentContainer<Vertex> ccPrevVertex)
	{
		String code = getListDescription(lfs, lineNumber, listingSummary);

		Vertex vOperation = graph.findOrCreateVertex(OntClass.COMPUTATIONALDIRECTIVE, code + "\n" + description);
		for (String term : terms)
		{
			Vertex vTerm = graph.findOrCreateVertex(OntClass.VARIABLE, ssaGen.getName(term));
			vOperation.addEdge(OntProperty.USES, vTerm);
		}
		linkToPrevious(vOperation, ccPrevVertex);
		ccPrevVertex.setValue(vOperation);
	}

	/**
	 * Operands that are all the same text, such as R1,R1, count as non-mutating, as do the listed
	 * opcodes. The switch is case-sensitive, unlike the EQU test in traceDataLifeCycle, so a
	 * lower-case opcode falls to the default and counts as mutating.
	 */
	private static boolean isMutationOperation(String opCode, List<String> terms)
	{
		Set<String> uniqueTerms = new HashSet<String>(terms);
		if (uniqueTerms.size() == 1)
		{
			return false;
		}
		switch (opCode)
		{
		case "BEGIN":
		case "PRINT":
		case "START":
		case "USING":
		case "ENTRY":
		case "CSECT":
		case "DSECT":
		case "DS":
		case "EQU":
		case "OC":
		case "XC":
			return false;
		default:
			return true;
		}

	}

	/**
	 * Literals become VALUE vertices keyed by raw text; anything else becomes a VARIABLE at its
	 * current SSA name without issuing a new one.
	 */
	private static Vertex getVertexRhs(Graph graph, SSAGenerator ssaGen, String rhs)
	{
		Vertex vRhs;
		if (isLiteral(rhs))
		{
			vRhs = graph.findOrCreateVertex(OntClass.VALUE, rhs);
		} else
		{
			String nameRhs = ssaGen.getName(rhs);
			vRhs = graph.findOrCreateVertex(OntClass.VARIABLE, nameRhs);
		}
		return vRhs;
	}

	/**
	 * Only unsigned digit strings and operands starting with C' or X' count; a sign makes
	 * isNumeric fail, so -5 is a variable, as are =C'A' and H'2'.
	 */
	private static boolean isLiteral(String rhs)
	{
		if (StringUtils.isNumeric(rhs))
		{
			return true;
		} else
		if (rhs.startsWith("C'"))
		{
			return true;
		} else
		if (rhs.startsWith("X'"))
		{
			return true;
		} else
		{
			return false;
		}
	}

	/**
	 * Adds a Calls row with one link per CALLS edge to the target's .html page, and a Called By
	 * row built the same way from CALLED_BY edges. If no MODULE vertex has that name the table
	 * keeps one empty row.
	 */
	public static void buildNavigation(Graph graphCallsGlobal, String fileName, HtmlRoot htmlRoot)
	{
		HtmlTable callByTable = htmlRoot.addTable();
		HtmlRow callByRow = callByTable.addRow();

		Vertex v = graphCallsGlobal.findVertex(OntClass.MODULE, fileName);
		// Cleared before the lookup, so a missing module leaves the list empty instead of holding
		// the previous file's calls.
		callsList.clear();
		if (v != null)
		{
			callByRow.addCell().addContent("Calls: ");
			Edge[] edges = v.getEdges(OntProperty.CALLS);
			for (Edge e : edges)
			{
				HtmlCell cell = callByRow.addCell();
				cell.addAnchor().setAttribute("href", e.getTargetBaseName() + ".html").addContent(e.getTargetBaseName());
				callsList.add(e.getTargetBaseName());
			}

			HtmlRow calledByRow = callByTable.addRow();
			calledByRow.addCell().addContent("Called By: ");
			Edge[] ecalledBy = v.getEdges(OntProperty.CALLED_BY);
			for (Edge e : ecalledBy)
			{
				HtmlCell cell = calledByRow.addCell();
				cell.addAnchor().setAttribute("href", e.getTargetBaseName() + ".html").addContent(e.getTargetBaseName());
			}

		}
	}

	public static List<String> getCallsList()
	{
		return callsList;
	}

	/**
	 * Scans backward from the line before lineNumber, skipping numbers with no listing line.
	 * Labelled lines go into both active and activeLabels, condition and conditional-branch lines
	 * into active; the sorted result lets callers read them in ascending order although they were
	 * found in reverse.
	 */
	public static SortedSet<Integer> getActiveList(ListingSummary listingSummary, int lineNumber, List<String> activeLabels)
	{
		SearchStatus status = SearchStatus.START;
		SortedSet<Integer> active = new TreeSet<Integer>();

		while (lineNumber >= 0)
		{
			lineNumber--;
			ListFileSegments lfs = listingSummary.getListFileSegments(lineNumber);
			if (lfs == null)
			{
				continue;
			}
			String opCode = lfs.getOpCode();
			String label = lfs.getLabel();
			if (!label.isEmpty())
			{
				active.add(lineNumber);
				activeLabels.add(label);
				continue;
			}
			if (TpfGrammar.isConditionalBranch(opCode) || TpfGrammar.isCondition(opCode))
			{
				if (status == SearchStatus.START)
				{
					status = SearchStatus.LOGIC_END_FOUND;
					active.add(lineNumber);
				} else
				if (status != SearchStatus.LOGIC_END_FOUND)
				{
					status = SearchStatus.LOGIC_START_FOUND;
					break;
				} else
				{
					active.add(lineNumber);
				}
			}
		}

		return active;
	}

	/**
	 * Reads active as condition and branch pairs, building text such as If (A = B) AND (C != D)
	 * Then. Condition operands split at the first comma and the branch opcode picks the operator;
	 * other branches add an error vertex. Once a branch targets a label in activeLabels the
	 * joining word becomes OR for all later pairs. A condition not followed by a branch consumes
	 * only itself.
	 */
	public static String extractLogicExpression(ListingSummary listingSummary, List<String> activeLabels, List<Integer> active, TraceLogger traceLogger, ContentContainer<Vertex> ccPrevVertex, Graph graph, Integer lineNumber)
	{
		StringBuffer sb = new StringBuffer();
		int pos = 0;
		ContentContainer<String> ccConjunction = new ContentContainer<String>(" AND ");
		// Stops one short of the end because a condition needs a following element to pair with.
		while (pos < active.size() - 1)
		{
			ListFileSegments lfsCondition = listingSummary.getListFileSegments(active.get(pos));
			String opCodeCondition = lfsCondition.getOpCode();
			if (TpfGrammar.isCondition(opCodeCondition))
			{

				pos++;
				ListFileSegments lfsBranch = listingSummary.getListFileSegments(active.get(pos));
				String opCodeBranch = lfsBranch.getOpCode();
				String target = lfsBranch.getOperands();
				if (TpfGrammar.isConditionalBranch(opCodeBranch))
				{
					pos++;
					String operands = lfsCondition.getOperands();
					if (operands.contains(","))
					{
						String lhs = StringUtils.substringBefore(operands, ",");
						// For FLD,=C'Y' this gives lhs FLD and rhs =C'Y'; the literal keeps its
						// prefix here, unlike in the graph builders that use getRhsLiteral.
						String rhs = StringUtils.substringAfter(operands, ",");
						String conjunction = ccConjunction.getValue();
						switch (opCodeBranch)
						{
						case "BE":
						case "JE":
							appendOperation(sb, lhs, rhs, " = ", conjunction);
							break;
						case "BL":
						case "JL":
							appendOperation(sb, lhs, rhs, " < ", conjunction);
							break;
						case "BNL":
						case "JNL":
							appendOperation(sb, lhs, rhs, " >= ", conjunction);
							break;
						case "BNE":
						case "JNE":
							appendOperation(sb, lhs, rhs, " != ", conjunction);
							break;
						default:
							showError(traceLogger, "Unprocessed Condition", opCodeBranch, ccPrevVertex, graph, lineNumber);
							break;
						}
						if (activeLabels.contains(target))
						{
							ccConjunction.setValue(" OR ");
						}
					} else
					{
						showError(traceLogger, "Comma Expected", operands, ccPrevVertex, graph, lineNumber);
					}
				}
			} else
			{
				// skip lines that do not start a condition
				pos++;
			}
		}

		return "If " + sb.toString() + " Then";
	}

	private static void appendOperation(StringBuffer sb, String lhs, String rhs, String operation, String conjunction)
	{
		if (sb.length() != 0)
		{
			sb.append(conjunction);
		}
		sb.append("(" + lhs + operation + rhs + ")");
	}

	/**
	 * The module vertex starts the chain, then every line goes in ascending order to
	 * buildLogicExpression with one shared pair of holders, so each line connects to whatever the
	 * previous line left in ccPrevVertex.
	 */
	public static void buildLogicGraphPass1(String name, ListingSummary listingSummary, Graph graph, TraceLogger traceLogger, Map<String, Set<Vertex>> mapVarUsage)
	{
		SortedMap<Integer, ListFileSegments> mapListFileSegments = listingSummary.getMapListFileSegments();

		ContentContainer<ListFileSegments> ccPrevLine = new ContentContainer<ListFileSegments>(null);
		ContentContainer<Vertex> ccPrevVertex = new ContentContainer<Vertex>(null);

		Vertex vModule = graph.findOrCreateVertex(OntClass.MODULE, name);
		ccPrevVertex.setValue(vModule);

		for (Integer lineNumber : mapListFileSegments.keySet())
		{
			ListFileSegments lfs = mapListFileSegments.get(lineNumber);
			buildLogicExpression(graph, traceLogger, mapVarUsage, ccPrevLine, ccPrevVertex, lineNumber, lfs);
		}

	}

	/**
	 * Adds the vertex for one line by its classification and connects it after ccPrevVertex.
	 * ccPrevLine is what a following conditional branch reads its comparison from: calls,
	 * conditions, labels, assignments and conditional branches set it to this line, counter and
	 * unconditional branches clear it. An unknown classification only logs a warning and leaves
	 * both holders unchanged.
	 */
	private static void buildLogicExpression(Graph graph, TraceLogger traceLogger, Map<String, Set<Vertex>> mapVarUsage, ContentContainer<ListFileSegments> ccPrevLine, ContentContainer<Vertex> ccPrevVertex, Integer lineNumber, ListFileSegments lfs)
	{
		List<String> operandsList = getOperandList(lfs.getOperands());

		OpCodeDetails ocd = lfs.getOpCodeDetails();
		OpCodeClassification classification = ocd.getClassification();
		switch (classification)
		{
		case COUNTER_BRANCH:
			if (operandsList.size() == 2)
			{
				String lhs = operandsList.get(0);
				String rhs = operandsList.get(1);

				String assignmentExpression = getLineNumber(lineNumber) + "Loop to " + rhs + " Testing " + lhs;
				Vertex vSourceVertex = graph.findOrCreateVertex(OntClass.TRANSFERPOINT, assignmentExpression);
				// Targets are TRANSFERTARGET vertices named by label text, the same class and name
				// the LABEL case uses, which is how jumps and calls meet the line they name.
				Vertex vTargetVertex = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, rhs);
				vSourceVertex.addEdge(OntProperty.JUMP, vTargetVertex);

				addConnectingEdge(ccPrevVertex, vSourceVertex);

				ccPrevVertex.setValue(vSourceVertex);				
			} else
			{
				showError(traceLogger, "Only One Operand expected", lfs, ccPrevVertex, graph, lineNumber);					
			}
			ccPrevLine.setValue(null);
			break;
		case CALL:
			if (operandsList.size() == 2)
			{
				String lhs = operandsList.get(0);
				String rhs = operandsList.get(1);

				String assignmentExpression = getLineNumber(lineNumber) + "Call " + rhs + " returning " + lhs;
				Vertex vSourceVertex = graph.findOrCreateVertex(OntClass.TRANSFERPOINT, assignmentExpression);
				Vertex vTargetVertex = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, rhs);
				vSourceVertex.addEdge(OntProperty.CALLS, vTargetVertex);

				addConnectingEdge(ccPrevVertex, vSourceVertex);

				ccPrevVertex.setValue(vSourceVertex);				
			} else
			{
				showError(traceLogger, "Two Operands expected", lfs, ccPrevVertex, graph, lineNumber);					
			}
			ccPrevLine.setValue(lfs);
			break;
		case CONDITION:
			// ICM gets its own directive: R1,B'0011',FIELD gives "Set  R1 = FIELD under B'0011'"
			// with usage recorded for R1 and FIELD. Other condition opcodes add no vertex and only
			// become ccPrevLine for the branch that follows.
			if (ocd.getOpCode().equals("ICM"))
			{
				if (operandsList.size() == 3)
				{
					String lhs = operandsList.get(0);
					String mask = operandsList.get(1);
					String rhs = operandsList.get(2);

					String assignmentExpression = getLineNumber(lineNumber) + "Set  " + lhs + " = " + rhs + " under " + mask;
					Vertex vAssignmentVertex = graph.findOrCreateVertex(OntClass.COMPUTATIONALDIRECTIVE, assignmentExpression);

					addUsage(lhs, rhs, vAssignmentVertex, mapVarUsage);

					addConnectingEdge(ccPrevVertex, vAssignmentVertex);

					ccPrevVertex.setValue(vAssignmentVertex);
				} else
				{
					showError(traceLogger, "Three Operands expected", lfs, ccPrevVertex, graph, lineNumber);					
				}
				ccPrevLine.setValue(lfs);
			} else
			{				
				ccPrevLine.setValue(lfs);
			}
			break;
		case LABEL:
			// After an unconditional branch ccPrevVertex is null, so the label gets no sequence
			// edge and starts a new run of the chain.
			Vertex vLabel = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, lfs.getLabel());
			addConnectingEdge(ccPrevVertex, vLabel);
			ccPrevVertex.setValue(vLabel);
			ccPrevLine.setValue(lfs);
			break;
		case ASSIGNMENT:
			processAssignment(graph, traceLogger, ccPrevLine, ccPrevVertex, lineNumber, lfs, operandsList, mapVarUsage);
			break;
		case CONDITIONAL_BRANCH:
			
			ListFileSegments prev = ccPrevLine.getValue();
			if (prev != null)
			{
				OpCodeDetails opCodeDetailsBranch = lfs.getOpCodeDetails();
				OpCodeDetails opCodeDetailsTest = prev.getOpCodeDetails();
				if (opCodeDetailsTest != null)
				{
					if (OpCodeClassification.CONDITION.equals(opCodeDetailsTest.getClassification()))
					{
						List<String> operandsCondition = getOperandList(prev.getOperands());
						String operandsBranch = lfs.getOperands();

						String operation;

						String opCode = opCodeDetailsBranch.getOpCode();

						switch (opCode)
						{
						case "BE":
						case "JE":
							operation = OperationEnum.EQUALS.getExpression();
							break;
						case "BNE":
						case "JNE":
							operation = OperationEnum.NE.getExpression();
							break;
						case "BL":
						case "JL":
							operation = OperationEnum.LT.getExpression();
							break;
						case "BH":
						case "JH":
							operation = OperationEnum.GT.getExpression();
							break;
						case "BNL":
						case "JNL":
							operation = OperationEnum.GT.getExpression();
							break;
						case "BNH":
						case "JNH":
							operation = OperationEnum.LT.getExpression();
							break;
						case "BZ":
						case "JZ":
							operation = OperationEnum.EQUALS.getExpression();
							break;
						case "BNO":
						case "JNO":
							operation = OperationEnum.DOES_NOT_MATCH.getExpression();
							break;
						case "BO":
						case "JO":
							operation = " matches ";
							break;
						default:
							operation = " ?" + opCode + "? ";
							showError(traceLogger, "Unprocessed Condition", opCodeDetailsTest.getOpCode() + "/" + opCodeDetailsBranch.getOpCode(), ccPrevVertex, graph, lineNumber);
							break;
						}
						if (operandsCondition.size() == 2)
						{
							String lhs = operandsCondition.get(0);
							String rhs0;
							
							// A zero branch compares the first operand with 0 and ignores any
							// second operand.
							if (opCode.equals("JZ") || opCode.equals("BZ"))
							{
								rhs0 = "0";
							} else
							{
								rhs0 = operandsCondition.get(1);
							}
							String rhs = getRhsLiteral(rhs0);

							String conditionExpression = getLineNumber(lineNumber) + "If (" + lhs + operation + rhs + ")";
							Vertex vCondition = graph.findOrCreateVertex(OntClass.COMPUTATIONALLOGIC, conditionExpression);
							addConnectingEdge(ccPrevVertex, vCondition);

							// With more than one branch operand, the error vertex hangs off the
							// condition's false edge, and ccPrevVertex is then reset to the
							// condition so later lines still follow it.
							if (operandsList.size() == 1)
							{
								Vertex vTarget = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, operandsBranch);
								vCondition.addEdge(OntProperty.NEXT_IN_SEQUENCE_IF_TRUE, vTarget);
							} else
							{
								showError(traceLogger, "Only one target expected", lfs, ccPrevVertex, graph, lineNumber);
							}
							ccPrevVertex.setValue(vCondition);
						} else
						if (operandsCondition.size() == 1)
						{
							String lhs = operandsCondition.get(0);
							// With no second operand every branch tests against zero.
							String rhs = getRhsLiteral("0");
							
							String conditionExpression = getLineNumber(lineNumber) + "If (" + lhs + operation + rhs + ")";
							Vertex vCondition = graph.findOrCreateVertex(OntClass.COMPUTATIONALLOGIC, conditionExpression);
							addConnectingEdge(ccPrevVertex, vCondition);

							// Here the target edge is added without checking how many operands the
							// branch has.
							Vertex vTarget = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, operandsBranch);
							vCondition.addEdge(OntProperty.NEXT_IN_SEQUENCE_IF_TRUE, vTarget);
							ccPrevVertex.setValue(vCondition);
						} else
						if (operandsCondition.size() == 3)
						{
							String lhs = operandsCondition.get(0);
							String rhs0;
							
							if (opCode.equals("JZ") || opCode.equals("BZ"))
							{
								rhs0 = "0";
							} else
							{
								rhs0 = operandsCondition.get(1);
							}
							String rhs = getRhsLiteral(rhs0);

							
							String conditionExpression = getLineNumber(lineNumber) + "If (" + lhs + operation + rhs + ")";
							Vertex vCondition = graph.findOrCreateVertex(OntClass.COMPUTATIONALLOGIC, conditionExpression);
							// Only the three-operand form stores the operator as the vertex's
							// LOGIC property.
							vCondition.setProperty(VertexProperty.LOGIC, operation);
							
							addConnectingEdge(ccPrevVertex, vCondition);

							if (operandsList.size() == 1)
							{
								Vertex vTarget = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, operandsBranch);
								vCondition.addEdge(OntProperty.NEXT_IN_SEQUENCE_IF_TRUE, vTarget);
							} else
							{
								showError(traceLogger, "Only one target expected", lfs, ccPrevVertex, graph, lineNumber);
							}
							ccPrevVertex.setValue(vCondition);
						} else
						{
							showError(traceLogger, "One, Two or Three Condition Operands expected", prev, ccPrevVertex, graph, lineNumber);
						}
					} else
					{
						showError(traceLogger, "OpCode Condition expected", lfs, ccPrevVertex, graph, lineNumber);
					}
				} else
				{
					showError(traceLogger, "OpCode Details expected", lfs, ccPrevVertex, graph, lineNumber);
				}
			} else
			{
				showError(traceLogger, "Prev OpCode Details expected", lfs, ccPrevVertex, graph,lineNumber);
			}
			
			
			ccPrevLine.setValue(lfs);
			break;
		case UNCONDITIONAL_BRANCH:
			if (operandsList.size() == 1)
			{
				String rhs = operandsList.get(0);

				String assignmentExpression = getLineNumber(lineNumber) + "Goto " + rhs;
				Vertex vSourceVertex = graph.findOrCreateVertex(OntClass.TRANSFERPOINT, assignmentExpression);
				Vertex vTargetVertex = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, rhs);
				vSourceVertex.addEdge(OntProperty.JUMP, vTargetVertex);

				addConnectingEdge(ccPrevVertex, vSourceVertex);

				// Clearing the holder gives the next line no sequence edge from the goto; on the
				// error path ccPrevVertex holds the error vertex instead.
				ccPrevVertex.setValue(null);
			} else
			{
				showError(traceLogger, "Only One Operand expected", lfs, ccPrevVertex, graph, lineNumber);					
			}
			ccPrevLine.setValue(null);
			break;
		default:
			CoreLogger.showWarning("Unknown Instruction", ocd.getOpCode());
			break;
		
		}
	}

	/**
	 * mapVarUsage maps operand text to the set of vertices that mention it, so adding the same
	 * vertex twice keeps one entry.
	 */
	private static void addUsage(String lhs, String rhs, Vertex vAssignmentVertex, Map<String, Set<Vertex>> mapVarUsage)
	{
		addUsage(lhs, vAssignmentVertex, mapVarUsage);
		addUsage(rhs, vAssignmentVertex, mapVarUsage);
	}

	private static void addUsage(String key, Vertex vAssignmentVertex, Map<String, Set<Vertex>> mapVarUsage)
	{
		if (!mapVarUsage.containsKey(key))
		{
			mapVarUsage.put(key, new HashSet<Vertex>());
		}
		mapVarUsage.get(key).add(vAssignmentVertex);		
	}

	private static void processAssignment(Graph graph, TraceLogger traceLogger, ContentContainer<ListFileSegments> ccPrevLine, ContentContainer<Vertex> ccPrevVertex, Integer lineNumber, ListFileSegments lfs, List<String> operandsList, Map<String, Set<Vertex>> mapVarUsage)
	{
		if (operandsList.size() == 2)
		{
			String lhs = operandsList.get(0);
			String rhs = getRhsLiteral(operandsList.get(1));

			String assignmentExpression = getLineNumber(lineNumber) + "Set " + lhs + " = " + rhs;
			Vertex vAssignmentVertex = graph.findOrCreateVertex(OntClass.COMPUTATIONALDIRECTIVE, assignmentExpression);

			addUsage(lhs, rhs, vAssignmentVertex, mapVarUsage);

			addConnectingEdge(ccPrevVertex, vAssignmentVertex);

			ccPrevVertex.setValue(vAssignmentVertex);
		} else
		{
			showError(traceLogger, "Two Operands expected", lfs, ccPrevVertex, graph, lineNumber);					
		}
		ccPrevLine.setValue(lfs);
	}

	/**
	 * Removes only the type letter and any leading equals sign of a C or H literal, keeping the
	 * quotes: =H'10' becomes '10'. Other forms, such as X'01', are returned unchanged.
	 */
	private static String getRhsLiteral(String rhs0)
	{
		String rhs;
				
		if (rhs0.startsWith("C'"))
		{
			rhs = StringUtils.substringAfter(rhs0, "C");
		} else
		if (rhs0.startsWith("=C'"))
		{
			rhs = StringUtils.substringAfter(rhs0, "=C");
		} else
		if (rhs0.startsWith("H'"))
		{
			rhs = StringUtils.substringAfter(rhs0, "H");
		} else
		if (rhs0.startsWith("=H'"))
		{
			rhs = StringUtils.substringAfter(rhs0, "=H");
		} else
		{
			rhs = rhs0;
		}
		return rhs;
	}

	private static String getLineNumber(Integer lineNumber)
	{
		if (lineNumber != null)
		{
			return StringUtils.leftPad(Integer.toString(lineNumber), 5, "0") + ".";
		}
		return "unknown.";
	}

	/**
	 * An UNRESOLVEDTYPE vertex labelled line, name, __ and value is connected after ccPrevVertex
	 * and becomes the new previous vertex, so later lines chain on after the error.
	 */
	private static void showError(TraceLogger traceLogger, String name, Object value, ContentContainer<Vertex> ccPrevVertex, Graph graph, Integer lineNumber)
	{
		Vertex vError = graph.findOrCreateVertex(OntClass.UNRESOLVEDTYPE, getLineNumber(lineNumber) + name + "__" + value);
		addConnectingEdge(ccPrevVertex, vError);
		if (traceLogger != null)
		{
			traceLogger.showError(name, value);
		} else
		{
			CoreLogger.showError(name, value);
		}
	}

	/**
	 * Same linking rule as linkToPrevious, but the new vertex also becomes the previous one; a
	 * null previous vertex, as after a goto, means no incoming sequence edge.
	 */
	private static void addConnectingEdge(ContentContainer<Vertex> ccPrevVertex, Vertex vAssignmentVertex)
	{
		if (ccPrevVertex.getValue() != null)
		{
			Vertex vPrev = ccPrevVertex.getValue();
			if (vPrev.getType() == OntClass.COMPUTATIONALLOGIC)
			{
				vPrev.addEdge(OntProperty.NEXT_IN_SEQUENCE_IF_FALSE, vAssignmentVertex);
			} else
			{			
				vPrev.addEdge(OntProperty.NEXT_IN_SEQUENCE, vAssignmentVertex);
			}
		}
		ccPrevVertex.setValue(vAssignmentVertex);
	}

	/**
	 * Splits on commas but keeps parenthesised groups of capitals, digits and commas whole by
	 * swapping each for a $$n$$ placeholder first: FLD(4,R2),=C'AB' becomes FLD$$0$$,=C'AB',
	 * splits into two items, and is restored to FLD(4,R2) and =C'AB'. Groups with other
	 * characters, such as quotes, are not protected.
	 */
	public static List<String> getOperandList(String s)
	{
		Pattern pattern = Pattern.compile("(\\([A-Z0-9\\,]+\\))");
		List<String> result = new ArrayList<String>();
		Map<String, String> subMap = new HashMap<String, String>();

		String rest = s;
		if (rest.contains("(") && rest.contains(")"))
		{
			Matcher matcher = pattern.matcher(rest);
			while (matcher.find())
			{
				String group = matcher.group();
				String key = "$$" + subMap.size() + "$$";
				subMap.put(key, group);
				rest = rest.replace(group, key);
			}
		}
		for (String item : rest.split(","))
		{
			for (String key : subMap.keySet())
			{
				if (item.contains(key))
				{
					item = item.replace(key, subMap.get(key));
				}
			}
			result.add(item);
		}
		return result;
	}

	/**
	 * Each vertex's label minus its line prefix is the outcome, and every backward path through
	 * condition vertices becomes a nest of If blocks ending in it. The sorted set keeps identical
	 * blocks once; a null vSet gives an empty set.
	 */
	public static SortedSet<String> generatePseudoLogic(Set<Vertex> vSet)
	{
		SortedSet<String> set = new TreeSet<String>();
		if (vSet != null)
		{
			for (Vertex v : vSet)
			{
				Stack<VertexTriple> stack = new Stack<VertexTriple>();
				String outcome = StringUtils.substringAfter(v.getBaseName(), ".");
				walkAndCapturePaths(v, new HashSet<Edge>(), stack, set, outcome);
			}
		}
		return set;
	}

	/**
	 * Pops the stack until empty, so it is consumed. The triple popped first was pushed last, the
	 * condition furthest from the outcome, and becomes the outermost If. When the path left a
	 * condition through its false edge, the first space-separated token OperationEnum.getInverse
	 * knows is replaced by its inverse, so the printed test is the one that held.
	 */
	private static void walkAndBuildPseudoCode(StringBuffer sb, Stack<VertexTriple> stack, String indent, String outcome)
	{
		VertexTriple triple = stack.pop();
		Edge e = triple.getEdge();
		String logicExpression = StringUtils.substringAfter(triple.getTargetBaseName(), ".");
		if (e.getEdgeType() == OntProperty.PREV_IN_SEQUENCE_IF_FALSE)
		{
			String operator = null;
			for (String s : logicExpression.split(" "))
			{
				String inverse = OperationEnum.getInverse(s);
				if (inverse != null)
				{
					operator = s;
					sb.append(indent + logicExpression.replace(s, inverse) + " Then \n");
					break;
				}
			}
			if (operator == null)
			{
				sb.append(indent + logicExpression + " Then \n");
			}
		} else
		{
			sb.append(indent + logicExpression + " Then \n");
		}
		
		String newIndent = indent + "    ";
		// The innermost level prints the outcome one indent deeper; End If lines close at each
		// level's indent as recursion unwinds.
		if (stack.isEmpty())
		{
			sb.append(newIndent + outcome + "\n");
		} else
		{
			walkAndBuildPseudoCode(sb, stack, newIndent, outcome);
		}
		sb.append(indent + "End If\n");
	}

	/**
	 * Walks backward along PREVIOUS_IN_SEQUENCE and both conditional previous edges, pushing a
	 * triple whenever an edge leads to a condition vertex. A path is printed when v has none of
	 * these edges, or when v is a label and a condition has been collected. Visited edges are
	 * shared across one root's branches, so an edge is walked only once.
	 */
	private static void walkAndCapturePaths(Vertex v, HashSet<Edge> visited, Stack<VertexTriple> stack, SortedSet<String> set, String outcome)
	{
		Edge[] edgeList = v.getEdgeList(
						OntProperty.PREVIOUS_IN_SEQUENCE,
						OntProperty.PREV_IN_SEQUENCE_IF_TRUE,
						OntProperty.PREV_IN_SEQUENCE_IF_FALSE
					);
		if (edgeList.length == 0)
		{
			generatePseudocode(stack, set, outcome);
		} else
		if (v.getType() == OntClass.TRANSFERTARGET && !stack.isEmpty())
		{
			generatePseudocode(stack, set, outcome);
		} else
		{
			for (Edge e : edgeList)
			{
				if (!visited.contains(e))
				{
					visited.add(e);
					Vertex targetVertex = e.getTargetVertex();
					int depth = stack.size();
					if (targetVertex.getType() == OntClass.COMPUTATIONALLOGIC)
					{
						stack.push(new VertexTriple(v, e));
					}
					walkAndCapturePaths(targetVertex, visited, stack, set, outcome);
					// Drops any triples this branch left before the next edge is tried.
					if (stack.size() > depth)
					{
						stack.setSize(depth);
					}
				}
			}
		}
	}

	/**
	 * A path with no conditions produces nothing; printing starts at a four-space indent.
	 */
	private static void generatePseudocode(Stack<VertexTriple> stack, SortedSet<String> set, String outcome)
	{
		if (!stack.isEmpty())
		{
			StringBuffer sb = new StringBuffer();
			walkAndBuildPseudoCode(sb, stack, "    ", outcome);
			if (sb.length() != 0)
			{
				set.add(sb.toString());
			}
		}
	}

	/**
	 * Every operand of every listing line, with that line's comment, and every data-section
	 * declaration label, with its own comment, goes to addTerm.
	 */
	public static void buildNGramAnalysis(ListingSummary listingSummary, SortedMap<String, NGramMap> mapNgram, List<DataSection> listDS, SortedMap<String, ContainingFileStatus> mapAbvUsage, String fileName)
	{
		SortedMap<Integer, ListFileSegments> mapListFileSegments = listingSummary.getMapListFileSegments();

		for (Integer lineNumber : mapListFileSegments.keySet())
		{
			ListFileSegments lfs = listingSummary.getListFileSegments(lineNumber);
			for (String varName : getOperandList(lfs.getOperands()))
			{
				addTerm(varName, lfs.getComment(), mapNgram, mapAbvUsage, fileName);
			}
			for (DataSection ds : listDS)
			{
				for (DataDeclaration var : ds.getVariableList())
				{
					addTerm(var.getLabel(), var.getComment(), mapNgram, mapAbvUsage, fileName);
				}
			}
		}		
	}

	/**
	 * Splits name at underscores and updates each part: CUST_ACCT_NO updates CUST, ACCT and NO,
	 * each given the full name and desc; a name with no underscore is one part. Map entries are
	 * created on first use.
	 */
	private static void addTerm(String name, String desc, SortedMap<String, NGramMap> mapNgram, SortedMap<String, ContainingFileStatus> mapVarUsage, String fileName)
	{
		for (String abv : name.split("_"))
		{
			if (!mapNgram.containsKey(abv))
			{
				mapNgram.put(abv, new NGramMap());
			}
			mapNgram.get(abv).integrate(name, new NGramItem(desc), abv);
			
			if (!mapVarUsage.containsKey(abv))
			{
				mapVarUsage.put(abv, new ContainingFileStatus());
			}
			mapVarUsage.get(abv).addReference(name, abv, fileName);
		}
	}
}
