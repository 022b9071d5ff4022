/*
 * Counts the lines of one input file and appends a single <parent name='…' loc='…' /> record for
 * it to loc-extract.xml in the target location. Because the writer is shared, each run adds one
 * line to that file.
 */
package com.midadex.lang.cobol.tng.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.file.SingletonWriter;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.framework.utilities.FileWalker;

public class LocExtractor implements IFrameworkGraphene, CoreConstants {

    @Override
    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {

        CobolSupport support = new CobolSupport(source, target);
        SingletonWriter out = SingletonWriter.getInstance();
        // Output goes through the shared SingletonWriter: the lines of every file make one document.
        out.setPath(target.getCanonicalPath("loc-extract.xml"));

        // Every line is counted, blank and comment lines included, so an empty file yields
        // loc='0'.
        FileWalker fw = new FileWalker(source.getStream());
        int count = 0;
        while (fw.hasNext()) {
            fw.next();
            count++;
        }

        out.println("<parent name='" + support.getFileName() + "' loc='" + count + "' />");
        // Flushing right away pushes this file's record out before the next task writes to the
        // same shared writer.
        out.flush();

        return new TaskStatus();

    }

}
