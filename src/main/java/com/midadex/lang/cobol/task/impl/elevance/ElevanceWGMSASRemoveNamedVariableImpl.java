package com.midadex.lang.cobol.task.impl.elevance;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.io.PrintWriter;

/**
 CAPTURE THE REMOVAL OF SYSTEM VARIABLES BY NAME.
 */
public class ElevanceWGMSASRemoveNamedVariableImpl implements IStandaloneTask, ElevanceConstants
{
	// ASSEMBLING THE PIECES
	public TaskStatus execute(ITaskSupport support) throws Exception
	{
		ASTDocument ast = new ASTDocument(support.getSource().getStream());
		ASTList initialList = ast.getElementList();
		PrintWriter out = support.getPrintWriter();

		// remove the calls to the named system programs together with their variables

		initialList.retain("executable-identifier").retainWithAttributes("original-name", "call").retainWithAttributes("text", "WGMAPSYS-PGM-NAME", "WCSTEXPS-PGM-NAME").process(new ASTCustomProcessor()
		{
			public void process(ASTElement elem) { processWcstexps(elem); }
		});

		out.print(ast.serialize(true));

		support.flushAndClose(out);

		return new TaskStatus();
	}

	private void processWcstexps(ASTElement elem)
	{
		// Assumes every such call lies inside a label; a call outside one would fail on the null
		// ancestor.
		ASTElement childBeforeCall = elem.getFirstAncestor("label");

		// remove all variable assignments in the label that match by original text
		childBeforeCall.getDescendantsOrSelf("eq-assign").getDescendants("identifier").retainWithAttributeContaining("original-text", "WCSTEXPS-", "WGMAPSYS-").getFirstAncestor("eq-assign").detachFromParent();

		// remove all variable assignments in the label that match by text
		childBeforeCall.getDescendantsOrSelf("eq-assign").getDescendants("identifier").retainWithAttributeContaining("text", "WCSTEXPS-", "WGMAPSYS-").getFirstAncestor("eq-assign").detachFromParent();

		// find if/else blocks where the body contains nothing. test free block and test negated free block
		childBeforeCall.asList().getDescendantsOrSelf("if").process(new ASTCustomProcessor()
		{
			public void process(ASTElement elem)
			{
				/**
				 PHASE 1,
				 DELETE IF THE THEN AND ELSE BLOCKS ARE BOTH EMPTY
				 */
				if (elem.hasChild("then") && elem.hasChild("else"))
				{
					// An if with else-if branches is never deleted in this phase, even when its
					// then and else are empty.
					if (!elem.hasChild("else-if"))
					{
						ASTElement then = elem.getFirstChild("then");
						ASTElement elseBlock = elem.getFirstChild("else");

						if ((then.getChildren().size() == 0) && (elseBlock.getChildren().size() == 0))
						{
							elem.detachFromParent();
						}
					}
				}

				/**
				 PHASE 2,
				 CHECK THE ELSE BLOCK
				 if else is empty then we cut
				 */
				if (elem.hasChild("else"))
				{
					ASTElement elseBlock = elem.getFirstChild("else");

					// else clause is without statements
					if (elseBlock.getChildren().size() == 0)
					{
						// Removing the empty else lets phases 3 and 4 treat the statement as a
						// plain if-then.
						elseBlock.detachFromParent();
					}
				}

				/**
				 PHASE 3,
				 CHECK THE THEN BLOCK
				 */
				if (elem.hasChild("then") && !elem.hasChild("else") && !elem.hasChild("else-if"))
				{
					ASTElement then = elem.getFirstChild("then");

					/*
					   If the block items are all executable statements,
					   remove the display statements among them
					 */
					if (then.getChildren("executable-identifier").size() == then.getChildren().size())
					{
						then.getChildren("executable-identifier").process(new ASTCustomProcessor()
						{
							// Assumes every executable statement has an original-name attribute.
							public void process(ASTElement child) { if (child.getAttribute("original-name").equals("display"))
							{
								child.detachFromParent();
							}
							}
						});
					}
				}

				/**
				 PHASE 4,
				 * detach the if statement when the then block is empty
				 */
				if (elem.hasChild("then") && !elem.hasChild("else") && !elem.hasChild("else-if"))
				{
					ASTElement then = elem.getFirstChild("then");

					// Runs after phase 3, so a branch that only displayed messages is now empty
					// and the whole if is removed.
					if (then.getChildren().size() == 0)
					{
						elem.detachFromParent();
					}
				}
			}
		});

		// The call is removed last, after the label has been pruned around it.
		elem.detachFromParent();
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
