/*
 * Rewrites names in a parsed AST to the forms JavaHelper returns and passes the tree on as the
 * target stream. convertToJavaNames makes three passes: the field-name attribute of
 * data-description-entry nodes, then the text of label and executable-identifier nodes, then the
 * text of identifier nodes under a fixed set of ancestors.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.logic.JavaHelper;

public class SwitchToJavaNames implements IFrameworkGraphene, CoreConstants {

    @Override
    public TaskStatus execute(
            IAdapterInput source, IAdapterOutput target,
            IEnvironment parm) throws Exception {

        TaskStatus result = new TaskStatus();

        ASTDocument ast = new ASTDocument(source);

        convertToJavaNames(ast);

        target.setStream(ast.toInputStream());

        return result;
    }

    private void convertToJavaNames(final ASTDocument ast) {

        // Only the field-name attribute changes here; identifiers inside the entry are handled in
        // the third pass.
        for (ASTElement identifier :
                ast.getDescendantsOrSelf(
                        "data-description-entry")) {
            identifier.setAttribute(
                    "field-name", JavaHelper.getJavaName(
                            identifier.getAttribute("field-name")));
        }

        for (ASTElement identifier :
                ast.getDescendantsOrSelf(
                        "label", "executable-identifier")) {
            conerttToJavaVariable(identifier);
        }

        // Convert the remainder
        for (ASTElement identifier :
                ast.getDescendantsOrSelf("identifier")) {
            // Identifiers outside these contexts keep their original text.
            if (identifier.hasAncestor(
                    "data-description-entry", "eq-assign",
                    "move", "condition", "parameter", "goto",
                    "rhs", "lhs", "compute")) {
                conerttToJavaVariable(identifier);
            }
        }
    }

    // Get the java field name and apply this to the AST
    private void conerttToJavaVariable(ASTElement elem) {
        String text = elem.getAttribute("text");
        String name = JavaHelper.getJavaName(text);
        elem.setAttribute("text", name);
    }
}
