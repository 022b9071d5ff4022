package com.midadex.lang.cobol.task.impl.elevance;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.ast.LiteralMap;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.container.NameValueListPairData;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.lang.cobol.core.ast.CobolUtils;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 *
 The program locates the following pattern of calls

 (1)    CALL "WGMDTCLS" USING WGMDTCLS-COMM-AREA.

 (2)    IF WGMDTCLS-OK

 (3)        MOVE WGMDTCLS-DATES-DIFFERENCE (AKA DATES_DIFF)
 (4)          TO WCSLRPTS-W-CONTACT-ANSWER-YRS (AKA DELAY_YRS_ANS)

 The operation variables set before the call select a translation pattern, and the
 matched statements are then substituted with a readable date expression.

 */
public class ElevanceTimeDatePatternImpl implements IStandaloneTask, ElevanceConstants
{
	/*
	 Table of supported operations used to discover the temporal operations performed on
	 the variables. Each operation is associated with a translation string.
	 */
	private final ElevanceTimeDateTranslation etdt = new ElevanceTimeDateTranslation();

	/**
	 * Console writer handed to every substitution; it is never flushed or closed here.
	 */
	final PrintWriter outConsole = new PrintWriter(System.out);

	/**
	 * Shared across both execute and process so the literal map and data dictionary set in execute
	 * reach the substitutions.
	 */
	final TreeResolverConfig trc = new TreeResolverConfig(DisplayType.PROGRAM_TEXT);

	// ASSEMBLING THE PIECES
	public TaskStatus execute(ITaskSupport support) throws Exception
	{
		/*
			Load the program abstract syntax tree (AST)
		 */
		ASTDocument ast = new ASTDocument(support.getSource().getStream());
		PrintWriter out = support.getPrintWriter();
		PrintWriter outJson = support.getSupplementalPrintWriter("target-json");

		ASTElement procDiv = ast.getDocumentElement().getFirstChild("procedure-division");

		PrintWriter outPseudoCode = support.getSupplementalPrintWriter("target-pseudo-code");

		NameValueListPairData dataDictionaryList = support.getOrCreateSupplementalJsonSource("source-json-1", NameValueListPairData.class);

		LiteralMap mapLiterals = support.getOrCreateSupplementalJsonSource("source-json-2", LiteralMap.class);

		/*
		   This section generates the pseudo-code of the procedure division
		 */

		trc.addLiteralMap(mapLiterals);
		trc.setDataDictionary(dataDictionaryList);

		// Pseudo-code is rendered from the tree before any substitution, so it reflects the
		// unmodified procedure division.
		CobolUtils.showPseudoCode(support, procDiv, outPseudoCode, trc);

		process(ast, out, outJson, support);

		// All three writers are closed here, so process must not be called again with them after
		// execute returns.
		support.flushAndClose(out);
		support.flushAndClose(outJson);
		support.flushAndClose(outPseudoCode);

		return new TaskStatus();
	}

