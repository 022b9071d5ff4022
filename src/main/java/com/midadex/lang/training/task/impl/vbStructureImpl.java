/*
 * Reads a tokenizer's XML output into an ASTDocument and reshapes its flat element list into
 * nested structure before serializing it to the task output. All steps act on one shared element
 * list in sequence. Whitespace and line-end tokens are detached, parentheses are balanced, and
 * if/end if and sub/end sub pairs are combined and balanced. Assignments are then built from eq
 * and set, instruction elements are marked, and conditions, then-blocks and instruction bodies
 * gather their following siblings. Later steps select elements by names and instruction marks that
 * earlier steps set, so the order of calls matters.
 */
package com.midadex.lang.training.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.io.PrintWriter;

public class vbStructureImpl implements CoreConstants, IStandaloneTask
{

    @Override
    public TaskStatus execute(final ITaskSupport support) throws Exception
    {
        final ASTDocument ast = new ASTDocument(support.getSource().getStream());

        ASTList initialList = ast.getElementList();

        // These are detached first, so the later steps that look at previous, next and following
        // siblings see only the remaining tokens.
        initialList
            .retain(new String[] { "blank-character", "eol", "lf"}).detachFromParent();

        /* balance left and right parens and treat as instructions */
        initialList
            .balanceInstruction("left-parens", "right-parens");

        /* Balance if .. end if together as if */
        initialList
            .combineToSingleToken("end-if", "end", "if");

        // Runs after the combine call that takes "end" and "if" and names "end-if", so it can pair
        // if with those elements.
        initialList
            .balanceInstruction("if", "end-if");

        /* Balance sub .. end sub together as sub */
        initialList
            .combineToSingleToken("end-sub", "end", "sub");

        initialList
            .balanceInstruction("sub", "end-sub");

        initialList
            .retain(new String[] { "eq" }).process(new ASTCustomProcessor() {
                @Override
                public void process(final ASTElement elem) {
                    // Only an eq with a neighbour on each side is rewritten. "x = 1" becomes
                    // eq-assign holding lhs x and rhs 1; an eq at either end of the list is left
                    // as it is.
                    if ( elem.hasPrevious())
                    {
                        if ( elem.hasNextElement() )
                        {
                            elem.adoptPreviousSibling().wrap("lhs");
                            elem.adoptFollowingSibling().wrap("rhs");

                            elem.renameElement("eq-assign").setInstruction();
                        }
                    }
                }
            });

        initialList
            .retain(new String[] { "set" }).process(new ASTCustomProcessor() {
                @Override
                public void process(final ASTElement elem)
                {
                    // For a set holding an eq, the eq is removed but its children are kept. lhs
                    // and rhs are added from the first and last child only when missing.
                    if ( elem.hasChild("eq") )
                    {
                        ASTElement eq = elem.getFirstChild("eq");
                        eq.removeElementPreserveChildren();
                        if ( !elem.hasChild("lhs") )
                        {
                            elem.getFirstChild().wrap("lhs");
                        }

                        if ( !elem.hasChild("rhs") )
                        {
                            elem.getLastChild().wrap("rhs");
                        }

                        elem.renameElement("eq-assign");
                    }
                }
            });



        // Runs after both renames, so elements now named eq-assign are marked too, along with
        // end-if and end-sub.
        initialList
            .retain(new String[] {
                                    "ignore",
                                    "default",
                                    "eq-assign",
                                    "if",
                                    "when",
                                    "executable-identifier",
                                    "else",
                                    "when-other",
                                    "else-if",
                                    "set",
                                    "dim",
                                    "for",
                                    "end-if",
                                    "end-sub"
            }).setInstruction();

        initialList
            .retain(new String[] {"if"}).process(new ASTCustomProcessor() {
                @Override
                public void process(final ASTElement elem) {
                    // A new condition child is added first in the if and gathers the following
                    // siblings up to then or else.
                    elem.createAndAppendAsFirstChild("condition").adoptFollowingSiblingsToStopper("then", "else");
                }
            });

        initialList
            .retain(new String[] {"then"}).adoptFollowingSiblingsToStopper("else");

        // Runs last, after conditions and then-blocks are grouped. Each instruction element then
        // adopts its following siblings up to the next instruction.
        initialList
            .retainWithAttributes("token-type", "instruction").adoptFollowingSiblingsToInstruction();

        final PrintWriter out = support.getPrintWriter();
        // The reshaped tree replaces the token list as this task's output.
        out.print(ast.serialize(true));
        support.flushAndClose(out);

        return new TaskStatus();
    }

    @Override
    public boolean isRunOnce()
    {
        // Neither isRunOnce nor isAlwaysExecute is set, the same as the tokenizing task.
        return false;
    }

    @Override
    public boolean isAlwaysExecute()
    {
        return false;
    }

}
