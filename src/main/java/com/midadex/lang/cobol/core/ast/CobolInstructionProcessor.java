/*
 * Rewrites a parsed COBOL element tree in place, one statement type at a time, into generic shapes
 * such as if/condition/then, eq-assign with lhs and rhs, plus-equals, do-while, switch and
 * executable-identifier calls. Most process methods narrow the given block list to elements of one
 * statement name, capture that statement's tokens, and group them under its clause keywords before
 * renaming. Expressions go to ASTCustomProcessorCondition, built from the data division model, and
 * assignments with several targets go to ASTCustomProcessorMultiLhs. PERFORM also copies the
 * performed paragraphs and THRU ranges under the procedure division as standalone blocks. Several
 * methods depend on the order of their own steps, because a later retain or lookup selects by a
 * name that an earlier step assigned.
 */
package com.midadex.lang.cobol.core.ast;

import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CobolConstants;
import com.midadex.framework.data.DataDivisionModelList;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.utilities.TimingUtilities;
import com.midadex.lang.cobol.core.ast.custon.ASTCustomProcessorCondition;
import com.midadex.lang.cobol.core.ast.custon.ASTCustomProcessorMultiLhs;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The Class CobolInstructionProcessor.
 */
public class CobolInstructionProcessor implements InstructionProcessor, CobolConstants {

	/** The file name. */
	private final String fileName;

	/** The ddml. */
	private final DataDivisionModelList ddml;

	/**
	 * Constructor for CobolInstructionProcessor.
	 *
	 * @param fileName
	 *            String
	 * @param ddml
	 *            DataDivisionModelList
	 */
	public CobolInstructionProcessor(final String fileName, final DataDivisionModelList ddml) {
		// fileName is used only in the error report for performs with no procedure-division
		// ancestor. The ddml field feeds the condition processors built by PERFORM, COMPUTE and
		// SET.
		this.fileName = fileName;
		this.ddml = ddml;
	}

	/**
	 * Isolate procedure division.
	 *
	 * @param blocks
	 *            the blocks
	 * @return the AST list
	 */
	@Override
	public ASTList isolateProcedureDivision(final ASTList blocks) {

		// The search runs on the list returned by removeElementFromList("left-parens"), so the
		// division boundaries below are found on that list.
		final ASTList list = blocks.removeElementFromList("left-parens");

		// First pass: everything before the first procedure-division is collected for removal. If
		// there is no procedure-division at all, every element is collected and the result is
		// empty.
		final ASTList dropList = new ASTList();
		for (ASTElement elem : list) {
			if (elem.testName("procedure-division")) {
				break;
			}
			dropList.add(elem);
		}
		list.removeAll(dropList);

		// Second pass: dropList is reused without clearing, but its old entries are no longer in
		// list. From the first data, environment or identification division after the procedure
		// division onward, everything is dropped. For example, [identification, environment, data,
		// procedure, stmt, identification, procedure] yields [procedure, stmt].
		boolean drop = false;
		for (ASTElement elem : list) {
			if (elem.testName("data-division", "environment-division", "identification-division")) {
				drop = true;
			}
			if (drop) {
				dropList.add(elem);
			}
		}
		list.removeAll(dropList);

		return list;
	}