	/**
	 * Finds the date calls, matches them against the translation patterns and substitutes them.
	 */
	public void process(ASTDocument ast, PrintWriter out, PrintWriter outJson, ITaskSupport support)
	{
		/*
		 Overview of the Algorithm

		1. find all calls to WGMDTCLS

		2. if a label contains more than one call then split it into groups, one per call

		3. for each group followed by a test of WGMDTCLS-OK, find the operation variables
		   set before the call and look up the matching pattern

		4. substitute the matched patterns and remove the replaced statements

		 */

		List<ElevanceTimeDateParameters> parameters = new ArrayList<ElevanceTimeDateParameters>();

		ASTList initialList = ast.getElementList();

		// Numbering starts at 1 because the counter is incremented before each element is tagged.
		final ContentContainer<Integer> ccTraceId = new ContentContainer<Integer>(0);
		// mark all elements with an incrementing trace identification.
		initialList.process(new ASTCustomProcessor()
		{
			@Override
			public void process(ASTElement elem)
			{
				ccTraceId.increment();

				// Trace ids are only used for the log output below, to show where a group starts
				// and ends.
				elem.setAttribute("trace-id", ccTraceId.getCount());
			}
		});

		Map<String, ElevanceTimeDateTranslationItem> mapTranslation = new HashMap<String, ElevanceTimeDateTranslationItem>(); // @NOTE: the translation that was used

		// Only identifier uses of the program name inside executable statements count as calls.
		ASTList calls = initialList.retainWithAttributes("text", "WGMDTCLS-PGM-NAME").retain("executable-identifier");

		HashSet<ASTElement> processedLabels = new HashSet<ASTElement>();

		/*
		   (1) find the label containing each call to WGMDTCLS-PGM-NAME
		 */
		for (ASTElement call0 : calls)
		{
			// A label holding several calls is visited only for its first call, since its groups
			// cover all of them.
			ASTElement label = call0.asList().getFirstAncestor("label").getFirstElement();

			CoreLogger.showDivider(100);

			if (label != null && processedLabels.add(label))
			{
				CoreLogger.showStatus("Found data time match in label ", label.getAttribute("text"));

				ASTList functionCalls = label.getDescendants().retainWithAttributes("text", "WGMDTCLS-PGM-NAME");

				ASTList groups = null;

				/*
				   If there are more than one function of interest then separate the label into
				   a number of separate groups that can be processed separately.
				 */
				if (functionCalls.size() > 1)
				{
					// Groups are detached clones, so lookups inside them see copies rather than
					// the live tree.
					groups = isolateScope(functionCalls);

					CoreLogger.showStatus("Found multiple groups ", groups.size());
				} else
				{
					groups = new ASTList();
					groups.add(label);
				}

				for (ASTElement group : groups)
				{
					// A single group is the live label itself and needs no range logging.
					if ((groups.size() > 1) && group.hasChild())
					{
						String start = group.getFirstChild().getAttribute("trace-id");
						String end = group.getLastChild().getAttribute("trace-id");
						CoreLogger.showStatus("group start/end", start + "/" + end);
					}

					ASTList call = group.getDescendantsOrSelf().retainWithAttributes("text", "WGMDTCLS-PGM-NAME"); // this should be when the call is made
					// Only a WGMDTCLS-OK test placed after the call qualifies; a test earlier in
					// the group is ignored.
					ASTList okTest = call.getNextElements().getDescendants("identifier").retainWithAttributes("original-text", "WGMDTCLS-OK");

					// if the following will be a test for WGMDTCLS-OK then we will pick it up.
					if (!okTest.getFirstAncestor("condition").isEmpty())
					{
						CoreLogger.showStatusHeading("Found WGMDTCLS_OK following call");
					} else
					{
						// Groups without a following OK test are skipped silently, without any
						// error log.
						continue;
					}
					/*
					  find the operation variables that are set to true before the call
					 */
					ASTList operationMode = call.getPreviousElements().getDescendants("identifier").retainWithAttributeContaining("original-text", "WGMDTCLS-DATES-DIFFERENCE", "WGMDTCLS-ANSWER-", "WGMDTCLS-ADD-", "WGMDTCLS-SUB-").getParent("lhs").getParent("eq-assign").getFirstChild("rhs").getFirstChild().retainWithAttributes("original-name", "true").getFirstAncestor("eq-assign").getFirstChild("lhs").getFirstChild("identifier");

					CoreLogger.showStatus("Operation Variables Found", operationMode.size());

					// Exactly two operation flags set to true are required, one for the operation
					// and one for the answer unit; any other count is logged as an error.
					if (operationMode.size() == 2)
					{
						ASTElement input1 = operationMode.get(0);
						ASTElement input2 = operationMode.get(1);
						String key1 = input1.getAttribute("original-text");
						String key2 = input2.getAttribute("original-text");

						List<ElevanceTimeDateTranslationItem> patterns = etdt.findPatterns(key1, key2);

						CoreLogger.showStatus("Patterns Found", patterns.size());

						// Zero or several matches are both rejected so that a substitution always
						// has one unambiguous pattern.
						if (patterns.size() != 1)
						{
							CoreLogger.showError("Unable to find Pattern", ""); // no unique pattern for the pair
						} else
						{
							ElevanceTimeDateParameters etdp = new ElevanceTimeDateParameters(input1.asList(), input2.asList(), call, okTest, patterns.get(0));

							parameters.add(etdp);
						}

						for (ElevanceTimeDateTranslationItem pattern : patterns)
						{
							CoreLogger.showStatus("Pattern Found", pattern.getIndex());
							CoreLogger.showStatus("Input 1 Variable Found", pattern.getTimeDate1());
							CoreLogger.showStatus("Input 2 Variable Found", pattern.getTimeDate2());
							CoreLogger.showStatus("Output Variable Found", pattern.getOutputParameter());

							// record the pattern used for this call
							mapTranslation.put(call.getFirstElement().getAttribute("id"), pattern);
						}
					} else
					{
						CoreLogger.showError("Unable to find pattern", operationMode.getAttribute("original-text"));

						CoreLogger.showError("ID MARKER", operationMode.getAttribute("trace-id"));
					}
				}
			}
		}

		// Filled by substitute with the statements it replaced; pruning waits until every
		// substitution is done so earlier removals cannot disturb later matches.
		ASTList removalList = new ASTList();

		PatternTimeDate ptd = new PatternTimeDate(ast);

		for (ElevanceTimeDateParameters etdp : parameters)
		{
			ptd.substitute(etdp, this.outConsole, this.trc, support, removalList);
		}

		removalList.process(new ASTCustomProcessor()
		{
			public void process(ASTElement elem)
			{
				ASTElement parent = elem.getParent();

				// The element is detached unconditionally here, so the locked check below does not
				// keep it in the tree.
				elem.detachFromParent();

				if (parent != null)
				{
					// Fetched before the branch is detached, because the branch loses its parent
					// once it is removed.
					ASTElement op = parent.getParent();

					if (parent != null)
					{
						// A then or else branch left empty by earlier removals is pruned, and its
						// enclosing statement too when no branch remains.
						if ((parent.testName("then", "else") && !parent.hasChild()))
						{
							testAndDelete(parent);

							// remove the enclosing statement once it has no branches left
							if (!op.hasChild("then", "else"))
							{
								testAndDelete(op);
							}
						}
					}
				}

				testAndDelete(elem); // delete only when the element is not locked
			}

			/**
			 * Detaches the element unless it is locked.
			 */
			private void testAndDelete(ASTElement elem)
			{
				if (!elem.testAttribute("status", "locked"))
				{
					elem.detachFromParent(); // deleted from parent.
				}
			}
		});

		// write the translation map
		outJson.println(GsonHelper.toJsonFormatted(mapTranslation));

		out.print(ast.serialize(true));
	}

