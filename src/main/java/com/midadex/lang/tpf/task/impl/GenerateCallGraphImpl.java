/*
 * Reads an assembler-style source line by line and builds three things from it: a call graph, an
 * AST of its branch logic, and CSV rows describing each condition. execute drives the run.
 * parseTpf walks the lines, joins continued conditions and records module call edges in the main
 * graph. It also appends condition, jump, if/else and executable-identifier elements flat under
 * one root. Four AST passes then nest those elements into if/then/else, and the last pass turns
 * each if into CSV rows. Two singletons hold shared state: a macro graph, loaded once, that
 * supplies each variable's macro and comment, and an operand-comment store that keeps growing and
 * that execute writes out as an xlsx sheet and as JSON.
 */
package com.midadex.lang.tpf.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.bre.RootWordDictionary;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.container.NameValuePairData;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.singleton.NGramAnalysis;
import com.midadex.framework.singleton.SingletonGraph;
import com.midadex.framework.singleton.SingletonNGram;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.trace.TraceLogger;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.common.legacy.tools.singleton.NamePurposeMap;
import com.midadex.lang.common.legacy.tools.tika.singleton.NamePurpose;
import com.midadex.lang.poi.ExcelParameters;
import com.midadex.lang.poi.XlsxContent;
import com.midadex.lang.poi.XlsxContentRow;
import com.midadex.lang.poi.task.Csv2XlsxImpl;
import com.midadex.lang.tpf.IsolationParameters;
import com.midadex.lang.tpf.TpfLine;
import com.midadex.lang.tpf.TpfParser;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

/**
 * Statements are classified with branchKeywords, branchTrueKeywords, branchFalseKeywords,
 * logicKeywords, callKeywords, opKeywords, conditionKeywords and getTpfLine, all inherited from
 * TpfParser.
 */
public class GenerateCallGraphImpl extends TpfParser implements IStandaloneTask {

	/**
	 * parseTpf fills this macro graph only when it is not yet populated, so one load serves every
	 * later file that any instance processes.
	 */
	final SingletonGraph singletonGraph = SingletonGraph.getInstance();
	/**
	 * parseTpf adds entries for each file it reads and execute writes out the whole store, so the
	 * sheet and the JSON cover every file processed so far, not just the current one.
	 */
	final SingletonNGram singletonOperandComment = SingletonNGram.getInstance();

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		final TraceLogger traceLogger = support.getTraceLogger(this);
		traceLogger.captureMethod();
		final String fileName = support.getFileName();
		final Graph graph = support.getGraphMain();
		final PrintWriter outAst = support.getPrintWriter();
		final InputStream sourceStream = support.getSource().getStream();
		final PrintWriter outSource = support.getSupplementalPrintWriter("target-text");
		final PrintWriter outCsvDetail = support.getSupplementalPrintWriter("target-csv-1");
		final PrintWriter outCsvIsolated = support.getSupplementalPrintWriter("target-csv-2");
		final PrintWriter outJsonOperandComment = support.getSupplementalPrintWriter("target-json-1");
		// Parsing runs first so that this file's entries are already in the store when it is read
		// below. ip is null, so the isolated CSV keeps rows by graph membership.
		parseTpf(support, sourceStream, fileName, graph, outAst, outSource, outCsvDetail, outCsvIsolated, null,
				outJsonOperandComment, traceLogger);
		final PrintWriter outGraphml = support.getSupplementalPrintWriter("target-graphml");
		final PrintWriter outRdf = support.getSupplementalPrintWriter("target-rdf");

		final String pathXlsx = support.getSupplementalFileCanonicalPath("target-xlsx");

		// Only the exact, case-sensitive string "true" triggers removeSingleEnties; any other
		// value leaves the store as it is.
		if (support.getParameterValue("parameter-remove-duplicates").equals("true")) {
			singletonOperandComment.removeSingleEnties();
		}

		// The header has five columns. One row then follows per store key, in the sorted order of
		// the SortedMap.
		XlsxContent csvContent = new XlsxContent();
		XlsxContentRow title = csvContent.addRow();
		title.add("Condition");
		title.add("Existing Comments");
		title.add("Processed Comments");
		title.add("Most Likely Comment");
		title.add("File Names");

