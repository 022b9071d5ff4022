package com.midadex.framework.token.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.io.PrintWriter;

/**
 * AND binds tighter than OR. Operators grouped left to right turn "a OR b AND c" into
 * and(or(a, b), c); this step brackets it as or(a, and(b, c)). An OR in brackets of its own sits
 * under a parens element and is left as it is.
 */
public class BracketAndOrLogicImpl implements CoreConstants, IStandaloneTask
{

	@Override
	public TaskStatus execute(final ITaskSupport support) throws Exception
	{
		final ASTDocument ast = new ASTDocument(support.getSource().getStream());

		// Passes repeat until nothing changes, because a rewrite can leave a new and(or, ...)
		// shape, as in "a OR b AND c AND d".
		boolean changed = true;
		while (changed)
		{
			changed = false;
			for (final ASTElement and : ast.getElementList().retain("and"))
			{
				final ASTElement or = and.getFirstChild(new String[] {});
				// The OR must have children and must not be the AND's last child, so at least one
				// operand follows it.
				if (or != null && or.testName("or") && or.hasChild() && and.getLastChild(new String[] {}) != or)
				{
					final ASTElement rhs = or.getLastChild(new String[] {});
					or.detachFromParent();
					// For and(or(a, b), c): or goes before and, b moves to the front of and,
					// giving and(b, c), and then and goes into or, giving or(a, and(b, c)).
					or.insertBefore(and);
					rhs.detachFromParent();
					rhs.insertBefore(and.getFirstChild(new String[] {}));
					and.detachFromParent();
					or.appendChild(and);
					changed = true;
				}
			}
			// The list of "and" elements is rebuilt for the next pass after the tree has moved.
			ast.updateElementList();
		}

		final PrintWriter out = support.getPrintWriter();
		out.print(ast.serialize(true));
		support.flushAndClose(out);

		return new TaskStatus();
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
