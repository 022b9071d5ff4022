/*
 * Parses the input stream as an AST document and counts two kinds of elements: "condition"
 * elements, and computational ones such as compute, the compound assignments and the four
 * arithmetic operations. It appends one self-closing XML "parent" element holding the file name
 * and both counts to loc-extract.xml through a singleton writer. Its path is set on every call,
 * and the writer is flushed after each line.
 */
package com.midadex.lang.cobol.tng.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.file.SingletonWriter;
import com.midadex.framework.standalone.CobolSupport;

public class FrequencyExtractor implements IFrameworkGraphene, CoreConstants {

    @Override
    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {

        CobolSupport support = new CobolSupport(source, target);

        SingletonWriter out = SingletonWriter.getInstance();

        out.setPath(target.getCanonicalPath("loc-extract.xml"));

        ASTDocument ast = new ASTDocument(source.getStream());
        ASTList initialList = ast.getElementList();

        // Each count is the size of the list that retain returns for the given element names.
        int countConditional = initialList.retain("condition").size();

        int countComputational = initialList.retain(
                "compute",
                "eq-assign", "plus-equals", "minus-equals", "multiply-equals", "divide-equals",
                "modula-equals",
                "add", "sub", "div", "mult"
        ).size();

        // Each call writes exactly one element line, without a surrounding root element.
        out.println("<parent name='" + support.getFileName() + "'" +
                " countConditional='" + countConditional + "'" +
                " countComputational='" + countComputational + "'" +
                " />"
        );
        out.flush();


        return new TaskStatus();
    }
}