		final SortedMap<String, NGramAnalysis> map = singletonOperandComment.getMap();
		for (final String key : map.keySet()) {
			final NGramAnalysis analysis = map.get(key);
			final XlsxContentRow row = csvContent.addRow();
			row.add(key);
			// Each set column goes into a single cell, joined by addSetToCell.
			addSetToCell(csvContent, analysis.getTerms(), row);
			addSetToCell(csvContent, analysis.getSanatizedTerms(), row);
			row.add(analysis.getBestMatch());
			addSetToCell(csvContent, analysis.getFiles(), row);
		}

		Csv2XlsxImpl csv2Xlsx = new Csv2XlsxImpl();
		csv2Xlsx.generateXSSFExcel(csvContent.getContent(), pathXlsx, new ExcelParameters("best-match-analysis"));

		// The JSON is written after the optional removal, so it matches the sheet.
		outJsonOperandComment.print(GsonHelper.toJsonFormatted(singletonOperandComment));
		outJsonOperandComment.flush();
		final GraphFilter filter = new GraphFilterDefault();
		filter.setViewMode(ViewMode.BASE_NAME);
		GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml, filter);

		graph.toRDF(outRdf);

		// parseTpf only prints to these writers; all seven are closed here, once every output has
		// been produced.
		support.flushAndClose(outAst);
		support.flushAndClose(outCsvDetail);
		support.flushAndClose(outCsvIsolated);
		support.flushAndClose(outGraphml);
		support.flushAndClose(outJsonOperandComment);
		support.flushAndClose(outRdf);
		support.flushAndClose(outSource);

		return new TaskStatus();
	}

	/**
	 * Joins the terms into one cell, each followed by " \n"; for example {A, B} becomes "A \nB
	 * \n". An empty set gives an empty cell.
	 */
	public void addSetToCell(XlsxContent csvContent, SortedSet<String> terms, XlsxContentRow row) {
		final StringBuffer sb = new StringBuffer();
		for (final String term : terms) {
			sb.append(term);
			sb.append(" \n");
		}

		row.add(sb.toString());
	}

	/**
	 * Fills the main graph, the AST, the detail and isolated CSVs and the operand-comment store
	 * from one source. outSource may be null. When ip is null, a row is isolated when its target
	 * already exists as a module vertex.
	 */
	public void parseTpf(ITaskSupport support, final InputStream sourceStream, final String fileName, final Graph graph,
			final PrintWriter outAst, final PrintWriter outSource, final PrintWriter outCsvDetail,
			final PrintWriter outCsvIsolated, final IsolationParameters ip, final PrintWriter outJsonOperandConnent,
			final TraceLogger traceLogger) throws Exception {

		final NamePurposeMap npm = support.getOrCreateSupplementalJsonSource("source-json-1",
				NamePurposeMap.class);
		final RootWordDictionary rwd = support.getOrCreateSupplementalJsonSource("source-json-2",
				RootWordDictionary.class);

		final NameValuePairData spelling = support.getOrCreateSupplementalJsonSource("source-json-3",
				NameValuePairData.class);
		// The spelling map is attached before rwd is handed to addEntry in the last AST pass.
		rwd.setSpellingMap(spelling);

		traceLogger.captureMethod();

		// The macro graph is read from "source-rdf" when loadAsGraph returns a graph, and
		// otherwise from the local "macro-call" graph.
		if (!singletonGraph.isPopulated()) {
			final Graph graphMacros = support.getSource().loadAsGraph("calls",
					support.getSupplementalFileInputStream("source-rdf"));
			if (graphMacros != null) {
				singletonGraph.setGraph(graphMacros);
			} else {
				singletonGraph.setGraph(support.getLocalGraph("macro-call"));
			}
		}

		final ASTDocument ast = new ASTDocument("result");
		final ASTElement root = ast.getDocumentElement();

		// The module name is upper-cased, but call targets below keep the case they have in the
		// source.
		final Vertex vModule = graph.findOrCreateVertex(OntClass.MODULE, fileName.toUpperCase());
		final FileWalker fw = new FileWalker(sourceStream);
		// This counts physical lines, including continuation and comment lines consumed by the
		// inner loop, so recorded numbers stay tied to the file.
		final ContentContainer<Integer> lineNumber = new ContentContainer<Integer>(0);
		// TreeSets collapse identical rows and sort them before writing.
		final SortedSet<String> setCsvDetail = new TreeSet<String>();
		final SortedSet<String> setCsvIsolated = new TreeSet<String>();
		// Every non-comment statement is kept here so that a branch can look back for its test.
		final List<TpfLine> tpfLineList = new ArrayList<TpfLine>();
		while (fw.hasNext()) {
			lineNumber.increment();
			final String line = fw.next();
			// Echoing happens before the comment check, so comments appear in the output.
			// Continuation lines read in the inner loop are not echoed.
			if (outSource != null) {
				outSource.println(line);
			}
			if (line.isEmpty() || line.trim().startsWith("*")) {
				continue;
			}
			// The statement gets the number of its first line; the elements built below use
			// lineNumber.getCount(), which after joining is its last line.
			TpfLine tpfLine = getTpfLine(line, lineNumber.getCount());
			String operand = tpfLine.getOperand();
			// Keeps joining lines while the operand ends in a connective. For example,
			// "X,EQ,Y,AND," followed by "# A,NE,B  note" becomes "X,EQ,Y,AND,A,NE,B".
			while (operand != null && (operand.endsWith("AND,") || operand.endsWith("ANDIF,") || operand.endsWith("OR,")
					|| operand.endsWith("ORIF,")) && fw.hasNext()) {
				String next = fw.next().trim();
				if (!next.startsWith("*")) {
					if (next.startsWith("#")) {
						next = StringUtils.substringAfter(next, "#").trim();
						if (next.contains(" ")) {
							// After a leading "#", only the first token is kept, which drops any
							// trailing text.
							next = StringUtils.substringBefore(next, " ");
						}
					}
					tpfLine.appendToOperand(next);
					operand = tpfLine.getOperand();
				}
				// Comment lines inside a continuation are not appended but are still counted.
				lineNumber.increment();
			}
			tpfLineList.add(tpfLine);

			final String label = tpfLine.getLabel();
			final String op = tpfLine.getOp();
			String comment = tpfLine.getComment();

			if (op != null && branchKeywords.contains(op)) {
				ASTElement condition = null;
				// A branch is taken as the jump of the test on the nearest earlier line that is not
				// itself a branch. That line becomes the "condition", and the pair is later wrapped
				// into an "if" that holds the jump.
				if (tpfLineList.size() > 1) {
					// The search stops at index 0 without testing it, so when every earlier
					// statement is a branch, the first statement is used.
					int prevIndex = tpfLineList.size() - 2;
					while (prevIndex > 0 && tpfLineList.get(prevIndex).getOp() != null
							&& branchKeywords.contains(tpfLineList.get(prevIndex).getOp())) {
						prevIndex--;
					}
					final TpfLine prevLine = tpfLineList.get(prevIndex);
					// The error is logged but the condition is still built, with a null operation.
					if (prevLine.getOp() == null) {
						traceLogger.showError("Test Expected", prevLine.getLine());
					}
					// The condition gets no text attribute. Each branch builds its own copy, so
					// two branches after one test produce two ifs that both hold that test.
					condition = addAstElement(root, prevLine.getLabel(), prevLine.getOp(), prevLine.getOperand(), null,
							"condition", prevLine.getComment(), prevLine.getLineNumber());
				}
				// The branch operand serves as both the jump's text and its operand.
				final ASTElement jump = addAstElement(root, null, op, operand, operand, "jump", comment,
						lineNumber.getCount());

				if (condition != null) {
					// Only ifs built from branches get jump-on, and the else-filling pass below
					// selects on that attribute.
					final ASTElement ifElem = condition.wrap("if");
					ifElem.appendChild(jump);

					if (branchTrueKeywords.contains(op)) {
						ifElem.setAttribute("jump-on", "true");

					} else if (branchFalseKeywords.contains(op)) {
						ifElem.setAttribute("jump-on", "false");
					}
					// Comment and operand are copied onto the if because the last pass reads them
					// from the if itself.
					ifElem.setAttribute("comment", condition.getAttribute("comment"));
					ifElem.setAttribute("operand", condition.getAttribute("operand"));

					// Empty then and else children are appended after the condition and the jump,
					// to be filled by later passes.
					final ASTElement then = ifElem.createAndAppend("then");
					final ASTElement elseElem = ifElem.createAndAppend("else");
				}
				if (branchTrueKeywords.contains(op)) {

				}

			} else if (op != null && logicKeywords.contains(op)) {
				// The "#" forms match anywhere in the raw line. These elements get no text
				// attribute and no jump-on, so the else-filling pass skips them.
				if (op.equals("IF") || line.contains("#IF")) {
					addAstElement(root, label, op, operand, "", "if", comment, lineNumber.getCount());

				} else if (op.equals("ELSE") || line.contains("#ELSE")) {
					addAstElement(root, label, op, operand, "", "else", comment, lineNumber.getCount());

				} else if (op.equals("THEN")) {
					addAstElement(root, label, op, operand, "", "then", comment, lineNumber.getCount());

				} else if (op.equals("ENDIF") || line.contains("#EIF")) {
					addAstElement(root, label, op, operand, "", "end-if", comment, lineNumber.getCount());
				}
			}

			if (operand != null && callKeywords.contains(op)) {
				String operandSingle;
				// Only the part before the first comma names the target; for example "ABCD,PARM"
				// reduces to "ABCD".
				if (!operand.contains(",")) {
					operandSingle = operand;
				} else {
					operandSingle = StringUtils.substringBefore(operand, ",");
					traceLogger.showWarning("Reducing Operand", operand + " -> " + operandSingle);
				}
				String target;
				// "PROGRAM=X" adds a CALLS_ON_DESTRUCTION edge to module X; the other two forms
				// add plain CALLS edges.
				if (operandSingle.startsWith("PROGRAM=")) {
					target = StringUtils.substringAfter(operandSingle, "PROGRAM=");
					final Vertex vTarget = graph.findOrCreateVertex(OntClass.MODULE, target);
					vModule.addEdge(OntProperty.CALLS_ON_DESTRUCTION, vTarget);

				} else if (operandSingle.contains("&")) {
					// The variable is named by the text after the first "&", and the module by the
					// text after the last "&EDI".
					target = StringUtils.substringAfter(operandSingle, "&");
					final Vertex vTarget = graph.findOrCreateVertex(OntClass.VARIABLE, target);
					vModule.addEdge(OntProperty.CALLS, vTarget);
					final Vertex vTargetModule = graph.findOrCreateVertex(OntClass.MODULE,
							StringUtils.substringAfterLast(operandSingle, "&EDI"));
					vModule.addEdge(OntProperty.CALLS, vTargetModule);

				} else {
					target = operandSingle;
					final Vertex vTarget = graph.findOrCreateVertex(OntClass.MODULE, operandSingle);
					vModule.addEdge(OntProperty.CALLS, vTarget);
				}
				final String tag = "executable-identifier";
				// The element's text is the resolved target, which the last pass reads as the true
				// or false target.
				addAstElement(root, label, op, operandSingle, target, "executable-identifier", comment,
						lineNumber.getCount());
			}
		}

		final ASTList initialList = ast.getElementList();

		// Pass 1 detaches every element returned by the if/end-if balancing that has no children.
		initialList.balanceInstruction("if", "end-if").process(new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				if (!elem.hasChild()) {
					elem.detachFromParent();
				}
			}
		});

		// Pass 2, for branch-built ifs only: executable-identifiers that directly follow the if
		// move into its else, stopping at the first element of another kind. The else always
		// exists here because it was created with the if.
		initialList.retain("if").retainWithAttribute("jump-on").process(new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				final ASTElement elseElem = elem.getFirstChild("else");
				while (elem.hasNextElement()) {
					final ASTElement next = elem.getNext();
					if (!next.testName("executable-identifier")) {
						break;
					} else {
						elseElem.detachAndAppendAsChild(next);
					}
				}
			}
		});

		// Pass 3 ensures each if has a then as its first child. The then adopts following siblings
		// up to an else, and the else adopts whatever follows it.
		initialList.retain("if").process(new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				if (!elem.hasChild("then")) {
					elem.createAndAppendAsFirstChild("then");
				}
				final ASTElement then = elem.getFirstChild("then");
				then.adoptFollowingSiblingsToStopper("else");
				if (elem.hasChild("else")) {
					final ASTElement elseElem = elem.getFirstChild("else");
					elseElem.adoptFollowingSiblings();
				}
			}
		});

		final Graph graphMacros = singletonGraph.getGraph();

		// Pass 4 yields rows only for ifs that contain an executable-identifier, and it uses only
		// the first one found.
		initialList.retain("if").process(new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				if (elem.hasDescendant("executable-identifier")) {
					final String rule = elem.getAttribute("comment");
					final ASTElement exec = elem.getFirstDescendant("executable-identifier");
					String targetTrue;
					// An executable-identifier directly under then is the true target and one
					// under else is the false target; one found anywhere else leaves both empty.
					if (exec.hasParent("then")) {
						targetTrue = exec.getAttribute("text");
					} else {
						targetTrue = "";
					}
					String targetFalse;
					if (exec.hasParent("else")) {
						targetFalse = exec.getAttribute("text");
					} else {
						targetFalse = "";
					}

					String op;
					// Structured ifs carry their own operation. Branch-built ifs combine the test
					// and jump operations instead, for example "CLC" and "BE" give "CLC BE".
					if (elem.hasAttribute("operation")) {
						op = elem.getAttribute("operation");

					} else if (elem.hasDescendant("jump")) {
						final String op1 = elem.getFirstDescendant("condition").getAttribute("operation");
						final String op2 = elem.getFirstDescendant("jump").getAttribute("operation");
						op = op1 + " " + op2;

					} else {
						op = "unknown";
					}
					final String operand = elem.getAttribute("operand");

					// The operand is stored only when it contains "#" somewhere after its first
					// character.
					if (operand.contains("#") && !operand.startsWith("#")) {
						singletonOperandComment.addEntry(operand, rule, fileName, rwd);
					}
					
					final Set<String> domainateVariables = getDomainateVariable(operand);
					if (domainateVariables.isEmpty()) {
						// The "-" placeholder makes sure each qualifying if yields at least one
						// row.
						domainateVariables.add("-");
					}
					for (String domainateVariable : domainateVariables) {
						final Vertex vVariable = graphMacros.findVertex(OntClass.VARIABLE, domainateVariable);
						String macroName;
						String variableComment;
						if (vVariable != null) {
							// Both macro name and comment come from the variable's CONTAINED_BY
							// vertex; without one, both stay empty.
							final Vertex vMacro = vVariable.getFirstVertex(OntProperty.CONTAINED_BY);
							if (vMacro != null) {
								macroName = vMacro.getBaseName();
								variableComment = vVariable.getProperty(VertexProperty.COMMENTS);
							} else {
								macroName = "";
								variableComment = "";
							}
						} else {
							macroName = "";
							variableComment = "";
						}

						String macro;
						if (!macroName.isEmpty()) {
							// A macro named XYZ is shown as "xyz.mac".
							macro = macroName.toLowerCase() + ".mac";
						} else {
							macro = "";
						}

						String lineNo;
						// Branch-built ifs have no line-number attribute, so they fall back to
						// their first child, the condition.
						if (elem.hasAttribute("line-number")) {
							lineNo = elem.getAttribute("line-number");
						} else if (elem.hasChild()) {
							lineNo = elem.getFirstChild().getAttribute("line-number");
						} else {
							lineNo = "";
						}

						final String logic = op + " " + operand;
						final String pseudoCode = getPseudoCode(logic);
						
						if (pseudoCode != null) {
							// Twelve quoted columns. The line number is padded to at least three
							// digits, so "7" becomes "007" while "1234" stays as it is.
							final String csv = addQuotes(fileName) + "," + addQuotes(getPackageDescription(fileName, npm)) + ","
									+ addQuotes(StringUtils.leftPad(lineNo, 3, "0")) + ","
									+ addQuotes(domainateVariable) + "," + addQuotes(variableComment) + ","
									+ addQuotes(macro) + "," + addQuotes(logic) + ","
									+ addQuotes(pseudoCode) + "," + addQuotes(rule) + ","
									+ addQuotes(targetTrue) + "," + addQuotes(targetFalse) + ","
									+ addQuotes(getPackageDescription(targetTrue, targetFalse, npm));
							setCsvDetail.add(csv);
							// With isolation parameters, a row is kept when either target starts
							// with the target program. Otherwise it is kept when either target
							// names a module vertex in the main graph.
							if (ip != null) {
								if (targetTrue.startsWith(ip.getTargetProgram())
										|| targetFalse.startsWith(ip.getTargetProgram())) {
									setCsvIsolated.add(csv);
								}
							} else {
								if (graph.findVertex(OntClass.MODULE, targetTrue) != null) {
									setCsvIsolated.add(csv);

								} else if (graph.findVertex(OntClass.MODULE, targetFalse) != null) {
									setCsvIsolated.add(csv);
								}
							}
						} else {
							CoreLogger.showError("Invalid Operation", op + "/" + fileName + "/" + lineNumber.getCount());
						}
					}
				}
			}
			
			// Only a three-part logic string produces text, as in "CLC BE A,B", which becomes "A
			// is equal to B". Two parts, such as "IF X", or any other count, including an operand
			// that contains spaces, give "".
			private String getPseudoCode(String logic) {
				final StringBuffer sb = new StringBuffer();
				final String[] items = logic.split(" ");

				if (items.length == 2) {

				} else if (items.length == 3) {
					final String op = items[0];
					final String oprnd = items[2];
					final String operation = getOperation(items[1]);
					final String resolvedOperand = extractPseudoCode(op, oprnd, operation);
					if (resolvedOperand != null) {
						sb.append(resolvedOperand);
					}
				}
				return sb.toString();
			}
			
			// Turns a test operation, its operand and a branch phrase into readable text, or
			// returns null when the operation is not handled or the operand does not split into
			// exactly two parts.
			public String extractPseudoCode(String op, String oprnd, String operation) {
				final Map<String, String> mapParens = new HashMap<String, String>();

				// replace each parenthesised group by a numbered placeholder so commas inside it don't split
				String parens;
				String key;
				// Each pass takes the first group and replaces every copy of it. For example
				// "A(R1),B" becomes "A###0###,B" with ###0### mapped to "(R1)".
				while (oprnd.contains("(") && oprnd.contains(")")) {
					parens = "(" + StringUtils.substringBetween(oprnd, "(", ")") + ")";
					key = "###" + mapParens.size() + "###";
					mapParens.put(key, parens);
					oprnd = oprnd.replace(parens, key);
				}

				final String[] vars;
				String resolvedOperand;

				switch (op) {
				case "OC":
				case "OR":
					vars = oprnd.split(",");
					if (vars.length == 2) {
						// "OC BO A,B" gives "match-or(A,B) matches ". The placeholders are
						// restored inside the whole operand.
						resolvedOperand = "match-or(" + resolve(oprnd, mapParens) + ")" + operation;
					} else {
						resolvedOperand = null;
					}
					break;

				case "NC":
					vars = oprnd.split(",");
					if (vars.length == 2) {
						resolvedOperand = "match-and(" + resolve(oprnd, mapParens) + ")" + operation;
					} else {
						resolvedOperand = null;
					}
					break;

				case "TM":
					vars = oprnd.split(",");
					if (vars.length == 2) {
						resolvedOperand = "mask(" + resolve(oprnd, mapParens) + ")" + operation;
					} else {
						resolvedOperand = null;
					}
					break;

				case "CLC":
				case "CLI":
				case "CH":
					vars = oprnd.split(",");
					if (vars.length == 2) {
						// For comparisons, each side is restored separately, so "CLC BH A(R1),B"
						// gives "A(R1) is greater than B".
						resolvedOperand = resolve(vars[0], mapParens) + operation + resolve(vars[1], mapParens);
					} else {
						resolvedOperand = null;
					}
					break;

				case "LTR":
					vars = oprnd.split(",");
					if (vars.length == 2) {
						// Only the first register appears, so "LTR BZ R1,R1" gives "R1 is 0".
						resolvedOperand = resolve(vars[0], mapParens) + operation;
					} else {
						resolvedOperand = null;
					}
					break;

				case "BL":
				case "BH":
					// BL and BH used as the test operation produce no text, the same as unhandled
					// operations.
					resolvedOperand = null;
					break;

				default:
					resolvedOperand = null;
				}
				return resolvedOperand;
			}

			// Puts the parenthesised groups back in place of their numbered placeholders.
			private String resolve(String text, Map<String, String> mapParens) {
				for (final String key : mapParens.keySet()) {
					if (text.contains(key)) {
						text = text.replace(key, mapParens.get(key));
					}
				}

				return text;
			}

			// Maps a branch mnemonic to a phrase that reads after the left operand; several
			// mnemonics share a phrase. Anything unlisted gives "unknown", with no surrounding
			// spaces.
			private String getOperation(String text) {
				switch (text) {
				case "BO":
					return " matches ";
				case "BOR":
					return " matches-ones";
				case "BNOR":
					return " not matches-0nes";
				case "BH":
					return " is greater than ";
				case "BL":
					return " is Less Than ";
				case "BNE":
					return " is not equal to ";
				case "BER":
					return " is equal to ";
				case "BNER":
					return " is notequal to ";
				case "BNH":
					return " is less than or equal to ";
				case "BNL":
					return " is greater than or equal to ";
				case "BE":
					return " is equal to ";
				case "BNZ":
					return " is not 0";
				case "BNZR":
					return " is not 0";
				case "BP":
					return " is greater than 0";
				case "BC":
					return " matches ";
				case "BCR":
					return " matches ";
				case "BNP":
					return " is less than 0";
				case "BZ":
					return " is 0";
				case "BZR":
					return " is 0";
				case "BM":
					return " is less than 0 ";
				case "BNM":
					return " is greater than or equal to 0 ";
				case "BNO":
					return " is 0";
				default:
					return "unknown";
				}
			}

			private String getPackageDescription(String name, final NamePurposeMap npm) {
				final String packageName;
				// The first three characters form the lookup key, so "ABCD12" is looked up as
				// "ABC". Shorter names are used whole.
				if (name.length() > 3) {
					packageName = name.substring(0, 3);
				} else {
					packageName = name;
				}

				final NamePurpose content = npm.getContent(packageName);
				if (content != null) {
					return content.getTitle();
				} else {
					return "-";
				}
			}

			// Describes the first non-empty name of the two, or gives "-" when both are empty.
			private String getPackageDescription(String name1, String name2, final NamePurposeMap npm) {
				if (!name1.isEmpty()) {
					return getPackageDescription(name1, npm);
				} else if (!name2.isEmpty()) {
					return getPackageDescription(name2, npm);
				}
				return "-";
			}

			// Wraps the value in double quotes; string concatenation turns null into "null".
			private String addQuotes(Object object) {
				return "\"" + object + "\"";
			}
		});

		// Rows are written only after all passes have run, sorted and with duplicates removed.
		for (final String csv : setCsvDetail) {
			outCsvDetail.println(csv);
		}
		for (final String csv : setCsvIsolated) {
			outCsvIsolated.println(csv);
		}

		outAst.print(ast.serialize(true));
	}

	public Set<String> getDomainateVariable(String text) {
		// Strips register names, literals, length prefixes and punctuation. Any whole word of R
		// plus one or two hex digits, such as R12 or RA, is dropped. For example "FIELD1(R3),C'Y'"
		// reduces to "FIELD1".
		String variables = StringUtils.normalizeSpace(text
				.replaceAll("\\bRG[0-9A-F]\\b", " ")
				.replaceAll("\\bR[0-9A-F]{1,2}\\b", " ")
				.replaceAll("\\bD[0-9A-F]\\b", " ")
				.replaceAll("H'[0-9A-F]+'", " ")
				.replaceAll("X'[^']+'", " ")
				.replaceAll("C'[^']+'", " ")
				.replaceAll("XL\\d+'[0-9A-Z]+'", " ")
				.replaceAll("B'[0-1]+'", " ")
				.replaceAll("L'", " ")
				.replaceAll("[\\)\\(\\+\\-\\,\\=\\^]", " "));

		final Set<String> vars = new HashSet<String>();
		for (final String var : variables.split(" ")) {
			// Keywords, purely numeric tokens and empty tokens are skipped. An operand that is
			// blank after stripping gives an empty set.
			if (!opKeywords.contains(var) && !conditionKeywords.contains(var)) {
				if (!StringUtils.isNumeric(var)) {
					if (!var.trim().isEmpty()) {
						vars.add(var);
					}
				}
			}
		}

		return vars;
	}

	/**
	 * Appends the element directly under root, so statements stay flat and in source order until
	 * the AST passes nest them.
	 */
	public ASTElement addAstElement(final ASTElement root, String label, String op, String operand, String arg, String tag,
			String comment, int lineNumber) {
		final ASTElement elem = root.createAndAppend(tag);
		addAttribute("text", arg, elem);
		addAttribute("label", label, elem);
		addAttribute("operation", op, elem);
		addAttribute("operand", operand, elem);
		addAttribute("line-number", "" + lineNumber, elem);
		addAttribute("comment", comment, elem);

		return elem;
	}

	public void addAttribute(String name, String arg, ASTElement elem) {
		// Null or empty values are not written, so readers must check hasAttribute before relying
		// on one.
		if (arg != null && !arg.isEmpty()) {
			elem.addAttribute(name, arg);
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