	/**
	 * Process if.
	 *
	 * @param tu
	 *            the tu
	 * @param blocks
	 *            the blocks
	 * @param ddml
	 *            the ddml
	 */
	@Override
	public void processIf(TimingUtilities tu, final ASTList blocks, DataDivisionModelList ddml) {

		// The ddml parameter, not the field, is handed to the condition processor. An if not
		// marked balanced first takes its following siblings up to a then or else. The new
		// condition then takes tokens up to the next instruction, and a then element placed after
		// it takes the siblings up to else.
		blocks.retain("if").process(new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elemIf) {
				if (!elemIf.hasAttribute("balanced")) {
					elemIf.adoptFollowingSiblingsToStopper("then", "else");
				}
				final ASTElement condition = elemIf.createAndAppendAsFirstChild("condition");
				condition.adoptFollowingSiblingsToInstruction();

				final ASTElement then = elemIf.createElement("then");
				then.insertAfter(condition);
				then.adoptFollowingSiblingsToStopper("else");

				if (!elemIf.hasChild()) {
					elemIf.adoptFollowingSiblingsToStopper("then", "else");
				}
			}
		}).getFirstChild("condition").process(new ASTCustomProcessorCondition(ddml));

	}

	/**
	 * Process unstring.
	 *
	 * @param tu
	 *            the tu
	 * @param blocks
	 *            the blocks
	 */
	@Override
	public void processUnstring(TimingUtilities tu, final ASTList blocks) {
		final String rootName = "unstring";

		// Each UNSTRING's tokens are captured and split into groups headed by DELIMITED BY, INTO,
		// WITH POINTER and the two overflow phrases.
		blocks
		.retain("unstring")
		.captureInstruction()
		.groupChildrenByStopperOrInstruction("delimited-by", "into", "with-pointer", "on-overflow", "not-on-overflow");

		tu.printElapsedTime("process Instruction " + rootName);
	}

	/**
	 * Process string.
	 *
	 * @param tu
	 *            the tu
	 * @param blocks
	 *            the blocks
	 */
	@Override
	public void processString(TimingUtilities tu, final ASTList blocks) {
		final String rootName = "string";

		// The same as UNSTRING, with COUNT IN added to the clause keywords.
		blocks
		.retain("string")
		.captureInstruction()
		.groupChildrenByStopperOrInstruction("delimited-by", "into", "with-pointer", "count-in", "on-overflow", "not-on-overflow")
		.getFirstAncestor("string");

		tu.printElapsedTime("process Instruction " + rootName);

	}

	/**
	 * Process accept.
	 *
	 * @param tu
	 *            the tu
	 * @param blocks
	 *            the blocks
	 */
	@Override
	public void processAccept(TimingUtilities tu, final ASTList blocks) {
		final String rootName = "accept";

		// ACCEPT tokens are grouped under FROM.
		blocks
		.retain("accept")
		.captureInstruction()
		.groupChildrenByStopperOrInstruction("from");

		tu.printElapsedTime("process Instruction " + rootName);
	}

	/**
	 * Process start.
	 *
	 * @param tu
	 *            the tu
	 * @param blocks
	 *            the blocks
	 */
	@Override
	public void processStart(TimingUtilities tu, final ASTList blocks) {
		final String rootName = "start";

		// START tokens are grouped under KEY and the two invalid-key phrases.
		blocks
		.retain("start")
		.captureInstruction()
		.groupChildrenByStopperOrInstruction("key", "invalid-key", "not-invalid-key");

		tu.printElapsedTime("process Instruction " + rootName);
	}

	/**
	 * Process read.
	 *
	 * @param tu
	 *            the tu
	 * @param blocks
	 *            the blocks
	 */
	@Override
	public void processRead(TimingUtilities tu, final ASTList blocks) {
		final String rootName = "read";

		// READ tokens are grouped under INTO, the at-end and invalid-key phrases, and KEY.
		blocks
		.retain("read")
		.captureInstruction()
		.groupChildrenByStopperOrInstruction("into", "at-end", "not-at-end", "key", "invalid-key", "not-invalid-key")
		.getFirstAncestorOrSelf("read");

		tu.printElapsedTime("process Instruction " + rootName);
	}

	/**
	 * Process exec.
	 *
	 * @param tu
	 *            the tu
	 * @param blocks
	 *            the blocks
	 * @return the AST list
	 */
	@Override
	public ASTList processExec(TimingUtilities tu, final ASTList blocks) {
		final String rootName = "exec";
		// execStatements holds the captured exec elements, and the retain calls further down
		// select them by the specific names that TokenReductionExec assigns. The renaming must
		// therefore run before those calls.
		final ASTList execStatements = blocks
				.retain("exec")
				.captureInstruction();

		// Left and right parentheses inside each exec statement are paired by balanceInstruction
		// before the token sequence is read for renaming.
		final ASTList tempList = execStatements
				.getDescendantsOrSelf("left-parens")
				.balanceInstruction("left-parens", "right-parens");

		tempList
		.getFirstAncestorOrSelf("exec");

		// Each exec element is renamed after its leading token sequence, giving names such as
		// exec-cics-read or exec-sql that the blocks below match.
		TokenReductionExec tokenReductionExec = new TokenReductionExec(blocks.retain("exec"));
		tokenReductionExec.renameParentByTokenSequence();

		// Each CICS command is rescoped with ExecCicsScope and then split by its own option
		// keywords. A statement whose name matches none of these blocks is not grouped here.
		execStatements
		.retain("exec-cics-asktime")
		.rescope(new ExecCicsScope())
		.groupChildrenByStopperOrInstruction(CICS_ASKTIME_PARAMETER_SET);

		execStatements
		.retain("exec-cics-assign")
		.rescope(new ExecCicsScope())
		.groupChildrenByStopperOrInstruction("cics-abcode");

		execStatements
		.retain("exec-cics-deleteq-ts")
		.rescope(new ExecCicsScope())
		.groupChildrenByStopperOrInstruction(CICS_DELETEQ_TS_PARAMETER_SET);

		execStatements
		.retain("exec-cics-dump-transaction")
		.rescope(new ExecCicsScope())
		.groupChildrenByStopperOrInstruction("cics-dumpcode", "cics-task");

		execStatements
		.retain("exec-cics-endbr")
		.rescope(new ExecCicsScope())
		.groupChildrenByStopperOrInstruction("cics-file", "cics-resp", "cics-dataset");

		execStatements
		.retain("exec-cics-formattime")
		.rescope(new ExecCicsScope())
		.groupChildrenByStopperOrInstruction(CICS_FORMATTIME_PARAMETER_SET);

		execStatements
		.retain("exec-cics-getmain")
		.rescope(new ExecCicsScope())
		.groupChildrenByStopperOrInstruction(CICS_GETMAIN_PARAMETER_SET);

		execStatements
		.retain("exec-cics-handle-abend")
		.rescope(new ExecCicsScope())
		.groupChildrenByStopperOrInstruction("cics-label");

		execStatements
		.retain("exec-cics-handle-condition")
		.rescope(new ExecCicsScope())
		.groupChildrenByStopperOrInstruction(CICS_HANDLE_CONDITION_PARAMETER_SET);

		execStatements
		.retain("exec-cics-ignore-condition")
		.rescope(new ExecCicsScope())
		.groupChildrenByStopperOrInstruction("cics-mapfail");

		execStatements
		.retain("exec-cics-xctl")
		.rescope(new ExecCicsScope())
		.groupChildrenByStopperOrInstruction("cics-program", "cics-commarea", "cics-resp2", "cics-resp");

		// exec-cics-link
		execStatements
		.retain("exec-cics-link")
		.rescope(new ExecCicsScope())
		.groupChildrenByStopperOrInstruction("cics-program", "cics-commarea", "cics-resp2", "cics-resp");

		execStatements
		.retain("exec-cics-read")
		.rescope(new ExecCicsScope())
		.groupChildrenByStopperOrInstruction(CICS_READ_PARAMETER_SET);

		execStatements
		.retain("exec-cics-readnext")
		.rescope(new ExecCicsScope())
		.groupChildrenByStopperOrInstruction(CICS_READ_PARAMETER_SET);

		execStatements
		.retain("exec-cics-readprev")
		.rescope(new ExecCicsScope())
		.groupChildrenByStopperOrInstruction(CICS_READ_PARAMETER_SET);

		execStatements
		.retain("exec-cics-readq-ts")
		.rescope(new ExecCicsScope())
		.groupChildrenByStopperOrInstruction(CICS_READ_PARAMETER_SET);

		execStatements
		.retain("exec-cics-readq-queue")
		.rescope(new ExecCicsScope())
		.groupChildrenByStopperOrInstruction(CICS_READ_PARAMETER_SET);

		execStatements
		.retain("exec-cics-retrieve")
		.rescope(new ExecCicsScope())
		.groupChildrenByStopperOrInstruction(CICS_RETRIEVE_PARAMETER_SET);

		execStatements
		.retain("exec-cics-return")
		.rescope(new ExecCicsScope())
		.groupChildrenByStopperOrInstruction("cics-transid", "cics-commarea", "cics-length");

		execStatements
		.retain("exec-cics-send-text")
		.rescope(new ExecCicsScope())
		.groupChildrenByStopperOrInstruction(CICS_SEND_TEXT_PARAMETER_SET);

		execStatements
		.retain("exec-cics-send")
		.rescope(new ExecCicsScope())
		.groupChildrenByStopperOrInstruction(CICS_SEND_PARAMETER_SET);

		// exec-cics-sql is rescoped but is not split into option groups.
		execStatements
		.retain("exec-cics-sql")
		.rescope(new ExecCicsScope());

		execStatements
		.retain("exec-cics-start")
		.rescope(new ExecCicsScope())
		.groupChildrenByStopperOrInstruction(CICS_START_PARAMETER_SET);

		execStatements
		.retain("exec-cics-startbr")
		.rescope(new ExecCicsScope())
		.groupChildrenByStopperOrInstruction(CICS_STARTBR_PARAMETER_SET);

		execStatements
		.retain("exec-cics-web-close")
		.rescope(new ExecCicsScope())
		.groupChildrenByStopperOrInstruction(CICS_WEB_SEND_PARAMETER_SET);

		execStatements
		.retain("exec-cics-web-receive")
		.rescope(new ExecCicsScope())
		.groupChildrenByStopperOrInstruction(CICS_WEB_RECEIVE_PARAMETER_SET);

		execStatements
		.retain("exec-cics-web-send")
		.rescope(new ExecCicsScope())
		.groupChildrenByStopperOrInstruction(CICS_WEB_SEND_PARAMETER_SET);

		execStatements
		.retain("exec-cics-write")
		.rescope(new ExecCicsScope())
		.groupChildrenByStopperOrInstruction(CICS_WRITE_PARAMETER_SET);

		execStatements
		.retain("exec-cics-writeq-td")
		.rescope(new ExecCicsScope())
		.groupChildrenByStopperOrInstruction(CICS_WRITEQ_TS_PARAMETER_SET);

		execStatements
		.retain("exec-cics-writeq-ts")
		.rescope(new ExecCicsScope())
		.groupChildrenByStopperOrInstruction(CICS_WRITEQ_TS_PARAMETER_SET);

		// EXEC SQL statements use ExecSqlScope. Grouping runs over all of their descendants, so
		// nested elements are split by the same SQL keywords.
		final ASTList descendantsOrSelf = execStatements
				.retain("exec-sql")
				.rescope(new ExecSqlScope())
				.getDescendantsOrSelf();

		final ASTList sqlStatements = descendantsOrSelf
				.groupChildrenByStopperOrInstruction("sql-asterisk", "sql-between", "sql-call", "sql-close",
						"sql-cursor", "sql-declare", "sql-delete", "sql-fetch", "sql-file", "sql-for", "sql-from",
						"sql-include", "sql-insert", "sql-into", "sql-like", "sql-open", "sql-order-by", "sql-prepare",
						"sql-select", "sql-select-list", "sql-set", "sql-subselect", "sql-sum", "sql-union", "sql-update",
						"sql-using", "sql-values", "sql-var", "sql-with", "sql-where")
						.getFirstAncestor("exec-sql");

		// Comma-separated lists under SELECT, FROM, ORDER BY and inside parentheses are split into
		// item elements.
		sqlStatements.getDescendantsOrSelf("sql-select", "sql-from", "sql-order-by", "left-parens").isolateByDelimiter("comma", "item");

		final ASTList sqlWhere = sqlStatements
				.getDescendants("sql-where");

		// A NOT followed by NULL becomes ne. The chain finds the sql-null through the next element
		// of each sql-not, then steps back to that sql-not and renames it.
		sqlWhere.getDescendantsOrSelf("sql-not").getNext().retain("sql-null").getFirstPrevious().renameElement("ne");

		// Each remaining sql-not adopts its following sibling as its operand. The NOT NULL pairs
		// renamed above no longer match and are left alone.
		sqlStatements.getDescendantsOrSelf("sql-not").adoptFollowingSibling();

		// Comparisons are grouped before and/or, so AND and OR join whole comparisons. For
		// example, A = 1 AND B < 2 gives an and over the eq group and the lt group.
		sqlStatements
		.getDescendantsOrSelf("sql-where", "sql-set")
		.groupOperator("eq", "lt", "le", "gt", "ge", "ne", "sql-in")
		.getFirstAncestorOrSelf("sql-where").groupOperator("and", "or");

		tu.printElapsedTime("process Instruction " + rootName);

		return execStatements;

	}

	/**
	 * Process cics.
	 *
	 * @param execStatements
	 *            the exec statements
	 * @param name
	 *            the name
	 * @param parameterSet
	 *            the parameter set
	 */
	@Override
	public void processCics(final ASTList execStatements, final String name, final String... parameterSet) {
		// Parameter names are lower-cased so that matching ignores case. With the set PROGRAM, an
		// identifier whose text is Program is renamed program.
		final Set<String> names = new HashSet<>();

		for (String item : parameterSet) {
			names.add(item.toLowerCase());
		}

		for (ASTElement execElem : execStatements.getDescendantsOrSelf(name)) {
			// Each left-parens child is adopted by the sibling before it, which attaches a
			// parenthesised value to the option keyword in front of it.
			execElem.getChildren("left-parens").adoptByPreviousSibling();
			for (ASTElement elem : execElem.getDescendants("identifier")) {
				final String itemName = elem.getAttribute("text").toLowerCase();
				if (names.contains(itemName)) {
					elem.renameElement(itemName);
				}
			}
		}
	}

	/**
	 * Process perform.
	 *
	 * @param tu
	 *            the tu
	 * @param blocks
	 *            the blocks
	 * @param labels
	 *            the labels
	 */
	@Override
	public void processPerform(TimingUtilities tu, final ASTList blocks, final ASTList labels) {
		final String rootName = "perform";
		final ASTList performs = blocks.retain(rootName);


		/*
		 * Find Perform Parent Procedure Division
		 */
		final ASTElement procDiv = performs.getFirstAncestor("procedure-division").getFirstElement();
		if (procDiv != null) {
			// Inline loops whose first child is VARYING or UNTIL become do-while. WITH TEST
			// BEFORE/AFTER is stored in the test attribute, removed, and the perform is wrapped in
			// do-while or do-until. A perform that names a paragraph first keeps its name at this
			// point.
			ASTList processedList = performs
					.captureInstruction()
					.setInstruction()
					.process(new ASTCustomProcessor() {
						@Override
						public void process(ASTElement elem) {
							if (elem.hasChild() && elem.getFirstChild().testName("varying", "until")) {
								elem.renameElement("do-while");
							}
							else if (elem.hasChild("test-before")) {
								elem.setAttribute("test", elem.getFirstChild("test-before").getName());
								elem.getFirstChild("test-before").detachFromParent();
								elem.wrap("do-while");
							}
							else if (elem.hasChild("test-after")) {
								elem.setAttribute("test", elem.getFirstChild("test-after").getName());
								elem.getFirstChild("test-after").detachFromParent();
								elem.wrap("do-until");
							}
						}
					})
					.groupChildrenByStopperOrInstruction("thru", "with", "varying", "from", "by", "to", "until", "after", "body")
					.getParent().getParent();

			// UNTIL is renamed condition, parsed with the field ddml, and its content is wrapped
			// in not, because the loop continues while the UNTIL condition is false. UNTIL X > 5
			// therefore becomes not around the parsed X > 5.
			processedList
			.getFirstChild("until").renameElement("condition")
			.process(new ASTCustomProcessorCondition(ddml))
			.wrapAllChildren("not");

			// A loop with a condition but no then gets a then right after the condition, and that
			// then takes all following siblings as the loop body.
			processedList.process(new ASTCustomProcessor() {
				@Override
				public void process(ASTElement elem) {
					if (elem.hasChild("condition") && !elem.hasChild("then")) {
						ASTElement then = elem.createElement("then").insertAfter(elem.getFirstChild("condition"));
						then.adoptFollowingSiblings();
					}
				}
			});

			/*
			 * Create maps for perform start and starts
			 * 	Handle case elements
			 * 	Assign unique name for the perform stat
			 */
			final Set<String> setPerformSingle = new HashSet<>();
			final Map<String, Set<String>> mapPerformThru = new HashMap<>();

			// Performs renamed do-while above no longer match perform, so only out-of-line
			// performs become executable-identifier calls here.
			performs.retain("perform")
			.process(new ASTCustomProcessor() {
				@Override
				public void process(ASTElement elem) {

					elem.renameElement("executable-identifier");

					// For PERFORM P VARYING ..., the VARYING clause and its
					// from/by/to/condition/then become a for element placed before the call, and
					// the call is moved into the for's then.
					if (elem.hasChild("varying")) {
						final ASTElement varying = elem.getFirstChild("varying");
						varying.adoptFollowingSiblings("from", "by", "to", "condition", "then");
						varying.renameElement("for");
						varying.detachFromParent();
						varying.insertBefore(elem);

						final ASTElement then = varying.findOrCreateAndAppend("then");
						then.detachAndAppendAsChild(elem);
					}

					// Once VARYING is gone, the first child is the performed name. It is
					// upper-cased so that map keys match whatever the source case.
					final ASTElement startElem = elem.getFirstChild();
					if (startElem != null) {
						final String start = startElem.getAttribute("text").toUpperCase();
						if (elem.hasChild("thru")) {
							final ASTElement thruElem = elem.getFirstChild("thru");
							final ASTElement endElem = thruElem.getFirstChild();
							if ((startElem != null) && (endElem != null)) {
								final String end = endElem.getAttribute("text").toUpperCase();

								// PERFORM A THRU B gives the call text A-THRU-B, which equals the
								// text of the section built for that range below.
								final String name = start + "-THRU-" + end;

								elem.setAttribute("text", name);
								startElem.detachFromParent();
								thruElem.detachFromParent();
								if (!mapPerformThru.containsKey(start)) {
									mapPerformThru.put(start, new HashSet<>());
								}
								mapPerformThru.get(start).add(end);
							} else {
								// When THRU has no target under it, the call is only logged, and
								// its children stay in place.
								CoreLogger.error("Invalid Structure : " + elem);
							}
						} else {
							// A single perform records its start name and takes the text from
							// getSingleName.
							setPerformSingle.add(start);
							elem.setAttribute("text", getSingleName(start));
							startElem.detachFromParent();
						}
					} else {
						// A perform with no child left at this point is removed from the tree.
						elem.detachFromParent();
					}
				}

			});

			/*
			 * Build Unique Perform Singles
			 */
			for (String start : setPerformSingle) {
				// The label lookup ignores case because start was upper-cased. Only the first
				// matching label is copied.
				final ASTElement label = labels.retainWithAttributesIgnoreCase("text", start).getFirstElement();
				if (label != null) {
					// The deep copy keeps the source name in original-name, gets a return marker
					// child, and is appended to the procedure division. The original paragraph
					// stays where it was.
					ASTElement clone = label.clone(true);
					clone.setAttribute("original-name", start);
					clone.setAttribute("text", getSingleName(start));
					clone.createAndAppend("return").setAttribute("return", "5");
					procDiv.appendChild(clone);
				} else {
					CoreLogger.showWarning("Unable to Retrieve Label", start);
				}
			}

			/*
			 * Build Unique Perform Thru's
			 */
			for (String start : mapPerformThru.keySet()) {
				// PERFORM P1 THRU P3 gives a section P1-THRU-P3 holding copies of P1, every label
				// between them in list order, and P3.
				for (String end : mapPerformThru.get(start)) {
					String name = start + "-THRU-" + end;
					ASTElement section = procDiv.createAndAppend("section");
					section.setAttribute("procedure", "block");
					section.setAttribute("text", name);

					final ASTList performThruLabels = new ASTList();
					final Set<String> nameSet =  new HashSet<>();

					// Nothing is copied until the start label is found; from then on every label
					// is copied until one named end. If end never follows start, copying runs to
					// the last label and no return 4 marker is added. If start is missing, the
					// section holds only its final return marker.
					for (ASTElement label : labels) {
						final String labelName = label.getAttribute("text");

						if (performThruLabels.isEmpty()) {
							if (labelName.equalsIgnoreCase(start)) {
								ASTElement clone = label.clone(true);
								section.appendChild(clone);
								performThruLabels.add(clone);
								nameSet.add(labelName);
							}
						}else {
							ASTElement clone = label.clone(true);
							section.appendChild(clone);
							// Instruction descendants of this copy, as named by
							// _COBOL_INSTRUCTIONS, are added to the owning document's element
							// list.
							label.getOwnerDocument().getElementList().addAll(clone.getDescendantsOrSelf(_COBOL_INSTRUCTIONS));
							performThruLabels.add(clone);
							nameSet.add(labelName);

							if (labelName.equalsIgnoreCase(end)) {
								clone.createAndAppend("return").setAttribute("return", "4");
								break;
							}
						}
					}

					// GO TO statements inside the copies that target a label in the range,
					// together with their identifier child, get name plus a dash applied to their
					// text through appendToAttribute. The copied labels get the same change next,
					// so jumps inside a range resolve to its copies. nameSet still holds the
					// original label names used for this match.
					performThruLabels.getDescendants("goto")
					.retainWithAttributes("text", nameSet)
					.appendToAttribute("text", name + "-")
					.getFirstChild("identifier").appendToAttribute("text", name + "-");

					performThruLabels.appendToAttribute("text", name + "-");

					// The section ends with its own return marker after all the copied labels.
					section.createAndAppend("return").setAttribute("return", "3");
				}
			}

			// The final pass covers the original perform list. Any element with another name whose
			// text is still perform takes its first child's text and loses that child.
			performs.process(new ASTCustomProcessor() {
				@Override
				public void process(ASTElement elem) {
					if (elem.testAttributeIgnoreCase("text", "perform") && !elem.testName("do-while", "while", "executable-identifier")) {
						if (elem.hasChild()) {
							final ASTElement child = elem.getFirstChild();
							elem.setAttribute("text", child.getAttribute("text"));
							child.detachFromParent();
						}
					}
				}
			});

		} else {
			// With no procedure-division ancestor, the performs are left unconverted. If there are
			// any, their count is logged together with the whole owning document serialized.
			if (performs.size() != 0) {
				CoreLogger.showError(fileName, "Unable to find  Procedure Division Parent",
						performs.size());
				CoreLogger.println(performs.getFirstElement().getOwnerDocument().serialize(true));
			}
		}

		tu.printElapsedTime("process Instruction " + rootName);
	}

	/**
	 * Gets the single name.
	 *
	 * @param start
	 *            the start
	 * @return the single name
	 */
	private String getSingleName(final String start) {
		// start is returned unchanged, so a single perform call and its paragraph copy share the
		// upper-cased paragraph name.
		return start;
	}

	/**
	 * Process evaluate.
	 *
	 * @param tu
	 *            the tu
	 * @param blocks
	 *            the blocks
	 */
	@Override
	public void processEvaluate(TimingUtilities tu, final ASTList blocks) {
		blocks
		.retain("evaluate")
		.process(new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				// The reference element collects the subject tokens up to the first instruction,
				// and the and children inside it are grouped.
				final ASTElement reference = elem.createAndAppendAsFirstChild("reference");
				reference.adoptFollowingSiblingsToInstruction();
				reference.getChildren("and").groupOperators();

				// Each WHEN and WHEN OTHER takes its siblings up to the next WHEN or WHEN OTHER.
				elem.getChildren("when", "when-other").adoptFollowingSiblingsToStopper("when", "when-other");

				elem.getChildren("when")
				.process(new ASTCustomProcessor() {
					@Override
					public void process(ASTElement elem) {
						// A thru inside a WHEN with no instruction token before it is dropped and
						// recorded as thru="true".
						if (elem.hasChild("thru")) {
							final ASTElement thru = elem.getFirstChild("thru");
							if (thru.getPreviousElements().retainWithAttributes("token-type", "instruction").isEmpty()) {
								thru.detachFromParent();
								elem.setAttribute("thru", "true");
							}
						}

						final ASTElement condition = elem.createAndAppendAsFirstChild("condition");

						condition.adoptFollowingSiblingsToInstruction();
						// A NOT followed by an identifier or number adopts it. Comparisons are
						// then grouped before and/or, so AND and OR join whole comparisons.
						condition.getChildren("not").getNext().retain("identifier", "number").adoptByPreviousSibling();
						condition.getChildren().groupOperator("ne", "eq", "eq-compare", "lt", "le", "gt", "ge");
						condition.getChildren().groupOperator("and", "or");

						// The then element takes everything left after the condition, which is the
						// WHEN's statements.
						final ASTElement then = elem.createElement("then");
						then.insertAfter(condition);
						then.adoptFollowingSiblings();
					}
				});

				// The merge below looks up previous siblings named when, so a WHEN OTHER is never
				// absorbed.
				elem.renameElement("switch");
				elem.getChildren("when")
				.process(new ASTCustomProcessor() {
					@Override
					public void process(ASTElement elem) {
						// A when whose then has statements absorbs each directly preceding when
						// whose then is empty. WHEN 1 WHEN 2 DISPLAY X leaves one when whose
						// condition is an or holding 1 first and then 2. With three such WHENs,
						// each step wraps the existing or in a new one.
						if (elem.getChildren("then").hasFirstChild()) {
							ASTElement prev = elem.getPrevious("when");
							while (prev != null && !prev.getFirstChild("then").hasChild()) {
								final ASTElement prevCond = prev.getFirstChild("condition").getFirstChild();

								elem.getFirstChild("condition")
								.wrapAllChildren("or")
								.setAttribute("step", "processEvaluate add OR")
								.appendAsFirstChild(prevCond);

								prev.detachFromParent();

								prev = elem.getPrevious("when");
							}
						}
					}

				});
			}
		});
	}

	/**
	 * Process replace.
	 *
	 * @param tu
	 *            the tu
	 * @param blocks
	 *            the blocks
	 */
	@Override
	public void processReplace(TimingUtilities tu, final ASTList blocks) {
		final String rootName = "replace";

		// Each REPLACE is balanced back from END-REPLACE or a period and then split at BY.
		blocks
		.retain(rootName)
		.captureInstruction()
		.setInstruction()
		.reverseBalanceToEndOrInstruction(rootName, "end-replace", "dot")
		.groupChildrenByStopperOrInstruction("by");

		tu.printElapsedTime("process Instruction " + rootName);
	}

	/**
	 * Process intialize.
	 *
	 * @param tu
	 *            the tu
	 * @param blocks
	 *            the blocks
	 */
	@Override
	public void processIntialize(TimingUtilities tu, final ASTList blocks) {
		final String rootName = "initialize";

		// INITIALIZE becomes an executable-identifier call whose tokens are grouped under
		// REPLACING and BY.
		blocks
		.retain(rootName)
		.captureInstruction()
		.renameElement("executable-identifier")
		.setInstruction()
		.groupChildrenByStopperOrInstruction("replacing", "by")
		.getFirstAncestorOrSelf("executable-identifier");

		tu.printElapsedTime("process Instruction " + rootName);
	}

	/**
	 * Process inspect.
	 *
	 * @param tu
	 *            the tu
	 * @param blocks
	 *            the blocks
	 */
	@Override
	public void processInspect(TimingUtilities tu, final ASTList blocks) {
		final String rootName = "inspect";

		blocks
		.retain(rootName)
		.renameElement("executable-identifier")
		.setInstruction()
		.captureInstruction()
		.groupChildrenByStopperOrInstruction("tallying", "for", "for-all", "before", "replacing", "characters")
		.getFirstAncestorOrSelf("executable-identifier")
		.process(new ASTCustomProcessor() {

			@Override
			public void process(ASTElement elem) {
				// With TALLYING, the statement is rebuilt as an assignment. The inspect call is
				// wrapped in rhs, that rhs is wrapped in eq-assign, and the TALLYING group,
				// renamed lhs, is moved into the eq-assign. INSPECT X TALLYING C FOR ALL 'A' thus
				// assigns to the group holding C.
				if (elem.hasChild("tallying")) {
					final ASTElement assign = elem
							.wrap("rhs")
							.wrap("eq-assign").setInstruction();

					assign.detachAndAppendAsChild(elem.getFirstChild("tallying").renameElement("lhs"));
				}

			}
		});

		tu.printElapsedTime("process Instruction " + rootName);
	}

	/**
	 * Process invoke.
	 *
	 * @param tu
	 *            the tu
	 * @param blocks
	 *            the blocks
	 */
	@Override
	public void processInvoke(TimingUtilities tu, final ASTList blocks) {
		final String rootName = "invoke";

		// INVOKE becomes an executable-identifier call grouped under USING, BY VALUE, RETURNING
		// and the exception phrases.
		blocks
		.retain(rootName)
		.captureInstruction()
		.renameElement("executable-identifier")
		.setInstruction()
		.captureInstruction()
		.groupChildrenByStopperOrInstruction("using", "by-value", "returning", "on-exception", "not-on-exception");

		tu.printElapsedTime("process Instruction " + rootName);
	}

	/**
	 * Process merge.
	 *
	 * @param tu
	 *            the tu
	 * @param blocks
	 *            the blocks
	 */
	@Override
	public void processMerge(TimingUtilities tu, final ASTList blocks) {
		final String rootName = "merge";

		// MERGE becomes an executable-identifier call grouped under its key, collating, USING,
		// OUTPUT PROCEDURE, THRU and GIVING phrases.
		blocks
		.retain(rootName)
		.captureInstruction()
		.renameElement("executable-identifier")
		.setInstruction()
		.groupChildrenByStopperOrInstruction("ascending", "descending", "collating", "using", "output-procedure", "thru", "giving");

		tu.printElapsedTime("process Instruction " + rootName);
	}

	/**
	 * Process sort.
	 *
	 * @param tu
	 *            the tu
	 * @param blocks
	 *            the blocks
	 */
	@Override
	public void processSort(TimingUtilities tu, final ASTList blocks) {
		final String rootName = "sort";

		// SORT is handled like MERGE, with SEQUENCE, DUPLICATES and INPUT PROCEDURE added to the
		// clause keywords.
		blocks
		.retain(rootName)
		.captureInstruction()
		.renameElement("executable-identifier")
		.setInstruction()
		.groupChildrenByStopperOrInstruction("ascending", "descending", "sequence", "duplicates",
				"using", "input-procedure", "output-procedure", "thru", "giving");

		tu.printElapsedTime("process Instruction " + rootName);
	}

	/**
	 * Process display.
	 *
	 * @param tu
	 *            the tu
	 * @param blocks
	 *            the blocks
	 */
	@Override
	public void processDisplay(TimingUtilities tu, final ASTList blocks) {
		final String rootName = "display";

		// DISPLAY becomes an executable-identifier call grouped under UPON and WITH.
		blocks
		.retain(rootName)
		.renameElement("executable-identifier")
		.setInstruction()
		.captureInstruction()
		.groupChildrenByStopperOrInstruction("upon", "with");

		tu.printElapsedTime("process Instruction " + rootName);
	}

	/**
	 * Process goto.
	 *
	 * @param tu
	 *            the tu
	 * @param blocks
	 *            the blocks
	 */
	@Override
	public void processGoto(TimingUtilities tu, final ASTList blocks) {
		final String rootName = "goto";

		// Each GO TO adopts its next sibling, which is the first target, and getParent then
		// returns to the goto elements for processing.
		blocks
		.retain(rootName)
		.setInstruction()
		.adoptFollowingSibling()
		.getParent(rootName)
		.process(new ASTCustomProcessor() {

			@Override
			public void process(ASTElement elem) {
				// In GO TO A B C DEPENDING ON X, depending-on becomes an if whose condition is an
				// eq-compare holding X. That if is detached and used as a template.
				if (elem.hasNextElement("depending-on")) {
					ASTElement elemIf = elem.getNext("depending-on").renameElement("if");
					elemIf.adoptFollowingSibling().wrap("eq-compare").wrap("condition");
					elemIf.detachFromParent();

					// The counter starts at 0 and is incremented before each use, so the
					// first target is compared with 1.
					final ContentContainer<Integer> cc = new ContentContainer<>(0);

					elem.adoptFollowingSiblingsToInstruction();

					// For each target, a clone of the template is inserted before it, the running
					// count is appended as the number to compare, and the target, renamed goto, is
					// moved into the clone's then. With A, B and C, the clones compare X with 1, 2
					// and 3.
					elem.getChildren().process(new ASTCustomProcessor() {

						@Override
						public void process(ASTElement elem) {
							cc.increment();
							elem.renameElement("goto");

							ASTElement elemCase = elemIf.clone(true);
							elemCase.insertBefore(elem);
							elemCase
							.getFirstDescendant("eq-compare")
							.createAndAppend("number")
							.setAttribute("text", cc.getCount().intValue());

							elemCase.createAndAppend("then").detachAndAppendAsChild(elem);
						}
					});

					elem.detachFromParent();
				}
				// The goto's text is taken from its first child, which is the target name.
				if (elem.hasChild()) {
					final ASTElement child = elem.getFirstChild();
					elem.setAttribute("text", child.getAttribute("text"));
				} else {
					CoreLogger.error("Invalid Structure : " + elem);
				}
			}
		});

		tu.printElapsedTime("process Instruction " + rootName);
	}

	/**
	 * Process search.
	 *
	 * @param tu
	 *            the tu
	 * @param blocks
	 *            the blocks
	 */
	@Override
	public void processSearch(TimingUtilities tu, final ASTList blocks) {
		final String rootName = "search";

		// SEARCH and SEARCH ALL share the same grouping and differ only in the element name they
		// select.
		this.processGeneralSearch(blocks, rootName);

		tu.printElapsedTime("process Instruction " + rootName);
	}

	/**
	 * Process search all.
	 *
	 * @param tu
	 *            the tu
	 * @param blocks
	 *            the blocks
	 */
	@Override
	public void processSearchAll(TimingUtilities tu, final ASTList blocks) {
		final String rootName = "search-all";

		this.processGeneralSearch(blocks, rootName);

		tu.printElapsedTime("process Instruction " + rootName);
	}

	/**
	 * Process general search.
	 *
	 * @param blocks
	 *            the blocks
	 * @param rootName
	 *            the root name
	 */
	public void processGeneralSearch(final ASTList blocks, final String rootName) {
		// Statement tokens are grouped under AT END, WHEN and VARYING.
		blocks
		.retain(rootName)
		.captureInstruction()
		.setInstruction()
		.groupChildrenByStopperOrInstruction("at-end", "when", "varying");
	}

	/**
	 * Process call.
	 *
	 * @param tu
	 *            the tu
	 * @param blocks
	 *            the blocks
	 */
	@Override
	public void processCall(TimingUtilities tu, final ASTList blocks) {
		final String rootName = "call";

		blocks
		.retain(rootName)
		.captureInstruction()
		.process(new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				// The first child is the called program name. It becomes the call's text and is
				// removed, so in CALL 'PGM' USING A only the USING group stays, and that group is
				// renamed parameter below.
				if (elem.hasChild()) {
					elem.setAttribute("text", elem.getFirstChildText());
					elem.getFirstChild().detachFromParent();
				}
				elem.renameElement("executable-identifier");
				elem.setInstruction();
			}
		})
		.groupChildrenByStopperOrInstruction("using", "on-overflow", "not-on-overflow", "on-exception", "not-on-exception")
		.getFirstAncestor("executable-identifier")
		.getFirstChild("using").renameElement("parameter");

		tu.printElapsedTime("process Instruction " + rootName);
	}

	/**
	 * Process move.
	 *
	 * @param tu
	 *            the tu
	 * @param blocks
	 *            the blocks
	 */
	@Override
	public void processMove(TimingUtilities tu, final ASTList blocks) {
		final String rootName = "move";

		final ASTList move = blocks.retain(rootName);

		move.setInstruction()
		.process(new ASTCustomProcessor() {
			@Override
			public void process(ASTElement element) {
			}
		});

		// In MOVE A TO B, the statement becomes eq-assign and takes tokens up to the next
		// instruction. The TO token becomes lhs, and the first child is wrapped in rhs, which
		// adopts siblings up to lhs, so rhs holds A.
		move
		.renameElement("eq-assign")
		.adoptFollowingSiblingsToInstruction();
		move.getFirstChild("to").renameElement("lhs");
		move.getFirstChild().wrap("rhs").adoptFollowingSiblingsToStopper("lhs");

		tu.printElapsedTime("process Instruction " + rootName);
	}

	/**
	 * Process compute.
	 *
	 * @param tu
	 *            the tu
	 * @param blocks
	 *            the blocks
	 */
	@Override
	public void processCompute(TimingUtilities tu, final ASTList blocks) {
		final String rootName = "compute";

		blocks.retain(rootName).captureInstruction().getFirstAncestorOrSelf(rootName)
		.process(new ASTCustomProcessor() {
			@Override
			public void process(final ASTElement elemCompute) {
				// In COMPUTE X Y = A * B, the tokens before = become lhs, and = takes the rest up
				// to the next instruction and becomes rhs.
				if (elemCompute.hasChild("eq")) {
					final ASTElement elemEq = elemCompute.getFirstChild("eq");
					final ASTList prev = elemEq.getPreviousElements();
					elemEq.adoptFollowingSiblingsToInstruction();
					elemCompute.renameElement("eq-assign").setInstruction();
					elemCompute.createAndAppendAsFirstChild("lhs").appendElements(prev);
					elemEq.renameElement("rhs");

					// asterisk and slash are renamed mult and divide before the condition
					// processor parses the rhs.
					elemCompute.getDescendants("asterisk").renameElement("mult");
					elemCompute.getDescendants("slash").renameElement("divide");

					elemCompute.getChildren("rhs").process(new ASTCustomProcessorCondition(ddml));

					// ON SIZE ERROR handlers are moved out only after the rhs has been parsed.
					CobolInstructionProcessor.this.buildErrorHandler(elemCompute);
				}
				// ROUNDED clauses are removed and their names added to the attributes attribute.
				// This step runs even when the statement has no equals sign.
				final ASTList children = elemCompute.getChildren("rounded");
				if (!children.isEmpty()) {
					children.process(new ASTCustomProcessor() {

						@Override
						public void process(ASTElement elem) {
							elemCompute.addAttribute("attributes", elem.getName());
							elem.detachFromParent();
						}
					});
				}
			}
		});

		tu.printElapsedTime("process Instruction " + rootName);
	}

	/**
	 * Process set.
	 *
	 * @param tu
	 *            the tu
	 * @param blocks
	 *            the blocks
	 */
	@Override
	public void processSet(TimingUtilities tu, final ASTList blocks) {
		final String rootName = "set";

		// In SET A B TO 1, TO becomes rhs and takes tokens up to the next instruction. The
		// statement becomes eq-assign, and a new lhs first child takes A B up to rhs. The rhs is
		// parsed as an expression and the lhs by the multi-target processor.
		blocks
		.retain(rootName)
		.setInstruction()
		.captureInstruction()
		.getFirstChild("to")
		.renameElement("rhs")
		.adoptFollowingSiblingsToInstruction()
		.getFirstAncestor(rootName)
		.renameElement("eq-assign")
		.setInstruction()
		.appendAsFirstChild("lhs")
		.adoptFollowingSiblingsToStoppersOrInstruction("rhs")
		.getFirstAncestorOrSelf("eq-assign")
		.getFirstChild("rhs")
		.process(new ASTCustomProcessorCondition(ddml))
		.getFirstAncestorOrSelf("eq-assign").getFirstChild("lhs")
		.process(new ASTCustomProcessorMultiLhs())
		.getFirstAncestor("eq-assign");

		tu.printElapsedTime("process Instruction " + rootName);
	}

	/**
	 * Builds the error handler.
	 *
	 * @param elemParent
	 *            the elem parent
	 */
	final void buildErrorHandler(final ASTElement elemParent) {
		// ON ERROR and ON SIZE ERROR clauses are moved to sit right after the statement. An empty
		// clause first takes its following siblings up to the next handler keyword, so its
		// statements move with it.
		if (elemParent.hasChild("on-error", "on-size-error")) {
			elemParent.getChildren("on-error", "on-size-error").process(new ASTCustomProcessor() {

				@Override
				public void process(ASTElement elem) {
					if (!elem.hasChild()) {
						elem.adoptFollowingSiblingsToStopper("on-error", "on-size-error");
					}
					elem.detachFromParent();
					elem.insertAfter(elemParent);
					processErrorHandler(elem);
				}
			});
		}
	}

	/**
	 * Process error handler.
	 *
	 * @param elem
	 *            the elem
	 */
	public void processErrorHandler(final ASTElement elem) {
		// The clause is turned into an if with a condition and a then holding the clause's
		// statements. The condition's identifier text is read from the clause's original-name
		// attribute. The empty-clause check is repeated here so the method also works when called
		// directly.
		if (!elem.hasChild()) {
			elem.adoptFollowingSiblingsToStopper("on-error", "on-size-error");
		}
		elem.renameElement("then");

		final ASTElement ifElem = elem.wrap("if");
		ifElem.createAndAppendAsFirstChild("condition")
		.createAndAppendAsFirstChild("identifier").setAttribute("text",
				elem.getAttribute("original-name"));
	}

	/**
	 * Process add.
	 *
	 * @param tu
	 *            the tu
	 * @param blocks
	 *            the blocks
	 */
	@Override
	public void processAdd(TimingUtilities tu, final ASTList blocks) {
		final String rootName = "add";

		blocks
		.retain(rootName)
		.process(new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				// The statement takes tokens up to the next instruction or up to ELSE.
				elem.adoptFollowingSiblingsToStoppersOrInstruction("else");

				// In ADD A B TO C GIVING D, GIVING becomes lhs together with what follows, and the
				// statement becomes eq-assign. rhs takes the remaining tokens, and TO and commas
				// become plus operators that are then grouped.
				if (elem.hasChild("giving")) {
					elem.asList().getFirstChild("giving")
					.renameElement("lhs").adoptFollowingSiblings()
					.getFirstAncestor(rootName)
					.renameElement("eq-assign").setInstruction()
					.appendAsFirstChild("rhs")
					.adoptFollowingSiblingsToStopper("lhs")
					.getChildren("comma", "to")
					.renameElement("plus")
					.groupOperator("plus");
				} else {
					// In ADD A TO B, TO becomes lhs holding B, and the statement becomes
					// plus-equals with A in rhs.
					elem.asList()
					.getFirstChild("to")
					.renameElement("lhs").adoptFollowingSiblings().getFirstAncestor(rootName)
					.renameElement("plus-equals").appendAsFirstChild("rhs")
					.adoptFollowingSiblingsToStopper("lhs")
					.getFirstAncestor("plus-equals");
				}

				elem.getDescendants("rhs").process(new ASTCustomProcessor() {

					@Override
					public void process(ASTElement elem) {
						// An rhs that still holds more than one child is wrapped in an
						// executable-identifier with text sum. ADD A B TO C gives rhs sum(A, B).
						if (elem.getChildren().size() > 1) {
							elem.wrapAllChildren("executable-identifier").setAttribute("text", "sum");
						}
					}
				});
			}
		});
		tu.printElapsedTime("process Instruction " + rootName);
	}

	/**
	 * Process subtract.
	 *
	 * @param tu
	 *            the tu
	 * @param blocks
	 *            the blocks
	 */
	@Override
	public void processSubtract(TimingUtilities tu, final ASTList blocks) {
		final String rootName = "subtract";

		// Statement tokens are grouped under FROM and GIVING.
		final ASTList processedList = blocks.retain(rootName)
				.captureInstruction()
				.groupChildrenByStopperOrInstruction("from", "giving")
				.getFirstAncestorOrSelf(rootName);

		// In SUBTRACT A FROM B GIVING C, GIVING becomes lhs, and FROM becomes minus and adopts the
		// token before it. That minus is wrapped in rhs, the statement becomes eq-assign, and the
		// lhs goes to the multi-target processor.
		processedList
		.getFirstChild("giving")
		.renameElement("lhs")
		.getFirstAncestorOrSelf(rootName)
		.getFirstChild("from")
		.renameElement("minus")
		.adoptPreviousSibling()
		.getFirstAncestorOrSelf("minus")
		.wrapElement("rhs")
		.getParent()
		.renameElement("eq-assign")
		.setInstruction()
		.getFirstChild("lhs")
		.process(new ASTCustomProcessorMultiLhs());

		// FROM is still named from only where the GIVING branch did not rename it. SUBTRACT A FROM
		// B then becomes minus-equals with lhs B and rhs A.
		processedList
		.retain("from")
		.renameElement("lhs")
		.adoptFollowingSiblings()
		.getFirstAncestorOrSelf(rootName)
		.renameElement("minus-equals")
		.appendAsFirstChild("rhs")
		.adoptFollowingSiblingsToStopper("lhs")
		.getFirstAncestorOrSelf("lhs")
		.process(new ASTCustomProcessorMultiLhs());

		tu.printElapsedTime("process Instruction " + rootName);

	}

	/**
	 * Process divide.
	 *
	 * @param tu
	 *            the tu
	 * @param blocks
	 *            the blocks
	 */
	@Override
	public void processDivide(TimingUtilities tu, final ASTList blocks) {
		final String rootName = "divide";

		blocks.retain(rootName).captureInstruction().getFirstAncestorOrSelf(rootName)
		.process(
				new ASTCustomProcessor() {
					@Override
					public void process(ASTElement elemDivide) {

						// With GIVING or REMAINDER, one copy of the statement per such clause is
						// inserted before it. Each copy keeps that clause as lhs, drops the other,
						// and becomes a div assignment (GIVING) or a mod assignment (REMAINDER)
						// with its own error handler. DIVIDE A BY B GIVING Q REMAINDER R yields a
						// div copy for Q and a mod copy for R.
						if (elemDivide.hasChild("giving", "remainder")) {

							// Tokens after GIVING or REMAINDER are grouped up to the next such
							// keyword before any copy is made.
							elemDivide.getNextElements("giving", "remainder").adoptFollowingSiblingsToStopper("giving", "remainder");
							elemDivide.renameElement("eq-assign").setInstruction();
							elemDivide.getChildren("giving", "remainder").adoptFollowingSiblingsToStoppersOrInstruction("giving", "remainder")
							.getFirstAncestorOrSelf("giving", "remainder")

							.process(new ASTCustomProcessor() {
								@Override
								public void process(ASTElement elem) {
									if (elem.testName("remainder")) {
										final ASTElement clone = elemDivide.clone(true);
										clone.insertBefore(elemDivide);
										clone.getChildren("remainder").renameElement("lhs");
										clone.removeChildElements("giving").renameElement("lhs");
										buildDivOperation(clone, "mod", "rhs");

										buildErrorHandler(clone);
									} else if (elem.testName("giving")) {
										final ASTElement clone = elemDivide.clone(true);
										clone.getChildren("giving").renameElement("lhs");
										clone.insertBefore(elemDivide);
										clone.removeChildElements("remainder").renameElement("lhs");
										buildDivOperation(clone, "div", "rhs");

										buildErrorHandler(clone);
									}
								}
							});

							elemDivide.detachFromParent();

							buildDivOperation(elemDivide, "div", "rhs");

							buildErrorHandler(elemDivide);

						} else if (elemDivide.hasChild("into")) {
							final ASTElement into = elemDivide.getFirstChild("into");

							elemDivide.renameElement("divide-equals");

							// DIVIDE a INTO b becomes b /= a: tokens before INTO are the rhs and
							// tokens after it are the lhs.
							into.createElement("rhs").insertBefore(into).adoptPreviousSiblings();
							into.createElement("lhs").insertAfter(into).adoptFollowingSiblings();
							into.detachFromParent();
						}
					}

					// This helper is shared by all the copies. With BY, the operator adopts the
					// operand before it and then the one after; with INTO, it adopts the one after
					// first. The operator is then renamed to the given operation and wrapped in
					// the given side element.
					final void buildDivOperation(final ASTElement elem, final String operation, final String side) {
						final ASTElement div = elem.getFirstChild("by", "into");
						if (elem.hasChild("by")) {
							div.adoptPreviousSibling();
							div.adoptFollowingSibling();
						} else if (elem.hasChild("into")) {
							div.adoptFollowingSibling();
							div.adoptPreviousSibling();
						}
						div.renameElement(operation).wrap(side);
					}

				});

		tu.printElapsedTime("process Instruction " + rootName);
	}

	/**
	 * Process multiply.
	 *
	 * @param tu
	 *            the tu
	 * @param blocks
	 *            the blocks
	 */
	@Override
	public void processMultiply(TimingUtilities tu, final ASTList blocks) {

		blocks
		.retain("multiply", "mult")
		.process(new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				// The statement takes tokens up to ELSE or the next instruction and groups them
				// under GIVING and ROUNDED.
				elem.adoptFollowingSiblingsToStoppersOrInstruction("else");
				elem.asList().groupChildrenByStopperOrInstruction("giving","rounded");

				// In MULTIPLY A BY B GIVING C, GIVING becomes lhs, the statement becomes
				// eq-assign, rhs takes A BY B, and BY becomes a grouped mult operator.
				if (elem.hasChild("giving")) {
					elem.asList().getFirstChild("giving").renameElement("lhs")
					.getFirstAncestorOrSelf("multiply").renameElement("eq-assign").setInstruction()
					.appendAsFirstChild("rhs")
					.adoptFollowingSiblingsToStopper("lhs")
					.getChildren("by").renameElement("mult").groupOperator("mult");
				} else {
					// In MULTIPLY A BY B, BY becomes lhs holding B, and the statement becomes
					// multiply-equals with A in rhs.
					elem.asList()
					.getFirstChild("by")
					.renameElement("lhs").adoptFollowingSiblings().getFirstAncestorOrSelf("multiply")
					.renameElement("multiply-equals").appendAsFirstChild("rhs")
					.adoptFollowingSiblingsToStopper("lhs");
				}
			}
		});

	}

	/**
	 * Process sql.
	 *
	 * @param initialList
	 *            the initial list
	 */
	@Override
	public void processSql(final ASTList initialList) {

		// Each sql-select takes its following siblings. A new sql-select-list first child then
		// takes the tokens up to FROM or INTO, which are the selected expressions.
		initialList.retain("sql-select").adoptFollowingSiblings();
		ASTList selectLists = initialList
				.retain("sql-select")
				.createAndAppendAsFirstChild("sql-select-list")
				.adoptFolowingSiblingtoStopper("sql-from", "sql-into");

		// SELECT A, B INTO :X, :Y splits the select list at sql-comma into sql-item A and sql-item
		// B, and the next line splits the INTO targets the same way.
		selectLists
		.getChildren()
		.isolateByDelimiter("sql-comma", "sql-item");

		initialList.retain("sql-into").getChildren().isolateByDelimiter("sql-comma", "sql-item");

	}



}
