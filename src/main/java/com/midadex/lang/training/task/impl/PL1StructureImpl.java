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
import java.util.List;

/**
 * PL/1 specific structure transformation operations to provide for the construction
 * of a PL/1 AST with visible branch target and call 
 * structures.
 */
public class PL1StructureImpl implements CoreConstants, IStandaloneTask {

    @Override
    public TaskStatus execute(ITaskSupport support) throws Exception {

        // Each step below works on the element list gathered once here, so the order of the steps
        // matters: later steps rely on the grouping done by earlier ones.
        ASTDocument ast = new ASTDocument(support.getSource().getStream());
        ASTList initialList = ast.getElementList();

        /*
         *  Remove eol, blank-character from all elements.
         */
        initialList.retain("blank-character", "eol").detachFromParent();

        /*
         *  The idea here is that the declare statement has its own line structure and
         *  here we want to set up DCL statements as statements with all dependent
         *  their siblings until a semi-colon.
         */
        initialList.retain("dcl").adoptFollowingSiblingsToStopper("semicolon");

        /*
         *  Group parentheses to start processing groups like the declare statement:
         */
        initialList.balanceInstruction("left-parens", "right-parens");

        /*
         *  Once we have grouped the list into parenthesis lists, we need to
         *  split with COMMA elements within the DCL statement, wrapping all
         *  data item definitions with an 'item' element.
         */
        initialList.retain("dcl").getChildren("comma").isolateByDelimiter("comma", "item");


        /*
         *  Store variable names in a list so that when we find them again, we aren't
         *  considering these to be method names.
         */
        List<String> variableNames = initialList.retain("dcl").getChildren("item").getFirstChild("identifier").getAttribute("text");


        /*
         *  Group 'do' ... 'end' blocks.
         */
        initialList.balanceInstruction("do", "end");


        /*
         *  Manage the 'else do ... end' and 'then do ... end' structure: a 'do' preceded by
         *  an 'else' or 'then' instruction is adopted by that instruction.
         */
        initialList.retain("do").getFirstPrevious().retain("else", "then").adoptFollowingSibling();

        /*
         * 'If' statement alteration.  We want to extract the condition of the if statement 
         * and wrap that with a 'condition' element. 
         */
        initialList.retain("if").process(new ASTCustomProcessor() {
            @Override
            public void process(ASTElement elem) {
                // The condition element is inserted right after 'if' and takes every sibling up to
                // 'then' or 'else'.
                elem.createElement("condition").insertAfter(elem).adoptFollowingSiblingsToStopper("then", "else");
            }            
        });

        /*
         * Now that statement structure is in place, we can do some work on method definitions and method
         * calls, so the next step is to find all instances of left parentheses and all identifiers
         * to the left of the parentheses, and if they aren't on our variable name list, then the
         * parser was mistaken and this is a method call.
         */
        initialList.retain("left-parens").getFirstPrevious().retain("identifier").process(new ASTCustomProcessor() {

            // An identifier directly before "(" that was not declared in a DCL item is taken as a
            // call, not an array subscript.
            @Override
            public void process(ASTElement elem) {
                String name = elem.getAttribute("text");
                if (!variableNames.contains(name))
                    elem.renameElement("executable-identifier");
            }

        });


        /*
         *  Group comparison operators inside 'condition' blocks
         */
        initialList.retain("le","lt", "ge", "gt", "ne", "eq").getParent("condition")
        .getChildren("le","lt", "ge", "gt", "ne", "eq").groupOperator("le","lt", "ge", "gt", "ne", "eq");

        /*
         *  To complete the conditional work, we need to group 'eq' children and alter the tag
         *  to eq-compare
         */
        initialList.retain("eq").getParent("condition").getChildren("eq").renameElement("eq-compare");

        /*
         * Now we can pick up from our if statement and adopt any siblings within the condition block, since the
         * eq and such will have disappeared as much as possible.  
         */
        initialList.retain("if").adoptFollowingSiblings("condition", "then", "else", "semicolon");
        /*
         *  The remaining eq instructions are interpreted as assignments.  We convert the 'eq' to
         *  'eq-assign' and wrap the siblings on either side up to the semicolon into 'lhs' and 'rhs'.
         *  Once that structure is in place both blocks are attached as children of the assignment.
         */
        initialList.retain("eq").process(new ASTCustomProcessor() {
            // Only 'eq' elements left outside a condition reach this point, so each is read as an
            // assignment; lhs and rhs stop at the surrounding semicolons.
            @Override
            public void process(ASTElement elem) {

                elem.renameElement("eq-assign");
                ASTElement lhs = elem.createElement("lhs").insertBefore(elem);
                ASTElement rhs = elem.createElement("rhs").insertAfter(elem);

                lhs.adoptPreviousSiblingsToStopper("semicolon");
                rhs.adoptFollowingSiblingsToStopper("semicolon");

                // Both blocks are moved under the assignment only after adopting, so the adoption
                // sees them as siblings of the 'eq'.
                elem.detachAndAppendAsChild(lhs);
                elem.detachAndAppendAsChild(rhs);

            }            
        });

        /*
         * Procedure definitions: take the name from a preceding 'label:' and rename to 'method'.
         */
        initialList.retain("procedure").process(new ASTCustomProcessor() {

            // Every label and its ':' are taken under their own procedure before any procedure
            // adopts its siblings, so they stay with the procedure they name.
            @Override
            public void process(ASTElement elem) {
                if (elem.hasPrevious("colon")) {
                    // The name is the element before the ':' that precedes the procedure, as in
                    // "label: proc"; with no colon the method has no "text".
                    ASTElement colon = elem.getPrevious("colon");
                    ASTElement identifier = colon.getPrevious();
                    if (identifier != null) {
                        elem.setAttribute("text", identifier.getAttribute("text"));
                        elem.detachAndAppendAsChild(identifier);
                    }
                    elem.detachAndAppendAsChild(colon);
                }
            }
        });

        initialList.retain("procedure").process(new ASTCustomProcessor() {

            // A procedure takes every sibling up to the next 'procedure', so procedures in one
            // file end up as separate blocks.
            @Override
            public void process(ASTElement elem) {

                /*
                 *  Adopt everything after it
                 */
                elem.adoptFollowingSiblingsToStopper("procedure");
                elem.renameElement("method");

            }
        });

        PrintWriter out = support.getPrintWriter();
        out.print(ast.serialize(true)); 
        support.flushAndClose(out);

        return new TaskStatus();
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
