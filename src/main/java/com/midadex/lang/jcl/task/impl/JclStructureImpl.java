/*
 * Parses a JCL source into an AST and reshapes it in place through a fixed chain of passes, then
 * prints the serialized tree to the task's main writer. process runs the passes in order: line
 * ends become statement breaks, parentheses are balanced, control-library variables are merged,
 * text after commas becomes comments, keyword=value pairs are wrapped into attribute/eq/lhs/rhs
 * nodes, EXEC and PROC lines are wrapped, and substitution notes are applied. Later passes query
 * node names that earlier passes create, so the order matters. Along the way a step-name-to-target
 * map of EXEC statements is built and written as JSON to a supplemental writer.
 */
package com.midadex.lang.jcl.task.impl;

import com.midadex.common.file.ExecStructure;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CobolConstants;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.TimingUtilities;
import com.midadex.lang.jcl.JCLUtils;
import com.midadex.lang.jcl.MapExecStructure;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class JclStructureImpl implements IStandaloneTask
	,CobolConstants
{
	/**
	 * Element name selecting the substitution notes handled by processSubstitution.
	 */
	private static final String SUBSTITUTION = "substitution";

	@Override
	public TaskStatus execute(final ITaskSupport support) throws IOException
	{
		final TimingUtilities tu = new TimingUtilities(false);

		final ASTDocument ast = new ASTDocument(support.getSource().getStream());
		tu.printElapsedTime("ASTDocument");

		// process also writes the JSON supplemental output, so that output is complete before the
		// main tree is printed.
		process(ast, support, tu);

		validate(ast);

		final PrintWriter out = support.getPrintWriter();
		out.print(ast.serialize(true));

		support.flushAndClose(out);
		return new TaskStatus();
	}

	private void validate(final ASTDocument ast)
	{
	}

	public void process(final ASTDocument ast, final ITaskSupport support, final TimingUtilities tu) throws IOException
	{
		final ASTList initialList = ast.getElementList();
		tu.printElapsedTime("elemList");
		// Line-feed tokens are renamed so the next call can split statements on "eol".
		initialList.retain("lf").renameElement("eol");

		initialList.isolateStatements("eol");
		tu.printElapsedTime("isolateStatements");

		// Must run before the ctlclib pass, which relies on parentheses already being grouped.
		initialList.balanceInstruction("left-parens", "right-parens");
		tu.printElapsedTime("balanceInstruction");

		// Each ctlclib element takes its next sibling; when that holds a left-parens group of
		// several tokens, e.g. texts A, B, C, the first child is renamed "variable" with text
		// "ABC" and the rest are removed.
		initialList.retain("ctlclib").process(new ASTCustomProcessor()
			{
				@Override
				public void process(final ASTElement elem)
				{
					/* Assumes Balanced Elements */
					elem.adoptFollowingSibling();

					if (elem.hasChild("left-parens"))
					{
						final ASTElement parens = elem.getFirstChild("left-parens");
						if (parens.getChildren().size() > 1)
						{
							final StringBuffer sb = new StringBuffer();
							for (final ASTElement item : parens.getChildren())
							{
								sb.append(item.getAttribute("text"));
							}
							final ASTElement variable = parens.getFirstChild();
							variable.renameElement("variable");
							// The text was already gathered into sb, so the other tokens can be
							// dropped safely.
							variable.getNextElements().detachFromParent();
							variable.setAttribute("text", sb.toString());
						}
					}
				}
			});

		JCLUtils.resolveCtrlImports(support, initialList);

		isolateCommaSepratedValues(tu, initialList);

		// The returned rhs nodes are the ones whose dotted names captureExec joins next.
		final ASTList rhsList = attributeCapture(tu, initialList, tu);

		captureExec(ast, tu, rhsList);

		// Runs after attributeCapture because it looks up values through the lhs/rhs nodes built
		// there.
		processSubstitution(initialList);

		/*
		 * Map each EXEC step name to its target and the following attributes
		 */
		final MapExecStructure mapExecStructure = new MapExecStructure();
		// The previous sibling's text names the step and the next sibling's text is its target;
		// the first definition of a step wins and any repeat is only logged.
		initialList.retain("exec").process(new ASTCustomProcessor()
			{
				@Override
				public void process(final ASTElement elem)
				{
					final ASTElement prev = elem.getPrevious();
					final ASTElement next = elem.getNext();

					if (prev == null)
					{
						CoreLogger.showError("Element Expected before EXEC", elem.getElementLocator());
					}
					else if (next == null)
					{
						CoreLogger.showError("Element Expected after EXEC", elem.getElementLocator());
					}
					else
					{
						final String nameStep = prev.getAttribute("text");
						if (!mapExecStructure.containsKey(nameStep))
						{
							final ExecStructure execStructure = new ExecStructure();
							final String nameTarget = next.getAttribute("text");
							execStructure.setTarget(nameTarget);
							mapExecStructure.put(nameStep,execStructure);

							// Scanning starts at the first following "attribute" and goes up to
							// the next EXEC in the sibling list, so attributes on later lines are
							// also counted for this step.
							ASTElement nextLine = elem.getNext("attribute");
							do
							{
								if (nextLine == null || nextLine.testName("exec"))
								{
									break;
								}
								if (nextLine.testName("attribute"))
								{
									final ASTElement eq = nextLine.getFirstChild("eq");
									if (eq != null)
									{
										final ASTElement lhs = eq.getFirstChild("lhs");
										final ASTElement rhs = eq.getFirstChild("rhs");
										if (lhs != null && rhs != null)
										{
											final String name = lhs.getFirstChildText();
											final String value = rhs.getFirstChildText();
											// DD-style keywords are left out, so the JSON keeps
											// only the other keyword=value pairs of the step.
											if (!name.equals("DSN") && !name.equals("DISP") && !name.equals("UNIT") && !name.equals("SPACE") && !name.equals("DCB") && !name.equals("SYSOUT") && !name.equals("SYSIN"))
											{
												execStructure.addNameValuePair(name, value);
											}
										}
									}
								}
								nextLine = nextLine.getNext();
							}
							while (nextLine != null);
						}
						else
						{
							CoreLogger.showError("Step already defined", nameStep);
						}
					}
				}
			});

		// For each DSN keyword, the last node of its value is removed when it is a left-parens
		// group.
		initialList.retainWithAttributes("text", "DSN").getFirstAncestor("eq").getFirstChild("rhs").getLastChild().retain("left-parens").detachFromParent();

		// The map goes to the "target-json-1" supplemental writer, separate from the serialized
		// AST.
		final PrintWriter outJson = support.getSupplementalPrintWriter("target-json-1");
		outJson.print(GsonHelper.toJsonFormatted(mapExecStructure));
		support.flushAndClose(outJson);
	}

	/**
	 * Joins dotted names, wraps EXEC lines that carry PROC= as executable identifiers, and groups
	 * the lines that follow each PROC definition under it.
	 */
	public void captureExec(final ASTDocument ast, final TimingUtilities tu, final ASTList rhsList)
	{
		tu.printElapsedTime("rhsList 2");
		/* Join dotted names on the right hand side into the first child's text */
		for (final ASTElement rhs : rhsList)
		{
			final ASTElement firstChild = rhs.getFirstChild();
			for (final ASTElement item : firstChild.getNextElements())
			{
				// Joining stops at the first sibling that is neither a dot nor an identifier, so
				// trailing tokens stay in the rhs.
				if (item.testName("dot", "identifier"))
				{
					firstChild.setAttribute("text", firstChild.getAttribute("text") + item.getAttribute("text"));
					item.detachFromParent();
				}
				else
				{
					break;
				}
			}
		}

		tu.printElapsedTime("rhsList 3");
		/* Wrap EXEC lines with a PROC= attribute as executable identifiers */
		final ASTList lines = ast.getDescendantsOrSelf("line-number");
		lines.process(new ASTCustomProcessor()
		{
			@Override
			public void process(final ASTElement elem)
			{
				if (!elem.getChildren("identifier").retainWithAttributes("text", "EXEC").isEmpty())
				{
					// Takes the identifier value of a PROC= keyword on the line; only the first
					// one found is used for the wrapper.
					final List<String> procName = elem.getDescendantsOrSelf("lhs").getChildren("identifier").retainWithAttributes("text", "PROC").getFirstAncestor("eq").getChildren("rhs").getChildren("identifier").getAttribute("text");
					if (!procName.isEmpty())
					{
						elem.wrap("executable-identifier").setAttribute("text", procName.iterator().next());
					}
				}
			}
		});

		/*
		 * Wrap lines whose identifier precedes PROC as transfer targets,
		 * named by the identifier without its first two characters
		 */
		lines.getChildren("identifier").retainWithAttributes("text", "PROC").getFirstPrevious().retain("identifier").process(new ASTCustomProcessor()
		{
			@Override
			public void process(final ASTElement elem)
			{
				// The wrapper text is the identifier minus its first two characters, e.g.
				// "XXSTEP1" gives "STEP1", so the identifier must have at least two characters.
				elem.getFirstAncestor("line-number").wrap("transfer-target").setAttribute("text", elem.getAttribute("text").substring(2));
			}
		});

		/*
		 * Each transfer target adopts its following siblings up to the next
		 * transfer target or executable identifier
		 */
		ast.getDescendantsOrSelf("transfer-target").adoptFollowingSiblingsToStopper("transfer-target","executable-identifier");
	}

	/**
	 * Each substitution note's text after "SUBSTITUTION JCL - " is stripped of parenthesized
	 * groups and split on commas. Each name=value part is matched against an lhs of the same name
	 * on the note's line. For "A=X(1),B=Y" on a line holding A=Z, a warning is logged and the A
	 * value becomes X with original-text Z.
	 */
	public void processSubstitution(final ASTList elemList)
	{
		elemList.retain(SUBSTITUTION).process(new ASTCustomProcessor()
		{
			@Override
			public void process(final ASTElement elem)
			{
				final String textFull = elem.getAttribute("text");
				final String text0 = removeParentheticals(StringUtils.substringAfter(textFull,"SUBSTITUTION JCL - "));

				for (final String text : text0.split(","))
				{
					if (text.contains("="))
					{
						final String lhs = StringUtils.substringBefore(text, "=").trim();
						final String rhs = StringUtils.substringAfter(text, "=").trim();

						final ASTElement line = elem.getParent("line-number");
						if (line != null)
						{
							final ASTList rhsElem =
								line.getDescendantsOrSelf("lhs")
								.getChildren("identifier")
								.retainWithAttributes("text", lhs)
								.getFirstAncestor("eq")
								.getFirstChild("rhs")
								.getFirstChild("identifier");
							// Only a single match is changed; none or several leave the line as it
							// is.
							if (rhsElem.size() == 1)
							{
								final ASTElement firstElement = rhsElem.getFirstElement();
								final String value = firstElement.getAttribute("text").trim();
								if (!value.contentEquals(rhs))
								{
									CoreLogger.warning("Mismatch : " + lhs + " :: " + rhs + " :: " + value + " :: "
											+ StringUtils.substringAfter(textFull, "JCL - "));
									// An empty substituted value only logs the mismatch and keeps
									// the current text.
									if (!rhs.isEmpty())
									{
										firstElement.setAttribute("original-text", value);
										firstElement.setAttribute("text", rhs);
									}
								}
							}
						}
					}
				}
			}

			// Removes each top-level parenthesized group together with its nested groups, e.g.
			// "A(B(C))D" gives "AD". The loop stops once either bracket is missing, so "A(C" is
			// returned unchanged.
			private String removeParentheticals(final String text)
			{
				String temp = text;
				while (temp.contains("(") && temp.contains(")"))
				{
					int balance = 0;
					final int start = temp.indexOf("(");
					for (int p = start; p < temp.length(); p++)
					{
						if (temp.charAt(p) == '(')
						{
							balance++;
						}
						else if (temp.charAt(p) == ')')
						{
							balance--;
							if (balance == 0)
							{
								if (p < temp.length() - 1)
								{
									// Because start is the first "(", the part before it is
									// exactly the text ahead of this group.
									temp = StringUtils.substringBefore(temp, "(") + temp.substring(p + 1);
								}
								else
								{
									temp = StringUtils.substringBefore(temp, "(");
								}
								break;
							}
						}
					}
					// With unbalanced parentheses the text is cut just before the opening
					// parenthesis.
					if (balance != 0)
					{
						CoreLogger.error("Parens out of balance : " + temp);
						// E.g. "X((Y)" ends with balance 1 and becomes "X".
						temp = temp.substring(0, start);
						break;
					}

				}
				return temp;
			}
		});
	}

	/**
	 * Groups each keyword=value run into an attribute node holding an eq with an lhs before the
	 * sign and an rhs after it, removes statement wrappers, and marks each value node with its
	 * line number. Returns the rhs nodes it created.
	 */
	public ASTList attributeCapture(final TimingUtilities tu, final ASTList elemList, final TimingUtilities tu2)
	{
		// An attribute node is inserted before each identifier that directly precedes "=" and
		// takes the siblings up to the next attribute, and a trailing comma of each group is
		// dropped.
		elemList.retain("eq").getFirstPrevious().retain("identifier").insertNewElewmentBefore("attribute").adoptFollowingSiblingsToStopper("attribute").getLastChild().retain("comma").detachFromParent();
		tu.printElapsedTime("elemList.retain(EQ).");

		// Blanks and comments are removed before lhs and rhs are built so neither can take them
		// in.
		elemList.retain("blank-character", "comment").detachFromParent();
		tu.printElapsedTime("elemList.retain(BLANK_CHARACTER, COMMENT.");

		final ASTList rhsList = elemList
				.retain("eq")
				.insertNewElewmentBefore("lhs")
				.adoptPreviousSiblings()
				.getFirstAncestorOrSelf("lhs")
				.adoptByFollowingSibling()
				.getFirstAncestor("eq")
				.insertNewElewmentAfter("rhs");

		rhsList.process(new ASTCustomProcessor()
		{
			@Override
			public void process(final ASTElement elem)
			{
				elem.adoptFollowingSiblings();
				if (elem.hasChild())
				{
					elem.asList().getFirstAncestorOrSelf("rhs")
						.adoptByPreviousSibling()
						.getFirstAncestorOrSelf("rhs");
				}
				else
				{
					// An empty value gets an identifier with empty text, so later first-child
					// lookups on this rhs still find a node.
					elem.findOrCreateAndAppend("identifier").setAttribute("text", "");
					elem.asList().adoptByPreviousSibling();
				}
			}
		});

		tu.printElapsedTime("rhsList");

		// Statement wrappers go away but their children stay in place.
		elemList.retain("statement").removeElementPreserveChildren();
		tu.printElapsedTime("retain(STATEMENT).removeElementPreserveChildren()");

		elemList.retain("line-number").balanceBySelf();
		tu.printElapsedTime("retain(LINE_NUMBER).removeElementPreserveChildren()");

		final Map<String, List<ASTElement>> map = new HashMap<>();
		elemList.retain("line-number").process(new ASTCustomProcessor()
			{
				@Override
				public void process(final ASTElement elem)
				{
					// PGM= or PROC= after EXEC gives the program, else the bare procedure name does.
					final ASTElement exec = elem.getFirstChild("exec");
					if (exec != null && exec.getNext() != null)
					{
						final ASTElement rhs = exec.getNext().getFirstDescendantOrSelf("rhs");
						// With PGM=X or PROC=X after EXEC, the program id is X; with a bare name
						// after EXEC, that name is used.
						elem.setAttribute("program-id", rhs != null ? rhs.getFirstChildText() : exec.getNext().getAttribute("text"));
					}
					final ASTElement number = elem.getFirstChild();
					if (number != null)
					{
						if (number.testName("number"))
						{
							final String lineNumber = number.getAttribute("text");
							final ASTList eqList = elem.getChildren("attribute").getChildren("eq");
							for (final ASTElement eq : eqList)
							{
								final List<String> setLhs = eq.getChildren("lhs").getChildren().getAttribute("text");
								// An eq whose lhs holds other than exactly one token is logged and
								// skipped.
								if (setLhs.size() == 1)
								{
									final String key = setLhs.iterator().next();
									if (!map.containsKey(key))
									{
										map.put(key, new ArrayList<>());
									}
									final ASTElement var = eq.getChildren("rhs").getChildren().getFirstElement();
									if (var != null)
									{
										// Each value node records the line number taken from the
										// line's leading number element.
										var.setAttribute("line-number", lineNumber);
										map.get(key).add(var);
									}
									else
									{
										CoreLogger.error("RHS expected \n: " + eq);
									}
								}
								else
								{
									CoreLogger.error("Only One LHS expected : \n" + setLhs);
								}
							}
						}
						else
						{
							CoreLogger.error("Number Expected : \n" + elem);
						}
					}
				}
			});

		tu.printElapsedTime("buildMap");
		return rhsList;
	}

	/**
	 * When a comma is followed by a blank, the blank's text and that of every later sibling are
	 * joined into it and those siblings are removed. E.g. comma, " ", "X", "Y" gives one comment "
	 * XY"; if the joined text is only whitespace, the blank keeps its name.
	 */
	public void isolateCommaSepratedValues(final TimingUtilities tu, final ASTList elemList)
	{
		elemList.retain("comma").process(new ASTCustomProcessor()
		{
			@Override
			public void process(final ASTElement elem)
			{
				final ASTElement next = elem.getNext();
				final StringBuffer sb = new StringBuffer();

				if (next != null && next.testName("blank-character"))
				{
					sb.append(next.getAttribute("text"));
					for (final ASTElement item : next.getNextElements())
					{
						sb.append(item.getAttribute("text"));
						item.detachFromParent();
					}
				}
				final String text = sb.toString();
				if (!text.trim().isEmpty())
				{
					next.setAttribute("text", text);
					next.renameElement("comment");
				}
			}
		});
		tu.printElapsedTime("elemList.retain(COMMA)");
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
