/*
 * Parses the COBOL source into an AST and appends its exec-sql elements to extract.xml, wrapped in
 * a parent element named after the source file.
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

public class ExecSqlExtractor implements IFrameworkGraphene, CoreConstants {

    @Override
    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {

        CobolSupport support = new CobolSupport(source, target);

        // The writer is a process-wide singleton, so each source file handled adds its own parent
        // block to the same extract.xml instead of replacing it.
        SingletonWriter out = SingletonWriter.getInstance();

        out.setPath(target.getCanonicalPath("extract.xml"));

        out.println("<parent name=\"" + support.getFileName() + "\">");

        ASTDocument ast = new ASTDocument(source.getStream());

        ASTList initialList = ast.getElementList();

        // Only exec-sql elements are kept from the element list before serializing.
        out.println(initialList.retain(new String[] { "exec-sql" }).serialize(true));

        out.println("</parent>");

        // Flushing after each file keeps its block written even if a later file fails.
        out.flush();

        return new TaskStatus();

    }

}
