/*
 * Finds the definition whose identifier text is APPLICATION-NAME and logs "file : value" with the
 * first double-quoted string under that definition's value, or "file : NONE" when nothing matches
 * along the chain.
 */
package com.midadex.lang.cobol.tng.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.standalone.CobolSupport;

public class ExtractApplicationName implements IFrameworkGraphene, CoreConstants {

    @Override
    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {

        CobolSupport support = new CobolSupport(source, target);

        ASTDocument astDocument = new ASTDocument(source.getStream());

        // Each call narrows the previous result: APPLICATION-NAME identifiers, then their
        // enclosing definition, its value descendants, their first double-quoted string;
        // getFirstElement yields null when the chain ends empty, which the check below handles.
        ASTElement elem = astDocument.getDescendantsOrSelf(new String[] { "identifier" }).

        retainWithAttributes("text", new String[] { "APPLICATION-NAME" }).

        getFirstAncestor(new String[] { "definition" }).getDescendants(new String[] { "value" }).

        getFirstChild(new String[] { "double-quoted-string" }).getFirstElement();

        String fileName = support.getFileName();

        if (elem != null) {

            // Every "$quot$" sequence is stripped from the string text before it is logged.
            CoreLogger.println(fileName + " : " + elem.getAttribute("text").replace("$quot$", ""));

        }
        else {

            CoreLogger.println(fileName + " : NONE");

        }

        return new TaskStatus();

    }

}
