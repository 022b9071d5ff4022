package com.midadex.framework.token.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.StringUtilities;

import java.io.PrintWriter;

/**
 * Reads the token XML of a tokenizer and gives every token a "line-count" attribute with the
 * source line it starts on, counting from 1. An "eol" token ends a line; any other token adds the
 * line breaks its text holds.
 */
public class AddLineNumbersImpl implements CoreConstants, IStandaloneTask
{

	@Override
	public TaskStatus execute(final ITaskSupport support) throws Exception
	{
		final ASTDocument ast = new ASTDocument(support.getSource().getStream());

		// The attribute is set before the token's own breaks are counted, so each token gets the
		// line it starts on.
		int lineCount = 1;
		for (final ASTElement elem : ast.getDocumentElement().getDescendants())
		{
			elem.setAttribute("line-count", String.valueOf(lineCount));
			if (elem.testName("eol"))
			{
				lineCount++;
			}
			else
			{
				// With limit -1 the trailing empty parts are kept, so "a\n" counts 1 break and
				// "a\n\n" counts 2. The text is decoded first.
				lineCount += StringUtilities.internalDecode(elem.getAttribute("text")).split("\n", -1).length - 1;
			}
		}

		final PrintWriter out = getPrintWriter(support);
		out.print(ast.serialize(true));
		support.flushAndClose(out);

		return new TaskStatus();
	}

	protected PrintWriter getPrintWriter(final ITaskSupport support) throws Exception
	{
		return support.getPrintWriter();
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
