/*
 * Turns an Easytrieve token stream into a nested syntax tree and prints it with serialize(true).
 * Each step rewrites the shared element list in place, so order matters. Block pairs are matched
 * first, noise tokens are dropped and multiword tokens merged. Then operators, conditions,
 * assignments and instructions are nested in turn, and each step relies on the shape left by the
 * steps before it.
 */
package com.midadex.lang.easytrieve.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.lang.easytrieve.EasytrieveConstants;

import java.io.PrintWriter;

public class EasytrieveStructureImpl implements IStandaloneTask, EasytrieveConstants
{
	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception
	{
		final String rhs = "rhs";
		final String lhs = "lhs";
		final String condition = "condition";

		ASTDocument ast = new ASTDocument(support.getSource().getStream());
		ASTList initialList = ast.getElementList();
		// Openers are paired with closers first, so later steps see parenthesized groups,
		// procedures and if blocks as single units.
		initialList.balanceInstruction("left-parens", "right-parens");
		initialList.balanceInstruction("proc", "end-proc");
		initialList.balanceInstruction("if", "end-if");
		// Renaming nq to ne here lets the comparison step below treat both spellings alike.
		initialList.retain("nq").renameElement("ne");
		initialList.retain("blank-character").detachFromParent();
		// A run of eol, plus, eol becomes one eol token, which the next step drops along with
		// every other eol.
		initialList.combineToSingleToken("eol", "plus", "eol");
		initialList.retain("eol").detachFromParent();
		initialList.retain("identifier").getFirstPrevious("colon").adoptByFollowingSibling();
		initialList.isolateByDelimiter("comma", "parameter");
		initialList.combineToSingleToken("sql-insert", "sql", "insert");
		initialList.combineToSingleToken("sql-update", "sql", "update");
		initialList.combineToSingleToken("sql-select", "sql", "select");
		initialList.combineToSingleToken("sql-delete", "sql", "delete");
		initialList.combineToSingleToken("sql-commit", "sql", "commit");
		initialList.combineToSingleToken("sql-include", "sql", "include");
		initialList.combineToSingleToken("not-numeric", "not", "numeric");
		initialList.combineToSingleToken("procedure-division", "job", "input");
		// Every token after the merged job input token moves under it, forming the procedure body.
		initialList.retain("procedure-division").adoptFollowingSiblings();
		// Matches the sequence identifier, dot, proc: for example, PAYCALC . PROC becomes one
		// label with text PAYCALC and original-text holding the proc token's text, marked as an
		// instruction.
		initialList.retain("proc").getFirstPrevious().retain("dot").getFirstPrevious().retain("identifier")
				.process(new ASTCustomProcessor()
				{
					@Override
					public void process(ASTElement elem)
					{
						String name = elem.getAttribute("text");
						ASTElement dot = elem.getNext();
						ASTElement proc = dot.getNext();
						proc.setAttribute("original-text", proc.getAttribute("text"));
						proc.setAttribute("text", name);
						dot.detachFromParent();
						elem.detachFromParent();
						proc.renameElement("label");
						proc.setInstruction();
					}
				});
		initialList
				.retain("sql-insert", "sql-update", "sql-select", "sql-delete", "sql-commit", "sql-include", "if",
						"print", "perform", "file").setInstruction();
		// Arithmetic is grouped before comparisons, so each comparison's neighbours are already
		// complete expressions.
		initialList.groupOperator("plus", "minus", "divide", "multiply");
		// A comparison takes its neighbours as operands only when both exist; one at the edge of a
		// list is left unchanged.
		initialList.retain("eq", "lt", "gt", "le", "ge", "ne").process(new ASTCustomProcessor()
		{
			@Override
			public void process(ASTElement elem)
			{
				ASTElement lhsElem = elem.getPrevious();
				ASTElement rhsElem = elem.getNext();
				if (lhsElem != null && rhsElem != null)
				{
					elem.detachAndAppendAsChild(lhsElem);
					elem.detachAndAppendAsChild(rhsElem);
				}
			}
		});
		initialList.retain("not-numeric").adoptPreviousSibling();
		initialList.retain("not-numeric").renameElement("executable-identifier").ensureEachChildWrapping("parameter");
		// and/or are grouped after the comparisons, so they join whole comparison nodes.
		initialList.groupOperator("and", "or");
		// For each if with children, the first child is wrapped as the condition, and a new then
		// element after it collects the following siblings up to else; the null check skips this
		// when insertAfter returns null.
		initialList.retain("if").getFirstChild().getParent().process(new ASTCustomProcessor()
		{
			@Override
			public void process(ASTElement elem)
			{
				ASTElement thenElem = elem.createElement("then");
				thenElem = thenElem.insertAfter(elem.getFirstChild().wrap(condition));
				if (thenElem != null)
				{
					thenElem.adoptFollowingSiblingsToStopper("else");
				}
			}
		});
		initialList.retain("else").adoptFollowingSiblings();
		initialList.retain("perform").adoptFollowingSibling();
		// This must run after the if step, since hasAncestor depends on the condition wrappers
		// built there; for an assignment, the first operand is wrapped as lhs and the last as rhs.
		initialList.retain("eq").process(new ASTCustomProcessor()
		{
			@Override
			public void process(ASTElement elem)
			{
				// Inside a condition "eq" compares, elsewhere it assigns
				if (elem.hasAncestor(condition))
				{
					elem.renameElement("eq-compare");
				}
				else
				{
					elem.renameElement("eq-assign");
					elem.getFirstChild().wrap(lhs);
					elem.getLastChild().wrap(rhs);
					elem.setInstruction();
				}
			}
		});
		// Every element marked as an instruction, including the labels and assignments marked
		// above, takes the siblings that follow it up to the next instruction.
		initialList.retainWithAttributes("token-type", "instruction").adoptFollowingSiblingsToInstruction();
		// A perform's identifier child supplies the call name: perform takes that text, keeps its
		// own text as original-text and is renamed executable-identifier.
		initialList.retain("perform").getFirstChild().retain("identifier").process(new ASTCustomProcessor()
		{
			@Override
			public void process(ASTElement elem)
			{
				String name = elem.getAttribute("text");
				ASTElement call = elem.getParent();
				call.setAttribute("original-text", call.getAttribute("text"));
				call.setAttribute("text", name);
				elem.detachFromParent();
				call.renameElement("executable-identifier");
				elem.detachFromParent();
			}
		});
		// A label named start becomes the first child of the procedure body and gathers the
		// statements that come before the first real label.
		initialList.retain("procedure-division").createAndAppendAsFirstChild("label").setAttribute("text", "start")
				.adoptFollowingSiblingsToStopper("label");
		PrintWriter out = support.getPrintWriter();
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
