/*
 * Marks each while and do-while loop in the parsed source AST with a termination-status attribute,
 * then writes the whole annotated AST out. For every loop it takes the identifiers that appear
 * both in the loop condition and under an lhs element in the then branch. The status starts as
 * every and becomes any when one of those shared identifiers has a parent that passes testName for
 * eq-compare or ne.
 */
package com.midadex.lang.cobol.tng.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CobolConstants;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.io.PrintWriter;
import java.util.List;

public class AnnotateAstImpl implements IStandaloneTask, CobolConstants
{
	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception
	{
		
		ASTDocument ast = new ASTDocument(support.getSource().getStream());
		ASTList initialList =ast.getElementList();
		initialList
			.retain("do-while", "while")
			.process(new ASTCustomProcessor() {

				@Override
				public void process(ASTElement elemLoop)
				{
					ASTList condition = elemLoop.getChildren("condition").getDescendants("identifier");
					List<String> conditionVars = condition.getAttribute("text");
					ASTList outcome = elemLoop.getChildren("then").getDescendants("lhs").getDescendants("identifier");
					List<String> outcomeVars = outcome.getAttribute("text");
					conditionVars.retainAll(outcomeVars);
					// The default is set before the scan below, so a loop with no shared
					// variables, or none under an eq-compare or ne parent, keeps every.
					elemLoop.setAttribute("termination-status", "every");
					// Only condition identifiers whose text survived the intersection are
					// inspected; several matches just set any again.
					ASTList referencedVariables = condition.retainWithAttributes("text", conditionVars);
					referencedVariables.process(new ASTCustomProcessor() {

						@Override
						public void process(ASTElement elem)
						{
							ASTElement parent = elem.getParent();
							if (parent.testName("eq-compare", "ne"))
							{
								elemLoop.setAttribute("termination-status", "any");
							}
						}						
					});
					
					if (conditionVars.isEmpty())
					{
						
					}
					else
					{
					
					
					}
				
				}
				
			});
		PrintWriter out = support.getPrintWriter();
		// The whole document is serialised once every loop element has been annotated.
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
