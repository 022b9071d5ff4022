/*
 * Copies each file named in the source stream, one name per line, from the "source-main"
 * supplemental location to a "target-main" writer of the same name, line by line. Any exception
 * while opening, reading or writing one file drops that file, and the loop moves on to the next
 * name.
 */
package com.midadex.lang.cobol.tng.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileWalker;

import java.io.InputStream;
import java.io.PrintWriter;

public class LoadSelectedSourceImpl implements CoreConstants, IStandaloneTask {

    @Override
    public TaskStatus execute(ITaskSupport support) throws Exception {

        FileWalker fw = new FileWalker(support.getSource().getStream());

        while (fw.hasNext()) {
            String fileName = fw.next();
            // Reports progress for each name before its copy is attempted, so skipped files are
            // also shown.
            CoreLogger.showStatus("Selecting File", fileName);
            try {
                InputStream sourceStream = support.getNamedSupplementalSource("source-main", fileName);
                PrintWriter out = support.getNamedSupplementalPrintWriter("target-main", fileName);

                // Each line is written back with println, so the copy ends its lines with the
                // platform line separator.
                FileWalker fw2 = new FileWalker(sourceStream);
                while (fw2.hasNext()) {
                    String line = fw2.next();
                    out.println(line);
                }
                // The writer is flushed and closed before the next name is handled.
                out.flush();
                out.close();
            } catch (Exception e) {
                // files that cannot be copied are skipped
            }

        }
        // A new status is returned even when every file was skipped.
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