	/**
	 * Splits the label into one group per call, each spanning from the previous call to the next one.
	 */
	private ASTList isolateScope(ASTList functionCalls)
	{
		ASTList groups = new ASTList();

		loop:
		for (int index = 0; index < functionCalls.size(); index++)
		{
			// Each group is a childless copy of the label; statements are cloned in, so the tree
			// itself is not changed.
			ASTElement label = functionCalls.getFirstAncestor("label").getFirstElement().clone(false);

			groups.add(label);

			if (index == 0)
			{
				// append the statements preceding the second call
				ASTElement second = functionCalls.get(index + 1);

				// Example with calls A, B, C: the first group gets everything before B, which
				// includes A.
				label.appendElements(second.getPreviousElements().reverseOrder().clone(true));
			} else if (index != (functionCalls.size() - 1))
			{
				ASTElement prev = functionCalls.get(index - 1);
				ASTElement next = functionCalls.get(index + 1);

				// append the statements between the previous and the next call
				for (ASTElement e : prev.getNextElements())
				{
					if (e.equals(next))
					{
						// Stops at the next call, so the middle group for B holds the statements
						// after A up to but not including C.
						continue loop;
					}

					// This assumes the next call is reached among the siblings of the previous
					// call; otherwise every following sibling is copied.
					label.appendChild(e.clone(true));
				}
			} else
			{
				ASTElement last = functionCalls.get(index - 1);

				// append the statements from get(index-1) to end of label
				label.appendElements(last.getNextElements().clone(true));
			}
		}

		return groups;
	}

	@Override
	public boolean isRunOnce()
	{
		return false;
	}

	@Override
	public boolean isAlwaysExecute()
	{
		return false;
	}
}
