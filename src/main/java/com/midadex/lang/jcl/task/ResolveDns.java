/*
 * Parses the input into an AST and keeps the elements named "identifier" that have a "statement"
 * parent. Among these, identifiers whose text attribute is DD are renamed "dd" and those with JOB
 * are renamed "job". The task then prints the serialized document to the default output.
 */
package com.midadex.lang.jcl.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.ast.predicate.IPredicate;
import com.midadex.framework.constants.CobolConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;

public class ResolveDns implements IFrameworkGraphene, CobolConstants {
    public TaskStatus execute(final IAdapterInput source, final IAdapterOutput target, final IEnvironment parm)
        throws Exception {

        final ASTDocument ast = new ASTDocument(source);
        // The predicate ignores the names varargs and looks only at the element's own name and its
        // "statement" parent.
        final ASTList identifierList = ast.getElementList().retain(new IPredicate() {
            @Override
            public boolean apply(final ASTElement elem, final String... names) {
                if (elem.testName("identifier") && elem.hasParent("statement")) {
                    return true;
                }
                return false;
            }
        });

        // Each filter takes from identifierList only the elements whose text attribute has that
        // exact value before renaming them.
        identifierList.retainWithAttributes("text", "DD").renameElement("dd");
        identifierList.retainWithAttributes("text", "JOB").renameElement("job");

        target.getPrintWriter().print(ast.serialize(true));

        return new TaskStatus();
    }

}
